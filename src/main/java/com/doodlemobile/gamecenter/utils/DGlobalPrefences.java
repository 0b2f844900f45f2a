/*
 * Caches app and game-center settings in static fields backed by the private SharedPreferences
 * file .dmgames_prefs. Constructing an instance with a non-null Context stores that Context
 * statically and loads every cached field from the file; each static setter then writes through,
 * updating the field and committing the matching key at once. Getters only return the cached
 * field, except getFullScreenGame, which lazily parses a stored JSON string. Because the setters
 * use the stored Context, the constructor must have run once before them; a null Context leaves
 * all statics as they were.
 */
package com.doodlemobile.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.DFullScreenGame;

import org.json.JSONObject;

public class DGlobalPrefences {
	private final static String TAG = "DGlobalPrefences";

	/**
	 * Shared by all methods; set only by the constructor.
	 */
	private static Context mContext = null;
	/**
	 * A fresh install reads the stored default true once, after which the constructor stores
	 * false.
	 */
	private static boolean mIsFirstOpen = true;
	private static final String mIsFirstOpenString = "isfirstopen";
	private static String mDataCenterFeatureFileName = "https://data-center.example/feature1";
	private static final String mFeatureFileNameString = "featurefilename";
	private static String mGameName = null;
	private static final String mGameNameString = "gamename";
	private static String mCompanyName = null;
	private static final String mCompanyNameString = "companyname";
	private static String mImageuri = null;
	private static final String mImageuriString = "imageuri";
	private static String mMarketuri = null;
	private static final String mMarketuriString = "marketuri";
	/**
	 * -1, also the read default in the constructor, means no version code has been stored.
	 */
	private static Integer mAppVersionCode = -1;
	private static final String mAppVersionCodeString = "appversioncode";
	private static String mAppVersionName = null;
	private static final String mAppVersionNameString = "appversionname";
	/**
	 * Same -1 convention as the version code for an unset cache time.
	 */
	private static long mMoreGamesCacheTime = -1;
	private static final String mMoreGamesCacheTimeString = "moregamescachetime";
	private static DFullScreenGame mFullScreenGame = null;
	private static final String mFullScreenGameString = "fullscreengame";

	public DGlobalPrefences(Context context) {
		if (context == null) {
			Log.w(TAG, "context is null in DGlobalPrefences");
			return;
		}
		try {
			this.mContext = context;

			SharedPreferences prefs = mContext.getSharedPreferences(
					".dmgames_prefs", Context.MODE_PRIVATE);
			mIsFirstOpen = prefs.getBoolean(mIsFirstOpenString, true);
			// The stored flag is cleared for later launches; getIsFirstOpen stays true in this one.
			if (getIsFirstOpen())
				prefs.edit().putBoolean(mIsFirstOpenString, false).commit();
			// Unlike the other fields this is reset to the fixed literal rather than read from the
			// featurefilename key, so a value saved by setDataCenterFeatureFileName is replaced in
			// memory on the next construction.
			mDataCenterFeatureFileName = "https://data-center.example/feature1";
			mGameName = prefs.getString(mGameNameString, null);
			mCompanyName = prefs.getString(mCompanyNameString, null);
			mImageuri = prefs.getString(mImageuriString, null);
			mMarketuri = prefs.getString(mMarketuriString, null);
			mAppVersionCode = prefs.getInt(mAppVersionCodeString, -1);
			mAppVersionName = prefs.getString(mAppVersionNameString, null);
			mMoreGamesCacheTime = prefs.getLong(mMoreGamesCacheTimeString, -1);

			// Parses the stored full-screen game only if none is already cached in the static
			// field from an earlier instance or setter call.
			mFullScreenGame = getFullScreenGame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getAppVersionCode() {
		return mAppVersionCode;
	}

	public static String getAppVersionName() {
		return mAppVersionName;
	}

	public static String getCompanyName() {
		return mCompanyName;
	}

	public static String getDataCenterFeatureFileName() {
		return mDataCenterFeatureFileName;
	}

	/**
	 * Returns the cached object, else rebuilds it from the stored JSON; a missing key, bad JSON or
	 * an unset Context is caught and printed, leaving the result null.
	 */
	public static DFullScreenGame getFullScreenGame() {
		try {
			if (mFullScreenGame == null) {
				SharedPreferences prefs = mContext.getSharedPreferences(
						".dmgames_prefs", Context.MODE_PRIVATE);
				String s = prefs.getString(mFullScreenGameString, null);
				if (s != null) {
					JSONObject jsonObject = new JSONObject(s);
					// The fields mImageuri and mMarketuri stay unchanged.
					String imageuri = jsonObject
							.getString("fullscreengame_imageuri");
					String marketuri = jsonObject
							.getString("fullscreengame_marketuri");
					mFullScreenGame = new DFullScreenGame(marketuri, imageuri);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mFullScreenGame;
	}

	public static String getGameName() {
		return mGameName;
	}

	public static String getImageuri() {
		return mImageuri;
	}

	public static boolean getIsFirstOpen() {
		return mIsFirstOpen;
	}

	public static String getMarketuri() {
		return mMarketuri;
	}

	public static long getMoreGamesCacheTime() {
		return mMoreGamesCacheTime;
	}

	/**
	 * Like each setter below, updates the cache before committing, and commit() writes
	 * synchronously, so the getter reflects the value even if the write fails.
	 */
	public static void setAppVersionCode(int appVersionCode) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mAppVersionCode = appVersionCode;
		prefs.edit().putInt(mAppVersionCodeString, mAppVersionCode).commit();
	}

	public static void setAppVersionName(String appVersionName) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mAppVersionName = appVersionName;
		prefs.edit().putString(mAppVersionNameString, mAppVersionName).commit();
	}

	public static void setCompanyName(String companyName) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mCompanyName = companyName;
		prefs.edit().putString(mCompanyNameString, mCompanyName).commit();
	}

	public static void setDataCenterFeatureFileName(
			String dataCenterFeatureFileName) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mDataCenterFeatureFileName = dataCenterFeatureFileName;
		prefs.edit()
				.putString(mFeatureFileNameString, mDataCenterFeatureFileName)
				.commit();
	}

	/**
	 * A null argument is ignored, so the stored full-screen game cannot be cleared here; the
	 * object is saved as its toString() text, which getFullScreenGame later parses as JSON with
	 * the fullscreengame_imageuri and fullscreengame_marketuri keys.
	 */
	public static void setFullScreenGame(DFullScreenGame fullScreenGame) {
		if (fullScreenGame == null)
			return;

		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mFullScreenGame = fullScreenGame;
		prefs.edit().putString(mFullScreenGameString, mFullScreenGame.toString())
				.commit();
	}

	public static void setGameName(String gameName) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mGameName = gameName;
		prefs.edit().putString(mGameNameString, mGameName).commit();
	}

	public static void setImageuri(String imageuri) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mImageuri = imageuri;
		prefs.edit().putString(mImageuriString, mImageuri).commit();
	}

	/**
	 * Overrides the flag the constructor cleared; storing true makes the next construction report
	 * a first open again.
	 */
	public static void setIsFirstOpen(boolean isFirstOpen) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mIsFirstOpen = isFirstOpen;
		prefs.edit().putBoolean(mIsFirstOpenString, mIsFirstOpen).commit();
	}

	public static void setMarketuri(String marketuri) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mMarketuri = marketuri;
		prefs.edit().putString(mMarketuriString, mMarketuri).commit();
	}

	public static void setMoreGamesCacheTime(long moreGamesCacheTime) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				".dmgames_prefs", Context.MODE_PRIVATE);
		mMoreGamesCacheTime = moreGamesCacheTime;
		prefs.edit()
				.putLong(mMoreGamesCacheTimeString, mMoreGamesCacheTime)
				.commit();
	}

}
