package com.melvebex.widget;

import android.content.Context;
import android.view.View;

import com.melvebex.gaoxiao.bean.ProductInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Product image pager with dots (no auto rolling); a tap reports the image and its position.
 */
public class SimpleRollViewPager {
	private final RollViewPager pager;

	public SimpleRollViewPager(Context context, final List<ProductInfoResult.ImageUrl> list,
			final OnRollViewPagerItemClickListener listener) {
		List<String> urls = new ArrayList<String>();
		if (list != null) {
			for (ProductInfoResult.ImageUrl image : list) {
				urls.add(image.imageurl);
			}
		}
		pager = new RollViewPager(context, urls, false, new RollViewPager.PageClick() {
			@Override
			public void onPageClick(int position) {
				if (listener != null) {
					listener.click(list.get(position), position);
				}
			}
		});
	}

	/**
	 * The pager at full screen width, its height = width * heightWeight / widthWeight.
	 */
	public View getViewByWidthWeight(int heightWeight, int widthWeight) {
		return pager.getViewByWidth(heightWeight, widthWeight);
	}

	public interface OnRollViewPagerItemClickListener {
		void click(ProductInfoResult.ImageUrl item, int position);
	}
}
