/*
 * Shows saved speed-test results in a list screen with no title bar. The list adapter also serves
 * as the list's scroll listener. The back button finishes the activity, and the clear button opens
 * a confirmation dialog whose positive button deletes all entries through this same adapter.
 */
package com.rallario.speedtest;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.rallario.speedtest.partner.history.HistoryListAdapter;

public class HistoryActivity extends Activity {
	static final String TAG = HistoryActivity.class.getSimpleName();

	private FrameLayout backButton;

	private FrameLayout clearButton;

	private ListView historyList;

	/**
	 * Package-visible so that ConfirmDeleteClickListener can tell the adapter the data was
	 * deleted.
	 */
	HistoryListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		backButton = (FrameLayout) this.findViewById(R.id.btn_back);
		historyList = (ListView) this.findViewById(R.id.lst_history);
		clearButton = (FrameLayout) this.findViewById(R.id.btn_clear);
		backButton.setOnClickListener(new FinishClickListener(this));
		adapter = new HistoryListAdapter(this, historyList);
		historyList.setAdapter(adapter);
		historyList.setVerticalScrollBarEnabled(true);
		historyList.setOnScrollListener(adapter);
		clearButton.setOnClickListener(new ShowDialogClickListener(this));
	}

}
