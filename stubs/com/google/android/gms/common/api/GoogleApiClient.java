/*
 * Connects at once on the calling thread, calling onConnected or onConnectionFailed before connect
 * returns, where Google Play services connects asynchronously; with no Google account, the
 * failure's resolution is the account chooser.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' client, not the sign-in service: it connects with the
 * first Google account on the device, or fails with an account chooser as the resolution. It
 * keeps the player's unlocked achievements, steps and best scores.
 */
public class GoogleApiClient {
	static final String TAG = "GoogleApiClient";

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		final GoogleApiClient mClient;

		public Builder(Context context) {
			mClient = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mClient.mCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mClient.mFailedListener = listener;
			return this;
		}

		public Builder addApi(String api) {
			mClient.apis.add(api);
			return this;
		}

		public Builder addScope(String scope) {
			mClient.apis.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return mClient;
		}
	}

	final Context mContext;
	ConnectionCallbacks mCallbacks;
	OnConnectionFailedListener mFailedListener;
	Account mAccount;
	final List<String> apis = new ArrayList<String>();
	public final Set<String> unlocked = new HashSet<String>();
	public final Map<String, Integer> steps = new HashMap<String, Integer>();
	public final Map<String, Long> scores = new HashMap<String, Long>();

	GoogleApiClient(Context context) {
		mContext = context;
	}

	public void connect() {
		Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
		if (accounts.length == 0) {
			Log.d(TAG, "connect: no Google account");
			mFailedListener.onConnectionFailed(new ConnectionResult(AccountManager.newChooseAccountIntent(
					null, null, new String[] { "com.google" }, null, null, null, null)));
			return;
		}
		mAccount = accounts[0];
		Log.d(TAG, "connected as " + mAccount.name + " with " + apis);
		mCallbacks.onConnected(null);
	}

	public void disconnect() {
		Log.d(TAG, "disconnect");
		mAccount = null;
	}

	public boolean isConnected() {
		return mAccount != null;
	}

	/**
	 * The connected account; a call on a client that is not connected throws.
	 */
	public Account account() {
		if (mAccount == null) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		return mAccount;
	}
}
