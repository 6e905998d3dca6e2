/*
 * Wraps each row from the caller's adapter in a MenuLayout, which places the menu to the right of
 * the content and scrolls sideways by offset to reveal it. Touch handling is a small state
 * machine. The down event records the start point and may close an open menu. The first move past
 * the touch slop decides between a vertical scroll and a horizontal swipe. During a swipe
 * onTouchEvent drags the row, and on release the row snaps fully open or shut. openLayout tracks
 * the open row, and MenuAdapter closes and resets recycled rows before binding them.
 */
package com.melvebex.my.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows reveal the menu made by the SwipeMenuCreator when swiped to the left. Each row is
 * wrapped in a layout holding the adapter's view and the menu to its right. A tap on a menu item calls
 * OnMenuItemClickListener with the adapter position; the menu closes unless the listener returns true. A tap
 * elsewhere closes an open menu.
 */
public class SwipeMenuListView extends ListView {
	/**
	 * NONE means the gesture is not yet classified. SWIPING means a horizontal drag owns it, and
	 * SCROLLING means a vertical drag is left to the ListView. CLOSING means the down event closed
	 * a menu and the rest of the gesture is swallowed.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_SWIPING = 1;
	private static final int STATE_SCROLLING = 2;
	private static final int STATE_CLOSING = 3;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	/**
	 * Distance in pixels a finger must move before the gesture counts as a scroll or a swipe.
	 */
	private final int touchSlop;
	private int touchState;
	private float downX;
	private float downY;
	/**
	 * The row's offset when the swipe began, so dragging a half-open row continues from where it
	 * was.
	 */
	private int startOffset;
	/**
	 * The row under the current down event. It is null when the touch misses every row or lands on
	 * a view that is not a MenuLayout.
	 */
	private MenuLayout touchLayout;
	private MenuLayout openLayout;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		onSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every non-null adapter is wrapped so that each row comes back as a MenuLayout.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
			// Taking the gesture on a closing tap keeps the tapped child from also treating it as
			// a click.
			return intercept || touchState == STATE_CLOSING;
		}
		// Moves reach this method first while a child is handling the touch, so the gesture is
		// classified here too. Returning true once SWIPING hands the rest of the gesture to
		// onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && touchState == STATE_NONE) {
			checkSwipe(ev);
		}
		return intercept || touchState == STATE_SWIPING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (touchState == STATE_NONE) {
				checkSwipe(ev);
			}
			if (touchState == STATE_SWIPING) {
				// Dragging left raises the offset. For example, a swipe from offset 0 that moves
				// from x=400 to 340 gives setOffset(60), which setOffset clamps to between 0 and
				// the menu width.
				touchLayout.setOffset(startOffset + (int) (downX - ev.getX()));
				return true;
			}
			if (touchState == STATE_CLOSING) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The state is reset before handling, so the next gesture starts from NONE even after
			// the early returns below.
			int state = touchState;
			touchState = STATE_NONE;
			if (state == STATE_SWIPING) {
				// The row opens only on a real lift past half the menu width. With a 180px menu,
				// an offset of 100 opens and 80 closes; a cancel always closes.
				boolean open = ev.getAction() == MotionEvent.ACTION_UP
						&& touchLayout.offset > touchLayout.menuView.getMeasuredWidth() / 2;
				// Integer.MAX_VALUE is clamped by setOffset to the full menu width.
				touchLayout.setOffset(open ? Integer.MAX_VALUE : 0);
				openLayout = open ? touchLayout : null;
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeEnd(open ? touchLayout.position : -1);
				}
				return true;
			}
			if (state == STATE_CLOSING) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		touchState = STATE_NONE;
		int position = pointToPosition((int) downX, (int) downY);
		// The adapter position minus the first visible position gives the child index.
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		touchLayout = child instanceof MenuLayout ? (MenuLayout) child : null;
		// The open menu closes when the touch lands on another row, or on the open row's content
		// left of its visible menu. For example, a 1080px row open by 180 closes for any x below
		// 900. A touch on the menu itself falls through so its buttons can take the click.
		if (openLayout != null && (openLayout != touchLayout || downX < openLayout.getWidth() - openLayout.offset)) {
			closeOpenMenu();
			touchState = STATE_CLOSING;
		}
	}

	private void checkSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Vertical motion is checked first. Since checkSwipe runs only in NONE, a gesture that
		// becomes a scroll stays one.
		if (Math.abs(dy) > touchSlop) {
			touchState = STATE_SCROLLING;
		} else if (touchLayout != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
				&& (dx < 0 || touchLayout.offset > 0)) {
			// A swipe needs a row, a mostly horizontal move past the slop, and either a leftward
			// move or a row already partly open. A rightward drag on a closed row therefore starts
			// nothing.
			touchState = STATE_SWIPING;
			startOffset = touchLayout.offset;
			// A synthetic cancel makes the ListView drop its own press and scroll tracking for
			// this gesture before the row starts moving.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeStart(touchLayout.position);
			}
		}
	}

	/**
	 * onSwipeEnd(-1) is sent only when a menu was actually open.
	 */
	private void closeOpenMenu() {
		if (openLayout != null) {
			openLayout.setOffset(0);
			openLayout = null;
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeEnd(-1);
			}
		}
	}

	/**
	 * One row: the adapter's view, and the menu laid out to its right, shown by scrolling the row.
	 */
	private class MenuLayout extends ViewGroup {
		final LinearLayout menuView;
		/**
		 * The adapter position from the last bind, read when a button is clicked, so it reports
		 * the row's current item.
		 */
		int position;
		/**
		 * Horizontal scroll in pixels: 0 when closed, and the menu width when fully open.
		 */
		int offset;

		MenuLayout(Context context, View content, final SwipeMenu menu) {
			super(context);
			addView(content);
			menuView = new LinearLayout(context);
			addView(menuView);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				// The loop index is copied to a final local so each button's click handler reports
				// its own item index.
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView itemView = new ImageView(context);
				itemView.setBackground(item.getBackground());
				itemView.setImageDrawable(item.getIcon());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = onMenuItemClickListener != null
								&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
						// The menu is closed only when this row is the open one, so a click here
						// never closes another row's menu.
						if (!keepOpen && openLayout == MenuLayout.this) {
							closeOpenMenu();
						}
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}

		void setContent(View content) {
			// The wrapped adapter may return a new view instead of the recycled one. Only then is
			// child 0 replaced, which keeps the menu at index 1.
			if (getChildAt(0) != content) {
				removeViewAt(0);
				addView(content, 0);
			}
		}

		void setOffset(int value) {
			// The offset is clamped to the measured menu width, so before the first measure every
			// offset becomes 0.
			offset = Math.max(0, Math.min(menuView.getMeasuredWidth(), value));
			scrollTo(offset, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			View content = getChildAt(0);
			ViewGroup.LayoutParams params = content.getLayoutParams();
			// Content with a fixed height in its layout params is measured at exactly that height.
			// Wrap or match content is measured unbounded, so the row takes the content's natural
			// height.
			int heightSpec = params != null && params.height >= 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			int menuWidth = 0;
			for (int i = 0; i < menuView.getChildCount(); i++) {
				// The menu width is the sum of the button widths; two 90px buttons give 180. The
				// menu is then forced to the content's height.
				menuWidth += menuView.getChildAt(i).getLayoutParams().width;
			}
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// The row's own width leaves out the menu, which stays off-screen until the row is
			// scrolled.
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			getChildAt(0).layout(0, 0, width, b - t);
			// The menu starts at x equal to the row width, so scrollTo(offset) slides it in from
			// the right.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
		}
	}

	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout;
			// Only MenuLayouts are reused. Any other convertView is ignored and a new row with a
			// new menu is built.
			if (convertView instanceof MenuLayout) {
				layout = (MenuLayout) convertView;
				if (layout == openLayout) {
					// A recycled open row is closed first, so openLayout never points at a row
					// that now shows another item.
					closeOpenMenu();
				}
				layout.setOffset(0);
				// The old content view is passed to the wrapped adapter as its own convertView.
				layout.setContent(adapter.getView(position, layout.getChildAt(0), parent));
			} else {
				// The creator runs once, when a row is first built, and a recycled row keeps that
				// menu.
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				layout = new MenuLayout(getContext(), adapter.getView(position, null, parent), menu);
			}
			// Set on every bind, so clicks and swipe callbacks report the item the row now shows.
			layout.position = position;
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers pass straight through, so data changes in the wrapped adapter refresh this
			// list.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * onSwipeEnd gets the position of the row left open, or -1 when no menu stays open.
	 */
	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}
}
