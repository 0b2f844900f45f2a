/*
 * Robolectric tests of the results pager's second page. setUp installs three packages with fixed
 * uids and byte totals and lists them, plus two more processes, as running. ShadowUidTraffic
 * reports each uid's total split evenly between sent and received. The first test runs a test
 * against a local DownloadServer and swipes to page 1. It then checks row order and progress, the
 * tap intent, the page indicator and the Flurry events. The second test holds traffic reads on a
 * latch to show that rows still appear after the list is already visible.
 */
package com.rallario.speedtest;

import static com.rallario.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.DownloadServer;

/** Job J6: the results pager's second page, the apps that use the network most. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalysisPageTest.ShadowUidTraffic.class)
public class AnalysisPageTest {

	/** Robolectric's TrafficStats counts no bytes per app; this one gives the test's. */
	@Implements(TrafficStats.class)
	public static class ShadowUidTraffic extends ShadowTrafficStats {
		/**
		 * Total bytes per uid. A uid with no entry counts as 0, and each getter returns half, so
		 * sent plus received equals the total.
		 */
		static final Map<Integer, Long> BYTES = new HashMap<>();
		/** Holds the loading back while closed. */
		static volatile CountDownLatch gate = new CountDownLatch(0);

		/**
		 * Only the sent-bytes getter waits on the gate. The default latch count of 0 leaves it
		 * open, so the first test is never held.
		 */
		@Implementation
		protected static long getUidTxBytes(int uid) {
			try {
				gate.await();
			} catch (InterruptedException e) {
				// An interrupt becomes an unchecked exception because the shadowed method declares
				// no checked ones.
				throw new IllegalStateException(e);
			}
			return BYTES.getOrDefault(uid, 0L) / 2;
		}

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return BYTES.getOrDefault(uid, 0L) / 2;
		}
	}

	private DownloadServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		// The local server exists for the whole test and is stopped in tearDown.
		server = new DownloadServer(400 * 1024);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		// Apps are registered as Beta, Alpha, Gamma, so the expected order Alpha, Beta, Gamma can
		// only come from sorting by bytes.
		app("com.example.beta", "Beta", 10102, 2000, processes);
		app("com.example.alpha", "Alpha", 10101, 10000, processes);
		app("com.example.gamma", "Gamma", 10103, 20, processes);
		// Two more running processes with no byte totals; the list must still hold exactly three
		// rows.
		processes.add(new ActivityManager.RunningAppProcessInfo("com.rallario.speedtest", 1, null));
		processes.add(new ActivityManager.RunningAppProcessInfo("system:ui", 2, null));
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	@After
	public void tearDown() throws Exception {
		// Opening the gate frees any thread still waiting in getUidTxBytes, for example after a
		// failed assertion, and leaves the static latch open for later tests.
		ShadowUidTraffic.gate.countDown();
		TestSupport.resetStatics();
		server.stop();
	}

	/**
	 * Installs a package with the given label and uid, stores its byte total for the shadow, and
	 * adds it as a running process.
	 */
	private static void app(String name, String label, int uid, long bytes,
			List<ActivityManager.RunningAppProcessInfo> processes) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.uid = uid;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ShadowUidTraffic.BYTES.put(uid, bytes);
		processes.add(new ActivityManager.RunningAppProcessInfo(name, uid, null));
	}

	@Test
	public void secondPageListsTheAppsHeaviestFirst() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 5 s for uiState 0, clicks the action button, then waits up to 15 s for
		// uiState 2 before using the pager.
		waitUntil(() -> activity.uiState.state == 0, 5000);
		activity.actionButton.performClick();
		waitUntil(() -> activity.uiState.state == 2, 15000);

		activity.pager.setCurrentItem(1);
		// Runs queued main-thread work so the page change and indicator update happen before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the selected page's indicator holds a drawable.
		assertNull(((ImageView) activity.pageIndicator.getChildAt(0)).getDrawable());
		assertNotNull(((ImageView) activity.pageIndicator.getChildAt(1)).getDrawable());

		ListView list = activity.findViewById(R.id.list_result_history);
		assertEquals(3, list.getChildCount());
		String[] labels = {"Alpha", "Beta", "Gamma"};
		// The progress each row's bar must show, in the same order as labels.
		int[] shares = {76, 15, 2};
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.textApp)).getText().toString());
			assertEquals(shares[i], ((ProgressBar) row.findViewById(R.id.progressApp)).getProgress());
		}

		// Tapping the first row, Alpha, must open its application details screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.alpha", details.getDataString());

		activity.pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) activity.pageIndicator.getChildAt(0)).getDrawable());
		assertNull(((ImageView) activity.pageIndicator.getChildAt(1)).getDrawable());

		List<String> events = new ArrayList<>();
		// Flurry calls are checked through log entries under the tag FlurryAgent, each reading
		// "onEvent " followed by the event name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			events.add(item.msg);
		}
		// One event each for swiping to the analysis page, rolling it, tapping a row and swiping
		// back.
		assertTrue(events.contains("onEvent btn_main_result_swipeToAnalysis"));
		assertTrue(events.contains("onEvent btn_main_analysis_roll"));
		assertTrue(events.contains("onEvent btn_main_analysis_tap"));
		assertTrue(events.contains("onEvent btn_main_analysis_swipeToResult"));
	}

	@Test
	public void rowsShowWhenTheyLoadAfterTheListIsShown() throws Exception {
		// A closed latch holds every sent-bytes read, so the traffic list cannot fill yet.
		ShadowUidTraffic.gate = new CountDownLatch(1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The controls are shown and the pager moved directly, with no speed test run first.
		activity.controlsLayout.setVisibility(View.VISIBLE);
		activity.pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.list_result_history);
		// With reads held, the list is still empty after the main looper idles.
		assertEquals(0, list.getChildCount());

		// Releasing the gate must make the three rows appear with no further navigation; waitUntil
		// polls for up to 5 s.
		ShadowUidTraffic.gate.countDown();
		waitUntil(() -> list.getChildCount() == 3, 5000);
	}
}
