package com.melvebex.widget;

import android.widget.ListView;

public class WidgetUtil {

	/**
	 * For a ListView inside another scrolling view (the hot city list in the city list header).
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		BaseViewUtils.setListViewHeightOnScrollView(listView);
	}
}
