/*
 * Parses a business XML reply with SAX into a map of field name to text. startElement records
 * which tag is open and starts a fresh map on each business tag. characters adds the open tag's
 * text under its name, with img texts stored as businessImg0, businessImg1 and so on. endElement
 * advances the image number and clears the open tag. getBusInfoMap is read after parsing and is
 * null if no business element was seen.
 */
package com.bradania.utils;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BusInfoXMLHandler extends DefaultHandler {
	
	// 存储解析XML文件内容(KEY=TAGNAME,VALUE=TAGVALUE)
	private Map<String, String> busInfoMap;
	
	// 判断当前解析位置是否位于标签之间
	private String currEleName;
	
	// 用来生成businessImg0,businessImg1...
	int imgIndex = 0;
	
	@Override
	public void characters(char[] chars, int start, int length)
	throws SAXException {
		// Text is stored only for the listed tags. comGroupId, businessImg and moreImgs are
		// tracked in startElement but never stored. SAX may split one text over several calls, so
		// the pieces are joined.
		String value = new String(chars, start, length);		
		// For img the lookup key carries the current number, so a later piece of the same img
		// joins the earlier one; e.g. pieces "a" then ".jpg" give businessImg0 = "a.jpg".
		String key = "img".equals(currEleName) ? "businessImg" + imgIndex : currEleName;
		// The map is null before the first business start tag, so listed fields must sit inside a
		// business element or the put below fails.
		if (busInfoMap != null && busInfoMap.get(key) != null) {
			value = busInfoMap.get(key) + value;
		}
		if ("businessId".equals(currEleName)) {
			busInfoMap.put("businessId", value);
		} else if ("businessTitle".equals(currEleName)) {
			busInfoMap.put("businessTitle", value);
		} else if ("productTime".equals(currEleName)) {
			busInfoMap.put("productTime", value);
		} else if ("img".equals(currEleName)) {
			// img为空时不赋值,保证 businessImg 的序号连续 
			if(value != null && !"".equals(value.trim())){
				// Example: img texts "a", "  ", "b" store businessImg0 = "a" and businessImg1 =
				// "b". The blank one stores nothing, so its end tag does not advance the number.
				busInfoMap.put("businessImg" + imgIndex, value);
			}
			
		} else if ("productPrice".equals(currEleName)) {
			busInfoMap.put("productPrice", value);
		} else if ("productNum".equals(currEleName)) {
			busInfoMap.put("productNum", value);
		} else if ("businessDesc".equals(currEleName)) {
			busInfoMap.put("businessDesc", value);
		} else if ("businessTime".equals(currEleName)) {
			busInfoMap.put("businessTime", value);
		} else if ("userName".equals(currEleName)) {
			busInfoMap.put("userName", value);
		} else if ("userMobile".equals(currEleName)) {
			busInfoMap.put("userMobile", value);
		} else if ("userQQorMsn".equals(currEleName)) {
			busInfoMap.put("userQQorMsn", value);
		}

	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		
		if (!"business".equals(localName)) {
			// 递增, once this img has stored its text, so a text split over several calls keeps one number
			if ("img".equals(localName) && busInfoMap.containsKey("businessImg" + imgIndex)) {
				imgIndex ++;
			}
			// Clearing the open tag at its end keeps the newlines and indentation that follow from
			// being added to that field.
			if ("getBusinessList".equals(currEleName)
					|| "business".equals(currEleName)
					|| "businessId".equals(currEleName)
					|| "businessTitle".equals(currEleName)
					|| "comGroupId".equals(currEleName)
					|| "productTime".equals(currEleName)
					|| "businessTime".equals(currEleName)
					|| "businessImg".equals(currEleName)
					|| "productNum".equals(currEleName)
					|| "productPrice".equals(currEleName)
					|| "businessDesc".equals(currEleName)
					|| "userName".equals(currEleName)
					|| "userMobile".equals(currEleName)
					|| "userQQorMsn".equals(currEleName)
					|| "businessTime".equals(currEleName)
					|| "img".equals(currEleName)) {
				currEleName = "";
			}
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// Each business start tag begins a new map and drops the previous one. After parsing, only
		// the last business element's fields remain. Its images are numbered from 0 again.
		if ("business".equals(localName)) {
			busInfoMap = new HashMap<String, String>();
			imgIndex = 0;
			currEleName = "business";
		} else if ("businessId".equals(localName)) {
			currEleName = "businessId";
		} else if ("businessTitle".equals(localName)) {
			currEleName = "businessTitle";
		} else if ("comGroupId".equals(localName)) {
			currEleName = "comGroupId";
		} else if ("productTime".equals(localName)) {
			currEleName = "productTime";
		} else if ("businessImg".equals(localName)) {
			currEleName = "businessImg";
		} else if ("productPrice".equals(localName)) {
			currEleName = "productPrice";
		} else if ("productNum".equals(localName)) {
			currEleName = "productNum";
		} else if ("businessTime".equals(localName)) {
			currEleName = "businessTime";
		} else if ("businessDesc".equals(localName)) {
			currEleName = "businessDesc";
		} else if ("moreImgs".equals(localName)) {
			currEleName = "moreImgs";
		} else if ("img".equals(localName)) {
			currEleName = "img";
		} else if ("userName".equals(localName)) {
			currEleName = "userName";
		} else if ("userMobile".equals(localName)) {
			currEleName = "userMobile";
		} else if ("userQQorMsn".equals(localName)) {
			// Any other tag leaves currEleName as it was, so text inside an unlisted child is
			// added to the listed field around it.
			currEleName = "userQQorMsn";
		}
	}
	
	/**
	 * Returns the live map, not a copy; null when no business tag was parsed.
	 */
	public Map<String, String> getBusInfoMap() {
		return busInfoMap;
	}
}
