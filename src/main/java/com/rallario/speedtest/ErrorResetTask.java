/*
 * Reports a failed or lost network test on the UI thread. The background step does nothing, so
 * onPostExecute runs right away to show a toast and reset the main screen.
 */
package com.rallario.speedtest;

import android.os.AsyncTask;
import android.widget.Toast;

import com.rallario.speedtest.partner.UiStrings;

final class ErrorResetTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;

    ErrorResetTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        Toast.makeText(activity, UiStrings.networkErrorMessage, Toast.LENGTH_SHORT).show();
        activity.resetUi();
    }

}
