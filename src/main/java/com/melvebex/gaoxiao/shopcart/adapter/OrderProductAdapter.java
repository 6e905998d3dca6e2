/*
 * Supplies one row per cart product for the order confirmation list, showing image, name, price
 * and quantity. Each row is inflated once and then reused through a ViewHolder kept in the view's
 * tag, so getView only rebinds data on recycled views. The adapter keeps the caller's list itself
 * rather than a copy, so changes to that list appear only after notifyDataSetChanged is called.
 */
package com.melvebex.gaoxiao.shopcart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;

import java.util.List;

/**
 * 确认订单页的商品列表适配器
 */
public class OrderProductAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopCartResult.ShopCartProduct> productList;

	public OrderProductAdapter(Context mContext, List<ShopCartResult.ShopCartProduct> productList) {
		this.mContext = mContext;
		this.productList = productList;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopCartResult.ShopCartProduct product = productList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout params from the item layout are
			// not applied inside the list.
			convertView = View.inflate(mContext, R.layout.item_shopcart_order_product_list, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			// The holder stored in the tag lets the else branch skip every findViewById lookup
			// when a row is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, the image included, so a recycled row never keeps the
		// previous product's data.
		ImageLoader.getInstance().displayImage(product.product_image, holder.iv_image);
		holder.tv_name.setText(product.product_name);
		// Both values are joined as strings, so whatever text the fields hold is shown after the
		// prefix.
		holder.tv_price.setText("￥" + product.product_price);
		holder.tv_count.setText("数量: " + product.product_num);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_price;
		TextView tv_count;
	}
}
