package com.rallario.speedtest;

import android.app.Application;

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
		// SpeedUtils debug logging follows the app configuration and is set once at process start.
		SpeedUtils.debugEnabled = AppConfig.isDebugMode(getApplicationContext());
	}
}
