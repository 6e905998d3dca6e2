// Stand-in for the handmark PullToRefresh library, which no registry serves: a LinearLayout holding a
// label above and below the refreshable view. Dragging down at the top (or up at the bottom, when
// the mode allows) opens the label; letting go past THRESHOLD_DP starts the refresh and calls the
// listener; onRefreshComplete closes it. Called members only.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int THRESHOLD_DP = 60;
	private static final float FRICTION = 2f;

	private Mode mode = Mode.PULL_FROM_START;
	private T refreshableView;
	private TextView headerLabel;
	private TextView footerLabel;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	private int touchSlop;
	private int threshold;
	private float initialX;
	private float initialY;
	private boolean dragging;
	private boolean fromStart;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Only createRefreshableView sees attrs in this stub. It does not read ptrMode or the other
	 * ptr attributes in the layout, so the mode stays PULL_FROM_START until setMode is called. The
	 * handmark library reads ptrMode from the layout.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
		headerLabel = createLabel(context);
		footerLabel = createLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		// The layout's attributes reach the inner view too; it must not share this view's id.
		if (refreshableView.getId() == getId()) {
			refreshableView.setId(View.NO_ID);
		}
		super.addView(headerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.parseColor("#666666"));
		label.setTextSize(14);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** Children from the layout file go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(refreshableView instanceof ViewGroup)) {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the refreshing label and calls the listener, as a pull from the start would. */
	public void setRefreshing(boolean doScroll) {
		// This stub ignores doScroll and shows the label at full height at once. The handmark
		// library uses doScroll to choose whether to scroll the header into view.
		if (!refreshing) {
			startRefreshing(mode != Mode.PULL_FROM_END);
		}
	}

	public void onRefreshComplete() {
		// In this stub the labels close at once. The handmark library scrolls the header or footer
		// back smoothly.
		if (refreshing) {
			refreshing = false;
			hideLabel(headerLabel);
			hideLabel(footerLabel);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			dragging = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkStartDrag(ev);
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
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. an empty list.
			initialX = ev.getX();
			initialY = ev.getY();
			dragging = false;
			return (mode.permitsPullFromStart() && isReadyForPullStart())
					|| (mode.permitsPullFromEnd() && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkStartDrag(ev);
			}
			if (dragging) {
				float distance = fromStart ? ev.getY() - initialY : initialY - ev.getY();
				// This stub grows the label's height instead of scrolling the whole layout as the
				// handmark library does. So the weighted inner view shrinks while the user pulls
				// rather than moving down.
				showPull((int) (Math.max(0, distance) / FRICTION));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				TextView label = fromStart ? headerLabel : footerLabel;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && label.getLayoutParams().height >= threshold) {
					startRefreshing(fromStart);
				} else {
					hideLabel(label);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - initialY;
		float dx = ev.getX() - initialX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
			dragging = true;
			fromStart = true;
		} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			dragging = true;
			fromStart = false;
		}
	}

	private void showPull(int height) {
		TextView label = fromStart ? headerLabel : footerLabel;
		boolean ready = height >= threshold;
		if (fromStart) {
			label.setText(ready ? "松开立即刷新" : "下拉刷新");
		} else {
			label.setText(ready ? "松开立即加载" : "上拉加载更多");
		}
		setLabelHeight(label, height);
	}

	private void startRefreshing(boolean start) {
		refreshing = true;
		TextView label = start ? headerLabel : footerLabel;
		label.setText(start ? "正在刷新..." : "正在加载...");
		setLabelHeight(label, threshold);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (start) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void setLabelHeight(TextView label, int height) {
		label.getLayoutParams().height = height;
		label.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		label.requestLayout();
	}

	private void hideLabel(TextView label) {
		setLabelHeight(label, 0);
	}
}
