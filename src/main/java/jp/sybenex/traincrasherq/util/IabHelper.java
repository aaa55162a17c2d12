/*
 * Wraps Google Play's in-app billing service, version 3, for one-time "inapp" products. startSetup
 * binds the service and checks support; mService is set only when that check succeeds, and
 * launchPurchaseFlow, queryInventory and consumeAsync each test it before doing anything. A
 * purchase starts in launchPurchaseFlow, which stores the request code and listener, and ends in
 * handleActivityResult, which parses the returned JSON and verifies its signature against the key
 * given to the constructor. The async calls do their work on the calling thread and post only the
 * listener call through mHandler to the main looper; dispose unbinds and clears the shared state.
 */
package jp.sybenex.traincrasherq.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import jp.sybenex.traincrasherq.DLog;

/**
 * In-app billing through Google Play's billing service, version 3. Results of the async calls
 * are delivered on the main thread.
 */
public class IabHelper {
	/**
	 * Non-negative codes are the billing service's own answers; the negative IABHELPER_ codes are
	 * made by this class for failures on the device side, such as a remote exception, bad data or
	 * a failed signature.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_NOT_SET_UP = -1008;

	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * Null until setup succeeds, and null again after a disconnect, a failed support check or
	 * dispose.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * These two fields hold the one pending purchase flow; handleActivityResult claims a result
	 * only when its request code matches mRequestCode and the listener is still set.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Bound to the main looper, so posted listener calls run on the UI thread whichever thread
	 * started the query or consume.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context, so the service binding and package-name lookups do not
		// hold on to the Activity passed in.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			DLog.d(TAG, msg);
		}
	}

	/**
	 * The listener is called once on each path: at once if bindService fails, otherwise from
	 * onServiceConnected. If the service never connects, the listener is never called.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// The listener is not told of a disconnect; later calls report
				// IABHELPER_NOT_SET_UP while mService stays null.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					// Asks whether API version 3 supports "inapp" items for this package. Any
					// non-zero code clears mService, which leaves the helper unusable, and is
					// passed on to the listener as it came.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						mService = null;
						listener.onIabSetupFinished(new IabResult(response,
								"Error checking for billing v3 support."));
						return;
					}
				} catch (Exception e) {
					mService = null;
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
					return;
				}
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		};

		// The explicit package limits the bind to the Play Store app; the platform rejects
		// implicit service intents on Android 5.0 and later.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false, no connection callback will come, so the connection is
		// dropped and the failure is reported here instead.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Can be called more than once, because the null check skips unbinding once mServiceConn has
	 * been cleared. Clearing mPurchaseListener makes a late purchase result return false from
	 * handleActivityResult.
	 */
	public void dispose() {
		logDebug("Disposing.");
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Without setup, the listener is called synchronously with IABHELPER_NOT_SET_UP and a null
		// purchase.
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up."), null);
			return;
		}
		try {
			logDebug("Constructing buy intent for " + sku);
			// extraData is sent as the developer payload; it comes back in the purchase JSON and
			// is read by Purchase.getDeveloperPayload.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only once a valid buy intent is in hand, so a failed attempt leaves any
			// earlier pending flow as it was.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The purchase screen's answer arrives in the Activity's onActivityResult under
			// requestCode, and it has to be passed on to handleActivityResult there.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
					0, 0, 0);
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent: " + e), null);
		}
	}

	/**
	 * Handles the purchase screen's result; false when requestCode is not the purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one that arrives with no flow pending, returns
		// false and is left for the caller.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so the same result delivered twice gets false the second
		// time instead of calling the listener again.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as OK in getResponseCode, so RESULT_OK with no code takes
		// the success branch.
		int responseCode = getResponseCode(data.getExtras());
		// Cases: RESULT_OK with code 0 parses and verifies; RESULT_OK with another code passes
		// that code on; RESULT_CANCELED becomes -1005 (for example when the user backs out of the
		// screen); any other resultCode becomes -1006.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			Purchase purchase;
			try {
				// Parsing comes before verification so the failure message can name the SKU. Null
				// or malformed JSON ends in the catch as IABHELPER_BAD_RESPONSE.
				purchase = new Purchase(purchaseData, dataSignature);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data."), null);
				return true;
			}
			// On a failed check the parsed purchase is still passed along with -1003, so a
			// listener must look at the result before granting the item.
			if (!verifyPurchase(purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * Owned purchases that pass the signature check and, when querySkuDetails is set, the details
	 * of those and of moreSkus.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		// A blocking call to the remote service; it throws at once when setup has not succeeded.
		if (mService == null) {
			throw new IabException(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
		}
		Inventory inv = new Inventory();
		List<String> skus = new ArrayList<String>();
		try {
			String continueToken = null;
			// Owned purchases come in pages; the loop runs until the continuation token is null or
			// empty. A purchase that fails verification is logged and skipped, so it is neither in
			// the inventory nor in skus.
			do {
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				int response = getResponseCode(owned);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The data and signature lists run in parallel: entry i of each belongs to the
				// same purchase.
				for (int i = 0; i < dataList.size(); i++) {
					if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
						Purchase p = new Purchase(dataList.get(i), signatureList.get(i));
						inv.addPurchase(p);
						skus.add(p.getSku());
					} else {
						DLog.d(TAG, "Purchase signature verification FAILED: " + dataList.get(i));
					}
				}
				continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continueToken != null && !continueToken.isEmpty());

			if (querySkuDetails) {
				if (moreSkus != null) {
					// Owned SKUs come first and moreSkus after them, with duplicates kept; each
					// batch of up to 20 is sent as one query.
					skus.addAll(moreSkus);
				}
				// The service takes at most 20 SKUs a call.
				for (int i = 0; i < skus.size(); i += 20) {
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST",
							new ArrayList<String>(skus.subList(i, Math.min(i + 20, skus.size()))));
					Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
					int response = getResponseCode(details);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						throw new IabException(response, "Error refreshing inventory (querying prices of items).");
					}
					// Each DETAILS_LIST entry becomes a SkuDetails keyed by its productId;
					// malformed JSON throws and ends in the generic catch below.
					for (String json : details.getStringArrayList("DETAILS_LIST")) {
						inv.addSkuDetails(new SkuDetails(json));
					}
				}
			}
		} catch (IabException e) {
			// Rethrown unchanged so the service's own response code reaches the caller. Any other
			// failure, such as a RemoteException, a JSONException or a missing list, becomes
			// IABHELPER_REMOTE_EXCEPTION.
			throw e;
		} catch (Exception e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Error while refreshing inventory: " + e);
		}
		return inv;
	}

	/**
	 * Runs queryInventory(true, null) on the calling thread, and only the listener call goes
	 * through mHandler. On failure the inventory stays null and the result carries the exception's
	 * code.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		Inventory inv = null;
		try {
			inv = queryInventory(true, null);
		} catch (IabException e) {
			result = e.getResult();
		}
		final IabResult fResult = result;
		final Inventory fInv = inv;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(fResult, fInv);
			}
		});
	}

	/**
	 * Consumes by purchase token on the calling thread, then posts the result. The listener gets
	 * the same Purchase object back with either a success or an error result.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		IabResult result;
		try {
			if (mService == null) {
				throw new IabException(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
			}
			int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
			result = response == BILLING_RESPONSE_RESULT_OK
					? new IabResult(response, "Successful consume of sku " + purchase.getSku())
					: new IabResult(response, "Error consuming sku " + purchase.getSku());
		} catch (IabException e) {
			result = e.getResult();
		} catch (Exception e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming: " + e);
		}
		final IabResult fResult = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, fResult);
			}
		});
	}

	/**
	 * A null bundle or a missing key counts as OK (0). The value is read as a Number, so both
	 * Integer and Long work; for example, a stored 7L gives 7.
	 */
	int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	/**
	 * True only when signature is a valid SHA1withRSA signature of signedData under the public
	 * key given to the constructor.
	 */
	boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is decoded again on every call from the X.509-encoded base64 string. Any
			// exception, from a bad key, bad base64 or null input, logs the error and returns
			// false, the same as a wrong signature.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature));
		} catch (Exception e) {
			DLog.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}
}
