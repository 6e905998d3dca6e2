/*
 * Binds a list of products to rows built from the daily-recommendation item layout, and reuses
 * inflated rows through a ViewHolder kept in each row's tag. Each row shows the product image
 * through the shared ImageLoader, along with name, price, struck-through market price, origin and
 * review count. Its cart icon sends an add-to-cart request for one unit through NetRequest. The
 * activity given to the constructor, or later to updateShopCardNum, is the one used both to
 * inflate rows and to issue requests.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.bean.ProductsResult;
import com.melvebex.gaoxiao.bean.ProductsResult.Product;
import com.melvebex.net.util.NetRequest;

import java.util.List;

public class ProductDailyRecommendAdapter extends BaseAdapter {
	private List<ProductsResult.Product> list;
	private BaseActivity mContext;
	private int shopcartCount;
	
	public ProductDailyRecommendAdapter(BaseActivity mContext,List<ProductsResult.Product> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	public void updateShopCardNum(BaseActivity mContext,int shopcartCount){
		this.mContext = mContext;
		this.shopcartCount = shopcartCount;
	}
	
	public void setShopcartCount(int shopcartCount) {
		this.shopcartCount = shopcartCount;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing; getItem and
		// getView call the list directly and are only reached when the count is above zero.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the holder; recycled rows take the cached
		// holder back from their tag and skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_product_daily_recommendation_list, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tv_place_of_origin = (TextView) convertView.findViewById(R.id.tv_place_of_origin);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.iv_add_shopcart = (ImageView) convertView.findViewById(R.id.iv_add_shopcart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below captures this row's product; a fresh listener
		// replaces the old one on every bind, so a recycled row never adds the product it showed
		// before.
		final Product product = list.get(position);
		ImageLoader.getInstance().displayImage(product.image, holder.iv_image);
		holder.tv_name.setText(product.name);
		holder.tv_price.setText("￥"+product.price);
		holder.tv_market_price.setText("￥"+product.market_price);
		holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		holder.tv_place_of_origin.setText("产地:"+product.location);
		holder.tv_comment_count.setText(product.csm_review_total+"条评论");
		//添加到购物车
		holder.iv_add_shopcart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity sent is always 1, and the request uses the activity held at click
				// time rather than at bind time.
				NetRequest.requestProductAddCart(mContext, product.product_id, 1);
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
		ImageView iv_add_shopcart;
	}
		
}
