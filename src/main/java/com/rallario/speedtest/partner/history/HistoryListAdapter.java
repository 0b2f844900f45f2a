/*
 * Backs the history list with records from HistoryDataHelper. The constructor loads the newest 20,
 * onScroll calls loadMore when the last row is visible, and every inflated SwipeLayout row reports
 * swipes back to onSwipe. The items list is the adapter's only state. loadMore appends to it,
 * onSwipe removes one record, and notifyDataDeleted clears it. Each of these calls
 * notifyDataSetChanged so the list redraws.
 */
package com.rallario.speedtest.partner.history;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.speedtest.R;
import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.UiStrings;
import com.rallario.speedtest.view.OnSwipeListener;
import com.rallario.speedtest.view.SwipeLayout;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved results, newest first, a page at a time: the next page is fetched when the list is
 * scrolled to its end. A row swiped away is hidden from the history.
 */
public final class HistoryListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		OnSwipeListener {
	private static final String TAG = HistoryListAdapter.class.getSimpleName();
	private static final int PAGE_SIZE = 20;

	private final Activity activity;
	private final List<History> items = new ArrayList<History>();

	public HistoryListAdapter(Activity activity, ListView listView) {
		this.activity = activity;
		// A null result leaves the list empty instead of failing.
		List<History> latest = HistoryDataHelper.getLatest(activity, PAGE_SIZE);
		if (latest != null) {
			items.addAll(latest);
		}
	}

	/**
	 * Adds the next older page, skipping id ranges whose rows were all hidden.
	 */
	private void loadMore() {
		// The next query starts one below the id of the oldest row shown; an oldest id of 41 gives
		// 40. An empty list gives 0, so the loop is skipped.
		int position = items.isEmpty() ? 0 : items.get(items.size() - 1).getId() - 1;
		// Stops at position 0 or once the list holds as many items as count() reports. Each empty
		// page moves position down by 20 (40, then 20, then 0) until a non-empty page turns up.
		while (position > 0 && items.size() < HistoryDataHelper.count()) {
			List<History> older = HistoryDataHelper.queryByIdAndLength(activity, position, PAGE_SIZE - 1);
			position -= PAGE_SIZE;
			if (older != null && !older.isEmpty()) {
				items.addAll(older);
				notifyDataSetChanged();
				// Only one non-empty page is added per call; the next scroll to the end asks for
				// more.
				return;
			}
		}
	}

	/**
	 * The clear dialog's Delete: removes every record and empties the list.
	 */
	public final void notifyDataDeleted() {
		HistoryDataHelper.deleteAll(activity);
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are the record ids, so each id stays with its record as rows shift.
		return items.get(position).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Only newly inflated rows get the swipe listener; a recycled row keeps the one set when
		// it was inflated.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.history_item, parent, false);
			((SwipeLayout) row).setOnSwipeListener(this);
		}
		History history = items.get(position);
		// The tag is how onSwipe learns which record a row shows. It must be reset on every bind
		// because rows are recycled.
		row.setTag(history);
		((TextView) row.findViewById(R.id.history_date)).setText(DateFormat.format("yyyy-MM-dd kk:mm", history.getCreateDate()));
		((ImageView) row.findViewById(R.id.history_network)).setImageResource(SpeedUtils.getLevelIcon(history.getNetworkType()));
		((TextView) row.findViewById(R.id.history_operator)).setText(history.getNetworkOperator());
		((TextView) row.findViewById(R.id.history_speed)).setText(SpeedUtils.formatMbps(history.getSpeed()));
		return row;
	}

	@Override
	public final void onSwipe(View view, boolean toLeft) {
		History history = (History) view.getTag();
		Map<String, String> params = new HashMap<String, String>();
		params.put("direction", toLeft ? UiStrings.directionLeft : UiStrings.directionRight);
		FlurryAgent.onEvent(UiStrings.historyDeleteOneBtn, params);
		SpeedUtils.logMessage(TAG, UiStrings.historyDeleteOneBtn + ":" + params.get("direction"));
		// The record is only marked hidden in storage, which is why loadMore has to step over
		// hidden id ranges. The tagged object is the same instance held in items, so the remove
		// finds it.
		HistoryDataHelper.fakeDeleteOne(activity, history.getId());
		items.remove(history);
		notifyDataSetChanged();
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback while the last row is visible, not just once. An empty
		// list never triggers loading.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
