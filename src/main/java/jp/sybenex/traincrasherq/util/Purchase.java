/*
 * Parses one purchase's JSON into SKU, developer payload and token, and keeps the raw JSON and the
 * signature as they were given, so they can be verified or passed on later. Malformed JSON makes
 * the constructor throw JSONException.
 */
package jp.sybenex.traincrasherq.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the billing service's INAPP_PURCHASE_DATA JSON and its signature.
 */
public class Purchase {
	String mOriginalJson;
	String mSignature;
	String mSku;
	String mDeveloperPayload;
	String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString gives an empty string rather than null for a missing key, so absent fields
		// read as "".
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
