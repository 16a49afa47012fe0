/*
 * Parses an item list XML reply with SAX into HomeDataBean objects, one per item element, in
 * document order. startElement creates a bean on each item tag, records the open field tag and
 * empties the text buffer. characters sets that field from the buffer. endElement adds the bean on
 * the item end tag and otherwise clears the open tag. startDocument creates a new list, so each
 * parse with this handler starts empty.
 */
package com.bradania.utils;

import com.bradania.bean.HomeDataBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HomeDataXMLHandler extends DefaultHandler {

	// 解析得到的条目列表
	List<HomeDataBean> homeList;
	
	private String currEleName;
	
	// 当前标签内已读到的文本
	private StringBuilder text = new StringBuilder();
	
	/**
	 * The bean being filled; it is replaced at each item start tag, after the previous one was
	 * added to the list.
	 */
	HomeDataBean bean;
	
	@Override
	public void characters(char[] chars, int start, int length)
	throws SAXException {
		// Field text may only appear inside an item element. Before the first item start tag, bean
		// is null. SAX may split one text over several calls, so the pieces are joined.
		String str = text.append(chars, start, length).toString();
		
		// Each call passes the whole text read so far, so the last call for a field leaves the
		// full value; e.g. pieces "Ti" and "tle" set the name to "Ti" and then "Title".
		if ("itemId".equals(currEleName)) {
			
			bean.setItemId(str);
		} else if ("itemName".equals(currEleName)) {

			bean.setItemName(str);	
		} else if ("itemContent".equals(currEleName)) {
		
			bean.setItemContent(str);
		} else if ("itemImage".equals(currEleName)) {

			bean.setItemImage(str);
		} else if ("itemListId".equals(currEleName)) {

			bean.setItemListId(str);
		} else if ("itemClassId".equals(currEleName)) {

			bean.setItemClassId(str);
		} else if ("itemOrder".equals(currEleName)) {

			bean.setItemOrder(str);
		}else if ("itemIsEnd".equals(currEleName)) {

			bean.setItemIsEnd(str);
		}else if ("itemListName".equals(currEleName)) {

			bean.setItemListName(str);
		}

	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("item".equals(localName)) {
			
			// Beans join the list only here, so an item whose end tag never arrives is not
			// included.
			homeList.add(bean);
			
		} else if ("getItemList".equals(currEleName)
				|| "item".equals(currEleName)
				|| "itemId".equals(currEleName)
				|| "itemName".equals(currEleName)
				|| "itemContent".equals(currEleName)
				|| "itemImage".equals(currEleName)
				|| "itemListId".equals(currEleName)
				|| "itemClassId".equals(currEleName)
				|| "itemOrder".equals(currEleName)
				|| "itemIsEnd".equals(currEleName)
				|| "itemListName".equals(currEleName)) {
				// Clearing the open tag stops the whitespace after an end tag from overwriting
				// that field.
				currEleName = "";
				}
	}

	@Override
	public void startDocument() throws SAXException {
		homeList = new ArrayList<HomeDataBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Emptying the buffer on every start tag keeps one field's text from running into the
		// next.
		text.setLength(0);
		if ("item".equals(localName)) {
			
			bean = new HomeDataBean();
			currEleName = "item";
		} else if ("itemId".equals(localName)) {
			
			currEleName = "itemId";
		} else if ("itemName".equals(localName)) {
			
			currEleName = "itemName";
		} else if ("itemContent".equals(localName)) {
			
			currEleName = "itemContent";
		} else if ("itemImage".equals(localName)) {
			
			currEleName = "itemImage";
		} else if ("itemListId".equals(localName)) {
			
			currEleName = "itemListId";
		} else if ("itemClassId".equals(localName)) {
			
			currEleName = "itemClassId";
		} else if ("itemOrder".equals(localName)) {
			
			currEleName = "itemOrder";
		} else if ("itemIsEnd".equals(localName)) {
			
			currEleName = "itemIsEnd";
		} else if ("itemListName".equals(localName)) {
			
			currEleName = "itemListName";
		}
	}
	
	/**
	 * Null until a parse starts; a reply with no item elements yields an empty list.
	 */
	public List<HomeDataBean> getHomeData() {
		return homeList;
	}
}
