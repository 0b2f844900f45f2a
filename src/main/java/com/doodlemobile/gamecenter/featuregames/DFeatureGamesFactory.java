/*
 * Reports a package as absent when the PackageManager lookup throws NameNotFoundException.
 */
package com.doodlemobile.gamecenter.featuregames;

import android.content.Context;
import android.content.pm.PackageManager;

public class DFeatureGamesFactory {

	/**
	 * True when the package is not installed.
	 */
	public static boolean isPackageUnInstall(Context context, String packageName) {
		try {
			// Only whether this call throws matters; the returned info is discarded.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}
