/*
 * Collects a feedback message and a contact, checks both, and sends them with a FEEDBACK_RESULT
 * request. The reply is handled in onResponsed, which closes the screen only when the code is
 * 1000.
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

public class FeedbackActivity extends BaseActivity {
	private EditText et_feedback_content;
	private EditText et_contact;
	
	@Override
	public int getLayout() {
		return R.layout.myself_setting_feedback;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView(){
		setTitle("意见反馈");
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		et_contact = (EditText) findViewById(R.id.et_contact);
		setViewClick(R.id.tv_send);
	}
	private void initData(){
		
	}
	
	@Override
	public void OnViewClick(View v) {
		switch(v.getId()){
		case R.id.tv_send:
			commitFeedback();
			break;
		}
	}
	
	private void commitFeedback(){
		String content = et_feedback_content.getText().toString().trim();
		String contact = et_contact.getText().toString().trim();
		// Both fields are trimmed first, so input of only spaces counts as empty.
		if(TextUtils.isEmpty(content)){
			showToast("反馈内容不能为空！");
		} else if(TextUtils.isEmpty(contact) || (!RegexUtil.isMobile(contact) && !RegexUtil.isEmail(contact))){
			showToast("联系方式格式不正确！");
		}else{
			RequestParams params = new RequestParams(FeedbackActivity.this);
			params.put("content", content);
			// The contact is sent under the telephone key whichever of the two formats it matched.
			params.put("telephone", contact);
			showProgressDialog("正在提交...");
			execApi(ApiType.FEEDBACK_RESULT, params);
		}
	}

	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.FEEDBACK_RESULT){
			SystemResult result = (SystemResult) req.getData();
			if("1000".equals(result.getCode())){
				showToast(result.getMessage());
				onBackPressed();
			}else{
				showToast(result.getMessage());
			}
		}
		// Runs for every response, so the progress dialog closes on both outcomes.
		disMissDialog();
	}
}
