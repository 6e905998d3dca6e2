/*
 * Shows a paged list of group-purchase products with pull-to-refresh and load-more, plus a
 * floating footer with cart and group-order badges. Each list request goes out through execApi,
 * and every reply arrives in onResponsed. Depending on isLoadMore, onResponsed appends the page or
 * replaces the list and adapter, and it passes the server's time to updateGroupPurchaseTime. That
 * starts a single background ticker, which advances the time by a second, recomputes every
 * product's countdown under the activity's lock, and posts a message so the handler refreshes the
 * adapter. Join-group and add-to-cart clicks come from the adapter's callbacks, and their replies
 * update the item's state or the cart badge.
 */
package com.melvebex.gaoxiao.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.home.adapter.ProductGroupPurchaseAdapter;
import com.melvebex.gaoxiao.home.bean.ProductGroupPurchasesResult;
import com.melvebex.gaoxiao.home.bean.ProductGroupPurchasesResult.ProductGroupPurchaseResult;
import com.melvebex.gaoxiao.home.bean.ProductGroupPurchasesResult.ProductGroupPurchaseResult.GroupPurchaseProduct;
import com.melvebex.gaoxiao.myself.activity.MyGroupOrderActivity;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.my.xview.XListView;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.util.Tools;

import java.util.List;

// 团购拼单列表
public class ProductGroupPurchaseListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Created in initView; its scroll listener shows or hides the footer, and its item clicks open
     * the detail screen.
     */
    private XListView lv_product_group_purchase_list;
    private Context mContext;
    /**
     * Either the first page's list object taken from a response, or that same object with later
     * pages appended. The timer thread iterates it, so it is appended to only while holding the
     * activity's lock.
     */
    private List<GroupPurchaseProduct> productList;
    /**
     * Replaced with a new instance on each first-page response and bound to the list. The timer's
     * handler and the join and add-cart replies only notify it.
     */
    private ProductGroupPurchaseAdapter adapter;

    /**
     * onResponsed reads this to decide whether to append the page or replace the whole list. It is
     * false on the first request, so the first response replaces the list; so does a load-more
     * while no list has loaded, since it asked for page 1.
     */
    private boolean isLoadMore; // 标记下拉刷新还是加载更多
    /**
     * True only while the finger is dragging the list; flings and idle states clear it, so they
     * never toggle the footer.
     */
    private boolean scrollFlag;// 标记是否滑动
    private int lastVisibleItemPosition;// 标记上次滑动位置
    private RelativeLayout rl_footer;// 下方悬浮区域
    private RelativeLayout rl_shopcart;// 购物车
    private RelativeLayout rl_my_group_order; // 我的拼单
    private TextSwitcher ts_shopcart_count; // 购物车数目
    private TextSwitcher ts_group_order_count; // 拼单数目
    /**
     * Millisecond base time shared by the UI thread and the timer thread, under the activity's
     * monitor. Responses overwrite it with the server's time, and each tick adds 1000.
     */
    private long servicetimeMills;// 服务器时间
    private Thread timerThread; // 定时器更新拼单时间
    /**
     * The timer loop checks this once per tick; onDestroy clears it.
     */
    private boolean running = true;
    /**
     * Remembered when a join request is sent, so the JOIN_GROUP_RESULT reply knows which item to
     * mark as applied.
     */
    private GroupPurchaseProduct currentGroupPurchaseProduct;

    @Override
    public int getLayout() {
        return R.layout.product_group_purchase_list;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // The context is kept for the view factories and intents created below.
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        setTitle("团购拼单");

        showTitleRightImage(R.drawable.ic_menu);
        setTitleRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(ll_title_right_img);
            }
        });

        lv_product_group_purchase_list = (XListView) findViewById(R.id.lv_product_group_purchase_list);
        lv_product_group_purchase_list.setPullRefreshEnable(true);
        lv_product_group_purchase_list.setPullLoadEnable(true);
        lv_product_group_purchase_list.setXListViewListener(this);

        rl_footer = (RelativeLayout) findViewById(R.id.rl_footer);
        rl_shopcart = (RelativeLayout) findViewById(R.id.rl_shopcart);
        rl_my_group_order = (RelativeLayout) findViewById(R.id.rl_my_group_order);

        ts_shopcart_count = (TextSwitcher) findViewById(R.id.ts_shopcart_count);
        // Each badge view is a 20dp red circle with centred white 12sp text; setText on the
        // switcher fades from the old view to the new one.
        ts_shopcart_count.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new TextView(mContext);
                t.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                t.setLayoutParams(new FrameLayout.LayoutParams(
                        Tools.dip2px(mContext, 20),
                        Tools.dip2px(mContext, 20)));
                t.setGravity(Gravity.CENTER);
                t.setTextColor(Color.WHITE);
                t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
                t.setTextSize(12);
                return t;
            }
        });

        ts_group_order_count = (TextSwitcher) findViewById(R.id.ts_group_order_count);
        ts_group_order_count.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new TextView(mContext);
                t.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                t.setLayoutParams(new FrameLayout.LayoutParams(
                        Tools.dip2px(mContext, 20),
                        Tools.dip2px(mContext, 20)));
                t.setGravity(Gravity.CENTER);
                t.setTextColor(Color.WHITE);
                t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
                t.setTextSize(12);
                return t;
            }
        });

        // One pair of fade animations is shared by both switchers.
        Animation in = AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_out);
        ts_shopcart_count.setInAnimation(in);
        ts_shopcart_count.setOutAnimation(out);
        ts_group_order_count.setInAnimation(in);
        ts_group_order_count.setOutAnimation(out);

        // 设置初始值
        ts_shopcart_count.setText(String
                .valueOf(pu.getInt("shopcartCount", 0)));

        // Only the cart badge is seeded above, from the stored count; the group-order badge starts
        // empty.
        rl_shopcart.setOnClickListener(this);
        rl_my_group_order.setOnClickListener(this);

        lv_product_group_purchase_list
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                            int scrollState) {

                        // 当手指按下的时候
                        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                            scrollFlag = true;
                        } else {
                            scrollFlag = false;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                            int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        if (scrollFlag) {
                            // 当滑动的时候
                            if (firstVisibleItem > lastVisibleItemPosition) {
                                rl_footer.setVisibility(View.GONE);
                                // 向上
                            } else if (firstVisibleItem < lastVisibleItemPosition) {
                                rl_footer.setVisibility(View.VISIBLE);
                                // 向下
                            } else if (firstVisibleItem == lastVisibleItemPosition) {
                                // An unchanged first row returns early, leaving the stored
                                // position and the footer as they are.
                                return;
                            }
                            lastVisibleItemPosition = firstVisibleItem;
                        }
                    }
                });
    }

    private void initData() {
        lv_product_group_purchase_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The click position is one more than the product index: a click at
                        // position 1 opens productList.get(0).
                        GroupPurchaseProduct product = productList
                                .get(position - 1);
                        Intent intent = new Intent(mContext,
                                ProductGroupPurchaseDetailActivity.class);
                        intent.putExtra("product_id", product.product_id);
                        intent.putExtra("is_apply", product.is_apply); // 是否已经申请
                        startActivity(intent);
                    }
                });

        // The first load shows a progress dialog; later refreshes rely on the list's own pull
        // indicator.
        requestProductList();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
        case R.id.rl_my_group_order:
            // The group-order screen opens only when isBeforeLogined returns true; cart navigation
            // has no such check.
            if (isBeforeLogined()) {
                Intent intent = new Intent(mContext, MyGroupOrderActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.rl_shopcart:
            // 去购物车
            Intent intent = new Intent(mContext, ShopCartActivity.class);
            // The cart screen gets the isJump flag set to true.
            intent.putExtra("isJump", true);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * 每个ITEM的拼单剩余时间不止，累加太多，直接进行全局的定时器
     */
    private synchronized void updateGroupPurchaseTime(String servicetime) {
        // Only one timer thread runs at a time. Later responses only reset the base time, which
        // the running thread picks up on its next tick. The lock keeps a tick from overwriting it.
        if (timerThread == null || !timerThread.isAlive()) {
            // Both branches take the server time as the new base; only this one starts a ticker.
            servicetimeMills = Tools.getDateTime(servicetime);
            timerThread = new Thread(new TimerThread());
            timerThread.start();
        } else {
            servicetimeMills = Tools.getDateTime(servicetime);
        }
    }

    /**
     * Runs until running is cleared, sleeping one second per tick. An exception in one tick is
     * printed and the loop goes on.
     */
    class TimerThread implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(1000);
                    // Server time is advanced locally by one second per tick, so the countdowns
                    // keep moving between requests. Each list response replaces this base value
                    // with the server's time. The lock keeps a response's new time and a loaded
                    // page out of the middle of a tick.
                    synchronized (ProductGroupPurchaseListActivity.this) {
                        servicetimeMills = servicetimeMills + 1000; // 累加1秒钟
                        if (productList != null) {
                            for (GroupPurchaseProduct product : productList) {
                                // Each product's countDownTime comes from Tools.getInterval of the
                                // advanced base time and its end_time, so all items count down
                                // from one clock.
                                product.countDownTime = Tools.getInterval(
                                        servicetimeMills, product.end_time);
                            }
                        }
                    }
                    // The list is touched from the main thread only through this message. The
                    // adapter is always set by now, because the ticker starts only after a first
                    // page has built one.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                adapter.notifyDataSetChanged();
                break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        // The thread stops after its current sleep, so at most one more tick and message may
        // follow.
        running = false;
        super.onDestroy();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        isLoadMore = false;
        refreshProductList();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        isLoadMore = true;
        requestLoadMore();
    }

    /**
     * First page of 20 items for the stored user and unit. The unit falls back to
     * RndApplication.currentUnt_id when none is stored.
     */
    private void requestProductList() {
        RequestParams params = new RequestParams(this);
        params.put("customer_id", pu.getString("userid", ""));
        params.put("page", 1);
        params.put("pagesize", 20);
        params.put("unt_id",
                pu.getString("unt_id", RndApplication.currentUnt_id));

        showProgressDialog();
        execApi(ApiType.PRODUCT_GROUP_PURCHASE_RESULT, params);
    }

    /**
     * Same page-1 request as requestProductList, sent without the progress dialog.
     */
    private void refreshProductList() {
        RequestParams params = new RequestParams(this);
        params.put("customer_id", pu.getString("userid", ""));
        params.put("page", 1);
        params.put("pagesize", 20);
        params.put("unt_id",
                pu.getString("unt_id", RndApplication.currentUnt_id));

        execApi(ApiType.PRODUCT_GROUP_PURCHASE_RESULT, params);
    }

    private void requestLoadMore() {
        RequestParams params = new RequestParams(this);
        params.put("customer_id", pu.getString("userid", ""));
        // The page number comes from how many records productList holds, with a page size of 20.
        // The same 20 is the threshold onResponsed uses to detect a final page.
        params.put("page", Tools.getRecordNextPageIndex(productList,
                20));
        params.put("pagesize", 20);
        params.put("unt_id",
                pu.getString("unt_id", RndApplication.currentUnt_id));

        showProgressDialog();
        execApi(ApiType.PRODUCT_GROUP_PURCHASE_RESULT, params);
    }

    private void requestJoinGroup(GroupPurchaseProduct product) {
        // Nothing is sent and no item is remembered unless isBeforeLogined returns true.
        if (isBeforeLogined()) {
            // The footer is forced visible so the badges are on screen while the request runs.
            rl_footer.setVisibility(View.VISIBLE);
            currentGroupPurchaseProduct = product;
            RequestParams params = new RequestParams(this);
            params.put("customer_id", pu.getString("userid", ""));
            params.put("token", pu.getString("token", ""));
            params.put("product_id", product.product_id);

            showProgressDialog("申请参团中...");
            execApi(ApiType.JOIN_GROUP_RESULT, params);
        }
    }

    @Override
    public void onResponsed(Request req) {
        // Replies are dispatched on their ApiType. A result code of "1000" means success; any
        // other code only toasts the server's message and leaves the list as it was.
        if (ApiType.PRODUCT_GROUP_PURCHASE_RESULT == req.getApi()) {
            ProductGroupPurchasesResult result = (ProductGroupPurchasesResult) req
                    .getData();
            if ("1000".equals(result.getCode())) {
                // Appending needs both a load-more reply and a loaded list; otherwise the page
                // replaces productList.
                if (isLoadMore && productList != null) {
                    ProductGroupPurchaseResult productGroupPurchaseResult = result.result;
                    if (productGroupPurchaseResult != null) {
                        List<GroupPurchaseProduct> moreProductList = productGroupPurchaseResult.productlist;
                        if (moreProductList != null) {
                            // The same lock as the timer tick, so a tick never iterates the list
                            // while it grows.
                            synchronized (this) {
                                productList.addAll(moreProductList);
                            }
                            updateGroupPurchaseTime(productGroupPurchaseResult.time);
                            adapter.setCurrentTime(productGroupPurchaseResult.time);
                            adapter.notifyDataSetChanged();
                            // A short page ends paging. For example, 13 new items is fewer than
                            // 20, so load-more is disabled; a full page of 20 keeps it enabled.
                            if (moreProductList.size() < 20) {
                                lv_product_group_purchase_list
                                        .setPullLoadEnable(false);
                            }
                        } else {
                            showToast("没有更多数据了");
                            lv_product_group_purchase_list.setPullLoadEnable(false);
                        }
                    } else {
                        showToast("没有更多数据了");
                        lv_product_group_purchase_list.setPullLoadEnable(false);
                    }
                } else {
                    ProductGroupPurchaseResult productGroupPurchaseResult = result.result;
                    if (productGroupPurchaseResult != null) {
                        // The replacement list is bound to a new adapter, whose callbacks route
                        // join and add-cart clicks back into this activity.
                        productList = productGroupPurchaseResult.productlist;
                        if (productList != null) {
                            adapter = new ProductGroupPurchaseAdapter(this,
                                    productList, new ProductGroupPurchaseAdapter.ItemClickListener() {
                                        @Override
                                        public void onJoinGroup(
                                                GroupPurchaseProduct product) {
                                            requestJoinGroup(product);
                                        }

                                        @Override
                                        public void onAddCart(String id, int num) {
                                            requestAddCart(id, num);
                                        }
                                    });
                            // The ticker starts or rebases before the adapter is attached, so
                            // countdowns refresh from the next tick.
                            updateGroupPurchaseTime(productGroupPurchaseResult.time);
                            lv_product_group_purchase_list.setAdapter(adapter);
                            // A pull refresh re-enables load-more after an earlier short page, but
                            // only when a full page of 20 came back.
                            if (productList.size() < 20) {
                                lv_product_group_purchase_list
                                        .setPullLoadEnable(false);
                            } else {
                                lv_product_group_purchase_list
                                        .setPullLoadEnable(true);
                            }
                        } else {
                            showToast("暂时没有数据");
                            lv_product_group_purchase_list.setPullLoadEnable(false);
                        }
                    } else {
                        showToast("暂时没有数据");
                        lv_product_group_purchase_list.setPullLoadEnable(false);
                    }
                }
            } else {
                showToast(result.getMessage());
            }
        } else if (req.getApi() == ApiType.JOIN_GROUP_RESULT) {
            SystemResult result = (SystemResult) req.getData();
            if ("1000".equals(result.getCode())) {
                showToast(result.getMessage());
                // The reply is applied locally, marking the remembered item as applied and raising
                // its applicant count by one, with no list reload.
                currentGroupPurchaseProduct.is_apply = 1;
                currentGroupPurchaseProduct.tuangou_apply_num++;
                adapter.notifyDataSetChanged();
            } else {
                showToast(result.getMessage());
            }
        } else if(req.getApi() == ApiType.PRODUCTREADDCART_RESULT){
            ResponseResult result = req.getData();
            if ("1000".equals(result.getCode())) {
                // The stored cart count and its badge go up by exactly one for each successful
                // reply, whatever quantity was requested.
                int totalCount = pu.getInt("shopcartCount", 0);
                pu.putInt("shopcartCount",
                        totalCount + 1);
                ts_shopcart_count.setText(String
                        .valueOf(totalCount + 1));
                
                showToast(result.getMessage());
            } else {
                showToast(result.getMessage());
            }
        }
        // Every reply, whether successful or not and of any type, ends both list indicators and
        // closes the dialog.
        lv_product_group_purchase_list.stopRefresh();
        lv_product_group_purchase_list.stopLoadMore();
        disMissDialog();
    }
    
    private void requestAddCart(String id,int num) {
        rl_footer.setVisibility(View.VISIBLE);
        // When requestProductAddCart returns false, the badge is reset to the stored count.
        boolean success = NetRequest.requestProductAddCart(this,id,num);
        if(!success){
            ts_shopcart_count.setText(String
                    .valueOf(pu.getInt("shopcartCount", 0)));
        }
    }
}
