/*
 * Fetches JSON feeds over HTTP POST, parses them, and keeps the results in fields that callers
 * read through getters after each call. Each callX method builds form parameters and picks its
 * endpoint from the shared preferences opened in the constructor, falling back to a built-in URL.
 * It sends the request through doPostRequestFeed and hands the body to the matching parse method.
 * The version parsers also write server-supplied endpoint URLs into those preferences, so a
 * version check run first redirects later feed calls. Calls block on network I/O and share
 * unsynchronized fields, so results are meaningful only after the matching call has returned.
 */
package com.pelrarel.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceJSONFeedData {
	/**
	 * Charset used both to form-encode request parameters and to turn the encoded entity back into
	 * a string.
	 */
	private final String REQUEST_CHARSET = "UTF-8";
	/**
	 * Built-in fallback endpoints, used as getString defaults when the preferences hold no stored
	 * URL under the looked-up key.
	 */
	private final  String URL_FEED_CHECK_VERSION_V4 = "https://version.example/feed/feed-chk-version4.php";
	private final  String URL_FEED_CHECK_NOTI = "http://tv.example/feed/feed-chk-noti.php";
	// preference keys holding feed URLs
	private final  String URL_AD_PROMOTE = "URL_AD_PROMOTE";
	private final  String URL_DAY_SCHEDULE = "URL_DAY_SCHEDULE";
	private final  String URL_FEED_ICON = "URL_FEED_ICON";
	private final  String URL_FEED_CATEGORY = "URL_FEED_CATEGORY";
	private final  String URL_FEED_NEWS = "URL_FEED_NEWS";
	private final  String URL_FEED_STREAMING = "URL_FEED_STREAMING";
	private final  String URL_FEED_PROMOTION = "URL_FEED_PROMOTION";
	private final  String URL_FEED_CHECK_VERSION = "URL_FEED_CHECK_VERSION";
	private final  String URL_FEED_TELNO = "URL_FEED_TELNO";
	private final  String REQUEST_SEND_SMS = "REQUEST_SEND_SMS";
	private final  String FUNPRIZE_TEXT = "FUNPRIZE_TEXT";
	private final  String URL_FEED_SWITCH = "URL_FEED_SWITCH";
	private final  String URL_WEB_SCHEDULE = "URL_WEB_SCHEDULE";
	private final  String URL_WEB_TITLE = "URL_WEB_TITLE";
	private final  String URL_WEB_INFO = "URL_WEB_INFO";
	private final  String URL_WEB_LIVE_CHAT = "URL_WEB_LIVE_CHAT";
	private final  String URL_WEB_LIVE_QUALITY = "URL_WEB_LIVE_QUALITY";
	private final  String URL_WEB_ICON = "URL_WEB_ICON";
	private final  String URL_WEB_CATEGORY = "URL_WEB_CATEGORY";
	private final  String URL_WEB_PROMOTION = "URL_WEB_PROMOTION";
	private final  String ROOT_CUSTOM_URL = "ROOT_CUSTOM_URL";
	private final  String URL_WEB_START_DEFAULT = "URL_WEB_START_DEFAULT";
	/**
	 * Single-value results set by parseUrlStreaming, parseUrlSwitch and parseTelNo; each keeps its
	 * previous value when a later parse fails before its setter runs.
	 */
	private String url_straming;
	private String url_tbl;
	private String resultTelno;
    /**
     * Version-check results, filled by every parseVersion variant before any preference writes.
     */
    private String version_allow;
    private String version_message;
    private String version_link;
    /**
     * Parallel result lists grouped per feed: icons, promotion/notification images, categories,
     * news and events. Within a group, index i of each list describes the same JSON entry only
     * while every entry carries all its keys.
     */
    private ArrayList arrGuidIcon,arrIconName,arrIconimg,arrIconNameEN,arrIconBigLogo,
    arrlURLimage, arrlURLclick,
    arrCatGuid,arrCatTitle,arrCatPid,arrCatStream,arrCatImgThumb,
    arrNewsTitle,arrNewsLink,arrNewsPicture,arrNewsDescription,
    arrEventImgThumb,arrEventLink,arrEventPackage_id,arrEventPlay_url,arrEventName;
    /**
     * Week schedule flattened into delimited strings by getSchedule, one segment per weekday in
     * Monday-to-Sunday order.
     */
    private String scheduleAll;
    private String scheduleDate;
    private String icon_bass;
    private String icon_tv;
    /**
     * Holds the TLS context whose socket factory becomes the process-wide HTTPS default in the
     * constructor.
     */
    private SSLContext mSSLContext;
    private Context mContext;
    /**
     * Preferences that supply feed URLs to the callX methods; assigned only when the TLS setup
     * before it succeeds.
     */
    private SharedPreferences spPelraRel;
	private SharedPreferences.Editor editor;
    private String pic_url;
    private String sendSuccess;
    private String errCheckSend;
	/**
	 * Sets the default HttpsURLConnection socket factory for the whole process, which affects
	 * every later HTTPS connection, not only this class's. Any failure is swallowed, so the object
	 * is still built even when TLS setup throws.
	 */
	public WebServiceJSONFeedData(Context context){
		this.mContext = context;
		try {
	        // On a fresh instance mSSLContext is always null, so this block always runs. Passing
	        // nulls to init selects the platform's default key managers, trust managers and random
	        // source.
	        if (mSSLContext == null) {
	            mSSLContext = SSLContext.getInstance("TLS");
	            mSSLContext.init(null, null, null);
	            // Placed after init, so if getInstance or init throws, spPelraRel stays null and
	            // later getString calls on it would throw outside any catch in the callX methods.
	            spPelraRel = mContext.getSharedPreferences("PELRAREL",Context.MODE_PRIVATE);
	        }
	        HttpsURLConnection.setDefaultSSLSocketFactory(mSSLContext.getSocketFactory());
    	}catch (Throwable e) {}
    }

	/**
	 * Posts os, version and udid, then parses the reply into the version fields. A failed request
	 * yields a null body, and parseVersion then leaves the earlier values in place.
	 */
	public void callFeedVersion(String version, String udid) {
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("os", "android"));
        nvp.add(new BasicNameValuePair("version", version));
        nvp.add(new BasicNameValuePair("udid", udid));
        // Uses the URL stored under URL_FEED_CHECK_VERSION when present, otherwise the built-in
        // version-check endpoint.
        String response = doPostRequestFeed(spPelraRel.getString(URL_FEED_CHECK_VERSION, URL_FEED_CHECK_VERSION_V4), nvp);
        try {
        	parseVersion(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads allow_continue, message and url from a JSON object. If a key is missing, getString
	 * throws and the setters for that key and any after it are skipped, while earlier ones keep
	 * their new values.
	 */
	public void parseVersion(String raw) {
		try {
			JSONObject j = new JSONObject(raw);
			if (raw != null && !raw.equals("")) {
				setVersion_allow(j.getString("allow_continue").toString());
				setVersion_message(j.getString("message").toString());
				setVersion_link(j.getString("url").toString());
			}
		} catch (JSONException e) {
		}
	}
	/**
	 * Stores the version fields first, then copies server-supplied URLs and header text into
	 * preferences under the key constants, so later callX methods use them in place of their
	 * defaults.
	 */
	public void parseVersion2(String raw) {
        try{
        	JSONObject j = new JSONObject(raw);
            if (raw != null && !raw.equals("")){
                setVersion_allow(j.getString("allow_continue").toString());
                setVersion_message(j.getString("message").toString());
                setVersion_link(j.getString("url").toString());
				// All puts go to one editor and are saved by a single commit. If any key is
				// absent, getString throws before commit, so none of this batch is saved, although
				// the version fields above are already set.
				editor = mContext.getSharedPreferences("PELRAREL",Context.MODE_PRIVATE).edit();
				editor.putString(FUNPRIZE_TEXT,j.getString("fun_prize_header_text").toString());
				editor.putString(URL_AD_PROMOTE,j.getString("URL_AD_PROMOTE").toString());
				editor.putString(URL_DAY_SCHEDULE,j.getString("URL_DAY_SCHEDULE").toString());
				editor.putString(URL_FEED_ICON,j.getString("URL_FEED_ICON").toString());
				editor.putString(URL_FEED_CATEGORY,j.getString("URL_FEED_CATEGORY").toString());
				editor.putString(URL_FEED_NEWS,j.getString("URL_FEED_NEWS").toString());
				editor.putString(URL_FEED_STREAMING,j.getString("URL_FEED_STREAMING").toString());
				editor.putString(URL_FEED_PROMOTION,j.getString("URL_FEED_PROMOTION").toString());
				editor.putString(URL_FEED_TELNO,j.getString("URL_FEED_TELNO").toString());
				editor.putString(REQUEST_SEND_SMS,j.getString("REQUEST_SEND_SMS").toString());
				editor.putString(URL_FEED_SWITCH,j.getString("URL_FEED_SWITCH").toString());
				// commit writes synchronously and returns whether the write succeeded; the result
				// is ignored here.
				editor.commit();
            }
        }catch (JSONException e) {}
	}

	/**
	 * Does the same as parseVersion2 but also stores the URL_WEB_* endpoints and ROOT_CUSTOM_URL.
	 * The whole set is still all-or-nothing because one commit follows every getString.
	 */
	public void parseVersion3(String raw) {
        try{
        	JSONObject j = new JSONObject(raw);
            if (raw != null && !raw.equals("")){
                setVersion_allow(j.getString("allow_continue").toString());
                setVersion_message(j.getString("message").toString());
                setVersion_link(j.getString("url").toString());
				editor = mContext.getSharedPreferences("PELRAREL",Context.MODE_PRIVATE).edit();
				editor.putString(FUNPRIZE_TEXT,j.getString("fun_prize_header_text").toString());
				editor.putString(URL_AD_PROMOTE,j.getString("URL_AD_PROMOTE").toString());
				editor.putString(URL_DAY_SCHEDULE,j.getString("URL_DAY_SCHEDULE").toString());
				editor.putString(URL_FEED_ICON,j.getString("URL_FEED_ICON").toString());
				editor.putString(URL_FEED_CATEGORY,j.getString("URL_FEED_CATEGORY").toString());
				editor.putString(URL_FEED_NEWS,j.getString("URL_FEED_NEWS").toString());
				editor.putString(URL_FEED_STREAMING,j.getString("URL_FEED_STREAMING").toString());
				editor.putString(URL_FEED_PROMOTION,j.getString("URL_FEED_PROMOTION").toString());
				editor.putString(URL_FEED_TELNO,j.getString("URL_FEED_TELNO").toString());
				editor.putString(REQUEST_SEND_SMS,j.getString("REQUEST_SEND_SMS").toString());
				editor.putString(URL_FEED_SWITCH,j.getString("URL_FEED_SWITCH").toString());
				editor.putString(URL_WEB_SCHEDULE,j.getString("URL_WEB_SCHEDULE").toString());
				editor.putString(URL_WEB_TITLE,j.getString("URL_WEB_TITLE").toString());
				editor.putString(URL_WEB_INFO,j.getString("URL_WEB_INFO").toString());
				editor.putString(ROOT_CUSTOM_URL,j.getString("ROOT_CUSTOM_URL").toString());
				editor.putString(URL_WEB_LIVE_CHAT,j.getString("URL_WEB_LIVE_CHAT").toString());
				editor.putString(URL_WEB_LIVE_QUALITY,j.getString("URL_WEB_LIVE_QUALITY").toString());
				editor.putString(URL_WEB_ICON,j.getString("URL_WEB_ICON").toString());
				editor.commit();
            }
        }catch (JSONException e) {}
	}
	/**
	 * Posts the extended version-check parameters (custom_id, send_type and telno as well as os,
	 * version and udid) and hands the reply to parseVersion4.
	 */
	public void callFeedVersion4(String version, String udid, String custom_id, String send_type, String telno) {
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("os", "android"));
        nvp.add(new BasicNameValuePair("version", version));
        nvp.add(new BasicNameValuePair("custom_id", custom_id));
        nvp.add(new BasicNameValuePair("send_type", send_type));
        nvp.add(new BasicNameValuePair("udid", udid));
        nvp.add(new BasicNameValuePair("telno", telno));
        String response = doPostRequestFeed(spPelraRel.getString(URL_FEED_CHECK_VERSION_V4, URL_FEED_CHECK_VERSION_V4), nvp);
        try {
        	parseVersion4(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the version fields, then saves only four web endpoints; keys saved by parseVersion2 and
	 * parseVersion3 are left as they were.
	 */
	public void parseVersion4(String raw) {
        try{
        	JSONObject j = new JSONObject(raw);
            if (raw != null && !raw.equals("")){
                setVersion_allow(j.getString("allow_continue").toString());
                setVersion_message(j.getString("message").toString());
                setVersion_link(j.getString("url").toString());
				editor = mContext.getSharedPreferences("PELRAREL",Context.MODE_PRIVATE).edit();
				editor.putString(ROOT_CUSTOM_URL,j.getString("ROOT_CUSTOM_URL").toString());
				editor.putString(URL_WEB_LIVE_CHAT,j.getString("URL_WEB_LIVE_CHAT").toString());
				editor.putString(URL_WEB_LIVE_QUALITY,j.getString("URL_WEB_LIVE_QUALITY").toString());
				editor.putString(URL_WEB_START_DEFAULT,j.getString("URL_WEB_START_DEFAULT").toString());
				editor.commit();
            }
        }catch (JSONException e) {}
	}
	/**
	 * Posts the device id under the parameter name audid together with custom_id and send_type.
	 * The reply fills the same image and click lists as the ad-promote feed.
	 */
	public void callChkNoti(String udid,String send_type, String custom_id) {
		String URL = spPelraRel.getString(URL_FEED_CHECK_NOTI, URL_FEED_CHECK_NOTI);
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("custom_id", custom_id));
        nvp.add(new BasicNameValuePair("send_type", send_type));
        nvp.add(new BasicNameValuePair("audid", udid));
        String response = doPostRequestFeed(URL, nvp);
        try {
        	parseChkNoti(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a JSON array of {thumbnail, url} objects. Both lists are replaced before parsing, so
	 * a null or malformed body leaves them empty rather than holding the previous results.
	 */
	public void parseChkNoti(String raw) {
        try{
        	arrlURLimage = new ArrayList();
        	arrlURLclick = new ArrayList();
			JSONArray jsonArray = new JSONArray(raw);
			// raw is never null when this line is reached, because the JSONArray constructor above
			// has already run on it; a null body ends up in the outer catch.
			if (raw != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject = jsonArray.getJSONObject(i);
						// If an entry has thumbnail but no url, the image is added and the click
						// is not, so the two lists fall out of index alignment from that entry
						// onward.
						arrlURLimage.add(jsonObject.getString("thumbnail"));
						arrlURLclick.add(jsonObject.getString("url"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){}
	}

	/**
	 * Posts an empty form body; the server reply alone decides the banner images and their click
	 * targets.
	 */
	public void callAdPromote() {
		String URL = spPelraRel.getString(URL_AD_PROMOTE, "https://tv.example/feed/feed-ad.php");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        String response = doPostRequestFeed(URL, nvp);
        try {
        	parseURLAdPromoteJson(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares arrlURLimage and arrlURLclick with parseChkNoti, so the getters return whichever of
	 * the two feeds was parsed last.
	 */
	public void parseURLAdPromoteJson(String raw) {
        try{
        	arrlURLimage = new ArrayList();
        	arrlURLclick = new ArrayList();
			JSONArray jsonArray = new JSONArray(raw);
			if (raw != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject = jsonArray.getJSONObject(i);
						arrlURLimage.add(jsonObject.getString("thumbnail"));
						arrlURLclick.add(jsonObject.getString("url"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * Fetches the channel icon list and fills the five icon lists through parseIconJson.
	 */
	public void callFeedIcon() {
		String URL = spPelraRel.getString(URL_FEED_ICON, "https://tv.example/feed/feed-icon.php");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        String response = doPostRequestFeed(URL, nvp);
        try {
        	parseIconJson(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry adds id, title, icon, title_en and icon_header in that order. An entry missing,
	 * for example, title_en adds to the first three lists only, so later indexes no longer line up
	 * across all five.
	 */
	public void parseIconJson(String raw) {
        try{
        	arrGuidIcon = new ArrayList();
        	arrIconName = new ArrayList();
	    	arrIconimg = new ArrayList();
	    	arrIconNameEN = new ArrayList();
	    	arrIconBigLogo = new ArrayList();
			JSONArray jsonArray = new JSONArray(raw);
			if (raw != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject = jsonArray.getJSONObject(i);
						arrGuidIcon.add(jsonObject.getString("id"));
						arrIconName.add(jsonObject.getString("title"));
						arrIconimg.add(jsonObject.getString("icon"));
						arrIconNameEN.add(jsonObject.getString("title_en"));
						arrIconBigLogo.add(jsonObject.getString("icon_header"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){}
	}

	/**
	 * guid is appended directly to the stored URL, so that URL must end with a query prefix such
	 * as pid=. For example, guid 12 with the default URL yields a request URL ending in pid=12.
	 */
	public void callFeedCategory(String guid) {
		String URL = spPelraRel.getString(URL_FEED_CATEGORY, "https://tv.example/feed/feed-category.php?pid=");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        String response = doPostRequestFeed(URL+guid, nvp);
        try {
        	parseCategoryJson(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills five parallel category lists from id, title, pid, stream and thumbnail. The lists are
	 * reset before parsing, so a failed fetch yields empty lists.
	 */
	public void parseCategoryJson(String raw) {
        try{
        	arrCatGuid = new ArrayList();
        	arrCatTitle = new ArrayList();
	    	arrCatPid = new ArrayList();
	    	arrCatStream = new ArrayList();
	    	arrCatImgThumb = new ArrayList();
			JSONArray jsonArray = new JSONArray(raw);
			if (raw != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject = jsonArray.getJSONObject(i);
						arrCatGuid.add(jsonObject.getString("id")); 
						arrCatTitle.add(jsonObject.getString("title"));
						arrCatPid.add(jsonObject.getString("pid"));
						arrCatStream.add(jsonObject.getString("stream"));
						arrCatImgThumb.add(jsonObject.getString("thumbnail"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){}
	}

	/**
	 * The default URL carries its paging in the query string (start=0, total=100), so the POST
	 * body is empty.
	 */
	public void callFeedNews() {
		String URL = spPelraRel.getString(URL_FEED_NEWS, "https://tv.example/feed/feed-news.php?start=0&total=100");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        String response = doPostRequestFeed(URL, nvp);
        try {
        	parseNewsJson(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * News items map name to title, plus link, thumbnail and description; an entry that fails
	 * partway leaves the four lists with unequal lengths.
	 */
	public void parseNewsJson(String raw) {
        try{
        	arrNewsTitle = new ArrayList();
        	arrNewsLink = new ArrayList();
	    	arrNewsPicture = new ArrayList();
	    	arrNewsDescription = new ArrayList();
			JSONArray jsonArray = new JSONArray(raw);
			if (raw != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject = jsonArray.getJSONObject(i);
						arrNewsTitle.add(jsonObject.getString("name")); 
						arrNewsLink.add(jsonObject.getString("link"));
						arrNewsPicture.add(jsonObject.getString("thumbnail"));
						arrNewsDescription.add(jsonObject.getString("description"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e) {}
	}

	/**
	 * Posts the phone number so the server can choose which promotions to return, then fills the
	 * event lists.
	 */
	public void callFeedPromotion(String Telno) {
		String URL = spPelraRel.getString(URL_FEED_PROMOTION, "https://tv.example/feed/feed-promotion.php");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("telno", Telno));
        String response = doPostRequestFeed(URL, nvp);
        try {
        	parseNewsPromotion(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads thumbnail, link_url, package_id, play_url and name per entry into the arrEvent lists,
	 * which are reset before parsing.
	 */
	public void parseNewsPromotion(String raw) {
        try{
        	arrEventImgThumb = new ArrayList();
        	arrEventLink = new ArrayList();
	    	arrEventPackage_id = new ArrayList();
	    	arrEventPlay_url = new ArrayList();
	    	arrEventName = new ArrayList();
			JSONArray jsonArray = new JSONArray(raw);
			if (raw != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject = jsonArray.getJSONObject(i);
						arrEventImgThumb.add(jsonObject.getString("thumbnail")); 
						arrEventLink.add(jsonObject.getString("link_url"));
						arrEventPackage_id.add(jsonObject.getString("package_id"));
						arrEventPlay_url.add(jsonObject.getString("play_url"));
						arrEventName.add(jsonObject.getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e) {}
	}
	
	/**
	 * Posts udid and telno; the reply's telno value becomes resultTelno.
	 */
	public void callFeedTelNo(String Udid, String Telno) {
		String URL = spPelraRel.getString(URL_FEED_TELNO, "https://tv.example/feed/feed-telno.php");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("udid", Udid));
        nvp.add(new BasicNameValuePair("telno", Telno));
        String response = doPostRequestFeed(URL, nvp);
        try {
        	parseTelNo(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores only the telno field; resultTelno keeps its previous value if the body is null or
	 * lacks that key.
	 */
	public void parseTelNo(String raw) {
		try {
			JSONObject j = new JSONObject(raw);
			if (raw != null && !raw.equals("")) {
				setResultTelno(j.getString("telno").toString());
			}
		} catch (JSONException e) {
		}
	}
	/**
	 * Fetches the weekly schedule with an empty POST body and flattens it through getSchedule.
	 */
	public void callSchedule() {
		String URL = spPelraRel.getString(URL_DAY_SCHEDULE, "https://tv.example/feed/feed-schedule.php");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        String response = doPostRequestFeed(URL, nvp);
		try {
			getSchedule(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one string per weekday from the Mon through Sun arrays and joins them with #/, into
	 * scheduleAll. A second string, scheduleDate, is built from each day's first entry. Both
	 * setters run only after all seven days parse; any failure leaves both fields unchanged.
	 */
	public void getSchedule(String raw) {
		String monStr = "", tueStr = "", wedStr = "", thuStr = "", friStr = "", satStr = "", sunStr = "";
		String monDay = "", tueDay = "", wedDay = "", thuDay = "", friDay = "", satDay = "", sunDay = "";
		try {
			JSONObject j = new JSONObject(raw);
			// optJSONArray returns null for a missing key; length() on that null then throws, and
			// the outer catch skips the rest, so all seven day keys must be present.
			JSONArray jaMon = j.optJSONArray("Mon");
			int lenMon = jaMon.length();
			if (lenMon > 0) {
				for (int i = 0; i < lenMon; i++) {
					JSONObject obj = jaMon.getJSONObject(i);
					// Each slot becomes start - end, five spaces, the description, then #,. For
					// example, 06:00–07:00 News becomes 06:00 - 07:00     News#, and later slots
					// are appended after it.
					monStr += obj.getString("startClock")+" - "+obj.getString("endClock")+
					"     "+obj.getString("description")+"#,";
					// Only the first entry of the day supplies the date text: dayNum, a space,
					// monthName, then a fixed label placed before yearNum.
					if (monDay.equals("")) {
						monDay = obj.getString("dayNum") + " " + obj.getString("monthName") +" พ.ศ."+ obj.getString("yearNum");
					}
				}
			}

			JSONArray jaTue = j.optJSONArray("Tue");
			int lenTue = jaTue.length();
			if (lenTue > 0) {
				for (int i = 0; i < lenTue; i++) {
					JSONObject obj = jaTue.getJSONObject(i);
					tueStr += obj.getString("startClock")+" - "+obj.getString("endClock")+
					"     "+obj.getString("description")+"#,";
					if (tueDay.equals("")) {
						tueDay = obj.getString("dayNum") + " " + obj.getString("monthName") +" พ.ศ."+ obj.getString("yearNum");
					}
				}
			}

			JSONArray jaWed = j.optJSONArray("Wed");
			int lenWed = jaWed.length();
			if (lenWed > 0) {
				for (int i = 0; i < lenWed; i++) {
					JSONObject obj = jaWed.getJSONObject(i);
					wedStr += obj.getString("startClock")+" - "+obj.getString("endClock")+
					"     "+obj.getString("description")+"#,";
					if (wedDay.equals("")) {
						wedDay = obj.getString("dayNum") + " " + obj.getString("monthName") +" พ.ศ."+ obj.getString("yearNum");
					}
				}
			}

			JSONArray jaThu = j.optJSONArray("Thu");
			int lenThu = jaThu.length();
			if (lenThu > 0) {
				for (int i = 0; i < lenThu; i++) {
					JSONObject obj = jaThu.getJSONObject(i);
					thuStr += obj.getString("startClock")+" - "+obj.getString("endClock")+
					"     "+obj.getString("description")+"#,";
					if (thuDay.equals("")) {
						thuDay = obj.getString("dayNum") + " " + obj.getString("monthName") +" พ.ศ."+ obj.getString("yearNum");
					}
				}
			}

			JSONArray jaFri = j.optJSONArray("Fri");
			int lenFri = jaFri.length();
			if (lenFri > 0) {
				for (int i = 0; i < lenFri; i++) {
					JSONObject obj = jaFri.getJSONObject(i);
					friStr += obj.getString("startClock")+" - "+obj.getString("endClock")+
					"     "+obj.getString("description")+"#,";
					if (friDay.equals("")) {
						friDay = obj.getString("dayNum") + " " + obj.getString("monthName") +" พ.ศ."+ obj.getString("yearNum");
					}
				}
			}

			JSONArray jaSat = j.optJSONArray("Sat");
			int lenSat = jaSat.length();
			if (lenSat > 0) {
				for (int i = 0; i < lenSat; i++) {
					JSONObject obj = jaSat.getJSONObject(i);
					satStr += obj.getString("startClock")+" - "+obj.getString("endClock")+
					"     "+obj.getString("description")+"#,";
					if (satDay.equals("")) {
						satDay = obj.getString("dayNum") + " " + obj.getString("monthName")+" พ.ศ." + obj.getString("yearNum");
					}
				}
			}

			JSONArray jaSun = j.optJSONArray("Sun");
			int lenSun = jaSun.length();
			if (lenSun > 0) {
				for (int i = 0; i < lenSun; i++) {
					JSONObject obj = jaSun.getJSONObject(i);
					sunStr += obj.getString("startClock")+" - "+obj.getString("endClock")+
					"     "+obj.getString("description")+"#,";
					if (sunDay.equals("")) {
						sunDay = obj.getString("dayNum") + " " + obj.getString("monthName") +" พ.ศ."+ obj.getString("yearNum");
					}
				}
			}
			// Days with no entries contribute empty segments, so the result always has seven parts
			// separated by six #/, markers, and a consumer can split on that marker by position.
			// For example, an empty Tuesday gives Mon text#/,#/,Wed text and so on.
			setScheduleAll(monStr+"#/,"+tueStr+"#/,"+wedStr+"#/,"+thuStr+"#/,"+friStr+"#/,"+satStr+"#/,"+sunStr);
			setScheduleDate(monDay + "#/,"+ tueDay + "#/," + wedDay + "#/,"+ thuDay + "#/,"+ friDay + "#/,"+ satDay + "#/," + sunDay);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads a single streaming URL from the reply into url_straming.
	 */
	public void callFeedStreaming() {
		String URL = spPelraRel.getString(URL_FEED_STREAMING, "http://tv.example/feed/feed-streaming.php");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        String response = doPostRequestFeed(URL, nvp);
        try {
        	parseUrlStreaming(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets url_straming only when the reply parses and has a url key.
	 */
	public void parseUrlStreaming(String raw) {
		try {
			JSONObject j = new JSONObject(raw);
			if (raw != null && !raw.equals("")) {
				setUrl_straming(j.getString("url").toString());
			}			
		} catch (JSONException e) {
		}
	}

	/**
	 * Posts an empty body and fills url_tbl, icon_tv and icon_bass from the reply.
	 */
	public void callFeedSwitch() {
		String URL = spPelraRel.getString(URL_FEED_SWITCH, "https://tv.example/feed/feed-switch.php");
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        String response = doPostRequestFeed(URL, nvp);
        try {
        	parseUrlSwitch(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Setters run in key order, so a missing icon_tv still leaves url_tbl updated while icon_tv
	 * and icon_bass keep their old values.
	 */
	public void parseUrlSwitch(String raw) {
		try {
				JSONObject j = new JSONObject(raw);
				if (raw != null && !raw.equals("")) {
					setUrl_tbl(j.getString("url_tbl").toString());
					setIcon_tv(j.getString("icon_tv").toString());
					setIcon_bass(j.getString("icon_bass").toString());
				}			
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Posts a message with optional social tokens and an optional image, then records the server's
	 * success flag, error text and picture URL. It returns without sending when there is no active
	 * network or the message is null or empty.
	 */
	public void sendMessageJson(String message,String fb_token,
			String tw_token,String tw_secret,String imgPath,
			String postFb,String postTw,String m_androidId)   {
		try{
			String enCodeImg = "";
			String URL = spPelraRel.getString(REQUEST_SEND_SMS, "https://tv.example/message/feed-app.php");
			if(!checkForInternet() || message ==null || message.equals("")){
				return;
			}
			// The fixed hashtag is matched case-insensitively together with its leading space and
			// appended only when absent, so repeat calls do not add it twice.
			if(!message.toLowerCase().contains(" #mono29".toLowerCase())){
				message = message +" #mono29";
			}
			// The image is sent inline as Base64 JPEG text in the picture field. When there is no
			// path, or the file cannot be decoded, picture is posted as an empty string.
			if(imgPath != null && !imgPath.equals("")){
				enCodeImg = convertImgToBase64(imgPath);
			}
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("message", message));
			nvp.add(new BasicNameValuePair("udid", m_androidId));
			nvp.add(new BasicNameValuePair("fb_token", fb_token));
			nvp.add(new BasicNameValuePair("tw_token", tw_token));
			nvp.add(new BasicNameValuePair("tw_secret", tw_secret));
			nvp.add(new BasicNameValuePair("picture", enCodeImg));
			nvp.add(new BasicNameValuePair("fb_post", postFb));
			nvp.add(new BasicNameValuePair("tw_post", postTw));
			String response = doPostRequestFeed(URL, nvp);
			try {
				parseSendSMS(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * error_message is read first. When it is empty, success and picture_url are stored. Otherwise
	 * only success is stored and pic_url keeps its previous value.
	 */
	public void parseSendSMS(String raw) {
		try {
			JSONObject j = new JSONObject(raw);
			if (raw != null && !raw.equals("")) {
				setErrCheckSend(j.getString("error_message").toString());
				if(getErrCheckSend().equals("")){
					setSendSuccess(j.getString("success").toString());
					setPic_url(j.getString("picture_url"));
				}else{
					setSendSuccess(j.getString("success").toString());
				}
			}
		} catch (JSONException e) {
		}
	}
	
	public void setScheduleAll(String all) {
		this.scheduleAll = all;
	}

	public String getScheduleAll() {
		return scheduleAll;
	}
	/**
	 * desPath is joined to filename with no separator, so it needs a trailing slash; for example,
	 * dir/ plus a.txt gives dir/a.txt. The directory is created if needed and any existing file is
	 * overwritten, not appended to.
	 */
	public void writeFile(String str, String desPath, String filename) {
		File destination = new File(desPath);
		destination.mkdirs();
		File file = new File(desPath + filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// try-with-resources closes the BufferedWriter, which flushes the buffered text, and the
		// FileWriter even when write throws.
		try (FileWriter filewriter = new FileWriter(file);
				BufferedWriter out = new BufferedWriter(filewriter)) {
			out.write(str);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself connected or connecting;
	 * a missing ConnectivityManager or no active network gives false.
	 */
	public boolean checkForInternet() {
		
		boolean connected = false;
		ConnectivityManager connect = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo result = connect.getActiveNetworkInfo();
			if (result != null)
				if (result.isConnectedOrConnecting()) {
					connected = true;
				} else {
					return connected;
				}
		}
		return connected;
	}

	/**
	 * Left-pads a single-digit number with one zero, so 7 gives 07 and 12 gives 12.
	 */
	public String setVal1(int iDay) {
		String day = Integer.toString(iDay);
		if (iDay < 10) {
			day = "0" + day;
		}
		return day;
	}

	/**
	 * GET variant: form-encodes params into a query string after ?, or uses the URL as given when
	 * params is null. It returns the body on HTTP 200 and null on any other status or any thrown
	 * error.
	 */
	private String doGetRequest(String url, List<NameValuePair> params) {
		String result = null;
		HttpURLConnection con = null;
		try {

			URL theUrl;
			if (params != null) {
				final String qstr = EntityUtils.toString(new UrlEncodedFormEntity(params, REQUEST_CHARSET), REQUEST_CHARSET);
				theUrl = new URL(url + "?" + qstr);
			} else {
				theUrl = new URL(url);
			}
			con = (HttpURLConnection) theUrl.openConnection();

			con.setDoInput(true);
			// Only the connect timeout is set to 5 seconds; reading the body uses the connection's
			// default read timeout.
			con.setConnectTimeout(5000);

			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
				final StringWriter sw = new StringWriter();
				IOUtils.copy(bis, sw);
				result = sw.toString();

			}

		} catch (final Throwable e) {
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}


	/**
	 * HTTP POST request with form-encoded parameters; returns the body on 200, otherwise null.
	 */
	private String doPostRequestFeed(String url, List<NameValuePair> params) {
		String result = null;
		HttpURLConnection con = null;
		try {
			// The parameters are encoded before connecting, so an empty list posts an empty body,
			// as the parameterless feeds do.
			final String payload = EntityUtils.toString(new UrlEncodedFormEntity(params, REQUEST_CHARSET), REQUEST_CHARSET);
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			// A chunk length of 0 selects the default chunk size and streams the body instead of
			// buffering it whole.
			con.setChunkedStreamingMode(0);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.setRequestProperty("Content-Length", String.valueOf(payload.length()));
			IOUtils.write(payload, con.getOutputStream());

			// Non-200 replies leave result null; every caller passes that null on to its parser,
			// which then keeps old scalar values or, for list feeds, leaves empty lists.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
				final StringWriter sw = new StringWriter();
				IOUtils.copy(bis, sw);
				con.disconnect();
				result = sw.toString();

			}

		} catch (final Throwable e) {
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}
	

	/**
	 * Decodes the file to a bitmap and re-encodes it as JPEG at quality 30 to keep the upload
	 * small. It returns an empty string when the file cannot be decoded.
	 */
	private static String convertImgToBase64(String savedImagePath) {
			File file = new File(savedImagePath);
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				return "";
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);
			// Base64.DEFAULT inserts line breaks into the output; the text is then form-encoded as
			// the picture parameter.
			String image_str = Base64.encodeToString(stream.toByteArray(),	Base64.DEFAULT);
		return image_str;
	}
	/**
	 * List getters return the live list object, which the next parse of that feed replaces rather
	 * than clears. Each getter is null until its feed has been parsed once.
	 */
	public ArrayList getArrGuidIcon() {
		return arrGuidIcon;
	}

	public ArrayList getArrIconName() {
		return arrIconName;
	}
	
	public ArrayList getArrIconimg() {
		return arrIconimg;
	}
	public ArrayList getArrIconNameEN() {
		return arrIconNameEN;
	}
	/**
	 * Holds results from whichever of callChkNoti or callAdPromote ran last, since both fill this
	 * list.
	 */
	public ArrayList getArrlURLimage() {
		return arrlURLimage;
	}
	public ArrayList getArrlURLclick() {
		return arrlURLclick;
	}
	public ArrayList getArrCatImgThumb() {
		return arrCatImgThumb;
	}
	public ArrayList getArrCatGuid() {
		return arrCatGuid;
	}
	public ArrayList getArrCatTitle() {
		return arrCatTitle;
	}
	public ArrayList getArrCatPid() {
		return arrCatPid;
	}
public ArrayList getArrCatStream() {
	return arrCatStream;
}
public ArrayList getArrNewsTitle() {
	return arrNewsTitle;
}

public ArrayList getArrNewsLink() {
	return arrNewsLink;
}

public ArrayList getArrNewsPicture() {
	return arrNewsPicture;
}

public ArrayList getArrNewsDescription() {
	return arrNewsDescription;
}
public ArrayList getArrIconBigLogo() {
	return arrIconBigLogo;
}
/**
 * Seven #/,-separated date strings aligned with the segments of getScheduleAll.
 */
public String getScheduleDate() {
	return scheduleDate;
}
public void setScheduleDate(String scheduleDate) {
	this.scheduleDate = scheduleDate;
}
public ArrayList getArrEventImgThumb() {
	return arrEventImgThumb;
}
public ArrayList getArrEventLink() {
	return arrEventLink;
}
public ArrayList getArrEventPackage_id() {
	return arrEventPackage_id;
}
public ArrayList getArrEventPlay_url() {
	return arrEventPlay_url;
}
public String getResultTelno() {
	return resultTelno;
}
public void setResultTelno(String resultTelno) {
	this.resultTelno = resultTelno;
}
/**
 * Filled by whichever version check ran most recently.
 */
public String getVersion_allow() {
	return version_allow;
}
public void setVersion_allow(String version_allow) {
	this.version_allow = version_allow;
}
public String getVersion_message() {
	return version_message;
}
public void setVersion_message(String version_message) {
	this.version_message = version_message;
}
public String getVersion_link() {
	return version_link;
}
public void setVersion_link(String version_link) {
	this.version_link = version_link;
}
public ArrayList getArrEventName() {
	return arrEventName;
}
/**
 * The only list field with a public setter; a later parseNewsPromotion replaces whatever is set
 * here.
 */
public void setArrEventName(ArrayList arrEventName) {
	this.arrEventName = arrEventName;
}
public String getUrl_straming() {
	return url_straming;
}
public void setUrl_straming(String url_straming) {
	this.url_straming = url_straming;
}
public String getPic_url() {
	return pic_url;
}
public void setPic_url(String pic_url) {
	this.pic_url = pic_url;
}
public String getSendSuccess() {
	return sendSuccess;
}
public void setSendSuccess(String sendSuccess) {
	this.sendSuccess = sendSuccess;
}
/**
 * Empty after a successful send; callers can test it before reading getPic_url, which is updated
 * only in that case.
 */
public String getErrCheckSend() {
	return errCheckSend;
}
public void setErrCheckSend(String errCheckSend) {
	this.errCheckSend = errCheckSend;
}
/**
 * This field and the two icon fields below are set together by parseUrlSwitch.
 */
public String getUrl_tbl() {
	return url_tbl;
}
public void setUrl_tbl(String url_tbl) {
	this.url_tbl = url_tbl;
}
public String getIcon_bass() {
	return icon_bass;
}
public void setIcon_bass(String icon_bass) {
	this.icon_bass = icon_bass;
}
public String getIcon_tv() {
	return icon_tv;
}
public void setIcon_tv(String icon_tv) {
	this.icon_tv = icon_tv;
}

}
