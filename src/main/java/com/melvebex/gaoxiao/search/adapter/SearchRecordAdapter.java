/*
 * Shows search keywords as list rows: plain history entries with an icon, or, in hot mode, a
 * ranked list whose first three ranks get their own badge backgrounds. getView binds each row to
 * the key at its position. It sends taps on the row and on its add area to the
 * RecordItemClickListener with that key. setData and setHotMode only change fields, so the owner
 * must refresh the list afterwards.
 */
package com.melvebex.gaoxiao.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {
	private List<String> keyList;
	private Context mContext;
	private RecordItemClickListener listener;
	private boolean isHotMode;

	public SearchRecordAdapter(Context context,List<String> keyList,RecordItemClickListener listener) {
		mContext = context;
		// A null list becomes an empty one, so getCount and getView never meet null.
		this.keyList = keyList==null? new ArrayList<String>():keyList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return keyList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final String key = keyList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_search_history_record_list, null);
			holder.tv_keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
			holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.rl_add = (RelativeLayout) convertView.findViewById(R.id.rl_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set on every bind, not only on inflation, because a recycled row must
		// report the key of its new position. The listener must be non-null by the time a row is
		// tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(key);
			}
		});
		holder.rl_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAddClick(key);
			}
		});
		if (isHotMode) {
			holder.tv_sort.setVisibility(View.VISIBLE);
			holder.iv_image.setVisibility(View.GONE);
			// Rank is one-based: position 0 shows "1", and position 4 shows "5" on the gray badge.
			holder.tv_sort.setText(position+1+"");
			if (position == 0) {
				holder.tv_sort.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
			}else if(position == 1){
				holder.tv_sort.setBackgroundResource(R.drawable.shape_solid_circle_low_red_bg);
			}else if(position == 2){
				holder.tv_sort.setBackgroundResource(R.drawable.shape_solid_circle_little_red_bg);
			}else{
				holder.tv_sort.setBackgroundResource(R.drawable.shape_solid_circle_gray_bg);
			}
		}else{
			// Both branches set visibility because a recycled row may have been bound in the other
			// mode.
			holder.tv_sort.setVisibility(View.GONE);
			holder.iv_image.setVisibility(View.VISIBLE);
		}
		holder.tv_keyword.setText(key);
		return convertView;
	}

	class ViewHolder {
		TextView tv_keyword;
		TextView tv_sort;
		ImageView iv_image;
		RelativeLayout rl_add;
	}

	/**
	 * Replaces the list without notifying observers, so call notifyDataSetChanged after it, as
	 * after setHotMode.
	 */
	public void setData(List<String> keyList) {
		this.keyList = keyList==null? new ArrayList<String>():keyList;
	}
	
	public void setHotMode(boolean isEnable){
		isHotMode = isEnable;
	}

	public interface RecordItemClickListener {
		public void onAddClick(String key);
		public void onItemClick(String key);
	}
}
