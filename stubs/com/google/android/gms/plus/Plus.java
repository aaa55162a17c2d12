/*
 * Person IDs are UUIDs of the account name, not Google+'s numeric IDs.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

/**
 * Stand-in for Google+: the current person's ID is derived from the connected account.
 */
public class Plus {
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final String SCOPE_PLUS_PROFILE = "https://www.googleapis.com/auth/plus.me";

	public static class Person {
		final String mId;

		Person(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}

	public static class PeopleApi {
		public static Person getCurrentPerson(GoogleApiClient client) {
			return new Person(UUID.nameUUIDFromBytes(client.account().name.getBytes()).toString());
		}
	}
}
