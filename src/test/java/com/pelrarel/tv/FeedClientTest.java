/*
 * Tests WebServiceJSONFeedData against a FeedServer that serves the answers kept in
 * stubs/server/feed. Before each test, every feed address key in the PELRAREL preferences is
 * pointed at that server, and a fresh client is built on the Robolectric application. Each test
 * then calls one or more call or parse methods and checks the client's getters, the preferences,
 * or what the server received. The server is stopped after each test, so the next test starts its
 * own.
 */
package com.pelrarel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import feed.FeedServer;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WebServiceJSONFeedData's calls against the feed stand-in, read through its getters. */
@RunWith(RobolectricTestRunner.class)
public class FeedClientTest {

	private FeedServer feed;
	private WebServiceJSONFeedData client;

	@Before
	public void pointTheFeedsAtTheStandIn() throws Exception {
		// The folder path is relative, so it resolves against the working directory the tests run
		// in, normally the project root.
		feed = new FeedServer(0, Paths.get("stubs/server/feed"));
		// commit() writes synchronously, so every address is in place before the client below is
		// built. The category address ends in "?pid=" so that the id given to callFeedCategory can
		// follow it.
		Phone.preferences().edit()
				.putString("URL_AD_PROMOTE", feed.address("/feed/feed-ad.php"))
				.putString("URL_FEED_ICON", feed.address("/feed/feed-icon.php"))
				.putString("URL_FEED_CATEGORY", feed.address("/feed/feed-category.php?pid="))
				.putString("URL_FEED_NEWS", feed.address("/feed/feed-news.php"))
				.putString("URL_FEED_PROMOTION", feed.address("/feed/feed-promotion.php"))
				.putString("URL_FEED_TELNO", feed.address("/feed/feed-telno.php"))
				.putString("URL_DAY_SCHEDULE", feed.address("/feed/feed-schedule.php"))
				.putString("URL_FEED_STREAMING", feed.address("/feed/feed-streaming.php"))
				.putString("URL_FEED_SWITCH", feed.address("/feed/feed-switch.php"))
				.putString("REQUEST_SEND_SMS", feed.address("/message/feed-app.php"))
				.putString("URL_FEED_CHECK_VERSION", feed.address("/feed/feed-chk-version4.php"))
				.commit();
		// Built only after the preferences are written, so the client sees the server's addresses
		// and not any earlier values.
		client = new WebServiceJSONFeedData(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopFeed() {
		feed.stop();
	}

	/**
	 * Each call is followed by the getter it fills, so a parse that lands in the wrong list fails
	 * at that step. The last check reads the version parameter the server received, which shows
	 * that callFeedVersion posts its first argument.
	 */
	@Test
	public void eachCallIsParsedIntoItsGetters() {
		client.callAdPromote();
		assertEquals(Arrays.asList("https://feed.example/ad/1", "https://feed.example/ad/2"), client.getArrlURLclick());
		client.callFeedIcon();
		assertEquals(Arrays.asList("News"), client.getArrIconNameEN());
		client.callFeedCategory("7");
		assertEquals(Arrays.asList("7"), client.getArrCatPid());
		client.callFeedNews();
		assertEquals(Arrays.asList("Morning news"), client.getArrNewsTitle());
		client.callFeedPromotion("021234567");
		assertEquals(Arrays.asList("com.example.game"), client.getArrEventPackage_id());
		client.callFeedTelNo("udid-1", "021234567");
		assertEquals("021234567", client.getResultTelno());
		client.callFeedStreaming();
		assertEquals("http://stream.example:1935/live/channel.stream/playlist.m3u8", client.getUrl_straming());
		client.callFeedSwitch();
		assertEquals("https://feed.example/tbl", client.getUrl_tbl());
		client.callFeedVersion("0.1", "udid-1");
		// The version answer is kept as the string "false", not as a boolean.
		assertEquals("false", client.getVersion_allow());
		assertEquals("0.1", feed.received.get("/feed/feed-chk-version4.php").get("version"));
	}

	@Test
	public void versionAnswersKeepTheTelephoneAddressApartFromThePromotionOne() throws Exception {
		JSONObject answer = new JSONObject().put("allow_continue", "true").put("message", "").put("url", "");
		for (String key : new String[] { "fun_prize_header_text", "URL_AD_PROMOTE", "URL_DAY_SCHEDULE", "URL_FEED_ICON", "URL_FEED_CATEGORY",
				"URL_FEED_NEWS", "URL_FEED_STREAMING", "REQUEST_SEND_SMS", "URL_FEED_SWITCH", "URL_WEB_SCHEDULE", "URL_WEB_TITLE", "URL_WEB_INFO",
				"ROOT_CUSTOM_URL", "URL_WEB_LIVE_CHAT", "URL_WEB_LIVE_QUALITY", "URL_WEB_ICON" }) {
			answer.put(key, "https://feed.example/" + key);
		}
		// The two keys under test get distinct values, so a parse that stored the promotion
		// address under URL_FEED_TELNO would fail the checks below.
		answer.put("URL_FEED_PROMOTION", "https://feed.example/promotion").put("URL_FEED_TELNO", "https://feed.example/telno");
		client.parseVersion2(answer.toString());
		assertEquals("https://feed.example/telno", Phone.preferences().getString("URL_FEED_TELNO", null));
		// parseVersion3 runs on the same answer to show that it keeps both addresses apart as
		// well.
		client.parseVersion3(answer.toString());
		assertEquals("https://feed.example/telno", Phone.preferences().getString("URL_FEED_TELNO", null));
		assertEquals("https://feed.example/promotion", Phone.preferences().getString("URL_FEED_PROMOTION", null));
	}

	/**
	 * Each day's programmes end in "#," and the seven days are joined by "#/,". With two days, for
	 * example, the result would be day + "#/," + day. The dates are joined the same way.
	 */
	@Test
	public void weekScheduleJoinsEachDayInOrder() {
		client.callSchedule();
		String day = "06:00 - 07:00     Morning news#,20:00 - 22:00     Movie#,";
		assertEquals(String.join("#/,", day, day, day, day, day, day, day), client.getScheduleAll());
		assertTrue(client.getScheduleDate().startsWith("14 ธันวาคม พ.ศ.2569#/,15 ธันวาคม พ.ศ.2569#/,"));
	}

	/**
	 * An empty message posts nothing. A message that already carries "#MONO29" is posted
	 * unchanged. Otherwise " #mono29" is appended, so "Hello" becomes "Hello #mono29".
	 */
	@Test
	public void sendMessageTagsTheMessageOnceAndDropsAnEmptyOne() {
		client.sendMessageJson("", "", "", "", "", "1", "0", "udid-1");
		assertFalse(feed.received.containsKey("/message/feed-app.php"));
		client.sendMessageJson("Hello #MONO29", "", "", "", "", "1", "0", "udid-1");
		assertEquals("Hello #MONO29", feed.received.get("/message/feed-app.php").get("message"));
		client.sendMessageJson("Hello", "fb", "", "", "", "1", "0", "udid-1");
		// received keeps only the latest post to each path, so this map holds the third send, not
		// the second.
		Map<String, String> posted = feed.received.get("/message/feed-app.php");
		assertEquals("Hello #mono29", posted.get("message"));
		assertEquals("fb", posted.get("fb_token"));
		// Both values come from the stub's answer to the message path.
		assertEquals("true", client.getSendSuccess());
		assertEquals("https://feed.example/message/pic/1.jpg", client.getPic_url());
	}

	@Test
	public void missingFeedLeavesTheGettersEmpty() {
		Phone.preferences().edit().putString("URL_FEED_NEWS", feed.address("/feed/none.php")).commit();
		client.callFeedNews();
		assertTrue(client.getArrNewsTitle().isEmpty());
	}
}
