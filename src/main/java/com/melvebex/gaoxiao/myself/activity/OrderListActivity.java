/*
 * Shows the user's orders as four tabs: a row of tab labels, a ViewPager holding one OrderFragment
 * per tab, and an indicator view that slides under the labels. The intent extra "index" picks the
 * starting tab. While the pager scrolls, it posts messages to a Handler, and the Handler moves the
 * indicator's left margin. When a page is selected, its label turns red and the label row scrolls
 * to center it. Tapping a label sets the pager's current item, which leads back to the same
 * selection path. The activity adds itself to App's shared tempActivityList and clears that whole
 * list when destroyed.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.adapter.OrderFragmentPagerAdapter;
import com.melvebex.gaoxiao.myself.fragment.OrderFragment;
import com.melvebex.net.util.App;
import com.melvebex.protocol.Request;
import com.melvebex.widget.BaseViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity{

	/**
	 * These are the indicator's own layout params, changed in place: initIndicator sets their
	 * width to one tab width and initStartAnimation moves their left margin.
	 */
	private LinearLayout.LayoutParams indicateParams;

	private HorizontalScrollView mColumnHorizontalScrollView;

	private LinearLayout          mColumnContent;

	private ViewPager             mViewPager;

	private TextView              tv_indicate;

	private int                   mScreenWidth        = 0;

	/**
	 * One quarter of the screen width, for example 1080 / 4 = 270 px; it is used both as each
	 * label's width and as the indicator's width.
	 */
	private int                   mItemWidth          = 0;

	private int selectedIndex ;

	private List<String> columnContentList;
	/**
	 * Nothing in this class assigns this field, so it keeps 0 and initTabColumn paints only the
	 * first label red; selectMode later recolors for the real starting tab.
	 */
	private int columnSelectIndex;

	private ArrayList<Fragment> fragments;
	private OrderFragmentPagerAdapter mAdapetr;

	@Override
	public int getLayout() {
		return R.layout.myself_orderlist_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Detail screens call clearTempActivityList after a successful action, which reaches every
		// activity registered here.
		App.getApp().tempActivityList.add(this);
		initView();
		initData();
	}

	private void initView() {
		setTitle("我的订单");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hs_column_list);
		mColumnContent = (LinearLayout) findViewById(R.id.ll_column_content);
		mViewPager = (ViewPager) findViewById(R.id.vp_order_layout);
		tv_indicate = (TextView) findViewById(R.id.indicateId);
		indicateParams = (LinearLayout.LayoutParams) tv_indicate.getLayoutParams();
	}

	private void initData() {
		// Used directly as a pager position and label index, so it is expected to be 0 to 3.
		selectedIndex = getIntent().getIntExtra("index", 0);
		columnContentList = new ArrayList<>();
		columnContentList.add("待付款");
		columnContentList.add("待收货");
		columnContentList.add("评价晒单");
		columnContentList.add("全部订单");
	
		// The order matters: labels must exist before setModelClick and selectMode, initIndicator
		// needs mItemWidth from initTabColumn, and selectMode returns early until fragments is
		// filled.
		initTabColumn();
		initFragment();
		initIndicator();
		// This explicit call colors the labels even when the pager is already on the requested
		// page, in which case setCurrentItem reports no page change.
		selectMode(selectedIndex);
		mViewPager.setCurrentItem(selectedIndex);
	}



	// Moves the indicator while the pager scrolls
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the page position and msg.obj the boxed Float offset set in
			// onPageScrolled; the cast unboxes it.
			initStartAnimation(msg.what, (float) msg.obj);
		}
	};

	private void initTabColumn() {
		mScreenWidth = BaseViewUtils.getWindowsWidth(this);
		// The divisor is a fixed 4, so all four labels fit across the screen whatever the list
		// size.
		mItemWidth = mScreenWidth / 4;

		mColumnContent.removeAllViews();
		int count = columnContentList.size();

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView localTextView = new TextView(this);
			localTextView.setTextAppearance(this, R.style.item_top_scrollview_text);
			localTextView.setGravity(Gravity.CENTER);
			localTextView.setText(columnContentList.get(i));
			localTextView.setTextColor(getResources().getColorStateList(R.color.black));
			Drawable img = getResources().getDrawable(R.drawable.ic_vertical_separator_line);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its intrinsic minimum size.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			localTextView.setCompoundDrawables(null,null,img,null);
			if (columnSelectIndex == i) {
				localTextView.setTextColor(getResources().getColorStateList(R.color.red));
			}
			mColumnContent.addView(localTextView, i, params);
		}

		LinearLayout.LayoutParams columuParams = (LinearLayout.LayoutParams)mColumnContent.getLayoutParams();
		// The container is made exactly as wide as all the labels, for example 270 * 4 = 1080 px.
		columuParams.width = mItemWidth * count;
		mColumnContent.setLayoutParams(columuParams);
		setModelClick();
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) { }

		/**
		 * offset is the fraction, from 0 up to but not including 1, of the way toward page
		 * position + 1.
		 */
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			Message msg = Message.obtain();
			msg.what = position;
			msg.obj = offset;
			handler.sendMessage(msg);
		}

		public void onPageSelected(int position) {
			selectMode(position);
		}
	}

	private void initFragment() {
		fragments = new ArrayList<>();
		int size = columnContentList.size();
		for(int i = 0; i < size; i++) {
			OrderFragment orderFragment = new OrderFragment();
			Bundle bundle = new Bundle();
			// Tabs 0 to 3 are handed types 1 to 4.
			bundle.putInt("type", i+1);
			orderFragment.setArguments(bundle);
			fragments.add(orderFragment);
		}
		mViewPager.removeAllViews();
		//设置viewpager的缓存界面数
		mViewPager.setOffscreenPageLimit(size);
		// If this runs again, the previous adapter's fragments are released before the new adapter
		// is set.
		if(mAdapetr!=null){
			mAdapetr.clearFragment();
		}
		mAdapetr = new OrderFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(mAdapetr);
		//设置viewpaer页面滑动监听
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initIndicator() {
		indicateParams.width = mItemWidth;
		indicateParams.setMargins(0,0,0,0);
		tv_indicate.setLayoutParams(indicateParams);
	}

	private void initStartAnimation(int position, float offset) {
		if(fragments.isEmpty()){
			tv_indicate.setVisibility(View.GONE);
		}else{
			tv_indicate.setVisibility(View.VISIBLE);
		}
		// Both branches give the same margin when offset is 0; otherwise, for example, width 270,
		// position 1 and offset 0.5 give a left margin of 405.
		if (offset == 0.0F) {
			indicateParams.setMargins(indicateParams.width * position, 0, 0, 0);
		} else {
			indicateParams.setMargins((int) (indicateParams.width * (position + offset)), 0, 0, 0);
		}
		tv_indicate.setLayoutParams(indicateParams);
	}

	private void selectMode(int position) {
		if(fragments.isEmpty()){
			return;
		}
		TextView selTextView = null;
		for (int i = 0; i < mColumnContent.getChildCount(); i++) {
			TextView localTextView = (TextView) mColumnContent.getChildAt(i);
			localTextView.setTextColor(getResources().getColor(R.color.black));
			if (i != position) {
				continue;
			}
			selTextView = localTextView;
			selTextView.setTextColor(getResources().getColor(R.color.red));
		}
		int left = selTextView.getLeft();
		int right = selTextView.getRight();
		int sw = getResources().getDisplayMetrics().widthPixels;
		// Scrolls so the selected label's center lines up with the screen center, for example left
		// 540 and right 810 on a 1080 screen gives 540 - 540 + 135 = 135.
		mColumnHorizontalScrollView.scrollTo(left - sw / 2 + (right - left)/2, 0);
	}

	private void setModelClick() {
		for(int i=0; i<mColumnContent.getChildCount(); i++) {
			TextView textView = (TextView) mColumnContent.getChildAt(i);
			// The tag stores the label's index, which the click handler reads back as the page to
			// show.
			textView.setTag(i);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int)v.getTag();
					// The pager then calls onPageSelected, which recolors the labels and scrolls
					// the row.
					mViewPager.setCurrentItem(index);
				}
			});
		}

	}

	@Override
	public void onResponsed(Request req) {
		
	}

	@Override
	public void OnViewClick(View v) {
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This empties the whole shared list, not only this activity's entry.
		App.getApp().tempActivityList.clear();
	}
}
