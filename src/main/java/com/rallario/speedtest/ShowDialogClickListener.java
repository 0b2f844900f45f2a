/*
 * Opens the clear-history confirmation from the history screen after logging an analytics event.
 */
package com.rallario.speedtest;

import android.view.View;

import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.UiStrings;
import com.rallario.speedtest.view.ConfirmDialog;
import com.flurry.android.FlurryAgent;

final class ShowDialogClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    ShowDialogClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FlurryAgent.onEvent(UiStrings.historyClearBtn);
        SpeedUtils.logMessage(HistoryActivity.TAG, UiStrings.historyClearBtn);
        // A new dialog is built on each tap, and both button listeners receive this same instance
        // so that either one can dismiss it. Only the positive listener also tells the adapter
        // that all entries are deleted.
        ConfirmDialog dialog = ConfirmDialog.create(activity);
        DismissClickListener dismissListener = new DismissClickListener(activity, dialog);
        ConfirmDeleteClickListener confirmListener = new ConfirmDeleteClickListener(activity, dialog);
        dialog.setNegativeListener(dismissListener);
        dialog.setPositiveListener(confirmListener);
        dialog.setMessage(UiStrings.deleteAllPrompt);
        dialog.show();
    }

}
