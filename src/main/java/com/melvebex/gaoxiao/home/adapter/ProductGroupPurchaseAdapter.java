/*
 * Binds group-purchase products to list rows, and reuses inflated rows through a ViewHolder kept
 * in each row's tag. Each row shows image, countdown text, name, prices and an applied/total head
 * count. Which action appears depends on is_apply and on whether countDownTime equals the ended
 * text. A running product not yet joined shows a red join button that calls onJoinGroup, while a
 * joined product in a full group shows an add-to-cart button that calls onAddCart for one unit. A
 * joined product in a group not yet full shows a grey, unclickable joined label, and an ended
 * product shows neither button.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.melvebex.gaoxiao.home.bean.ProductGroupPurchasesResult.ProductGroupPurchaseResult.GroupPurchaseProduct;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 特惠团购商品列表适配器
 * 
 */
public class ProductGroupPurchaseAdapter extends BaseAdapter {
	private List<GroupPurchaseProduct> productList;
	private Context mContext;
	private ItemClickListener listener;
	private String servicetime;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	public ProductGroupPurchaseAdapter(Context mContext,
			List<GroupPurchaseProduct> productList, ItemClickListener listener) {
		this.mContext = mContext;
		this.productList = productList;
		this.listener = listener;
	}

	public ProductGroupPurchaseAdapter(Context mContext,
			List<GroupPurchaseProduct> productList, String servicetime,
			ItemClickListener listener) {
		this.mContext = mContext;
		this.productList = productList;
		this.listener = listener;
		this.servicetime = servicetime;
	}

	@Override
	public int getCount() {
		// productList must be non-null, whether set by a constructor or by setProductList, because
		// size() is called on it directly.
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
		// Fetched first and declared final so the click listeners set further down capture this
		// row's product.
		final GroupPurchaseProduct product = productList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_product_group_purchase_list, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_count_down = (TextView) convertView.findViewById(R.id.tv_count_down);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tv_join_group_count = (TextView) convertView.findViewById(R.id.tv_join_group_count);
			holder.ll_join_group = (LinearLayout) convertView.findViewById(R.id.ll_join_group);
			holder.tv_join_group = (TextView) convertView.findViewById(R.id.tv_join_group);
			holder.ll_add_shopcart = (LinearLayout) convertView.findViewById(R.id.ll_add_shopcart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(product.image, holder.iv_image);
		// countDownTime must be non-null. It is shown as-is and compared below with the exact
		// ended text that Tools.getInterval produces for a past end time.
		holder.tv_count_down.setText(product.countDownTime);
		holder.tv_name.setText(product.name);
		holder.tv_price.setText("￥" + product.price);
		holder.tv_market_price.setText("￥" + product.market_price);
		holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		holder.tv_join_group_count.setText("参团人数" + product.tuangou_apply_num
				+ "/" + product.tuangou_total_num + "人");
		// is_apply： 0：未参加，1：已参加
		if (product.is_apply == 0) {
			// 倒计时结束，参团按钮和加入购物车按钮都不显示，处于未参与的状态
			if (product.countDownTime.equals("活动已结束")) {
				holder.ll_join_group.setVisibility(View.GONE);
				holder.ll_add_shopcart.setVisibility(View.GONE);
			} else {
				// 复用的条目可能隐藏了参团按钮或显示了购物车按钮
				holder.ll_join_group.setVisibility(View.VISIBLE);
				holder.ll_add_shopcart.setVisibility(View.GONE);
				// Clicks are turned back on because a recycled row may come from the
				// joined-but-not-full branch, which turns them off.
				holder.ll_join_group.setClickable(true);
				holder.tv_join_group.setText("参团");
				holder.tv_join_group.setTextColor(Color.parseColor("#ED1C24"));
				holder.tv_join_group
						.setBackgroundResource(R.drawable.shape_red_circle_corner_stroke_white_bg);
				// 参团列表
				holder.ll_join_group.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onJoinGroup(product);
					}
				});
			}
		} else if (product.is_apply == 1) { // 已参加
			// The ended check runs before the head-count check, so a full group whose activity has
			// ended still shows no cart button.
			if (product.countDownTime.equals("活动已结束")) {
				 // 倒计时结束，参团按钮和加入购物车按钮都不显示，处于已参加的状态
				holder.ll_join_group.setVisibility(View.GONE);
				holder.ll_add_shopcart.setVisibility(View.GONE);
			} else { // 已参加，并且未结束
				// Example: 10 applied of 10 total takes the cart branch and 9 of 10 shows the
				// joined label; using >= also sends an applied count above the total to the cart
				// branch.
				if (product.tuangou_apply_num >= product.tuangou_total_num) {
					// 参团人数已满，已参团，可显示加入购物车按钮
					holder.ll_join_group.setVisibility(View.GONE);
					holder.ll_add_shopcart.setVisibility(View.VISIBLE);
					holder.ll_add_shopcart.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The quantity passed is always 1; the listener receives only the
							// product id, not the whole product.
							listener.onAddCart(product.product_id, 1);
						}
					});	
				} else {
					//已参加
					holder.ll_join_group.setVisibility(View.VISIBLE);
					holder.ll_add_shopcart.setVisibility(View.GONE);
					holder.tv_join_group.setText("已参");
					holder.tv_join_group.setTextColor(Color.parseColor("#666666"));
					holder.tv_join_group
							.setBackgroundResource(R.drawable.shape_gray_circle_corner_stroke_white_bg);
					// Setting the text and colour alone would leave a recycled row's earlier join
					// listener active; turning clicks off stops it from firing for an already
					// joined product.
					holder.ll_join_group.setClickable(false);
				}
			}
		} 
		return convertView;
	}

	// 获取时间差,如1天12时12分
	public String getTimerStr(long interval) {
		// Splits a millisecond interval into whole days, hours and minutes and drops the seconds,
		// while a negative interval yields the ended text. Example: 129,120,000 ms is 1 day
		// (86,400,000), and the remaining 42,720,000 gives 11 hours (39,600,000) with 3,120,000
		// left, which gives 52 minutes, so the result is 1天11时52分.
		String hhmmss;
		if (interval < 0) {
			hhmmss = "活动已结束";
		} else {
			long day = interval / (3600 * 24 * 1000);
			long hour = (interval % (3600 * 24 * 1000)) / (3600 * 1000);
			long minute = (interval % (3600 * 24 * 1000)) % (3600 * 1000)
					/ (60 * 1000);
			// Hours and minutes are padded to two digits but days are not, so an interval of 0
			// gives 0天00时00分.
			String hh = hour >= 10 ? hour + "" : "0" + hour;
			String mm = minute >= 10 ? minute + "" : "0" + minute;
			hhmmss = day + "天" + hh + "时" + mm + "分";
		}
		return hhmmss;
	}

	/**
	 * 刷新活动设置当前时间
	 */
	public void setCurrentTime(String servicetime) {
		this.servicetime = servicetime;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_count_down;
		TextView tv_name;
		TextView tv_price;
		TextView tv_market_price;
		TextView tv_join_group_count;
		LinearLayout ll_join_group;
		TextView tv_join_group;
		LinearLayout ll_add_shopcart;
	}
	/**
	 * Only the reference is replaced; the caller has to call notifyDataSetChanged for the list to
	 * redraw with the new products.
	 */
	public void setProductList(List<GroupPurchaseProduct> productList) {
		this.productList = productList;
	}

	/**
	 * Callbacks for the two row buttons: onAddCart gets a product id and a quantity, which this
	 * adapter always passes as 1, and onJoinGroup gets the whole product.
	 */
	public interface ItemClickListener {
		// 加入购物车
		void onAddCart(String product_id, int num);
		// 参团列表
		void onJoinGroup(GroupPurchaseProduct product);
	}
}
