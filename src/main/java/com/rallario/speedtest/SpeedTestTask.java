/*
 * Starts a speed test once server selection has left stage 1. The background step spins until the
 * selector's stage changes, then copies its download URL into SpeedUtils.downloadUrl.
 * onPostExecute starts the test manager and shows the intro layout with the overlay and controls
 * hidden.
 */
package com.rallario.speedtest;

import android.os.AsyncTask;
import android.view.View;

import com.rallario.speedtest.partner.SpeedUtils;

final class SpeedTestTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;

    SpeedTestTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        while (activity.serverSelector.getStage() == 1) {
        }
        SpeedUtils.downloadUrl = activity.serverSelector.getDownloadUrl();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        activity.historyReady = false;
        activity.speedTester.startTest();
        activity.overlayView.setVisibility(View.GONE);
        activity.controlsLayout.setVisibility(View.GONE);
        activity.introLayout.setVisibility(View.VISIBLE);
    }

}
