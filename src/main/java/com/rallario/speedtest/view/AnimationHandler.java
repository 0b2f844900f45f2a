/*
 * Moves the dashboard value toward view.targetValue on this handler's thread, one step per
 * message, and redraws the view after each step.
 */
package com.rallario.speedtest.view;

import android.os.Handler;
import android.os.Message;

final class AnimationHandler extends Handler {

	final DashboardView view;

	AnimationHandler(final DashboardView view) {
		super();
		this.view = view;
	}

	// message 0: reset, 1: next animation step, 2: show final state
	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 2) {
			removeMessages(1);
			removeMessages(0);
			removeMessages(2);
			view.invalidate();
			return;
		} else if (msg.what == 0) {
			removeMessages(1);
			removeMessages(0);
			removeMessages(2);
			view.speed = 0;
			view.currentValue = view.startValue;
			view.invalidate();
			return;
		}

		//compute step length
		view.step = (view.targetValue - view.currentValue) / 10.0f;

		view.currentValue += view.step;

		view.invalidate();

		//schedule the next animation step
		Message message = Message.obtain();
		// Each step covers a tenth of the remaining gap, so from 0 toward 50 the value goes 5,
		// 9.5, 14.05 and so on. Once it is within 0.01 of the target, message 2 ends the chain.
		if (Math.abs(view.currentValue - view.targetValue) < 0.01) {
			message.what = 2;
		} else {
			message.what = 1;
		}

		this.sendMessage(message);
		super.handleMessage(msg);
	}
}
