package com.rallario.speedtest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar of the results page with its value written on it.
 */
public class DoodleProgressBar extends ProgressBar {
	private ProgressText progressText = null;

	public DoodleProgressBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setProgressText(final String text) {
		progressText = new ProgressText(this, text);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (progressText != null) {
			// Left-aligned, centered vertically on the bar.
			float y = (getHeight() + progressText.getBounds().height()) / 2.0f;
			progressText.drawText(canvas, getPaddingLeft() + 4, y);
		}
	}
}
