/*
 * Shows the signed-in user's group-purchase orders in a paged pull-to-refresh list and runs a live
 * countdown on each open order. The first load, a pull refresh and a load-more all send the same
 * GROUP_ORDERS_RESULT request with the user id and token from pu. They differ only in the page
 * number and in whether a progress dialog shows. onResponsed either replaces the list or appends
 * to it, and turns load-more off once a page brings fewer than 20 rows. Each good response passes
 * the server time to updateGroupPurchaseTime, which starts TimerThread when none is alive. The
 * thread ticks the shared clock each second, recomputes countdowns under the activity's lock, and
 * asks the main-thread handler to redraw; onDestroy clears running to end it.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.activity.ProductGroupPurchaseDetailActivity;
import com.melvebex.gaoxiao.myself.adapter.MyGroupOrderAdapter;
import com.melvebex.gaoxiao.myself.bean.GroupOrdersResult;
import com.melvebex.gaoxiao.myself.bean.GroupOrdersResult.GroupOrderResult;
import com.melvebex.gaoxiao.myself.bean.GroupOrdersResult.GroupOrderResult.GroupOrderProduct;
import com.melvebex.my.xview.XListView;
import com.melvebex.my.xview.XListView.IXListViewListener;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.util.Tools;

import java.util.List;

/**
 * 我的拼单
 * 
 * @ClassName MyGroupOrderActivity.java
 */
public class MyGroupOrderActivity extends BaseActivity implements
		IXListViewListener {

	private XListView lv_my_group_order_list;
	private List<GroupOrderProduct> productList;
	private MyGroupOrderAdapter adapter;
	private Context mContext;
	private boolean isLoadMore;
	/**
	 * Server clock in milliseconds, set from each response's time and advanced by 1000 per tick on
	 * the timer thread.
	 */
	private long servicetimeMills;
	/**
	 * Loop condition of TimerThread; once onDestroy sets it false the thread leaves at its next
	 * check.
	 */
	private boolean running = true;
	private Thread timerThread;

	@Override
	public int getLayout() {
		return R.layout.myself_my_group_order_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("我的拼单");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		lv_my_group_order_list = (XListView) findViewById(R.id.lv_my_group_order_list);
		lv_my_group_order_list.setPullRefreshEnable(true);
		lv_my_group_order_list.setPullLoadEnable(true);
		lv_my_group_order_list.setXListViewListener(this);
		lv_my_group_order_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of productList indexes, so position 1 opens element
				// 0.
				GroupOrderProduct product = productList.get(position - 1);
				Intent intent = new Intent(mContext,
						ProductGroupPurchaseDetailActivity.class);
				intent.putExtra("product_id", product.product_id);
				// The order's status travels as "is_apply"; status 1 is also the value the timer
				// treats as still counting down.
				intent.putExtra("is_apply", product.status);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		requestProductList();
	}

	@Override
	public void OnViewClick(View v) {

	}

	/**
	 * 更新服务器时间，计时线程未运行时启动线程
	 */
	private void updateGroupPurchaseTime(String servicetime) {
		// The thread's loop catches every exception, so it stays alive until running is false;
		// while it lives, only the clock is reset, so one thread ticks at a time.
		if (timerThread == null || !timerThread.isAlive()) {
			servicetimeMills = Tools.getDateTime(servicetime);
			timerThread = new Thread(new TimerThread());
			timerThread.start();
		} else {
			// Resetting from the server time discards the drift that sleep-based counting gathers
			// between responses.
			servicetimeMills = Tools.getDateTime(servicetime);
		}
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		refreshProductList();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		requestLoadMore();
	}

	private void requestProductList() {
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("page", 1);
		params.put("pagesize", 20);
		showProgressDialog();
		execApi(ApiType.GROUP_ORDERS_RESULT, params);
	}

	/**
	 * Same request as requestProductList, always page 1, but without the progress dialog.
	 */
	private void refreshProductList() {
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("page", 1);
		params.put("pagesize", 20);
		execApi(ApiType.GROUP_ORDERS_RESULT, params);
	}

	private void requestLoadMore() {
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));

		// The page index comes from the rows already loaded with page size 20, which must stay
		// equal to the pagesize sent below and the 20 checked in onResponsed.
		int page = Tools.getRecordNextPageIndex(productList, 20);
		params.put("page", page);
		params.put("pagesize", 20);

		showProgressDialog();
		execApi(ApiType.GROUP_ORDERS_RESULT, params);
	}

	@Override
	public void onResponsed(Request req) {
		if (ApiType.GROUP_ORDERS_RESULT == req.getApi()) {
			GroupOrdersResult result = (GroupOrdersResult) req.getData();
			// Only code "1000" is read as data; any other code shows the server's message instead.
			if ("1000".equals(result.getCode())) {
				// isLoadMore decides whether the response is appended to the list or replaces it.
				// It keeps its last value until the next pull, so the first load runs with the
				// default false. A list never loaded takes a load-more page (page 1) as its first.
				if (isLoadMore && productList != null) {
					GroupOrderResult gor = result.result;
					if (gor != null) {
						List<GroupOrderProduct> moreProductList = gor.productlist;
						if (moreProductList != null) {
							// The timer thread walks this list; it waits while rows are added.
							synchronized (this) {
								productList.addAll(moreProductList);
							}
							updateGroupPurchaseTime(gor.time);
							adapter.notifyDataSetChanged();
							// A short page marks the end, so 13 rows turn load-more off, while
							// exactly 20 keep it on for one more request; an empty list there also
							// turns it off, without a toast.
							if (moreProductList.size() < 20) {
								lv_my_group_order_list.setPullLoadEnable(false);
							}
						} else {
							showToast("没有更多数据了");
							lv_my_group_order_list.setPullLoadEnable(false);
						}
					} else {
						showToast("没有更多数据了");
						lv_my_group_order_list.setPullLoadEnable(false);
					}
				} else {
					GroupOrderResult gor = result.result;
					if (gor != null) {
						// A refresh drops every page loaded before and gets a new adapter over the
						// new list.
						productList = gor.productlist;
						if (productList != null) {
							adapter = new MyGroupOrderAdapter(this, productList);
							updateGroupPurchaseTime(gor.time);
							lv_my_group_order_list.setAdapter(adapter);
							if (productList.size() < 20) {
								lv_my_group_order_list.setPullLoadEnable(false);
							} else {
								// Turned back on here because an earlier short page may have
								// switched it off.
								lv_my_group_order_list.setPullLoadEnable(true);
							}
						} else {
							showToast("暂时没有数据");
							lv_my_group_order_list.setPullLoadEnable(false);
						}
					} else {
						showToast("暂时没有数据");
						lv_my_group_order_list.setPullLoadEnable(false);
					}
				}
			} else {
				showToast(result.getMessage());
			}
		}
		// Runs for every response, including other APIs and failure codes, so the pull indicators
		// and dialog never stay showing.
		lv_my_group_order_list.stopRefresh();
		lv_my_group_order_list.stopLoadMore();
		disMissDialog();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				adapter.notifyDataSetChanged();
				break;
			}

		}

	};

	/**
	 * 更新时间的线程
	 */
	class TimerThread implements Runnable {

		@Override
		public void run() {
			while (running) {
				try {

					// Sleeping first means the first countdown update comes one second after the
					// thread starts.
					Thread.sleep(1000);
					servicetimeMills += 1000;
					// Same lock as the append in onResponsed, so the list isn't extended while
					// being walked.
					synchronized (MyGroupOrderActivity.this) {
						if (productList != null) {
							for (GroupOrdersResult.GroupOrderResult.GroupOrderProduct product : productList) {
								// Only status 1 rows count down; others keep the countDownTime
								// they already had.
								if (product.status == 1) {
									product.countDownTime = Tools.getInterval(servicetimeMills, product.date_end);
								}
							}
						}
					}
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
