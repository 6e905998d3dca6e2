/*
 * Shows the points history as two swipeable tabs. initData builds one IntegralRecordFragment per
 * title and passes the tab position plus one as its type argument. It then puts the fragments in a
 * pager adapter and binds the sliding tab strip to the pager. This activity sends no requests of
 * its own.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.adapter.RecordFragmentPagerAdapter;
import com.melvebex.gaoxiao.myself.fragment.IntegralRecordFragment;
import com.melvebex.protocol.Request;
import com.melvebex.widget.SlidingTabLayout;
import com.melvebex.widget.SlidingTabPagerItem;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordActivity extends BaseActivity {
	private ViewPager vp_integral_record_list;
	private SlidingTabLayout mTabLayout;
	private RecordFragmentPagerAdapter adapter;
	
	private List<String> titleList;
	private List<SlidingTabPagerItem> slidingTabPagerItemList = new ArrayList<SlidingTabPagerItem>();
	@Override
	public int getLayout() {
		return R.layout.myself_integral_record_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}
	private void initView(){
		setTitle("积分记录");
		vp_integral_record_list = (ViewPager) findViewById(R.id.vp_integral_record_list);
		mTabLayout = (SlidingTabLayout) findViewById(R.id.id_tab);
	}
	private void initData(){
		titleList = new ArrayList<String>();
		titleList.add("得分记录");
		titleList.add("消费记录");
		
		int typeSize = titleList.size();
		for(int i=0; i<typeSize; i++){
			IntegralRecordFragment fragment = new IntegralRecordFragment();
			Bundle bundle = new Bundle();
			// Types start at 1: the first title gets type 1, the second type 2.
			bundle.putInt("type", i+1);
			fragment.setArguments(bundle);
			slidingTabPagerItemList.add(new SlidingTabPagerItem(titleList.get(i), fragment));
		}
		// A limit equal to the page count (2) keeps both fragments alive once they are created,
		// instead of destroying them when they are off screen.
		vp_integral_record_list.setOffscreenPageLimit(typeSize);
		adapter = new RecordFragmentPagerAdapter(getSupportFragmentManager(), slidingTabPagerItemList);
		vp_integral_record_list.setAdapter(adapter);
		// The tab strip is bound only after the pager has its adapter.
		mTabLayout.setViewPager(vp_integral_record_list);
	}

	@Override
	public void OnViewClick(View v) {
		
	}
	
	
	@Override
	public void onResponsed(Request req) {
		
	}
	
}
