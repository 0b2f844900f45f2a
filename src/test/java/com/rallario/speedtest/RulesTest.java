/*
 * Checks the rules under the screens directly against the Robolectric application context, without
 * launching activities: speed assessment and clamping, network type and level, server choice by
 * location, debug-only logging and two encoders. Only the debug flag is reset after each test,
 * since it is the sole static value changed here.
 */
package com.rallario.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.doodlemobile.gamecenter.utils.DBase64;
import com.doodlemobile.gamecenter.utils.DDes;
import com.rallario.speedtest.config.AppConfig;
import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.location.ServerSelector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the jobs rest on: assessment, network type, server choice, logging, encodings. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		SpeedUtils.debugEnabled = false;
	}

	@Test
	public void assessmentLevelsAndTheirFallback() {
		// 12 still gives level 3 while 12.01 gives level 4; NaN falls back to level 0.
		assertEquals(0, SpeedUtils.getAssessmentLevel(0.2));
		assertEquals(1, SpeedUtils.getAssessmentLevel(1));
		assertEquals(2, SpeedUtils.getAssessmentLevel(6));
		assertEquals(3, SpeedUtils.getAssessmentLevel(12));
		assertEquals(4, SpeedUtils.getAssessmentLevel(12.01));
		assertEquals(0, SpeedUtils.getAssessmentLevel(Double.NaN));
		assertEquals("Perfect!", SpeedUtils.getAssessment(4)[1]);
		// A level past the known ones yields the fallback text.
		assertEquals("Oops!", SpeedUtils.getAssessment(5)[1]);
		// 1500 is clamped to 30 for the context's current network.
		assertEquals(30.0, SpeedUtils.clampSpeed(context, 1500), 0);
		assertEquals(R.drawable.nosignal, SpeedUtils.getLevelIcon(0));
	}

	@Test
	public void networkTypeFollowsTheActiveNetwork() {
		// Each setNetwork call replaces the active network and broadcasts the change.
		TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(1, AppConfig.getNetworkType(context));
		assertEquals("WiFi", AppConfig.getNetworkName(context));
		// EDGE maps to type 2 and HSPA to 3; with HSPA the speed range for the speed level starts
		// at 10, and LTE then gives level 4.
		TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(2, AppConfig.getNetworkType(context));
		TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
		assertEquals(3, AppConfig.getNetworkType(context));
		assertEquals(10.0, SpeedUtils.getSpeedRange(AppConfig.getSpeedLevel(context))[0], 0);
		TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(4, AppConfig.getLevel(context));
		// No active network gives type 0 and not connected.
		TestSupport.setNetwork(null, 0);
		assertEquals(0, AppConfig.getNetworkType(context));
		assertFalse(AppConfig.isNetworkConnected(context));
	}

	@Test
	public void serverNearestTheLastLocationOrTheFirst() {
		// Entries split into at most 3 parts, and the third is the download URL, so the URL may
		// itself contain commas.
		String[] servers = context.getResources().getStringArray(R.array.speedtest_servers);
		ServerSelector selector = new ServerSelector(context);
		// Stage is 1 before start and 2 after.
		assertEquals(1, selector.getStage());
		selector.start();
		assertEquals(2, selector.getStage());
		// With no known location the first server is chosen.
		assertEquals(servers[0].split(",", 3)[2], selector.getDownloadUrl());

		Location paris = new Location(LocationManager.NETWORK_PROVIDER);
		paris.setLatitude(48.86);
		paris.setLongitude(2.35);
		paris.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// A fresh network location near Paris (48.86, 2.35) must make the second entry the nearest
		// one.
		shadowOf(manager).simulateLocation(paris);
		selector.start();
		assertEquals(servers[1].split(",", 3)[2], selector.getDownloadUrl());
	}

	@Test
	public void speedUtilsLogsOnlyInDebugMode() {
		// Nothing is logged while debug is off, so only "heard" appears.
		SpeedUtils.logMessage("RulesTest", "quiet");
		SpeedUtils.debugEnabled = true;
		SpeedUtils.logMessage("RulesTest", "heard");
		assertEquals(1, ShadowLog.getLogsForTag("RulesTest").size());
		assertEquals("heard", ShadowLog.getLogsForTag("RulesTest").get(0).msg);
	}

	@Test
	public void promotionEncodings() {
		String text = "{\"code\":0,\"msg\":\"[]\"}";
		// Encoding then decoding gives the input back, and input that isn't an encoding decodes to
		// null.
		assertEquals(text, DDes.getDesString(DDes.getEncString(text)));
		assertNull(DDes.getDesString("not des"));
		// Per the asserts, the encoded URL must be non-empty and contain no slash or newline.
		String name = new String(DBase64.encode("http://promo.example:8080/images/a.jpg?x=1".getBytes()));
		assertFalse(name.contains("/") || name.contains("\n"));
		assertTrue(name.length() > 0);
	}
}
