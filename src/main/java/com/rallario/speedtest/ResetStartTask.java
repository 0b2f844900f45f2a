/*
 * Returns the main screen to its ready state after a test stops. The background step is empty, so
 * onPostExecute runs on the UI thread: it hides the controls, sets state 0, stops both gauges and
 * relabels the button START.
 */
package com.rallario.speedtest;

import android.os.AsyncTask;
import android.view.View;

final class ResetStartTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;

    ResetStartTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        activity.controlsLayout.setVisibility(View.GONE);
        activity.uiState.state = 0;
        activity.progressBar.stopTest();
        activity.dashboard.stopTest();
        activity.actionText.setText("START");
    }

}
