/*
 * Pairs each bottom-tab label with the activity class at the same index. The two arrays each hold
 * five entries, so an edit to one must keep the other aligned.
 */
package com.melvebex.gaoxiao;

import com.melvebex.gaoxiao.category.activity.CategoryActivity;
import com.melvebex.gaoxiao.home.activity.HomeActivity;
import com.melvebex.gaoxiao.myself.activity.MyselfActivity;
import com.melvebex.gaoxiao.search.activity.SearchActivity;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;

public class TabhostUtils {
	public static final class ConValue {

		public static String[] mHomeTextviewArray = { "首页", "搜索", "分类", "购物车","我的" };

		public static Class[] mHomeTabClassArray = { 
											HomeActivity.class, 
											SearchActivity.class, 
											CategoryActivity.class,
											ShopCartActivity.class,
											MyselfActivity.class};
	}
}
