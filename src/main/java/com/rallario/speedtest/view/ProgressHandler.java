package com.rallario.speedtest.view;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final PopupProgressBar bar;

	ProgressHandler(final PopupProgressBar progressBar) {
		super();
		this.bar = progressBar;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0) {
			removeMessages(1);
			removeMessages(0);
			removeMessages(2);

			bar.resetProgress();
			bar.resetTarget();
			bar.progressStep = 0;
			bar.invalidate();
			return;
		} else if (msg.what == 2) {
			removeMessages(1);
			removeMessages(0);
			removeMessages(2);
			bar.invalidate();
			if (bar.animationListener != null) {
				int progress = bar.getProgress();
				// The end listener fires only when progress equals max, and it is passed a null
				// animation.
				if (progress == bar.getMax()) {
					bar.animationListener.onAnimationEnd(null);
				}
			}
			return;
		}

		// While paused, no further message is posted, so the loop stays stopped until a new
		// message arrives.
		if (bar.paused) {
			return;
		}

		// A tenth of the gap, with positive steps raised to 10 but never past the target, and
		// negative ones set to 0, so progress only moves forward. A gap of 55 steps by 10, then 5.
		bar.progressStep = (bar.targetProgress - bar.animatedProgress) * 1.0 / 10;
		if (bar.progressStep < 10.0 && bar.progressStep > 0.0f) {
			bar.progressStep = Math.min(10, bar.targetProgress - bar.animatedProgress);
		} else if (bar.progressStep < 0) {
			bar.progressStep = 0;
		}

		bar.animatedProgress += bar.progressStep;
		bar.invalidate();

		Message message = Message.obtain();
		// Finishes within 0.1% of max. For max 1000, that is within 1.
		if (Math.abs(bar.animatedProgress - bar.targetProgress) < 0.001 * bar.getMax()) {
			message.what = 2;
		} else {
			message.what = 1;
		}

		sendMessage(message);
		super.handleMessage(msg);
	}
}
