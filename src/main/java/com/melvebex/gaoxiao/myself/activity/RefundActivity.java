/*
 * Shows the refund screen, whose only action opens the phone dialer with a fixed number filled in.
 * It loads no data and ignores server responses.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.protocol.Request;

/**
 * 退款
 */
public class RefundActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.myself_refund;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        setTitle("退款");
        setViewClick(R.id.tv_one_key_call);
    }

    private void initData() {

    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_one_key_call:
                // ACTION_DIAL only fills in the number; the user still places the call, so no call
                // permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:10000000000"));
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onResponsed(Request req) {

    }
}
