/*
 * Reuses the push-data parser with three version-check keys and exposes its parsed map through
 * getNewApkData once parsing is done.
 */
package com.bradania.utils;

import java.util.Map;

/**
 * Reads a doCheckVer response into a map under "responseApkUrl", "responseVersion" and
 * "responseContent".
 */
public class NewApkXMLHandler extends PushDataXMLHandler {

	public NewApkXMLHandler() {
		super("responseApkUrl", "responseVersion", "responseContent");
	}

	public Map<String, String> getNewApkData() {
		return getPushData();
	}

}
