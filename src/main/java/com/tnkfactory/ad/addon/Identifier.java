/*
 * Returns {id, encId} for the device. It first tries an identifier obtained through reflective
 * calls whose names come from ReflectionHelper; failing that, it uses a Wi-Fi MAC without colons,
 * prefixed with "wf". If neither source yields a value, both entries are null.
 */
package com.tnkfactory.ad.addon;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.ad.ReflectionHelper;

public class Identifier {

	public static String[] id(Context context) {
		String id = null;
		String encId = null;
		
		String _id = readDeviceIdentifier(context);
		if (_id != null) {
			id =  _id.toLowerCase();
			// id is lower-cased, but encId encodes the identifier in its original case.
			encId = ReflectionHelper.encode(_id);
		} else {
			// 기기 식별자가 없으면 WIFI MAC 주소 앞에 "wf"를 붙여 사용
			String macAddress = readMacAddress(context);
			if (macAddress != null) {
				// For example, "0a:1b:2c:3d:4e:5f" becomes "wf0a1b2c3d4e5f", and both id and encId
				// are taken from that string.
				String prefix = "wf" + macAddress.replace(":", "");
				id = prefix;
				encId = ReflectionHelper.encode(prefix);
			}
		}
		return new String[] { id, encId };  
	}

	private static String readDeviceIdentifier(Context context) {
		String[] names = ReflectionHelper.deviceIdNames().split("\\|");
		// The names string is split on "|": names[0] is called on the context with names[2] as its
		// argument, and names[1] is then called on the result. Unlike readMacAddress, no exception
		// is caught here.
		Object adInfo = ReflectionHelper.invoke(context, names[0], new Object[] {names[2]});
		String deviceIdentifier = (String)ReflectionHelper.invoke(adInfo, names[1], null);
		return deviceIdentifier;
	}
	
	/**
	 * Any exception is logged and null is returned, which leaves both entries of id's result null.
	 */
	private static String readMacAddress(Context context) {
		String[] names = ReflectionHelper.macAddressNames().split("\\|");
		String macHexString = null;
		try {
			String varWifiService = names[0];
			String methodWifiServiceName = names[1];
			Object wifiService = ReflectionHelper.invoke(context, methodWifiServiceName, new Object[] {varWifiService});
			Object wifiInfo = ReflectionHelper.invoke(wifiService, names[2], null);
			macHexString = (String)ReflectionHelper.invoke(wifiInfo, names[3], null);
			if (macHexString != null) {
				macHexString = macHexString.toLowerCase();
			}
			
		} catch (Exception e) {
			Log.e("tnkad", e.toString());
		}

		return macHexString;
	}
}
