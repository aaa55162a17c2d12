/*
 * Plays a script of commands against the game. main puts the script path in the commands property
 * and runs play as a JUnit test. play registers the local billing service, launches the activity
 * and feeds each non-comment line to run. run splits the line into words and hands them to act,
 * which handles device commands itself and passes anything else to call, a reflective call into a
 * public TrainCrasher method. After each command, report idles the main looper and prints what
 * appeared. Fields carry state between commands: screen is the last activity started for a result,
 * which answer consumes, and dialog is the last alert already printed.
 */
package jp.sybenex.traincrasherq;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.vending.billing.LocalBillingService;
import com.google.android.vending.expansion.downloader.Helpers;
import com.igaworks.liveops.IgawLiveOps;

import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: launches TrainCrasher under Robolectric, the Android host, and plays a file of
 * commands as the native game and the device would (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * NETWORKS and NETWORK_NAMES are parallel: the index of a name picks the connectivity type at
	 * the same index.
	 */
	static final int[] NETWORKS = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX,
			ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_BLUETOOTH };
	static final List<String> NETWORK_NAMES = List.of("wifi", "wimax", "mobile", "bluetooth");
	/**
	 * The order matches AlertDialog's button ids, positive -1, negative -2 and neutral -3, so -1 -
	 * index maps a name to its id; "neutral" is index 2 and gives -3.
	 */
	static final List<String> BUTTONS = List.of("positive", "negative", "neutral");

	Application app;
	ActivityController<TrainCrasher> controller;
	TrainCrasher activity;
	LocalBillingService billing;
	IntentForResult screen;
	Dialog dialog;

	public static void main(String[] args) {
		// play runs in a fresh instance created by JUnit, so the path reaches it through a system
		// property; with no argument this throws before any test runs.
		System.setProperty("commands", args[0]);
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// A failing command does not fail the run, since run catches it; only errors outside act,
		// such as an unreadable script or a failing report, give exit code 1.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		// Routes every android.util.Log line, including the stubs' messages, to standard output
		// between the command echoes.
		ShadowLog.stream = System.out;
		// Registered before launch so that any bind the activity makes while starting resolves to
		// this object.
		register(new LocalBillingService(RuntimeEnvironment.getApplication()));
		launch();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
			// Removes a # comment that starts the line or follows whitespace, so "key 4 # back"
			// becomes "key 4" while "a#b" stays whole.
			line = line.replaceAll("(^|\\s)#.*", "").trim();
			if (!line.isEmpty()) {
				System.out.println("> " + line);
				run(line);
			}
		}
	}

	void launch() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, which holds the OBB folder
		controller = Robolectric.buildActivity(TrainCrasher.class).create().start().resume().visible();
		activity = controller.get();
		// Prints any dialog or started activity caused by the launch itself.
		report();
	}

	/** Registers the stand-in as the device's billing service. */
	void register(LocalBillingService billingService) {
		billing = billingService;
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// From now on, binding an intent with this action and package connects to the billing
		// object in the same process.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "LocalBillingService"), billing);
	}

	void run(String line) throws Exception {
		List<String> w = new ArrayList<String>();
		// A double-quoted run is one word without its quotes: setName "Train A" 3 gives [setName,
		// Train A, 3], and "" gives an empty word.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			w.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		try {
			act(w);
		} catch (Throwable e) {
			// Every failure, such as a bad number or a missing dialog, is printed and the script
			// goes on; report still runs.
			System.out.println("error: " + e);
		}
		report();
	}

	void act(List<String> w) throws Exception {
		// A line that yields no words makes w.get(0) throw, which run prints as an error.
		switch (w.get(0)) {
		case "key":
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				// Sends a down event and then an up event with the given key code; "key 4" is
				// KEYCODE_BACK.
				Cocos2dxGLSurfaceView.getInstance().dispatchKeyEvent(new KeyEvent(action, Integer.parseInt(w.get(1))));
			}
			break;
		case "press":
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1 - BUTTONS.indexOf(w.get(1))).performClick();
			break;
		case "network":
			// Marks the named type connected and every other type disconnected; an unknown name
			// such as "none" leaves all four disconnected.
			for (int i = 0; i < NETWORKS.length; i++) {
				boolean on = NETWORK_NAMES.indexOf(w.get(1)) == i;
				shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(NETWORKS[i],
						ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
								: NetworkInfo.DetailedState.DISCONNECTED, NETWORKS[i], 0, true, on));
			}
			break;
		case "pause":
			controller.pause();
			break;
		case "resume":
			controller.resume();
			break;
		case "stop":
			controller.stop();
			break;
		case "destroy":
			controller.destroy();
			break;
		case "back":
			activity.onBackPressed();
			System.out.println("finishing: " + activity.isFinishing());
			break;
		case "answer":
			// The pending screen is cleared, so each started screen can be answered once; with
			// none pending, open is null and the next step throws.
			IntentForResult open = screen;
			screen = null;
			ActivityResult r = w.size() > 1 ? new ActivityResult(
					"ok".equals(w.get(1)) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null) : billing.answer(open.intent);
			shadowOf(activity).receiveResult(open.intent, r.getResultCode(), r.getResultData());
			break;
		case "account":
			// GoogleApiClient.connect takes the first account of type com.google, so the first
			// account command decides who signs in.
			shadowOf(AccountManager.get(app)).addAccount(new Account(w.get(1), "com.google"));
			break;
		case "product":
			// Arguments are sku, title, price and currency, in that order.
			billing.addProduct(w.get(1), w.get(2), w.get(3), w.get(4));
			break;
		case "obb":
			// Creates a file of the given byte length under the name the downloader looks for:
			// "obb main 1000" makes the main file, any other first word makes a patch file.
			int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
			String name = Helpers.getExpansionAPKFileName(app, "main".equals(w.get(1)), versionCode);
			// RandomAccessFile does not create missing folders, so the OBB folder is made first.
			app.getObbDir().mkdirs();
			try (RandomAccessFile file = new RandomAccessFile(Helpers.generateSaveFileName(app, name), "rw")) {
				file.setLength(Long.parseLong(w.get(2)));
			}
			break;
		case "deeplink":
			IgawLiveOps.popupListener.onReceiveDeeplinkData(w.get(1));
			break;
		default:
			call(w);
		}
	}

	/** Calls the bridge method named w[0] with the rest as its arguments, as the native game does. */
	void call(List<String> w) throws Exception {
		// Takes the first public method, inherited ones included, whose name and parameter count
		// match; among overloads of equal count, the order of getMethods decides.
		for (Method m : TrainCrasher.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(w.get(0)) && types.length == w.size() - 1) {
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String a = w.get(i + 1);
					// int and long words are parsed and throw NumberFormatException on
					// non-numbers, boolean is true only for "true" in any case, String[] splits on
					// commas ("a,b" gives {a, b}), and any other type receives the word itself.
					args[i] = types[i] == int.class ? Integer.valueOf(a) : types[i] == long.class ? Long.valueOf(a)
							: types[i] == boolean.class ? Boolean.valueOf(a) : types[i] == String[].class ? a.split(",") : a;
				}
				Object result = m.invoke(activity, args);
				if (m.getReturnType() != void.class) {
					// A null return prints "= null".
					System.out.println("= " + result);
				}
				return;
			}
		}
		// Also reached when the name exists but the word count matches none of its methods.
		throw new IllegalArgumentException("no such command: " + w);
	}

	/** Idles the main looper and prints the dialogs, activities and services that were shown. */
	void report() throws Exception {
		// Runs the tasks posted to the main thread, so dialogs and starts they cause are seen
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog latest = ShadowDialog.getLatestDialog();
		// An alert is printed once, when it is newer than the last printed one and still showing.
		if (latest != dialog && latest instanceof AlertDialog && latest.isShowing()) {
			dialog = latest;
			StringBuilder sb = new StringBuilder("dialog: " + shadowOf((AlertDialog) latest).getTitle()
					+ ": " + shadowOf((AlertDialog) latest).getMessage());
			for (int i = 0; i < BUTTONS.size(); i++) {
				// Buttons with empty text are left out of the line.
				if (((AlertDialog) latest).getButton(-1 - i).getText().length() > 0) {
					sb.append(" [" + BUTTONS.get(i) + ": " + ((AlertDialog) latest).getButton(-1 - i).getText() + "]");
				}
			}
			System.out.println(sb);
		}
		IntentForResult forResult;
		while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			System.out.println("started (request " + forResult.requestCode + "): " + forResult.intent + " "
					+ forResult.intent.getExtras());
			// Only a start with a request code of 0 or more becomes the pending screen; one with a
			// negative code leaves the previous screen in place.
			screen = forResult.requestCode >= 0 ? forResult : screen;
		}
		Intent started;
		while (shadowOf(app).getNextStartedActivity() != null) {
			// each is in the list above too
		}
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			System.out.println("service: " + started);
			// A service started by action alone has no class to build, so it is only printed.
			if (started.getComponent() == null) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<android.app.Service> service = (Class<android.app.Service>) Class.forName(started.getComponent().getClassName());
			// Runs onCreate and then onStartCommand with flags 0 and start id 1, so the service's
			// start-up work happens within this report.
			android.app.Service s = Robolectric.buildService(service, started).create().startCommand(0, 1).get();
			System.out.println("service stopped itself: " + shadowOf(s).isStoppedBySelf());
		}
	}
}
