/*
 * Drives the analytics bridge calls with text commands through run, or by calling them directly,
 * and then checks the static fields exposed by each SDK class: user info, event strings, cohorts,
 * push settings, deep links, purchase tracking, the invite screen and the calls made at launch and
 * on pause and resume.
 */
package jp.sybenex.traincrasherq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.nanoo.IgawNanoo;

import it.partytrack.sdk.Track;

import java.util.List;

import org.junit.Test;

public class AnalyticsTest extends Host {
	@Test
	public void userInfoSetsTheEncodedIdAndOnlyValidAgeAndGender() throws Exception {
		// After the second command the id is x, but age 20 and gender 2 remain from the first, so
		// age 0 and gender 3 are refused. The space in "a b" comes back as "a+b", as in form URL
		// encoding.
		run("adbrixUserInfo \"a b\" 20 2", "adbrixUserInfo x 0 3");
		assertEquals("x", IgawCommon.userId);
		assertEquals(20, IgawCommon.age);
		assertEquals(2, IgawCommon.gender);
		run("adbrixUserInfo \"a b\" 21 1");
		assertEquals("a+b", IgawCommon.userId);
		assertEquals(1, IgawCommon.gender);
		// The same user-info call also sets the LiveOps sender id and notification icon.
		assertEquals(TrainCrasher.GCM_SENDER_ID, IgawLiveOps.senderId);
		assertEquals("tc_notification", IgawLiveOps.iconName);
	}

	@Test
	public void adbrixEventsAndCohorts() throws Exception {
		// Cleared, and the counter read, first, because the static state can still hold values
		// from earlier tests.
		IgawAdbrix.events.clear();
		int opened = IgawNanoo.fanPageOpened;
		run("adbrixFirstTimeExperience tutorial", "adbrixFirstTimeExperience tutorial done", "adbrixRetention day2",
				"adbrixRetention day2 x", "adbrixBuy dia", "adbrixBuy dia 100", "adbrixSetCustomCohort 2 vip",
				"adbrixSetCustomCohort 4 none", "adbrixOpenNanoo");
		// "setCustomCohort 4 none" leaves no event while cohort 2 is recorded as COHORT_2, and
		// adbrixOpenNanoo only raises the fan-page counter.
		assertEquals(List.of("firstTimeExperience tutorial", "firstTimeExperience tutorial done", "retention day2",
				"retention day2 x", "buy dia", "buy dia 100", "setCustomCohort COHORT_2 vip"), IgawAdbrix.events);
		assertEquals(opened + 1, IgawNanoo.fanPageOpened);
	}

	@Test
	public void liveOpsPushesServiceAndPopupDeeplink() throws Exception {
		IgawLiveOps.pushes.clear();
		run("liveOpsSetNormalClientPushEvent 60 Hi 7 true", "liveOpsSetBigTextClientPushEvent 5 T S F Sum 8 false",
				"liveOpsEnableService false", "liveOpsShowPopup space_1", "deeplink promo_7");
		// Each push is recorded with its arguments in order. After liveOpsShowPopup the popup
		// listener is null, and the deep link reaches native as nativeOnDeeplinkClicked.
		assertEquals(List.of(List.of("normal", 60, "Hi", 7, true), List.of("bigText", 5, "T", "S", "F", "Sum", 8, false)),
				IgawLiveOps.pushes);
		assertFalse(IgawLiveOps.enabled);
		assertEquals(List.of("nativeOnDeeplinkClicked(promo_7)"), calls);
		assertNull(IgawLiveOps.popupListener);
	}

	@Test
	public void appsflyerSettersAndTrackEventWithPayment() throws Exception {
		run("appsflyerSetAppUserId u1", "appsflyerSetCurrencyCode JPY", "appsflyerSetUseHTTPFalback true",
				"appsflyerSetDeviceTrackingDisabled true", "appsflyerSendTrackingWithEvent level 3");
		assertEquals("u1 JPY true true", AppsFlyerLib.userId + " " + AppsFlyerLib.currencyCode + " "
				+ AppsFlyerLib.useHTTPFallback + " " + AppsFlyerLib.deviceTrackingDisabled);
		assertEquals("level 3", AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1));
		// "¥1,200" is turned into 1200.0 for both the event and the payment, and content type
		// InApp is added. The event's currency reads (nil) while the payment carries JPY.
		a.appsflyerTrackEvent("af_purchase", "{\"values\":{\"af_revenue\":\"¥1,200\",\"af_content_id\":\"dia\"}}");
		String event = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
		for (String value : new String[] { "af_purchase ", "af_revenue=1200.0", "af_content_type=InApp", "af_content_id=dia",
				"af_currency=(nil)" }) {
			assertTrue(event, event.contains(value));
		}
		assertEquals("dia 1200.0 JPY 1", Track.payments.get(Track.payments.size() - 1));
		int events = AppsFlyerLib.events.size();
		// JSON without a "values" object adds no event.
		a.appsflyerTrackEvent("af_purchase", "{\"af_revenue\":\"1\"}");
		assertEquals(events, AppsFlyerLib.events.size());
	}

	@Test
	public void facebookInviteStartsTheInviteScreen() throws Exception {
		a.facebookInvite("me", "https://example.com/app", "https://example.com/p.png");
		// The invite opens an activity that carries the app link and preview image as extras.
		Intent invite = shadowOf(a).getNextStartedActivity();
		assertEquals("https://example.com/app", invite.getStringExtra("applink_url"));
		assertEquals("https://example.com/p.png", invite.getStringExtra("preview_image_url"));
	}

	@Test
	public void launchStartsTrackingAndResumeOpensASession() throws Exception {
		// Launch has already sent tracking with the dev key and started the sessions. Pause ends
		// the session, and resume opens it again and raises the LiveOps resume count by one.
		assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.key);
		assertTrue(AppsFlyerLib.events.contains("sendTracking key=YOUR_APPSFLYER_DEV_KEY"));
		assertTrue(IgawCommon.started);
		assertEquals("YOUR_PARTYTRACK_APP_KEY", Track.appKey);
		int resumed = IgawLiveOps.resumed;
		run("pause");
		assertFalse(IgawCommon.inSession);
		run("resume");
		assertTrue(IgawCommon.inSession);
		assertEquals(resumed + 1, IgawLiveOps.resumed);
	}
}
