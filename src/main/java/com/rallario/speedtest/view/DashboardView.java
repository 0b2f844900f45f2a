package com.rallario.speedtest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speed dial: background, needle, network knob and speed label. The parts are built once the
 * view's size is known; the needle is turned by currentValue, in degrees.
 */
public class DashboardView extends View {
	/**
	 * The needle turns from startValue at 0 Mbps through SWEEP degrees to MAX_SPEED.
	 */
	private static final double MAX_SPEED = 30.0;
	private static final float SWEEP = 240.0f;

	Context context;
	int viewWidth;
	int viewHeight;
	int centerX;
	int centerY;
	double scale = 1.0;
	double speed = 0;
	float startValue = 60.0f;
	float currentValue = startValue;
	float targetValue = startValue;
	float step = 0;

	private final AnimationHandler handler;
	private BackgroundLayer background;
	private Needle needle;
	private Knob knob;
	private SpeedLabel label;
	private boolean running = false;

	public DashboardView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		handler = new AnimationHandler(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		centerX = w / 2;
		centerY = h / 2;
		// BackgroundLayer comes first: it sets scale, which the others read.
		background = new BackgroundLayer(this);
		needle = new Needle(this);
		knob = new Knob(this);
		label = new SpeedLabel(this);
		setRunning(running);
	}

	/**
	 * Called from the download thread: stores the value and lets the handler move the needle.
	 */
	public final void setSpeed(final double speed) {
		this.speed = speed;
		targetValue = startValue + (float) (Math.min(speed, MAX_SPEED) / MAX_SPEED * SWEEP);
		handler.sendEmptyMessage(1);
	}

	public final void startTest() {
		if (knob != null) {
			knob.updateIcon();
		}
		stopTest();
	}

	public final void stopTest() {
		targetValue = startValue;
		handler.sendEmptyMessage(0);
	}

	public final void setRunning(final boolean running) {
		this.running = running;
		if (label != null) {
			label.setActive(running);
			background.setDimmed(running);
		}
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (background == null) {
			return;
		}
		background.draw(canvas);
		canvas.save();
		canvas.rotate(currentValue, centerX, centerY);
		needle.draw(canvas);
		canvas.restore();
		knob.draw(canvas);
		label.draw(canvas);
	}
}
