/*
 * Static helpers used across the app: click throttling, tolerant JSON parsing, uppercase MD5 hex
 * digests and string reshuffles of them, dp/px conversion, keyboard and toast shortcuts, screen
 * width, network type, package version, IP lookup, and label setup for a pull-to-refresh list. The
 * only mutable shared state is lastClickTime, which is read and written by isFastDoubleClick.
 */
package com.belvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belvetra.constants.AppApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

public class Util {
	public static final int NO_NET = 0;
	public static final int WIFI_NET = 1;
	public static final int GPRS_NET = 2;
	/**防止快速点击,频率设定为800毫秒*/
	private static long lastClickTime;   
	public static boolean isFastDoubleClick() {   
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;   
	    // The 800 ms window is measured from the last accepted click, because lastClickTime is not
	    // updated when true is returned. With a click accepted at 1000 ms, one at 1500 ms is
	    // rejected (gap 500) and one at 1900 ms is accepted (gap 900). A first call, or a zero or
	    // negative gap, counts as a normal click.
	    if ( 0 < timeD && timeD < 800) {     
	        return true;     
	    }     
	    lastClickTime = time;     
	    return false;     
	}

	/** 服务器的回复转成对象；没有回复或回复不是JSON（如错误页面）时为null */
	public static <T> T fromJson(Gson gson, String json, Class<T> type) {
		try {
			// Only JsonSyntaxException becomes null, so callers must null-check the result.
			return gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public static String getMD5(String val){
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			md5.update(val.getBytes());
			byte[] m = md5.digest();// 加密
			StringBuilder builder = new StringBuilder();
			for (byte b : m) {
				// Each byte becomes two hex digits, high nibble first, giving 32 characters that
				// are then upper-cased. null is returned only when MD5 is unavailable.
				builder.append(Integer.toHexString((b >> 4) & 0xf)).append(
						Integer.toHexString((b & 0xf)));
			}
			return builder.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**获取16位MD5*/
	public static String get16BitMD5(String str){
		StringBuilder builder = new StringBuilder(getMD5(str));
		// Keeps characters 8 to 23 of the 32-character digest, which are its middle 16.
		return builder.toString().substring(8,24);
	}
	
	/**MD5加密后字符串循环向左移动七位*/
	public static String MD5change7bit(String str){
		StringBuilder builder = new StringBuilder(getMD5(str));
		// Appending the first seven characters and then deleting them rotates the string left by
		// seven. A digest starting ABCDEFG... comes out starting at its eighth character and
		// ending with ABCDEFG, still 32 characters long.
		builder.append(builder.subSequence(0,7).toString());
		builder.delete(0,7);
		return builder.toString();
	}
	
	/**颠倒字符串*/
	public static String Reverse(String str){
		return new StringBuilder(str).reverse().toString();
	}
	
	/**dp转换为px*/
	public static int dpToPx(Context context,int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for non-negative values. For example, 5 dp
		// at density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dp * scale + 0.5f);
	}

	/**px转化为dp*/
	public static int pxToDp(Context context,float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
	
	public static void showOrHideSoftInput(){
		InputMethodManager imm = (InputMethodManager) AppApplication.getInstance().
        getSystemService(Context.INPUT_METHOD_SERVICE);              
		// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so the
		// result depends on the current state.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
	}
	
	public static void showLongToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**显示或隐藏键盘*/
	public static void showOrHideSoftInput(View editText,boolean isShow){
		InputMethodManager imm = (InputMethodManager) AppApplication.getInstance().
        getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Showing uses SHOW_FORCED. Hiding targets the window the view belongs to.
		if(isShow)
			imm.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
		else
			imm.hideSoftInputFromWindow( editText.getWindowToken() , InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**获取屏幕宽度*/
	public static int getScreenWidth(Context context){
		//get screen size
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The context is cast to Activity, so callers must pass an Activity.
		return dm.widthPixels;
	}
	
	/**返回当前可用的网络类型*/
	public static int  getNetWorkType(Context context){
		int mNetWorkType = NO_NET;
		ConnectivityManager manager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		//判断wifi
		android.net.NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state) {
			mNetWorkType = WIFI_NET;

		}
		//判断移动网络，连接时优先返回
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 无移动网络的设备(如仅Wi-Fi平板)为null
		// Mobile is checked after Wi-Fi and overwrites its result, so GPRS_NET wins when both are
		// connected.
		state = mobile == null ? null : mobile.getState();
		if (NetworkInfo.State.CONNECTED == state) {
			mNetWorkType = GPRS_NET;

		}
		return mNetWorkType;
	}
	
	/**获得应用程序版本号*/
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// On NameNotFoundException this returns 0, and getVersionName returns an empty string.
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**获得应用程序版本*/
	public static String getVersionName(Context context) {
		String version = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**获取IP*/
	public static String getIP(Context context){
		String ip;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	    if (wifiManager.isWifiEnabled()) {  
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	        int ipAddress = wifiInfo.getIpAddress();  
	        // An enabled Wi-Fi radio with no address reports 0. Otherwise the address is stored
	        // lowest byte first, so 0x0100A8C0 becomes 192.168.0.1. Masking with 0xff after each
	        // shift drops the sign extension from the top byte.
	        if (ipAddress == 0) return "0.0.0.0";  
	         ip = ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));  
	    } else {  
	        try {  
	            // Without Wi-Fi, the first non-loopback address of any interface is returned,
	            // which may be an IPv6 address. A SocketException, or no such address, yields
	            // 0.0.0.0.
	            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
	                NetworkInterface intf = (NetworkInterface) en.nextElement();  
	                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();  
	                    if (!inetAddress.isLoopbackAddress()) {  
	                        return inetAddress.getHostAddress().toString();  
	                    }  
	                }  
	            }  
	        } catch (SocketException ex) { 
	        }  
	        ip = "0.0.0.0";
	    }  
	    return ip;  
	}
	
	public static void initPullListView(PullToRefreshListView pullToRefreshListView){
		// BOTH enables pulling at the top and at the bottom. getLoadingLayoutProxy(true, false)
		// addresses the top labels and (false, true) the bottom ones.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		ILoadingLayout startLabels = pullToRefreshListView
			.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，顯示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，顯示的提示

		ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，顯示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，顯示的提示
		// These later calls overwrite the bottom labels set just above, so the bottom ends with
		// the three texts set here. The top ends with the refreshing label set last.
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
		.setReleaseLabel("放开加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
		.setRefreshingLabel("正在加载...");

		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		pullToRefreshListView.getLoadingLayoutProxy(true, false)
		.setReleaseLabel("放开刷新...");
		pullToRefreshListView.getLoadingLayoutProxy(true, false)
		.setRefreshingLabel("正在刷新...");
	}
}
