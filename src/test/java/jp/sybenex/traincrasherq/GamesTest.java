/*
 * Checks Play Games sign-in and what depends on it: signing in with and without a chosen account,
 * the one-time automatic resolution of a failed connection, reconnecting through the lifecycle,
 * achievements and leaderboards. The client field is read by reflection to inspect unlocked
 * achievements, steps and scores.
 */
package jp.sybenex.traincrasherq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class GamesTest extends Host {
	GoogleApiClient client() {
		return ReflectionHelpers.getField(a, "mGoogleApiClient");
	}

	@Test
	public void signInWithAnAccountAndSignOut() throws Exception {
		run("account player@example.com", "signIn");
		// Success gives native 1 and a 36-character id of hex digits and dashes.
		assertTrue(last().matches("nativeOnSignInCallback\\(1, [0-9a-f-]{36}\\)"));
		assertTrue(a.isSignedIn());
		run("signOut");
		assertFalse(a.isSignedIn());
	}

	@Test
	public void signInWithoutAnAccountOpensTheChooser() throws Exception {
		run("signIn");
		// Without an account, the chooser opens under 9001. A cancel gives -1 with an empty id and
		// shows the sign_in_failed dialog, and a retry answered ok succeeds.
		assertEquals(9001, host.screen.requestCode);
		run("answer canceled");
		assertEquals("nativeOnSignInCallback(-1, )", last());
		assertEquals(a.getString(R.string.sign_in_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		run("signIn", "account player@example.com", "answer ok");
		assertTrue(last().startsWith("nativeOnSignInCallback(1, "));
	}

	@Test
	public void theAutomaticResolutionRunsOnce() throws Exception {
		a.onConnectionFailed(new ConnectionResult(new Intent("choose")));
		host.report();
		run("answer canceled");
		// After the first resolution is canceled, a second failure opens no screen.
		a.onConnectionFailed(new ConnectionResult(new Intent("choose")));
		host.report();
		assertNull(host.screen);
	}

	@Test
	public void reconnectsAfterResumeAndSuspensionAndStopDisconnects() throws Exception {
		run("account player@example.com", "signIn", "pause", "resume");
		assertEquals(2, calls.size());
		run("stop");
		assertFalse(a.isSignedIn());
		// Stop signs out, and onConnectionSuspended signs back in.
		a.onConnectionSuspended(1);
		assertTrue(a.isSignedIn());
	}

	@Test
	public void achievements() throws Exception {
		assertFalse(a.showAchievements());
		run("account player@example.com", "signIn");
		assertTrue(a.showAchievements());
		run("unlockAchievement achievement_first_crash", "postAchievement achievement_first_crash 3",
				"unlockAchievement unknown", "postAchievement unknown 2");
		assertEquals(9003, host.screen.requestCode);
		// Known names are stored under their "_id" form, and the unlock set also holds the plain
		// name; unknown names pass through. Steps are recorded only for the known achievement, and
		// the list screen opens under 9003.
		assertEquals(Set.of("achievement_first_crash_id", "achievement_first_crash", "unknown"), client().unlocked);
		assertEquals(Map.of("achievement_first_crash_id", 3), client().steps);
	}

	@Test
	public void leaderboards() throws Exception {
		// Before sign-in, scores are not posted and showScores gives false. Afterwards, 10
		// survives the later 5, and the leaderboard opens under 9004.
		run("postScore board 7");
		assertFalse(a.showScores("board"));
		run("account player@example.com", "signIn", "postScore board 10", "postScore board 5");
		assertTrue(a.showScores("board"));
		host.report();
		assertEquals(9004, host.screen.requestCode);
		assertEquals(Map.of("board", 10L), client().scores);
	}
}
