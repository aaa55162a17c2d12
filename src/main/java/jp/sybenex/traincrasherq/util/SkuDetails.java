/*
 * Parses one product's JSON into SKU, title, price text as given (such as "¥120") and currency
 * code. Missing keys become empty strings through optString, and malformed JSON makes the
 * constructor throw JSONException.
 */
package jp.sybenex.traincrasherq.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of an in-app product, read from the billing service's DETAILS_LIST JSON.
 */
public class SkuDetails {
	String mSku;
	String mTitle;
	String mPrice;
	String mPriceCurrencyCode;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mPrice = o.optString("price");
		mPriceCurrencyCode = o.optString("price_currency_code");
	}

	public String getSku() {
		return mSku;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}
}
