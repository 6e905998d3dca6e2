/*
 * Binds product reviews to rows that show an avatar, a name, a date, a star rating and the review
 * text, and reuses recycled rows through a ViewHolder stored in each row's tag. The list is held
 * by reference from the constructor and has no setter. Callers must change that same list and then
 * refresh the view.
 */
package com.melvebex.gaoxiao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.bean.ProductCsmReview;

import java.util.List;

/**
 * 商品评价列表适配器
 */
public class ProductEvaluationAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, and must not be null, since getCount calls size on it.
	 */
	private List<ProductCsmReview.ReView> reViews;

	public ProductEvaluationAdapter(Context mContext, List<ProductCsmReview.ReView> reViews) {
		this.mContext = mContext;
		this.reViews = reViews;
	}

	@Override
	public int getCount() {
		return reViews.size();
	}

	@Override
	public Object getItem(int position) {
		return reViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when reviews are inserted or removed above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductCsmReview.ReView reView = reViews.get(position);
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take them from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_evaluation_list, null);
			holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_evaluation_time = (TextView) convertView.findViewById(R.id.tv_evaluation_time);
			holder.rb_evaluation_content = (RatingBar) convertView.findViewById(R.id.rb_evaluation_content);
			holder.tv_evaluation_content = (TextView) convertView.findViewById(R.id.tv_evaluation_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 没有头像时显示默认头像，复用的条目也要重设
		if (TextUtils.isEmpty(reView.img)) {
			holder.iv_user_head.setImageResource(R.drawable.ic_default_head);
		} else {
			ImageLoader.getInstance().displayImage(reView.img, holder.iv_user_head);
		}
		// All text fields are overwritten on every bind so a recycled row drops the previous
		// review's content.
		holder.tv_user_name.setText(reView.customer_name);
		holder.tv_evaluation_time.setText(reView.date_added);
		// The rating must be a decimal string. For example, "4.5" becomes 4.5f, while null or
		// non-numeric text makes parseFloat throw NumberFormatException, which fails the whole row
		// bind.
		holder.rb_evaluation_content.setRating(Float.parseFloat(reView.rating));
		holder.tv_evaluation_content.setText(reView.text);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_user_head;
		TextView tv_user_name;
		TextView tv_evaluation_time;
		RatingBar rb_evaluation_content;
		TextView tv_evaluation_content;
	}
}
