/*
 * Binds product entries to rows of a product list and reuses recycled rows through a ViewHolder
 * stored in each row's tag. The list passed to the constructor or to setList is held by reference
 * and read on every getCount and getView call. Callers therefore change or replace it and then
 * refresh the view themselves, because setList does not redraw anything. A tap on a row's
 * add-to-cart area goes to the ItemClickListener with that row's product id and a count of one.
 */
package com.melvebex.gaoxiao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.bean.ProductsResult;

import java.util.List;

/**
 * 商品列表适配器（分类商品、搜索结果、同类推荐）
 */
public class ProductAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, and must not be null, since getCount calls size on it.
	 */
	private List<ProductsResult.Product> list;
	/**
	 * Called only from a row's add-to-cart tap, so it must be set before any row can be tapped.
	 */
	private ItemClickListener listener;

	public ProductAdapter(Context mContext, List<ProductsResult.Product> list, ItemClickListener listener) {
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to show the
	 * new list.
	 */
	public void setList(List<ProductsResult.Product> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an item's id changes when items are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductsResult.Product product = list.get(position);
		ViewHolder holder;
		// A null convertView means no recycled row is available, so views are found once and the
		// holder is kept as the tag for the else branch to reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_product_list, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tv_place_of_origin = (TextView) convertView.findViewById(R.id.tv_place_of_origin);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.ll_add_shopcart = (LinearLayout) convertView.findViewById(R.id.ll_add_shopcart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind because a recycled row still shows the previous
		// product's image and text.
		ImageLoader.getInstance().displayImage(product.image, holder.iv_image);
		holder.tv_name.setText(product.name);
		holder.tv_price.setText("￥" + product.price);
		holder.tv_market_price.setText("￥" + product.market_price);
		holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		holder.tv_place_of_origin.setText("产地:" + product.location);
		holder.tv_comment_count.setText(product.csm_review_total + "条评论");
		// 每次加入一件，列表页的购物车角标也只加一
		holder.ll_add_shopcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The product is final and captured per bind, and a new listener replaces the old
				// one on each bind, so a recycled row never adds the product it showed before.
				listener.addToCart(product.product_id, 1);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_price;
		TextView tv_market_price;
		TextView tv_place_of_origin;
		TextView tv_comment_count;
		LinearLayout ll_add_shopcart;
	}

	/**
	 * Implemented by the hosting screen; count is the number of units to add for the given product
	 * id.
	 */
	public interface ItemClickListener {
		void addToCart(String product_id, int count);
	}
}
