/*
 * Robolectric tests of the history screen that seed records through HistoryDataHelper, open
 * HistoryActivity with the history action intent, and check its list, the clear dialog and
 * swipe-to-delete. Static app state is reset before and after each test, so the database singleton
 * from one test never serves the next. The helpers share the main looper: scrolling and swiping
 * both idle it, so the list can lay out rows, load pages and finish animations before the
 * assertions read the adapter.
 */
package com.rallario.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.speedtest.partner.DatabaseHelper;
import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.history.History;
import com.rallario.speedtest.partner.history.HistoryDataHelper;
import com.rallario.speedtest.view.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Job J7: the history screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
	/**
	 * Implicit action intent; the first test proves it resolves to HistoryActivity, so the other
	 * tests may launch that activity with it directly.
	 */
	private static final Intent OPEN = new Intent("com.rallario.speedtest.history");

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.resetStatics();
	}

	/**
	 * Record i gets "Operator i" and i as its third argument, which the first test shows as the
	 * speed; ids follow insertion order, so the list, newest first, reads n down to 1.
	 */
	private static void save(int count) {
		for (int i = 1; i <= count; i++) {
			HistoryDataHelper.create(RuntimeEnvironment.getApplication(), History.create(1, "Operator " + i, i, 2));
		}
	}

	private static HistoryActivity open() {
		return Robolectric.buildActivity(HistoryActivity.class, OPEN).setup().get();
	}

	private static ListView list(HistoryActivity activity) {
		return activity.findViewById(R.id.lst_history);
	}

	/** The ids the list holds, top to bottom, after scrolling to its end. */
	private static String idsAfterScrolling(ListView list) {
		// Jumping to the last row lets the list load its next page, so the returned ids cover
		// every loaded record; in the swipe test the count read here is 23 although only 20 rows
		// were loaded at first.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.append(((History) list.getAdapter().getItem(i)).getId()).append(' ');
		}
		return ids.toString().trim();
	}

	private static void swipe(ListView list, int position, boolean toLeft) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// ListView keeps children only for visible rows, so the child index is the adapter
		// position minus the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// A left swipe runs from 80% to 10% of the row width and a right swipe the reverse, both
		// at y = 10.
		float from = toLeft ? row.getWidth() * 0.8f : row.getWidth() * 0.1f;
		float to = toLeft ? row.getWidth() * 0.1f : row.getWidth() * 0.8f;
		long down = SystemClock.uptimeMillis();
		// One gesture: down, two moves and up, 100 ms apart, all sharing the same down time as the
		// event stream requires.
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, to, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, to, 10, 0));
		// A simulated second lets the dismiss animation and the deletion that follows it complete
		// before the caller looks at the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void historyButtonOpensTheNewestFirstAndBackCloses() throws Exception {
		save(3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_history).performClick();
		// The button must start the action intent rather than a named class; resolving it through
		// the package manager checks that the manifest maps the action to HistoryActivity.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(OPEN.getAction(), started.getAction());
		ResolveInfo target = main.getPackageManager().resolveActivity(started, 0);
		assertEquals(HistoryActivity.class.getName(), target.activityInfo.name);

		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
		ListView list = list(activity);
		assertEquals("3 2 1", idsAfterScrolling(list));
		// With only three rows all are visible, so child 0 is the newest record, id 3.
		View first = list.getChildAt(0);
		assertEquals(SpeedUtils.formatMbps(3.0), ((TextView) first.findViewById(R.id.history_speed)).getText().toString());
		assertEquals("Operator 3", ((TextView) first.findViewById(R.id.history_operator)).getText().toString());
		assertFalse(((TextView) first.findViewById(R.id.history_date)).getText().toString().isEmpty());

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clearAsksThenCancelKeepsAndDeleteEmpties() throws Exception {
		save(3);
		HistoryActivity activity = open();
		activity.findViewById(R.id.btn_clear).performClick();
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete all records?",
				((TextView) dialog.findViewById(R.id.dialog_confirm_message)).getText().toString());
		// Cancel must close the dialog and leave all three rows in place.
		dialog.findViewById(R.id.dialog_confirm_negative_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, list(activity).getAdapter().getCount());

		activity.findViewById(R.id.btn_clear).performClick();
		dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_confirm_positive_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, list(activity).getAdapter().getCount());
		// Confirming must empty both the adapter and the stored table.
		assertEquals(0, DatabaseHelper.getInstance(activity).getHistoryDao().countOf());
	}

	@Test
	public void swipedRowsLeaveTheListAndTheHistoryPageByPage() throws Exception {
		save(25);
		HistoryActivity activity = open();
		ListView list = list(activity);
		// Only the first page of 20 is loaded from the 25 saved records.
		assertEquals(20, list.getAdapter().getCount());
		// The left swipe removes id 25; the row now at position 0 is id 24, removed by the right
		// swipe, which is why the expected list starts at 23.
		swipe(list, 0, true);
		swipe(list, 0, false);
		String remaining = "23 22 21 20 19 18 17 16 15 14 13 12 11 10 9 8 7 6 5 4 3 2 1";
		assertEquals(remaining, idsAfterScrolling(list));
		// After scrolling, position 20 of the 23 remaining rows holds id 3 (index 0 is 23, so
		// index k is 23 - k).
		swipe(list, 20, true);

		ListView reopened = list(open());
		// A fresh activity reads from the database, so this proves the deletions persisted; the
		// spaces around " 3 " remove only the id 3 token and leave 13 and 23 intact.
		assertEquals(remaining.replace(" 3 ", " "), idsAfterScrolling(reopened));
		// Three deletions, three events, and the one from the right swipe carries direction=right.
		assertEquals(3, ShadowLog.getLogsForTag("FlurryAgent").stream()
				.filter(item -> item.msg.startsWith("onEvent btn_history_deleteOne")).count());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
				.anyMatch(item -> item.msg.equals("onEvent btn_history_deleteOne {direction=right}")));
	}
}
