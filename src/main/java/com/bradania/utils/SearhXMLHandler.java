/*
 * A SAX handler that collects each item element of a search response as a map from field tag to
 * text, in document order. startElement notes which known tag is open and starts a new map when
 * item opens, characters appends text into that map, and endElement adds the map to the list when
 * item closes. The list is created in startDocument, so getSearConList returns null until a parse
 * has started.
 */
package com.bradania.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearhXMLHandler extends DefaultHandler {
	
	private List<Map<String, String>> searchList;
	private Map<String, String> searchMap;
	/**
	 * This is empty or item whenever no field tag is open, so stray text between tags finds no
	 * branch in characters.
	 */
	private String currEleName;
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text inside tags not listed here is ignored. SAX may split one text over several calls,
		// so the pieces are joined.
		String value=new String(ch, start, length);
		if(searchMap!=null&&searchMap.get(currEleName)!=null){
			value=searchMap.get(currEleName)+value;
		}
		if("itemId".equals(currEleName)){
			searchMap.put("itemId", value);
		}else if("itemName".equals(currEleName)){
			searchMap.put("itemName", value);
		}else if("itemImage".equals(currEleName)){
			searchMap.put("itemImage", value);
		}else if("itemListId".equals(currEleName)){
			searchMap.put("itemListId", value);
		}else if("itemClassId".equals(currEleName)){
			searchMap.put("itemClassId", value);
		}else if("itemOrder".equals(currEleName)){
			searchMap.put("itemOrder", value);
		}else if("itemIsEnd".equals(currEleName)){
			searchMap.put("itemIsEnd", value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if("item".equals(localName)){
			// Adds the map built since the last item opened, so a response with two items gives a
			// list of two separate maps.
			searchList.add(searchMap);
		}else if("item".equals(currEleName)||"itemId".equals(currEleName)
				||"itemName".equals(currEleName)||"itemImage".equals(currEleName)
				||"itemListId".equals(currEleName)||"itemClassId".equals(currEleName)
				||"itemOrder".equals(currEleName)||"itemIsEnd".equals(currEleName)){
			// Clearing the tag name stops whitespace after a closing field tag from being appended
			// to that field's value.
			currEleName="";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		searchList=new ArrayList<Map<String,String>>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if("getItemListSearch".equals(localName)){
			
		}else if("item".equals(localName)){
			searchMap=new HashMap<String, String>();
			currEleName="item";
		}else if("itemId".equals(localName)){
			currEleName="itemId";
		}else if("itemName".equals(localName)){
			currEleName="itemName";
		}else if("itemImage".equals(localName)){
			currEleName="itemImage";
		}else if("itemListId".equals(localName)){
			currEleName="itemListId";
		}else if("itemClassId".equals(localName)){
			currEleName="itemClassId";
		}else if("itemOrder".equals(localName)){
			currEleName="itemOrder";
		}else if("itemIsEnd".equals(localName)){
			currEleName="itemIsEnd";
		}
	}
	
	public List<Map<String, String>> getSearConList() {
		return searchList;
	}

}
