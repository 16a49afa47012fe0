package com.bradania.utils;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the contact info of a getContactMe response into a map under "name" and "content".
 */
public class ContactUsXmlHandler extends DefaultHandler {

	private Map<String, String> dataMap;
	private String currEleName;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may deliver one text in several pieces, so they are joined.
		if (currEleName != null && !"".equals(currEleName)) {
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
		if ("name".equals(localName)) {
			currEleName = "name";
		} else if ("content".equals(localName)) {
			currEleName = "content";
		}
	}

	public Map<String, String> getContactUsData() {
		return dataMap;
	}

}
