package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the APK expansion downloader's service. Started, it asks the licence server for
 * the files' addresses; the licence server's stand-in always refuses, so it stops without
 * downloading.
 */
public abstract class DownloaderService extends Service {
	public static final String EXTRA_PENDING_INTENT = "EPI";
	static final String TAG = "DownloaderService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "checking the licence of " + getPackageName());
		if (!checkLicence()) {
			Log.e(TAG, "licence server refused: no expansion files to download");
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/**
	 * The licence server's stand-in: it always refuses.
	 */
	boolean checkLicence() {
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
