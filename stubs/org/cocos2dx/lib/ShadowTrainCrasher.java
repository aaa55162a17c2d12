/*
 * Each native method only records its name and arguments in calls and prints them; none of them
 * reaches game code.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

import jp.sybenex.traincrasherq.TrainCrasher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native game (libtraincrasher): a Robolectric shadow of TrainCrasher's native
 * methods that prints and records each call with its arguments.
 */
@Implements(TrainCrasher.class)
public class ShadowTrainCrasher extends ShadowActivity {
	public static final List<String> calls = new ArrayList<String>();

	static void call(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(args[i]);
		}
		String call = sb.append(')').toString();
		calls.add(call);
		System.out.println("native: " + call);
	}

	@Implementation
	protected static void nativeSetApkExtension(String mainApkExtension, String patchApkExtension) {
		call("nativeSetApkExtension", mainApkExtension, patchApkExtension);
	}

	@Implementation
	protected static void nativeOnBackKeyClicked() {
		call("nativeOnBackKeyClicked");
	}

	@Implementation
	protected static void nativeOnMenuKeyClicked() {
		call("nativeOnMenuKeyClicked");
	}

	@Implementation
	protected static void nativeIapCallback(int status, String data, String sku) {
		call("nativeIapCallback", status, data, sku);
	}

	@Implementation
	protected static void nativeIapQueryItemDetail(String details) {
		call("nativeIapQueryItemDetail", details);
	}

	@Implementation
	protected static void nativeIapItemsClear() {
		call("nativeIapItemsClear");
	}

	@Implementation
	protected static void nativeMessageBoxCallback(int button) {
		call("nativeMessageBoxCallback", button);
	}

	@Implementation
	protected static void nativeOnSignInCallback(int reason, String message) {
		call("nativeOnSignInCallback", reason, message);
	}

	@Implementation
	protected static void nativeOnSignOutCallback() {
		call("nativeOnSignOutCallback");
	}

	@Implementation
	protected static void nativeOnDeeplinkClicked(String data) {
		call("nativeOnDeeplinkClicked", data);
	}

	@Implementation
	protected static void nativeOnKeyDown(int keyCode) {
		call("nativeOnKeyDown", keyCode);
	}

	@Implementation
	protected static void nativeOnKeyUp(int keyCode) {
		call("nativeOnKeyUp", keyCode);
	}

	@Implementation
	protected static void nativeSetRegistrationId(String rid) {
		call("nativeSetRegistrationId", rid);
	}
}
