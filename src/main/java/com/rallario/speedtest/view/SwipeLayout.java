/*
 * A row that follows sideways finger drags by scrolling its content and, on release, either plays
 * a translate animation off to one side or snaps back. onInterceptTouchEvent decides from the
 * press point whether a gesture is sideways enough to take from the children; onTouchEvent then
 * scrolls with each move and judges the release by distance and fling speed. During moves it turns
 * off scrolling in the parent list, and dispatchTouchEvent turns it back on at the end of the
 * gesture. The end of the animation reaches the OnSwipeListener through SwipeAnimationListener.
 */
package com.rallario.speedtest.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.rallario.speedtest.R;
import com.rallario.speedtest.partner.SpeedUtils;

/**
 * 支持左右滑动的容器，放在DoodleListView中使用。
 */
public class SwipeLayout extends LinearLayout {
	private static final String TAG = SwipeLayout.class.getSimpleName();

	/**
	 * The -1 sentinel makes the first instance load all of these shared static settings from
	 * resources; later instances reuse them.
	 */
	private static int flingVelocityThreshold = -1;
	private static int swipeDuration;
	private static int resetDuration;
	private static int maxVelocity;
	private static int edgeSlop;
	private static int slideSpeed;
	private static int touchSlop;
	private static float minScrollDistance;

	private static float verticalSlop;
	private static float horizontalLimit;

	public static float sharedOffset = 0;
	private static LinearInterpolator interpolator = new LinearInterpolator();
	private Context context;
	/**
	 * Multiplies the velocity resources into pixels per second.
	 */
	private float density = this.getResources().getDisplayMetrics().density;

	OnSwipeListener swipeListener = null;

	private float touchDownX = 0.0F;
	private int pendingOffset = 0;
	private int currentX = 0;
	private int lastX = 0;
	private int startX = 0;
	private int currentY = 0;
	private int startY = 0;
	private int swipeDeltaX = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;

	private boolean dragging;
	private float lastTouchY;
	private float touchDownY;
	/**
	 * Cleared on each press in onInterceptTouchEvent and fed moves by both touch methods.
	 */
	private final VelocityTracker velocityTracker;

	public SwipeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		velocityTracker = VelocityTracker.obtain();

		setDrawingCacheEnabled(false);
		setChildrenDrawnWithCacheEnabled(false);
		setChildrenDrawingOrderEnabled(false);

		if (flingVelocityThreshold == -1) {
			Resources resources = context.getResources();
			flingVelocityThreshold = resources
					.getInteger(R.integer.swipe_fling_velocity);
			swipeDuration = resources
					.getInteger(R.integer.swipe_duration);
			resetDuration = resources
					.getInteger(R.integer.swipe_reset_duration);
			maxVelocity = resources
					.getInteger(R.integer.swipe_max_velocity);
			edgeSlop = resources.getInteger(R.integer.swipe_edge_slop);
			slideSpeed = resources.getInteger(R.integer.swipe_slide_speed);
			touchSlop = resources.getInteger(R.integer.swipe_touch_slop);
			minScrollDistance = resources
					.getDimension(R.dimen.swipe_min_scroll_distance);
			verticalSlop = resources
					.getDimension(R.dimen.swipe_vertical_slop);
			horizontalLimit = resources
					.getDimension(R.dimen.swipe_horizontal_limit);
		}
	}

	/**
	 * Builds a linear horizontal translation over duration milliseconds and attaches it to this
	 * view. It reports its end with the given direction; the caller still has to start it.
	 */
	private TranslateAnimation animateSwipe(final float from, final float to,
			final int duration, final boolean toLeft) {

		TranslateAnimation animation = new TranslateAnimation(from, to, 0.0F,
				0.0F);
		setAnimation(animation);
		animation
				.setAnimationListener(new SwipeAnimationListener(this, toLeft));
		animation.setInterpolator(interpolator);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * On finger lift or cancel, list scrolling is turned back on, because ACTION_MOVE in
	 * onTouchEvent turns it off. The parent must be a DoodleListView or the cast throws.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		SpeedUtils.logMessage(TAG, "##### ev.action:" + ev.getAction());
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			((DoodleListView) this.getParent()).setScrollEnabled(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = ev.getY();
			dragging = false;
			velocityTracker.clear();
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			// Resets all three X trackers to the press point, so onTouchEvent's deltas start here
			// even when a child received the press.
			currentX = startX = lastX = (int) touchDownX;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// lastTouchY is -1 after a lift and dragging stays true once set, so the direction is
			// checked only early in a live gesture.
			if (lastTouchY >= 0 && !dragging) {
				float y = ev.getY();
				float x = ev.getX();
				float yDist = Math.abs(y - touchDownY);
				float xDist = Math.abs(x - touchDownX);
				// A move counts as vertical if it is past the slop and more than 1.2 times the
				// sideways distance. With xDist 20, yDist must exceed 24.
				if (yDist > touchSlop && yDist > xDist * 1.2F) {
					// mostly vertical movement: leave it to the list
					lastTouchY = ev.getY();
					return false;
				}
				// mostly sideways past the slop: take the gesture from the child
				dragging = xDist > touchSlop;
			}
			velocityTracker.addMovement(ev);
			lastTouchY = ev.getY();
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			dragging = false;
			lastTouchY = -1;
			break;
		}
		}
		// Returning true takes the rest of the gesture from the children and routes it to
		// onTouchEvent.
		return dragging;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cached for the width and height thresholds used in onTouchEvent.
		viewWidth = getWidth();
		viewHeight = getHeight();
		super.onLayout(changed, l, t, r, b);
	}

	// should always return true
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// The lift is recorded too, so the release velocity includes the last motion.
		velocityTracker.addMovement(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			currentX = (int) ev.getX();
			startX = currentX;
			lastX = startX;
			currentY = (int) ev.getY();
			startY = currentY;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// compute swipe speed
			float maxVelocityPxPerS = maxVelocity * density;
			// Gives pixels per second, capped at maxVelocity converted by density.
			velocityTracker.computeCurrentVelocity(1000, maxVelocityPxPerS);
			float minFlingVelocityPxPerS = flingVelocityThreshold * density;
			float velocityX = velocityTracker.getXVelocity();
			float velocityY = velocityTracker.getYVelocity();
			boolean shouldFinishSwipe = false;

			lastX = currentX;
			currentX = (int) ev.getX();
			swipeDeltaX = Math.abs(startX - currentX);

			// if at least 30% of the way across
			shouldFinishSwipe = (swipeDeltaX > viewWidth * 0.3);

			// if the velocity is above threshold
			shouldFinishSwipe = shouldFinishSwipe
					|| (Math.abs(velocityX) > minFlingVelocityPxPerS && Math
							.abs(velocityX) > Math.abs(velocityY));

			// Finishes when the drag passed 30% of the width, or when the horizontal speed beats
			// both the fling threshold and the vertical speed. On a 1000-px row, 350 px finishes
			// (350 > 300), while 200 px finishes only by fling.
			if (shouldFinishSwipe) {
				TranslateAnimation animation;
				// completes swipe
				if (currentX > startX) {
					// Swiped right: the translation runs from the dragged distance to a full
					// width, and its duration in milliseconds equals the pixels left to travel, so
					// 350 px dragged on 1000 gives 650 ms.
					animation = animateSwipe(swipeDeltaX, viewWidth,
							Math.abs(viewWidth - swipeDeltaX), false);

				} else {
					// The leftward mirror of the case above, reported with toLeft true.
					animation = animateSwipe(-swipeDeltaX, -viewWidth,
							Math.abs(viewWidth - swipeDeltaX), true);
				}

				animation.start();

			}

			// Undoes the drag's scrollBy offset. A finish animation starts at the dragged
			// distance, so the row continues from where the finger left it.
			if (getScrollX() != 0) {
				// reset swipe
				scrollTo(0, 0);
				invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_OUTSIDE: {
			//disable parent scroll
			
			((DoodleListView) this.getParent()).setScrollEnabled(false);

			lastX = currentX;
			currentX = (int) ev.getX();
			currentY = (int) ev.getY();

			// Parent scrolling comes back if the finger has moved more than 70% of the row height
			// vertically, or less than 20% of the row height sideways. On a 100-px row, the list
			// scrolls until 20 px of sideways travel.
			int dy = Math.abs(currentY - startY);
			if (dy > viewHeight * 0.7) {
				((DoodleListView) this.getParent()).setScrollEnabled(true);
			}
			int dx = Math.abs(currentX - startX);
			if (dx < viewHeight * 0.2) {
				((DoodleListView) this.getParent()).setScrollEnabled(true);
			}

			float y = ev.getY();
			float x = ev.getX();
			float swipeDist = x - touchDownX;
			float offSetDist = Math.abs(y - touchDownY);
			// The row follows the finger if it is already dragging, or is within verticalSlop
			// vertically, or is at least horizontalLimit sideways, or has moved at most 1.2 times
			// as far vertically as sideways. In every case the finger must also be at least
			// minScrollDistance from the press.
			if (dragging || offSetDist <= verticalSlop
					|| Math.abs(swipeDist) >= horizontalLimit
					|| offSetDist <= 1.2f * Math.abs(swipeDist)) {
				if (Math.abs(swipeDist) < minScrollDistance) {
					break;
				} else {
					float w = getWidth();
					float r = Math.abs(swipeDist);
					if (r < w) {
						Math.sin(swipeDist / w * Math.PI / 2.0);
					}

					// swipe action
					scrollBy(-(currentX - lastX), 0);
					invalidate();
				}
			}

			break;
		}
		}

		return true;
	}

	/**
	 * The listener is called only when a swipe-out animation ends, not while dragging.
	 */
	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.swipeListener = onSwipeListener;
	}
}
