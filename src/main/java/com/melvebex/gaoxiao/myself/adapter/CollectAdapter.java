/*
 * Turns a list of collected products into list rows showing image, name, price, struck-through
 * market price, origin and review count, and passes "add to cart" taps to a listener supplied by
 * the owner. Rows are recycled through a ViewHolder stored as the view tag, and getView rebinds
 * every field on each call. The adapter holds the caller's list by reference, so after changing it
 * the owner calls notifyDataSetChanged to refresh the rows.
 */
package com.melvebex.gaoxiao.myself.adapter;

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
import com.melvebex.gaoxiao.myself.bean.CollectsResult;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private Context mContext;
	private List<CollectsResult.Collect> collectList;
	/**
	 * Receives addToCart calls; it is used without a null check, so the constructor needs a real
	 * listener.
	 */
	private CollectItemClickListener listener;

	public CollectAdapter(Context mContext, List<CollectsResult.Collect> collectList,CollectItemClickListener listener) {
		this.mContext = mContext;
		this.collectList = collectList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return collectList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CollectsResult.Collect collect = collectList.get(position);
		ViewHolder holder;
		// A new row is inflated and its child views looked up once; a recycled convertView reuses
		// the holder kept in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_myself_collect_list, null);
			holder.ll_add_shopcart = (LinearLayout) convertView.findViewById(R.id.ll_add_shopcart);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tv_place_of_origin = (TextView) convertView.findViewById(R.id.tv_place_of_origin);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(collect.image, holder.iv_image);
		holder.tv_name.setText(collect.name);
		holder.tv_price.setText("￥" + collect.price);
		holder.tv_market_price.setText("￥" + collect.market_price);
		// setFlags replaces every flag on the paint, leaving only the strike-through. It is
		// applied on every bind, so each recycled row keeps the line.
		holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_place_of_origin.setText("产地:" +collect.location);
		// For example, reviews of 12 shows as "12条评论".
		holder.tv_comment_count.setText(collect.reviews + "条评论");
		
		// A fresh listener replaces the one from the row's previous item, so the product_id sent
		// always matches the row shown; the quantity is fixed at 1.
		holder.ll_add_shopcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.addToCart(collect.product_id,1);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout ll_add_shopcart;
		ImageView iv_image;
		TextView tv_name;
		TextView tv_price;
		TextView tv_market_price;
		TextView tv_place_of_origin;
		TextView tv_comment_count;
	}
	
	public interface CollectItemClickListener{
		void addToCart(String productId,int quantity);
	}

	@Override
	public Object getItem(int position) {
		return collectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID.
		return position;
	}
}
