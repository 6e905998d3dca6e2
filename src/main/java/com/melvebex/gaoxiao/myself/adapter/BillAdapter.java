/*
 * Binds bill records to rows of amount, description and date, reusing recycled rows through a
 * ViewHolder stored in each row's tag. The list is held by reference from the constructor, so
 * changes to it show after the view is refreshed.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.BillsResult;

import java.util.List;

/**
 * 账单记录适配器，与积分、红包记录共用同一条目布局
 */
public class BillAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must not be null, since getCount calls size on it.
	 */
	private List<BillsResult.Bill> billList;

	public BillAdapter(Context mContext, List<BillsResult.Bill> billList) {
		this.mContext = mContext;
		this.billList = billList;
	}

	@Override
	public int getCount() {
		return billList.size();
	}

	@Override
	public Object getItem(int position) {
		return billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillsResult.Bill bill = billList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled row is available.
			convertView = View.inflate(mContext, R.layout.item_myself_bill_record, null);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The amount is shown exactly as given, with no sign or currency added here.
		holder.tv_count.setText(bill.amount);
		holder.tv_reason.setText(bill.description);
		holder.tv_time.setText(bill.date_added);
		return convertView;
	}

	class ViewHolder {
		TextView tv_count;
		TextView tv_reason;
		TextView tv_time;
	}
}
