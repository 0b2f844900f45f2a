/*
 * Loads the dashboard background at the full view size and derives view.scale, which Knob and
 * Needle multiply into their own bitmap sizes.
 */
package com.rallario.speedtest.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rallario.speedtest.R;

final class BackgroundLayer {

	final DashboardView view;
	private Drawable drawable;
	private int normalAlpha;
	private int dimmedAlpha;
	private Rect bounds;

	public BackgroundLayer(final DashboardView view) {
		this.view = view;
		drawable = null;
		normalAlpha = 255;
		dimmedAlpha = 204;

		bounds = new Rect();
		bounds.set(0, 0, view.viewWidth, view.viewHeight);
		drawable = view.context.getResources().getDrawable(
				R.drawable.dashboard_background);
		drawable.setBounds(bounds);
		// The cast requires the resource to be a bitmap drawable.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Set here so that the other layers can read it. For example, a 1080-px-wide view over a
		// 540-px-wide bitmap gives 2.0.
		view.scale = view.viewWidth * 1.0 / bitmap.getWidth();
		setDimmed(false);
	}

	public final void draw(final Canvas canvas) {
		drawable.draw(canvas);
	}

	/**
	 * True selects the dimmed alpha, 204 of 255 (80%).
	 */
	public final void setDimmed(final boolean dimmed) {
		if (dimmed) {
			drawable.setAlpha(dimmedAlpha);
		} else {
			drawable.setAlpha(normalAlpha);
		}
	}
}
