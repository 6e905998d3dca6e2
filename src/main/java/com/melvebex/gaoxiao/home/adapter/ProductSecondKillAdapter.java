/*
 * Binds flash-sale products to list rows, and reuses inflated rows through a ViewHolder kept in
 * each row's tag. Each row shows image, name, prices, origin and review count. The add-to-cart
 * area calls the listener's addToCart for one unit when the adapter was built for today and
 * setFinish has not marked the sale finished. In every other case that area is hidden, and the
 * remaining-time text is hidden in both cases.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.ProductSecondKillsResult.ProductSecondKillResult.SecondKillProduct;

import java.util.List;

/**
 * 限时秒杀商品列表适配器
 * 
 */
public class ProductSecondKillAdapter extends BaseAdapter {
	private List<SecondKillProduct> productList;
	private Context mContext;
	private ItemClickListener listener;
	/**
	 * Starts false, so an adapter built for today offers the cart action until setFinish(true) is
	 * called.
	 */
	private boolean isFinish;
	private boolean isToday;

	public ProductSecondKillAdapter(Context mContext, List<SecondKillProduct> productList,
			boolean isToday, String servicetime, ItemClickListener listener) {
		this.mContext = mContext;
		this.productList = productList;
		this.isToday = isToday;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// productList must be non-null because size() is called on it directly.
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SecondKillProduct product = productList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_product_second_kill_list, null);
			holder.ll_add_shopcart = (LinearLayout) convertView.findViewById(R.id.ll_add_shopcart);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tv_place_of_origin = (TextView) convertView.findViewById(R.id.tv_place_of_origin);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.tv_surplus_time = (TextView) convertView.findViewById(R.id.tv_surplus_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(product.image, holder.iv_image);
		holder.tv_name.setText(product.name);
		holder.tv_price.setText("￥" + product.price);
		holder.tv_market_price.setText("￥" + product.market_price);
		holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

		// Both flags are read at bind time, so rows already on screen only change after the list
		// is redrawn, for example through notifyDataSetChanged after setFinish.
		if (isToday && !isFinish) {
			holder.tv_surplus_time.setVisibility(View.GONE);
			holder.ll_add_shopcart.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quantity is always 1, and the id comes from the final product captured
					// for this row.
					listener.addToCart(product.product_id, 1);
				}
			});
		} else {
			holder.tv_surplus_time.setVisibility(View.GONE);
			holder.ll_add_shopcart.setVisibility(View.GONE);
		}

		holder.tv_place_of_origin.setText("产地: " + product.location);
		holder.tv_comment_count.setText(product.csm_review_total + "条评论");
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_price;
		TextView tv_market_price;
		TextView tv_place_of_origin;
		TextView tv_comment_count;
		TextView tv_surplus_time;
		LinearLayout ll_add_shopcart;
	}

	public interface ItemClickListener {
		void addToCart(String product_id, int num);
	}

	/**
	 * Only stores the flag; getView applies it the next time each row is bound.
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
}
