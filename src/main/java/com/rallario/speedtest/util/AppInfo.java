package com.rallario.speedtest.util;

import android.content.Context;

/**
 * The app's own package name and version name, for the feedback mail.
 */
public final class AppInfo {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
