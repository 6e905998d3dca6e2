/*
 * Shows cities in order, with a letter header on the first row of each initial. Sections are the
 * upper-cased first character of each city's abbr, not indexes into getSections. getView shows the
 * header only when a row is the first position of its own section. If one letter appears in two
 * separate runs, only the first run gets a header. updateListView swaps in a new list and
 * refreshes the rows.
 */
package com.melvebex.my.citylist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.my.citylist.CityResult.City;

import java.util.List;

/**
 * The sorted city list; the first city of each letter shows the letter above it.
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {
	private List<City> cityList;
	private Context mContext;

	public CityAdapter(Context context, List<City> cityList, int type) {
		mContext = context;
		this.cityList = cityList;
	}

	public void updateListView(List<City> cityList) {
		this.cityList = cityList;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		City city = cityList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_indexlistview_entity_list, null);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: with abbrs "ba", "bj", "cd" at positions 0 to 2, position 1 falls in section
		// 'B', whose first row is 0, so its header is hidden. Position 2 falls in 'C', whose first
		// row is 2, so its header shows. Visibility is set in both branches because recycled rows
		// keep their old state.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(city.abbr);
		} else {
			holder.tv_catalog.setVisibility(View.GONE);
		}
		holder.tv_name.setText(city.name);
		return convertView;
	}

	class ViewHolder {
		TextView tv_catalog;
		TextView tv_name;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The first letter of the city's abbr.
	 */
	@Override
	public int getSectionForPosition(int position) {
		String abbr = cityList.get(position).abbr;
		// Section values are character codes; for example, "bj" gives 'B', which is 66. A null or
		// empty abbr gives section 0.
		return abbr == null || abbr.length() == 0 ? 0 : Character.toUpperCase(abbr.charAt(0));
	}

	/**
	 * The index of the first city whose abbr starts with that letter, or -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top on every call, so each getView costs time in proportion to the
		// list length. Returning the first match is what puts the header only on the first row of
		// a letter.
		for (int i = 0; i < cityList.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}
