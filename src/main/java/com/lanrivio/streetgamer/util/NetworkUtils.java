/*
 * Answers connectivity questions by querying ConnectivityManager, WifiManager, TelephonyManager
 * and system settings on each call, with nothing cached. The mobile check falls back to WiMAX, and
 * the general check accepts either mobile or Wi-Fi.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkUtils {

	private static final String TAG = "GGOMA_" + NetworkUtils.class.getSimpleName();

	public static boolean isAvailableNetwork(Context context) {

		return isAvailableMobileNetwork(context) || isAvailableWifiNetwork(context);

	}
	
	/**
	 * WCDMA, LTE 상태인지 체크
	 */
	public static boolean isAvailableMobileNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
			return true;
		}

		// A device with no connected mobile link still counts as mobile when WiMAX is connected.
		return NetworkUtils.isAvailableWibroNetwork(context);
	}

	/**
	 * 모바일 네트워크만 탔는지 체크한다.
	 */
	public static boolean isAvailableMobileOnlyNetwork(Context context) {
		// True for mobile data or WiMAX while Wi-Fi is down, for example when Wi-Fi drops but
		// cellular stays up.
		return NetworkUtils.isAvailableMobileNetwork(context) && !NetworkUtils.isAvailableWifiNetwork(context);
	}

	public static boolean isAvailableWifiNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * True when Wi-Fi is switched on and the connection info reports a non-null SSID. It does not
	 * ask ConnectivityManager.
	 */
	private boolean isAvailableWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		return wifiManager.isWifiEnabled() &&  wifiInfo.getSSID() != null;
	}

	public static boolean isAvailableWibroNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		// The catch turns any failure here into false, including a null NetworkInfo on devices
		// without WiMAX.
		try {
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			return networkInfo.isConnected();
		} catch(Exception e) {
			Log.w(TAG, "Exception : ConnectivityManager.TYPE_WIMAX is not support.");
			return false;
		}
	}
	
	public static boolean isAirplaneMode(Context context) {
		// Reads the airplane flag with 0 as the default, so a missing setting counts as off.
		int isAirplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		return isAirplaneMode == 1;
	}
		
	public static int getNetworkType(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			// 0 equals TelephonyManager.NETWORK_TYPE_UNKNOWN, so a missing TelephonyManager looks
			// the same as an unknown type.
			return 0; //unknown network type
		}
		return tm.getNetworkType();
	}
}
