/*
 * Supplies the hot-city rows, one city name each, reusing the row layout of the main city list.
 * Each row is inflated once and reused through a ViewHolder in the view's tag. Only the name is
 * rebound on reuse.
 */
package com.melvebex.my.citylist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.my.citylist.CityResult.City;

import java.util.List;

/**
 * Hot cities in the city list header: names only, on the city row layout without its letter.
 */
public class HotCityAdapter extends BaseAdapter {
	private List<City> cityList;
	private Context mContext;

	public HotCityAdapter(Context context, List<City> cityList) {
		mContext = context;
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_indexlistview_entity_list, null);
			// The letter header is hidden once, at inflation, and never shown again. A recycled
			// row therefore needs no visibility reset, since every row this adapter makes has it
			// hidden.
			convertView.findViewById(R.id.tv_catalog).setVisibility(View.GONE);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(cityList.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
