/*
 * Base class for the app's screens. onCreate registers the activity in App's live list, sets the
 * subclass layout, binds the optional shared title bar and opens the "config" preferences, then
 * hands off to OnActCreate. Requests sent through execApi return to onResponse, which passes
 * successes to onResponsed and failures to onResponsedError. That error path deals with an expired
 * login, a no-network dialog and an error page whose reload button replays the queued requests.
 * onClick handles the title back button and the pop-up navigation menu, then always passes the
 * click on to OnViewClick.
 */
package com.melvebex.gaoxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvebex.gaoxiao.myself.activity.LoginActivity;
import com.melvebex.net.util.App;
import com.melvebex.net.util.MsgCenter;
import com.melvebex.net.util.MsgListener;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.OnApiDataReceivedCallback;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.share.ShareUtil;
import com.melvebex.util.LogUtil;
import com.melvebex.util.PreferenceUtil;
import com.melvebex.util.Tools;
import com.melvebex.widget.BottomPopupWindow;
import com.melvebex.widget.CustomDialog;
import com.melvebex.widget.CustomDialog.DialogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 子类只需设置标题，右面图标需要则在OnActCreate方法中调用showTitleRightImage(int)
// 右面TextView，在OnActCreate方法中调用showTitleRightText(String)
public abstract class BaseActivity extends FragmentActivity implements OnClickListener, OnApiDataReceivedCallback {
	/**
	 * Created in onCreate before OnActCreate runs, so subclasses can read preferences there; it is
	 * still null before onCreate.
	 */
	public PreferenceUtil pu;
	/**
	 * Every listener added through addMsgListener is kept here so onDestroy can unregister it from
	 * MsgCenter.
	 */
	private List<MsgListener> listeners = new ArrayList<MsgListener>();
	private ProgressDialog progressDialog;
	public String TAG = getClass().getSimpleName();
	public TextView tv_title_right_text;
	public LinearLayout ll_title_right_text;
	public LinearLayout ll_title_right_img;
	private ImageView iv_title_right_img;
	private View menuView;
	private LinearLayout ll_menu_home;
	private LinearLayout ll_menu_search;
	private LinearLayout ll_menu_category;
	private LinearLayout ll_menu_shopcart;
	private LinearLayout ll_menu_myself;
	private PopupWindow menuPopWindow;
	private WindowManager.LayoutParams lp;
	public BaseFragment previousFragment;
	public BaseFragment currentFragment;
	private Dialog myCustomProgressDialog;
	public BottomPopupWindow listviewFooterPopWindow;
	private View rl_title_layout;
	private LinearLayout ll_title_left_back;
	private TextView tv_title;
	/**
	 * True only when the layout contains rl_title_view; each title setter checks it, so calls on
	 * screens without a title bar do nothing.
	 */
	private boolean titleLoaded = false;
	/**
	 * Set when the no-network dialog is first built; while it is true, later no-network failures
	 * build no second dialog.
	 */
	private boolean isNetErrorDialogShowing;
	private CustomDialog netErrorDialog;
	private View errorPage;
	/**
	 * When false, network failures neither show the error page nor queue the request for reload.
	 */
	private boolean isUseErrorPage = true;
	/**
	 * Failed requests waiting for the error page's reload button, which runs and removes each one.
	 */
	private List<Request> requestList = new ArrayList<Request>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removed again in onDestroy, so the list holds only activities that are not yet
		// destroyed.
		App.getApp().unDestroyActivityList.add(this);
		// A subclass returning 0 sets no content view, so loadTitle finds no title bar and
		// titleLoaded stays false.
		if (getLayout() != 0) {
			setContentView(getLayout());
		}
		// Must follow setContentView, because findViewById only searches the layout that is
		// already set.
		loadTitle();
		pu = new PreferenceUtil();
		pu.init(this, "config");
		// Cached window attributes that showMenu changes to dim the screen while the menu is open.
		lp = getWindow().getAttributes();
		// Called last, so the subclass sees its layout, title bar and preferences ready.
		OnActCreate(savedInstanceState);
	}

	private void loadTitle() {
		rl_title_layout = findViewById(R.id.rl_title_view);
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		tv_title = (TextView) findViewById(R.id.title_name_text);
		ll_title_right_text = (LinearLayout) findViewById(R.id.ll_title_right_text);
		tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
		ll_title_right_img = (LinearLayout) findViewById(R.id.ll_title_right_img);
		iv_title_right_img = (ImageView) findViewById(R.id.iv_title_right_img);
		// The container's presence is taken to mean the whole title bar is there; the back
		// button's click then reaches onClick, which calls onBackPressed.
		if (rl_title_layout != null) {
			ll_title_left_back.setOnClickListener(this);
			titleLoaded = true;
			LogUtil.i(TAG, "titleView loaded.");
		}
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Both checks are needed because the keyboard is hidden through the focused view's window
		// token; with no focused view there is nothing to pass.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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

	public void hideTitleLeftBackImg() {
		if (titleLoaded) {
			ll_title_left_back.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the found view, or null when the id is not in the layout, in which case no listener
	 * is set.
	 */
	public View setViewClick(int resId, OnClickListener listener) {
		View view = findViewById(resId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}

	public View setViewClick(int resId) {
		return setViewClick(resId, this);
	}

	public void showTitleRightImage(int res) {
		if (titleLoaded) {
			ll_title_right_img.setVisibility(View.VISIBLE);
			iv_title_right_img.setImageResource(res);
		}
	}

	public void showTitleRightText(String text) {
		if (titleLoaded) {
			ll_title_right_text.setVisibility(View.VISIBLE);
			tv_title_right_text.setText(text);
		}
	}

	public void setTitleRightTextListener(OnClickListener listener) {
		if (titleLoaded) {
			ll_title_right_text.setOnClickListener(listener);
		}
	}

	public void setTitleRightImageListener(OnClickListener listener) {
		if (titleLoaded) {
			ll_title_right_img.setOnClickListener(listener);
		}
	}

	abstract public void OnActCreate(Bundle savedInstanceState);

	abstract public int getLayout();

	/**
	 * Starts the given screen with an empty intent, so the target gets no extras.
	 */
	public void startActivity(Class<? extends BaseActivity> clazz) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	/**
	 * The listener is remembered as well as registered for each message id, so callers never need
	 * to remove it themselves; onDestroy does.
	 */
	protected void addMsgListener(MsgListener listener, String... msgid) {
		listeners.add(listener);
		MsgCenter.addListener(listener, msgid);
	}

	public void execApi(ApiType api, RequestParams params) {
		// unt_id comes from preferences, falling back to RndApplication.currentUnt_id when none is
		// stored; the caller's params object is changed in place.
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		// This activity is the callback, so the answer arrives in onResponse.
		req.executeNetworkApi(this);
	}

	public void showProgressDialog() {

		// A dialog that is still showing is dismissed first, so at most one loader is on screen.
		if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
			myCustomProgressDialog.dismiss();
			myCustomProgressDialog = null;
		}
		myCustomProgressDialog = new AlertDialog.Builder(this).create();
		myCustomProgressDialog.setCanceledOnTouchOutside(false);
		myCustomProgressDialog.show();
		// The content is set after show, so the progress layout replaces the alert dialog's own
		// content, which is put in place when the dialog is first shown.
		myCustomProgressDialog.setContentView(R.layout.view_progressdialog);
	}

	/**
	 * 带消息的加载框
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
			myCustomProgressDialog.dismiss();
			myCustomProgressDialog = null;
		}
		myCustomProgressDialog = new AlertDialog.Builder(this).create();
		myCustomProgressDialog.setCanceledOnTouchOutside(false);
		myCustomProgressDialog.show();
		// Same as the overload without a message, except the inflated layout's tv_progress_name
		// first gets the given text.
		View view = View.inflate(this, R.layout.view_progressdialog, null);
		TextView tv_progress_name = (TextView) view.findViewById(R.id.tv_progress_name);
		tv_progress_name.setText(msg);
		myCustomProgressDialog.setContentView(view);
	}

	/**
	 * 撤销进度对话框
	 */
	public void disMissDialog() {
		try {
			if (myCustomProgressDialog != null) {
				// Only a showing dialog is dismissed and dropped; any exception from dismiss is
				// printed and not rethrown.
				if (myCustomProgressDialog.isShowing()) {
					myCustomProgressDialog.dismiss();
					myCustomProgressDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一个居中的ProgressBar
	 * 
	 * @param activity
	 *            activity
	 * @param customIndeterminateDrawable
	 *            自定义的进度drawable
	 * @return ProgressBar
	 */
	public ProgressBar createProgressBar(Activity activity, Drawable customIndeterminateDrawable) {
		// The bar is added centred on top of the android.R.id.content frame; removing it is left
		// to the caller. A null drawable falls back to R.drawable.progress_loading.
		FrameLayout rootContainer = (FrameLayout) activity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setLayoutParams(lp);
		if (customIndeterminateDrawable == null) {
			progressBar.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progress_loading));
		} else {
			progressBar.setIndeterminateDrawable(customIndeterminateDrawable);
		}
		rootContainer.addView(progressBar);
		return progressBar;
	}

	public void setFullScreen(boolean fullScreen) {
		// Both branches remove the title feature; true also hides the status bar.
		// requestWindowFeature has to run before any content is set, so a subclass must call this
		// before super.onCreate.
		if (fullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	public void showToast(String info) {
		App.getApp().showToast(info);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getApp().unDestroyActivityList.remove(this);
		// Unregisters every listener added through addMsgListener, so MsgCenter stops holding this
		// destroyed activity.
		for (MsgListener listener : listeners) {
			MsgCenter.remove(listener);
		}
	}

	/**
	 * 系统登录状态
	 */
	public boolean isLogin() {
		// This has a side effect: with no logged-in user it opens LoginActivity and returns false,
		// so callers should stop their action on false.
		boolean result = true;
		boolean isLogin = App.getApp().user != null ? true : false;
		if (!isLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

			result = false;
		}
		return result;
	}

	/**
	 * 上次登陆信息是否保存 (用户资料)用于自动登录
	 */
	public boolean isBeforeLogined() {
		boolean result;
		// Checks the stored phone and password. If either is empty it opens LoginActivity and
		// returns false; isHasLoginInfo runs the same check without opening anything.
		String username = pu.getString("phone", "");
		String password = pu.getString("password", "");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 是否存在上次登录信息 (用户资料)用于自动登录
	 */

	public boolean isHasLoginInfo() {
		String username = pu.getString("phone", "");
		String password = pu.getString("password", "");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return false;
		}
		return true;
	}

	abstract public void onResponsed(Request req);
	
	@Override
	final public void onResponse(Request req) {
		// Any response, success or failure, first hides an earlier error page; for a failure the
		// request shows its own message before onResponsedError runs.
		dismissErrorPage();
		if (req.isSuccess()) {
			onResponsed(req);
		} else {
			req.showErrorMsg();
			onResponsedError(req);
		}
	}

	/**
	 * Subclasses that override this must call super to keep this handling. Code "1004" clears the
	 * user and opens login; "no_network" shows the settings dialog once and the error page;
	 * "http_error" shows only the error page; any other code just dismisses the loader.
	 */
	public void onResponsedError(Request req) {
		disMissDialog();
		// 用户登录状态限制
		if ("1004".equals(req.getData().getCode())) {
			App.getApp().user = null;
			startActivity(LoginActivity.class);
		} else if ("no_network".equals(req.getData().getCode())) {
			if (!isNetErrorDialogShowing) {
				netErrorDialog = new CustomDialog(this, new DialogListener() {

					@Override
					public void onConfirmClick() {
						// Confirming opens the system settings screen in a new task; cancelling
						// only dismisses the dialog.
						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}

					@Override
					public void onCancleClick() {
						netErrorDialog.dismissDialog();
					}
				});
				netErrorDialog.createNetErrorDialog("请设置一下网络再继续吧！", "设置", "取消");
				isNetErrorDialogShowing = true;
			}
			// A request is queued for reload only when the error page is in use; otherwise the
			// failure is just reported.
			if (isUseErrorPage) {
				showErrorPage();
				requestList.add(req);
			}
		} else if ("http_error".equals(req.getData().getCode())) {
			// 网络请求失败
			if (isUseErrorPage) {
				showErrorPage();
				requestList.add(req);
			}
		}
	}

	public void setUseErrorPage(boolean isUseErrorPage) {
		this.isUseErrorPage = isUseErrorPage;
	}

	private void showErrorPage() {
		// The error page is inflated and added over the content frame once; later calls only make
		// it visible again.
		if (errorPage != null) {
			errorPage.setVisibility(View.VISIBLE);
		} else {
			FrameLayout rootContainer = (FrameLayout) findViewById(android.R.id.content);
			errorPage = View.inflate(this, R.layout.view_error_page, null);
			TextView textView = (TextView) errorPage.findViewById(R.id.tv_reLoad);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each queued request runs again with this activity as callback and is
					// removed, so a second tap does not repeat it. The loader then shows even if
					// the list was empty.
					Iterator<Request> it = requestList.iterator();
					while (it.hasNext()) {
						Request request = it.next();
						request.executeNetworkApi(BaseActivity.this);
						it.remove();
					}
					showProgressDialog();
				}

			});
			rootContainer.addView(errorPage);
		}

	}

	private void dismissErrorPage() {
		if (errorPage != null) {
			errorPage.setVisibility(View.GONE);
		}
	}

	abstract public void OnViewClick(View v);

	@Override
	public void onClick(View v) {
		// The intent is built for every click but started only for the menu items, whose "index"
		// extra 0 to 4 picks MainActivity's tab. Each menu item also calls App's finishCacheView
		// and closes the popup.
		Intent intent = new Intent(this, MainActivity.class);

		switch (v.getId()) {
		case R.id.ll_menu_home:// 主页
			intent.putExtra("index", 0);
			startActivity(intent);
			App.getApp().finishCacheView();
			if (menuPopWindow != null) {// 消除弹出窗口
				menuPopWindow.dismiss();
			}
			break;
		case R.id.ll_menu_search:// 搜索
			intent.putExtra("index", 1);
			startActivity(intent);
			App.getApp().finishCacheView();
			if (menuPopWindow != null) {// 消除弹出窗口
				menuPopWindow.dismiss();
			}
			break;
		case R.id.ll_menu_category: // 分类
			intent.putExtra("index", 2);
			startActivity(intent);
			App.getApp().finishCacheView();
			if (menuPopWindow != null) {// 消除弹出窗口
				menuPopWindow.dismiss();
			}
			break;
		case R.id.ll_menu_shopcart: // 购物车
			intent.putExtra("index", 3);
			startActivity(intent);
			App.getApp().finishCacheView();
			if (menuPopWindow != null) {// 消除弹出窗口
				menuPopWindow.dismiss();
			}
			break;
		case R.id.ll_menu_myself: // 我的
			intent.putExtra("index", 4);
			startActivity(intent);
			App.getApp().finishCacheView();
			if (menuPopWindow != null) {// 消除弹出窗口
				menuPopWindow.dismiss();
			}
			break;
		case R.id.ll_title_left_back:// 返回
			onBackPressed();
			break;
		default:
			break;
		}
		// Runs for every click, including the back button and menu items already handled above, so
		// subclasses must ignore ids they don't own.
		OnViewClick(v);
	}

	public void switchFragment(int contentLayoutId, BaseFragment fragment) {
		switchFragment(contentLayoutId, fragment, null, true);
	}

	public void switchFragment(int contentLayoutId, BaseFragment fragment, Bundle bundle) {
		switchFragment(contentLayoutId, fragment, bundle, true);
	}

	public void switchFragment(int contentLayoutId, BaseFragment fragment, boolean hasAnim) {
		switchFragment(contentLayoutId, fragment, null, hasAnim);
	}

	/**
	 * A null fragment does nothing. contentLayoutId is used only when the fragment is first added,
	 * under its simple class name as tag; later switches show it wherever it was added.
	 */
	public void switchFragment(int contentLayoutId, BaseFragment fragment, Bundle bundle, boolean hasAnim) {
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (hasAnim)
				fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

			// The fragment shown so far is hidden, and the given one is added once and shown.
			previousFragment = currentFragment;
			currentFragment = fragment;
			if (previousFragment != null && previousFragment.isAdded()) {
				fragmentTransaction.hide(previousFragment);
			}
			if (!currentFragment.isAdded()) {
				fragmentTransaction.add(contentLayoutId, fragment, fragment.getClass().getSimpleName());
			}
			fragmentTransaction.show(fragment).commit();
		}
	}

	public void showMenu(ViewGroup menuButton) {

		// Tapping the menu button again closes an open menu. Opening it dims the activity to 0.7
		// alpha, and the dismiss listener resets it to 1.0.
		if (menuPopWindow != null) {
			if (menuPopWindow.isShowing()) {
				menuPopWindow.dismiss();
			} else {
				menuPopWindow.showAsDropDown(menuButton);
				lp.alpha = 0.7f;
				getWindow().setAttributes(lp);
			}
		} else {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			menuView = inflater.inflate(R.layout.menu_layout, null);
			// The width is 120 dp converted to pixels, and the popup takes focus. A background
			// drawable is set so that touches outside it dismiss it.
			menuPopWindow = new PopupWindow(menuView, Tools.dip2px(this, 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			menuPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			menuPopWindow.setOutsideTouchable(true);
			menuPopWindow.setTouchable(true);
			menuPopWindow.setAnimationStyle(R.style.popupAnimation);

			menuPopWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});

			ll_menu_home = (LinearLayout) menuView.findViewById(R.id.ll_menu_home);
			ll_menu_search = (LinearLayout) menuView.findViewById(R.id.ll_menu_search);
			ll_menu_category = (LinearLayout) menuView.findViewById(R.id.ll_menu_category);
			ll_menu_shopcart = (LinearLayout) menuView.findViewById(R.id.ll_menu_shopcart);
			ll_menu_myself = (LinearLayout) menuView.findViewById(R.id.ll_menu_myself);

			// Each menu item sends its click to this activity's onClick, which starts the matching
			// MainActivity tab.
			ll_menu_home.setOnClickListener(this);
			ll_menu_search.setOnClickListener(this);
			ll_menu_category.setOnClickListener(this);
			ll_menu_shopcart.setOnClickListener(this);
			ll_menu_myself.setOnClickListener(this);
			menuPopWindow.showAsDropDown(menuButton);
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
		}
	}

	public void showListViewFooter(final Context context, ViewGroup listview) {
		// The footer popup is built once and reused, so the context captured by its click listener
		// is the one from the first call. Its click opens MainActivity on tab index 3.
		if (listviewFooterPopWindow != null) {
			if (!listviewFooterPopWindow.isShowing()) {
				listviewFooterPopWindow.showAtLocation(listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else {
			listviewFooterPopWindow = new BottomPopupWindow(this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
					App.getApp().finishCacheView();
				}
			});
			listviewFooterPopWindow.showAtLocation(listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void dismissListViewFooter(final Context context, ViewGroup listview) {
		if (listviewFooterPopWindow != null) {
			if (listviewFooterPopWindow.isShowing()) {
				listviewFooterPopWindow.dismiss();
			}
		}
	}

	public void showShareDialog(String content, String imageUrl, String contentLink) {
		// Without a link of its own the share carries the app's download address.
		ShareUtil shareUtil = new ShareUtil(this, content, imageUrl, TextUtils.isEmpty(contentLink) ? "www.shareapp.example" : contentLink);
		shareUtil.showShare();
	}

	/**
	 * Returns the external storage root when it is mounted, otherwise the app's cache directory.
	 */
	public String getCachePath() {
		// With storage mounted this returns the external storage root, not an app-specific folder;
		// otherwise it returns the app's internal cache directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String sdDir;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().getPath();
		} else {
			sdDir = this.getCacheDir().getPath();
		}
		return sdDir;
	}

}
