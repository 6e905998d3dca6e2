/*
 * Binds orders to rows of image, order number, order time and status text, reusing recycled rows
 * through a ViewHolder stored in each row's tag. setOrderList swaps the list without redrawing, so
 * the caller must notify the adapter after replacing it.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.OrdersResult;

import java.util.List;

/**
 * 我的订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must not be null, since getCount calls size on it.
	 */
	private List<OrdersResult.Order> orderList;

	public OrderAdapter(Context mContext, List<OrdersResult.Order> orderList) {
		this.mContext = mContext;
		this.orderList = orderList;
	}

	public void setOrderList(List<OrdersResult.Order> orderList) {
		// Only replaces the reference; call notifyDataSetChanged afterwards.
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrdersResult.Order order = orderList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are looked up once per inflated row and reused from the tag.
			convertView = View.inflate(mContext, R.layout.item_myself_my_order_list, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is requested on every bind so a recycled row does not keep the previous
		// order's picture.
		ImageLoader.getInstance().displayImage(order.image, holder.iv_image);
		holder.tv_order_num.setText("订单号: " + order.order_no);
		holder.tv_order_time.setText("下单时间: " + order.date_added);
		// The status is displayed exactly as the entry's text.
		holder.tv_order_status.setText(order.order_status);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_order_num;
		TextView tv_order_time;
		TextView tv_order_status;
	}
}
