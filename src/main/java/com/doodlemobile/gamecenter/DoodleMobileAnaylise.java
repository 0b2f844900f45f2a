package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.doodlemobile.gamecenter.utils.DGlobalPrefences;

/**
 * Session and event calls of the SDK. Sending them to the SDK's analytics service is a stand-in
 * here: each call is written to the log under the tag "DoodleMobileAnaylise".
 */
public class DoodleMobileAnaylise {
	private static final String TAG = "DoodleMobileAnaylise";
	/**
	 * Packages of this SDK's family start with this prefix.
	 */
	private static final String FAMILY_PREFIX = "com.doodlemobile.";

	/**
	 * 1 for an app, anything else for a game; DFillPro picks its folder by it.
	 */
	public static int gAppType = 0;
	private static Context mContext = null;

	public static void onCreate(Activity activity, int appType) {
		gAppType = appType;
		mContext = activity.getApplicationContext();
		new DGlobalPrefences(activity);
		Log.i(TAG, "session start: " + activity.getPackageName() + " type " + appType);
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "session end: " + activity.getPackageName());
	}

	public static void logEvent(int type, String target, String action, String label, boolean once) {
		Log.i(TAG, "event " + type + " " + target + " " + action + " " + label + " " + once);
	}

	/**
	 * The installed packages of this SDK's family, each followed by '=' but the last.
	 */
	public static String getInstalledAllDMPkgName() {
		if (mContext == null) {
			return "";
		}
		StringBuilder names = new StringBuilder();
		for (PackageInfo info : mContext.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.startsWith(FAMILY_PREFIX)) {
				if (names.length() > 0) {
					names.append('=');
				}
				names.append(info.packageName);
			}
		}
		return names.toString();
	}

	/**
	 * The app's version code, or -1 when it can't be read.
	 */
	public static int getDMAppVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}
}
