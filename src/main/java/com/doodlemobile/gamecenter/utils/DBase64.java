package com.doodlemobile.gamecenter.utils;

import android.util.Base64;

public class DBase64 {

	/**
	 * URL-safe Base64 on one line, so the result can serve as a file name.
	 */
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
