/*
 * Keeps this activity as the shared context and sets the view from onCreateView as the content,
 * where the engine's activity builds a layout around its GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's Java activity. It keeps the context, shows the view of
 * onCreateView and runs GL tasks on the main thread, as there is no GL thread here. The bridge
 * methods are abstract: the native game calls them.
 */
public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public void runOnGLThread(Runnable runnable) {
		// Runs the task on the UI thread, where the engine queues it on the GL view's render
		// thread, so here tasks run alongside UI code.
		runOnUiThread(runnable);
	}

	protected static boolean isAndroidEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.PRODUCT.contains("sdk");
	}

	public abstract void setPayload(String payload);
	public abstract void showMessageBox(String title, String yes, String no);
	public abstract void showMessageBox(String title, String ok);
	public abstract int getNetworkType();
	public abstract void signIn();
	public abstract void signOut();
	public abstract boolean isSignedIn();
	public abstract void login();
	public abstract boolean showAchievements();
	public abstract boolean osHackingCheck();
	public abstract void unlockAchievement(String achievementID);
	public abstract void postAchievement(String achievementID, int percentComplete);
	public abstract void clearAllAchievements();
	public abstract boolean showScores(String leaderBoardID);
	public abstract void postScore(String leaderBoardID, int score);
	public abstract void clearAllScores(String leaderBoardID);
	public abstract void initAP();
	public abstract void iapBuyItem(String idName);
	public abstract void iapQueryItemDetail(String[] idNames);
	public abstract void adbrixUserInfo(String userId, int age, int gender);
	public abstract void adbrixOpenNanoo();
	public abstract void adbrixFirstTimeExperience(String experience);
	public abstract void adbrixFirstTimeExperience(String experience, String param);
	public abstract void adbrixRetention(String retention);
	public abstract void adbrixRetention(String retention, String param);
	public abstract void adbrixBuy(String itemName);
	public abstract void adbrixBuy(String itemName, String param);
	public abstract void adbrixSetCustomCohort(int cohortVariable, String cohort);
	public abstract String getRegisterationID();
	public abstract String getGUID();
	public abstract void liveOpsSetNormalClientPushEvent(int secs, String message, int eventID, boolean alwaysShown);
	public abstract void liveOpsSetBigTextClientPushEvent(int secs, String title, String shortMsg, String fullMsg,
			String summary, int eventID, boolean alwaysShown);
	public abstract void liveOpsEnableService(boolean enable);
	public abstract void liveOpsShowPopup(String spaceKey);
	public abstract void appsflyerSetAppUserId(String userId);
	public abstract void appsflyerSetCurrencyCode(String currencyCode);
	public abstract void appsflyerSetUseHTTPFalback(boolean useHTTPFalback);
	public abstract void appsflyerSendTrackingWithEvent(String eventName, String eventValue);
	public abstract void appsflyerSetDeviceTrackingDisabled(boolean disabled);
	public abstract void appsflyerTrackEvent(String eventName, String jsonEventValues);
	public abstract void facebookInvite(String id, String appLinkUrl, String previewImageUrl);
	public abstract String osh1();
	public abstract String osh2();
	public abstract String osh2_1();
	public abstract String osh2_2();
	public abstract String osh3(String packageName);
	public abstract void callgc();
	public abstract void setEditTextOption(int option);
}
