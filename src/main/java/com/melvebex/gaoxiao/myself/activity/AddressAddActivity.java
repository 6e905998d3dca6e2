/*
 * Collects a receiver name, a mobile number and an address for a new delivery address. The
 * title-bar save button calls addAddress, which checks the three fields in order. If they pass, it
 * sends them with the stored user id and token to ADD_ADDRESS_RESULT. onResponsed shows the server
 * message either way, and closes the screen only when the code is "1000".
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.util.RegexUtil;

/**
 * @ClassName: AddressAddActivity
 * @Description: 添加收货地址页面
 */
public class AddressAddActivity extends BaseActivity{
    
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    /**
     * Hold the values read on the latest save tap. Each tap overwrites them.
     */
    private String name;
    private String phone;
    private String address;
    
    @Override
    public int getLayout() {
        return R.layout.myself_address_add_layout;
    }
    
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }
    
    private void initView(){
        setTitle("添加收货地址");
        // Tapping the save text in the title bar is the only way the form gets submitted.
        showTitleRightText("保存");
        setTitleRightTextListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });
        
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
    }
    
    private void initData(){
    }

    @Override
    public void OnViewClick(View v) {
        
    }
    
    /**
     * Stops at the first failing check, shows a toast and moves focus to that field. For example,
     * an empty name with a bad phone number reports only the name.
     */
    private void addAddress(){
        name = et_name.getText().toString();
        phone = et_phone.getText().toString();
        address = et_address.getText().toString();
        if(TextUtils.isEmpty(name)){
            showToast("收货人姓名不能为空！");
            et_name.requestFocus();
        } else if(TextUtils.isEmpty(phone) || !RegexUtil.isMobile(phone)){
            showToast("请输入正确格式的手机号");
            et_phone.requestFocus();
        } else if(TextUtils.isEmpty(address)){
            showToast("收货地址不能为空!");
            et_address.requestFocus();
        } else{
            RequestParams params = new RequestParams(this);
            // The values saved under "userid" and "token" are sent, or an empty string when either
            // is missing.
            params.put("customer_id", pu.getString("userid", ""));
            params.put("token", pu.getString("token", ""));
            params.put("name", name);
            params.put("telephone", phone);
            params.put("address", address);
            // The dialog stays open until onResponsed dismisses it.
            showProgressDialog("正在添加地址...");
            execApi(ApiType.ADD_ADDRESS_RESULT, params);
        }
    }
    
    @Override
    public void onResponsed(Request req) {
        if(req.getApi() == ApiType.ADD_ADDRESS_RESULT){
            SystemResult result = (SystemResult) req.getData();
            if ("1000".equals(result.getCode())) {
                showToast(result.getMessage());
                // Closing on success returns to the previous screen. AddressListActivity requests
                // its list again in onResume, so the new address shows there.
                onBackPressed();
            } else {
                showToast(result.getMessage());
            }
        }
        // Dismissed after any response, success or failure.
        disMissDialog();
    }

}
