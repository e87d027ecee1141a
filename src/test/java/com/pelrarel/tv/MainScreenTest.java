/*
 * Drives Activity_Webview under Robolectric. Its web view is read through ShadowPostWebView, which
 * records the last posted URL and form data besides the last loaded URL. ANDROID_ID is set to
 * "id-1" so the udid in each posted form is known. The feed addresses point at a closed port, so
 * the version check gets no answer. tap() opens a fresh screen and passes one link to its
 * WebViewClient.
 */
package com.pelrarel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The main screen's start page, its links, its errors and back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Activity_Webview main;
	private WebView web;

	@Before
	public void noFeedServer() {
		Phone.feedAt("http://127.0.0.1:1");
		// The screen posts this id as the udid field of its start form.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "id-1");
	}

	/**
	 * Shadow.extract returns the web view's ShadowPostWebView, so tests can read what the screen
	 * posted.
	 */
	private ShadowPostWebView open(Intent intent) {
		main = Robolectric.buildActivity(Activity_Webview.class, intent).setup().get();
		web = main.findViewById(R.id.webview);
		return Shadow.extract(web);
	}

	/**
	 * Every call builds a new screen with first=yes, so each tap in a test acts on a fresh
	 * activity. It returns the started activity, or null when the link started none.
	 */
	private Intent tap(String url) {
		ShadowPostWebView shadow = open(new Intent().putExtra("first", "yes"));
		shadowOf(main).clearNextStartedActivities();
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, url));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void startPageIsPostedWithItsFormAndTheLoadingPanelHidesWhenItFinishes() {
		ShadowPostWebView shadow = open(new Intent().putExtra("first", "yes"));
		assertEquals("http://feed.example/feed/web-title.php?apppage=TITLE&ga=Feed%20Ad", shadow.getLastPostedUrl());
		assertEquals("old=no&firsttime=yes&udid=id-1", shadow.getLastPostData());
		View loading = main.findViewById(R.id.timeline_loading_s);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastPostedUrl());
		assertEquals(View.GONE, loading.getVisibility());
		assertTrue(shadowOf(main).getNextStartedService().getComponent().getClassName().endsWith("AppRegistrationServices"));
	}

	@Test
	public void startAddressComesFromTheSettingOrTheLiveScreen() {
		Phone.preferences().edit().putString("URL_WEB_START_DEFAULT", "//app.example/?mode=web&link=https://start.example/home").commit();
		ShadowPostWebView shadow = open(new Intent());
		assertEquals("https://start.example/home", shadow.getLastPostedUrl());
		assertEquals("udid=id-1", shadow.getLastPostData());
		shadow = open(new Intent().putExtra("linkFromLiveActivity", "http://app.example/?mode=web&link=https://live.example/news"));
		assertEquals("https://live.example/news", shadow.getLastPostedUrl());
	}

	@Test
	public void offlineShowsCantConnectAndPostsNothing() {
		Phone.offline();
		ShadowPostWebView shadow = open(new Intent().putExtra("first", "yes"));
		assertNull(shadow.getLastPostedUrl());
		assertEquals(main.getString(R.string.CantConnect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modeWebLinkLoadsItsInnerLinkAndNamesTheScreenToAnalytics() {
		assertNull(tap("http://app.example/?mode=web&link=https://news.example/today&ga=Today%20News"));
		ShadowPostWebView shadow = Shadow.extract(web);
		assertEquals("https://news.example/today&ga=Today%20News", shadow.getLastPostedUrl());
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(ShadowLog.getLogsForTag("GAv4").size() - 1).msg.endsWith(": Today News"));
	}

	@Test
	public void modeLiveOpensTheLiveScreen() {
		assertEquals(LiveActivity_Webview.class.getName(), tap("http://app.example/?mode=live&ga=Live").getComponent().getClassName());
	}

	@Test
	public void videoLinkOpensThePlayer() {
		Intent player = tap("http://app.example/?video=http://s.example/clip.mp4&backurl=http://app.example/");
		assertEquals(PlayVideoView.class.getName(), player.getComponent().getClassName());
		assertEquals("http://s.example/clip.mp4", player.getStringExtra("playLink"));
	}

	@Test
	public void playStoreLinkLaunchesTheAppWhenInstalledWithALauncherElseOpensTheUrl() {
		String link = "http://app.example/?play.google&app=com.example.game&url=https://store.example/game";
		assertEquals("https://store.example/game", tap(link).getDataString());

		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		shadowOf(main.getPackageManager()).installPackage(game);
		assertEquals("https://store.example/game", tap(link).getDataString());
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.game";
		launcher.activityInfo.name = "com.example.game.Main";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);
		assertEquals("com.example.game", tap(link).getComponent().getPackageName());
	}

	@Test
	public void webLinkOpensOutsideAndOtherLinksLoadInTheView() {
		Intent outside = tap("http://app.example/?web=https://outside.example/page");
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://outside.example/page", outside.getDataString());

		assertNull(tap("https://other.example/page"));
		assertEquals("https://other.example/page", ((ShadowPostWebView) Shadow.extract(web)).getLastLoadedUrl());
	}

	@Test
	public void webErrorShowsItsPanelAndRefreshReopensTheScreen() {
		ShadowPostWebView shadow = open(new Intent().putExtra("first", "no"));
		shadow.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "http://feed.example/");
		View panel = main.findViewById(R.id.badload);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.err2, shadowOf(panel.getBackground()).getCreatedFromResId());
		assertEquals("Host Lookup Error", ((TextView) main.findViewById(R.id.errText)).getText().toString());

		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.refresh).performClick();
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Webview.class.getName(), again.getComponent().getClassName());
		assertEquals("yes", again.getStringExtra("first"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void pageNotDoneInSixtySecondsShowsTheTimeoutError() throws Exception {
		ShadowPostWebView shadow = open(new Intent().putExtra("first", "yes"));
		shadow.getWebViewClient().onPageStarted(web, shadow.getLastPostedUrl(), null);
		View panel = main.findViewById(R.id.badload);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
		Thread.sleep(200);
		assertEquals(View.GONE, panel.getVisibility());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		Phone.waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("Connection Timeout", ((TextView) main.findViewById(R.id.errText)).getText().toString());
	}

	@Test
	public void backClosesTheScreen() {
		open(new Intent().putExtra("first", "yes"));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
