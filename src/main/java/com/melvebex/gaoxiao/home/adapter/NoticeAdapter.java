/*
 * Binds notices to rows of title, time and description, and reuses recycled rows through a
 * ViewHolder stored in each row's tag. The list is read on every call. setNoticeList swaps the
 * reference without redrawing, so the caller must notify the adapter afterwards.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.HomeResult;

import java.util.List;

/**
 * 公告列表适配器
 */
public class NoticeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference and must not be null, since getCount calls size on it.
	 */
	private List<HomeResult.HomeBean.Notice> noticeList;

	public NoticeAdapter(Context mContext, List<HomeResult.HomeBean.Notice> noticeList) {
		this.mContext = mContext;
		this.noticeList = noticeList;
	}

	public void setNoticeList(List<HomeResult.HomeBean.Notice> noticeList) {
		// Only replaces the reference; call notifyDataSetChanged afterwards.
		this.noticeList = noticeList;
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeResult.HomeBean.Notice notice = noticeList.get(position);
		ViewHolder holder;
		// Views are looked up once per inflated row and then reused from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_home_notice_list, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on each bind so a recycled row never keeps a previous notice's
		// text.
		holder.tv_title.setText(notice.title);
		holder.tv_time.setText(notice.time);
		holder.tv_content.setText(notice.description);
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
	}
}
