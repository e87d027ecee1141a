/*
 * Static helpers shared by the tests and AppStart: they reach the app's PELRAREL preferences, aim
 * the version check and push report at a server, switch off every network, and run the main looper
 * until a condition holds.
 */
package com.pelrarel.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests and the start runner do as the phone: wait for the app's background work, cut the network, set preferences. */
final class Phone {

	/**
	 * Used as preference keys whose values are full addresses; feedAt replaces those values.
	 */
	static final String VERSION_CHECK = "https://version.example/feed/feed-chk-version4.php";
	static final String PUSH_REPORT = "http://tv.example/feed/feed-chk-noti.php";

	private Phone() {
	}

	static SharedPreferences preferences() {
		// Always the same store, the one the app's own preference keys are read from in these
		// tests.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PELRAREL", Context.MODE_PRIVATE);
	}

	/** Points the version check and the push report at a feed server; a closed port answers nothing. */
	static void feedAt(String base) {
		preferences().edit().putString(VERSION_CHECK, base + "/feed/feed-chk-version4.php")
				.putString(PUSH_REPORT, base + "/feed/feed-chk-noti.php").commit();
	}

	/**
	 * Clears the active network and both the Wi-Fi and mobile entries, so whichever check the app
	 * makes finds no connection.
	 */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/** Runs the main thread until done holds, for up to 10 seconds. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds with 50 ms of sleep each, about 10 seconds plus idle time; the loop
		// stops early once done holds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checks once more after the loop, so success in the last round passes and a timeout fails
		// with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}
}
