/*
 * Shows the outcome of a payment from the "result" intent extra and App.payTarget, and offers ways
 * to leave the screen. Order number and cost come from App.currentPayOrderDetail, which
 * PayConfirmActivity sets when a pay request succeeds. A success shows either the order or the
 * recharge panel, cancel and fail share the failure panel with different reason text, and any
 * other or missing value leaves the layout as it is.
 */
package com.melvebex.gaoxiao.shopcart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.MainActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.activity.OrderListActivity;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.Request;

public class PayResultActivity extends BaseActivity {
    private RelativeLayout rl_pay_success;// 支付成功页面
    private RelativeLayout rl_pay_fail;// 支付失败页面
    private RelativeLayout rl_recharge_success;// 充值成功页面

    private TextView tv_reason;// 失败原因
    private TextView tv_retry;// 重新支付
    private TextView tv_wait_receive;// 待收货
    private TextView tv_home;// 返回首页
    private TextView tv_order_num;
    private TextView tv_order_cost;

    @Override
    public int getLayout() {
        return R.layout.pay_result;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        Log.d("pb", "支付成功 ");
        setTitle("支付结果");
        initView();
        initData();
    }

    private void initView() {
        rl_pay_success = (RelativeLayout) findViewById(R.id.rl_pay_success);
        rl_pay_fail = (RelativeLayout) findViewById(R.id.rl_pay_fail);
        rl_recharge_success = (RelativeLayout) findViewById(R.id.rl_recharge_success);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_retry = (TextView) findViewById(R.id.tv_retry);
        tv_wait_receive = (TextView) findViewById(R.id.tv_wait_receive);
        tv_home = (TextView) findViewById(R.id.tv_home);

        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_cost = (TextView) findViewById(R.id.tv_order_cost);

        tv_retry.setOnClickListener(this);
        tv_wait_receive.setOnClickListener(this);
        tv_home.setOnClickListener(this);
    }

    private void initData() {
        OrderDetailResult.OrderDetail orderDetail = App.getApp().currentPayOrderDetail;
        // When no order is stored, the number and cost keep their layout text.
        if (orderDetail != null) {
            tv_order_num.setText(orderDetail.order_no);
            tv_order_cost.setText("￥" + orderDetail.total);
        }
        // 获取支付结果，并根据支付目标（订单支付或充值）显示对应页面
        String result = getIntent().getStringExtra("result");
        if ("success".equals(result)) {
            // A success with a payTarget other than "order" or "recharge" changes no panel
            // visibility.
            if ("order".equals(App.getApp().payTarget)) {
                // 订单支付成功
                rl_pay_success.setVisibility(View.VISIBLE);
                rl_pay_fail.setVisibility(View.GONE);
                rl_recharge_success.setVisibility(View.GONE);
                //支付成功，清空临时集合中的activity
                App.getApp().clearTempActivityList();
            } else if ("recharge".equals(App.getApp().payTarget)) {
                // 充值成功
                rl_recharge_success.setVisibility(View.VISIBLE);
                rl_pay_fail.setVisibility(View.GONE);
                rl_pay_success.setVisibility(View.GONE);
            }

        } else if ("cancel".equals(result)) {
            tv_reason.setText("亲，您中途取消了付款");
            rl_pay_success.setVisibility(View.GONE);
            rl_pay_fail.setVisibility(View.VISIBLE);
        } else if ("fail".equals(result)) {
            tv_reason.setText("亲，由于网络出现问题");
            rl_pay_success.setVisibility(View.GONE);
            rl_pay_fail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                Intent intent1 = new Intent(this, MainActivity.class);
                // Index 0 selects the first page of MainActivity; finishCacheView then runs on
                // App's cached screens.
                intent1.putExtra("index", 0);
                startActivity(intent1);
                App.getApp().finishCacheView(); // 跳转到首页

                break;

            case R.id.tv_wait_receive:
                // 跳转到订单列表，并直接跳到待收货页面
                Intent intent2 = new Intent(this, OrderListActivity.class);
                intent2.putExtra("index", 1);
                startActivity(intent2);
                // This screen finishes so that back from the order list does not return to it.
                finish();
                break;

            case R.id.tv_retry:
                // 页面回退
                onBackPressed();
                break;

            default:
                break;
        }

    }

    @Override
    public void onResponsed(Request req) {
    }

}
