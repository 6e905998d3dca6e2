/*
 * Binds red-package records into rows of the same bill-record layout that point records use,
 * showing amount, description and date. Row views are recycled through a ViewHolder kept in the
 * view tag, so lookups happen only when a row is first inflated. Every getView call rebinds all
 * three fields from the record at that position.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.RedPackageRecordsResult;

import java.util.List;

public class RedPackageRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<RedPackageRecordsResult.RedPackageRecord> redPackageRecordList;

	public RedPackageRecordAdapter(Context mContext, List<RedPackageRecordsResult.RedPackageRecord> redPackageRecordList) {
		this.mContext = mContext;
		this.redPackageRecordList = redPackageRecordList;
	}

	@Override
	public int getCount() {
		return redPackageRecordList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPackageRecordsResult.RedPackageRecord redPackageRecord = redPackageRecordList.get(position);
		ViewHolder holder;
		// A new row is inflated and its three text views cached; otherwise the cached holder is
		// reused.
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
		// The amount fills the count column that point records fill with points.
		holder.tv_count.setText(redPackageRecord.amount);
		holder.tv_reason.setText(redPackageRecord.description);
		holder.tv_time.setText(redPackageRecord.date_added);
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_count;
		TextView tv_reason;
		TextView tv_time;
	}

	@Override
	public Object getItem(int position) {
		return redPackageRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the item ID, so IDs shift whenever the list changes.
		return position;
	}
}
