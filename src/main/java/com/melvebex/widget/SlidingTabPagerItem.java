package com.melvebex.widget;

import android.support.v4.app.Fragment;

/**
 * One tab of a SlidingTabLayout pager: its title and its page.
 */
public class SlidingTabPagerItem {
	private final String title;
	private final Fragment fragment;

	public SlidingTabPagerItem(String title, Fragment fragment) {
		this.title = title;
		this.fragment = fragment;
	}

	public String getTitle() {
		return title;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
