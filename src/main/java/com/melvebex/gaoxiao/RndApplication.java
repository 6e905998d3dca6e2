/*
 * Keeps the app-wide state that activities read and write: the logged-in user, category and
 * hot-keyword lists, the order being paid, lists of open activities, and the current city.
 * onCreate sets up crash handling, the shared image loader, Baidu location, ShareSDK and JPush in
 * turn. The location listener changes only the static currentCity. The quit, finishCacheView and
 * clearTempActivityList methods finish the activities gathered in the two lists and then empty
 * them.
 */
package com.melvebex.gaoxiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melvebex.gaoxiao.category.bean.CategorysResult;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.bean.UserInfoResult;
import com.melvebex.util.CrashHandler;
import com.melvebex.util.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用管理类
 * 
 */
public class RndApplication extends Application {

	public static final String TAG = RndApplication.class.getName();

	/**
	 * 用户信息
	 */
	public UserInfoResult.UserInfo user;

	/**
	 * 分类数据
	 */
	public List<CategorysResult.Category> categoryList;

	/**
	 * 热门搜索关键字
	 */
	public List<String> hotKeyList;
	
	public OrderDetailResult.OrderDetail currentPayOrderDetail; // 当前订单的详情
	
	public String payTarget; // 支付的类型
	
	public double rechargeDeserveMoney; // 充值应得金额
	
	/**
	 * 缓存所有activity，在退出的时候用
	 */
	public List<Activity> unDestroyActivityList = new ArrayList<Activity>();

	/**
	 * 临时存放的要关闭的界面
	 */
	public List<Activity> tempActivityList = new LinkedList<Activity>();

	/**
	 * Compared against the located city after its trailing "市" is cut; a match leaves currentCity
	 * untouched.
	 */
	public static String defaultCity = "廊坊";
	
	public static String defaultUniversity = "燕京理工学院";
	
	/**
	 * Starts empty and is written only by MyLocationListener, when a fix names a city other than
	 * defaultCity.
	 */
	public static String currentCity = "";
	
	public static String currentUniversity = "";
	
	public static String currentUnt_id = "44";
	
	public static Double defaultLatitude = 31.230393;
	
	public static Double defaultLongitude = 121.473704;
	
	public LocationClient mLocationClient = null;
	
	public BDLocationListener myLocationListener = new MyLocationListener();
	
	/**
	 * Receives fixes from mLocationClient, which is registered in initBaiDuLoc; null locations and
	 * empty city names are ignored.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (null != location){
				
				String city = location.getCity();
				
				if (!TextUtils.isEmpty(city)) {
					Log.d(TAG, "-----定位城市----" + city);
					
					// Cuts from the last "市" onward, so "廊坊市" becomes "廊坊". That equals
					// defaultCity, so the method returns.
					int index = city.lastIndexOf("市");
					if (-1 != index) 
						city = city.substring(0, index);
					if (defaultCity.equals(city)) {
						// Returning here keeps whatever currentCity already holds, including a
						// city set by an earlier fix.
						return;
					}
					
					currentCity = city;
					
				}
				
			}
				
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers this instance with App before any of the other initializers run.
		App.setApp(this);
		CrashHandler.getInstance().init(this);
		initImageLoader(this, null);
		initBaiDuLoc();
		ShareSDK.initSDK(this);
		
		JPushInterface.setDebugMode(false);// 设置true，log信息多
		JPushInterface.init(this);
		// Push stays on unless "isAcceptMessagePush" in the "config" preferences is explicitly
		// false. stopPush runs only after JPushInterface.init.
		PreferenceUtil pu =new PreferenceUtil();
		pu.init(this, "config");
		if(!pu.getBool("isAcceptMessagePush", true)){
			JPushInterface.stopPush(getApplicationContext());
		}
		
	}

	/**
	 * Builds the image loader configuration from the given display options, or from
	 * buildImageOptions when null is passed. It uses 5 threads at priority NORM_PRIORITY - 2 (5 -
	 * 2 = 3) and LIFO order, so the newest request loads first. The memory cache is weak, sized 6
	 * * 1024 * 1024 = 6291456 bytes. The disk cache is unlimited under /gaoxiao/.imagecache on
	 * external storage, with MD5-named files.
	 */
	public static void initImageLoader(Context mContext, DisplayImageOptions defaultOptions) {

		if (defaultOptions == null) {
			defaultOptions = buildImageOptions(mContext);
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		            mContext)
		            .threadPoolSize(5)
		            .defaultDisplayImageOptions(defaultOptions)
		            .threadPriority(Thread.NORM_PRIORITY - 2)
		            .denyCacheImageMultipleSizesInMemory()
		            .discCacheFileNameGenerator(new Md5FileNameGenerator())
		            .tasksProcessingOrder(QueueProcessingType.LIFO)
		            .memoryCache(new WeakMemoryCache())
		            .memoryCacheSize(6 * 1024 * 1024)
		            .discCache(new UnlimitedDiscCache(new File(Environment.getExternalStorageDirectory()+"/gaoxiao/.imagecache")))
		            .build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * The loading, empty-URI and failure states all show ic_default; images are cached both in
	 * memory and on disk.
	 */
	private static DisplayImageOptions buildImageOptions(Context mContext) {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
												.showImageOnLoading(R.drawable.ic_default)
												.showImageForEmptyUri(R.drawable.ic_default)
		                                        .showImageOnFail(R.drawable.ic_default)
		                                        .considerExifParams(true)
		                                        .cacheInMemory(true)
												
		                                        .cacheOnDisc(true).build();

		return defaultOptions;
	}
	
	private Toast toast;

	/**
	 * 信息提示(toast)
	 * 
	 * @param info
	 *            提示的信息
	 */
	public void showToast(String info) {
		// Cancelling the previous toast makes quick successive calls replace the message instead
		// of queueing them.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		toast.setText(info);
		toast.show();
	}

	/**
	 * 关闭全部activity
	 */
	public void quit() {
		// Finishes every non-null tracked activity, then empties the list so the same instances
		// are not finished twice.
		for (Activity activity : unDestroyActivityList) {
			if (null != activity) {
				activity.finish();
			}
		}
		unDestroyActivityList.clear();
	}

	/**
	 * Same steps as quit: finish each non-null entry, then clear unDestroyActivityList.
	 */
	public void finishCacheView() {
		for (Activity activity : unDestroyActivityList) {
			if (null != activity) {
				activity.finish();
			}
		}
		unDestroyActivityList.clear();
	}

	/**
	 * 关闭临时列表中未结束的界面
	 */
	public void clearTempActivityList() {
		for (Activity activity : tempActivityList) {
			// Null entries and activities already finishing are skipped; the list is still cleared
			// afterwards.
			if (null == activity || activity.isFinishing()) {
				continue;
			}
			activity.finish();

		}
		tempActivityList.clear();
	}

	/**
	 * Registers the listener before start so the first fix is delivered. It uses battery-saving
	 * mode with GPS off, bd09ll coordinates, a 600 ms scan span, and address lookup on so getCity
	 * can be filled.
	 */
	private void initBaiDuLoc(){
		mLocationClient = new LocationClient(RndApplication.this);
		mLocationClient.registerLocationListener(myLocationListener);
		
		LocationClientOption option = new LocationClientOption();
		//设置定位模式，高精度，低功耗，仅设备 
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		//是否打开GPS
		option.setOpenGps(false);
		//返回的定位结果是百度经纬度
		option.setCoorType("bd09ll");
		//定位时间间隔，毫秒
		option.setScanSpan(600);
		//返回位置信息
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		
		mLocationClient.start();
		
	}

	// 获取版本号
	public String getVersion() {
		// Returns the package versionName, or "" when the package lookup throws
		// NameNotFoundException.
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		String version = "";
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}


}
