/*
 * Hashes a string with MD5 through MessageDigest and writes each digest byte as two hex digits.
 */
package com.bradania.utils;

import java.security.MessageDigest;

/**
 * MD5摘要, 登录时用来加密密码
 */
public class MD5 {

	/**
	 * Lowercase hex MD5 of the string's UTF-8 bytes.
	 */
	public static String getMD5ofStr(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// The mask turns each byte into 0..255, so every byte prints as exactly two digits
				// and the 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Android
			throw new RuntimeException(e);
		}
	}
}
