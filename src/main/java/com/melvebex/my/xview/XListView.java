/*
 * Adds a header whose height grows as the user pulls down at the top, and a footer whose bottom
 * margin grows as the user pulls up at the bottom. Both are driven in onTouchEvent by raw finger
 * deltas divided by OFFSET_RADIO. Releasing past a threshold calls startRefresh or startLoadMore,
 * which notify IXListViewListener. The host then calls stopRefresh or stopLoadMore when its work
 * is done. Both sizes settle back through one shared Scroller run in computeScroll. The list
 * listens to its own scrolling and forwards those events to the caller's listener.
 */
package com.melvebex.my.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. The header is always list position 0 (even
 * when pulling is off), so item positions start at 1. The footer loads more on a tap, on a pull up, or (with
 * setAutoLoadEnable) when the list stops at its last row.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Finger movement is divided by this, so a 90px drag moves the header or footer 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Length of the settle animation, in milliseconds.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Display states shared by the header and footer.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private Scroller scroller;
	/**
	 * Which of the header or footer the shared Scroller drives. Whichever reset started last owns
	 * the animation.
	 */
	private boolean scrollingHeader;
	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;

	/**
	 * Its layout-params height is the visible header height. It starts at 0, so the header begins
	 * hidden.
	 */
	private View headerContainer;
	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgressBar;
	private TextView headerHintText;
	private TextView headerHintTime;
	/**
	 * Pulling past this height arms a refresh, and a running refresh holds the header at this
	 * height.
	 */
	private int headerHeight;

	private View footerView;
	private View footerLayout;
	private ProgressBar footerProgressBar;
	private TextView footerHintText;
	/**
	 * Footer margin needed to trigger a load: 50dp in pixels, e.g. 100px at density 2.0.
	 */
	private int pullLoadDelta;
	/**
	 * The footer is added only on the first setAdapter call, just before the adapter is set.
	 */
	private boolean footerAdded;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean autoLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Raw y of the previous touch event, or -1 when no drag is being tracked.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		// The list listens to itself so auto load can react to scroll states. The public
		// setOnScrollListener is overridden to store the caller's listener instead of replacing
		// this one.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout header = new LinearLayout(context);
		headerContainer = inflater.inflate(R.layout.xview_header, header, false);
		// A wrapper LinearLayout holds the header so it can start at height 0 and be resized
		// through its layout params.
		header.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerContent = headerContainer.findViewById(R.id.header_content);
		headerArrow = (ImageView) headerContainer.findViewById(R.id.header_arrow);
		headerProgressBar = (ProgressBar) headerContainer.findViewById(R.id.header_progressbar);
		headerHintText = (TextView) headerContainer.findViewById(R.id.header_hint_text);
		headerHintTime = (TextView) headerContainer.findViewById(R.id.header_hint_time);
		// Taken from layout params, not from measurement, so it is the height declared in the
		// layout.
		headerHeight = headerContent.getLayoutParams().height;
		// The header is not selectable and holds no data. Added here, it is always position 0.
		addHeaderView(header, null, false);

		footerView = inflater.inflate(R.layout.xview_footer, null);
		footerLayout = footerView.findViewById(R.id.footer_layout);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);
		footerHintText = (TextView) footerView.findViewById(R.id.footer_hint_text);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		pullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Only the content is hidden; the header row stays in the list, so positions keep their
		// offset of one.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			// Re-enabling clears any unfinished load so the footer can trigger again.
			loading = false;
			setFooterState(STATE_NORMAL);
			footerLayout.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(STATE_NORMAL);
			headerHintTime.setText(getContext().getString(R.string.xview_header_hint_refresh_time)
					+ new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
			headerHintTime.setVisibility(View.VISIBLE);
			// With refreshing now false, the reset target is 0, so the header collapses.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// No load starts while one is running, during a refresh, or when loading is disabled.
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no preceding down starts tracking from this event, giving a delta of 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only while the first row is showing and either the header is
			// already open or the finger moves down. Moving back up therefore shrinks it again.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Damped growth: 36px down on a closed header gives 20px.
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			} else if (pullLoadEnable && !loading && footerAdded && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// At the last row, moving up gives a negative deltaY, so subtracting it grows the
				// margin: -36px adds 20px.
				setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
				setFooterState(getFooterMargin() > pullLoadDelta ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// Every other action ends the drag. A header taller than its full height starts a
			// refresh, and a footer margin past pullLoadDelta starts a load. Both then animate
			// back.
			lastY = -1;
			if (pullRefreshEnable && !refreshing && getHeaderVisibleHeight() > headerHeight) {
				startRefresh();
			}
			resetHeaderHeight();
			if (getFooterMargin() > pullLoadDelta) {
				startLoadMore();
			}
			resetFooterHeight();
			break;
		}
		// The event always goes on to ListView, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	private int getHeaderVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		// Clamped at 0, so a long upward drag cannot make the height negative.
		params.height = Math.max(0, height);
		headerContainer.setLayoutParams(params);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) footerLayout.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
		params.bottomMargin = Math.max(0, margin);
		footerLayout.setLayoutParams(params);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		int target = refreshing ? headerHeight : 0;
		// Nothing animates when the header is hidden, or during a refresh at or below full height.
		// For example, during a refresh with a 200px header, 300px animates down to 200 and 150px
		// stays put.
		if (height == 0 || (refreshing && height <= headerHeight)) {
			return;
		}
		scrollingHeader = true;
		scroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) {
			scrollingHeader = false;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing. Each frame writes the scroller's current y into the header height
		// or footer margin and posts another frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			if (scrollingHeader) {
				setHeaderVisibleHeight(scroller.getCurrY());
			} else {
				setFooterMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow flips 180 degrees once a release would start a refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			headerHintText.setText(R.string.xview_header_hint_refresh_ready);
		} else if (state == STATE_LOADING) {
			headerHintText.setText(R.string.xview_header_hint_refresh_loading);
		} else {
			headerHintText.setText(R.string.xview_header_hint_refresh_normal);
		}
	}

	private void setFooterState(int state) {
		footerProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			footerHintText.setText(R.string.xview_footer_hint_load_ready);
		} else if (state == STATE_LOADING) {
			footerHintText.setText(R.string.xview_footer_hint_loading);
		} else {
			footerHintText.setText(R.string.xview_footer_hint_load_normal);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// getCount includes the header and footer, so the last position is the footer row. Auto
		// load fires when scrolling stops with the footer showing, and startLoadMore still applies
		// its guards.
		if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
