/*
 * A ListView whose own scrolling can be switched off. While disabled it intercepts no touches, so
 * a swiped child row keeps the gesture, and it swallows move events that reach it directly.
 */
package com.rallario.speedtest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose scrolling SwipeLayout rows switch off while one of them is dragged sideways.
 */
public class DoodleListView extends ListView {
	private boolean scrollEnabled = true;

	public DoodleListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnabled(final boolean enabled) {
		this.scrollEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Returning false leaves the gesture with the touched child.
		return scrollEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// Only ACTION_MOVE is swallowed; down and up still reach ListView, so taps keep working.
		if (!scrollEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
