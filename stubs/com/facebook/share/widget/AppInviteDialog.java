package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for Facebook's app invite dialog: starts the invite screen with both URLs.
 */
public class AppInviteDialog {
	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		activity.startActivity(new Intent("com.facebook.share.APP_INVITE")
				.putExtra("applink_url", content.applinkUrl)
				.putExtra("preview_image_url", content.previewImageUrl));
	}
}
