/*
 * Base for the app's fragments: it inflates the subclass layout, wires an optional shared title
 * bar, opens the "config" preference store and routes network responses to the subclass. The
 * lifecycle order matters. onCreate keeps the activity as mContext, onCreateView inflates the
 * layout, loads the title and creates pu, and onActivityCreated then calls OnActCreate. API calls
 * made through execApi come back to onResponse, which picks onResponsed or onResponsedError.
 * Message listeners added through addMsgListener are kept in a list, and onDestroy removes them
 * from MsgCenter.
 */
package com.melvebex.gaoxiao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.gaoxiao.myself.activity.LoginActivity;
import com.melvebex.net.util.App;
import com.melvebex.net.util.MsgCenter;
import com.melvebex.net.util.MsgListener;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.OnApiDataReceivedCallback;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.util.LogUtil;
import com.melvebex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, OnApiDataReceivedCallback {
	/**
	 * Simple name of the concrete subclass, so log lines say which fragment wrote them.
	 */
	public String TAG = getClass().getSimpleName();
	public View view;
	public Context mContext;
	public Bundle bundle;
	private Dialog progressDialog;
	/**
	 * Every listener registered through addMsgListener, kept so onDestroy can remove it from
	 * MsgCenter again.
	 */
	private List<MsgListener> listeners = new ArrayList<MsgListener>();
	public PreferenceUtil pu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity, used later as the context of the login intent in onResponsedError.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A layout id of 0 leaves view null and skips title and preference setup, so pu stays
		// null; execApi and isBeforeLogined need a non-zero layout.
		if (getLayout() != 0) {
			view = inflater.inflate(getLayout(), null);
			loadTitle();

			pu = new PreferenceUtil();
			pu.init(getActivity(), "config");
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity's own onCreate, when onCreateView has already set up view, the
		// title fields and pu.
		OnActCreate(savedInstanceState);
	}

	public abstract int getLayout();

	public abstract void OnActCreate(Bundle savedInstanceState);

	public abstract void OnViewClick(View view);

	public abstract void onResponsed(Request req);

	private View rl_title_layout;// 整个标题栏布局
	private View ll_title_left_back;// 左侧返回布局
	private TextView tv_title;// 标题内容
	private View ll_title_right_text;// 右侧文字点击布局
	private TextView tv_title_right_text;// 右侧文字
	private View ll_title_right_img;// 右侧图片点击布局
	private ImageView iv_title_right_img;// 右侧图片
	/**
	 * Set only when the layout contains rl_title_view; each title helper below checks it and does
	 * nothing otherwise, so fragments without a title bar can still call them.
	 */
	private boolean titleLoaded = false;

	private void loadTitle() {
		rl_title_layout = view.findViewById(R.id.rl_title_view);
		ll_title_left_back = view.findViewById(R.id.ll_title_left_back);
		tv_title = (TextView) view.findViewById(R.id.title_name_text);
		ll_title_right_text = view.findViewById(R.id.ll_title_right_text);
		tv_title_right_text = (TextView) view.findViewById(R.id.tv_title_right_text);
		ll_title_right_img = view.findViewById(R.id.ll_title_right_img);
		iv_title_right_img = (ImageView) view.findViewById(R.id.iv_title_right_img);
		// Only the title container is tested; once it exists, the back view and the other title
		// children are used without null checks. A back click reaches onClick and so OnViewClick.
		if (rl_title_layout != null) {
			ll_title_left_back.setOnClickListener(this);
			titleLoaded = true;
			LogUtil.i(TAG, "titleView loaded.");
		}
	}

	public void setTitle(String title) {
		if (titleLoaded) {
			tv_title.setText(title);
		}
	}

	public void hideTitle() {
		if (titleLoaded) {
			rl_title_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏头部左侧返回
	 */
	public void hideTitleLeftBackImg() {
		if (titleLoaded) {
			ll_title_left_back.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置点击监听
	 * 
	 * @param resId
	 * @param listener
	 * @return 设置过监听的view;若view不存在，返回null
	 */
	public View setViewClick(int resId, View.OnClickListener listener) {
		View v = view.findViewById(resId);
		if (v != null) {
			v.setOnClickListener(listener);
		}
		return v;
	}

	/**
	 * 传当前此界面为接口
	 * 
	 * @param resId
	 * @return 设置过监听的view
	 */
	public View setViewClick(int resId) {
		// Passes this fragment as the listener, so the click ends up in OnViewClick through
		// onClick.
		return setViewClick(resId, this);
	}

	/**
	 * 显示图片并设置相应资源
	 * 
	 * @param res
	 */
	public void showTitleRightImage(int res) {
		if (titleLoaded) {
			ll_title_right_img.setVisibility(View.VISIBLE);
			iv_title_right_img.setImageResource(res);
		}
	}

	/**
	 * 显示右文本
	 * 
	 * @param text
	 */
	public void showTitleRightText(String text) {
		if (titleLoaded) {
			ll_title_right_text.setVisibility(View.VISIBLE);
			tv_title_right_text.setText(text);
		}
	}

	/**
	 * 右文本监听
	 * 
	 * @param listener
	 */
	public void setRightTextListener(View.OnClickListener listener) {
		if (titleLoaded) {
			ll_title_right_text.setOnClickListener(listener);
		}
	}

	/**
	 * 右图标监听
	 * 
	 * @param listener
	 */
	public void setTitleRightImageListener(View.OnClickListener listener) {
		if (titleLoaded) {
			ll_title_right_img.setOnClickListener(listener);
		}
	}
	
	/**
	 * 添加消息监听
	 * 
	 * @param msgListener
	 * @param msgID
	 */
	protected void addMsgListener(MsgListener msgListener, String... msgID) {
		// The listener is recorded locally as well as in MsgCenter so onDestroy can unregister it;
		// msgID is handed to MsgCenter unchanged.
		listeners.add(msgListener);
		MsgCenter.addListener(msgListener, msgID);
	}

	public void execApi(ApiType api, RequestParams params) {
		// Every request carries unt_id: the value stored in config, or
		// RndApplication.currentUnt_id when none is stored. This fragment is passed as the
		// callback, so onResponse handles the result.
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
	}

	public void showProgressDialog() {

		// Any dialog still showing is dismissed first, so this fragment holds at most one progress
		// dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new AlertDialog.Builder(getActivity()).create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Content is set after show() because an AlertDialog builds its own layout when first
		// shown and would replace content set earlier.
		progressDialog.setContentView(R.layout.view_progressdialog);

	}

	public void showProgressDialog(String msg) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new AlertDialog.Builder(getActivity()).create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// This local view shadows the fragment's view field; it holds the dialog layout whose
		// tv_progress_name receives msg.
		View view = View.inflate(getActivity(), R.layout.view_progressdialog, null);
		TextView tv_progress_name = (TextView) view.findViewById(R.id.tv_progress_name);
		tv_progress_name.setText(msg);
		progressDialog.setContentView(view);
	}

	public void disMissDialog() {
		// Any exception from dismissing is printed and swallowed; a null or hidden dialog is left
		// as it is.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String info) {
		App.getApp().showToast(info);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 移除本界面添加的消息监听
		for (MsgListener listener : listeners) {
			MsgCenter.remove(listener);
		}
	}

	public boolean isLogin() {
		return false;
	}

	/**
	 * Default error handling closes the progress dialog. For response code "1004" it also clears
	 * the app user and starts LoginActivity from mContext; other codes only close the dialog.
	 */
	public void onResponsedError(Request req) {
		disMissDialog();
		if ("1004".equals(req.getData().getCode())) {
			App.getApp().user = null;
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public final void onResponse(Request req) {
		if (req.isSuccess()) {
			onResponsed(req);
		} else {
			req.showErrorMsg();
			onResponsedError(req);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		// Every click, including the title back view, is forwarded to the subclass.
		OnViewClick(v);
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;

	}

	/**
	 * Returns true when both phone and password are stored in config; if either is empty, it
	 * starts LoginActivity and returns false.
	 */
	public boolean isBeforeLogined() {
		boolean goLogin = true;
		String username = pu.getString("phone", "");
		String password = pu.getString("password", "");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			goLogin = false;
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
		return goLogin;
	}
}
