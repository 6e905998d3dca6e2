/*
 * Adapter that shows a product's name/text attribute pairs, one row per entry, in one of two row
 * styles chosen by type.
 */
package com.melvebex.gaoxiao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.bean.ProductInfoResult.Attributes;

import java.util.List;

public class AttributAdapter extends BaseAdapter {

	private BaseActivity mContext;
	private List<Attributes> attributes;
	/**
	 * A value of 1 selects the sales row layout with the bare name. The two-argument constructor
	 * leaves it at 0, which uses the other layout and appends a colon, so "Color" becomes
	 * "Color:".
	 */
	private int type;

	public AttributAdapter(BaseActivity mContext, List<Attributes> attributes) {
		this.mContext = mContext;
		this.attributes = attributes;
	}

	public AttributAdapter(BaseActivity mContext, List<Attributes> attributes, int type) {
		this.mContext = mContext;
		this.attributes = attributes;
		this.type = type;
	}

	@Override
	public int getCount() {
		return attributes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Each call inflates a new row from the chosen layout instead of reusing the view passed
		// in.
		if (type == 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_product_attribute_sales, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_product_attribute, null);
		}
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		TextView textTv = (TextView) view.findViewById(R.id.textTv);
		Attributes attr = attributes.get(position);
		if (type == 1) {
			nameTv.setText(attr.name);
		} else {
			nameTv.setText(attr.name + ":");
		}
		textTv.setText(attr.text);
		return view;
	}
}
