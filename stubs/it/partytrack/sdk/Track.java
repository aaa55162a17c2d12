/*
 * Start and payments are only recorded and logged here, not sent to PartyTrack.
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PartyTrack: keeps and logs the start and each payment.
 */
public class Track {
	public static String appKey;
	public static final List<String> payments = new ArrayList<String>();

	public static void start(Context context, int appId, String key) {
		appKey = key;
		Log.d("Track", "start " + appId + " " + key);
	}

	public static void payment(String itemName, float price, String currency, int quantity) {
		payments.add(itemName + " " + price + " " + currency + " " + quantity);
		Log.d("Track", "payment " + payments.get(payments.size() - 1));
	}
}
