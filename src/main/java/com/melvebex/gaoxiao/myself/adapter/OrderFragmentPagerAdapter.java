/*
 * Supplies a fixed list of fragments as pages, and can remove them from the fragment manager
 * before the adapter is replaced.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 我的订单各标签页（待付款、待收货、评价晒单、全部订单）
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept so clearFragment can remove this adapter's pages in its own transaction.
	 */
	private FragmentManager fm;
	private ArrayList<Fragment> fragments;

	public OrderFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * 从 FragmentManager 移除本适配器的页面，换新适配器前调用
	 */
	public void clearFragment() {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : fragments) {
			ft.remove(f);
		}
		ft.commit();
		// Runs the removal immediately, so a new adapter does not find the old fragments still
		// attached.
		fm.executePendingTransactions();
		// Empties the same list the caller passed in, since it is held by reference.
		fragments.clear();
	}
}
