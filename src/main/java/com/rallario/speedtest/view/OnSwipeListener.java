/*
 * Callback given the swiped view and whether it went to the left.
 */
package com.rallario.speedtest.view;

import android.view.View;

public interface OnSwipeListener {
	public void onSwipe(View view, boolean toLeft);
}
