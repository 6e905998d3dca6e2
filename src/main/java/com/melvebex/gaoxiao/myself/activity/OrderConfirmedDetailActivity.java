/*
 * Shows a confirmed order with per-product evaluation. The "order_id" extra is fetched as an
 * ORDER_DETAIL_RESULT request, and onResponsed fills the shipping and order fields. It also builds
 * an adapter whose row callback opens EvaluationActivity for that product, and the tv_evaluation
 * button does the same for the first product with status 0. Both launches use request code 1 and
 * pass the whole orderDetail. onActivityResult takes the orderDetail handed back, swaps its
 * product list into the existing adapter and redraws without a new network request.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.myself.adapter.OrderDetailProductAdapter;
import com.melvebex.gaoxiao.myself.adapter.OrderDetailProductAdapter.ItemEvaluateClickListener;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult.OrderDetail;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult.OrderDetail.OrderDetailProduct;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.widget.ExpandedListView;

import java.util.List;

public class OrderConfirmedDetailActivity extends BaseActivity {
    private Context mContext;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_order_num;
    private TextView tv_order_time;
    private TextView tv_order_cost;
    private ExpandedListView lv_order_product_confirmed_list;

    /**
     * Replaced by the server reply and later by the copy EvaluationActivity returns; each
     * EvaluationActivity launch sends the current value.
     */
    private OrderDetail orderDetail;
    private List<OrderDetailProduct> productList;
    private OrderDetailProductAdapter adapter;

    @Override
    public int getLayout() {

        return R.layout.myself_order_confirmed_detail;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;

        initView();
        initData();
    }

    private void initView() {

        setTitle("已确认订单");
        showTitleRightImage(R.drawable.ic_menu);
        setTitleRightImageListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showMenu(ll_title_right_img);
            }
        });

        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        tv_address = (TextView) this.findViewById(R.id.tv_address);
        tv_order_num = (TextView) this.findViewById(R.id.tv_order_num);
        tv_order_time = (TextView) this.findViewById(R.id.tv_order_time);
        tv_order_cost = (TextView) this.findViewById(R.id.tv_order_cost);
        lv_order_product_confirmed_list = (ExpandedListView) this
                .findViewById(R.id.lv_order_product_confirmed_list);
        // productList is the list the current adapter was last given, whether by the reply or by
        // onActivityResult, so the tapped position indexes the row that was shown.
        lv_order_product_confirmed_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("product_id", productList.get(position).product_id);
                startActivity(intent);
            }
        });
        // Its case in OnViewClick loops over productList, which is set only after the detail reply
        // arrives.
        this.setViewClick(R.id.tv_evaluation);
    }

    private void initData() {
        String order_id = getIntent().getStringExtra("order_id");
        requestOrderDetail(order_id);
    }

    @Override
    public void OnViewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_evaluation:
                intent = new Intent(mContext, EvaluationActivity.class);
                intent.putExtra("orderDetail", orderDetail);
                // Sends the first product whose status is 0 and stops there; if none has status 0
                // the loop ends and nothing is launched. With statuses [1, 0, 0] the second
                // product is sent.
                for (OrderDetailProduct product : productList) {
                    if (product.status == 0) {
                        intent.putExtra("product", product);
                        // Request code 1 matches the check in onActivityResult, which is how the
                        // updated order comes back.
                        startActivityForResult(intent, 1);
                        return;
                    }
                }
                break;
        }
    }

    private void requestOrderDetail(String id) {

        RequestParams params = new RequestParams(mContext);
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        params.put("order_id", id);
        showProgressDialog();
        execApi(ApiType.ORDER_DETAIL_RESULT, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 评价页返回更新后的订单详情
        if (requestCode == 1 && data != null) {
            orderDetail = (OrderDetail) data.getSerializableExtra("orderDetail");
            if (orderDetail != null) {

                productList = orderDetail.product_info;
                // Updates the existing adapter in place instead of building a new one, which keeps
                // the evaluate callback created in onResponsed.
                adapter.setProductList(productList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponsed(Request req) {

        if (req.getApi() == ApiType.ORDER_DETAIL_RESULT) {
            OrderDetailResult result = (OrderDetailResult) req.getData();
            // Only code "1000" fills the screen; any other code shows the server message.
            if ("1000".equals(result.getCode())) {
                orderDetail = result.result;
                if (orderDetail != null) {

                    tv_name.setText(orderDetail.shipping_name);
                    tv_phone.setText(orderDetail.shipping_telephone);
                    tv_address.setText(orderDetail.shipping_address_1);
                    tv_order_num.setText(orderDetail.order_no);
                    tv_order_time.setText(orderDetail.date_added);
                    tv_order_cost.setText("￥" + orderDetail.total);
                    productList = orderDetail.product_info;
                    if (productList != null) {

                        // This adapter is given true and an ItemEvaluateClickListener;
                        // onEvaluateClick sends the tapped row's product with the current
                        // orderDetail under the same request code 1 as the tv_evaluation button.
                        adapter = new OrderDetailProductAdapter(mContext, productList, true,
                                new ItemEvaluateClickListener() {

                                    @Override
                                    public void onEvaluateClick(OrderDetailProduct product) {
                                        Intent intent = new Intent(mContext,
                                                EvaluationActivity.class);
                                        // orderDetail is read when the callback runs, not when it
                                        // was built, so after onActivityResult the updated order
                                        // is sent.
                                        intent.putExtra("orderDetail", orderDetail);
                                        intent.putExtra("product", product);
                                        startActivityForResult(intent, 1);
                                    }
                                });
                        lv_order_product_confirmed_list.setAdapter(adapter);
                    }
                }
            } else {
                showToast(result.getMessage());
            }
        }
        // Closes the progress dialog opened by requestOrderDetail whatever the result code.
        disMissDialog();
    }

}
