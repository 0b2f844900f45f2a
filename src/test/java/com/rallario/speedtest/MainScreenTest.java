/*
 * Robolectric tests that drive MainActivity from launch through a download against a local
 * DownloadServer to stored results, and through stop, back, lost network and an unreachable
 * server. The download runs on real threads while waitUntil advances the main looper, so the tests
 * poll uiState.state instead of calling into the app synchronously. As the assertions show, state
 * 0 shows START, state 1 shows STOP and state 2 shows the results with RESTART. Each test resets
 * static app state before and after and stops whichever server is current.
 */
package com.rallario.speedtest;

import static com.rallario.speedtest.TestSupport.setNetwork;
import static com.rallario.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.UiStrings;
import com.rallario.speedtest.partner.history.History;
import com.rallario.speedtest.partner.history.HistoryDataHelper;
import com.rallario.speedtest.partner.speedtest.SpeedListener;
import com.rallario.speedtest.partner.speedtest.SpeedTestManager;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.DownloadServer;

/** Jobs J1-J5 and J11: the main screen from start to results, stop and errors. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Replaced in some tests, so tearDown stops whichever instance is current at the end.
	 */
	private DownloadServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		server = new DownloadServer(200 * 1024);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives the telephony service a known operator name, which the results screen and the
		// saved record must both carry.
		shadowOf(telephony).setNetworkOperatorName("Carrier One");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
		server.stop();
	}

	private void launch() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Fails through waitUntil if the state isn't reached within the timeout in milliseconds.
	 */
	private void waitForState(int state, long timeout) throws Exception {
		waitUntil(() -> activity.uiState.state == state, timeout);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startsReadyWithStartEnabledAndAnalyticsSessions() throws Exception {
		launch();
		waitForState(0, 5000);
		assertTrue(activity.actionButton.isEnabled());
		assertEquals("START", text(R.id.btn_action_txt));
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		assertNotNull(ACRA.getErrorReporter());
		assertFalse(SpeedUtils.debugEnabled);
		assertTrue(logged("FlurryAgent", "onStartSession"));
		assertTrue(logged("DoodleMobileAnaylise", "session start"));
		// Pausing and stopping the activity must close both analytics sessions opened at launch.
		controller.pause().stop();
		assertTrue(logged("FlurryAgent", "onEndSession"));
		assertTrue(logged("DoodleMobileAnaylise", "session end"));
	}

	@Test
	public void offlineStartWaitsForTheNetwork() throws Exception {
		// No active network at launch.
		setNetwork(null, 0);
		launch();
		// Real sleep gives work off the main thread time to post its results, and idling the
		// looper then runs them.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UiStrings.networkIssueTitle, text(R.id.title_txt));
		assertEquals(UiStrings.networkErrorMessage, text(R.id.subtitle_txt));
		assertFalse(activity.actionText.isEnabled());
		// Clicking while offline moves to state 3 and leaves the tester finished instead of
		// starting a test.
		activity.actionButton.performClick();
		assertEquals(3, activity.uiState.state);
		assertTrue(activity.speedTester.isFinished());

		// The connectivity broadcast alone must bring the screen back to state 0 and re-enable the
		// action text.
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		waitForState(0, 5000);
		assertTrue(activity.actionText.isEnabled());

		// The network is lost again while ready: a click now shows the error toast and stays in
		// state 0.
		setNetwork(null, 0);
		activity.actionButton.performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UiStrings.networkErrorMessage, ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.uiState.state);
		assertTrue(activity.speedTester.isFinished());
	}

	@Test
	public void startShowsResultsAndRestartRunsAgain() throws Exception {
		launch();
		waitForState(0, 5000);
		activity.actionButton.performClick();
		waitForState(1, 5000);
		assertEquals("STOP", text(R.id.btn_action_txt));
		// the dial and the bar move while the download runs
		waitUntil(() -> activity.progressBar.getProgress() > 0 && (double) TestSupport.get(activity.dashboard, "speed") > 0, 10000);
		waitForState(2, 15000);

		// Exactly one record is saved per completed run.
		List<History> saved = HistoryDataHelper.getLatest(activity, 10);
		assertEquals(1, saved.size());
		History result = saved.get(0);
		assertTrue(result.getSpeed() > 0);
		assertEquals("Carrier One", result.getNetworkOperator());
		assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
		assertEquals("RESTART", text(R.id.btn_action_txt));
		assertEquals("Carrier One", text(R.id.text_result_operator));
		assertEquals(SpeedUtils.formatMbps(result.getSpeed()), text(R.id.text_result_speed));
		// The assessment array holds the emoji at index 1 and the description at index 2, per
		// these asserts.
		Object[] assessment = SpeedUtils.getAssessment(SpeedUtils.getAssessmentLevel(result.getSpeed()));
		assertEquals(assessment[1], text(R.id.text_result_emoji));
		assertEquals(assessment[2], text(R.id.text_result_description));

		// RESTART on a Wi-Fi link fast enough that its 2 MiB target downloads in well under a second
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		server.stop();
		server = new DownloadServer(6 * 1024 * 1024);
		activity.actionButton.performClick();
		waitForState(1, 5000);
		waitForState(2, 15000);
		assertEquals(2, HistoryDataHelper.getLatest(activity, 10).size());
		// The last test thread's timing and byte count are read by reflection to recompute the
		// speed independently of the app.
		Object thread = TestSupport.getStatic(SpeedTestManager.class, "currentTest");
		long millis = (long) TestSupport.get(thread, "endTime") - (long) TestSupport.get(thread, "startTime");
		assertTrue(millis < 800);
		// Bytes times 8 over 1048576 gives megabits, divided by seconds: 2,097,152 bytes in 0.5 s
		// is 16 / 0.5 = 32 Mbps.
		double readMbps = (int) TestSupport.get(thread, "totalBytes") * 8.0 / 1048576 / (millis / 1000.0);
		double shown = HistoryDataHelper.getLatest(activity, 1).get(0).getSpeed();
		// The shown speed may differ from the recomputed one by up to 40% of it.
		assertEquals(readMbps, shown, readMbps * 0.4);
		assertEquals(SpeedUtils.formatMbps(shown), text(R.id.text_result_speed));
	}

	@Test
	public void progressLabelStopsAtTheDownloadedShare() throws Exception {
		launch();
		waitForState(0, 5000);
		// 5.5% read: the label steps by 10 to 50, then by 5, and the handler stops there
		((SpeedListener) TestSupport.get(activity.speedTester, "listener")).onProgress(1, 0.055);
		Handler handler = (Handler) TestSupport.get(activity.progressBar, "handler");
		// Tasks run one at a time while message 1 is pending, capped at 500 so a handler that
		// never stops can't hang the test.
		for (int i = 0; i < 500 && handler.hasMessages(1); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse(handler.hasMessages(1));
		assertEquals(55.0, (double) TestSupport.get(activity.progressBar, "animatedProgress"), 0.5);
	}

	@Test
	public void stopAndBackReturnToStart() throws Exception {
		launch();
		waitForState(0, 5000);
		activity.actionButton.performClick();
		waitForState(1, 5000);
		// A second click while running acts as STOP.
		activity.actionButton.performClick();
		waitForState(0, 5000);
		assertEquals("START", text(R.id.btn_action_txt));
		assertTrue(activity.speedTester.isFinished());

		activity.actionButton.performClick();
		waitForState(1, 5000);
		// The back key while running must also stop the test and return to state 0.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForState(0, 5000);
		assertEquals("START", text(R.id.btn_action_txt));
		assertTrue(activity.speedTester.isFinished());
	}

	@Test
	public void unreachableServerAndLostNetworkResetTheScreen() throws Exception {
		launch();
		waitForState(0, 5000);
		// With the server gone, the download's connection fails and the screen must reset with the
		// error toast.
		server.stop();
		activity.actionButton.performClick();
		waitUntil(() -> UiStrings.networkErrorMessage.equals(ShadowToast.getTextOfLatestToast()), 10000);
		waitForState(0, 5000);
		assertEquals("START", text(R.id.btn_action_txt));

		server = new DownloadServer(200 * 1024);
		// Clearing old toasts keeps the next wait from matching the toast of the first failure.
		ShadowToast.reset();
		activity.actionButton.performClick();
		waitForState(1, 5000);
		// The network drops in the middle of a running test.
		setNetwork(null, 0);
		waitUntil(() -> UiStrings.networkErrorMessage.equals(ShadowToast.getTextOfLatestToast()), 10000);
		waitForState(0, 5000);
		assertTrue(activity.speedTester.isFinished());
	}

	/**
	 * Substring match over every entry logged under the tag.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
