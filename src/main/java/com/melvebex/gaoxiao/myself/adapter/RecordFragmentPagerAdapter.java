/*
 * Backs a tabbed pager in which each SlidingTabPagerItem supplies both the fragment for its page
 * and the title that SlidingTabLayout reads through getTabName.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvebex.widget.SlidingTabLayout;
import com.melvebex.widget.SlidingTabPagerItem;

import java.util.List;

public class RecordFragmentPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName{

	private List<SlidingTabPagerItem> mTab;
	
	public RecordFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public RecordFragmentPagerAdapter(FragmentManager fm, List<SlidingTabPagerItem> mTab) {
		super(fm);
		this.mTab = mTab;
	}

	@Override
	public int getCount() {
		// Pages and tab titles come from the same list, so they stay matched by position.
		return mTab.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mTab.get(position).getFragment();
	}
	
	@Override
	public String getTabName(int position) {
		return mTab.get(position).getTitle();
	}
}
