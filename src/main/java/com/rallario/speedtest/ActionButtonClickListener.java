/*
 * Routes taps on the main action button by the numeric state in the activity's UiState. State 0
 * checks the cached network flag and starts a test through SpeedTestTask, state 1 stops the
 * running test, and state 2 restarts straight from the result screen. Each start or stop also
 * sends an analytics event and a log line.
 */
package com.rallario.speedtest;

import android.view.View;
import android.widget.Toast;

import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.UiStrings;
import com.flurry.android.FlurryAgent;

final class ActionButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // State 3 matches no branch. UiState sets it when it is built, and it holds until
        // NetworkWaitTask sets 0, so a tap before then only hides the overlay.
        if (activity.uiState.state == 0) {
            if (!SpeedUtils.getCachedValue(activity)) {
                Toast.makeText(activity, UiStrings.networkErrorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            new SpeedTestTask(activity).execute((Void) null);
            FlurryAgent.onEvent(UiStrings.mainTestStartBtn);
            SpeedUtils.logMessage(MainActivity.TAG, UiStrings.mainTestStartBtn);
        } else if (activity.uiState.state == 1) {
            activity.resetUi();
            FlurryAgent.onEvent(UiStrings.mainTestStopBtn);
            SpeedUtils.logMessage(MainActivity.TAG, UiStrings.mainTestStopBtn);
        } else if (activity.uiState.state == 2) {
            activity.historyReady = false;
            activity.speedTester.startTest();
            activity.overlayView.setVisibility(View.GONE);
            activity.controlsLayout.setVisibility(View.GONE);
            activity.introLayout.setVisibility(View.VISIBLE);
            FlurryAgent.onEvent(UiStrings.mainTestStartBtn);
            SpeedUtils.logMessage(MainActivity.TAG, UiStrings.mainTestStartBtn);
        }
        activity.overlayView.setVisibility(View.GONE);
    }

}
