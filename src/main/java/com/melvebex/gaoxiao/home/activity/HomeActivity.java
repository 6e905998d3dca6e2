/*
 * Drives the home screen: it wires views, adapters and click routing, then asks for the home data,
 * the banner data and a version check. Responses come back through onResponsed, which refills the
 * category, recommendation and boutique lists, starts the notice rotation and the flash-sale
 * countdown, and rebuilds the banner. One Handler runs two delayed jobs. REFRESH, posted ten
 * seconds after a pull, ends a refresh that is still open. Message 3 shows the next notice and
 * posts itself again every five seconds. refreshTag is raised by each pull and lowered by each
 * home response, so the timeout acts only while that counter is non-zero.
 */
package com.melvebex.gaoxiao.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.activity.ProductListActivity;
import com.melvebex.gaoxiao.db.DbHelper;
import com.melvebex.gaoxiao.home.adapter.HomeBoutiqueAdapter;
import com.melvebex.gaoxiao.home.adapter.HomeCategoryAdapter;
import com.melvebex.gaoxiao.home.adapter.HomeRecommendAdapter;
import com.melvebex.gaoxiao.home.bean.BannerResult;
import com.melvebex.gaoxiao.home.bean.HomeResult;
import com.melvebex.gaoxiao.myself.activity.MessageListActivity;
import com.melvebex.gaoxiao.search.activity.SearchActivity;
import com.melvebex.my.citylist.CityListActivity;
import com.melvebex.net.util.MsgCenter;
import com.melvebex.net.util.MsgListener;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.CheckVersionResult;
import com.melvebex.util.ApkUpdater;
import com.melvebex.util.Tools;
import com.melvebex.widget.ExpandedGridView;
import com.melvebex.widget.ExpandedListView;
import com.melvebex.widget.RollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统首页
 */
public class HomeActivity extends BaseActivity {

    private Context mContext;
    /**
     * Handler code for the pull-to-refresh timeout; the notice rotation uses the bare code 3 in
     * the same handler.
     */
    public static final int REFRESH = 2;
    private PullToRefreshScrollView mScrollView;
    private ExpandedGridView gv_home_category_list;
    private ExpandedListView lv_home_product_list;
    private ExpandedGridView gv_boutique_list;
    private EditText et_keyword;
    private TextView tv_city;
    private TextView tv_college;
    private ImageView iv_mail;
    private ImageView iv_mail_open;
    private TextView tv_message_count;
    private RelativeLayout rl_notice;
    private RelativeLayout rl_boutique_layout;
    private TextSwitcher tv_notice;
    private LinearLayout ll_group_activity;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    /**
     * Backing list held by homeCategoryAdapter; onResponsed clears and refills this same object,
     * so the adapter never needs a new reference.
     */
    private List<HomeResult.HomeBean.HomeCategory> baseCategoryList;
    private HomeCategoryAdapter homeCategoryAdapter;
    /**
     * Backing list of the recommendation adapter, refilled in place by onResponsed like
     * baseCategoryList.
     */
    private List<HomeResult.HomeBean.HomeRecommendCategory> categoryList;
    private HomeRecommendAdapter adapter;
    /**
     * Backing list of the boutique adapter; when it ends up empty the boutique section is hidden.
     */
    private List<HomeResult.HomeBean.BoutiqueProduct> boutiqueProductList;
    private HomeBoutiqueAdapter homeBoutiqueAdapter;
    private DbHelper dbHelper;
    private int refreshTag;// 下拉刷新标记，非0时超时自动结束刷新
    private RollViewPager rollViewPager;
    /**
     * Replaced as a whole by each successful home response, read by message 3, and passed on to
     * the notice list screen.
     */
    private List<HomeResult.HomeBean.Notice> noticeList;
    private List<HomeResult.HomeBean.CarouselDiagram> carouselDiagramList;
    private LinearLayout ll_home_layout;
    private String city;
    private String university;
    private HomeResult.HomeBean.Notice notice;
    private LinearLayout ll_banner_container;
    /**
     * At most one countdown is running: updateSecondKillTime and onFinish each cancel the current
     * one before they start another.
     */
    private MyTimeRemaid myTimeRemaid;
    private long interval;// 距下次秒杀的剩余毫秒数
    /**
     * hour, minute and second are recomputed from interval on every tick and only feed the three
     * countdown views.
     */
    private int hour;
    private int minute;
    private int second;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // A home response has already brought refreshTag back to zero, so that refresh
                    // has ended and the timeout does nothing.
                    if (refreshTag != 0) {
                        mScrollView.onRefreshComplete();
                    }
                    break;
                // 公告滚动
                case 3:
                    // The index wraps through the list: with 3 notices the titles shown are 0, 1,
                    // 2, 0, 1, and so on. This needs a non-empty noticeList: updateNotice's caller
                    // checks it and removes message 3 when the list is empty.
                    notice = noticeList.get((noticeIndex++) % noticeList.size());
                    tv_notice.setText(notice.title);
                    Message m = Message.obtain();
                    m.what = 3;
                    // The rotation keeps going until removeMessages(3) runs in updateNotice, in
                    // onResponsed (empty list) or in onDestroy.
                    handler.sendMessageDelayed(m, 5 * 1000);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Never reset, so a new notice list goes on from the old count: after 7 titles shown, a 3-item
     * list starts again at index 7 % 3 = 1.
     */
    private int noticeIndex;

    @Override
    public int getLayout() {
        return R.layout.home_layout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        setUseErrorPage(false);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The countdown restarts itself and the notice message re-posts itself: both end here.
        if (myTimeRemaid != null) {
            myTimeRemaid.cancel();
        }
        handler.removeMessages(3);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        int count = dbHelper.getUnReadMessageCount();
        if (count > 0) {
            iv_mail.setVisibility(View.GONE);
            iv_mail_open.setVisibility(View.VISIBLE);
            tv_message_count.setVisibility(View.VISIBLE);
            tv_message_count.setText(String.valueOf(count));
        } else {
            iv_mail.setVisibility(View.VISIBLE);
            iv_mail_open.setVisibility(View.GONE);
            tv_message_count.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void initView() {
        ll_home_layout = (LinearLayout) findViewById(R.id.ll_home_layout);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.sc_home_layout);
        // Only a pull down from the top starts a refresh; there is no load-more from the bottom.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Marks a pull as pending, so the ten-second timeout below can end it if no home
                // response arrives first.
                refreshTag = 1;
                requestData();
                // 防止网络出现问题,10秒刷新没结束自动结束刷新状态
                Message msg = Message.obtain();
                msg.what = REFRESH;
                handler.sendMessageDelayed(msg, 1000 * 10);
            }
        });

        et_keyword = (EditText) findViewById(R.id.et_keyword);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_college = (TextView) findViewById(R.id.tv_college);
        iv_mail = (ImageView) findViewById(R.id.iv_mail);
        iv_mail_open = (ImageView) findViewById(R.id.iv_mail_open);
        tv_message_count = (TextView) findViewById(R.id.tv_message_count);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        rl_boutique_layout = (RelativeLayout) findViewById(R.id.rl_boutique_layout);
        tv_notice = (TextSwitcher) findViewById(R.id.tv_notice);
        ll_group_activity = (LinearLayout) findViewById(R.id.ll_group_activity);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);
        gv_home_category_list = (ExpandedGridView) findViewById(R.id.gv_home_category_list);
        lv_home_product_list = (ExpandedListView) findViewById(R.id.lv_home_product_list);
        gv_boutique_list = (ExpandedGridView) findViewById(R.id.gv_boutique_list);

        // Focus on the keyword box opens the search screen instead of allowing typing here. Moving
        // focus to ll_home_layout clears it again, so the next tap fires this listener once more.
        et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    intent.putExtra("isJump", true);
                    startActivity(intent);
                    ll_home_layout.requestFocus();
                }
            }
        });

        // Each id registered here has a case in OnViewClick.
        setViewClick(R.id.ll_mail);
        setViewClick(R.id.rl_select_collect);
        setViewClick(R.id.rl_notice);
        setViewClick(R.id.rl_product_second_kill);
        setViewClick(R.id.rl_crowd_funding);
        setViewClick(R.id.rl_product_recommendation);
        setViewClick(R.id.tv_group_buy);
        setViewClick(R.id.ll_more);// 精品推荐
        // Runs before any data arrives, so the header shows the stored city and university, or the
        // defaults, straight away.
        setCityAndUniversity();
        initSwitcher();
        // onResume reads the unread count through dbHelper, so it has to exist by the end of
        // initView.
        dbHelper = new DbHelper(this);
        initAdapter();
    }

    private void initData() {
        // Listener for "msgCount": args[0] must be an Integer. It uses the same badge rule as
        // onResume, so the badge also changes while this screen is showing.
        addMsgListener(new MsgListener() {
            @Override
            public void onMsg(Object sender, String msg, Object... args) {
                int count = (Integer) args[0];
                if (count > 0) {
                    iv_mail.setVisibility(View.GONE);
                    iv_mail_open.setVisibility(View.VISIBLE);
                    tv_message_count.setVisibility(View.VISIBLE);
                    tv_message_count.setText(String.valueOf(count));
                } else {
                    iv_mail.setVisibility(View.VISIBLE);
                    iv_mail_open.setVisibility(View.GONE);
                    tv_message_count.setVisibility(View.GONE);
                }
            }
        }, "msgCount");
        requestData();
        NetRequest.checkVersion(this, false); // 检测版本更新
    }

    private void initSwitcher() {
        // 设置公告ViewSwitcher
        tv_notice.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(mContext);
                t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setTextColor(Color.BLACK);
                return t;
            }
        });
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
        tv_notice.setInAnimation(in);
        tv_notice.setOutAnimation(out);
    }

    private void initAdapter() {
        // 主页分类列表adapter
        baseCategoryList = new ArrayList<HomeResult.HomeBean.HomeCategory>();
        homeCategoryAdapter = new HomeCategoryAdapter(mContext, baseCategoryList,
                new HomeCategoryAdapter.ItemClickListener() {
                    @Override
                    public void click(String categoryId) {
                        Intent intent;
                        // The id "-1" opens the full category screen. Any other id opens the
                        // product list for that category, with is_all set to "1".
                        if ("-1".equals(categoryId)) {
                            intent = new Intent(mContext, AllCategoryActivity.class);
                        } else {
                            intent = new Intent(mContext, ProductListActivity.class);
                            intent.putExtra("category_id", categoryId);
                            intent.putExtra("is_all", "1");
                        }
                        startActivity(intent);
                    }
                });
        gv_home_category_list.setAdapter(homeCategoryAdapter);
        // Hidden until the first successful home response makes it visible in onResponsed.
        gv_home_category_list.setVisibility(View.GONE);

        // 主页推荐商品adapter
        categoryList = new ArrayList<HomeResult.HomeBean.HomeRecommendCategory>();
        adapter = new HomeRecommendAdapter(this, categoryList,
                new HomeRecommendAdapter.HomeProductListItemClickListener() {

                    // A field of the listener, reused on every click; a flag other than 1 or 2
                    // leaves it as it was and starts nothing.
                    Intent intent = null;

                    @Override
                    public void onClick(int flag, String id) {
                        // Flag 1 carries a category id and opens that category's product list;
                        // flag 2 carries a product id and opens its detail screen.
                        switch (flag) {
                            case 1:
                                intent = new Intent(mContext, ProductListActivity.class);
                                intent.putExtra("category_id", id);
                                startActivity(intent);
                                break;
                            case 2:
                                intent = new Intent(mContext, ProductDetailActivity.class);
                                intent.putExtra("product_id", id);
                                startActivity(intent);
                                break;
                        }
                    }
                });
        lv_home_product_list.setAdapter(adapter);

        // 精品推荐adapter
        boutiqueProductList = new ArrayList<HomeResult.HomeBean.BoutiqueProduct>();
        homeBoutiqueAdapter = new HomeBoutiqueAdapter(mContext, boutiqueProductList,
                new HomeBoutiqueAdapter.BoutiqueItemClickListener() {
                    @Override
                    public void onClick(String id) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("product_id", id);
                        startActivity(intent);
                    }
                });
        gv_boutique_list.setAdapter(homeBoutiqueAdapter);

    }

    /**
     * 启动公告滚动
     */
    private void updateNotice() {
        // Clearing first leaves only one pending message 3. A repeated home response then restarts
        // the rotation at once, rather than running two five-second loops side by side.
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }

    // 秒杀倒计时
    private void updateSecondKillTime(String servicetime) {
        // Stops the running countdown so that a second timer never writes to the same three views.
        if (myTimeRemaid != null) {
            myTimeRemaid.cancel();
            myTimeRemaid = null;
        }
        interval = Tools.getNextCountDown(servicetime);
        // Ticks every 1000 ms. onTick counts down through the interval field and does not read
        // millisUntilFinished.
        myTimeRemaid = new MyTimeRemaid(tv_hour, tv_minute, tv_second, interval, 1000);
        myTimeRemaid.start();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            // 公告消息
            case R.id.rl_notice:
                Intent intent = new Intent(mContext, NoticeListActivity.class);
                // Passes the list from the last successful home response; before any response has
                // arrived it is null.
                intent.putExtra("noticeList", (Serializable) noticeList);
                startActivity(intent);
                break;
            // 商品秒杀
            case R.id.rl_product_second_kill:
                Intent intent_kill = new Intent(mContext, ProductSecondKillListActivity.class);
                startActivity(intent_kill);
                break;
            // 发起众筹
            case R.id.rl_crowd_funding:
                Intent intent_crowd_funding = new Intent(mContext, CrowdFundingActivity.class);
                startActivity(intent_crowd_funding);
                break;
            // 商品推荐
            case R.id.rl_product_recommendation:
                Intent intent_product_recommendation = new Intent(mContext, ProductDailyRecommendActivity.class);
                startActivity(intent_product_recommendation);
                break;
            // 团购拼单
            case R.id.tv_group_buy:
                startActivity(new Intent(mContext, ProductGroupPurchaseListActivity.class));
                break;
            // 精品推荐
            case R.id.ll_more:
                showToast("跳转到更多页面");
                break;
            // 选择高校
            case R.id.rl_select_collect:
                Intent intent_select = new Intent(this, CityListActivity.class);
                intent_select.putExtra("type", 0);
                // Request code 2 is the one onActivityResult checks for the city picker.
                startActivityForResult(intent_select, 2);
                break;
            // 消息
            case R.id.ll_mail:
                Intent intent_mail = new Intent(mContext, MessageListActivity.class);
                startActivity(intent_mail);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // The list is reloaded only when the city picker returns RESULT_OK for request 2 with
        // gotuniversity set. setRefreshing(true) shows the indicator and, in this library, also
        // calls the refresh listener, so requestData runs with the ten-second timeout.
        if (requestCode == 2 && responseCode == RESULT_OK) {
            if (data.getBooleanExtra("gotuniversity", false)) {
                setCityAndUniversity();
                mScrollView.setRefreshing(true);
            }
        }
    }

    private void setCityAndUniversity() {
        // An empty stored value falls back to RndApplication's default only in the text view; city
        // and university keep the empty string.
        city = pu.getString("city", "");
        university = pu.getString("university", "");
        tv_city.setText(TextUtils.isEmpty(city) ? RndApplication.defaultCity : city);
        tv_college.setText(TextUtils.isEmpty(university) ? RndApplication.defaultUniversity : university);
    }

    /**
     * 首页数据
     */
    private void requestData() {
        RequestParams params = new RequestParams(mContext);
        // Uses the stored unt_id, or RndApplication.currentUnt_id when none is stored.
        params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
        execApi(ApiType.HOME_RESULT, params);
        // The banner request follows every home request, so a pull reloads both.
        requestBannerData();
    }

    private void requestBannerData() {
        RequestParams params = new RequestParams(mContext);
        params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
        execApi(ApiType.BANNER_RESULT, params);
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.HOME_RESULT) {
            HomeResult result = (HomeResult) req.getData();
            // "1000" is the success code; any other code shows the server's message and leaves the
            // lists as they were.
            if ("1000".equals(result.getCode())) {
                HomeResult.HomeBean homeBean = result.result;
                // Each success restarts the flash-sale countdown from the server's time, so a
                // refresh corrects drift in the local timer.
                updateSecondKillTime(homeBean.servicetime);
                // 公告列表
                noticeList = homeBean.noticeList;
                rl_notice.setVisibility(View.VISIBLE);
                ll_group_activity.setVisibility(View.VISIBLE);
                // An empty or missing list stops the rotation and shows the placeholder, because
                // message 3 would divide by a zero size.
                if (noticeList == null || noticeList.size() == 0) {
                    handler.removeMessages(3);
                    tv_notice.setText("暂无公告");
                } else
                    updateNotice();

                // Each list is cleared and refilled in place, so a response without that section
                // empties the view instead of leaving the old items.
                if (homeBean.index_category == null || homeBean.index_category.isEmpty()) {
                    baseCategoryList.clear();
                } else {
                    baseCategoryList.clear();
                    baseCategoryList.addAll(homeBean.index_category);
                }
                homeCategoryAdapter.notifyDataSetChanged();// 全部分类
                gv_home_category_list.setVisibility(View.VISIBLE);

                // 滚动轮播图
                carouselDiagramList = homeBean.ads;

                if (homeBean.recoment == null || homeBean.recoment.isEmpty()) {
                    categoryList.clear();
                } else {
                    categoryList.clear();
                    categoryList.addAll(homeBean.recoment);
                }
                adapter.notifyDataSetChanged();
                // 精品推荐
                if (homeBean.best_select == null || homeBean.best_select.isEmpty()) {
                    boutiqueProductList.clear();
                    rl_boutique_layout.setVisibility(View.GONE);
                } else {
                    boutiqueProductList.clear();
                    boutiqueProductList.addAll(homeBean.best_select);
                    rl_boutique_layout.setVisibility(View.VISIBLE);
                }
                homeBoutiqueAdapter.notifyDataSetChanged();

            } else {
                showToast(result.getMessage());
            }
            // Lowered even when the code is not "1000": a pull sets the counter to 1 and its
            // response brings it to 0, so the ten-second timeout then does nothing.
            refreshTag--;
        } else if (req.getApi() == ApiType.VERSION_UPDATE) {
            CheckVersionResult result = (CheckVersionResult) req.getData();
            if ("1000".equals(result.getCode())) {
                CheckVersionResult.VersionInfo versionInfo = result.result;
                // Builds the updater from the server's version number, description and APK URL,
                // and starts it only on the success code.
                ApkUpdater apkUpdate = new ApkUpdater(this, versionInfo.version_no, versionInfo.description,
                        versionInfo.apk_url, false);
                apkUpdate.start();
            }
        } else if (req.getApi() == ApiType.BANNER_RESULT) {
            BannerResult result = (BannerResult) req.getData();
            // The container is emptied on each banner response, so a refresh replaces the old
            // pager and does not stack a second one.
            ll_banner_container = (LinearLayout) findViewById(R.id.ll_banner_container);
            ll_banner_container.removeAllViews();
            // A tapped banner opens a web page, using the banner's name as the title and
            // huodong_url as the address.
            rollViewPager = new RollViewPager(this, result.result, new RollViewPager.OnRollViewPagerItemClickListener() {
                @Override
                public void click(BannerResult.BannerBean bannerBean) {
                    Intent intent = new Intent(mContext, PublicWebActivity.class);
                    intent.putExtra("title", bannerBean.name);// 标题
                    intent.putExtra("url", bannerBean.huodong_url);// 链接
                    startActivity(intent);
                }
            });
            ll_banner_container.addView(rollViewPager.getViewByWidth(2, 4));
        }
        mScrollView.onRefreshComplete();
        disMissDialog();
    }

    /**
     * Countdown that writes the time left into three views as two-digit hours, minutes and
     * seconds. Its count lives in the activity's interval field, and it writes the activity's
     * hour, minute and second fields.
     */
    class MyTimeRemaid extends CountDownTimer {
        TextView tv_hour;
        TextView tv_minute;
        TextView tv_second;

        public MyTimeRemaid(TextView tv_hour, TextView tv_minute, TextView tv_second, long millisInFuture,
                            long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.tv_hour = tv_hour;
            this.tv_minute = tv_minute;
            this.tv_second = tv_second;
        }

        @Override
        public void onFinish() {
            // 以12小时为间隔开始下一次计时
            interval = 12 * 3600000;
            // The activity's myTimeRemaid is this very timer. Replacing it starts a new 12 ×
            // 3,600,000 = 43,200,000 ms count, which still fits in an int before it widens to
            // long.
            myTimeRemaid.cancel();
            myTimeRemaid = null;
            myTimeRemaid = new MyTimeRemaid(tv_hour, tv_minute, tv_second, interval, 1000);
            myTimeRemaid.start();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Worked example: interval 3,723,000 becomes 3,722,000, giving hour 1, minute 122,000
            // / 60,000 = 2 and second 2,000 / 1,000 = 2, shown as 01, 02, 02.
            interval -= 1000;
            hour = (int) (interval / (60 * 60 * 1000));
            minute = (int) (interval % (60 * 60 * 1000) / (60 * 1000));
            second = (int) (interval % (60 * 1000) / 1000);
            // Values below 10 get a leading zero, so each field is always at least two characters
            // wide.
            tv_hour.setText(hour < 10 ? "0" + hour : "" + hour);
            tv_minute.setText(minute < 10 ? "0" + minute : "" + minute);
            tv_second.setText(second < 10 ? "0" + second : "" + second);
        }
    }

}
