/*
 * Settings and client pushes are only stored and logged here, where the LiveOps SDK schedules such
 * pushes as notifications.
 */
package com.igaworks.liveops;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for IGAWorks LiveOps: keeps its settings and scheduled client pushes, and shows a
 * space's popup, holding its listener until the user taps it.
 */
public class IgawLiveOps {
	static final String TAG = "IgawLiveOps";
	public static String senderId;
	public static String iconName;
	public static boolean enabled = true;
	public static int resumed;
	public static final List<List<Object>> pushes = new ArrayList<List<Object>>();
	public static LiveOpsDeepLinkEventListener popupListener;
	static AlertDialog sPopup;

	public static void initialize(Context context, String gcmSenderId) {
		senderId = gcmSenderId;
		Log.d(TAG, "initialize " + gcmSenderId);
	}

	public static void resume(Context context) {
		resumed++;
		Log.d(TAG, "resume");
	}

	public static void setNotificationIconName(Context context, String name) {
		iconName = name;
		Log.d(TAG, "setNotificationIconName " + name);
	}

	/** Answers whether popup resources can be had: only once initialized. */
	public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
		// Answers at once, on the caller's thread, with true exactly when initialize has run,
		// where the SDK fetches popup resources from its server.
		listener.onReceiveResource(senderId != null);
	}

	static void push(Object... fields) {
		pushes.add(Arrays.asList(fields));
		Log.d(TAG, "client push " + pushes.get(pushes.size() - 1));
	}

	public static void setNormalClientPushEvent(Context context, int secs, String message, int eventId,
			boolean alwaysShown) {
		push("normal", secs, message, eventId, alwaysShown);
	}

	public static void setBigTextClientPushEvent(Context context, int secs, String title, String shortMsg,
			String fullMsg, String summary, int eventId, boolean alwaysShown) {
		push("bigText", secs, title, shortMsg, fullMsg, summary, eventId, alwaysShown);
	}

	public static void enableService(Context context, boolean enable) {
		enabled = enable;
		Log.d(TAG, "enableService " + enable);
	}

	public static void showPopUp(Activity activity, String spaceKey, LiveOpsDeepLinkEventListener listener) {
		popupListener = listener;
		sPopup = new AlertDialog.Builder(activity).setMessage("LiveOps popup: " + spaceKey).show();
	}

	public static void destroyAllPopups() {
		if (sPopup != null) {
			sPopup.dismiss();
		}
		sPopup = null;
		popupListener = null;
		Log.d(TAG, "destroyAllPopups");
	}
}
