/*
 * Places its first two children one view-height apart and shows either one by scrolling itself to
 * 0 or to the full height. onInterceptTouchEvent passes vertical moves to checkDrag, which takes
 * the gesture only when the visible page can't scroll further that way. onTouchEvent then follows
 * the finger, and on release it settles to a page with the Scroller, which computeScroll steps
 * frame by frame. onSecondPage changes only on release.
 */
package com.melvebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-size pages stacked vertically (children R.id.first and R.id.second). Dragging up at the bottom of the
 * first page past a threshold shows the second page and calls ShowNextPageNotifier.onDragNext(); dragging down at
 * the top of the second page returns to the first.
 */
public class DragLayout extends ViewGroup {
	/**
	 * Animates the settle after release; onLayout skips its scroll reset while this is running.
	 */
	private final Scroller scroller;
	/**
	 * Vertical travel that must be exceeded before a move can count as a page drag.
	 */
	private final int touchSlop;
	private ShowNextPageNotifier nextPageListener;
	private boolean onSecondPage;
	private boolean dragging;
	private float downX;
	/**
	 * Touch-down point, from which checkDrag measures total travel.
	 */
	private float downY;
	/**
	 * Last Y seen, so that each move scrolls by its own delta.
	 */
	private float lastY;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier listener) {
		nextPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces every child to exactly this view's size, so each page fills the layout.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		// Only the first two children are placed; the second sits one height below the first.
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
		// After a size change, re-pins the scroll to the current page unless a settle is running.
		if (changed && scroller.isFinished()) {
			scrollTo(0, onSecondPage ? h : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		default:
			break;
		}
		// Returning true takes the gesture from the child, and the remaining moves go to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture when no child took the down event, so later moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDrag(ev);
			} else {
				int h = getHeight();
				// Moving the finger down lowers the scroll, which stays between 0 and the height.
				int y = getScrollY() - (int) (ev.getY() - lastY);
				scrollTo(0, Math.max(0, Math.min(h, y)));
			}
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				int h = getHeight();
				// With a height of 1200 the threshold is 200: from the first page, a release past
				// scroll 200 goes to the second; from the second page, one below 1000 goes back.
				int threshold = h / 6;
				boolean toSecond = onSecondPage ? getScrollY() > h - threshold : getScrollY() > threshold;
				smoothTo(toSecond ? h : 0);
				// Fires only on the move from the first page to the second, before onSecondPage is
				// updated.
				if (toSecond && !onSecondPage && nextPageListener != null) {
					nextPageListener.onDragNext();
				}
				onSecondPage = toSecond;
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * A vertical drag becomes a page drag when the page can't scroll further that way.
	 */
	private void checkDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Requires travel beyond the slop, more vertical than horizontal, and exactly two
		// children.
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && getChildCount() == 2) {
			if (!onSecondPage && dy < 0 && !canScroll(getChildAt(0), 1)) {
				dragging = true;
			} else if (onSecondPage && dy > 0 && !canScroll(getChildAt(1), -1)) {
				dragging = true;
			}
			// Resets the delta base so the first drag move doesn't jump by the slop.
			lastY = ev.getY();
		}
	}

	private void smoothTo(int y) {
		// Runs 300 ms from the current offset to the target.
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Whether the page (or any scrolling view in it) can still scroll in that direction (1 down, -1 up).
	 */
	private static boolean canScroll(View view, int direction) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Searches depth first; any visible descendant that can scroll that way blocks the page
		// drag.
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	public interface ShowNextPageNotifier {
		void onDragNext();
	}
}
