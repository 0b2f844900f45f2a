/*
 * Places the knob base image and a level icon centred on it, both scaled by view.scale and
 * positioned relative to the dashboard centre. Drawing is delegated to a KnobDrawable built over
 * this object. The icon is chosen from the stored level through AppConfig.getLevel and
 * SpeedUtils.getLevelIcon.
 */
package com.rallario.speedtest.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rallario.speedtest.R;
import com.rallario.speedtest.config.AppConfig;
import com.rallario.speedtest.partner.SpeedUtils;

final class Knob {

	final DashboardView view;
	private Drawable overlay;
	Drawable baseIcon;
	Drawable iconDrawable;
	private Rect baseBounds;
	private Rect iconBounds;

	public Knob(final DashboardView view) {
		this.view = view;
		overlay = null;
		baseIcon = null;
		iconDrawable = null;
		baseIcon = view.context.getResources().getDrawable(
				R.drawable.dashboard_knob);
		iconDrawable = view.context.getResources()
				.getDrawable(
						SpeedUtils.getLevelIcon(AppConfig.getLevel(view.context)));

		baseBounds = new Rect();
		iconBounds = new Rect();

		Bitmap bitmap = ((BitmapDrawable) baseIcon).getBitmap();
		int w = (int) (bitmap.getWidth() * view.scale);
		int h = (int) (bitmap.getHeight() * view.scale);
		// The base's left edge sits 0.8 scaled widths right of centerX, and its top sits 1.2
		// widths above centerY. With w = 100 and a centre of (500, 500), that gives left 580 and
		// top 380.
		int x = (int) (w * 0.80);
		x += view.centerX;
		int y = view.centerY - (int) (w * 0.80 * 1.5);
		baseBounds.set(x, y, x + w, y + h);
		baseIcon.setBounds(baseBounds);

		Bitmap iconBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
		int iW = (int) (iconBitmap.getWidth() * view.scale);
		int iH = (int) (iconBitmap.getHeight() * view.scale);
		// Centres the icon on the base. A base of (580, 380, 680, 480) with a 40×40 icon gives
		// (610, 410, 650, 450).
		int iX = baseBounds.left + (baseBounds.width() / 2);
		int iY = baseBounds.top + (baseBounds.height() / 2);
		iX = iX - iW / 2;
		iY = iY - iH / 2;

		iconBounds.set(iX, iY, iX + iW, iY + iH);
		iconDrawable.setBounds(iconBounds);
		overlay = new KnobDrawable(this);
	}

	/**
	 * Only the icon is reloaded. baseBounds stay as they are, so an icon of a different size still
	 * lands on the same centre.
	 */
	public final void updateIcon() {
		iconDrawable = view.context.getResources()
				.getDrawable(
						SpeedUtils.getLevelIcon(AppConfig.getLevel(view.context)));
		Bitmap iconBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
		int iW = (int) (iconBitmap.getWidth() * view.scale);
		int iH = (int) (iconBitmap.getHeight() * view.scale);
		int iX = baseBounds.left + (baseBounds.width() / 2);
		int iY = baseBounds.top + (baseBounds.height() / 2);
		iX = iX - iW / 2;
		iY = iY - iH / 2;

		iconBounds.set(iX, iY, iX + iW, iY + iH);
		iconDrawable.setBounds(iconBounds);
	}

	public final void draw(final Canvas canvas) {
		overlay.draw(canvas);
	}

}
