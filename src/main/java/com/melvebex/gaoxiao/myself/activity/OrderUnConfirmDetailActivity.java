/*
 * Shows one order that is waiting for confirmation, fetched by the "order_id" intent extra. From
 * this screen the user can open a product's details, go to the refund screen, or confirm receipt.
 * initData sends the detail request, and onResponsed fills the text views and product list from
 * the reply. Confirming sends a second request through the same callback. When that request
 * succeeds, it adjusts the user's order counters, opens the order list on its third tab, and
 * clears the shared temporary activity list. Both requests show a progress dialog, and onResponsed
 * dismisses it after handling either reply.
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
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.widget.ExpandedListView;

import java.util.List;

public class OrderUnConfirmDetailActivity extends BaseActivity {
    private Context mContext;
    private TextView tv_name, tv_phone, tv_address, tv_order_num, tv_order_time, tv_order_cost;
    private ExpandedListView lv_order_product_unconfirm_list;

    private OrderDetailResult.OrderDetail orderDetail;
    private List<OrderDetailResult.OrderDetail.OrderDetailProduct> productList;
    private OrderDetailProductAdapter adapter;
    /**
     * Kept as a field because confirmReceive sends the same id again.
     */
    private String order_id;

    @Override
    public int getLayout() {
        return R.layout.myself_order_unconfirm_detail;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        // Registered so that a successful confirmation can clear this screen together with the
        // rest of the order screens.
        App.getApp().tempActivityList.add(this);
        initView();
        initData();
    }

    private void initView() {
        setTitle("等待确认订单");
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

        lv_order_product_unconfirm_list = (ExpandedListView) findViewById(R.id.lv_order_product_unconfirm_list);

        // Taps on these two views are routed to OnViewClick.
        setViewClick(R.id.tv_refund);
        setViewClick(R.id.tv_confirm_receive);

        lv_order_product_unconfirm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // The list has rows only after onResponsed has set an adapter built from
                // productList, so a tapped position indexes that same list.
                intent.putExtra("product_id", productList.get(position).product_id);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        order_id = getIntent().getStringExtra("order_id");

        requestOrderDetail(order_id);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refund:
                // The refund screen is started with no extras.
                Intent intent = new Intent(mContext, RefundActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_confirm_receive:
                confirmReceive();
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

    private void confirmReceive() {
        RequestParams params = new RequestParams(mContext);
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        params.put("order_id", order_id);
        showProgressDialog("正在确认收货...");
        execApi(ApiType.CONFIRM_RECEIVE_RESULT, params);
    }

    @Override
    public void onResponsed(Request req) {
        // Both requests answer through this one callback, so the api type decides how
        // req.getData() is cast.
        if (req.getApi() == ApiType.ORDER_DETAIL_RESULT) {
            OrderDetailResult result = (OrderDetailResult) req.getData();
            // Only the code "1000" fills the views; any other code just shows the server's
            // message.
            if ("1000".equals(result.getCode())) {
                orderDetail = result.result;
                // A missing result leaves the views as laid out, and the product list stays
                // without an adapter.
                if (orderDetail != null) {
                    tv_name.setText(orderDetail.shipping_name);
                    tv_phone.setText(orderDetail.shipping_telephone);
                    tv_address.setText(orderDetail.shipping_address_1);
                    tv_order_num.setText(orderDetail.order_no);
                    tv_order_time.setText(orderDetail.date_added);
                    // The total is shown after a yuan sign exactly as the server sent it.
                    tv_order_cost.setText("￥" + orderDetail.total);

                    productList = orderDetail.product_info;
                    if (productList != null) {
                        adapter = new OrderDetailProductAdapter(mContext, productList);
                        lv_order_product_unconfirm_list.setAdapter(adapter);
                    }
                }
            } else {
                showToast(result.getMessage());
            }
        } else if (req.getApi() == ApiType.CONFIRM_RECEIVE_RESULT) {
            SystemResult result = (SystemResult) req.getData();
            if ("1000".equals(result.getCode())) {
                // One order is counted out of daishou and into daiping on the shared user object.
                App.getApp().user.daishou--;
                App.getApp().user.daiping++;

                showToast(result.getMessage());
                Intent intent = new Intent(mContext, OrderListActivity.class);
                // Index 2 opens OrderListActivity on its third tab.
                intent.putExtra("index", 2);
                startActivity(intent);
                showToast(result.getMessage());

                // The shared list that this activity added itself to in OnActCreate is cleared
                // here.
                App.getApp().clearTempActivityList();
            } else {
                showToast(result.getMessage());
            }
        }

        // The dialog is dismissed after either reply, whether it succeeded or not.
        disMissDialog();
    }
}
