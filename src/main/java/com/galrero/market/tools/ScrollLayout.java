/*
 * Pages through its children horizontally. onMeasure gives every child the full width of the
 * group, onLayout puts child i at i times that width, and the group's own scroll offset decides
 * which child is visible. A gesture reaches onTouchEvent once onInterceptTouchEvent claims it.
 * onTouchEvent drags with scrollBy and, on release, picks a target page by fling speed or by
 * position. snapToScreen starts a Scroller animation that computeScroll advances frame by frame.
 * curScreen is the state these paths share, and onLayout uses it to realign the pages.
 */
package com.galrero.market.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, each as wide as this view. A sideways drag moves between them and
 * snaps to the nearest page, or to the next one on a fast fling. The page listener gets the
 * index of every page shown.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Fling threshold in pixels per second, because the velocity is computed with units of 1000
	 * ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Index of the page shown or being snapped to; it changes when a snap starts, not when the
	 * animation ends.
	 */
	private int curScreen;
	private int touchSlop;
	/**
	 * lastX is the previous x used for each drag step; downX and downY keep the touch-down point
	 * for the slop test.
	 */
	private float lastX, downX, downY;
	/**
	 * Becomes true on touch-down while a snap is still running, so touching a moving pager grabs
	 * it at once.
	 */
	private boolean dragging;
	private ValueCallback pageListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(ValueCallback listener) {
		pageListener = listener;
	}

	public int getCurScreen() {
		return curScreen;
	}

	/** Shows the page at once, without scrolling to it. */
	public void setToScreen(int whichScreen) {
		// With no children the upper bound is -1, and max then gives index 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Stops a running snap; otherwise computeScroll would keep moving the view away from the
		// page just set.
		scroller.forceFinished(true);
		curScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (pageListener != null) {
			pageListener.onValue(curScreen);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Duration is 2 ms per pixel: with width 480, scrollX 600 and target page 1, delta is -120
		// and the snap takes 240 ms.
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		boolean changed = whichScreen != curScreen;
		curScreen = whichScreen;
		// Unlike setToScreen, the listener is told only when the page really changes.
		if (changed && pageListener != null) {
			pageListener.onValue(curScreen);
		}
		// The redraw calls computeScroll, which starts the animation.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child is forced to exactly the group's width; the height spec is passed through
		// unchanged.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children past the first sit off-screen to the right; only the scroll offset brings
			// one into view.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Realigns only when no snap is running, so a relayout after a width change keeps the same
		// page without cutting an animation short.
		if (scroller.isFinished()) {
			scrollTo(curScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame; the loop ends when computeScrollOffset returns false.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Claims the gesture only when the horizontal distance from the down point passes the
			// touch slop and the vertical distance. For example, dx 20 with dy 30 is left to the
			// child.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				// Restarting from here keeps the first drag step from jumping by the slop
				// distance.
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward later pages; the
			// fraction is dropped and the drag is not bounded at either end.
			int deltaX = (int) (lastX - x);
			lastX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A rightward fling goes back one page; on the first page it falls through to the
			// nearest-page rule.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else {
				int width = getWidth();
				// Rounds to the nearest page: with width 480, scrollX 700 gives 940/480 = 1 and
				// scrollX 730 gives 970/480 = 2; snapToScreen clamps results past either end.
				snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : 0);
			}
			// Released after every gesture; the next touch obtains a new tracker.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
