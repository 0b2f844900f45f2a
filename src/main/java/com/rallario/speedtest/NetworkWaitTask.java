/*
 * Holds the main screen in its loading state until a network connection is reported. The
 * background step starts server selection, then polls the cached network flag every 100 ms. When
 * the flag is true, onPostExecute hides the loading layout, enables and styles the action button,
 * and sets state 0 so taps start a test.
 */
package com.rallario.speedtest;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.rallario.speedtest.partner.SpeedUtils;

final class NetworkWaitTask extends AsyncTask<Void, Void, String> {
    final MainActivity activity;

    NetworkWaitTask(MainActivity activity) {
        this.activity = activity;
    }

    private String waitForConnection() {
        // Prepares a Looper on this worker thread if it has none, before the selector is started
        // from it.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        activity.serverSelector.start();
        while (!SpeedUtils.getCachedValue(activity.getApplicationContext())) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String result) {
        activity.loadingLayout.setAnimation(activity.slideOutAnimation);
        activity.loadingLayout.setVisibility(View.GONE);
        activity.actionText.setEnabled(true);
        activity.actionButton.setEnabled(true);
        activity.actionButton.setBackgroundResource(R.drawable.ic_action);
        activity.actionText.setTextColor(Color.WHITE);
        activity.uiState.state = 0;
        super.onPostExecute(result);
    }

    @Override
    protected final String doInBackground(Void... params) {
        return waitForConnection();
    }

}
