/*
 * Robolectric tests of the SDK's full-screen promotion and its file storage. A local PromoServer
 * promotes one game package and counts image requests. showAndWait shows the full screen, waits
 * until it is up, and returns the topmost view of the activity's content. The tests cover the
 * delayed show and timed close, and keeping the game and image across a reload of
 * DGlobalPrefences. They also cover closing by back key, by call and by tap, no show when offline
 * or once the game is installed, and DFillPro's internal and SD card files.
 */
package com.rallario.speedtest;

import static com.rallario.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.fullscreen.DDownFullScreenImage;
import com.doodlemobile.gamecenter.fullscreen.DFullScreenLayout;
import com.doodlemobile.gamecenter.fullscreen.FullScreen;
import com.doodlemobile.gamecenter.utils.DFillPro;
import com.doodlemobile.gamecenter.utils.DGlobalPrefences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.PromoServer;

/** Jobs J9 and J10: the SDK's full-screen promotion and its storage. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {
	/**
	 * The promoted package; the expected market URI and logged events are built from it.
	 */
	private static final String GAME = "com.doodlemobile.game1";
	private PromoServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		server = new PromoServer(GAME);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// runs the delayed closes that are still queued; the main looper outlives the test
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		TestSupport.resetStatics();
		server.stop();
	}

	private DFullScreenLayout showAndWait() throws Exception {
		FullScreen.showFullScreen(activity);
		waitUntil(FullScreen::isShowing, 10000);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The full-screen layout is expected as the last child of the content view, on top of the
		// activity's own views.
		View layout = content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, layout.getVisibility());
		return (DFullScreenLayout) layout;
	}

	/**
	 * Sleeps in real time so background threads can progress, then advances the main looper by the
	 * same span so its delayed messages run too.
	 */
	private static void idle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void showsAfterTheDelayAndClosesAfterShowTime() throws Exception {
		// A fresh preference state reports a first open.
		assertTrue(DGlobalPrefences.getIsFirstOpen());
		FullScreen.showFullScreen(activity, 3, true, 1);
		// The screen is not up when the call returns; the later checks show it stays up through
		// 2000 ms of looper time and is gone 1500 ms after that.
		assertFalse(FullScreen.isShowing());
		waitUntil(FullScreen::isShowing, 10000);
		// The appear event is logged as the game package followed by "Appear FullScreen".
		assertTrue(ShadowLog.getLogsForTag("DoodleMobileAnaylise").stream()
				.anyMatch(item -> item.msg.contains(GAME + " Appear FullScreen")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(FullScreen.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(FullScreen.isShowing());

		// the game is kept in the preferences and the image in a file, both read back after a restart
		TestSupport.set(DGlobalPrefences.class, "mFullScreenGame", null);
		TestSupport.set(DDownFullScreenImage.class, "pic", null);
		new DGlobalPrefences(RuntimeEnvironment.getApplication());
		// After the first show, the first-open flag is stored as false.
		assertFalse(DGlobalPrefences.getIsFirstOpen());
		assertEquals("market://details?id=" + GAME, DGlobalPrefences.getFullScreenGame().getMarketURI());
		// One image request so far. It stays at 1 after the next show, so the saved file is used
		// instead of a new download.
		assertEquals(1, server.imageRequests.get());
		showAndWait();
		assertEquals(1, server.imageRequests.get());
	}

	@Test
	public void backCloseAndTapEndIt() throws Exception {
		showAndWait();
		// The back key is consumed while the full screen shows; the close completes only after the
		// main looper idles.
		assertTrue(FullScreen.onFullScreenKeyDown(KeyEvent.KEYCODE_BACK, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FullScreen.isShowing());

		View layout = showAndWait();
		// closeFullScreen hides the layout at once, with no looper idling needed.
		FullScreen.closeFullScreen();
		assertFalse(FullScreen.isShowing());
		assertEquals(View.GONE, layout.getVisibility());

		// A tap opens the market URI and closes the full screen, following
		// DFullScreenLayout.onClick.
		showAndWait().performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + GAME, store.getDataString());
		assertFalse(FullScreen.isShowing());
	}

	@Test
	public void nothingShowsOfflineOrOnceThePromotedAppIsInstalled() throws Exception {
		// With no network, nothing shows and no image is requested.
		TestSupport.setNetwork(null, 0);
		FullScreen.showFullScreen(activity, 3, true, 0);
		idle(1500);
		assertFalse(FullScreen.isShowing());
		assertEquals(0, server.imageRequests.get());

		// Back on Wi-Fi the promotion shows again, which is required before the installed-game
		// case below.
		TestSupport.setNetwork(android.net.ConnectivityManager.TYPE_WIFI, 0);
		showAndWait();
		FullScreen.closeFullScreen();
		PackageInfo game = new PackageInfo();
		game.packageName = GAME;
		// Once the promoted package is installed, the next show is skipped.
		shadowOf(activity.getPackageManager()).installPackage(game);
		FullScreen.showFullScreen(activity, 3, true, 0);
		idle(1500);
		assertFalse(FullScreen.isShowing());
	}

	@Test
	public void fillProSavesReadsAndDeletesFiles() {
		Context context = RuntimeEnvironment.getApplication();
		byte[] data = {1, 2, 3};
		// Internal storage round trip: save, read back, delete, then a read gives null.
		DFillPro.innerPhone.saveFile("inner", data, context);
		assertArrayEquals(data, DFillPro.innerPhone.getFile("inner", context));
		DFillPro.innerPhone.deleteFile("inner", context);
		assertNull(DFillPro.innerPhone.getFile("inner", context));

		// SD card storage needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// App type 1 makes DFillPro use the app folder, which the path check below expects to be
		// .dmplatform/.dmapps.
		DoodleMobileAnaylise.gAppType = 1;
		assertTrue(DFillPro.SDCard.hasSDCard());
		DFillPro.SDCard.saveFile("card", data);
		assertArrayEquals(data, DFillPro.SDCard.getFile("card"));
		assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), ".dmplatform/.dmapps/card").exists());
		DFillPro.SDCard.deleteFile("card");
		assertNull(DFillPro.SDCard.getFile("card"));
	}
}
