/*
 * Collects the text of chosen XML elements into a string map as a SAX parser walks a reply.
 * startElement arms a key when the local name is in the list, characters appends text under it,
 * and endElement disarms it. startDocument gives each parse a new map, which getPushData returns
 * afterwards.
 */
package com.bradania.utils;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the push text of a getPush response into a map under "content". The other one-record
 * replies extend it with their own element names.
 */
public class PushDataXMLHandler extends DefaultHandler {

	private Map<String, String> dataMap;
	private String currEleName;
	/**
	 * The names to capture are matched against localName, which a parser fills in only when it is
	 * namespace aware. The public constructor captures only "content".
	 */
	private String[] names;

	public PushDataXMLHandler() {
		this("content");
	}

	protected PushDataXMLHandler(String... names) {
		this.names = names;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may deliver one text in several pieces, so they are joined.
		if (currEleName != null && !"".equals(currEleName)) {
			// An element with no text never gets an entry. A reply without it therefore yields an
			// empty map, not an empty string.
			String value = new String(ch, start, length);
			String old = dataMap.get(currEleName);
			dataMap.put(currEleName, old == null ? value : old + value);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the name keeps the whitespace between tags out of the stored fields.
		currEleName = "";
	}

	@Override
	public void startDocument() throws SAXException {
		dataMap = new HashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		for (String name : names) {
			if (name.equals(localName)) {
				currEleName = name;
			}
		}
	}

	/**
	 * Returns null until a parse has started. The next parse replaces the map rather than clearing
	 * it.
	 */
	public Map<String, String> getPushData() {
		return dataMap;
	}

}
