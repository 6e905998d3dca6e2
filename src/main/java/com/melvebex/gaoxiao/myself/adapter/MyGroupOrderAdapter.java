/*
 * Binds group-buy order entries to rows that show prices, the join count, and either a running
 * countdown or the final outcome. The displayed countdown is read from each entry at bind time, so
 * updates appear only when the list is redrawn. The outcome follows from the entry's status and
 * whether the number of applicants has reached the total.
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
import com.melvebex.gaoxiao.myself.bean.GroupOrdersResult.GroupOrderResult.GroupOrderProduct;

import java.util.List;

/**
 * 我的拼单列表适配器。倒计时文字由页面的计时线程每秒写入 countDownTime。
 */
public class MyGroupOrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; countdown updates are written into these same entry objects.
	 */
	private List<GroupOrderProduct> productList;

	public MyGroupOrderAdapter(Context mContext, List<GroupOrderProduct> productList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupOrderProduct product = productList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled row is available.
			convertView = View.inflate(mContext, R.layout.item_myself_my_group_order_list, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tv_join_group_count = (TextView) convertView.findViewById(R.id.tv_join_group_count);
			holder.ll_group_purchase_time = (LinearLayout) convertView.findViewById(R.id.ll_group_purchase_time);
			holder.tv_count_down = (TextView) convertView.findViewById(R.id.tv_count_down);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(product.image, holder.iv_image);
		holder.tv_name.setText(product.name);
		holder.tv_price.setText("￥" + product.price);
		holder.tv_market_price.setText("￥" + product.market_price);
		holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		// Example: 3 applicants of 5 total shows "参团人数3/5人".
		holder.tv_join_group_count.setText("参团人数" + product.tuangou_apply_num + "/" + product.tuangou_total_num + "人");
		// Example: 5 of 5 is full, and so is 6 of 5; 3 of 5 is not.
		boolean isFull = product.tuangou_apply_num >= product.tuangou_total_num;
		// status 1：拼单进行中，显示倒计时；其他：拼单已结束，按人数是否凑满显示结果
		if (product.status == 1) {
			holder.ll_group_purchase_time.setVisibility(View.VISIBLE);
			// Copied from the entry at bind time; the row shows newer text only when it is bound
			// again.
			holder.tv_count_down.setText(product.countDownTime);
			holder.tv_status.setText(isFull ? "已成团" : "拼单中");
		} else {
			// Hiding the whole countdown area also hides any stale text a recycled row left in
			// tv_count_down.
			holder.ll_group_purchase_time.setVisibility(View.GONE);
			holder.tv_status.setText(isFull ? "拼单成功" : "拼单失败");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_price;
		TextView tv_market_price;
		TextView tv_join_group_count;
		LinearLayout ll_group_purchase_time;
		TextView tv_count_down;
		TextView tv_status;
	}
}
