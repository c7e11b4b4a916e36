/*
 * Android Application subclass that holds process-wide static state and does start-up setup.
 * onCreate stores the instance for getInstance, configures Universal Image Loader, installs the
 * crash handler and starts JPush. Static fields carry the shared Gson, the current UserInfo and
 * ChildInfo, and download and mode flags, read and written through plain static accessors.
 * Activities register through addActivity and removeActivity so that exit can finish those still
 * listed before ending the process. Login state comes only from whether the user id is empty.
 */
package com.belvetra.constants;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.belvetra.javabean.ChildInfo;
import com.belvetra.model.UserInfo;
import com.belvetra.student.R;
import com.belvetra.util.CrashHandler;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;
import java.util.List;

public class AppApplication extends Application {

	public static Gson gson = new Gson();
	/**
	 * Null until onCreate runs, so getInstance returns null before the Application has been
	 * created.
	 */
	public static AppApplication application = null;// 全局Context
	/**
	 * Filled by addActivity and shrunk only by removeActivity; exit walks whatever is still here.
	 */
	private static List<Activity> activitys = new LinkedList<Activity>();
	public static UserInfo mUser = new UserInfo();// 用户信息
	public static String ID;
	/**
	 * 孩子的信息
	 */
	public static ChildInfo childInfo = new ChildInfo();

	/**
	 * 下载的url
	 */
	public static String downloadURL;

	public static boolean isDownload = false;
	public static boolean isDeletSubject = false;

	/**
	 * 是否有多个孩子
	 */
	private static boolean MoreOnechild = false;
	private static boolean Machchild = false;
	/**
	 * 模式选择
	 */
	private static int CheckMode = 0;

	/**
	 * 获取当前操作的模式
	 * 
	 * @return 返回当前的模式
	 */
	public static int getCheckMode() {
		return CheckMode;
	}

	/**
	 * 设置模式
	 * 
	 * @param checkMode
	 */
	public static void setCheckMode(int checkMode) {
		CheckMode = checkMode;
	}

	public static boolean isMachchild() {
		return Machchild;
	}

	public static void setMachchild(boolean machchild) {
		Machchild = machchild;
	}

	/**
	 * 是否有多个孩子
	 * 
	 * @return
	 */
	public static boolean isMoreOnechild() {
		return MoreOnechild;
	}

	public static void setMoreOnechild(boolean moreOnechild) {
		MoreOnechild = moreOnechild;
	}

	public static boolean isDeletSubject() {
		return isDeletSubject;
	}

	public static void setDeletSubject(boolean isDeletSubject) {
		AppApplication.isDeletSubject = isDeletSubject;
	}

	public static String getDownloadURL() {
		return downloadURL;
	}

	public static void setDownloadURL(String downloadURL) {
		AppApplication.downloadURL = downloadURL;
	}

	public static boolean isDownload() {
		return isDownload;
	}

	public static void setDownload(boolean isDownload) {
		AppApplication.isDownload = isDownload;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first in onCreate so getInstance returns this object during the remaining
		// set-up calls and afterwards.
		application = this;
		initImageLoader(getApplicationContext());
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	
	public static AppApplication getInstance() {
		return application;
	}

	/**
	 * 退出操作
	 */
	public static void exit() {
		// Each activity still registered is finished, then System.exit(0) ends the process; the
		// list itself is not cleared.
		for (Activity activity : activitys) {
			if (activity != null) {
				activity.finish();
			}
		}

		System.exit(0);
	}

	public static void addActivity(Activity activity) {
		// Keeps each activity at most once: when the list already has entries a duplicate is
		// skipped, and when it is empty the activity is added directly.
		if (activitys != null && activitys.size() > 0) {
			if (!activitys.contains(activity)) {
				activitys.add(activity);
			}
		} else {
			activitys.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * 设置返回按钮，操作方法仅为关闭当前Activity
	 * 
	 * @param cont
	 */
	public static void setBack(final Activity cont) {
		// The calling activity's layout must contain R.id.btnBack as a LinearLayout; if it is
		// absent, findViewById returns null and setOnClickListener throws.
		LinearLayout llBack = ((LinearLayout) cont.findViewById(R.id.btnBack));
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cont.finish();
			}
		});
	}

	/**
	 * Universal ImageLoader 所需的初始化
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// One eighth of the heap limit, in bytes; for example a 256 MiB maxMemory gives 33554432
		// bytes (32 MiB).
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8); // 获取到可用内存的1/8
		MemoryCache memoryCache;
		// LruMemoryCache is used from API 9 (Gingerbread) on; older devices get
		// LRULimitedMemoryCache with the same size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			memoryCache = new LruMemoryCache(memoryCacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
		}
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.memoryCacheSize(memoryCacheSize);
		// Bitmaps kept in the memory cache are decoded at most 480 wide by 800 high.
		config.memoryCacheExtraOptions(480, 800);
		config.memoryCache(memoryCache);
		config.memoryCache(new WeakMemoryCache());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO makes the most recently queued image request load first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// The disk cache is bounded by both limits: 50 MiB and 100 files.
		config.diskCacheFileCount(100); // 缓存的file数量
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 用户拥有Userid则判定为登录状态
	 * 
	 * @return
	 */
	public static Boolean isLogin() {
		// A null or empty user id counts as logged out.
		return !TextUtils.isEmpty(mUser.getUserId());
	}

	/**
	 * 登出
	 */
	public static void Logout() {
		// Only the user id is cleared; the other UserInfo fields and childInfo keep their values.
		mUser.setUserId("");
	}
}
