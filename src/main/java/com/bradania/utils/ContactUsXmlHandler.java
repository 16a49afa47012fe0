/*
 * Configures the shared push-data parser with two keys and returns its map under a
 * contact-specific name.
 */
package com.bradania.utils;

import java.util.Map;

/**
 * Reads the contact info of a getContactMe response into a map under "name" and "content".
 */
public class ContactUsXmlHandler extends PushDataXMLHandler {

	public ContactUsXmlHandler() {
		super("name", "content");
	}

	public Map<String, String> getContactUsData() {
		return getPushData();
	}

}
