package com.pelrarel.tv;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view records loadUrl but not postUrl: this shadow records that too, for the
 * start runner and the tests (registered in robolectric.properties).
 */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {

	private String lastPostedUrl;
	private String lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		lastPostedUrl = url;
		lastPostData = new String(postData, StandardCharsets.UTF_8);
	}

	/** A page loaded after a post replaces it. */
	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		lastPostedUrl = null;
		lastPostData = null;
	}

	public String getLastPostedUrl() {
		return lastPostedUrl;
	}

	public String getLastPostData() {
		return lastPostData;
	}
}
