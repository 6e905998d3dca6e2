/*
 * Lists the messages stored through DbHelper in a swipe-menu list, opening a detail screen on tap
 * and deleting on swipe. Each action changes the database first and changes messageList and the
 * adapter only when that succeeds. A "msgRefresh" message reloads the whole list from the database
 * and creates the adapter if the list was empty at start.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.db.DbHelper;
import com.melvebex.gaoxiao.db.MessageBean;
import com.melvebex.gaoxiao.myself.adapter.MessageAdapter;
import com.melvebex.my.swipemenulistview.SwipeMenu;
import com.melvebex.my.swipemenulistview.SwipeMenuCreator;
import com.melvebex.my.swipemenulistview.SwipeMenuItem;
import com.melvebex.my.swipemenulistview.SwipeMenuListView;
import com.melvebex.my.xview.XListView;
import com.melvebex.net.util.MsgListener;
import com.melvebex.protocol.Request;

import java.util.List;

/**
 * 消息中心
 */
public class MessageListActivity extends BaseActivity implements XListView.IXListViewListener {
	private Context mContext;
	private SwipeMenuListView lv_message_list;
	private DbHelper dbHelper;
	private List<MessageBean> messageList;
	private MessageAdapter adapter;

	@Override
	public int getLayout() {
		return R.layout.myself_message_center;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("消息中心");
		lv_message_list = (SwipeMenuListView) findViewById(R.id.lv_message_list);

		lv_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used as an index into messageList, the list the adapter was
				// built from, so the two must hold the same rows in the same order.
				MessageBean message = messageList.get(position);
				// The detail screen opens only if the database update for this id returns true;
				// the in-memory item is then flagged "1" so that the notifyDataSetChanged in
				// onResume redraws it.
				if (dbHelper.modifyMessage(message.getId())) {
					Intent intent = new Intent(mContext, MessageDetailActivity.class);
					intent.putExtra("message", message);
					startActivity(intent);
					message.setIsHasRead("1");
				}
			}
		});

		// Each row gets exactly one 90dp delete item, which is why the click listener below
		// handles only index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete_white);
				menu.addMenuItem(deleteItem);
			}
		};
		lv_message_list.setMenuCreator(creator);
		lv_message_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The row is removed from messageList and the screen only after the database
					// delete by id returns true; otherwise nothing changes and no toast appears.
					if (dbHelper.deleteFromMessage(messageList.get(position).getId())) {
						messageList.remove(position);
						adapter.notifyDataSetChanged();
						showToast("删除成功");
					}
					break;
				}
				return false;
			}
		});
	}

	private void initData() {
		dbHelper = new DbHelper(this);
		messageList = dbHelper.getMessageList();
		// When the query returns null or nothing, no adapter is set, which is why onMsg and
		// onResume test adapter for null.
		if (messageList != null && messageList.size() > 0) {
			adapter = new MessageAdapter(mContext, messageList);
			lv_message_list.setAdapter(adapter);
		} else {
			showToast("暂无信息");
		}

		// 注册消息监听
		addMsgListener(new MsgListener() {

			@Override
			public void onMsg(Object sender, String msg, Object... args) {
				// The reloaded list replaces messageList, so later taps and deletes index the same
				// list that the adapter is given.
				messageList = dbHelper.getMessageList();
				if (adapter != null) {
					adapter.setMessageList(messageList);
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MessageAdapter(mContext, messageList);
					lv_message_list.setAdapter(adapter);
				}
			}
		}, "msgRefresh");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	public void OnViewClick(View v) {

	}

	/**
	 * 将dp转换为px
	 * 
	 * @param dp
	 *            dp值
	 * @return 返回转换后的px值
	 */
	private int dp2px(int dp) {
		// For example, at a display density of 2.0, dp2px(90) yields 180 px; the int cast drops
		// any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}
