/*
 * Negative button of the clear-history confirmation dialog. Closing the dialog is its only effect,
 * so the history list stays as it was.
 */
package com.rallario.speedtest;

import android.view.View;

import com.rallario.speedtest.view.ConfirmDialog;

final class DismissClickListener implements View.OnClickListener {
    final HistoryActivity activity;
    final ConfirmDialog dialog;

    DismissClickListener(HistoryActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

}
