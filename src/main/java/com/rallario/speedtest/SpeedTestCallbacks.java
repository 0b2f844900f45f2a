/*
 * Turns the speed test manager's events into main-screen updates. Start sets state 1 and starts
 * the dashboard and progress bar, and progress feeds them the clamped speed and bar position.
 * Finish stores a History entry and raises historyReady for ShowResultTask. Stop, error and
 * network loss each post a task that resets the screen on the UI thread.
 */
package com.rallario.speedtest;

import android.view.View;

import com.rallario.speedtest.config.AppConfig;
import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.history.History;
import com.rallario.speedtest.partner.history.HistoryDataHelper;
import com.rallario.speedtest.partner.speedtest.SpeedListener;

final class SpeedTestCallbacks implements SpeedListener {
    final MainActivity activity;

    SpeedTestCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError() {
        new ErrorResetTask(activity).execute((Void) null);
    }

    @Override
    public final void onFinish() {
        // The speed is read twice from the manager: clamped for the stored value and raw for the
        // assessment level.
        History history = History.create(AppConfig.getNetworkType(activity), AppConfig.getNetworkName(activity), SpeedUtils.clampSpeed(
                activity, activity.speedTester.getSpeed()),
                SpeedUtils.getAssessmentLevel(activity.speedTester.getSpeed()));
        HistoryDataHelper.create(activity, history);
        // lastHistory is assigned before historyReady, so the polling ShowResultTask finds the new
        // entry as soon as it sees the flag.
        activity.lastHistory = history;
        activity.historyReady = true;
    }

    @Override
    public final void onNetworkLost() {
        new ErrorResetTask(activity).execute((Void) null);
    }

    @Override
    public final void onProgress(double speedInBps, double progressPercent) {
        double clampedSpeed = SpeedUtils.clampSpeed(activity, speedInBps);
        // The bar position scales the maximum by progressPercent and truncates. For example, a max
        // of 100 and 0.437 gives 43.
        int maxBarProgress = (int) (activity.progressBar.getMax() * progressPercent);
        activity.dashboard.setSpeed(clampedSpeed);
        activity.progressBar.updateProgress(maxBarProgress);
    }

    @Override
    public final void onStart() {
        activity.controlsLayout.setVisibility(View.GONE);
        activity.uiState.state = 1;
        activity.dashboard.startTest();
        activity.progressBar.startTest();
        activity.actionText.setText("STOP");
        activity.progressBar.setRunning(true);
        activity.dashboard.setRunning(true);
    }

    @Override
    public final void onStop() {
        new ResetStartTask(activity).execute((Void) null);
    }

}
