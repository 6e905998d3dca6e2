/*
 * Binds stored messages to rows of title, time and content, and shows a dot for unread ones. Rows
 * are reused through a ViewHolder stored in each row's tag. setMessageList swaps the list without
 * redrawing, so the caller must notify the adapter afterwards, for example after DbHelper marks a
 * message read.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.db.MessageBean;

import java.util.List;

/**
 * 消息中心列表适配器，未读消息标题前显示红点
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageBean> messageList;

	public MessageAdapter(Context mContext, List<MessageBean> messageList) {
		this.mContext = mContext;
		this.messageList = messageList;
	}

	public void setMessageList(List<MessageBean> messageList) {
		// Only replaces the reference; the view updates after notifyDataSetChanged.
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any read flag other than "1", including null, shows the dot. INVISIBLE rather than GONE
	 * keeps the dot's space, so titles line up whether or not a message is read.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean message = messageList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled row is available; later binds take views from the
			// tag.
			convertView = View.inflate(mContext, R.layout.item_myself_message_list, null);
			holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// "1" 为已读
		holder.iv_dot.setVisibility("1".equals(message.getIsHasRead()) ? View.INVISIBLE : View.VISIBLE);
		// Text fields are overwritten on each bind so recycled rows show only this message.
		holder.tv_title.setText(message.getTitle());
		holder.tv_time.setText(message.getTime());
		holder.tv_content.setText(message.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_dot;
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
	}
}
