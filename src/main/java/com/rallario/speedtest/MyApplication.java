/*
 * Sets up process-wide services when the application starts: ACRA crash reporting, the debug
 * switch for SpeedUtils logging, and a receiver that keeps the cached network flag in step with
 * connectivity broadcasts.
 */
package com.rallario.speedtest;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.rallario.speedtest.config.AppConfig;
import com.rallario.speedtest.partner.SpeedUtils;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		SpeedUtils.debugEnabled = AppConfig.isDebugMode(getApplicationContext());
		// The network flag follows the system's connectivity changes.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SpeedUtils.setCachedValue(AppConfig.isNetworkConnected(context));
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
