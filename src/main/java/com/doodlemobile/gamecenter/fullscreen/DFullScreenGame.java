/*
 * Holds the market URI and the full-screen image URI of one promoted game. It is serializable for
 * storage, has a copy constructor, and its toString renders both URIs as a JSON object under the
 * two KEY_ names.
 */
package com.doodlemobile.gamecenter.fullscreen;

import java.io.Serializable;

import org.json.JSONObject;

public class DFullScreenGame implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final String KEY_IMAGEURI = "fullscreengame_imageuri";
	public static final String KEY_MARKETURI = "fullscreengame_marketuri";
	
	private String mImageURI = null;
	private String mMarketURI = null;
	
	public DFullScreenGame(String market, String image) {
		mMarketURI = market;
		mImageURI = image;
	}
	
	public DFullScreenGame(DFullScreenGame g) {
		mImageURI = g.mImageURI;
		mMarketURI = g.mMarketURI;
	}
	
	public String getFullScreenImageURI() {
		return mImageURI;
	}
	
	public String getMarketURI() {
		return mMarketURI;
	}
	
	public void setFullScreenMarketURI(String market) {
		mMarketURI = market;
	}
	
	public void setImageURI(String image) {
		mImageURI = image;
	}
	
    public String toString() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put(DFullScreenGame.KEY_IMAGEURI, mImageURI);
			obj.put(DFullScreenGame.KEY_MARKETURI, mMarketURI);
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
		// With org.json, putting a null value removes the key, so a null URI is simply left out of
		// the output.
		return obj.toString();
	}
}
