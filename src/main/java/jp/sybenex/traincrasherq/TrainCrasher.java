/*
 * Serves as the game's main Android activity. It hosts the native cocos2d-x engine loaded from the
 * traincrasher library, and native code calls into it for Google Play games sign-in, achievements
 * and leaderboards, in-app billing, analytics and live-ops SDKs, dialogs, network type and device
 * checks. Results go back to native code through the static native methods: billing results are
 * posted to the GL thread with runOnGLThread, while dialogs and most SDK calls run on the UI
 * thread. Billing starts only after native code supplies a payload through setPayload, which sets
 * up the IabHelper, queries item details and consumes owned purchases whose payload matches. A new
 * purchase then flows through the purchase listener, consumption and nativeIapCallback. The
 * lifecycle methods keep the SDKs and the GoogleApiClient in step, and onResume reconnects the
 * client only if it was connected at the last onPause.
 */
package jp.sybenex.traincrasherq;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.Plus;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adbrix.interfaces.ADBrixInterface;
import com.igaworks.interfaces.HttpCallbackListener;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.igaworks.nanoo.IgawNanoo;
import com.sdkbox.plugin.SDKBox;

import it.partytrack.sdk.Track;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.sybenex.traincrasherq.util.Base64;
import jp.sybenex.traincrasherq.util.IabException;
import jp.sybenex.traincrasherq.util.IabHelper;
import jp.sybenex.traincrasherq.util.IabResult;
import jp.sybenex.traincrasherq.util.Inventory;
import jp.sybenex.traincrasherq.util.Purchase;
import jp.sybenex.traincrasherq.util.SkuDetails;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class TrainCrasher extends Cocos2dxActivity implements
		com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
		com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    
    /**
     * Engine view created by onCreateView. It forwards each key press and release to native code
     * before the default handling. It also re-applies immersive fullscreen whenever the view or
     * its window gains or loses focus, so the system bars are hidden again afterwards.
     */
    public class TCSurfaceView extends Cocos2dxGLSurfaceView {
        public TCSurfaceView(Context context){
            super(context);
        }
        
        @Override
        public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		    // Native code sees the key code first; the return value still comes from the default
		    // view handling.
		    nativeOnKeyDown(keyCode);
		    return super.onKeyDown(keyCode, event);
	    }
	
	    @Override
	    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		    nativeOnKeyUp(keyCode);
		    return super.onKeyUp(keyCode, event);
	    }
	    
	    @Override
		public void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
			if (TrainCrasher.this != null)
				TrainCrasher.this.setFullscreen();
		}

		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
			if (TrainCrasher.this != null)
				TrainCrasher.this.setFullscreen();
		}
    }

    /**
     * Shell commands run by ExecShell.
     */
    public enum SHELL_CMD {
        /**
         * Command array handed to Runtime.exec by ExecShell. Its standard output is read, so a
         * non-empty result means which printed a path for su.
         */
        check_su_binary(new String[] { "/system/xbin/which", "su" });
        String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }
    
    /**
     * ORs the three flags into the decor view's current flags, so any flags already set are kept.
     * Below JELLY_BEAN_MR2 nothing changes.
     */
    public void setFullscreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
			int newUiOptions = uiOptions;
			newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN;
			newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
	}
    
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFullscreen();

		// Initialize the SDKBox plugins
		SDKBox.init(this);
		// {{AppsFlyer
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.sendTracking(getApplicationContext());
		// }}
		// {{ADBrix
		IgawCommon.startApplication(this);
		// }}
		// {{GPG
		try {
			// If building throws, the error is only logged and mGoogleApiClient stays null.
			// signIn, isSignedIn and the achievement and leaderboard methods treat a null client
			// as not connected.
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Games.API)
					.addScope(Games.SCOPE_GAMES).addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN)
					.addScope(Plus.SCOPE_PLUS_PROFILE).build();
		} catch (Exception e) {
			DLog.e(TAG, e.toString());
		}

		// }}

		// {{In-app billing
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		DLog.d(TAG, "Creating IAB helper.");
		// Debug logging follows isAllInOneBuild, which is false, so it stays off. The helper is
		// only created here; setup waits for setPayload.
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(isAllInOneBuild);

		// }}
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Resume your plugins here.
		SDKBox.onResume();

		// Starts the analytics session that onPause ends, so the two calls pair up for each period
		// the activity is in the foreground.
		IgawCommon.startSession(this);
		IgawLiveOps.resume(this);

		// Reconnect if the client was connected when the activity was paused.
		if (mGoogleApiClient != null) {
			// mGoogleApiClientConnected is captured in onPause, so only a client that was
			// connected when paused is reconnected here. A client that was never signed in stays
			// disconnected.
			if (mGoogleApiClientConnected)
				mGoogleApiClient.connect();
		}

		setFullscreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause your plugins here.
		SDKBox.onPause();
		IgawCommon.endSession();

		// Cleared first and then set only if the client is connected now, so the flag reflects
		// this pause and not an earlier one.
		mGoogleApiClientConnected = false;

		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClientConnected = true;
			}
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Replacing the activity's intent makes later getIntent calls, such as those in
		// adbrixUserInfo and setApkExtension, see the newest launch intent.
		this.setIntent(intent);

	}

	/**
	 * Request codes for the Games screens. onActivityResult checks neither of them, so their
	 * results go to mHelper.handleActivityResult like any other code that is not RC_SIGN_IN.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 9003;
	private static final int REQUEST_LEADERBOARD = 9004;
	private static int RC_SIGN_IN = 9001;
	static final String DISPLAY_MESSAGE_ACTION = "kr.co.softmax.TrainCrasher.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";
	/**
	 * Handed to IgawLiveOps.initialize in adbrixUserInfo.
	 */
	static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * This class only reads it, through getRegisterationID.
	 */
	static String registrationId = "";
	static final String TAG = "cocos2d-x tc tag";
	static final String SKU_ITEM_01 = "tc_item_01";
	static final String SKU_ITEM_02 = "tc_item_02";
	static final String SKU_ITEM_03 = "tc_item_03";
	static final String SKU_ITEM_04 = "tc_item_04";
	static final String SKU_ITEM_05 = "tc_item_05";
	static final String SKU_ITEM_06 = "tc_item_06";
	static final String SKU_ITEM_07 = "tc_item_07";
	static final String SKU_ITEM_MONTH = "tc_item_month";
	static final String TC_ITEM_PKG_ALICE_01 = "tc_item_pkg_alice_01";
	static final String TC_ITEM_PKG_ALICE_02 = "tc_item_pkg_alice_02";
	static final String TC_ITEM_PKG_ALICE_03 = "tc_item_pkg_alice_03";
	static final String TC_ITEM_PKG_ALICE_04 = "tc_item_pkg_alice_04";
	static final String TC_ITEM_PKG_GOLD_01 = "tc_item_pkg_gold_01";
	static final String TC_ITEM_PKG_GOLD_02 = "tc_item_pkg_gold_02";
	static final String TC_ITEM_PKG_GROWTH_01 = "tc_item_pkg_growth_01";
	static final String TC_ITEM_PKG_GROWTH_02 = "tc_item_pkg_growth_02";
	static final String TC_ITEM_PKG_HOUND_01 = "tc_item_pkg_hound_01";
	static final String TC_ITEM_PKG_HOUND_02 = "tc_item_pkg_hound_02";
	static final String TC_ITEM_PKG_HOUND_03 = "tc_item_pkg_hound_03";
	static final String TC_ITEM_PKG_HOUND_04 = "tc_item_pkg_hound_04";
	static final String TC_ITEM_PKG_MEI_01 = "tc_item_pkg_mei_01";
	static final String TC_ITEM_PKG_MEI_02 = "tc_item_pkg_mei_02";
	static final String TC_ITEM_PKG_MEI_03 = "tc_item_pkg_mei_03";
	static final String TC_ITEM_PKG_MEI_04 = "tc_item_pkg_mei_04";
	static final String TC_ITEM_PKG_MIKHAIL_01 = "tc_item_pkg_mikhail_01";
	static final String TC_ITEM_PKG_MIKHAIL_02 = "tc_item_pkg_mikhail_02";
	static final String TC_ITEM_PKG_MIKHAIL_03 = "tc_item_pkg_mikhail_03";
	static final String TC_ITEM_PKG_MIKHAIL_04 = "tc_item_pkg_mikhail_04";
	static final String TC_ITEM_PKG_REDEEM_01 = "tc_item_pkg_redeem_01";
	static final String TC_ITEM_PKG_REDEEM_02 = "tc_item_pkg_redeem_02";
	static final String TC_ITEM_PKG_REDEEM_03 = "tc_item_pkg_redeem_03";
	static final String TC_ITEM_PKG_REDEEM_04 = "tc_item_pkg_redeem_04";
	static final String TC_ITEM_PKG_RINN_01 = "tc_item_pkg_rinn_01";
	static final String TC_ITEM_PKG_RINN_02 = "tc_item_pkg_rinn_02";
	static final String TC_ITEM_PKG_RINN_03 = "tc_item_pkg_rinn_03";
	static final String TC_ITEM_PKG_RINN_04 = "tc_item_pkg_rinn_04";
	static final String TC_ITEM_PKG_RON_01 = "tc_item_pkg_ron_01";
	static final String TC_ITEM_PKG_RON_02 = "tc_item_pkg_ron_02";
	static final String TC_ITEM_PKG_RON_03 = "tc_item_pkg_ron_03";
	static final String TC_ITEM_PKG_RON_04 = "tc_item_pkg_ron_04";
	static final String TC_ITEM_PKG_SCUBE_01 = "tc_item_pkg_scube_01";
	static final String TC_ITEM_PKG_SCUBE_02 = "tc_item_pkg_scube_02";
	static final String TC_ITEM_PKG_SPANIEL_01 = "tc_item_pkg_spaniel_01";
	static final String TC_ITEM_PKG_SPANIEL_02 = "tc_item_pkg_spaniel_02";
	static final String TC_ITEM_PKG_SPANIEL_03 = "tc_item_pkg_spaniel_03";
	static final String TC_ITEM_PKG_SPANIEL_04 = "tc_item_pkg_spaniel_04";
	static final String TC_ITEM_PKG_ZETT_01 = "tc_item_pkg_zett_01";
	static final String TC_ITEM_PKG_ZETT_02 = "tc_item_pkg_zett_02";
	static final String TC_ITEM_PKG_ZETT_03 = "tc_item_pkg_zett_03";
	static final String TC_ITEM_PKG_ZETT_04 = "tc_item_pkg_zett_04";

	static final String SKU_NCJ_DIAMOND_100 = "tcj_dia_100";
	static final String SKU_NCJ_DIAMOND_600 = "tcj_dia_600";
	static final String SKU_NCJ_DIAMOND_1200 = "tcj_dia_1200";
	static final String SKU_NCJ_DIAMOND_3000 = "tcj_dia_3000";
	static final String SKU_NCJ_DIAMOND_6000 = "tcj_dia_6000";
	static final String SKU_NCJ_DIAMOND_9000 = "tcj_dia_9000";

	/**
	 * Older product catalogue. The billing code reads only TC_Skus, which points at TC_NCJ_Skus.
	 */
	static final String[] TC_OLD_Skus = new String[] { SKU_ITEM_MONTH,
			SKU_ITEM_01, SKU_ITEM_02, SKU_ITEM_03, SKU_ITEM_04, SKU_ITEM_05,
			SKU_ITEM_06, SKU_ITEM_07,TC_ITEM_PKG_RON_01, TC_ITEM_PKG_RON_02,
			TC_ITEM_PKG_RON_03, TC_ITEM_PKG_RON_04, TC_ITEM_PKG_MEI_01,
			TC_ITEM_PKG_MEI_02, TC_ITEM_PKG_MEI_03, TC_ITEM_PKG_MEI_04,
			TC_ITEM_PKG_ZETT_01, TC_ITEM_PKG_ZETT_02, TC_ITEM_PKG_ZETT_03,
			TC_ITEM_PKG_ZETT_04, TC_ITEM_PKG_HOUND_01, TC_ITEM_PKG_HOUND_02,
			TC_ITEM_PKG_HOUND_03, TC_ITEM_PKG_HOUND_04, TC_ITEM_PKG_ALICE_01,
			TC_ITEM_PKG_ALICE_02, TC_ITEM_PKG_ALICE_03, TC_ITEM_PKG_ALICE_04,
			TC_ITEM_PKG_REDEEM_01, TC_ITEM_PKG_REDEEM_02,
			TC_ITEM_PKG_REDEEM_03, TC_ITEM_PKG_REDEEM_04,
			TC_ITEM_PKG_RINN_01, TC_ITEM_PKG_RINN_02, TC_ITEM_PKG_RINN_03,
			TC_ITEM_PKG_RINN_04, TC_ITEM_PKG_MIKHAIL_01,
			TC_ITEM_PKG_MIKHAIL_02, TC_ITEM_PKG_MIKHAIL_03,
			TC_ITEM_PKG_MIKHAIL_04, TC_ITEM_PKG_SPANIEL_01,
			TC_ITEM_PKG_SPANIEL_02, TC_ITEM_PKG_SPANIEL_03,
			TC_ITEM_PKG_SPANIEL_04, TC_ITEM_PKG_SCUBE_01,
			TC_ITEM_PKG_SCUBE_02, TC_ITEM_PKG_GOLD_01, TC_ITEM_PKG_GOLD_02,
			TC_ITEM_PKG_GROWTH_01, TC_ITEM_PKG_GROWTH_02 };

	// ITEM를 더 추가할때는 여기 매핑해준다.
	static final String[] TC_NCJ_Skus = new String[] { SKU_NCJ_DIAMOND_100,
			SKU_NCJ_DIAMOND_600, SKU_NCJ_DIAMOND_1200, SKU_NCJ_DIAMOND_3000,
			SKU_NCJ_DIAMOND_6000, SKU_NCJ_DIAMOND_9000 };
			
	/**
	 * Every detail query and the owned-item consumption loop iterate this array. Its order sets
	 * the order of entries sent to nativeIapQueryItemDetail.
	 */
	static final String[] TC_Skus = TC_NCJ_Skus;
	
	// The helper object
	IabHelper mHelper;
	/**
	 * Filled by mUpdateDetailsListener with details keyed by SKU; iapQueryItemDetail does not
	 * write to it.
	 */
	Map<String, SkuDetails> mSkuCache = new HashMap<String, SkuDetails>();
	// Payload
	private String mPayload = "";

	// Player ID
	private String mPlayerId = "";

	private GoogleCloudMessaging gcm = null;

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	static final boolean useFacebookAPI = true;

	static final boolean useInappFromNCJ = true;

	/**
	 * Read by onCreate for billing debug logging and by signOut, which does nothing when it is
	 * true. osHackingCheck returns it.
	 */
	static final boolean isAllInOneBuild = false;

	static final boolean isAllowGCM = false;
    static final boolean useApkExtension = false;
    
    /**
     * Gives native code the paths of the expansion files, then starts the downloader service if
     * the main file is not in place. A path is passed as an empty string when its file is not
     * found. For the main file, a size other than mainObbSize also gives an empty path.
     */
    public void setApkExtension() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            // The version code forms part of both expansion file names.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "@getAssetFileDescriptor1 : " + e.toString());
            e.printStackTrace();
            return;
        }
        
        Log.e(TAG, ",,,");
        
        // true selects the main file name, false the patch file name.
        String mainObbName = Helpers.getExpansionAPKFileName(this, true, pi.versionCode);
        String patchObbName = Helpers.getExpansionAPKFileName(this, false, pi.versionCode);
        
        String mainApkExtension = "";
        String patchApkExtension = "";
        final long mainObbSize = 195672638L;
        if ( Helpers.doesFileExist(this, mainObbName, mainObbSize, false) ) {
            mainApkExtension = Helpers.generateSaveFileName(this, mainObbName);
        }
        if ( Helpers.doesFileExist(this, patchObbName, -1L, false) ) {
            patchApkExtension = Helpers.generateSaveFileName(this, patchObbName);
        }
        // Native code gets the paths before any download starts, so on a first run it can receive
        // an empty main path.
        nativeSetApkExtension(mainApkExtension, patchApkExtension);
        
        Log.e(TAG, "main obb name : " + mainObbName);
        Log.e(TAG, "patch obb name : " + patchObbName);
        
        
        boolean expansionFilesDelivered = false;
        // A download is started only when the main file is absent or its size does not match
        // mainObbSize, the size that native code gets the path for.
        expansionFilesDelivered = Helpers.doesFileExist(this, mainObbName, mainObbSize, false);
        if (false == expansionFilesDelivered) {
            
            // Build an Intent to start this activity from the Notification
            Intent notifierIntent = getIntent();
            // A fresh intent for this activity that copies the launch intent's action and
            // categories, so the download notification reopens the game the way it was launched.
            Intent launchIntent = new Intent(this, this.getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setAction(notifierIntent.getAction());
            if (notifierIntent.getCategories() != null) {
                for (String category : notifierIntent.getCategories()) {
                    launchIntent.addCategory(category);
                }
            }
            
            // FLAG_UPDATE_CURRENT lets an existing PendingIntent with request code 0 take this
            // intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Start the download service (if required)
            int startResult = 0;
            try {
                // Returns NO_DOWNLOAD_REQUIRED when no download is needed; any other value means a
                // download was started. A NameNotFoundException ends the method without a
                // download.
                startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                        pendingIntent, ExpansionFileDownloaderService.class);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("apk-expansion-files", "NameNotFoundException occurred. "+e.getMessage(),e);
                return;
            }
            
            // A download has started; there is no download UI yet.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                
                Log.e(TAG, "implement Downloading UI.");
                Log.e(TAG, "implement Downloading UI.");
                Log.e(TAG, "implement Downloading UI.");
            }
        }
    } // setApkExtension
	
	public static native void nativeSetApkExtension(final String mainApkExtension, final String patchApkExtension);

	/**
	 * Set while the resolution activity started by resolveConnectionFailure is showing. It blocks
	 * further resolutions in onConnectionFailed until onActivityResult clears it.
	 */
	private boolean mResolvingConnectionFailure = false;

	// Start the sign-in flow automatically on the first connection failure
	private boolean mAutoStartSignInflow = true;

	// Has the user clicked the sign-in button?
	private boolean mSignInClicked = false;

	private com.google.android.gms.common.api.GoogleApiClient mGoogleApiClient;
	/**
	 * Whether the client was connected at the last onPause; onResume reconnects only when this is
	 * true.
	 */
	boolean mGoogleApiClientConnected = false;
    
    private final GCMBroadcastReceiver mHandleMessageReceiver = new GCMBroadcastReceiver();

	// JNI & Method
	public static native void nativeOnBackKeyClicked();

	public static native void nativeOnMenuKeyClicked();

	/**
	 * Status 0 carries the receipt string and the SKU. Status 1 means a purchase failure or
	 * payload mismatch, 2 a failed consumption, and 3 a purchase attempted while no payload was
	 * stored.
	 */
	public static native void nativeIapCallback(int status, String data, String sku);

	public static native void nativeIapQueryItemDetail(String details);

	public static native void nativeIapItemsClear();

	/**
	 * Button 0 is the positive button and 1 the negative button of the two-button box. Button 2 is
	 * the single button of the one-button box.
	 */
	public static native void nativeMessageBoxCallback(int button);

	/**
	 * Reason 1 comes with the player ID after a connection. Reason -1 comes with empty text when
	 * the sign-in resolution activity returns anything but RESULT_OK.
	 */
	public static native void nativeOnSignInCallback(int reason, String message);

	public static native void nativeOnSignOutCallback();

	public static native void nativeOnDeeplinkClicked(String aData);
	
	public static native void nativeOnKeyDown(int keyCode);
	
	public static native void nativeOnKeyUp(int keyCode);

    public static native void nativeSetRegistrationId(String rid);

    static{
    	
        // Runs once when the class is initialised, before any native method above can be called.
        System.loadLibrary("traincrasher");
    }

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new TCSurfaceView(this);
        
		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * Marks the attempt as explicit, so a connection failure starts the resolution flow even after
	 * the automatic attempt has been used.
	 */
	private void signInClicked() {
		DLog.d(TAG, "call by user 'signInClicked'");
		// start the sign-in flow
		// set to explicit signin
		mSignInClicked = true;
		mGoogleApiClient.connect();
	}

	/**
	 * Unlike signOut, this does not call disconnect and notifies native code right away.
	 */
	private void signOutclicked() {
		DLog.d(TAG, "call by user 'signOutclicked'");
		// user explicitly signed out, so turn off auto sign in
		mSignInClicked = false;
		Games.signOut(mGoogleApiClient);
		nativeOnSignOutCallback();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 64213 is not passed to SDKBox.
		if (requestCode != 64213 && SDKBox.onActivityResult(requestCode, resultCode, data)) {
			return;
		}

		DLog.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (requestCode == RC_SIGN_IN) {
			// Result returned from launching the Intent to resolve connection
			// resultcode could be RESULT_OK, RESULT_CANCELED, or another error code.
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				DLog.d(TAG, "call by user 'onActivityResult & connect'");

				mGoogleApiClient.connect();
			} else {
				DLog.d(TAG, "call by user 'onActivityResult & fail'");

				// Bring up an error dialog to alert the user that sign-in has failed.
				BaseGameUtils.showActivityResultError(this, requestCode, resultCode,
						R.string.sign_in_failed);
				
				nativeOnSignInCallback(-1, "");
			}
			DLog.d(TAG, "onActivityResult");
		} else {
			// Pass on the activity result to the helper for handling
			if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
				DLog.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	/**
	 * Resolution starts automatically only once, on the first failure, through
	 * mAutoStartSignInflow; later failures resolve only after signIn sets mSignInClicked. If
	 * resolveConnectionFailure returns false, the resolving flag is cleared again so a later
	 * failure can try.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (mResolvingConnectionFailure) {
			// already resolving
			return;
		}

		if (mSignInClicked || mAutoStartSignInflow) {
			mAutoStartSignInflow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;

			if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, result, RC_SIGN_IN,
					"signin_other_error")) {
				mResolvingConnectionFailure = false;
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Runs on the UI thread. If the person lookup throws, the exception is logged and native
		// code gets no sign-in callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mPlayerId = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getId();
					DLog.d(TAG, "onConnected. : " + mPlayerId);
					nativeOnSignInCallback(1, mPlayerId);
				} catch (Exception ex) {
					DLog.d(TAG, "something wrong" + ex.toString());
				}
			}
		});
	}

	@Override
	public void onConnectionSuspended(int cause) {
		DLog.d(TAG, "call by user 'onConnectionSuspended & connect'");
		// Reconnects immediately, whatever the suspension cause.
		mGoogleApiClient.connect();
	}

	/**
	 * The first non-null payload wins: once mPayload is non-empty, later calls return at once. A
	 * failed billing setup empties mPayload again so a later call can retry. The payload is stored
	 * before setup starts, so iapBuyItem and verifyDeveloperPayload use it. On success, details
	 * for TC_Skus are requested and owned items are then queried for consumption.
	 */
	@Override
	public void setPayload(final String pPayload) {
		if (mHelper == null || !mPayload.isEmpty()) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pPayload == null) {
					return;
				}

				mPayload = pPayload;
				DLog.d(TAG, "Starting setup.");
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						DLog.d(TAG, "Setup finished.");

						if (!result.isSuccess()) {
							mPayload = "";
							complain("Problem setting up in-app billing: " + result);
							return;
						}

						// Have we been disposed of in the meantime? If so, quit.
						if (mHelper == null) {
							return;
						}

						DLog.d(TAG, "Setup successful. Querying inventory.");
						iapQueryItemDetail(TC_Skus);
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
			}
		});
	}

	/**
	 * Built on the UI thread and not cancelable, so the dialog closes only through one of its two
	 * buttons, which report 0 or 1.
	 */
	@Override
	public void showMessageBox(final String pTitle, final String pYes, final String pNo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(TrainCrasher.this);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(R.drawable.tc_appicon);
				alertDialog.setTitle(R.string.app_name);
				alertDialog.setMessage(pTitle);
				alertDialog.setPositiveButton(pYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nativeMessageBoxCallback(0);
					}
				});
				alertDialog.setNegativeButton(pNo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nativeMessageBoxCallback(1);
					}
				});
				alertDialog.show();
			}
		});
	}

	/**
	 * One-button variant of the dialog above; its only button reports 2.
	 */
	@Override
	public void showMessageBox(final String pTitle, final String pOk) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(TrainCrasher.this);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(R.drawable.tc_appicon);
				alertDialog.setTitle(R.string.app_name);
				alertDialog.setMessage(pTitle);
				alertDialog.setNeutralButton(pOk, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nativeMessageBoxCallback(2);
					}
				});
				alertDialog.show();
			}
		});
	}

	// Returns the ConnectivityManager type of the connected network, or -1 if none.
	@Override
	public int getNetworkType() {
		DLog.d(TAG, "call by user 'getNetworkType'");
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Networks are checked in the order Wi-Fi, WiMAX, mobile, Bluetooth. When Wi-Fi and mobile
		// are both connected, the result is TYPE_WIFI.
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			return ConnectivityManager.TYPE_WIFI;
		}

		NetworkInfo wimax = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (wimax != null && wimax.isConnected()) {
			return ConnectivityManager.TYPE_WIMAX;
		}

		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.isConnected()) {
			return ConnectivityManager.TYPE_MOBILE;
		}

		NetworkInfo bluetooth = manager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		if (bluetooth != null && bluetooth.isConnected()) {
			return ConnectivityManager.TYPE_BLUETOOTH;
		}

		return -1;
	}

	/////////////////////////////////////////////////
	// In-App Purchase Part
	/////////////////////////////////////////////////

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A purchase reaches native code as a success only after consumption succeeds. A failure
		// or a payload mismatch reports status 1 from here on the GL thread. A verified purchase
		// goes to consumeAsync, whose listener sends the receipt.
		@Override
		public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
			DLog.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				return;
			}

			if (result.isFailure()) {
				final String errorMessage = "Error purchasing: " + result;
				complain(errorMessage);
				
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						try {
							nativeIapCallback(1, errorMessage, "");
						} catch (Exception e) {
							DLog.d(TAG, e.toString());
						}
					}
				});

				return;
			}
			
			// A purchase whose developer payload differs from mPayload is neither consumed nor
			// delivered.
			if (!verifyDeveloperPayload(purchase)) {
				final String errorMessage = "Error purchasing. Authenticity verification failed.";
				complain(errorMessage);
				
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						try {
							nativeIapCallback(1, errorMessage, "");
						} catch (Exception e) {
							DLog.d(TAG, e.toString());
						}
					}
				});
				return;
			}

			DLog.d(TAG, "Purchase successful.");
			DLog.d(TAG, "Purchase is " + purchase.getSku() + ". Starting consumption.");

			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};
	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// On success, builds the receipt string for native code. Base64-encoding the purchase JSON
		// keeps its quotes from clashing with the single quotes of the wrapper, and the signature
		// is inserted as is. A failed consumption sends status 2 with the error text.
		@Override
		public void onConsumeFinished(final Purchase purchase, final IabResult result) {
			DLog.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				return;
			}

			if (result.isSuccess()) {

				DLog.d(TAG, "Consumption successful. Provisioning.");
				// The receipt is handed to native code.
				final String serverData = String.format(
						"{'INAPP_PURCHASE_DATA':'%s', 'INAPP_DATA_SIGNATURE':'%s'}", Base64.encode((purchase.getOriginalJson()).getBytes()),
						purchase.getSignature());
				final String skuCode = purchase.getSku();
				
				// Native callbacks are posted to the GL thread, where the engine runs, instead of
				// being called on the billing callback's thread.
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						try {
							nativeIapCallback(0, serverData, skuCode);
						} catch (Exception e) {
							DLog.d(TAG, e.toString());
						}
					}
				});
			} else {
				final String errorMessage = "Error while consuming: " + result;
				complain(errorMessage);
				
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						try {
							nativeIapCallback(2, errorMessage, "");
						} catch (Exception e) {
							DLog.d(TAG, e.toString());
						}
					}
				});
			}

			DLog.d(TAG, "End consumption flow.");
		}
	};
	// end of IAP CALLBACK
	
	// IAP Item details
	IabHelper.QueryInventoryFinishedListener mUpdateDetailsListener = new IabHelper.QueryInventoryFinishedListener() {
		// Builds one string of 'sku|title|price|currency' entries joined by '^', with one slot per
		// TC_Skus entry and no separator after the last. A SKU without details leaves its slot
		// empty; for example, details for only the first two of six SKUs give two entries followed
		// by '^^^^'.
		@Override
		public void onQueryInventoryFinished(final IabResult result, final Inventory inv) {
			if (result.isSuccess()) {
				if (inv != null) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < TC_Skus.length; i++) {
						SkuDetails sd = inv.getSkuDetails(TC_Skus[i]);
						if (sd != null) {
							sb.append(String.format("%s|%s|%s|%s", sd.getSku(), sd.getTitle(),
									sd.getPrice(), sd.getPriceCurrencyCode()));
							mSkuCache.put(sd.getSku(), sd);
						}
						if (i != (TC_Skus.length - 1)) {
							sb.append("^");
						}
					}
					nativeIapQueryItemDetail(sb.toString());
				} else {
					DLog.d(TAG, "UpdateDetails inventory is null.");
				}
			} else {
				complain("Error while UpdateDetails: " + result);
			}
		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Consumes each owned TC_Skus purchase whose payload matches mPayload through the same
		// listener as a fresh purchase. An earlier purchase that was never consumed is therefore
		// delivered to native code on the next setup. Owned purchases with another payload are
		// logged and left unconsumed.
		@Override
		public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
			DLog.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
			} else {
				DLog.d(TAG, "Query inventory was successful.");

				// Consume any owned TC items.
				for (int i = 0; i < TC_Skus.length; i++) {
					Purchase purchase = inventory.getPurchase(TC_Skus[i]);
					if (purchase != null) {
						DLog.d("itemPurchase", purchase.toString());
					}

					if (purchase != null && verifyDeveloperPayload(purchase)) {
						DLog.d(TAG, "We have " + TC_Skus[i] + ". Consuming it.");
						mHelper.consumeAsync(inventory.getPurchase(TC_Skus[i]),
								mConsumeFinishedListener);
					}
				}
			}
		}
	};

	/**
	 * Exact string comparison with mPayload. Because setPayload stores the payload only once,
	 * purchases made under a different payload never match.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		if (mPayload.compareTo(payload) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Logs the message with an error prefix and then calls alert, whose body is empty, so errors
	 * appear only in the log.
	 */
	void complain(final String message) {
		DLog.e(TAG, "**** TrainCrasher Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
	}

	/////////////////////////////////////////////////
	// In-App Purchase Part
	/////////////////////////////////////////////////

	@Override
	protected void onStart() {
		super.onStart();

		// SDKBox and PartyTrack tracking start again on every start of the activity.
		SDKBox.onStart();

		Track.start(getContext(), 0, "YOUR_PARTYTRACK_APP_KEY");
	}

	@Override
	protected void onStop() {
		// Disconnects before the superclass stop. onPause has already recorded whether the client
		// was connected, so onResume can reconnect it.
		mGoogleApiClient.disconnect();
		super.onStop();

		SDKBox.onStop();
	}

	@Override
	public void onBackPressed() {
		// SDKBox gets the back key first; the default behaviour runs only if no plugin consumed
		// it.
		if (!SDKBox.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Destroying this activity moves the task to the back and then kills the app's own
		// process, which ends the native engine and every SDK with it.
		moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());

		DLog.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		
	}

	public void JavaJniFuncGCMRegister(String pProjectNumber, String pGameName,
			String pUserNo) {
	}

	/**
	 * Does nothing when the client was never built or is already connected. Setting mSignInClicked
	 * makes a failed connection start the resolution flow in onConnectionFailed.
	 */
	@Override
	public void signIn() {
		if (mGoogleApiClient != null) {
			if (!mGoogleApiClient.isConnected()) {
				mSignInClicked = true;
				mGoogleApiClient.connect();
				DLog.d(TAG, "call by user 'signIn'");
			}
		}
	}

	/**
	 * Acts only when isAllInOneBuild is false and the client is connected. Unlike signOutclicked,
	 * it disconnects the client and does not notify native code.
	 */
	@Override
	public void signOut() {
        if (isAllInOneBuild == false) {
        	if (mGoogleApiClient != null) {
        		if (mGoogleApiClient.isConnected()) {
        			// user explicitly signed out, so turn off auto sign in
        			mSignInClicked = false;
        			Games.signOut(mGoogleApiClient);
        			mGoogleApiClient.disconnect();

        			DLog.d(TAG, "call by user 'signOut'");
        		}
        	}
        }
	}

	@Override
	public boolean isSignedIn() {
		DLog.d(TAG, "call by user 'isSignedIn'");
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	@Override
	public void login() {
		DLog.d(TAG, "call by user 'login'");
	}

	/**
	 * Returns true only when the achievements screen was started. A null or disconnected client,
	 * or an exception, gives false.
	 */
	@Override
	public boolean showAchievements() {
		try {

			if (mGoogleApiClient != null) {
				if (mGoogleApiClient.isConnected()) {
					DLog.d(TAG, "call by user 'showAchievements'");
					startActivityForResult(
							Games.Achievements.getAchievementsIntent(mGoogleApiClient),
							REQUEST_ACHIEVEMENTS);
					return true;

				}
			}

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Returns the isAllInOneBuild constant, which is false.
	 */
	@Override
	public boolean osHackingCheck() {
		
        if (isAllInOneBuild == true) {
        	return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * Looks up a string resource of this package by name. An unknown name gives id 0, and
	 * getString then throws Resources.NotFoundException, which the achievement callers catch.
	 */
	private String getStringResourceByName(String aString) {
		String packageName = getPackageName();
		int resId = getResources().getIdentifier(aString, "string", packageName);
		return getString(resId);
	}

	/**
	 * Unlocks through two paths. The first runs on the UI thread with the ID looked up as a string
	 * resource name. The second runs on the calling thread with achievementID as given. Each path
	 * returns quietly when the client is null or disconnected, or on any exception.
	 */
	@Override
	public void unlockAchievement(final String achievementID) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					if (mGoogleApiClient == null) {
						return;
					}

					if (!mGoogleApiClient.isConnected()) {
						return;
					}

					String idName = getStringResourceByName(achievementID);
					DLog.d(TAG, "call by user 'unlockAchievement' = " + achievementID + "("
							+ idName + ")");
					Games.Achievements.unlock(mGoogleApiClient, idName);

				} catch (Exception e) {
					return;
				}

			}
		});

		try{
			if (mGoogleApiClient == null) {
				return;
			}

			if (!mGoogleApiClient.isConnected()) {
				return;
			}
			DLog.d(TAG, "call by user 'unlockAchievement' = " + achievementID);
			Games.Achievements.unlock(mGoogleApiClient, achievementID);

		} catch (Exception e) {
			return;

		}
	}

	/**
	 * Unlike unlockAchievement, only the resource-name path is used, and percentComplete is passed
	 * as the number of steps to increment.
	 */
	@Override
	public void postAchievement(final String achievementID, final int percentComplete) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					if (mGoogleApiClient == null) {
						return;
					}

					if (!mGoogleApiClient.isConnected()) {
						return;
					}

					String idName = getStringResourceByName(achievementID);
					DLog.d(TAG, "call by user 'postAchievement' = " + achievementID + "(" + idName
							+ ") percent = " + percentComplete);
					Games.Achievements.increment(mGoogleApiClient, idName, percentComplete);

				} catch (Exception e) {
					return;
				}
			}
		});

	}

	@Override
	public void clearAllAchievements() {
		if (mGoogleApiClient == null) {
			return;
		}
	}

	/**
	 * Returns true only when the leaderboard screen was launched. leaderBoardID is used as given,
	 * with no resource lookup.
	 */
	@Override
	public boolean showScores(final String leaderBoardID) {
		try {

			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				startActivityForResult(
						Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderBoardID),
						REQUEST_LEADERBOARD);
				return true;
			}

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Submission is skipped when the client is not connected, and any exception is swallowed, so
	 * the caller learns nothing of a failure.
	 */
	@Override
	public void postScore(final String leaderBoardID, final int score) {

		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			try {
				Games.Leaderboards.submitScore(mGoogleApiClient, leaderBoardID, score);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void clearAllScores(final String leaderBoardID) {
		if (mGoogleApiClient == null) {
			return;
		}
	}

	@Override
	public void initAP() {
		DLog.d(TAG, "initAP");
	}

	/**
	 * Needs setPayload to have stored a payload; otherwise native code gets status 3 on the GL
	 * thread. The stored payload is attached to the purchase so that mPurchaseFinishedListener can
	 * match it.
	 */
	@Override
	public void iapBuyItem(final String idName) {
		DLog.d(TAG, "iapBuyItem in : "+ idName + " with Payload : "+mPayload);
		if (mPayload.isEmpty()) {
			complain("Error purchasing : mPayload is empty.");
			
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						nativeIapCallback(3, "Error purchasing : mPayload is empty.", "");
					} catch (Exception e) {
						DLog.d(TAG, e.toString());
					}
				}
			});
		} else {
			String payload = mPayload;
			mHelper.launchPurchaseFlow(this, idName, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		}
	}

	/**
	 * Clears native item data first. Then, on the UI thread, it queries details in batches of 20
	 * SKUs with the blocking queryInventory and sends one string per batch. Each entry is
	 * 'sku|title|price|currency' followed by '^', with an empty entry for a SKU without details.
	 * For example, 45 SKUs make three calls with 20, 20 and 5 entries. An IabException stops the
	 * remaining batches.
	 */
	@Override
	public void iapQueryItemDetail(final String[] idNames) {
		if (mHelper == null) {
			DLog.d(TAG, "iapQueryItemDetail (mHelper == null)");
			return;
		}
		nativeIapItemsClear();
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					List<String> array = new ArrayList<String>();
					int total = idNames.length;
					for (int i = 0; i < total; i++) {
						array.add(idNames[i]);

						// Query SKUs in batches of 20.
						if (array.size() >= 20) {
							Inventory inv = mHelper.queryInventory(true, array);
							StringBuilder sb = new StringBuilder();
							for (int k = 0; k < array.size(); k++) {
								SkuDetails sd = inv.getSkuDetails(array.get(k));
								if (sd != null) {
								    sb.append(String.format("%s|%s|%s|%s", sd.getSku(),
									    sd.getTitle(), sd.getPrice(), sd.getPriceCurrencyCode()));
								}
								sb.append("^");
							}
							nativeIapQueryItemDetail(sb.toString());
							array.clear();
						}
					}
					// Sends the final partial batch; for example, 6 SKUs never reach 20, so all
					// six are queried here.
					if (array.size() > 0) {
						// 남은 skus 조회 요청
						Inventory inv = mHelper.queryInventory(true, array);
						StringBuilder sb = new StringBuilder();
						for (int k = 0; k < array.size(); k++) {
							SkuDetails sd = inv.getSkuDetails(array.get(k));
							if (sd != null) {
							    sb.append(String.format("%s|%s|%s|%s", sd.getSku(),
								    sd.getTitle(), sd.getPrice(), sd.getPriceCurrencyCode()));
							}
							sb.append("^");
						}
						nativeIapQueryItemDetail(sb.toString());
						array.clear();
					}
				} catch (IabException ex) {
					complain("Error while QueryItemDetail: " + ex.getResult());
				}
			}
		});
	}

	/**
	 * URL-encodes the user ID and falls back to the raw ID if UTF-8 is unsupported. Age is sent
	 * only when positive, and gender only when it is 1 or 2. LiveOps is then initialised, the
	 * launch intent is replayed and popup resources are requested on the UI thread.
	 */
	@Override
	public void adbrixUserInfo(String inUserId, int inAge, int inGender) {
		String userId = inUserId;
		try {
			userId = URLEncoder.encode(inUserId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		IgawCommon.setUserId(userId);

		if (inAge > 0) {
			IgawCommon.setAge(inAge);
		}
		if (inGender == 2 || inGender == 1) {
			IgawCommon.setGender(inGender);
		}

		IgawLiveOps.initialize(this, GCM_SENDER_ID);
		IgawLiveOps.setNotificationIconName(this, "tc_notification");

		// Pass the launching intent through onNewIntent.
		onNewIntent(getIntent());

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.requestPopupResource(TrainCrasher.this, new LiveOpsPopupResourceEventListener() {
					@Override
					public void onReceiveResource(boolean isRecieve) {
						DLog.d("liveops", "isReceivePopupResource? :: " + isRecieve);
					}
				});
			}
		});
	}

	@Override
	public void adbrixOpenNanoo() {
		// Opens the fan page; the HTTP callback's result is not inspected.
		IgawNanoo.openFanPage(this, true, new HttpCallbackListener() {
			@Override
			public void callback(String result) {
			}
		});
	}
	
	@Override
	public void adbrixFirstTimeExperience(String inExperience) {
		IgawAdbrix.firstTimeExperience(inExperience);
	}

	@Override
	public void adbrixFirstTimeExperience(String inExperience, String inParam) {
		IgawAdbrix.firstTimeExperience(inExperience, inParam);
	}

	@Override
	public void adbrixRetention(String inRetention) {
		IgawAdbrix.retention(inRetention);
		
	}

	@Override
	public void adbrixRetention(String inRetention, String inParam) {
		IgawAdbrix.retention(inRetention, inParam);
	}

	@Override
	public void adbrixBuy(String inItemName) {
		IgawAdbrix.buy(inItemName);
	}

	@Override
	public void adbrixBuy(String inItemName, String inParam) {
		IgawAdbrix.buy(inItemName, inParam);
	}
	
	/**
	 * Maps 1, 2 and 3 to COHORT_1, COHORT_2 and COHORT_3. Any other number returns without setting
	 * a cohort.
	 */
	@Override
	public void adbrixSetCustomCohort(int inCohortVariable, String inCohort) {
		com.igaworks.adbrix.interfaces.ADBrixInterface.CohortVariable retVariable;
		
		switch (inCohortVariable) {
			case 1:
				retVariable = com.igaworks.adbrix.interfaces.ADBrixInterface.CohortVariable.COHORT_1;
				break;
			case 2:
				retVariable = com.igaworks.adbrix.interfaces.ADBrixInterface.CohortVariable.COHORT_2;
				break;
			case 3:
				retVariable = com.igaworks.adbrix.interfaces.ADBrixInterface.CohortVariable.COHORT_3;
				break;
			default:
				return;
		}
		
		IgawAdbrix.setCustomCohort(retVariable, inCohort);
	}

	// ADBrix END

	@Override
	public String getRegisterationID() {
		return registrationId;
	}

	@Override
	public String getGUID() {
		// A new random UUID on every call; nothing is stored, so two calls never return the same
		// value in practice.
		String guidStr = UUID.randomUUID().toString();
		
		DLog.d("tc", "getGUID: " + guidStr);
		return guidStr;
	}

	@Override
	public void liveOpsSetNormalClientPushEvent(int inSecs, String inMessage, int inEventID, boolean inAlwaysShown) {
		IgawLiveOps.setNormalClientPushEvent(this, inSecs, inMessage, inEventID, inAlwaysShown);
	}
	
	@Override
	public void liveOpsSetBigTextClientPushEvent(int inSecs, String inTitle, String inShortMsg, String inFullMsg, String inSummry, int inEventID, boolean inAlwaysShown) {
		IgawLiveOps.setBigTextClientPushEvent(this, inSecs, inTitle, inShortMsg, inFullMsg, inSummry, inEventID, inAlwaysShown);
	}

	@Override
	public void liveOpsEnableService(boolean inEnable) {
		IgawLiveOps.enableService(this, inEnable);
	}
	
	@Override
	public void liveOpsShowPopup(final String inSpaceKey) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// When the user follows a popup's deep link, native code gets the link data and
				// all LiveOps popups are closed.
				IgawLiveOps.showPopUp(TrainCrasher.this, inSpaceKey, new LiveOpsDeepLinkEventListener() {
					@Override
				    public void onReceiveDeeplinkData(String deepLinkDataString) { 
						DLog.d(TAG, "LiveOpsPopUp DeepLinkData :::: "+deepLinkDataString);
						nativeOnDeeplinkClicked(deepLinkDataString);
						IgawLiveOps.destroyAllPopups();
				    }
				});
			}
		});
	}

	// {{AppsFlyer
	@Override
	public void appsflyerSetAppUserId(String inUserId) {
		AppsFlyerLib.setAppUserId(inUserId);
	}

	@Override
	public void appsflyerSetCurrencyCode(String inCurrencyCode) {
		AppsFlyerLib.setCurrencyCode(inCurrencyCode);
	}

	@Override
	public void appsflyerSetUseHTTPFalback(boolean inUseHTTPFalback) {
		AppsFlyerLib.setUseHTTPFalback(inUseHTTPFalback);
	}

	@Override
	public void appsflyerSendTrackingWithEvent(String inEventName, String inEventValue) {
		AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), inEventName, inEventValue);
	}

	@Override
	public void appsflyerSetDeviceTrackingDisabled(boolean isDisabled) {
		AppsFlyerLib.setDeviceTrackingDisabled(isDisabled);
	}

	/**
	 * Expects JSON with a 'values' object. af_revenue is stripped to its digits, so '1,200'
	 * becomes '1200' and then 1200.0, and a missing revenue defaults to '0'. A missing 'values'
	 * object, or a revenue with no digits such as 'free', leaves nothing to parse and throws. The
	 * exception is only logged, and no event is sent to either tracker.
	 */
	@Override
	public void appsflyerTrackEvent(String inEventName, String inJsonEventValues) {
		Map<String, Object> eventValues = new HashMap<String, Object>();
		try {
			JSONObject jValues = new JSONObject(inJsonEventValues).getJSONObject("values");
			// Keep only the digits of the revenue.
			String clearRevenue = jValues.optString("af_revenue", "0").replaceAll("[^0-9]", "");
			eventValues.put("af_revenue", Double.parseDouble(clearRevenue));
			eventValues.put("af_content_type", jValues.optString("af_content_type", "InApp"));
			eventValues.put("af_content_id", jValues.optString("af_content_id", "(null)"));
			eventValues.put("af_currency", jValues.optString("af_currency", "(nil)"));
			AppsFlyerLib.trackEvent(getApplicationContext(), inEventName, eventValues);

			// The payment is always reported in JPY with a quantity of 1, whatever af_currency
			// holds.
			Track.payment(jValues.optString("af_content_id", "(null)"), Float.parseFloat(clearRevenue), "JPY", 1);
			Log.d("Track.payment", jValues.optString("af_content_id", "(null)") + " , " + clearRevenue + " , JPY , 1");
		} catch (Exception ex) {
			Log.e(TAG, "*****");
			Log.e(TAG, "appsflyerTrackEvent Exception : " + inEventName + " / " + ex.toString());
			Log.e(TAG, "*****");
		}
	}
	// }}
	
	@Override
	public void facebookInvite(String aID, String appLinkUrl, String previewImageUrl) {
		DLog.d("facebookInvite", "appLinkUrl:" + appLinkUrl + "/previewImageUrl:" + previewImageUrl); 
		// When the invite dialog cannot be shown, the call does nothing and the caller is not
		// told.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
			.setApplinkUrl(appLinkUrl)
			.setPreviewImageUrl(previewImageUrl)
			.build();
			AppInviteDialog.show(this, content);
		}
	}
	
	/**
     * Executing the shell command that is passed as parameter.
     */
    public class ExecShell {
        /**
         * Runs the command and returns each line of its standard output. It returns null only if
         * the process cannot be started; a read error returns the lines read so far. Standard
         * error is not read.
         */
        public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
            String line;
            Process p=null;
            ArrayList<String> fullResponse= new ArrayList<String>();

            try {
                p=Runtime.getRuntime().exec(shellCmd.command);
            } catch (Exception e) {
                return null;
            }

            BufferedWriter out= new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
            BufferedReader in= new BufferedReader(new InputStreamReader(p.getInputStream()));

            try {
                while ((line=in.readLine())!=null) {
                    DLog.d(ExecShell.class.getName(), "--> Line received: " + line);
                    fullResponse.add(line);
                }
            } catch (Exception e) {e.printStackTrace();}
            p.destroy(); // also closes the process's streams

            DLog.d(ExecShell.class.getName(), "--> Full response was: "+fullResponse);
            return fullResponse;
        }
    }

    /**
     * Class providing functionality to verify if a Android device is rooted or not.
     *
     */
    public class Root {

        /**
         * Checks run in order and stop at the first true, so the which process is started only
         * when the first two checks are false.
         */
        public boolean isDeviceRooted() {
            return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
        }

        public boolean checkRootMethod1() {
            String buildTags = android.os.Build.TAGS;
            // True when Build.TAGS contains test-keys, the tag of builds signed with test keys.
            return buildTags != null && buildTags.contains("test-keys");
        }

        public boolean checkRootMethod2() {
            boolean bRet = false;

            try {
                File file = new File("/system/app/Superuser.apk");
                
                if ( file.exists() == true ) {
                    bRet = true;
                }
            } catch (Exception e) {
            }
            return bRet;
        }

        public boolean checkRootMethod3() {
        	ExecShell shell = new ExecShell();
            ArrayList<String> found = shell.executeCommand(SHELL_CMD.check_su_binary);
            // A non-empty output means which printed a path for su.
            return found != null && !found.isEmpty();
        }
    }
    
	/**
	 * Returns "1" for a real device that passes every root check. An emulator or a rooted device
	 * gets an empty string.
	 */
	@Override
	public String osh1() {
		if (isAndroidEmulator()) {
			// 에뮬은 모두 루팅
			return "";
		}

		Root rootCheck = new Root();
		if (rootCheck.isDeviceRooted()) { // 루팅된 기기는 루팅에러
			return "";
		}

		return "1";
	}

	@Override
	public String osh2() {
		// Kernel version string from the os.version system property.
		return System.getProperty("os.version");
	}

	@Override
	public String osh2_1() {
		return android.os.Build.MODEL;
	}

	@Override
	public String osh2_2() {
		// User-visible Android version string from Build.VERSION.RELEASE.
		return android.os.Build.VERSION.RELEASE;
	}

	// Returns "" if an installed package name contains the given text, otherwise the text itself.
	@Override
	public String osh3(String packageName) {
		List<ApplicationInfo> list = getPackageManager()
				.getInstalledApplications(0);

		int nSize = list.size();
		for (int i = 0; i < nSize; i++) {
			ApplicationInfo ai = list.get(i);
			// Substring match, so 'abc' also matches an installed 'com.abc.app'. An empty argument
			// matches the first package listed and gives an empty string.
			if (ai.packageName.indexOf(packageName) != -1) {
				return "";
			}
		}

		return packageName;
	}
	
	@Override
	public void callgc() {
		// Only a request to the runtime, which may skip the collection.
		System.gc();
		DLog.d("tc","called callgc");
	}

    @Override
	public void setEditTextOption(final int option) {
    	// Sets the field on the surface view returned by the static getInstance, directly on the
    	// calling thread.
    	Cocos2dxGLSurfaceView.getInstance().editTextOption = option;
    }
    
   
}
