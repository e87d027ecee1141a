/*
 * Tests Activity_Webview's version check when it resumes, and the live screen's push report. Each
 * case starts a FeedServer over a temporary folder whose settings.properties holds the versions,
 * update text and link, and the addresses to hand back. The tests check the dialog, the launch or
 * the toast, plus the parameters the server received.
 */
package com.pelrarel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

import feed.FeedServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The version check on resume and the live screen's push report, against the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	/**
	 * Stays null in tests that never start a server, which is why stopFeed checks it.
	 */
	private FeedServer feed;

	/**
	 * The test's settings come first, then fixed address lines that the allowed case checks in the
	 * preferences. The version check and push report are then aimed at the server's root.
	 */
	private Activity_Webview resumeMainScreen(String settings) throws IOException {
		Path folder = Files.createTempDirectory("feed");
		Files.writeString(folder.resolve("settings.properties"), settings
				+ "ROOT_CUSTOM_URL=//root.example\nURL_WEB_LIVE_CHAT=https://chat.example/\n"
				+ "URL_WEB_LIVE_QUALITY=https://q.example/?lang=th&url=http://s.example/a.m3u8&apppage=LIVE\nURL_WEB_START_DEFAULT=//root.example/?mode=web&link=https://start.example/\n");
		feed = new FeedServer(0, folder);
		Phone.feedAt(feed.address(""));
		return Robolectric.buildActivity(Activity_Webview.class).setup().get();
	}

	@After
	public void stopFeed() {
		if (feed != null) {
			feed.stop();
		}
	}

	@Test
	public void olderVersionAllowedShowsTheUpdateTextAndKeepsTheAddresses() throws Exception {
		resumeMainScreen("current_version=1.0.1\nlowest_version=0.9\nupdate_text=Please update\nupdate_link=https://get.example/app\n");
		Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please update", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("1.0", feed.received.get("/feed/feed-chk-version4.php").get("version"));
		assertEquals("//root.example", Phone.preferences().getString("ROOT_CUSTOM_URL", null));
		assertEquals("https://chat.example/", Phone.preferences().getString("URL_WEB_LIVE_CHAT", null));
		assertEquals("//root.example/?mode=web&link=https://start.example/", Phone.preferences().getString("URL_WEB_START_DEFAULT", null));
	}

	@Test
	public void notAllowedWithMessageOpensTheLinkOnOk() throws Exception {
		// Version 1.0 is below lowest 1.5, so the app may not go on. The dialog shows update_text,
		// and OK opens update_link; idling runs the click's posted work.
		Activity_Webview main = resumeMainScreen("current_version=2.0\nlowest_version=1.5\nupdate_text=Too old\nupdate_link=https://get.example/app\n");
		Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Too old", shadowOf(dialog).getMessage().toString());
		shadowOf(main).clearNextStartedActivities();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://get.example/app", open.getDataString());
	}

	@Test
	public void notAllowedWithoutMessageOpensTheLinkAtOnce() throws Exception {
		// With update_text empty, no dialog is shown and update_link opens at once.
		Activity_Webview main = resumeMainScreen("current_version=2.0\nlowest_version=1.5\nupdate_text=\nupdate_link=https://get.example/app\n");
		Phone.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("https://get.example/app", shadowOf(main).getNextStartedActivity().getDataString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noAnswerShowsCantConnect() throws Exception {
		Phone.feedAt("http://127.0.0.1:1");
		Robolectric.buildActivity(Activity_Webview.class).setup();
		Phone.waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.CantConnect), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void liveScreenReportsTheRegistrationId() throws Exception {
		feed = new FeedServer(0, Files.createTempDirectory("feed"));
		Phone.feedAt(feed.address(""));
		LiveActivity_Webview live = Robolectric.buildActivity(LiveActivity_Webview.class).setup().get();
		Phone.waitUntil(() -> feed.pushIds.size() == 1);
		String id = com.google.android.gcm.GCMRegistrar.getRegistrationId(live);
		assertEquals(id, feed.pushIds.values().iterator().next());
		assertEquals("gcm", feed.received.get("/feed/feed-chk-noti.php").get("send_type"));
	}
}
