/*
 * Shows one unpaid order, loaded by the "order_id" intent extra, together with its shipping
 * details, totals, red-packet amount and product list. The user can open a product's details,
 * cancel the order, or go to payment. Cancelling and paying both depend on orderDetail, which is
 * filled only by a successful detail reply, so taps made before that reply are ignored. A
 * successful cancel decrements the user's daifu counter, reopens the order list on its first tab,
 * and clears the shared temporary activity list. Both the detail and cancel requests show a
 * progress dialog, and onResponsed dismisses it after handling either reply.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.myself.adapter.OrderDetailProductAdapter;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.gaoxiao.shopcart.activity.PayConfirmActivity;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.widget.ExpandedListView;

import java.util.List;

public class OrderUnPayDetailActivity extends BaseActivity {
    private Context mContext;
    private TextView tv_name, tv_phone, tv_address, tv_order_num, tv_order_time, tv_order_cost, tv_hongbao_cost;
    private ExpandedListView lv_order_product_unpay_list;

    /**
     * Stays null until a detail reply with code "1000" carries a result; OnViewClick checks it
     * before acting.
     */
    private OrderDetailResult.OrderDetail orderDetail;
    private List<OrderDetailResult.OrderDetail.OrderDetailProduct> productList;
    private OrderDetailProductAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.myself_order_unpay_detail;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        // Registered so that a successful cancel can clear this screen along with the other order
        // screens.
        App.getApp().tempActivityList.add(this);
        initView();
        initData();
    }

    private void initView() {
        setTitle("待付款订单");
        showTitleRightImage(R.drawable.ic_menu);
        setTitleRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(ll_title_right_img);
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_cost = (TextView) findViewById(R.id.tv_order_cost);
        tv_hongbao_cost = (TextView) findViewById(R.id.tv_hongbao_cost);

        lv_order_product_unpay_list = (ExpandedListView) findViewById(R.id.lv_order_product_unpay_list);

        lv_order_product_unpay_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // Positions match productList because the adapter attached in onResponsed is built
                // from that list.
                intent.putExtra("product_id", productList.get(position).product_id);
                startActivity(intent);
            }
        });

        // Taps on the cancel and pay views are routed to OnViewClick.
        setViewClick(R.id.tv_cancle_order);
        setViewClick(R.id.tv_to_pay);
    }

    private void initData() {
        // This id is used only for the first request; the cancel request takes
        // orderDetail.order_id from the reply.
        String order_id = getIntent().getStringExtra("order_id");

        requestOrderDetail(order_id);
    }

    @Override
    public void OnViewClick(View v) {
        // Both actions need the loaded detail; until it has come, a tap does nothing.
        if (orderDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cancle_order:
                requestCancelOrder();
                break;
            case R.id.tv_to_pay:
                Intent intent = new Intent(mContext, PayConfirmActivity.class);
                // The whole loaded detail object is passed to the payment screen under the key
                // "order".
                intent.putExtra("order", orderDetail);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void requestOrderDetail(String id) {
        RequestParams params = new RequestParams(mContext);
        // The user id and token come from pu, with an empty string when the key is missing.
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        params.put("order_id", id);
        showProgressDialog();
        execApi(ApiType.ORDER_DETAIL_RESULT, params);
    }

    private void requestCancelOrder() {
        RequestParams params = new RequestParams(mContext);
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        // Safe to dereference only because OnViewClick returns early while orderDetail is null.
        params.put("order_id", orderDetail.order_id);
        showProgressDialog("正在取消订单...");
        execApi(ApiType.CANCEL_ORDER_RESULT, params);
    }

    @Override
    public void onResponsed(Request req) {
        // The api type picks which result class req.getData() is cast to.
        if (req.getApi() == ApiType.ORDER_DETAIL_RESULT) {
            OrderDetailResult result = (OrderDetailResult) req.getData();
            if ("1000".equals(result.getCode())) {
                orderDetail = result.result;
                if (orderDetail != null) {
                    tv_name.setText(orderDetail.shipping_name);
                    tv_phone.setText(orderDetail.shipping_telephone);
                    tv_address.setText(orderDetail.shipping_address_1);
                    tv_order_num.setText(orderDetail.order_no);
                    tv_order_time.setText(orderDetail.date_added);
                    tv_order_cost.setText("￥" + orderDetail.total);
                    // Shown after a yuan sign as the server sent it, next to the order total.
                    tv_hongbao_cost.setText("￥" + orderDetail.hongbao);

                    productList = orderDetail.product_info;
                    if (productList != null) {
                        adapter = new OrderDetailProductAdapter(mContext, productList);
                        lv_order_product_unpay_list.setAdapter(adapter);
                    }
                }
            } else {
                showToast(result.getMessage());
            }
        } else if (req.getApi() == ApiType.CANCEL_ORDER_RESULT) {
            SystemResult result = (SystemResult) req.getData();
            if ("1000".equals(result.getCode())) {
                showToast(result.getMessage());

                // The user's daifu counter is decreased by one cancelled order.
                App.getApp().user.daifu--;

                Intent intent = new Intent(mContext, OrderListActivity.class);
                // Index 0 opens OrderListActivity on its first tab.
                intent.putExtra("index", 0);
                startActivity(intent);
                showToast(result.getMessage());

                // Clears every activity registered in the shared list, including this one.
                App.getApp().clearTempActivityList();
            } else {
                showToast(result.getMessage());
            }
        }

        // Runs for every reply, so the dialog also closes after an error code.
        disMissDialog();
    }
}
