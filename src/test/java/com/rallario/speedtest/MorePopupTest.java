/*
 * Tests of the More popup that btn_toggle opens on a freshly set-up MainActivity: toggling it, the
 * feedback mail intent, and the rate intent with its fallback when no store app resolves. Each
 * test also finds the matching analytics event among the log entries under the FlurryAgent tag.
 */
package com.rallario.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job J8: the "More" popup of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MorePopupTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		// Each test gets a new activity after static app state is reset.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The same button opens and closes the popup; the application shadow records the latest popup
	 * window shown.
	 */
	private PopupWindow togglePopup() {
		activity.findViewById(R.id.btn_toggle).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void toggleOpensAndClosesThePopup() {
		PopupWindow popup = togglePopup();
		assertTrue(popup.isShowing());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
				.anyMatch(item -> item.msg.equals("onEvent btn_main_more")));
		// The second toggle must dismiss the window the first one opened.
		togglePopup();
		assertFalse(popup.isShowing());
	}

	@Test
	public void feedbackMailsTheDeviceDetails() {
		togglePopup().getContentView().findViewById(R.id.img_main_more_feedback).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual mail intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Speedtest feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Each device detail sits on its own line ending in a newline.
		assertTrue(text.contains("PhoneModel = " + Build.MANUFACTURER + " " + Build.MODEL + "\n"));
		assertTrue(text.contains("PackageName = com.rallario.speedtest\n"));
		assertTrue(text.contains("SpeedtestVersion = 1.0\n"));
		assertTrue(text.contains("AndroidVersion = Android " + Build.VERSION.RELEASE + "\n"));
		assertTrue(text.contains("Language = "));
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
				.anyMatch(item -> item.msg.equals("onEvent btn_main_more_feedback")));
	}

	@Test
	public void rateOpensTheStoreOrAsksForOne() {
		// With activity checking on, starting an intent nothing resolves fails, so the first rate
		// click must take the no-market path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		PopupWindow popup = togglePopup();
		popup.getContentView().findViewById(R.id.img_main_more_rate).performClick();
		// The popup closes even when the store can't be opened.
		assertFalse(popup.isShowing());
		assertEquals("Please install a market", ShadowToast.getTextOfLatestToast());

		Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rallario.speedtest"));
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "com.example.market";
		market.activityInfo.name = "com.example.market.Details";
		// Registering a resolver for this exact market intent lets the second click start it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(rate, market);
		togglePopup().getContentView().findViewById(R.id.img_main_more_rate).performClick();
		assertEquals(rate.getData(), shadowOf(activity).getNextStartedActivity().getData());
		// Both clicks, failed and successful, log the rate event.
		assertEquals(2, ShadowLog.getLogsForTag("FlurryAgent").stream()
				.filter(item -> item.msg.equals("onEvent btn_main_more_rate")).count());
	}
}
