/*
 * Imitates Play billing in process: the host adds products, getBuyIntent returns a purchase
 * screen, answer plays that screen, and paid purchases feed getPurchases and consumePurchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Google Play's billing service, in process: a catalogue that the host fills, the
 * purchases it holds, and a purchase screen that answers unpaid. Purchases are signed with the
 * stand-in's own key.
 */
public class LocalBillingService extends IInAppBillingService.Stub {
	static final String TAG = "LocalBillingService";
	static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	final Context mContext;
	final KeyPair mKeys;
	final Map<String, String> mCatalogue = new LinkedHashMap<String, String>();
	final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();
	int mOrders;

	public LocalBillingService(Context context) throws Exception {
		mContext = context;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		// A fresh key for each instance, so its signatures do not verify against the app's Play
		// public key as real purchases do.
		mKeys = generator.generateKeyPair();
	}

	public void addProduct(String sku, String title, String price, String currency) throws Exception {
		mCatalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
				.put("price", price).put("price_currency_code", currency).toString());
		Log.d(TAG, "product " + mCatalogue.get(sku));
	}

	/** Whether the purchase screen's user pays: never here. */
	protected boolean paid() {
		return false;
	}

	static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Unlike Play, which also supports subscriptions, any type but inapp gets 3, billing
		// unavailable.
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mCatalogue.containsKey(sku)) {
				details.add(mCatalogue.get(sku));
			}
		}
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
		if (!mCatalogue.containsKey(sku)) {
			return response(4); // ITEM_UNAVAILABLE
		}
		if (mOwned.containsKey(sku)) {
			return response(7); // ITEM_ALREADY_OWNED
		}
		Intent screen = new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("payload", payload);
		Bundle b = response(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		Log.d(TAG, "purchase screen for " + sku);
		return b;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Type and continuation token are ignored: all purchases come in one page, where Play can
		// split a long list.
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> e : mOwned.entrySet()) {
			skus.add(e.getKey());
			data.add(e.getValue()[0]);
			signatures.add(e.getValue()[1]);
		}
		Bundle b = response(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> e : mOwned.entrySet()) {
			if (e.getValue()[2].equals(purchaseToken)) {
				mOwned.remove(e.getKey());
				Log.d(TAG, "consumed " + e.getKey());
				return 0;
			}
		}
		return 8; // ITEM_NOT_OWNED
	}

	/**
	 * The purchase screen's answer: unpaid, or when paid() a purchase that is then held.
	 */
	public ActivityResult answer(Intent screen) throws Exception {
		if (!ACTION_PURCHASE.equals(screen.getAction())) {
			throw new IllegalArgumentException("not a purchase screen: " + screen);
		}
		if (!paid()) {
			Log.d(TAG, "purchase screen answered: not paid");
			return new ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		}
		String sku = screen.getStringExtra("sku");
		String token = "token." + sku + "." + (++mOrders);
		String json = new JSONObject().put("orderId", "GPA.local-" + mOrders)
				.put("packageName", mContext.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", screen.getStringExtra("payload")).put("purchaseToken", token).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(mKeys.getPrivate());
		signer.update(json.getBytes());
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		mOwned.put(sku, new String[] { json, signature, token });
		Log.d(TAG, "purchase screen answered: paid " + json);
		return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
	}
}
