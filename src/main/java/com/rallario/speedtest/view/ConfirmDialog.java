/*
 * Shows a confirmation dialog built from the dialog_confirm layout in the ConfirmDialog style,
 * with chained setters for the message text and for the positive and negative button listeners.
 * The constructor is private, so instances come only from create. create inflates the content view
 * that each setter searches, so the setters work only on a dialog it returned.
 */
package com.rallario.speedtest.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallario.speedtest.R;

public final class ConfirmDialog extends Dialog {

	private int layoutId;
	private View contentView;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	private Context context;

	private ConfirmDialog(final Context context) {
		super(context, R.style.ConfirmDialog);
		this.context = context;
	}

	public static ConfirmDialog create(final Context context) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.layoutId = R.layout.dialog_confirm;
		LayoutInflater inflater = (LayoutInflater) dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout size comes from addContentView below: full width,
		// with height wrapping the content.
		dialog.contentView = inflater.inflate(dialog.layoutId, null);
		dialog.addContentView(dialog.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	public final ConfirmDialog setPositiveListener(final View.OnClickListener listener) {
		this.positiveListener = listener;
		// The listener is set on the button view itself, so closing the dialog on click is left to
		// the listener.
		contentView.findViewById(R.id.dialog_confirm_positive_button).setOnClickListener(listener);
		return this;
	}

	public final ConfirmDialog setMessage(final String message) {
		TextView messageText = (TextView) contentView.findViewById(R.id.dialog_confirm_message);
		messageText.setText(message);
		return this;
	}

	public final ConfirmDialog setNegativeListener(final View.OnClickListener listener) {
		this.negativeListener = listener;
		contentView.findViewById(R.id.dialog_confirm_negative_button).setOnClickListener(listener);
		return this;
	}

}
