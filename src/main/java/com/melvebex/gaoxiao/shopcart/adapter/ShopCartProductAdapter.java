/*
 * Shows shopping-cart products as list rows in one of two modes chosen by isEditMode. In normal
 * mode a row shows its quantity as text, and tapping the row passes the product id to the
 * listener. In edit mode it shows minus and plus buttons around an editable quantity. In both
 * modes the checkbox writes isSelected straight into the shared ShopCartProduct objects and then
 * notifies the listener. The list is kept by reference, so the caller's changes to it, and any
 * call to setEditMode, only show once the caller refreshes the list.
 */
package com.melvebex.gaoxiao.shopcart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult.ShopCartProduct;

import java.util.List;

public class ShopCartProductAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopCartProduct> productList;
	private boolean isEditMode;// 是否是编辑模式

	private ShopCartProductListItemListener listener;

	public ShopCartProductAdapter(Context mContext,
			List<ShopCartProduct> productList, boolean isEditMode,
			ShopCartProductListItemListener listener) {
		this.mContext = mContext;
		this.productList = productList;
		this.listener = listener;
		this.isEditMode = isEditMode;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShopCartProduct product = productList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_shopcart_product_list, null);
			holder.cb_select_product = (CheckBox) convertView
					.findViewById(R.id.cb_select_product);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.ll_select_product = (LinearLayout) convertView
					.findViewById(R.id.ll_select_product);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.ll_edit_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_edit_layout);
			holder.ll_subtract = (LinearLayout) convertView
					.findViewById(R.id.ll_subtract);
			holder.et_count = (EditText) convertView
					.findViewById(R.id.et_count);
			holder.ll_plus = (LinearLayout) convertView
					.findViewById(R.id.ll_plus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A final copy of the holder, so the anonymous click and check listeners below can reach
		// this row's views.
		final ViewHolder tempHolder = holder;
		if (!isEditMode) {// 非编辑状态
			holder.ll_edit_layout.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.VISIBLE);
			// Clearing the tag makes the next edit-mode draw of this row reload the text from
			// product_num, so an edit session always starts from the stored quantity.
			holder.et_count.setTag(null);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(product.product_id);
				}
			});
		} else {// 编辑状态
			holder.ll_edit_layout.setVisibility(View.VISIBLE);
			holder.tv_count.setVisibility(View.GONE);
			// The tag records which product the EditText currently shows, so a recycled row that
			// held another product is always refilled.
			if (holder.et_count.getTag() != product) {// 编辑中重绘（如全选）时保留本行尚未保存的数量
				holder.et_count.setTag(product);
				holder.et_count.setText(String.valueOf(product.product_num));
			}
			// Rows in edit mode don't respond to taps, so the normal-mode listener left on a
			// recycled row never fires here.
			convertView.setClickable(false);
		}
		// Tapping the area around the checkbox toggles it, which also fires the check listener
		// below; that listener sets isSelected and notifies the listener.
		holder.ll_select_product.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tempHolder.cb_select_product.toggle();
				product.isSelected = tempHolder.cb_select_product.isChecked();
			}
		});
		// This listener is attached before setChecked at the end, so redrawing a recycled row
		// whose box state differs calls it. It writes the same value back into the product and
		// notifies the listener.
		holder.cb_select_product
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						product.isSelected = isChecked;
						listener.onItemCheckedChangeListener();
					}
				});
		holder.ll_subtract.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field is refused with a toast before parsing.
				if (TextUtils.isEmpty(tempHolder.et_count.getText())) {
					Toast.makeText(mContext, "请输入正确格式的商品数", Toast.LENGTH_SHORT).show();
					return;
				}
				int count = Integer.parseInt(tempHolder.et_count.getText()
						.toString());
				// The count never drops below 1: for example 3 becomes 2, while 1 stays 1.
				if (count > 1) {
					tempHolder.et_count.setText(String.valueOf(--count));
				}
			}
		});
		holder.ll_plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(tempHolder.et_count.getText())) {
					Toast.makeText(mContext, "请输入正确格式的商品数", Toast.LENGTH_SHORT).show();
					return;
				}
				int count = Integer.parseInt(tempHolder.et_count.getText()
						.toString());
				tempHolder.et_count.setText(String.valueOf(++count));
			}
		});

		// 填充数据
		ImageLoader.getInstance().displayImage(product.product_image,
				holder.iv_image);
		holder.tv_name.setText(product.product_name);
		// The double is joined as text, for example 12.5 shows as "￥12.5".
		holder.tv_price.setText("￥" + product.product_price);
		holder.tv_count.setText("数量:" + product.product_num);
		holder.cb_select_product.setChecked(product.isSelected);

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when the list is reordered.
		return position;
	}

	/**
	 * Caches one inflated row's views and is stored as that row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		CheckBox cb_select_product;
		ImageView iv_image;
		LinearLayout ll_select_product;
		TextView tv_name;
		TextView tv_price;
		TextView tv_count;
		LinearLayout ll_edit_layout;
		LinearLayout ll_subtract;
		EditText et_count;
		LinearLayout ll_plus;
	}

	/**
	 * onClick receives product_id only from normal-mode row taps, and onItemCheckedChangeListener
	 * runs after each checkbox change.
	 */
	public interface ShopCartProductListItemListener {
		void onClick(String id);

		void onItemCheckedChangeListener();// checkbox勾选状态改变

	}

	/**
	 * Only the flag changes; rows switch layouts the next time getView draws them.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

}
