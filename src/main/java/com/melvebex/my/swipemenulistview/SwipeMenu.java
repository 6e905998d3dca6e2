package com.melvebex.my.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed behind one row, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
