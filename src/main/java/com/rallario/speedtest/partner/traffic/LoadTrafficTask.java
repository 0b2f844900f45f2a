package com.rallario.speedtest.partner.traffic;

import android.os.AsyncTask;

/**
 * Fills the adapter's items off the main thread. onPostExecute does nothing with the result.
 */
final class LoadTrafficTask extends AsyncTask {

	final AppTrafficAdapter adapter;

	private LoadTrafficTask(AppTrafficAdapter appTrafficAdapter) {
		adapter = appTrafficAdapter;
	}

	LoadTrafficTask(AppTrafficAdapter appTrafficAdapter, byte ignored) {
		this(appTrafficAdapter);
	}

	protected final Object doInBackground(Object[] params) {
		// The list is written directly into the adapter field.
		adapter.items = AppTrafficInfo.listAppTraffic(adapter.context);
        return null;
	}

	@Override
    protected final void onPostExecute(Object obj){
	}
}
