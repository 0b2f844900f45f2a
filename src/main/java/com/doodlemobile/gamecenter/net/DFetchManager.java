/*
 * Downloads a URL into memory over HttpURLConnection with 20-second connect and read timeouts. It
 * returns null on a non-200 status or on any exception.
 */
package com.doodlemobile.gamecenter.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DFetchManager {

	/**
	 * The bytes at the URL, or null when it can't be fetched.
	 */
	public static byte[] getImageFromNet(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads 4 KB at a time until end of stream; the whole body is held in memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return, so the connection is always
			// released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
