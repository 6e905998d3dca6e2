/*
 * Runs the search page, whose one list shows either hot keywords or local search history, switched
 * by the keyword field's focus. Typing filters the history from DbHelper on each change.
 * Submitting a keyword saves it to history and opens SearchResultListActivity with it under "key".
 * Hot keywords are cached in App.getApp().hotKeyList, and the server is asked only while that
 * cache is null. The "isJump" extra keeps the action button visible from the start and makes
 * cancel leave the page. The button's label is the state OnViewClick reads to choose between
 * cancelling and searching.
 */
package com.melvebex.gaoxiao.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.db.DbHelper;
import com.melvebex.gaoxiao.search.adapter.SearchRecordAdapter;
import com.melvebex.gaoxiao.search.bean.HotSearchResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.widget.ClearEditText;
import com.melvebex.widget.ExpandedListView;

import java.util.List;

public class SearchActivity extends BaseActivity {

	private LinearLayout ll_activity_screen, ll_search_history, ll_action;
	private ClearEditText et_keyword;
	private ExpandedListView lv_search_history_list;
	private TextView tv_action, tv_description, tv_clean_search_history;
	/**
	 * hotKeyList holds the server's hot keywords. keyList holds the history rows last read from
	 * dbHelper.
	 */
	private List<String> hotKeyList, keyList;
	private DbHelper dbHelper;
	private SearchRecordAdapter adapter;
	private Context mContext;
	private boolean isJump;

	@Override
	public int getLayout() {
		return R.layout.search_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		setUseErrorPage(false);
		initView();
		initData();
	}

	private void initView() {
		ll_activity_screen = (LinearLayout) findViewById(R.id.ll_activity_screen);
		ll_search_history = (LinearLayout) findViewById(R.id.ll_search_history);
		et_keyword = (ClearEditText) findViewById(R.id.et_keyword);
		lv_search_history_list = (ExpandedListView) findViewById(R.id.lv_search_history_list);
		ll_action = (LinearLayout) findViewById(R.id.ll_action);
		tv_action = (TextView) findViewById(R.id.tv_action);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_clean_search_history = (TextView) findViewById(R.id.tv_clean_search_history);

		ll_action.setOnClickListener(this);
		tv_clean_search_history.setOnClickListener(this);

		// Read here, before the listeners below, because they test it.
		isJump = getIntent().getBooleanExtra("isJump", false);
		if (isJump) {
			ll_action.setVisibility(View.VISIBLE);
		}

		et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus swaps the list to full history with the clear button. Losing it
				// swaps back to the hot keywords.
				if (hasFocus) {
					keyList = dbHelper.getSearchHistoryList();
					if (keyList.size()==0) {
						ll_search_history.setVisibility(View.INVISIBLE);
					} else {
						ll_search_history.setVisibility(View.VISIBLE);
					}
					refreshData(keyList, false);
					tv_description.setText("搜索历史");
					tv_clean_search_history.setVisibility(View.VISIBLE);
					// In jump mode the action area is already visible and keeps its label.
					// Otherwise it appears here as cancel.
					if(!isJump){
						ll_action.setVisibility(View.VISIBLE);
						tv_action.setText("取消");
					}
				} else {
					// hotKeyList may still be null if the hot search request has not answered yet;
					// the panel is then made invisible.
					if (hotKeyList==null||hotKeyList.size()==0) {
						ll_search_history.setVisibility(View.INVISIBLE);
					} else {
						ll_search_history.setVisibility(View.VISIBLE);
					}
					refreshData(hotKeyList, true);
					tv_description.setText("热门搜索");
					tv_clean_search_history.setVisibility(View.GONE);
				}
			}
		});

		et_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The label switches to search when there is text and back to cancel when the
				// field is emptied. OnViewClick acts on this label.
				if (s.length() > 0) {
					if(!isJump){
						ll_action.setVisibility(View.VISIBLE);
					}
					tv_action.setText("搜索");
				}else{
					tv_action.setText("取消");
				}
				// Each keystroke queries history filtered by the trimmed text and shows it in
				// history mode.
				keyList = dbHelper.getSearchHistoryList(s.toString().trim());
				tv_description.setText("搜索历史");
				tv_clean_search_history.setVisibility(View.VISIBLE);
				refreshData(keyList, false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An empty keyword shows a toast and returns true, so the key event is consumed. A
				// real keyword is saved, the result page opens, and false is returned.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = et_keyword.getText().toString().trim();
					if (TextUtils.isEmpty(keyword)) {
						showToast("搜索内容不能为空");
						return true;
					}
					addKeyword(keyword);
					Intent intent = new Intent(mContext, SearchResultListActivity.class);
					intent.putExtra("key", keyword);
					startActivity(intent);
					hideInputMethod();
				}
				return false;
			}
		});
	}

	private void initData() {
		// Created only here, after initView has installed the listeners that use it. The
		// requestFocus below is therefore the earliest point at which they can run.
		dbHelper = new DbHelper(mContext);
		if (isJump) {
			// Focusing the field in jump mode runs the focus listener, which shows the history.
			// Hot keywords are not loaded in this mode.
			et_keyword.requestFocus();
		} else {
			// Only a null cache causes a fetch; an empty cached list is shown as it is.
			hotKeyList = App.getApp().hotKeyList;
			if (hotKeyList == null) {
				requestHotSearchList();
			}else{
				setAdapter(hotKeyList, true);
				tv_description.setText("热门搜索");
				tv_clean_search_history.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each call builds a new adapter. Tapping an item opens the results without saving the key to
	 * history. The add action puts the key in the field, which runs the text watcher.
	 */
	private void setAdapter(List<String> keyList, boolean isHotMode) {
		adapter = new SearchRecordAdapter(mContext, keyList, new SearchRecordAdapter.RecordItemClickListener() {

			@Override
			public void onItemClick(String key) {
				Intent intent = new Intent(mContext, SearchResultListActivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}

			@Override
			public void onAddClick(String key) {
				et_keyword.setText(key);
			}
		});
		adapter.setHotMode(isHotMode);
		lv_search_history_list.setAdapter(adapter);
		// This only makes the panel visible and never hides it. Hiding is left to the callers.
		if (keyList != null && keyList.size() > 0) {
			ll_search_history.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clean_search_history:
			// The "search_history_record" entry in pu is emptied first. The list and adapter are
			// reset only if the database delete reports true.
			pu.putString("search_history_record", "");
			if (dbHelper.deleteSearchHistory()) {
				keyList.clear();
				adapter.setData(keyList);
				adapter.setHotMode(false);
				adapter.notifyDataSetChanged();
				ll_search_history.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.ll_action:
			String action = tv_action.getText().toString();
			if ("取消".equals(action)) {
				// In jump mode cancel leaves the page. Otherwise focus moves off the field, so the
				// focus listener swaps back to hot keywords.
				if (isJump) {
					super.onBackPressed();
					super.hideInputMethod();
				} else {
					// 为了能使搜索页面正常显示，需让EditText失去焦点
					ll_activity_screen.requestFocus();
					ll_action.setVisibility(View.GONE);
					hideInputMethod();
				}
			} else if ("搜索".equals(action)) {
				// Unlike the keyboard path, an empty keyword is not rejected here. It is not
				// saved, but the result page still opens with it.
				String keyword = et_keyword.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					addKeyword(keyword);
				}
				Intent intent = new Intent(mContext, SearchResultListActivity.class);
				intent.putExtra("key", keyword);
				startActivity(intent);
				hideInputMethod();
			}
			break;
		}
	}

	private void addKeyword(String keyword) {
		dbHelper.saveToSearchHistory(keyword);
	}

	/**
	 * Reuses the existing adapter when there is one and creates it only on the first call.
	 */
	private void refreshData(List<String> keyList, boolean isHotMode) {
		if (keyList != null && keyList.size() != 0) {
			ll_search_history.setVisibility(View.VISIBLE);
		}else {
			ll_search_history.setVisibility(View.INVISIBLE);
		}
		if (adapter == null) {
			setAdapter(keyList, isHotMode);
		} else {
			adapter.setData(keyList);
			adapter.setHotMode(isHotMode);
			adapter.notifyDataSetChanged();
		}
	}

	private void requestHotSearchList() {
		RequestParams params = new RequestParams(mContext);
		// unt_id falls back to RndApplication.currentUnt_id when pu has none stored.
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		showProgressDialog("加载热门搜索...");
		execApi(ApiType.HOT_SEARCH_RESULT, params);
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.HOT_SEARCH_RESULT) {
			HotSearchResult result = (HotSearchResult) req.getData();
			if ("1000".equals(result.getCode())) {
				// Only a non-null list is cached, so a null result leaves the cache empty and the
				// next visit asks again.
				hotKeyList = result.result;
				if(hotKeyList!=null){
					App.getApp().hotKeyList = hotKeyList;
					// Replaces whatever list is currently shown with a new hot-mode adapter.
					setAdapter(hotKeyList, true);
					tv_description.setText("热门搜索");
					tv_clean_search_history.setVisibility(View.GONE);
				}
			} else {
				showToast(result.getMessage());
			}
		}
		// The progress dialog opened by requestHotSearchList is dismissed for every response.
		disMissDialog();
	}

}
