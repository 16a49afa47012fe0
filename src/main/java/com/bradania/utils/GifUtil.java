package com.bradania.utils;

import java.io.InputStream;

public class GifUtil {

	/**
	 * 判断输入的是否是GIF图片
	 */
	public static boolean isGif(InputStream inputStream) {
		
		GifHelper gh = new GifHelper();
		return gh.isGif(inputStream);
	}
		
	/**
	 * 读取Gif每帧的图片
	 */
	public static GifHelper.GifFrame[] getGif(InputStream inputStream) {

		GifHelper gh = new GifHelper();
		int status = gh.read(inputStream);
		
		// Only STATUS_OK counts as a successful read. Any other status returns null, so callers
		// must check for null.
		if(status == GifHelper.STATUS_OK) {
			return gh.getFrames();
		} else {
			return null;
		}
	}
}
