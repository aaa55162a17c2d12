package com.igaworks.nanoo;

import android.content.Context;
import android.util.Log;

import com.igaworks.interfaces.HttpCallbackListener;

/**
 * Stand-in for IGAWorks' Nanoo fan page: counts and logs each opening.
 */
public class IgawNanoo {
	public static int fanPageOpened;

	public static void openFanPage(Context context, boolean fullScreen, HttpCallbackListener listener) {
		fanPageOpened++;
		Log.d("IgawNanoo", "openFanPage fullScreen=" + fullScreen);
	}
}
