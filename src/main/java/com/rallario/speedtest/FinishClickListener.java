/*
 * Back button handler for the history screen; finishing the activity returns to the screen that
 * opened it.
 */
package com.rallario.speedtest;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    FinishClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
