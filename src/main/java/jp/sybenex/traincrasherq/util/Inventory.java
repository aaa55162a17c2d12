/*
 * Holds details and owned purchases in two maps keyed by SKU, filled by queryInventory; adding a
 * second entry for the same SKU replaces the first, and an unknown SKU gives null.
 */
package jp.sybenex.traincrasherq.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Item details and owned purchases, by SKU, as queryInventory found them.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	public void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
