/*
 * Unlike the real library, sends nothing to AppsFlyer's servers: each event string only goes into
 * events and the log.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's tracker: keeps its settings and logs each event with its values.
 */
public class AppsFlyerLib {
	static final String TAG = "AppsFlyerLib";
	public static String key;
	public static String userId;
	public static String currencyCode;
	public static boolean useHTTPFallback;
	public static boolean deviceTrackingDisabled;
	public static final List<String> events = new ArrayList<String>();

	static void event(String event) {
		events.add(event);
		Log.d(TAG, event);
	}

	public static void setAppsFlyerKey(String value) {
		key = value;
	}

	public static void setAppUserId(String value) {
		userId = value;
	}

	public static void setCurrencyCode(String value) {
		currencyCode = value;
	}

	public static void setUseHTTPFalback(boolean value) {
		useHTTPFallback = value;
	}

	public static void setDeviceTrackingDisabled(boolean value) {
		deviceTrackingDisabled = value;
	}

	public static void sendTracking(Context context) {
		event("sendTracking key=" + key);
	}

	public static void sendTrackingWithEvent(Context context, String name, String value) {
		event(name + " " + value);
	}

	public static void trackEvent(Context context, String name, Map<String, Object> values) {
		event(name + " " + values);
	}
}
