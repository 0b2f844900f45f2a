/*
 * Forwards the end of a swipe-out animation to the layout's swipe listener, if one is set, passing
 * the layout and the direction fixed at construction.
 */
package com.rallario.speedtest.view;

import android.view.animation.Animation;

final class SwipeAnimationListener implements Animation.AnimationListener {
	final SwipeLayout layout;
	final boolean toLeft;

	SwipeAnimationListener(final SwipeLayout layout, final boolean toLeft) {
		this.layout = layout;
		this.toLeft = toLeft;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		if (layout.swipeListener != null) {
			layout.swipeListener.onSwipe(layout, toLeft);
		}
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
