package com.rallario.speedtest.partner.traffic;

import android.os.AsyncTask;

import java.util.List;

/**
 * Loads the traffic rows off the main thread; onPostExecute hands them to the adapter.
 */
final class LoadTrafficTask extends AsyncTask {

	final AppTrafficAdapter adapter;

	LoadTrafficTask(AppTrafficAdapter appTrafficAdapter) {
		adapter = appTrafficAdapter;
	}

	protected final Object doInBackground(Object[] params) {
        return AppTrafficInfo.listAppTraffic(adapter.context);
	}

	@Override
    protected final void onPostExecute(Object obj){
		// Set on the main thread and announced, so the list never sees its count change behind its
		// back.
		adapter.items = (List) obj;
		adapter.notifyDataSetChanged();
	}
}
