/*
 * Measures a fixed string once with a white, 15-pixel, default-typeface paint, then draws it at
 * whatever baseline point the caller gives.
 */
package com.rallario.speedtest.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

final class ProgressText {

	final DoodleProgressBar bar;
	private Rect bounds;
	private Paint paint;
	private String text;
	private int textSize;

	public ProgressText(final DoodleProgressBar bar, final String text) {
		this.bar = bar;
		this.text = text;

		bounds = new Rect();
		paint = new Paint();
		textSize = 15;
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT);
		paint.getTextBounds(this.text, 0, this.text.length(), bounds);
	}

	/**
	 * Returns the rectangle measured in the constructor, so callers can lay out around the text
	 * before it is drawn.
	 */
	public final Rect getBounds() {
		return bounds;
	}

	public final void drawText(final Canvas canvas, final float cX,
			final float cY) {
		canvas.save();
		canvas.drawText(text, cX, cY, paint);
		canvas.restore();
	}
}
