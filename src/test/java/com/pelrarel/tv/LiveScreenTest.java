/*
 * Drives LiveActivity_Webview under Robolectric. The top web view (webview5) loads the quality
 * address, the bottom one (webview6) loads the chat address, and the video view plays the url
 * parameter of the quality address. Links reach the screen through the top view's WebViewClient in
 * tap(), which returns whatever activity the screen started in response. The version check and
 * push report point at a closed port, so those requests never get an answer.
 */
package com.pelrarel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The live screen's pages and stream, its links and its orientation. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {

	private static final String QUALITY = "https://q.example/?lang=th&quality=low&url=http://s.example/live.m3u8&apppage=LIVE";
	private ActivityController<LiveActivity_Webview> controller;
	private LiveActivity_Webview live;
	private WebView top;
	private WebView bottom;

	/**
	 * Only preferences are set here. The screen is built later in open(), so a test can change
	 * settings or go offline first.
	 */
	@Before
	public void openTheLiveScreen() {
		Phone.feedAt("http://127.0.0.1:1");
		Phone.preferences().edit().putString("URL_WEB_LIVE_QUALITY", QUALITY).putString("URL_WEB_LIVE_CHAT", "https://chat.example/").commit();
	}

	/**
	 * setup() runs the activity through create, start and resume before the views are looked up.
	 */
	private void open() {
		controller = Robolectric.buildActivity(LiveActivity_Webview.class).setup();
		live = controller.get();
		top = live.findViewById(R.id.webview5);
		bottom = live.findViewById(R.id.webview6);
	}

	/**
	 * Clears earlier launches so that only this link's launch is returned, or null when the link
	 * starts nothing. The assertion requires the client to take over every link.
	 */
	private Intent tap(String url) {
		shadowOf(live).clearNextStartedActivities();
		assertTrue(shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, url));
		return shadowOf(live).getNextStartedActivity();
	}

	/**
	 * Null when the video view was never given a URI.
	 */
	private String stream() {
		return shadowOf((VideoView) live.findViewById(R.id.videoView)).getVideoURIString();
	}

	@Test
	public void loadsBothPagesAndPlaysTheStreamNamedInTheQualityAddress() {
		open();
		assertEquals(QUALITY, shadowOf(top).getLastLoadedUrl());
		assertEquals("https://chat.example/", shadowOf(bottom).getLastLoadedUrl());
		assertEquals("http://s.example/live.m3u8", stream());
		View spinner = live.findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		shadowOf((VideoView) live.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, spinner.getVisibility());
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.endsWith(": Live"));
	}

	@Test
	public void offlineShowsCantConnectAndLoadsNothing() {
		Phone.offline();
		open();
		assertNull(shadowOf(top).getLastLoadedUrl());
		assertNull(shadowOf(bottom).getLastLoadedUrl());
		assertNull(stream());
		assertEquals(live.getString(R.string.CantConnect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modeWebOpensTheMainScreenWithTheLink() {
		open();
		String link = "http://app.example/?mode=web&link=https://news.example/";
		Intent main = tap(link);
		assertEquals(Activity_Webview.class.getName(), main.getComponent().getClassName());
		assertEquals(link, main.getStringExtra("linkFromLiveActivity"));
		String store = "http://app.example/?play.google&app=com.example.none&url=https://store.example/g";
		assertEquals("https://store.example/g", tap(store).getDataString());
		PackageInfo noLauncher = new PackageInfo();
		noLauncher.packageName = "com.example.none";
		shadowOf(live.getPackageManager()).installPackage(noLauncher);
		assertEquals("https://store.example/g", tap(store).getDataString());
	}

	@Test
	public void dialogWebOpensTheDialogWhoseCloseReloadsTheChat() {
		open();
		shadowOf(bottom).getWebViewClient().shouldOverrideUrlLoading(bottom, "https://elsewhere.example/");
		assertNull(tap("http://app.example/?dialogweb=https://poll.example/vote"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("https://poll.example/vote", shadowOf((WebView) dialog.findViewById(R.id.webdialog)).getLastLoadedUrl());
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("https://chat.example/", shadowOf(bottom).getLastLoadedUrl());
	}

	@Test
	public void webLinkOpensOutsideAndClosesTheScreen() {
		open();
		assertEquals("https://outside.example/", tap("http://app.example/?web=https://outside.example/").getDataString());
		assertTrue(live.isFinishing());
	}

	@Test
	public void qualityLinksAndStartedQualityPagesSwitchTheStreamOtherLinksLoadInPlace() {
		open();
		tap("http://app.example/?quality=high&url=http://s.example/hd.m3u8");
		assertEquals("http://s.example/hd.m3u8", stream());
		WebViewClient client = shadowOf(top).getWebViewClient();
		client.onPageStarted(top, "https://q.example/?quality=sd&url=http://s.example/sd.m3u8&apppage=LIVE", null);
		assertEquals("http://s.example/sd.m3u8", stream());
		tap("https://other.example/page");
		assertEquals("https://other.example/page", shadowOf(top).getLastLoadedUrl());
	}

	@Test
	public void rootAddressNeedsItsHostSchemePortAndPath() {
		Phone.preferences().edit().putString("ROOT_CUSTOM_URL", "https://app.example:8443/tv").commit();
		open();
		for (String outside : new String[] { "https://app.example:8443/radio/?web=https://o.example/", "http://app.example:8443/tv/?web=https://o.example/",
				"https://app.example:9443/tv/?web=https://o.example/", "https://other.example:8443/tv/?web=https://o.example/" }) {
			assertNull(outside, tap(outside));
			assertEquals(outside, shadowOf(top).getLastLoadedUrl());
		}
		assertEquals("https://o.example/", tap("https://APP.example:8443/tv/?web=https://o.example/").getDataString());
	}

	@Test
	public void landscapeGivesTheVideoTheScreenAndPortraitRestoresTheLayout() {
		open();
		View lila1 = live.findViewById(R.id.lila1), web1 = live.findViewById(R.id.frameWeb1);
		View video = live.findViewById(R.id.frameVideo), web2 = live.findViewById(R.id.frameWeb2);
		ViewGroup.LayoutParams portraitVideo = video.getLayoutParams(), portraitLila = lila1.getLayoutParams();
		Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		assertSame(live, controller.get());
		assertEquals(View.GONE, web1.getVisibility());
		assertEquals(View.GONE, web2.getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lila1.getLayoutParams().height);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		assertEquals(View.VISIBLE, web1.getVisibility());
		assertEquals(View.VISIBLE, web2.getVisibility());
		assertSame(portraitVideo, video.getLayoutParams());
		assertSame(portraitLila, lila1.getLayoutParams());
	}
}
