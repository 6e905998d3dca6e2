/*
 * Shows the products of an order detail as rows with image, name, price and quantity and, when
 * evaluation is on, an evaluate button on each row. The two-argument constructor leaves evaluation
 * off, so its null listener is never reached; the four-argument one can turn it on. Products with
 * status 1 show a gray "already rated" label that ignores taps. Other products show a red button
 * that passes the product to onEvaluateClick. setProductList swaps in a new list, which appears
 * once the owner notifies the adapter.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;

import java.util.List;

public class OrderDetailProductAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderDetailResult.OrderDetail.OrderDetailProduct> productList;
	/**
	 * Defaults to false, which hides the evaluate area on every row.
	 */
	private boolean isCanEvaluate;
	private ItemEvaluateClickListener listener;

	public OrderDetailProductAdapter(Context mContext, List<OrderDetailResult.OrderDetail.OrderDetailProduct> productList) {
		this.mContext = mContext;
		this.productList = productList;
	}
	
	public OrderDetailProductAdapter(Context mContext, List<OrderDetailResult.OrderDetail.OrderDetailProduct> productList,
										boolean isCanEvaluate,ItemEvaluateClickListener listener) {
		this.mContext = mContext;
		this.productList = productList;
		this.isCanEvaluate = isCanEvaluate;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderDetailResult.OrderDetail.OrderDetailProduct product = productList.get(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Uses the shopping-cart product row layout; the holder caches its six views for
			// reuse.
			convertView = View.inflate(mContext, R.layout.item_shopcart_order_product_list, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.ll_evaluate = (LinearLayout) convertView.findViewById(R.id.ll_evaluate);
			holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(product.image, holder.iv_image);
		holder.tv_name.setText(product.name);
		holder.tv_price.setText("￥" + product.price);
		holder.tv_count.setText("数量: " + product.quantity);
		// Each branch sets visibility, text, color, background and clickability, so a recycled row
		// carries nothing over from its earlier product.
		if(isCanEvaluate){
			holder.ll_evaluate.setVisibility(View.VISIBLE);
			if(product.status == 1){
				holder.tv_evaluate.setText("已评");
				holder.tv_evaluate.setTextColor(Color.parseColor("#666666"));
				holder.tv_evaluate.setBackgroundResource(R.drawable.shape_gray_circle_corner_stroke_white_bg);
				// A recycled row may still hold a listener from an earlier product; turning
				// clickability off stops it from firing.
				holder.ll_evaluate.setClickable(false);
			}else{
				holder.tv_evaluate.setText("评价");
				holder.tv_evaluate.setTextColor(Color.parseColor("#ED1C24"));
				holder.tv_evaluate.setBackgroundResource(R.drawable.shape_red_circle_corner_stroke_white_bg);
				holder.ll_evaluate.setClickable(true);
				// Captures this row's final product and replaces any earlier listener on the
				// recycled view.
				holder.ll_evaluate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onEvaluateClick(product);
					}
				});
			}
		}else{
			holder.ll_evaluate.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public interface ItemEvaluateClickListener{
		void onEvaluateClick(OrderDetailResult.OrderDetail.OrderDetailProduct product);
	}
	
	class ViewHolder{
		ImageView iv_image;
		TextView tv_name;
		TextView tv_price;
		TextView tv_count;
		LinearLayout ll_evaluate;
		TextView tv_evaluate;
	}
	
	/**
	 * Replaces only the reference; notifyDataSetChanged is then needed for the list to redraw.
	 */
	public void setProductList(List<OrderDetailResult.OrderDetail.OrderDetailProduct> productList) {
		this.productList = productList;
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
