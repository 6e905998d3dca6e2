/*
 * Edits the signed-in user's profile: name, sex, city, university and avatar. The fields start
 * from App.getApp().user and are re-applied on each resume; saving sends them with the stored
 * customer id and token, and only a "1000" reply copies them into that user object. City and
 * university come from a popup whose single UniversityAdapter switches between the city list and
 * the university list, driven by the replies handled in onResponsed. The avatar goes from camera
 * or gallery to crop, then to a saved file and an upload, each step chained through
 * onActivityResult request codes.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.home.bean.UniversityResult;
import com.melvebex.gaoxiao.myself.bean.UploadFileResult;
import com.melvebex.my.citylist.CityResult;
import com.melvebex.my.citylist.PinyinComparator;
import com.melvebex.net.util.App;
import com.melvebex.net.util.Util;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.protocol.bean.UserInfoResult;
import com.melvebex.util.Constants;
import com.melvebex.util.Tools;
import com.melvebex.widget.CircleImageView;
import com.melvebex.widget.CustomDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 修改资料页面
 */
public class ModifyInfoActivity extends BaseActivity {
	/**
	 * These are the request codes onActivityResult routes on, so the three values must differ from
	 * one another.
	 */
	private static final int TAKEPHOTO = 1;// 拍照
	private static final int GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果

	private BaseActivity mContext;
	private CustomDialog dialog;
	private UserInfoResult.UserInfo user;
	private CircleImageView iv_user_head;
	private EditText et_name;
	private RadioButton rb_woman;
	private TextView et_city;
	private TextView et_school;
	/**
	 * This is the chooser popup currently open; the school field dismisses and clears it before
	 * showing a new one.
	 */
	private PopupWindow popupWindow;
	// 图片相关
	private File headFile;// 图片
	private String headIconPath;// 图片的路径

	// 城市及学校
	private TextView titleName;// 标题
	/**
	 * These are the modes passed to getCityView and UniversityAdapter; the mode picks the popup
	 * title and which list the adapter reads.
	 */
	private static final int CITY = 1;
	private static final int UNIVERSITY = 2;
	private List<CityResult.City> citys;// 城市集合
	private List<UniversityResult.University> universityList;// 大学集合
	private UniversityAdapter adapter;
	/**
	 * Set only when a city row is tapped and written to preferences only when a university is
	 * picked afterwards; cityStr stays null until the first city tap.
	 */
	private String cityStr;// 选中的城市名字
	private String city_id;

	/**
	 * These hold the values sent by the last save request, so that a success reply can copy them
	 * into user.
	 */
	private String name;
	private String sex;
	private String city;
	private String school;

	@Override
	public int getLayout() {
		return R.layout.myself_modify_info;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("修改资料");
		showTitleRightText("保存");
		setTitleRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestModifyInfo();
			}
		});
		iv_user_head = (CircleImageView) findViewById(R.id.iv_user_head);
		iv_user_head.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		et_city = (TextView) findViewById(R.id.et_city);
		et_school = (TextView) findViewById(R.id.et_school);

		setViewClick(R.id.et_city);
		setViewClick(R.id.et_school);
	}

	private void initData() {
		// onResume dereferences user right after this, so App.getApp().user must already be set
		// when this screen opens.
		user = App.getApp().user;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including returns from the camera, gallery and crop screens,
		// so the fields are reset from the user object each time; sex "1" checks the woman button,
		// and any other value leaves the layout's default.
		if (!TextUtils.isEmpty(user.img)) {
			ImageLoader.getInstance().displayImage(user.img, iv_user_head);
		}
		et_name.setText(user.customer_name);
		if ("1".equals(user.sex)) {
			rb_woman.setChecked(true);
		}
		et_city.setText(user.city);
		et_school.setText(user.university);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_head:// 选择头像
			// The camera and album callbacks each dismiss the dialog themselves before starting
			// their intent.
			dialog = new CustomDialog(mContext, new CustomDialog.HeaderUploadListener() {
				@Override
				public void onCancleClick() {
					dialog.dismissDialog();
				}

				@Override
				public void onCameraClick() {
					startCameraPicCut();
				}

				@Override
				public void onAlbumClick() {
					startImageCaptrue();
				}
			});
			dialog.createHeaderUploadDialog();
			break;
		case R.id.et_city:// 选择城市
			requestCityList();
			break;
		case R.id.et_school:// 选择学校
			if (TextUtils.isEmpty(et_city.getText().toString())) {
				showToast("请先选择城市");
			} else {
				// The university list is requested for the city_id stored in preferences, not for
				// the text in the field, and the popup opens at once in university mode; its list
				// fills when the reply arrives.
				requestUniversityList(pu.getString("city_id", "75"));
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				popupWindow = Tools.showPopuWindow(mContext, getCityView(UNIVERSITY), null);
			}
			break;
		}
	}

	// 选择城市的view
	private View getCityView(int type) {
		// A fresh popup view is built on each call, and the adapter and titleName fields are
		// replaced, so onResponsed always updates the latest popup.
		View view = LayoutInflater.from(mContext).inflate(R.layout.myself_university_list_choose, null);
		titleName = (TextView) view.findViewById(R.id.title_name_text);// 标题
		if (type == CITY) {
			titleName.setText("选择城市");
		} else if (type == UNIVERSITY) {
			titleName.setText("选择大学");
		}
		LinearLayout llBack = (LinearLayout) view.findViewById(R.id.ll_title_left_back);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In university mode, back returns this same adapter to city mode; if cities were
				// never loaded, the popup is closed and the city request's reply opens a new one.
				// In city mode, back just closes the popup.
				if ("选择大学".equals(titleName.getText().toString())) {
					titleName.setText("选择城市");
					adapter.notifyDataChange(CITY);
					if (citys == null) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						requestCityList();
					}
				} else {
					popupWindow.dismiss();
				}
			}
		});
		ListView lvCityList = (ListView) view.findViewById(R.id.lv_university_list);
		adapter = new UniversityAdapter(type);
		lvCityList.setAdapter(adapter);
		return view;
	}

	// 获取城市列表
	private void requestCityList() {
		RequestParams params = new RequestParams(mContext);
		showProgressDialog();
		// The reply is handled in onResponsed, which sorts the cities and opens the popup only
		// there.
		execApi(ApiType.CITY_RESULT, params);
	}

	// 获取大学列表
	private void requestUniversityList(String city_id) {
		RequestParams params = new RequestParams(mContext);
		params.put("city_id", city_id);
		showProgressDialog();
		execApi(ApiType.UNIVERSITY_RESULT, params);
	}

	/** 启动相机 */
	private void startCameraPicCut() {
		dialog.dismissDialog();
		// The camera saves the full photo to the fixed path userHeader.jpg, overwriting any
		// earlier one; that path is kept in headIconPath for the crop step.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String imageSavePath = Constants.SAVED_IMAGE_DIR_PATH;
			File dir = new File(imageSavePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			intent.putExtra("autofocus", true);// 自动对焦
			intent.putExtra("fullScreen", false);// 不使用全屏
			intent.putExtra("showActionIcons", false);
			headIconPath = imageSavePath + File.separator + "userHeader" + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headIconPath)));
			startActivityForResult(intent, TAKEPHOTO);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}

	/** 从相册中取图片 */
	private void startImageCaptrue() {
		dialog.dismissDialog();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKEPHOTO:// 拍照
			// 取消拍照时没有照片可裁剪
			if (resultCode == RESULT_OK && headIconPath != null) {
				// A value of 150 here makes the crop return a 150 by 150 image.
				startPhotoZoom(Uri.fromFile(new File(headIconPath)), 150);
			}
			break;
		case GALLERY:
			// data is null when the picker returns nothing, so no crop is started.
			if (data != null) {
				startPhotoZoom(data.getData(), 150);
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				saveImage(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 裁剪图片 **/
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 with outputX and outputY both set to size gives a square result; return-data
		// asks for the bitmap in the "data" extra that saveImage reads.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/** 保存图片 */
	private void saveImage(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap header = bundle.getParcelable("data");
			// The upload sends headFile rather than the bitmap, so the file is written before
			// uploadHead2Server is called.
			headFile = new File(Tools.getFileSavePath(this) + "head.png");

			Util.saveBitmap(header, headFile);
			uploadHead2Server(header);
		}
	}

	/**
	 * * 将本地图片上传到服务器
	 * 
	 * @param header
	 *            上传头像的Bitmap对象
	 * **/
	private void uploadHead2Server(Bitmap header) {
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.putFile("pic", headFile.toString());
		showProgressDialog("图片上传中...");
		// The request method is set to FILE so that the "pic" entry goes out as a file upload.
		execApi(ApiType.UPLOAD_USER_HEAD.setMethod(ApiType.RequestMethod.FILE), params);
	}

	/** 请求修改用户信息 */
	private void requestModifyInfo() {
		name = et_name.getText().toString();
		// "0" is sent unless the woman button is checked, matching the "1" test in onResume.
		sex = "0";
		if (rb_woman.isChecked()) {
			sex = "1";
		}
		city = et_city.getText().toString();
		school = et_school.getText().toString();

		// The checks run in order: name, then city, then school. The first empty one shows a toast
		// and no request is sent.
		if (TextUtils.isEmpty(name)) {
			showToast("用户名称不能为空");
			et_name.requestFocus();
		} else if (TextUtils.isEmpty(city)) {
			showToast("所在城市不能为空");
			et_name.requestFocus();
		} else if (TextUtils.isEmpty(school)) {
			showToast("所在学校不能为空");
			et_name.requestFocus();
		} else {
			RequestParams params = new RequestParams(mContext);
			params.put("customer_id", pu.getString("userid", ""));
			params.put("token", pu.getString("token", ""));
			params.put("customer_name", name);
			params.put("sex", sex);
			params.put("city", city);
			params.put("university", school);
			showProgressDialog("正在修改用户信息...");
			execApi(ApiType.MODITY_USERINFO, params);
		}
	}

	@Override
	public void onResponsed(Request req) {
		// Replies are dispatched by API type; disMissDialog at the end runs for every reply and
		// closes the progress dialog each request opened.
		if (req.getApi() == ApiType.UPLOAD_USER_HEAD) {
			UploadFileResult result = (UploadFileResult) req.getData();
			if ("1000".equals(result.getCode())) {
				UploadFileResult.Head head = result.result;
				// Storing the new avatar URL in user lets the next onResume show it too.
				user.img = head.img;
				ImageLoader.getInstance().displayImage(user.img, iv_user_head);
				showToast("用户头像修改成功");
			} else {
				showToast(result.getMessage());
			}
		} else if (req.getApi() == ApiType.MODITY_USERINFO) {
			SystemResult result = (SystemResult) req.getData();
			if ("1000".equals(result.getCode())) {
				// On success, the sent values go into the shared user object and the name is
				// stored in preferences before the screen closes.
				user.customer_name = name;
				user.sex = sex;
				user.city = city;
				user.university = school;
				pu.putString("username", user.customer_name);// 保存当前用户名
				onBackPressed();
				showToast("用户信息修改成功");
			} else {
				showToast(result.getMessage());
			}
		} else if (req.getApi() == ApiType.CITY_RESULT) {
			CityResult result = (CityResult) req.getData();
			if ("1000".equals(result.getCode())) {
				citys = result.result;
				if (citys != null) {
					// The cities are sorted with PinyinComparator before the popup opens; a null
					// list opens no popup.
					Collections.sort(citys, new PinyinComparator());
					popupWindow = Tools.showPopuWindow(mContext, getCityView(CITY), null);
				}
			} else {
				showToast(result.getMessage());
			}
		} else if (req.getApi() == ApiType.UNIVERSITY_RESULT) {
			UniversityResult result = (UniversityResult) req.getData();
			if ("1000".equals(result.getCode())) {
				universityList = result.result;
				if (universityList != null) {
					// The adapter from the open popup switches to university mode; a null list
					// leaves it unchanged and shows a toast.
					adapter.notifyDataChange(UNIVERSITY);
					titleName.setText("选择大学");
				} else {
					showToast("该城市暂无大学记录");
				}
			} else {
				showToast(result.getMessage());
			}
		}

		disMissDialog();
	}

	class UniversityAdapter extends BaseAdapter {

		int type;

		private UniversityAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			// A null list counts as 0 rows, and any mode other than CITY counts universities.
			int i = 0;
			if (type == CITY) {
				if (citys != null) {
					i = citys.size();
				}
			} else {
				if (universityList != null) {
					i = universityList.size();
				}
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return type == CITY ? citys.get(position) : universityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder mHolder;
			// Each row layout is inflated once and its views are cached in a MyHolder kept in the
			// tag; recycled rows reuse the holder.
			if (convertView == null) {
				mHolder = new MyHolder();
				convertView = View.inflate(mContext, R.layout.item_myself_cityanduniversity_list_choose, null);
				mHolder.rl_university = (RelativeLayout) convertView.findViewById(R.id.rl_university);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.iv_checked_icon = (ImageView) convertView.findViewById(R.id.iv_checked_icon);
				convertView.setTag(mHolder);
			} else {
				mHolder = (MyHolder) convertView.getTag();
			}

			if (type == CITY) {
				final CityResult.City city = citys.get(position);
				mHolder.tv_name.setText(city.name);
				mHolder.rl_university.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped city's name and id are remembered until a university pick
						// saves them, and the university request's reply switches this adapter to
						// university mode.
						cityStr = city.name;
						city_id = city.city_id;
						requestUniversityList(city.city_id);
					}
				});
			} else if (type == UNIVERSITY) {
				final UniversityResult.University university = universityList.get(position);

				mHolder.tv_name.setText(university.name);
				mHolder.rl_university.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A university pick saves the university and its "unt_id" to preferences,
						// with city_id and the city when a city was tapped in this screen; the
						// city field then shows the city whose universities were listed.
						if (cityStr != null) {
							pu.putString("city_id", city_id);
							pu.putString("city", cityStr);
						}
						et_city.setText(pu.getString("city", RndApplication.defaultCity));
						pu.putString("university", university.name);
						pu.putString("unt_id", university.university_id);
						et_school.setText(pu.getString("university", "北京大学"));
						// Picking a university ends the choice by closing the popup.
						popupWindow.dismiss();
					}
				});
			}
			return convertView;
		}

		class MyHolder {
			RelativeLayout rl_university;
			TextView tv_name;
			ImageView iv_checked_icon;
		}

		public void notifyDataChange(int type) {
			// The mode is set before the redraw because getCount and getView read type to choose
			// between citys and universityList.
			this.type = type;
			notifyDataSetChanged();
		}
	}

}
