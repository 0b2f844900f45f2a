package com.rallario.speedtest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ProgressBar;

/**
 * The test's progress bar. The bar shows the downloaded share; a percentage label follows it,
 * moved by ProgressHandler. The animation listener hears of the end once the label reaches a
 * full bar.
 */
public class PopupProgressBar extends ProgressBar {
	private static final int MAX = 1000;

	double progressStep = 0;
	int targetProgress = 0;
	double animatedProgress = 0;
	boolean paused = false;
	Animation.AnimationListener animationListener = null;

	private final ProgressHandler handler;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running = false;

	public PopupProgressBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setMax(MAX);
		handler = new ProgressHandler(this);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
		setRunning(false);
	}

	/**
	 * Called from the download thread: stores the value and lets the handler move the label.
	 */
	public final void updateProgress(final int progress) {
		targetProgress = progress;
		setProgress(progress);
		handler.sendEmptyMessage(1);
	}

	final void resetProgress() {
		animatedProgress = 0;
		setProgress(0);
	}

	final void resetTarget() {
		targetProgress = 0;
	}

	public final void startTest() {
		paused = false;
		handler.sendEmptyMessage(0);
	}

	public final void stopTest() {
		paused = true;
		handler.sendEmptyMessage(0);
	}

	public final void setRunning(final boolean running) {
		this.running = running;
		textPaint.setColor(running ? Color.parseColor("#14C9FD") : Color.parseColor("#CFD3D9"));
		invalidate();
	}

	public final void useSmallScreen() {
		textPaint.setTextSize(textPaint.getTextSize() * 0.75f);
	}

	public final void setAnimationListener(final Animation.AnimationListener listener) {
		this.animationListener = listener;
	}

	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (!running) {
			return;
		}
		String text = (int) (animatedProgress * 100 / getMax()) + "%";
		float x = (float) (getWidth() * animatedProgress / getMax()) - textPaint.measureText(text);
		canvas.drawText(text, Math.max(0, x), getHeight() - textPaint.descent(), textPaint);
	}
}
