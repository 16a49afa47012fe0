/*
 * A SAX handler that turns ad XML into a list of maps: startDocument creates the list, an ad start
 * tag opens a fresh map, adImage and adLink start tags mark which key the following text goes to,
 * and the ad end tag appends the map. getAdImg is read after parsing ends; before any parse it
 * returns null.
 */
package com.bradania.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one map per ad element of the ad list, keyed adImage (image URL) and adLink (the page
 * the ad opens).
 */
public class AdImgXMLHandler extends DefaultHandler {

	private List<Map<String, String>> adImgList;
	private Map<String, String> adImgMap;
	/**
	 * Name of the open field whose text is being collected; empty or null while text should be
	 * dropped.
	 */
	private String currEleName;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may deliver one text in several pieces, so they are joined.
		if (adImgMap != null && ("adImage".equals(currEleName) || "adLink".equals(currEleName))) {
			String value = new String(ch, start, length);
			String old = adImgMap.get(currEleName);
			adImgMap.put(currEleName, old == null ? value : old + value);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("ad".equals(localName)) {
			adImgList.add(adImgMap);
			// Nulling the map keeps text outside any ad element from being stored.
			adImgMap = null;
		}
		// Clearing the name keeps the whitespace between tags out of the stored fields.
		currEleName = "";
	}

	@Override
	public void startDocument() throws SAXException {
		adImgList = new ArrayList<Map<String, String>>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("ad".equals(localName)) {
			adImgMap = new HashMap<String, String>();
		} else if ("adImage".equals(localName)) {
			currEleName = "adImage";
		} else if ("adLink".equals(localName)) {
			currEleName = "adLink";
		}
	}

	public List<Map<String, String>> getAdImg() {
		return adImgList;
	}

}
