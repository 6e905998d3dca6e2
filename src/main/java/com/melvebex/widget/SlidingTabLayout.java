/*
 * A scrolling tab bar whose single child, a TabStrip, holds one equal-weight TextView per pager
 * page and draws the bottom line, dividers and indicator itself. setViewPager builds the tabs from
 * the adapter and installs a page listener. Scrolling moves the indicator through
 * TabStrip.onPageScrolled, and selecting a page recolours the tabs and scrolls the bar to centre
 * the chosen one. Tab clicks set the pager's current item, which feeds back through that listener.
 */
package com.melvebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;

/**
 * A tab strip over a ViewPager. Tab titles come from the pager's adapter, which implements TabItemName; the tabs
 * share the width equally, the selected one is coloured and underlined by the indicator, which follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private final TabStrip tabStrip;
	private int textColor;
	private int textSelectedColor;
	private float textSize;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to the bar's width, so the weights split the whole width when the
		// tabs fit.
		setFillViewport(true);
		float density = getResources().getDisplayMetrics().density;
		tabStrip = new TabStrip(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
		textColor = a.getColor(R.styleable.SlidingTabLayout_textColor, 0xFF666666);
		textSelectedColor = a.getColor(R.styleable.SlidingTabLayout_textSelectedColor, 0xFFF93F25);
		// The default is 15 sp converted to pixels; textSize stays in pixels and is applied with
		// COMPLEX_UNIT_PX.
		textSize = a.getDimension(R.styleable.SlidingTabLayout_textSize, 15 * getResources().getDisplayMetrics().scaledDensity);
		tabStrip.dividerPaint.setColor(a.getColor(R.styleable.SlidingTabLayout_dividerColor, 0xFFDDDDDD));
		// The (int) casts truncate, so at density 2.75 a 10 dp margin becomes 27 px and a 1 dp
		// line becomes 2 px.
		tabStrip.dividerMargin = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_dividerMargin, (int) (10 * density));
		tabStrip.dividerPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.SlidingTabLayout_dividerWidth, (int) density));
		tabStrip.indicatorPaint.setColor(a.getColor(R.styleable.SlidingTabLayout_indicatorColor, 0xFFF93F25));
		tabStrip.indicatorHeight = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_indicatorHeight, (int) (2 * density));
		tabStrip.bottomLinePaint.setColor(a.getColor(R.styleable.SlidingTabLayout_bottomLineColor, 0xFFDDDDDD));
		tabStrip.bottomLineHeight = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_bottomLineHeight, (int) density);
		a.recycle();
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Rebuilds every tab, so calling again after the adapter changes picks up the new count
		// and names.
		tabStrip.removeAllViews();
		// The adapter must implement TabItemName, or this cast throws ClassCastException.
		TabItemName names = (TabItemName) pager.getAdapter();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(names.getTabName(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip equally.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// This setter replaces any listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabStrip.onPageScrolled(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Paints the starting state, because onPageSelected doesn't fire for the current page.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			((TextView) tabStrip.getChildAt(i)).setTextColor(i == position ? textSelectedColor : textColor);
		}
		// Snaps the indicator onto the selected tab with no offset.
		tabStrip.onPageScrolled(position, 0);
		View tab = tabStrip.getChildAt(position);
		if (tab != null) {
			// A tab at left 400 and width 200 in a 600 px bar scrolls to 400 - 200 = 200;
			// out-of-range targets are clamped by the scroll view.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	private static class TabStrip extends LinearLayout {
		final Paint indicatorPaint = new Paint();
		final Paint dividerPaint = new Paint();
		final Paint bottomLinePaint = new Paint();
		int indicatorHeight;
		int dividerMargin;
		int bottomLineHeight;
		private int selectedPosition;
		/**
		 * Fraction from 0 to 1 of the way toward the next tab, as the pager reports it.
		 */
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this turns drawing on.
			setWillNotDraw(false);
		}

		void onPageScrolled(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			canvas.drawRect(0, height - bottomLineHeight, getWidth(), height, bottomLinePaint);
			// Dividers sit at each tab's right edge except the last, so they appear only between
			// tabs.
			for (int i = 0; i < getChildCount() - 1; i++) {
				float x = getChildAt(i).getRight();
				canvas.drawLine(x, dividerMargin, x, height - dividerMargin, dividerPaint);
			}
			View selected = getChildAt(selectedPosition);
			if (selected == null) {
				return;
			}
			float left = selected.getLeft();
			float right = selected.getRight();
			View next = getChildAt(selectedPosition + 1);
			if (selectionOffset > 0 && next != null) {
				// Interpolates both edges toward the next tab: at 0.5, moving from a tab at 0-200
				// to one at 200-400 draws 100-300.
				left += (next.getLeft() - left) * selectionOffset;
				right += (next.getRight() - right) * selectionOffset;
			}
			// Painted after the bottom line, so it shows over it where they overlap.
			canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
		}
	}

	public interface TabItemName {
		String getTabName(int position);
	}
}
