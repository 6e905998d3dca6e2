/*
 * Runs a timed-sale product screen. A single server call (api PRODUCT_SECOND_KILL_RESULT, sent
 * with the stored unt_id) fills today's list and, when present, tomorrow's list, each with its own
 * ProductSecondKillAdapter. The same call hands the server time to a background countdown. That
 * countdown thread lowers the shared interval once a second and posts formatted text to the
 * handler, which alone touches the label and flags today's adapter at zero. Both adapters send
 * add-to-cart clicks through requestAddCart, and a successful cart response raises the stored cart
 * count and the animated badge.
 */
package com.melvebex.gaoxiao.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.home.adapter.ProductSecondKillAdapter;
import com.melvebex.gaoxiao.home.bean.ProductSecondKillsResult;
import com.melvebex.gaoxiao.home.bean.ProductSecondKillsResult.ProductSecondKillResult;
import com.melvebex.gaoxiao.home.bean.ProductSecondKillsResult.ProductSecondKillResult.SecondKillProduct;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.util.Tools;
import com.melvebex.widget.ExpandedListView;

import java.util.List;

/**
 * 整点抢购商品列表
 */
public class ProductSecondKillListActivity extends BaseActivity {

	private LinearLayout ll_count_down;
	private TextView tv_count_down;
	private PullToRefreshScrollView sc_second_kill_product_layout;
	private ExpandedListView lv_product_second_kill_list;
	private ExpandedListView lv_next_product_second_kill_list;
	private ProductSecondKillAdapter adapter;
	private ProductSecondKillAdapter nextAdapter;
	private List<SecondKillProduct> productList;
	private List<SecondKillProduct> nextProductList;
	private RelativeLayout rl_footer;
    private TextSwitcher ts_shopcart_count;
    private RelativeLayout rl_shopcart;
	private LinearLayout ll_next_product_list;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				//更新秒杀时间
				tv_count_down.setText((Spanned) msg.obj);
				//如果秒杀时间结束，就刷新适配器
				if(msg.arg1 == 1000 && adapter != null) {
					// Only today's adapter is flagged here; tomorrow's nextAdapter is left
					// unchanged. The null check covers a response whose today list was empty.
					adapter.setFinish(true);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// An add to cart first removes the delayed messages still pending from a refresh or
				// an earlier add, so its footer stays the full five seconds.
				rl_footer.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Milliseconds left on the countdown. updateSecondKillTime sets it and TimerThread lowers it,
	 * both while holding the activity's monitor.
	 */
	private long interval;
	private Thread timerThread;
	/**
	 * Cleared in onDestroy and never set back to true, so any timer thread started afterwards
	 * leaves its loop at once.
	 */
	private boolean running = true;
	private Context mContext;

	@Override
	public int getLayout() {
		return R.layout.product_second_kill_list;
	}
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("整点抢购");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});

		ll_count_down = (LinearLayout) findViewById(R.id.ll_count_down);
		tv_count_down = (TextView) findViewById(R.id.tv_count_down);
		sc_second_kill_product_layout = (PullToRefreshScrollView) findViewById(R.id.sc_second_kill_product_layout);
		// Only pull-down refresh is enabled, with no pull-up loading.
		sc_second_kill_product_layout.setMode(Mode.PULL_FROM_START);
		sc_second_kill_product_layout
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						requestRefresh();
						Message msg = Message.obtain();
						msg.what = 2;
						// 延时隐藏底部提示
						handler.sendMessageDelayed(msg, 15l*1000l);
					}
				});
		lv_product_second_kill_list = (ExpandedListView) findViewById(R.id.lv_product_second_kill_list);
		lv_next_product_second_kill_list = (ExpandedListView) findViewById(R.id.lv_next_product_second_kill_list);
		ll_next_product_list = (LinearLayout) findViewById(R.id.ll_next_product_list);
		rl_footer = (RelativeLayout) findViewById(R.id.rl_footer);
        rl_shopcart = (RelativeLayout) findViewById(R.id.rl_shopcart);
        ts_shopcart_count = (TextSwitcher) findViewById(R.id.ts_shopcart_count);
        
        // 设置购物车数量动画
        ts_shopcart_count.setFactory(new ViewFactory() {
            
            @Override
            public View makeView() {
                TextView t = new TextView(mContext);
                t.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // Each badge view ends up a fixed 20dp square over the red circle background, with
                // the count centred in it.
                t.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(mContext, 20), Tools.dip2px(mContext, 20)));
                t.setGravity(Gravity.CENTER);
                t.setTextColor(Color.WHITE);
                t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
                t.setTextSize(12);
                return t;
            }
        });
        Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
        ts_shopcart_count.setInAnimation(in);
        ts_shopcart_count.setOutAnimation(out);
        // 设置数量
        ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
        // 购物车
        rl_shopcart.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
            	Intent intent = new Intent(mContext, ShopCartActivity.class);
        		intent.putExtra("isJump", true);
        		startActivity(intent);
            }
        });
	}

	private void initData() {
		// 整点列表
		lv_product_second_kill_list.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						//1.0 跳转详情页面 
						Intent intent = new Intent(mContext,ProductSecondKillDetailActivity.class);
						// The item is read back from the list's adapter, so the cast relies on
						// that adapter being built from SecondKillProduct lists. Tomorrow's list
						// gets no item click listener.
						intent.putExtra("product_id", ((SecondKillProduct)(parent.getItemAtPosition(position))).product_id);
						startActivity(intent);
					}
				});
		
		// 请求服务器获取商品数据
		requestProductList();

	}
	
	private synchronized void updateSecondKillTime(String servicetime) {
		// Only one timer thread runs at a time. If it is still alive, a new server time just
		// resets interval, under the same lock as the thread's decrement. Once it has ended after
		// reaching zero, isAlive() is false and a fresh thread is started.
		if (timerThread == null || !timerThread.isAlive()) {
			// The millisecond count is derived from the server time string by
			// Tools.getNextCountDown; the thread then ticks it down.
			interval = Tools.getNextCountDown(servicetime);
			timerThread = new Thread(new TimerThread());
			timerThread.start();
		}else {
			interval = Tools.getNextCountDown(servicetime);
		}
		
	}
	
	private void refreshSecondKillTime(Spanned text) {
		tv_count_down.setText(text);
	}
	
	@Override
	public void OnViewClick(View v) {
		
	}
	
	@Override
	protected void onDestroy() {
		// The loop tests this flag only before each sleep, so a thread already sleeping can still
		// post one more tick after destruction.
		running = false;
		super.onDestroy();
	}
	
	/**
	 * Each pass sleeps one second, lowers interval by 1000 and posts either the remaining time or
	 * the end text, then stops after the end message. The first text therefore appears one second
	 * after start, already one second lower.
	 */
	class TimerThread implements Runnable {
		Spanned text = null;
		@Override
		public void run() {
			while (running) {
				// Any exception inside a tick is caught, and the loop carries on with the next
				// tick while running holds.
				try {
					Thread.sleep(1000);
					synchronized (ProductSecondKillListActivity.this) {
						interval = interval-1000;
					}
					if(interval > 0) {
						// Example: interval = 90061000 gives day = 90061000/86400000 = 1. The
						// remainder 3661000 gives hour = 1, and the remainder 61000 gives minute =
						// 1 and second = 1. Each number below 10 gets a leading 0 and is wrapped
						// in red, so the text reads 剩余01天01小时01分钟01秒.
						long day = interval/(1000*60*60*24);
						long hour = (interval%(1000*60*60*24))/(1000*60*60);
						long minute = ((interval%(1000*60*60*24))%(1000*60*60))/(1000*60);
						long second = (((interval%(1000*60*60*24))%(1000*60*60))%(1000*60))/1000;
						text = Html
								.fromHtml("剩余"
										// 天
										+ "<font color=#ED1C24>"
										+ (day >= 10l ? day : ("0" + day))
										+ "</font>"

										+ "天"
										// 时
										+ "<font color=#ED1C24>"
										+ (hour >= 10l ? hour : ("0" + hour))
										+ "</font>"

										+ "小时"
										// 分
										+ "<font color=#ED1C24>"
										+ (minute >= 10l ? minute : ("0" + minute))
										+ "</font>"

										+ "分钟"
										// 秒
										+ "<font color=#ED1C24>"
										+ (second >= 10l ? second : ("0" + second))
										+ "</font>"

										+ "秒");
						Message message = Message.obtain();
						message.obj = text;
						message.what = 1;
						handler.sendMessage(message);
					}else {
						text = Html.fromHtml("活动已结束，请继续关注哦~");
						Message message = Message.obtain();
						message.obj = text;
						message.what = 1;
						// arg1 = 1000 is the end marker that the handler checks before flagging
						// the adapter. After sending it the loop breaks, so the thread dies.
						message.arg1 = 1000;
						handler.sendMessage(message);
						// 活动结束后停止倒计时
						break;
					}
				} catch (Exception e) {
				}
			}
		}
	}
    
    /**
     * 请求刷新数据
     */
    private void requestRefresh() {
		// Same request as requestProductList but without a progress dialog. unt_id falls back to
		// RndApplication.currentUnt_id when none is stored; UniversityListActivity is where that
		// id gets saved.
		RequestParams params = new RequestParams(this);
        params.put("unt_id", this.pu.getString("unt_id", RndApplication.currentUnt_id));//大学ID
        execApi(ApiType.PRODUCT_SECOND_KILL_RESULT, params);
    }
	/**
	 * 获取秒杀列表
	 */
	private void requestProductList() {
		RequestParams params = new RequestParams(this);
        params.put("unt_id", this.pu.getString("unt_id", RndApplication.currentUnt_id));//大学ID
        // Closed by disMissDialog at the end of onResponsed, whichever branch ran.
        showProgressDialog();
        execApi(ApiType.PRODUCT_SECOND_KILL_RESULT, params);
	}
	
    private void requestAddCart(String product_id, int selectedNum) {

        // The footer is shown before the request is made, and it hides again through the delayed
        // what=2 message.
        rl_footer.setVisibility(View.VISIBLE);
        Message msg = Message.obtain();
        msg.what = 2;
        handler.removeMessages(2);
        handler.sendMessageDelayed(msg, 5 * 1000);//5秒后自动隐藏
        // A false return resets the badge to the stored count. The stored count itself grows only
        // in the PRODUCTREADDCART_RESULT branch of onResponsed.
        boolean success = NetRequest.requestProductAddCart(this, product_id, selectedNum);
        if (!success) {
            // 恢复数量
            ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
        }
    }

	@Override
    public void onResponsed(Request req) {

        // Both the first load and a pull refresh arrive here, because they use the same api type.
        if(ApiType.PRODUCT_SECOND_KILL_RESULT == req.getApi()) {

            ProductSecondKillsResult result = (ProductSecondKillsResult) req.getData();
            // "1000" is the success code for both response kinds handled here.
            if ("1000".equals(result.getCode())) {
                ProductSecondKillResult secondKillResult = result.result;
                if (secondKillResult != null) {
                	productList = secondKillResult.today_product;
                	nextProductList = secondKillResult.tomorrow_product;
                	
                	// When today's list is null or empty, the count-down row and any adapter from
                	// an earlier response stay as they were. Only tomorrow's section is hidden
                	// explicitly, and the countdown still starts below.
                	if(null != productList && productList.size() > 0) {
                		ll_count_down.setVisibility(View.VISIBLE); 
                		//1.0 秒杀列表适配器
                		adapter = new ProductSecondKillAdapter(mContext, productList, true,secondKillResult.time,
                				new ProductSecondKillAdapter.ItemClickListener() {
									
									@Override
									public void addToCart(String product_id, int selectedNum) {
										requestAddCart(product_id, selectedNum);//请求添加购物车
									}
								});
                		
                		lv_product_second_kill_list.setAdapter(adapter);
                	}
                    
                    //2.0 开始秒杀时间
                	updateSecondKillTime(secondKillResult.time);
                    
                  //3.0 明日秒杀列表
                	if(null != nextProductList && nextProductList.size() > 0) {
                		// The false flag sets tomorrow's adapter apart from today's, which passes
                		// true. Both receive the same server time.
                		nextAdapter = new ProductSecondKillAdapter(mContext, nextProductList,false,secondKillResult.time,
                				new ProductSecondKillAdapter.ItemClickListener() {
									
									@Override
									public void addToCart(String product_id, int selectedNum) {
										requestAddCart(product_id, selectedNum);//请求添加购物车
									}
								});
                		
                		ll_next_product_list.setVisibility(View.VISIBLE);
                		lv_next_product_second_kill_list.setAdapter(nextAdapter);
                	}else {
                		ll_next_product_list.setVisibility(View.GONE);
                	}
                	
                } else {
                	showToast("暂无数据");
                }
            } else {
                showToast(result.getMessage());
            }
		} else if (req.getApi() == ApiType.PRODUCTREADDCART_RESULT) {

            ResponseResult result = req.getData();
            if("1000".equals(result.getCode())) {
                int totalCount = this.pu.getInt("shopcartCount", 0);
                // Adds one per successful response whatever selectedNum was. The total is stored
                // under shopcartCount, so initView shows it on the next open.
                totalCount ++;
                this.pu.putInt("shopcartCount", totalCount);
                ts_shopcart_count.setText(String.valueOf(totalCount));
                showToast(result.getMessage());
            } else {
                showToast(result.getMessage());
            }
        }
		// Runs after every response, cart responses included, so a pull refresh always ends and
		// any progress dialog closes.
		sc_second_kill_product_layout.onRefreshComplete();
        disMissDialog();
    }
}
