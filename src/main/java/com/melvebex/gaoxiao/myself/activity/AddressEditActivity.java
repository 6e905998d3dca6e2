/*
 * Edits or deletes one delivery address passed in the intent extra "address". initData copies that
 * address into the three fields and builds a confirm dialog. Tapping tv_delete opens the dialog,
 * and its confirm button sends DELETE_ADDRESS_RESULT. The title-bar save button validates the
 * fields and sends EDIT_ADDRESS_RESULT. Both requests carry the address's address_id along with
 * the stored user id and token. onResponsed treats both the same way: on code "1000" it shows the
 * message and closes the screen, otherwise it only shows the message.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.AddressesResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.util.RegexUtil;
import com.melvebex.widget.CustomDialog;

/**
 * @ClassName: AddressEditActivity
 * @Description: 修改收货地址页面
 */
public class AddressEditActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    private String name;
    private String phone;
    private String address;
    /**
     * Created in initData, and only when an address extra was present.
     */
    private CustomDialog dialog;
    
    /**
     * The address being edited. Its address_id identifies the record in both the edit and the
     * delete request.
     */
    private AddressesResult.Address addressObject;
    
    @Override
    public int getLayout() {
        return R.layout.myself_address_edit_layout;
    }
    
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }
    
    private void initView(){
        setTitle("修改收货地址");
        showTitleRightText("保存");
        setTitleRightTextListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                editAddress();
            }
        });
        
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        // Clicks on tv_delete are handled in OnViewClick's switch.
        setViewClick(R.id.tv_delete);
    }
    
    private void initData(){
        addressObject = (AddressesResult.Address)getIntent().getSerializableExtra("address");
        if(addressObject != null){
            // String.valueOf writes a null field as the text "null" instead of throwing.
            et_name.setText(String.valueOf(addressObject.name));
            et_phone.setText(String.valueOf(addressObject.telephone));
            et_address.setText(String.valueOf(addressObject.address_1));
            dialog = new CustomDialog(this, new CustomDialog.DialogListener() {
                
                @Override
                public void onConfirmClick() {
                    // The delete request is sent before the confirm dialog is closed. Its result
                    // arrives later in onResponsed.
                    deleteAddress();
                    showProgressDialog("正在删除...");
                    dialog.dismissDialog();
                }
                
                @Override
                public void onCancleClick() {
                    // Cancel only closes the dialog, and no request is made.
                    dialog.dismissDialog();
                }
            });
        }
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
        case R.id.tv_delete:
            // The labels are title, message, confirm and cancel. Confirm leads to onConfirmClick,
            // built in initData.
            dialog.createDoubleButtonDialog("温馨提示", "确定要删除该地址？", "删除", "取消");
            break;

        default:
            break;
        }
    }
    
    /**
     * Uses the same ordered checks as the add screen: name, then phone format, then address. The
     * first failure shows a toast and focuses that field.
     */
    private void editAddress(){
        name = et_name.getText().toString();
        phone = et_phone.getText().toString();
        address = et_address.getText().toString();
        if(TextUtils.isEmpty(name)){
            showToast("收货人姓名不能为空！");
            et_name.requestFocus();
        } else if(TextUtils.isEmpty(phone) || !RegexUtil.isMobile(phone)){
            showToast("请输入正确格式的手机号或电话号码！");
            et_phone.requestFocus();
        } else if(TextUtils.isEmpty(address)){
            showToast("收货地址不能为空!");
            et_address.requestFocus();
        } else{
            RequestParams params = new RequestParams(this);
            params.put("customer_id", pu.getString("userid", ""));
            params.put("token", pu.getString("token", ""));
            // Sends the existing address_id so the server updates this record rather than creating
            // a new one.
            params.put("address_id", addressObject.address_id);
            params.put("name", name);
            params.put("telephone", phone);
            params.put("address", address);
            showProgressDialog();
            execApi(ApiType.EDIT_ADDRESS_RESULT, params);
        }
    }
    
    /**
     * Needs only the user id, the token and the address_id. The field contents are not sent.
     */
    private void deleteAddress(){
        RequestParams params = new RequestParams(this);
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        params.put("address_id", addressObject.address_id);
        showProgressDialog();
        execApi(ApiType.DELETE_ADDRESS_RESULT, params);
    }
    
    @Override
    public void onResponsed(Request req) {
        // Edit and delete replies are handled the same way. Success closes the screen, and the
        // list screen reloads in its onResume.
        if(req.getApi() == ApiType.EDIT_ADDRESS_RESULT){
            SystemResult result = (SystemResult) req.getData();
            if ("1000".equals(result.getCode())) {
                showToast(result.getMessage());
                onBackPressed();
            } else {
                showToast(result.getMessage());
            }
        } else if(req.getApi() == ApiType.DELETE_ADDRESS_RESULT){
            SystemResult result = (SystemResult) req.getData();
            if ("1000".equals(result.getCode())) {
                showToast(result.getMessage());
                onBackPressed();
            } else {
                showToast(result.getMessage());
            }
        }
        // Closes the progress dialog after either reply, or after any other api's reply.
        disMissDialog();
    }
}
