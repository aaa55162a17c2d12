package com.sdkbox.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for SDKBox, with no plugin set up: it logs the lifecycle and takes no activity
 * result and no back key.
 */
public class SDKBox {
	static final String TAG = "SDKBox";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onStart() {
		Log.d(TAG, "onStart");
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static void onStop() {
		Log.d(TAG, "onStop");
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static boolean onBackPressed() {
		return false;
	}
}
