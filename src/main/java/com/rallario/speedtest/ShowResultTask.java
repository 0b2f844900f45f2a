/*
 * Shows a finished test's result once its history entry exists. The background step polls
 * historyReady every 20 ms until SpeedTestCallbacks.onFinish sets it. onPostExecute then shows the
 * first pager page with lastHistory, labels the button RESTART and sets state 2.
 */
package com.rallario.speedtest;

import android.os.AsyncTask;
import android.view.View;

final class ShowResultTask extends AsyncTask<Void, Void, String> {
    final MainActivity activity;

    ShowResultTask(MainActivity activity) {
        this.activity = activity;
    }

    private String waitForHistory() {
        while (!activity.historyReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected final String doInBackground(Void... params) {
        return waitForHistory();
    }

    @Override
    protected final void onPostExecute(String result) {
        activity.pager.setCurrentItem(0);
        if (activity.lastHistory != null) {
            activity.resultPagerAdapter.showHistory(activity.lastHistory);
        }
        activity.actionText.setText("RESTART");
        activity.uiState.state = 2;
        activity.controlsLayout.setVisibility(View.VISIBLE);
        // Both animations are attached before the views are made visible and are then started
        // explicitly; the slide-in's listener blocks the action button until it ends.
        activity.controlsLayout.setAnimation(activity.slideInAnimation);
        activity.overlayView.setAnimation(activity.fadeAnimation);
        activity.fadeAnimation.start();
        activity.overlayView.setVisibility(View.VISIBLE);
        activity.slideInAnimation.start();
    }

}
