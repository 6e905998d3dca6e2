/*
 * Shows the order passed in the "order" intent extra, lets the user pick one of four payment ways,
 * and carries the payment through to PayResultActivity. Tapping confirm sends PAY_REQUEST with the
 * order id and the chosen way. A response with code "1000" stores the order in App, keeps any
 * WeChat or UnionPay parameters, and calls pay(), which starts the matching SDK or, for the
 * wallet, opens the password dialog. Results come back through mHandler for Alipay,
 * onActivityResult for UnionPay and onResponsed for the wallet. Each of these three success paths
 * decrements the App user's daifu, increments daishou and opens the result screen.
 */
package com.melvebex.gaoxiao.shopcart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.activity.PayPasswordManagerActivity;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.net.util.App;
import com.melvebex.pay.AliPayAgent;
import com.melvebex.pay.UnionPayAgent;
import com.melvebex.pay.WXPayAgent;
import com.melvebex.pay.alipay.PayResult;
import com.melvebex.pay.bean.PayParamsResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.util.EncryptUtil;
import com.melvebex.widget.CustomDialog;

/**
 * 支付确认页面
 */
public class PayConfirmActivity extends BaseActivity {
    private Context mContext;
    /**
     * Password dialog for the wallet; it stays open until the wallet request succeeds or the user
     * cancels.
     */
    private CustomDialog payDialog;
    /**
     * Prompt shown when the wallet is chosen but the user has no pay password yet.
     */
    private CustomDialog dialog;
    private TextView tv_order_num;// 订单编号
    private TextView tv_order_cost;// 订单总费用
    private TextView tv_order_time;// 订单生成时间

    private CheckBox cb_zhifubao;// 支付宝
    private CheckBox cb_yinlian;// 银联
    private CheckBox cb_weixin;// 微信
    private CheckBox cb_wodeqianbao;// 我的钱包

    private int payWay;// 支付方式：1 支付宝，2 银联，3 微信，4 我的钱包
    private CheckBox selectedCheckBox;// 当前选择的方式

    /**
     * Assigned only when the wallet row is tapped; a successful wallet payment subtracts it from
     * the user's local balance.
     */
    private double total;// 总金额
    /**
     * Copied from the PAY_REQUEST response and passed to UnionPayAgent when payWay is 2; it stays
     * null if the response had no such value.
     */
    private String tn;// 银联支付TN字段

    /**
     * Its order_id, order_no and total feed every request and SDK call on this screen.
     */
    private OrderDetailResult.OrderDetail order;
    /**
     * Created only when a PAY_REQUEST response carries WeChat parameters; pay() uses it for way 3.
     */
    private WXPayAgent wxPayAgent;

    @Override
    public int getLayout() {
        return R.layout.shopcart_pay_confirm;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        // PayResultActivity clears this list after a successful order payment.
        App.getApp().tempActivityList.add(this);// 加入临时集合中栈某些时候的清除
        initView();
        initData();
    }

    private void initView() {
        setTitle("支付");
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_cost = (TextView) findViewById(R.id.tv_order_cost);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);

        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_wodeqianbao = (CheckBox) findViewById(R.id.cb_wodeqianbao);

        setViewClick(R.id.rl_zhifubao);
        setViewClick(R.id.rl_yinlian);
        setViewClick(R.id.rl_weixin);
        setViewClick(R.id.rl_wodeqianbao);

        setViewClick(R.id.tv_confirm_pay);
    }

    private void initData() {
        order = (OrderDetailResult.OrderDetail) getIntent().getSerializableExtra("order");
        if (order != null) {
            tv_order_num.setText(order.order_no);
            tv_order_cost.setText("￥" + order.total);
            tv_order_time.setText(order.date_added);
        }

        payWay = 1;// 默认为支付宝支付
        selectedCheckBox = cb_zhifubao;// 默认选中支付宝支付

        /** “我的钱包”没有设置支付密码时提示设置支付密码 */
        dialog = new CustomDialog(PayConfirmActivity.this, new CustomDialog.DialogListener() {
            @Override
            public void onConfirmClick() {
                // Opens the pay-password screen so the user can set one, then closes the prompt;
                // the wallet stays unselected until the row is tapped again.
                Intent intent = new Intent(mContext, PayPasswordManagerActivity.class);
                startActivity(intent);
                dialog.dismissDialog();
            }

            @Override
            public void onCancleClick() {
                dialog.dismissDialog();
            }
        });
        /** 输入支付密码框 */
        payDialog = new CustomDialog(PayConfirmActivity.this, new CustomDialog.PayDialogListener() {

            @Override
            public void onConfirmClick(String paypass) {
                // 确认支付请求
                requestWalletPay(paypass);
            }

            @Override
            public void onCancleClick() {
                payDialog.dismissDialog();
            }
        });
    }

    /**
     * Each payment row unchecks the previous box before checking its own, so one box is checked
     * and payWay matches it.
     */
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {

            case R.id.rl_zhifubao:
                if (selectedCheckBox != null) {
                    selectedCheckBox.setChecked(false);
                }
                cb_zhifubao.setChecked(true);
                selectedCheckBox = cb_zhifubao;
                payWay = 1;
                break;
            case R.id.rl_yinlian:
                if (selectedCheckBox != null) {
                    selectedCheckBox.setChecked(false);
                }
                cb_yinlian.setChecked(true);
                selectedCheckBox = cb_yinlian;
                payWay = 2;
                break;
            case R.id.rl_weixin:
                if (selectedCheckBox != null) {
                    selectedCheckBox.setChecked(false);
                }
                cb_weixin.setChecked(true);
                selectedCheckBox = cb_weixin;
                payWay = 3;
                break;
            case R.id.rl_wodeqianbao:
                // 钱包支付时需要验证余额是否足够，以及是否设置支付密码
                total = Double.parseDouble(order.total);
                if (App.getApp().user.totalaccount < total) {
                    showToast("账户余额不足");
                } else {
                    // 未设置支付密码
                    if (App.getApp().user.ispaypass == 0) {
                        dialog.createDoubleButtonDialog("温馨提示", "您还未设置支付密码", "去设置", "取消");
                    } else {
                        if (selectedCheckBox != null) {
                            selectedCheckBox.setChecked(false);
                        }
                        cb_wodeqianbao.setChecked(true);
                        selectedCheckBox = cb_wodeqianbao;
                        payWay = 4;
                    }
                }
                break;

            case R.id.tv_confirm_pay:
                // saveOrderInfo runs as soon as the request is queued, not after it succeeds, so
                // it records the way chosen at click time.
                requestServerPay();
                saveOrderInfo();
                break;

            default:
                break;
        }

    }

    // 保存支付的一些信息，提交消费点红包和红笔时需要
    private void saveOrderInfo() {
        pu.putString("payTarget", "order");// 订单支付
        pu.putString("money", order.total);
        pu.putString("type", "2");
        pu.putString("paytype", "" + payWay);
        pu.putString("order_id", order.order_id);
    }

    // 向服务器发起支付请求
    public void requestServerPay() {
        App.getApp().payTarget = "order";// 订单支付

        RequestParams params = new RequestParams(this);
        params.put("order_id", order.order_id);
        params.put("payment_method", payWay);
        showProgressDialog("正在请求支付...");
        execApi(ApiType.PAY_REQUEST, params);
    }

    // 钱包支付请求
    public void requestWalletPay(String paypass) {
        RequestParams params = new RequestParams(this);
        // Customer id and token fall back to empty strings when pu has no stored value.
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        params.put("order_id", order.order_id);
        params.put("paypass", EncryptUtil.md5(paypass));
        showProgressDialog("正在使用钱包支付...");
        execApi(ApiType.ACCOUNT_PAY_REQUEST, params);
    }

    // 给用户添加消费积分，红点，红笔等
    private void requestSuccess() {
        RequestParams params = new RequestParams(this);
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        params.put("money", order.total);
        params.put("type", "2");// 消费
        params.put("paytype", "" + payWay);
        params.put("order_id", order.order_id);
        execApi(ApiType.GIVE_RED_POINTS_BALANCE, params);
    }

    // 调用各方支付接口支付
    private void pay() {
        Log.d("pb", "------------pay---------------");
        switch (payWay) {
            case 1:
                // <!-- 支付宝支付 -->
                AliPayAgent mAliPayAgent = new AliPayAgent(PayConfirmActivity.this, "订单编号"
                        + order.order_no, "订单描述", order.total, order.order_no,
                        "http://api.shop.example/callalipay.html", mHandler);
                mAliPayAgent.pay();
                break;

            case 2:
                // <!-- 银联支付 -->
                UnionPayAgent unionPayAgent = new UnionPayAgent(PayConfirmActivity.this, tn);
                unionPayAgent.pay();
                break;

            case 3:
                // <!--微信支付 -->
                wxPayAgent.pay();
                break;

            case 4:
                // <!-- 我的钱包 -->
                payDialog.createPayDialog("请输入您的支付密码", "确认支付", "取消");
                break;

            default:
                break;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("incomplete-switch")
        public void handleMessage(Message msg) {
            Intent intent = new Intent(mContext, PayResultActivity.class);
            switch (msg.what) {
                case AliPayAgent.SDK_PAY_FLAG:// 支付宝支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        App.getApp().user.daifu--;
                        App.getApp().user.daishou++;
                        intent.putExtra("result", "success");
                        Log.d("pb", "------------Constants.ALI_PAY_RESULT---------------");
                        requestSuccess();
                    } else {
                        // A status other than the three checked starts PayResultActivity with no
                        // "result" extra, which matches none of that screen's branches.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // 支付取消
                            intent.putExtra("result", "cancel");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            // 支付失败
                            intent.putExtra("result", "fail");
                        }
                    }
                    startActivity(intent);
                    break;
            }
        };

    };

    // 银联支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Intent intent = new Intent(mContext, PayResultActivity.class);
        Log.d("pb", "------------aadfaf------------onActivityResult-----------------------------");
        switch (requestCode) {
            case 10:// 银联支付结果返回
                // 成功：success 失败：fail 取消：cancel
                if (data == null) {	//银联插件未返回结果就被关闭
                    // Nothing is started in this case, so the user stays on the confirm screen.
                    break;
                }
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    App.getApp().user.daifu--;
                    App.getApp().user.daishou++;

                    intent.putExtra("result", "success");
                    requestSuccess();
                } else if (str.equalsIgnoreCase("fail")) {
                    intent.putExtra("result", "fail");
                } else if (str.equalsIgnoreCase("cancel")) {
                    intent.putExtra("result", "cancel");
                }
                // As with Alipay, an unrecognised pay_result opens the result screen without a
                // "result" extra.
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.PAY_REQUEST) {
            PayParamsResult result = (PayParamsResult) req.getData();
            if ("1000".equals(result.getCode())) {
                // 请求成功
                // 保存当前订单信息
                App.getApp().currentPayOrderDetail = order;
                PayParamsResult.PayParam payParam = result.result;
                // WeChat and UnionPay parameters are both optional, and pay() uses only the one
                // that matches payWay.
                if (payParam != null) {
                    PayParamsResult.PayParam.WXPayResult wx = payParam.wx;
                    if (wx != null) {
                        // 创建微信支付代理
                        wxPayAgent = new WXPayAgent(this, wx.partnerid, wx.prepayid,
                                wx.noncestr, wx.timestamp, wx.sign);
                    }
                    PayParamsResult.PayParam.UPPayResult up = payParam.up;
                    if (up != null) {
                        tn = up.tn;
                    }
                }
                pay();
            } else {
                showToast(result.getMessage());
            }
        } else if (req.getApi() == ApiType.ACCOUNT_PAY_REQUEST) {
            SystemResult result = (SystemResult) req.getData();
            if ("1000".equals(result.getCode())) {
                payDialog.dismissDialog();
                // The local balance is adjusted by the amount captured when the wallet row was
                // selected; the server response carries no new balance.
                App.getApp().user.totalaccount -= total;
                App.getApp().user.daifu--;
                App.getApp().user.daishou++;

                Intent intent = new Intent(mContext, PayResultActivity.class);
                intent.putExtra("result", "success");
                startActivity(intent);
            } else {
                showToast(result.getMessage());
            }
        }
        // Runs for every API, including GIVE_RED_POINTS_BALANCE, so each request's progress dialog
        // is closed here.
        disMissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
