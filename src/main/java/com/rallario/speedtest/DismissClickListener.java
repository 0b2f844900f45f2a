package com.rallario.speedtest;

import android.view.View;

import com.rallario.speedtest.view.ConfirmDialog;

/**
 * Cancel button of the clear-history dialog. Closes the dialog and leaves the history untouched.
 */
final class DismissClickListener implements View.OnClickListener {
    final HistoryActivity activity;
    final ConfirmDialog dialog;

    DismissClickListener(HistoryActivity activity2, ConfirmDialog dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

}
