package com.rallario.speedtest.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Device facts the test screens read. The network type is 0 none, 1 Wi-Fi, 2 mobile 2G, 3 mobile
 * 3G and 4 mobile 4G; it also serves as the speed level and as the signal level.
 */
public final class AppConfig {

	/**
	 * The network flag that SpeedUtils caches.
	 */
	public static boolean isCached(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 2;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return 3;
			default:
				return 4;
		}
	}

	/**
	 * The operator shown with a result: "WiFi" on Wi-Fi, else the mobile operator's name.
	 */
	public static String getNetworkName(Context context) {
		int type = getNetworkType(context);
		if (type == 0) {
			return "No network";
		}
		if (type == 1) {
			return "WiFi";
		}
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephony.getNetworkOperatorName();
	}

	/**
	 * Index into SpeedUtils.speedRanges.
	 */
	public static int getSpeedLevel(Context context) {
		return getNetworkType(context);
	}

	/**
	 * Level of the signal icon, see SpeedUtils.getLevelIcon.
	 */
	public static int getLevel(Context context) {
		return getNetworkType(context);
	}

	public static boolean isDebugMode(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
