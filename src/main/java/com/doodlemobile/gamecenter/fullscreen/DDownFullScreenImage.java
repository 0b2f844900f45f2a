/*
 * Fetches the current full-screen promotion from a server and caches its image on the device.
 * connectServer posts an encrypted form and decrypts the reply. It stores the advertised market
 * and image URIs in global preferences only when they differ from the stored pair, and then clears
 * the cached bitmap so it is fetched again. DownFullScreenPic loads the image bytes from the SD
 * card or internal storage, downloading and saving them under a Base64 name of the URL when they
 * are absent. It then decodes them into the static bitmap returned by getFullScreenPic. The byte
 * array and the bitmap are static, so every instance shares them.
 */
package com.doodlemobile.gamecenter.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.net.DFetchManager;
import com.doodlemobile.gamecenter.utils.DBase64;
import com.doodlemobile.gamecenter.utils.DDes;
import com.doodlemobile.gamecenter.utils.DFillPro;
import com.doodlemobile.gamecenter.utils.DGlobalParams;
import com.doodlemobile.gamecenter.utils.DGlobalPrefences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class DDownFullScreenImage {
	private Context mContext;

	/**
	 * Decoded image shared by all instances. Null means it has not been loaded yet, or that
	 * connectServer found a changed game.
	 */
	private static Bitmap pic = null;
	/**
	 * Raw image bytes, written by both isImageExist and DownFullScreenPic. Because the field is
	 * static, a call on any instance overwrites it.
	 */
	private static byte mImageArray[]=null;
	
	public DDownFullScreenImage(Context mContext ) {
		super();
		this.mContext = mContext;
		
	}
	
	/**
	 * Returns Client_SUCCESS only when the server reports success and the returned game differs
	 * from the stored one. An unchanged game, a failed request or any exception yields
	 * Client_ERROR.
	 */
	public static int connectServer(Context context){
		String url = "http://promo.example:8080/feature_server_v3/featurescreen";
		JSONObject obj = null;
		int ret = DGlobalParams.Client_ERROR;
		DefaultHttpClient client = null;
		try {
			// Connect and read timeouts are each 20 seconds, so this call can block the calling
			// thread for that long in each phase.
			int timeoutConnection = 20000;
	        HttpParams httpParameters = new BasicHttpParams();
	        
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        
	        int timeoutSocket = 20000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			client = new DefaultHttpClient(httpParameters);  
			HttpPost post = new HttpPost(url);  
			post.setEntity(new UrlEncodedFormEntity(getHost(context), "utf-8"));
			HttpResponse response = null;
			
			response = client.execute(post); 
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));    
			
			StringBuffer buf = new StringBuffer();  
			char[] cs = new char[1024];  
			int len = 0;  
			// Reads the whole body in 1024-character chunks. read returns -1 at the end of the
			// stream.
			while((len = reader.read(cs)) != -1)  
			    buf.append(new String(cs, 0, len));
			
			String body = buf.toString();
			
			// The decrypted text is expected to be a JSON object with an integer code and a string
			// msg.
			String json = DDes.getDesString(body);  
			if(json != null){
				obj = new JSONObject(json);                                   
	            obj.put("msg", (String)obj.get("msg"));
	            obj.put("code", (Integer)obj.get("code"));
			}
			
			if(((Integer)obj.get("code")) == DGlobalParams.Client_SUCCESS) {
				// msg holds a JSON array as a string, and only its first element is used.
				JSONArray arry = new JSONArray((String)obj.get("msg"));
				JSONObject subObj = (JSONObject) arry.get(0);
				
				String marketUrl = (String)subObj.get("marketuri");
				String ImageUrl = (String)subObj.get("featureuri");
				
				// add suffix "_l" for landscape orientation
            	if(FullScreen.isLandscape())
            		ImageUrl = ImageUrl.replaceAll(".jpg", "_l.jpg");
				
				DFullScreenGame g = DGlobalPrefences.getFullScreenGame();
				// compare with the stored game to see if it changed
				boolean isSame = false;
				// A stored game that lacks either URI counts as different. URIs are compared
				// ignoring case.
				if(g != null && g.getFullScreenImageURI() != null && g.getMarketURI() != null) {
					if(g != null 
							&& g.getMarketURI().equalsIgnoreCase(marketUrl) 
							&& g.getFullScreenImageURI().equalsIgnoreCase(ImageUrl) ) {
						isSame = true;
					}
				}
				
				if(!isSame) {
					// DownRunnable reads this stored pair back right after connectServer returns.
					DGlobalPrefences.setFullScreenGame(new DFullScreenGame(marketUrl, ImageUrl));
					pic = null; // the new game's image is fetched anew
					ret = DGlobalParams.Client_SUCCESS;
				}
			}
			
		} catch (Exception e) {
			ret = DGlobalParams.Client_ERROR;
			e.printStackTrace();
		} finally {
			// closes the response stream and the connection
			if(client != null) client.getConnectionManager().shutdown();
		}
		return ret;
	}
	
	/**
	 * Builds three form fields: the encrypted API name, the installed package list with '='
	 * appended, and the app version.
	 */
	private static List getHost(Context context) {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>(1);        
		formparams.add(new BasicNameValuePair("api",DDes.getEncString("DownloadScreenImageAPI")));
		
		String s = DoodleMobileAnaylise.getInstalledAllDMPkgName();
		s = s + "=";
		formparams.add(new BasicNameValuePair("pi", s));
		formparams.add(new BasicNameValuePair("ve", DoodleMobileAnaylise.getDMAppVersion() + ""));
        
        return formparams;
	}
	
	/**
	 * Returns true when image bytes were found or downloaded and then decoded. A null context or
	 * URL, a missing download or an exception returns false.
	 */
	public boolean DownFullScreenPic(Context context,String urlStr){
		boolean ret = false;
		if(context == null || urlStr == null) return false;
		try{  
			this.mContext = context;
			if(!isImageExist(this.mContext, urlStr)) {
				// if not exist in files, download
				mImageArray = DFetchManager.getImageFromNet(urlStr);
				if(mImageArray != null && mImageArray.length > 0){					
					// The cache file name is the Base64 of the URL bytes, the same name that
					// isImageExist looks up.
					String fileName=new String(DBase64.encode(urlStr.getBytes()));
					// The SD card is preferred, and internal storage is used only when no card is
					// present.
					if(DFillPro.SDCard.hasSDCard()){
						DFillPro.SDCard.saveFile(fileName, mImageArray);		
					}else{
						DFillPro.innerPhone.saveFile(fileName, mImageArray, mContext);
					}
				}
			}else{
				Log.i("dmplatform", "FullScreen image is already in sdcard or files!");
			}
			
			// Covers both the cached bytes that isImageExist left in mImageArray and freshly
			// downloaded ones.
			if(mImageArray != null){
				pic = BitmapFactory.decodeByteArray(mImageArray, 0, mImageArray.length);
				Log.i("dmplatform", "FullScreen image is decoded successfully!");
				ret = true;
			}
		}catch (Exception e) {   
		    e.printStackTrace();  
		}
		return ret;
	}
	

	public Bitmap getFullScreenPic(){
		return pic;
	}
	
	/**
	 * Looks on the SD card first and deletes a zero-length file found there, then falls back to
	 * internal storage. As a side effect, it leaves the found bytes in mImageArray for
	 * DownFullScreenPic to decode.
	 */
	public boolean isImageExist(Context cont,String urlStr){
		String fileName=new String(DBase64.encode(urlStr.getBytes()));
		mImageArray = null;
		if(DFillPro.SDCard.hasSDCard()){
			mImageArray = DFillPro.SDCard.getFile(fileName);
			if(mImageArray != null && mImageArray.length == 0) {
				DFillPro.SDCard.deleteFile(fileName);
				mImageArray = null;
			}
		}
		
		if(mImageArray == null) {
			mImageArray = DFillPro.innerPhone.getFile(fileName,cont);
		}
		
		if(mImageArray!=null && mImageArray.length>0){
			return true;
		}
		return false;
	}
	
}
