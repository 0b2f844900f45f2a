/*
 * Draws the speed readout below the dashboard centre: the gauge image in a value area, view.speed
 * rounded to two decimals and centred in it, and a "Mbps" caption above it. All sizes derive from
 * view.viewWidth. setActive switches the number between a muted colour and a bright colour.
 */
package com.rallario.speedtest.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.rallario.speedtest.R;

final class SpeedLabel {

	final DashboardView view;
	private Rect valueBounds;
	private Paint valuePaint;
	private Drawable labelDrawable;
	Rect valueArea;
	Drawable gauge;
	private String normalColor;
	private String activeColor;
	private Paint unitPaint;
	private Rect unitBounds;

	public SpeedLabel(final DashboardView view) {
		this.view = view;
		this.gauge = null;
		labelDrawable = null;

		normalColor = "#3C526D";
		activeColor = "#14C9FD";

		unitBounds = new Rect();
		unitPaint = new Paint();
		unitPaint.setColor(Color.parseColor("#CFD3D9"));
		unitPaint.setTextSize(view.viewWidth / 14);
		unitPaint.setTypeface(Typeface.DEFAULT_BOLD);
		gauge = view.context.getResources().getDrawable(R.drawable.dashboard_label);

		// The value area is half the view width wide and a sixth of it tall, with its top 0.3
		// widths below centerY. Width 600 and centre (300, 300) give (150, 480, 450, 580).
		int w = view.viewWidth / 2;
		int h = view.viewWidth / 6;
		int dY = (int) (view.viewWidth * 0.3);

		valueArea = new Rect();
		int cX = view.centerX;
		int cY = view.centerY;
		cX -= w / 2;
		cY = cY + dY;
		valueArea.set(cX, cY, cX + w, cY + h);
		labelDrawable = new LabelDrawable(this);
		valueBounds = new Rect();

		valuePaint = new Paint();
		valuePaint.setTextSize(view.viewWidth / 7);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		setActive(false);
	}

	public final void draw(final Canvas canvas) {
		labelDrawable.draw(canvas);
		// draw text.
		view.speed = Math.round(view.speed * 100.0) * 1.0 / 100.0;
		String text = "" + view.speed;
		Rect r = valueBounds;
		valuePaint.getTextBounds(text, 0, text.length(), r);
		int cX = valueArea.left + valueArea.width() / 2;
		int cY = valueArea.top + valueArea.height() / 2;
		// Moves the baseline half the text width left and half its height down so that the number
		// sits centred in the area.
		cX -= r.width() / 2;
		cY += r.height() / 2;

		canvas.save();
		canvas.drawText(text, cX, cY, valuePaint);
		canvas.restore();

		String unit = "Mbps";
		Rect unitRect = unitBounds;
		unitPaint.getTextBounds(unit, 0, unit.length(), unitRect);

		int unitX = valueArea.left + valueArea.width() / 2;
		// The caption is centred half an area height above the area's top edge, about one box
		// height above the value.
		int unitY = valueArea.top - valueArea.height() / 2;
		unitX -= unitRect.width() / 2;
		unitY += unitRect.height() / 2;

		canvas.save();
		canvas.drawText(unit, unitX, unitY, unitPaint);
		canvas.restore();
	}

	public final void setActive(final boolean active) {
		if (!active) {
			valuePaint.setColor(Color.parseColor(normalColor));
		} else {
			valuePaint.setColor(Color.parseColor(activeColor));
		}
	}
}
