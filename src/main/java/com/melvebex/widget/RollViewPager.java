/*
 * getViewByWidth builds the banner: a FrameLayout holding a ViewPager of loaded images and a row
 * of dots, with a page listener keeping the dots in step. When autoRoll is on, rollTask advances a
 * page and reposts itself on the handler. Attaching the view starts it, each touch or detach
 * cancels it, and lifting the finger restarts the delay. Clicks pass the page position through
 * PageClick, and the public constructor maps it back to the banner bean.
 */
package com.melvebex.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvebex.gaoxiao.home.bean.BannerResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: an image pager with dots that rolls to the next image every few seconds (paused while touched).
 * SimpleRollViewPager uses the same pager without rolling.
 */
public class RollViewPager {
	/**
	 * Milliseconds between rolls, and also the pause after a touch ends.
	 */
	private static final long ROLL_DELAY = 4000;
	private final Context context;
	private final List<String> imageUrls;
	private final boolean autoRoll;
	private final PageClick pageClick;
	private final Handler handler = new Handler();
	/**
	 * Set only by getViewByWidth, which must run before rollTask or selectDot.
	 */
	private ViewPager viewPager;
	private LinearLayout ll_dots;

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			if (imageUrls.size() > 1) {
				// Wraps after the last page: with 3 images, page 2 goes to 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size());
			}
			// Reposts itself until removed, so rolling continues while the view is attached.
			handler.postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, final List<BannerResult.BannerBean> list,
			final OnRollViewPagerItemClickListener listener) {
		this(context, bannerImages(list), true, new PageClick() {
			@Override
			public void onPageClick(int position) {
				if (listener != null) {
					// bannerImages keeps the list's order, so the page position indexes the bean
					// list directly.
					listener.click(list.get(position));
				}
			}
		});
	}

	RollViewPager(Context context, List<String> imageUrls, boolean autoRoll, PageClick pageClick) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.autoRoll = autoRoll;
		this.pageClick = pageClick;
	}

	private static List<String> bannerImages(List<BannerResult.BannerBean> list) {
		List<String> urls = new ArrayList<String>();
		if (list != null) {
			for (BannerResult.BannerBean bean : list) {
				// A null list gives an empty URL list, so the pager shows no pages.
				urls.add(bean.image);
			}
		}
		return urls;
	}

	/**
	 * The pager at full screen width, its height = width * heightWeight / widthWeight.
	 */
	public View getViewByWidth(int heightWeight, int widthWeight) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		FrameLayout layout = new FrameLayout(context);
		// Integer arithmetic truncates: width 1080 with weights 1:2 gives 540.
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * heightWeight / widthWeight));
		viewPager = new ViewPager(context);
		layout.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		ll_dots = new LinearLayout(context);
		FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsParams.bottomMargin = dp(8);
		layout.addView(ll_dots, dotsParams);
		// With a single image the loop adds no dots.
		for (int i = 0; i < imageUrls.size() && imageUrls.size() > 1; i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
			params.leftMargin = params.rightMargin = dp(3);
			ll_dots.addView(dot, params);
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// Marks the first dot, since the pager starts on page 0 and no onPageSelected arrives for
		// it.
		selectDot(0);
		if (autoRoll) {
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch cancels the pending roll so the page doesn't change under the
					// finger; up or cancel posts a fresh full delay.
					handler.removeCallbacks(rollTask);
					if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						handler.postDelayed(rollTask, ROLL_DELAY);
					}
					// Returning false lets the pager handle the touch as usual.
					return false;
				}
			});
			layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// Removing first stops a re-attach from starting a second roll chain.
					handler.removeCallbacks(rollTask);
					handler.postDelayed(rollTask, ROLL_DELAY);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handler.removeCallbacks(rollTask);
				}
			});
		}
		return layout;
	}

	private void selectDot(int position) {
		for (int i = 0; i < ll_dots.getChildCount(); i++) {
			// A new drawable is built for every dot on every selection.
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == position ? 0xFFFFFFFF : 0x88888888);
			ll_dots.getChildAt(i).setBackground(shape);
		}
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 7 dp at density 2.75 gives (int)(19.25 + 0.5) = 19.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(context);
			// Banners fill their frame; product images show whole.
			imageView.setScaleType(autoRoll ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each page's listener captures its own position, and a page is rebuilt when
					// it returns.
					pageClick.onPageClick(position);
				}
			});
			ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	interface PageClick {
		void onPageClick(int position);
	}

	public interface OnRollViewPagerItemClickListener {
		void click(BannerResult.BannerBean bannerBean);
	}
}
