/*
 * Runs purchases against LocalBillingService: setup and item details sent to native, detail
 * queries in batches, an unpaid buy that ends as a cancel, a paid buy whose signature check fails
 * but which is then consumed through the inventory listener, and a purchase with another developer
 * payload that is left unconsumed.
 */
package jp.sybenex.traincrasherq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;

import java.util.List;

import jp.sybenex.traincrasherq.util.Base64;
import jp.sybenex.traincrasherq.util.IabResult;
import jp.sybenex.traincrasherq.util.Inventory;
import jp.sybenex.traincrasherq.util.Purchase;

import org.junit.Test;

public class BillingTest extends Host {
	/**
	 * A code 0 result, used to call the activity's billing listeners directly.
	 */
	static final IabResult OK = new IabResult(0, "ok");
	LocalBillingService billing;

	/** Billing set up with payload p1 and one product; a paid stand-in exists in tests only. */
	void setUp(boolean paid) throws Exception {
		billing = !paid ? new LocalBillingService(a) : new LocalBillingService(a) {
			@Override
			protected boolean paid() {
				return true;
			}
		};
		host.register(billing);
		run("product tcj_dia_100 Dia100 ¥120 JPY", "setPayload p1");
	}

	/**
	 * Reads one list, purchase data or signatures, from the purchases the service still holds,
	 * that is, those not yet consumed.
	 */
	List<String> held(String list) throws Exception {
		return billing.getPurchases(3, a.getPackageName(), "inapp", null).getStringArrayList(list);
	}

	/**
	 * Runs tasks posted to the main looper, where consumeAsync and queryInventoryAsync deliver
	 * their listener calls.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setupSendsItemDetailsOnceAndAFailedSetupResetsThePayload() throws Exception {
		// Even after setPayload p1, a buy made before billing setup is reported with code 3 and
		// the empty-payload message.
		run("setPayload p1", "iapBuyItem tcj_dia_100");
		assertEquals(List.of("nativeIapCallback(3, Error purchasing : mPayload is empty., )"), calls);
		calls.clear();
		setUp(false);
		// Setup clears native items and sends details, each record with its fields joined by '|'
		// and ending in '^'; setting a payload again adds no calls.
		assertEquals(List.of("nativeIapItemsClear()", "nativeIapQueryItemDetail(tcj_dia_100|Dia100|¥120|JPY^^^^^^)"), calls);
		run("setPayload p2");
		assertEquals(2, calls.size());
	}

	@Test
	public void itemDetailsGoInBatchesOfTwenty() throws Exception {
		setUp(false);
		calls.clear();
		// 25 SKUs give one batch of 20 records and one of 5; the unknown x SKUs leave empty
		// records.
		run("iapQueryItemDetail tcj_dia_100" + ",x".repeat(24));
		assertEquals(List.of("nativeIapItemsClear()", "nativeIapQueryItemDetail(tcj_dia_100|Dia100|¥120|JPY" + "^".repeat(20) + ")",
				"nativeIapQueryItemDetail(^^^^^)"), calls);
	}

	@Test
	public void unpaidBuyFails() throws Exception {
		setUp(false);
		run("iapBuyItem tcj_dia_100");
		// The buy opens the purchase screen under RC_REQUEST; answered without payment, it comes
		// back as a cancel (-1005), which native gets as code 1.
		assertEquals(TrainCrasher.RC_REQUEST, host.screen.requestCode);
		run("answer");
		assertEquals("nativeIapCallback(1, Error purchasing: IabResult: User canceled. (response: -1005), )", last());
	}

	@Test
	public void paidBuyFailsTheSignatureCheckAndBehindItIsConsumedOnce() throws Exception {
		setUp(true);
		run("iapBuyItem tcj_dia_100", "answer");
		// The paid buy still reports code 1 because the returned signature does not verify.
		assertTrue(last().startsWith("nativeIapCallback(1, Error purchasing: IabResult: Signature verification failed"));
		Purchase p = new Purchase(held("INAPP_PURCHASE_DATA_LIST").get(0), held("INAPP_DATA_SIGNATURE_LIST").get(0));
		Inventory inv = new Inventory();
		inv.addPurchase(p);
		// Passing the held purchase through the inventory listener sends native code 0 with the
		// base64 JSON, the signature and the SKU, and consumes it, which empties the held list.
		a.mGotInventoryListener.onQueryInventoryFinished(OK, inv);
		idle();
		assertEquals("nativeIapCallback(0, {'INAPP_PURCHASE_DATA':'" + Base64.encode(p.getOriginalJson().getBytes())
				+ "', 'INAPP_DATA_SIGNATURE':'" + p.getSignature() + "'}, tcj_dia_100)", last());
		assertTrue(held("INAPP_PURCHASE_DATA_LIST").isEmpty());
		// Consuming the same purchase a second time fails, and native gets code 2.
		a.mPurchaseFinishedListener.onIabPurchaseFinished(OK, p);
		idle();
		assertTrue(last().startsWith("nativeIapCallback(2, Error while consuming: "));
	}

	@Test
	public void aPurchaseWithAnotherPayloadIsLeftAlone() throws Exception {
		setUp(true);
		// The purchase is made straight through the service with payload "other" instead of p1.
		// The listeners reject it with the authenticity message, and it stays held.
		Bundle buy = billing.getBuyIntent(3, a.getPackageName(), "tcj_dia_100", "inapp", "other");
		Intent data = billing.answer(shadowOf((PendingIntent) buy.getParcelable("BUY_INTENT")).getSavedIntent()).getResultData();
		Purchase p = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		Inventory inv = new Inventory();
		inv.addPurchase(p);
		calls.clear();
		a.mGotInventoryListener.onQueryInventoryFinished(OK, inv);
		a.mPurchaseFinishedListener.onIabPurchaseFinished(OK, p);
		idle();
		assertEquals(List.of("nativeIapCallback(1, Error purchasing. Authenticity verification failed., )"), calls);
		assertEquals(1, held("INAPP_PURCHASE_DATA_LIST").size());
	}
}
