/*
 * Shows the user-centre screen: a header with avatar, name, level and sign-in state, four balance
 * tiles and order-count badges, all filled from App.getApp().user, or reset to guest values when
 * that is null. Login requests built from the phone and password stored in pu are sent from
 * initData and again from every onResume. initData sends one only when no user is cached, and
 * shows a progress dialog. Their replies reach onResponsed, which stores the returned token and
 * user and repaints through refreshView. A sign-in request follows the same path and updates the
 * points tile in place. Taps go through OnViewClick, which opens the matching screen, mostly only
 * when isLogin() allows.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.SignResult;
import com.melvebex.gaoxiao.myself.bean.SignResult.Sign;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.UserInfoResult;
import com.melvebex.protocol.bean.UserInfoResult.UserInfo;
import com.melvebex.widget.CircleImageView;

public class MyselfActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous title listener and the intents built in OnViewClick
     * have a Context.
     */
    private Context mContext;

    private RelativeLayout rl_right_arrow;

    private LinearLayout ll_user_info;
    private LinearLayout ll_visitor_info;

    private CircleImageView iv_user_head;
    private TextView tv_name;
    private TextView tv_grade;
    private TextView tv_sign_in;
    private TextView tv_my_collect_value;
    private TextView tv_my_score_value;
    private TextView tv_my_money_value;
    private TextView tv_my_red_package_value;
    private TextView tv_wait_pay_count;
    private TextView tv_wait_receive_count;
    private TextView tv_wait_evaluation_count;
    private TextView tv_all_order_count;

    /**
     * Reference taken from App.getApp().user by refreshView, so it is the same object the App
     * holds; the sign-in reply adds points to it directly.
     */
    private UserInfo user;

    @Override
    public int getLayout() {

        return R.layout.myself_layout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        setUseErrorPage(false);
        setTitle("用户中心");
        hideTitleLeftBackImg();
        showTitleRightText("设置");
        // The right-hand title text opens SettingActivity with no login check, the same as the
        // rl_setting row.
        setTitleRightTextListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, SettingActivity.class);
                MyselfActivity.this.startActivity(intent);
            }
        });
        // Views must be bound before initData, because initData may call refreshView, which writes
        // to the bound fields.
        initView();
        initData();

    }

    private void initView() {

        rl_right_arrow = (RelativeLayout) this.findViewById(R.id.rl_right_arrow);
        ll_user_info = (LinearLayout) this.findViewById(R.id.ll_user_info);
        ll_visitor_info = (LinearLayout) this.findViewById(R.id.ll_visitor_info);
        iv_user_head = (CircleImageView) this.findViewById(R.id.iv_user_head);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_grade = (TextView) this.findViewById(R.id.tv_grade);
        tv_sign_in = (TextView) this.findViewById(R.id.tv_sign_in);
        rl_right_arrow = (RelativeLayout) this.findViewById(R.id.rl_right_arrow);
        tv_my_collect_value = (TextView) this.findViewById(R.id.tv_my_collect_value);
        tv_my_score_value = (TextView) this.findViewById(R.id.tv_my_score_value);
        tv_my_money_value = (TextView) this.findViewById(R.id.tv_my_money_value);
        tv_my_red_package_value = (TextView) this.findViewById(R.id.tv_my_red_package_value);
        tv_wait_pay_count = (TextView) this.findViewById(R.id.tv_wait_pay_count);
        tv_wait_receive_count = (TextView) this.findViewById(R.id.tv_wait_receive_count);
        tv_wait_evaluation_count = (TextView) this.findViewById(R.id.tv_wait_evaluation_count);
        tv_all_order_count = (TextView) this.findViewById(R.id.tv_all_order_count);

        // Each id registered here can reach its case in OnViewClick; tv_sign_in is not in this
        // list and is registered only by refreshView while the user has not signed in.
        setViewClick(R.id.tv_login_on);
        setViewClick(R.id.tv_login_in);
        setViewClick(R.id.ll_my_collect_value);
        setViewClick(R.id.ll_my_score_value);
        setViewClick(R.id.ll_my_money_value);
        setViewClick(R.id.ll_my_red_package_value);
        setViewClick(R.id.rl_my_order);
        setViewClick(R.id.ll_wait_pay);
        setViewClick(R.id.ll_wait_receive);
        setViewClick(R.id.ll_wait_evaluation);
        setViewClick(R.id.ll_all_order);
        setViewClick(R.id.rl_my_wallet);
        setViewClick(R.id.rl_my_group_order);
        setViewClick(R.id.rl_my_score);
        setViewClick(R.id.rl_my_collect);
        setViewClick(R.id.rl_my_address);
        setViewClick(R.id.rl_message_center);
        setViewClick(R.id.rl_setting);

    }

    private void initData() {

        // With no cached user, a login from saved credentials is tried and the screen is painted
        // when the LOGIN reply arrives; with a cached user it is painted straight away.
        if (App.getApp().user == null) {
            autoLogin();
        } else {
            refreshView();
        }

    }

    @Override
    public void OnViewClick(View v) {

        Intent intent;

        switch (v.getId()) {

            // Reachable only after refreshView has registered tv_sign_in, which happens when
            // issign is 0.
            case R.id.tv_sign_in:

                requestSign();

                break;
            //登录
            case R.id.tv_login_on:
                intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);

                break;
            //注册
            case R.id.tv_login_in:
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            //用户资料
            case R.id.rl_right_arrow:
                intent = new Intent(mContext, MySelfInfoActivity.class);
                startActivity(intent);
                break;
            //我的收藏
            case R.id.ll_my_collect_value:
                // Each guarded entry proceeds only when isLogin() returns true; login, register,
                // the user-info arrow and settings open without this check.
                if (isLogin()) {
                    intent = new Intent(mContext, MyCollectActivity.class);
                    startActivity(intent);
                }
                break;
            //我的积分
            case R.id.ll_my_score_value:
                if (isLogin()) {
                    intent = new Intent(mContext, MyIntegral.class);
                    startActivity(intent);
                }
                break;
            //我的余额
            case R.id.ll_my_money_value:
                if (isLogin()) {
                    intent = new Intent(mContext, MyWalletActivity.class);
                    startActivity(intent);
                }
                break;
            //我的红包
            case R.id.ll_my_red_package_value:
                if (isLogin()) {
                    intent = new Intent(mContext, MyRedPackageActivity.class);
                    // Passes the red-packet total from the user captured by the last refreshView,
                    // the same value the tile shows formatted.
                    intent.putExtra("totalhongbao", user.totalhongbao);
                    startActivity(intent);
                }
                break;
            //我的订单列表
            case R.id.rl_my_order:
                if (isLogin()) {
                    intent = new Intent(mContext, OrderListActivity.class);
                    startActivity(intent);
                }
                break;
            //待付款
            case R.id.ll_wait_pay:
                if (isLogin()) {
                    intent = new Intent(mContext, OrderListActivity.class);
                    // The four order tiles open the same OrderListActivity and differ only in the
                    // "index" extra: wait_pay 0, wait_receive 1, wait_evaluation 2, all_order 3;
                    // rl_my_order sends no index.
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
                break;
            //待收货
            case R.id.ll_wait_receive:
                if (isLogin()) {
                    intent = new Intent(mContext, OrderListActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                }
                break;
            //待评价
            case R.id.ll_wait_evaluation:
                if (isLogin()) {
                    intent = new Intent(mContext, OrderListActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                }
                break;
            //全部
            case R.id.ll_all_order:
                if (isLogin()) {
                    intent = new Intent(mContext, OrderListActivity.class);
                    intent.putExtra("index", 3);
                    startActivity(intent);
                }
                break;
            //我的钱包
            case R.id.rl_my_wallet:
                if (isLogin()) {
                    intent = new Intent(mContext, MyWalletActivity.class);
                    startActivity(intent);
                }
                break;
            //我的团购订单
            case R.id.rl_my_group_order:
                if (isLogin()) {
                    intent = new Intent(mContext, MyGroupOrderActivity.class);
                    startActivity(intent);
                }
                break;
            //我的积分
            case R.id.rl_my_score:
                if (isLogin()) {
                    intent = new Intent(mContext, MyIntegral.class);
                    startActivity(intent);
                }
                break;
            //我的收藏
            case R.id.rl_my_collect:
                if (isLogin()) {
                    intent = new Intent(mContext, MyCollectActivity.class);
                    startActivity(intent);
                }
                break;
            //收货地址信息
            case R.id.rl_my_address:
                if (isLogin()) {
                    intent = new Intent(mContext, AddressListActivity.class);
                    startActivity(intent);
                }
                break;
            //消息中心
            case R.id.rl_message_center:
                if (isLogin()) {
                    intent = new Intent(mContext, MessageListActivity.class);
                    startActivity(intent);
                }
                break;
            //设置
            case R.id.rl_setting:
                intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes back to the foreground, so a login or logout done
        // elsewhere shows up: refreshLogin re-requests the user without a dialog, and refreshView
        // repaints at once from whatever user App holds now.
        super.onResume();
        refreshLogin();
        refreshView();
    }

    private void refreshView() {
        // Re-reads the shared user on each call, so the field and the screen match
        // App.getApp().user at that moment.
        user = App.getApp().user;
        if (user != null) {
            if (!TextUtils.isEmpty(user.img)) {
                ImageLoader.getInstance().displayImage(user.img, iv_user_head);
            }
            // The user-info arrow is made clickable and visible only in this branch; the guest
            // branch below hides it and makes it unclickable.
            rl_right_arrow.setClickable(true);
            rl_right_arrow.setOnClickListener(this);
            ll_user_info.setVisibility(View.VISIBLE);
            ll_visitor_info.setVisibility(View.GONE);
            rl_right_arrow.setVisibility(View.VISIBLE);
            // Falls back to the phone number when customer_name is empty, so a user with
            // customer_name "" shows telephone instead.
            tv_name.setText(TextUtils.isEmpty(user.customer_name) ? user.telephone
                    : user.customer_name);
            tv_grade.setText(user.level);
            // issign 0 enables the label and registers it for OnViewClick; 1 shows the signed
            // state and disables the label so it cannot resend; any other value leaves the label
            // as it was.
            if (user.issign == 0) {
                tv_sign_in.setText("签到");
                tv_sign_in.setEnabled(true);
                setViewClick(R.id.tv_sign_in);
            } else if (user.issign == 1) {
                tv_sign_in.setText("已签到");
                tv_sign_in.setEnabled(false);
            }
            tv_my_collect_value.setText(String.valueOf(user.totalwish));
            tv_my_score_value.setText(String.valueOf(user.totalpoints));
            // Both amounts go through Double.valueOf and %.2f, so a total of 12.5 shows as ￥12.50.
            tv_my_money_value.setText("￥" + String.format("%.2f", Double.valueOf(user.totalaccount)));
            tv_my_red_package_value.setText("￥" + String.format("%.2f", Double.valueOf(user.totalhongbao)));
            // Each pending-order badge is shown only for a non-zero count, so a count of 0 hides
            // the badge instead of showing 0; tv_all_order_count is not touched in this branch.
            if (user.daifu != 0) {
                tv_wait_pay_count.setVisibility(View.VISIBLE);
                tv_wait_pay_count.setText(String.valueOf(user.daifu));
            } else {
                tv_wait_pay_count.setVisibility(View.GONE);
            }
            if (user.daishou != 0) {
                tv_wait_receive_count.setVisibility(View.VISIBLE);
                tv_wait_receive_count.setText(String.valueOf(user.daishou));
            } else {
                tv_wait_receive_count.setVisibility(View.GONE);
            }
            if (user.daiping != 0) {
                tv_wait_evaluation_count.setVisibility(View.VISIBLE);
                tv_wait_evaluation_count.setText(String.valueOf(user.daiping));
            } else {
                tv_wait_evaluation_count.setVisibility(View.GONE);
            }
        } else {
            // Guest state: default avatar, visitor panel in place of the user panel, zeroed tiles
            // and every badge hidden, including the all-orders count.
            iv_user_head.setImageResource(R.drawable.ic_default_head);
            ll_user_info.setVisibility(View.GONE);
            ll_visitor_info.setVisibility(View.VISIBLE);
            rl_right_arrow.setClickable(false);
            rl_right_arrow.setVisibility(View.GONE);
            tv_my_collect_value.setText("0");
            tv_my_score_value.setText("0");
            tv_my_money_value.setText("￥0.0");
            tv_my_red_package_value.setText("￥0");
            tv_wait_pay_count.setVisibility(View.GONE);
            tv_wait_receive_count.setVisibility(View.GONE);
            tv_wait_evaluation_count.setVisibility(View.GONE);
            tv_all_order_count.setVisibility(View.GONE);
        }
    }

    private void requestSign() {

        // The sign-in request carries the stored userid and token; the progress dialog opened here
        // is closed by disMissDialog at the end of onResponsed.
        RequestParams params = new RequestParams(this);
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        showProgressDialog("正在签到...");
        execApi(ApiType.SIGN, params);
    }

    private void autoLogin() {

        // 用保存的手机号和密码登录
        String phone = pu.getString("phone", "");
        String password = pu.getString("password", "");
        // Nothing is sent unless both a phone and a password are stored, so with no saved
        // credentials no dialog opens and no LOGIN reply arrives.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            RequestParams params = new RequestParams(this);
            params.put("telephone", phone);
            params.put("password", password);
            showProgressDialog("自动登录中...");
            execApi(ApiType.LOGIN, params);
        }
    }

    private void refreshLogin() {
        // 用保存的手机号和密码登录
        String phone = pu.getString("phone", "");
        String password = pu.getString("password", "");
        // Same request as autoLogin but with no progress dialog; the disMissDialog call in
        // onResponsed still runs for its reply.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            RequestParams params = new RequestParams(this);
            params.put("telephone", phone);
            params.put("password", password);
            execApi(ApiType.LOGIN, params);
        }

    }

    @Override
    public void onResponsed(Request req) {

        // Branches on which request this reply belongs to; disMissDialog at the end runs for both
        // branches and for any other ApiType, so a dialog from autoLogin or requestSign closes
        // whatever the outcome.
        if (req.getApi() == ApiType.LOGIN) {

            UserInfoResult result = (UserInfoResult) req.getData();
            // Only code "1000" counts as success; any other code shows the server message and
            // keeps the current user and token.
            if ("1000".equals(result.getCode())) {
                UserInfo user = result.result;
                if (user != null) {
                    // The token is stored before the user is published, so a later requestSign
                    // sends the token from this reply.
                    pu.putString("token", result.result.token);
                    App.getApp().user = result.result;
                    refreshView();
                }
            } else {
                showToast(result.getMessage());
            }
        } else if (req.getApi() == ApiType.SIGN) {
            SignResult result = (SignResult) req.getData();
            if ("1000".equals(result.getCode())) {
                Sign sign = result.result;
                if (sign != null) {
                    showToast("签到成功，获得" + sign.points + "积分");
                    tv_sign_in.setText("已签到");
                    tv_sign_in.setEnabled(false);
                    // Points are added locally instead of reloading the user: with totalpoints 120
                    // and sign.points 5 the tile shows 125, and since this.user is the App's user
                    // object, the shared copy holds 125 too.
                    this.user.totalpoints += sign.points;
                    tv_my_score_value.setText(String.valueOf(this.user.totalpoints));
                }
            } else {
                showToast(result.getMessage());
            }
        }
        disMissDialog();
    }

}
