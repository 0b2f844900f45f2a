/*
 * Builds a snapshot of network use per running app, scaled for display and sorted busiest first.
 * listAppTraffic maps each running process to its package and reads the uid's sent and received
 * byte totals. It keeps apps with both totals above zero and sets each app's occupy to its total
 * over 1.3 times the busiest total. compareTo orders by occupy, descending.
 */
package com.rallario.speedtest.partner.traffic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;

import com.rallario.speedtest.partner.SpeedUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppTrafficInfo implements Comparable {
	private static final String TAG = AppTrafficInfo.class.getSimpleName();

	private String label;
	private double occupy;
	private Drawable icon;
	private int uid;
	private long txBytes;
	private long rxBytes;
	private String packageName;

	public static List listAppTraffic(Context context) {

		List list = new ArrayList<AppTrafficInfo>();
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();

		long maxTraffic = 0;
		for (ActivityManager.RunningAppProcessInfo info : runningProcessList){
			try {
				// Processes whose names are not package names throw NameNotFoundException and are
				// skipped.
				final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.processName, PackageManager.GET_UNINSTALLED_PACKAGES);
				// The app's own package is left out.
				if(packageInfo.packageName.equalsIgnoreCase("com.rallario.speedtest")){
					continue;
				}
				final int uid = packageInfo.applicationInfo.uid;
	            final long txBytes = TrafficStats.getUidTxBytes(uid);
	            final long rxBytes = TrafficStats.getUidRxBytes(uid);
	            // TrafficStats reports -1 when a uid's counts are unsupported, so this check drops
	            // those apps as well as idle ones.
	            if (txBytes > 0 && rxBytes > 0) {
	            	final AppTrafficInfo appTrafficInfo = new AppTrafficInfo();
	            	appTrafficInfo.uid = uid;
	            	appTrafficInfo.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
	            	appTrafficInfo.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
	            	appTrafficInfo.txBytes = txBytes;
	            	appTrafficInfo.rxBytes = rxBytes;
	            	appTrafficInfo.packageName = packageInfo.packageName;
	                list.add(appTrafficInfo);
	                long traffic = txBytes + rxBytes;
	                if(maxTraffic <= traffic){
	                	maxTraffic = traffic;
	                }
	            }

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// the busiest app fills only part of the bar
		maxTraffic *= 1.3;
		 Iterator i = list.iterator();
		  while (i.hasNext())
		  {
			  AppTrafficInfo item = (AppTrafficInfo) i.next();
			  // Example: a busiest total of 1000 bytes gives a divisor of about 1300, so that app
			  // gets about 0.77 and an app with 500 bytes about 0.38; with an empty list this loop
			  // never runs.
			  item.occupy = (item.rxBytes + item.txBytes) * 1.0 / maxTraffic;
			  SpeedUtils.logMessage(TAG, "##### occupy:" + item.occupy);
		  }

		  // Collections.sort is stable, so apps with equal occupy keep their process-list order.
		  Collections.sort(list);
		return list;
	}

	public final String getLabel() {
		return this.label;
	}

	public final double getOccupy() {
		return this.occupy;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	/**
	 * Higher occupy sorts first; equal values compare as 0.
	 */
	@Override
	public int compareTo(Object another) {
		AppTrafficInfo appTraffic =(AppTrafficInfo) another;

		if(this.occupy > appTraffic.occupy){
			return -1;
		}else if(this.occupy < appTraffic.occupy){
			return 1;
		}
		return 0;
	}

	public final String getPackageName() {
		return this.packageName;
	}
}
