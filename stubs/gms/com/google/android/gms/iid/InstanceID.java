/*
 * Stand-in for Google Play services' InstanceID, which no registry serves.
 * getToken gives this install a token for the sender and scope, made once and kept in the app's
 * own preferences, so that the same sender and scope get the same token until the data is cleared.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private final SharedPreferences tokens;

	private InstanceID(Context context) {
		tokens = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
		String key = authorizedEntity + "|" + scope;
		String token = tokens.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			tokens.edit().putString(key, token).commit();
		}
		return token;
	}
}
