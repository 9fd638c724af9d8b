/*
 * Answers connectivity questions through the system ConnectivityManager. isConnected checks
 * whether the active network is connected or connecting. getNetConnectState returns one of the
 * three STATE_CONNECT constants and prefers WiFi over mobile. The class has only static members
 * and a private constructor.
 */
package net.quamebex.teenagers.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类 检测网络状态
 * 
 * @ClassName: NetUtils
 */
public class NetUtils {

	public static final int STATE_CONNECT_NONE = 0;
	public static final int STATE_CONNECT_WIFI = 1;
	public static final int STATE_CONNECT_MOBILE = 2;

	private NetUtils() {

	}

	/**
	 * check net work is connected or not
	 * 
	 * @return true the device is connected to wifi or 3G, other wise return
	 *         false
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// A null NetworkInfo means there is no active network and gives false; a network that is
		// still connecting counts as connected.
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	public static int getNetConnectState(Context context) {
		int state = STATE_CONNECT_NONE;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// WiFi is checked first, so when both networks are up the result is STATE_CONNECT_WIFI.
		// Unlike isConnected, a network must be fully connected to count here.
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {
			state = STATE_CONNECT_WIFI;
		} else {
			networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnected()) {
				state = STATE_CONNECT_MOBILE;
			}
		}

		return state;
	}

	/**
	 * 网络请求缓存大小
	 */
	private static final int IO_BUFFER_SIZE = 8 * 1024;

	/**
	 * 网络请求约定编码
	 */
	private static final String ENCODEING = "UTF-8";

	/**
	 * 网络请求超时时间
	 */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * 类字符串
	 */
	private static final String TAG = "NetUtils";
}
