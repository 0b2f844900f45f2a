/*
 * Draws the speed label's gauge image as a Drawable that fits it into the label's value area;
 * alpha and colour filter calls have no effect.
 */
package com.rallario.speedtest.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

final class LabelDrawable extends Drawable {
	final SpeedLabel label;

	LabelDrawable(final SpeedLabel label) {
		super();
		this.label = label;
	}

	@Override
	public final void draw(final Canvas canvas) {
		// Bounds are set again on every draw, so a changed valueArea shows on the next frame.
		label.gauge.setBounds(label.valueArea);
		canvas.save();
		label.gauge.draw(canvas);
		canvas.restore();
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public final void setAlpha(final int i) {
	}

	@Override
	public final void setColorFilter(final ColorFilter cf) {
	}
}
