/*
 * Sends nothing to IGAWorks' servers, unlike the real tracker; each call only sets a static field.
 */
package com.igaworks;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for IGAWorks' common tracker: keeps and logs the application start, the session and
 * the user's details.
 */
public class IgawCommon {
	static final String TAG = "IgawCommon";
	public static boolean started;
	public static boolean inSession;
	public static String userId;
	public static int age;
	public static int gender;

	public static void startApplication(Context context) {
		started = true;
		Log.d(TAG, "startApplication");
	}

	public static void startSession(Context context) {
		inSession = true;
		Log.d(TAG, "startSession");
	}

	public static void endSession() {
		inSession = false;
		Log.d(TAG, "endSession");
	}

	public static void setUserId(String id) {
		userId = id;
		Log.d(TAG, "setUserId " + id);
	}

	public static void setAge(int value) {
		age = value;
		Log.d(TAG, "setAge " + value);
	}

	public static void setGender(int value) {
		gender = value;
		Log.d(TAG, "setGender " + value);
	}
}
