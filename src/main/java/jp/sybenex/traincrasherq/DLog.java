package jp.sybenex.traincrasherq;

import android.util.Log;

/**
 * Debug log of the game's Java side: hands on to android.util.Log.
 */
public class DLog {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
