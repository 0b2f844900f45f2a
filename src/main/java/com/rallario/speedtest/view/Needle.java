/*
 * Loads the needle shadow and pointer images, scales both by view.scale, draws the shadow
 * unrotated, and then draws the pointer turned 180 degrees about the dashboard centre.
 */
package com.rallario.speedtest.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rallario.speedtest.R;

final class Needle {

	final DashboardView view;
	private Rect pointerBounds;
	private Drawable pointer;
	private Drawable shadow;
	private Rect shadowBounds;

	public Needle(final DashboardView view) {
		this.view = view;
		shadow = null;
		pointer = null;

		shadow = view.context.getResources().getDrawable(
				R.drawable.dashboard_needle_shadow);
		Bitmap bitmap = ((BitmapDrawable) shadow).getBitmap();

		int width = (int) (bitmap.getWidth() * view.scale);
		int height = (int) (bitmap.getHeight() * view.scale);
		// Centres the shadow on centerX with its top one eighth of its height above centerY. An
		// 80×400 shadow at a centre of (500, 500) spans (460, 450, 540, 850).
		int y = (int) (height / 8.0);

		int cX = view.centerX;
		int cY = view.centerY;
		shadowBounds = new Rect();
		cX -= width / 2;
		shadowBounds.set(cX, cY - y, cX + width, cY + height - y);
		shadow.setBounds(shadowBounds);
		shadow.setDither(true);

		pointer = view.context.getResources().getDrawable(
				R.drawable.dashboard_needle);
		Bitmap pBitmap = ((BitmapDrawable) pointer).getBitmap();

		int pWidth = (int) (pBitmap.getWidth() * view.scale);
		int pHeight = (int) (pBitmap.getHeight() * view.scale);
		// The pointer is centred on the view's midpoint, not on centerX and centerY, so it matches
		// the rotation pivot only when those are the same point.
		cX = view.viewWidth / 2;
		cY = view.viewHeight / 2;
		pointerBounds = new Rect();
		cX -= pWidth / 2;
		cY -= pHeight / 2;

		pointerBounds.set(cX, cY, cX + pWidth, cY + pHeight);
		pointer.setBounds(pointerBounds);
		pointer.setDither(true);
	}

	public final void draw(final Canvas canvas) {
		shadow.draw(canvas);

		// save and restore confine the rotation to the pointer.
		canvas.save();
		canvas.rotate(180, view.centerX, view.centerY);
		pointer.draw(canvas);
		canvas.restore();
	}

}
