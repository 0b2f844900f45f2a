/*
 * Positive button of the clear-history dialog: it tells the history list adapter that its data was
 * deleted, then closes the dialog that ShowDialogClickListener built.
 */
package com.rallario.speedtest;

import android.view.View;

import com.rallario.speedtest.view.ConfirmDialog;

final class ConfirmDeleteClickListener implements View.OnClickListener {
    final HistoryActivity activity;
    final ConfirmDialog dialog;

    ConfirmDeleteClickListener(HistoryActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.adapter.notifyDataDeleted();
        dialog.dismiss();
    }

}
