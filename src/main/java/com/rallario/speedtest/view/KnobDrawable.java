package com.rallario.speedtest.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws the knob base with the network icon on it. Alpha and color filter are ignored.
 */
final class KnobDrawable extends Drawable {
	final Knob knob;

	KnobDrawable(final Knob knob) {
		super();
		this.knob = knob;
	}

	@Override
	public final void draw(final Canvas canvas) {
		knob.baseIcon.draw(canvas);
		knob.iconDrawable.draw(canvas);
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
