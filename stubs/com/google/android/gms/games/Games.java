/*
 * Unlike Play Games, increment has no upper limit and never unlocks the achievement, and nothing
 * reaches Play Games' servers.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games: achievements and scores are kept on the client and logged;
 * the two screens are intents for the activity to start.
 */
public class Games {
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	static final String TAG = "Games";

	public static void signOut(GoogleApiClient client) {
		Log.d(TAG, "signOut " + client.account().name);
	}

	public static class Achievements {
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			client.account();
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			client.account();
			client.unlocked.add(id);
			Log.d(TAG, "unlock " + id);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			client.account();
			Integer old = client.steps.get(id);
			client.steps.put(id, (old == null ? 0 : old) + numSteps);
			Log.d(TAG, "increment " + id + " by " + numSteps + " to " + client.steps.get(id));
		}
	}

	public static class Leaderboards {
		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			client.account();
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
					.putExtra("leaderboardId", leaderboardId);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.account();
			Long best = client.scores.get(leaderboardId);
			if (best == null || score > best) {
				client.scores.put(leaderboardId, score);
			}
			Log.d(TAG, "submitScore " + leaderboardId + " " + score + ", best " + client.scores.get(leaderboardId));
		}
	}
}
