/*
 * Checks how the activity is wired to the native side: the GL surface's config and immersive
 * flags, key and focus handling, message boxes, network type, the device checks, small helper
 * calls and finishing on back.
 */
package jp.sybenex.traincrasherq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class BridgeTest extends Host {
	/**
	 * The three flags that together make immersive fullscreen; uiFlags masks the decor view's
	 * visibility down to them, so other bits do not change the comparison.
	 */
	static final int FULLSCREEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	int uiFlags() {
		return a.getWindow().getDecorView().getSystemUiVisibility() & FULLSCREEN;
	}

	@Test
	public void launchShowsTheSurfaceFullscreenAndDestroyDisposesBilling() throws Exception {
		View view = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof TrainCrasher.TCSurfaceView);
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		String[] sizes = { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" };
		// Expected EGL sizes, read from the chooser by reflection: 5-6-5 colour, no alpha, 16-bit
		// depth and 8-bit stencil.
		int[] expected = { 5, 6, 5, 0, 16, 8 };
		for (int i = 0; i < sizes.length; i++) {
			assertEquals(sizes[i], expected[i], (int) ReflectionHelpers.getField(chooser, sizes[i]));
		}
		assertEquals(FULLSCREEN, uiFlags());
		// After the full lifecycle through destroy, mHelper is null.
		run("pause", "resume", "stop", "destroy");
		assertNull(a.mHelper);
	}

	@Test
	public void keysReachNativeAndFocusRestoresFullscreen() throws Exception {
		run("key 4");
		// One key command reaches native as a down call followed by an up call.
		assertEquals(List.of("nativeOnKeyDown(4)", "nativeOnKeyUp(4)"), calls);
		// Clears the flags so the focus change has something to restore.
		a.getWindow().getDecorView().setSystemUiVisibility(0);
		Cocos2dxGLSurfaceView.getInstance().onWindowFocusChanged(true);
		assertEquals(FULLSCREEN, uiFlags());
	}

	@Test
	public void messageBoxesAnswerNativeByButton() throws Exception {
		// Each pair is a show command and a button press. Positive, negative and neutral answer
		// native with 0, 1 and 2, and the message is the command's second word.
		String[][] boxes = { { "showMessageBox Quit? Yes No", "press positive" },
				{ "showMessageBox Quit? Yes No", "press negative" }, { "showMessageBox Saved OK", "press neutral" } };
		for (String[] box : boxes) {
			run(box[0]);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertFalse(shadowOf(d).isCancelable());
			assertEquals("TrainCrasher", shadowOf(d).getTitle().toString());
			assertEquals(R.drawable.tc_appicon, shadowOf(d).getIconId());
			assertEquals(box[0].split(" ")[1], shadowOf(d).getMessage().toString());
			run(box[1]);
		}
		assertEquals(List.of("nativeMessageBoxCallback(0)", "nativeMessageBoxCallback(1)",
				"nativeMessageBoxCallback(2)"), calls);
	}

	@Test
	public void networkTypeIsTheConnectedOneWifiFirst() throws Exception {
		run("network none");
		assertEquals(-1, a.getNetworkType());
		run("network mobile");
		assertEquals(ConnectivityManager.TYPE_MOBILE, a.getNetworkType());
		// A connected Wi-Fi network added while mobile is still connected wins, so Wi-Fi is
		// checked first.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertEquals(ConnectivityManager.TYPE_WIFI, a.getNetworkType());
	}

	@Test
	public void deviceChecks() throws Exception {
		// osh1 gives "1" on the default build and "" when the tags contain test-keys or the
		// fingerprint starts with generic. osh3 gives "" when an installed package name contains
		// its argument, and the argument itself otherwise.
		assertEquals("1", a.osh1());
		ShadowBuild.setTags("release-keys,test-keys");
		assertEquals("", a.osh1());
		ShadowBuild.reset();
		ShadowBuild.setFingerprint("generic/sdk_phone/generic:15");
		assertEquals("", a.osh1());
		assertEquals(System.getProperty("os.version"), a.osh2());
		assertEquals(Build.MODEL, a.osh2_1());
		assertEquals(Build.VERSION.RELEASE, a.osh2_2());
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "com.example.gamecheater";
		shadowOf(a.getPackageManager()).installPackage(cheat);
		assertEquals("", a.osh3("cheater"));
		assertEquals("nothere", a.osh3("nothere"));
		assertFalse(a.osHackingCheck());
	}

	@Test
	public void smallBridgeCalls() throws Exception {
		String guid = a.getGUID();
		// A GUID is 36 characters and differs on every call; the registration id is empty.
		assertEquals(36, guid.length());
		assertNotEquals(guid, a.getGUID());
		assertEquals("", a.getRegisterationID());
		run("setEditTextOption 3", "callgc", "login", "initAP");
		// The edit-text option given by command reaches the surface view unchanged.
		assertEquals(3, Cocos2dxGLSurfaceView.getInstance().editTextOption);
	}

	@Test
	public void backFinishes() throws Exception {
		run("back");
		assertTrue(a.isFinishing());
	}
}
