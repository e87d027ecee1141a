/*
 * Stand-in for Google Play services' Analytics Tracker, which no registry serves.
 * send logs the hit with the screen name the tracker was set to, under the tag "GAv4".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.i("GAv4", trackingId + " " + params.get("&t") + ": " + screenName);
	}
}
