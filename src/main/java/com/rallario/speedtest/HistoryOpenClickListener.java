/*
 * Opens the history screen from the main screen after recording an analytics event. The intent
 * names only an action string, so Android resolves it to whichever activity declares that action
 * in an intent filter.
 */
package com.rallario.speedtest;

import android.content.Intent;
import android.view.View;

import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.UiStrings;
import com.flurry.android.FlurryAgent;

final class HistoryOpenClickListener implements View.OnClickListener {
    final MainActivity activity;

    HistoryOpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FlurryAgent.onEvent(UiStrings.mainHistoryBtn);
        SpeedUtils.logMessage(MainActivity.TAG, UiStrings.mainHistoryBtn);
        Intent intent = new Intent("com.rallario.speedtest.history");
        activity.startActivity(intent);
    }

}
