/*
 * Binds point records into rows of the shared bill-record layout, recycling row views through a
 * ViewHolder kept in the view tag. getView looks up the three text views only when a row is first
 * inflated, and on every call rebinds all of them from the record at that position.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.IntegralsResult;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {
	private Context mContext;
	private List<IntegralsResult.Integral> integralList;

	public IntegralAdapter(Context mContext, List<IntegralsResult.Integral> integralList) {
		this.mContext = mContext;
		this.integralList = integralList;
	}

	@Override
	public int getCount() {
		return integralList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntegralsResult.Integral integeral = integralList.get(position);
		ViewHolder holder;
		// A new row is inflated and its views cached; a recycled one reuses the cached holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_myself_bill_record, null);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Points go in the count column, description in the reason column and date_added in the
		// time column of the shared layout.
		holder.tv_count.setText(integeral.points);
		holder.tv_reason.setText(integeral.description);
		holder.tv_time.setText(integeral.date_added);
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_count;
		TextView tv_reason;
		TextView tv_time;
	}

	@Override
	public Object getItem(int position) {
		return integralList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the item ID.
		return position;
	}
}
