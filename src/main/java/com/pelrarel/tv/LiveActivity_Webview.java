/*
 * Plays a live video stream between two web panes: an upper page that picks stream quality and a
 * lower chat page, both with URLs read from shared preferences with built-in defaults. onCreate
 * finds the views, derives the first stream URL from the upper page's URL and, when a network is
 * reported, loads both pages and starts playback through playVDOLive. MyWebClient sends every link
 * tap to detectURL, which treats links under a stored root URL as commands and loads all other
 * links in place. Landscape hides the web panes so the video fills the screen, and portrait
 * restores the layout saved in onCreate. Each resume runs a background task that reports a GCM
 * registration id with the device id.
 */
package com.pelrarel.tv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("ParserError")
public class LiveActivity_Webview extends Activity {

	private VideoView myVideoView;
	private WebView browserTop;
	private WebView browserBottom;
	private Context mContext;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String strGA;
	/**
	 * Stream played at start; onCreate replaces it with the URL embedded in the stored quality
	 * page URL when that URL has the expected query parts.
	 */
	private String URL_MONO29 = "http://stream.example:1935/live/channel.stream/playlist.m3u8";
	/**
	 * These three are keys into the "PELRAREL" preferences, not URLs; stored values override the
	 * defaults given in onCreate and detectURL.
	 */
	private static final String ROOT_CUSTOM_URL = "ROOT_CUSTOM_URL";
	private static final String URL_WEB_LIVE_CHAT = "URL_WEB_LIVE_CHAT";
	private static final String URL_WEB_LIVE_QUALITY = "URL_WEB_LIVE_QUALITY";
	private String urlTop;
	private String urlBottom;
	private Tracker mTracker;
	private ProgressBar progressBar;
	private String m_androidId;
	private String google_sender_id;
	private WebServiceJSONFeedData mwsJSONFeed;
	private LinearLayout lilay1;
    private FrameLayout frameWeb1;
    private FrameLayout frameVideo;
    private FrameLayout frameWeb2;
    /**
     * Hold the params the layout was inflated with, so onConfigurationChanged can put the portrait
     * arrangement back after landscape replaced two of them.
     */
    private LinearLayout.LayoutParams paramsLayoutFrameWeb1;
    private LinearLayout.LayoutParams paramsLayoutFrameVideo;
    private LinearLayout.LayoutParams paramsLayoutFrameWeb2;
    private LinearLayout.LayoutParams paramsLayoutLilay1;
	
	private final int SWITCH = 1;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_live_webview);

		// Lifts all StrictMode thread-policy checks for the main thread, so disk or network access
		// made on it is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Sends one "Live" screen view each time the activity is created.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		mTracker = analytics.newTracker(getResources().getString(R.string.ga_trackingId)); // Send a screen view.
		mTracker.setScreenName("Live");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		lilay1 = (LinearLayout) findViewById(R.id.lila1);
		frameWeb1 = (FrameLayout) findViewById(R.id.frameWeb1);
        frameVideo = (FrameLayout) findViewById(R.id.frameVideo);
        frameWeb2 = (FrameLayout) findViewById(R.id.frameWeb2);
        myVideoView = (VideoView) findViewById(R.id.videoView);
        mwsJSONFeed = new WebServiceJSONFeedData(LiveActivity_Webview.this);
        
        // Read once here and sent later by checkNoti together with the registration id.
        m_androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Captured before any rotation handling swaps params in, because these objects are exactly
        // what portrait mode restores.
        paramsLayoutLilay1 = (LinearLayout.LayoutParams) lilay1.getLayoutParams();
        paramsLayoutFrameWeb1 = (LinearLayout.LayoutParams) frameWeb1.getLayoutParams();
        paramsLayoutFrameVideo = (LinearLayout.LayoutParams) frameVideo.getLayoutParams();
        paramsLayoutFrameWeb2 = (LinearLayout.LayoutParams) frameWeb2.getLayoutParams();
        
		// Kept for checkNoti, which builds its own WebServiceJSONFeedData from this context off
		// the main thread.
		mContext = getBaseContext();
		sp = getSharedPreferences("PELRAREL", Context.MODE_PRIVATE);
		// The try matters because substring throws when the last "&apppage=" comes before the last
		// "&url="; URL_MONO29 then keeps its default.
		try {
			urlTop = sp.getString(URL_WEB_LIVE_QUALITY, "https://feed.example/feed/web-live-quality.php?lang=th&quality=low&url=http://stream.example:1935/live/channel.stream/playlist.m3u8&apppage=LIVE");
			// The stream URL sits between "&url=" and "&apppage=" in the quality page URL
			if(urlTop.contains("?lang=") && urlTop.contains("&url=") && urlTop.contains("&apppage=")) {
				int fStreaming = urlTop.lastIndexOf("&url=");
				int lStreaming = urlTop.lastIndexOf("&apppage=");
				URL_MONO29 = urlTop.substring(fStreaming, lStreaming).replace("&url=", "");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The chat URL is also reloaded by the dialog's close button in webviewDialog.
		urlBottom = sp.getString(URL_WEB_LIVE_CHAT, "https://feed.example/feed/web-live-chat.php");

		browserTop = (WebView) findViewById(R.id.webview5);
		// A transparent background lets whatever is behind the pane show until its page paints.
		browserTop.setBackgroundColor(Color.TRANSPARENT);
		WebSettings bsTop = browserTop.getSettings();
        bsTop.setSupportMultipleWindows(false);
        bsTop.setSupportZoom(false);
        bsTop.setCacheMode(WebSettings.LOAD_DEFAULT);
        bsTop.setJavaScriptEnabled(true);
        
        browserBottom = (WebView) findViewById(R.id.webview6);
        browserBottom.setBackgroundColor(Color.TRANSPARENT);
        WebSettings bsBottom = browserBottom.getSettings();
        bsBottom.setSupportMultipleWindows(false);
        bsBottom.setSupportZoom(false);
        bsBottom.setCacheMode(WebSettings.LOAD_DEFAULT);
        bsBottom.setJavaScriptEnabled(true);

		// getNetwork reports only whether Wi-Fi or mobile is connected or connecting; when it says
		// no, nothing in this class loads the panes or the video later.
		if (getNetwork()) {
			// Each pane gets its own client, so link taps in either go through detectURL and any
			// page start in either can switch the stream.
			MyWebClient wnTop = new MyWebClient();
			browserTop.setWebViewClient(wnTop);
			browserTop.loadUrl(urlTop);
			
			MyWebClient wnBottom = new MyWebClient();
			browserBottom.setWebViewClient(wnBottom);
			browserBottom.loadUrl(urlBottom);
			
			playVDOLive(URL_MONO29);
		} else {
			cantConnect();
		}
		
		
	}

	/**
	 * Hands the URI to the VideoView and shows the spinner; playback begins only in the prepared
	 * callback, which also hides it. Calling this again replaces the source, which is how quality
	 * links and onPageStarted change the stream.
	 */
	public void playVDOLive(String URL) {
		try {
			if (getNetwork()) {
				myVideoView.setVideoURI(Uri.parse(URL));
				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE);
				myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaplayer) {
						myVideoView.start();
						progressBar.setVisibility(View.GONE);
					}
				});
			} else {
				cantConnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Landscape hides both web frames and gives lilay1 and frameVideo match-parent params;
	 * portrait makes the frames visible again and restores all four params saved in onCreate.
	 * Hiding does not reload the panes, so their pages survive rotation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("On Config Change", "LANDSCAPE");
            frameWeb1.setVisibility(View.GONE);
            frameWeb2.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lilay1.setLayoutParams(params);
            
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            LinearLayout.LayoutParams reSizeVideo = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            frameVideo.setLayoutParams(params);
        } else {
            frameWeb1.setVisibility(View.VISIBLE);
            frameWeb2.setVisibility(View.VISIBLE);
            lilay1.setLayoutParams(paramsLayoutLilay1);
            frameWeb1.setLayoutParams(paramsLayoutFrameWeb1);
            frameVideo.setLayoutParams(paramsLayoutFrameVideo);
            frameWeb2.setLayoutParams(paramsLayoutFrameWeb2);
            Log.e("On Config Change", "PORTRAIT");
        }
    }

	// Links under the custom root URL are app commands; any other URL loads in the same view
	private void detectURL(WebView view, String url) {
		String loadUrl = url.toString();
		// The default root has no scheme; isUnderRootUrl prefixes "//" when needed so its host
		// still parses.
		String containURL = sp.getString(ROOT_CUSTOM_URL, "//app.example");
		if (isUnderRootUrl(loadUrl, containURL)) {
			// Branches test substrings in order and the first match wins, so a root URL containing
			// "mode" never reaches the later branches and does nothing unless it also has "=web&".
			if(loadUrl.contains("mode")){
				if(loadUrl.contains("=web&")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setClass(getBaseContext(), Activity_Webview.class);
					i.putExtra("linkFromLiveActivity", loadUrl);
					startActivity(i);
				}
			}else if(loadUrl.contains("app") && loadUrl.contains("play.google")) {
				int firstPackage = loadUrl.lastIndexOf("app=");
				int lastPackage = loadUrl.lastIndexOf("&url");
				String packageName = loadUrl.substring(firstPackage, lastPackage).replace("app=", "");

				int firstURL = loadUrl.lastIndexOf("&url=");
				String playURL = loadUrl.substring(firstURL, loadUrl.length()).replace("&url=", "");

				try{
				    // getApplicationInfo throws NameNotFoundException for an absent package, which
				    // falls back to the store URL; an installed package with no launch intent also
				    // falls back to it.
				    getPackageManager().getApplicationInfo(packageName, 0);
				    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
				    startActivity(LaunchIntent != null ? LaunchIntent : new Intent(Intent.ACTION_VIEW, Uri.parse(playURL)));
				}catch(PackageManager.NameNotFoundException e){
				    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playURL));
					startActivity(browserIntent);
				}
			    
			}else if (loadUrl.contains("dialogweb")){
				int firstURL = loadUrl.lastIndexOf("?dialogweb=");
				String dialogwebURl = loadUrl.substring(firstURL, loadUrl.length()).replace("?dialogweb=", "");
				webviewDialog(dialogwebURl);
			}else if(loadUrl.contains("web")) {
				int firstURL = loadUrl.lastIndexOf("web=");
				String webURL = loadUrl.substring(firstURL, loadUrl.length()).replace("web=", "");
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(webURL));
				startActivity(i);
				finish();
			}else if(loadUrl.contains("quality=")) {
				int firstURL = loadUrl.lastIndexOf("&url=");
				String streamingURL = loadUrl.substring(firstURL, loadUrl.length()).replace("&url=", "");
				playVDOLive(streamingURL);
			}
			
		} else {
			// Loads the link in the pane that was tapped, since the original navigation was
			// cancelled by returning true.
			view.loadUrl(url);
		}
	}
	
	private static boolean isUnderRootUrl(String url, String root) {
		if (url == null || root == null || root.length() == 0) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(root.contains("//") ? root : "//" + root);
		String baseHost = base.getHost();
		if (baseHost == null || target.getHost() == null
				|| !baseHost.equalsIgnoreCase(target.getHost())) {
			return false;
		}
		if (base.getScheme() != null && !base.getScheme().equalsIgnoreCase(target.getScheme())) {
			return false;
		}
		if (base.getPort() != -1 && base.getPort() != target.getPort()) {
			return false;
		}
		String basePath = base.getPath();
		if (basePath != null && basePath.length() > 0) {
			String targetPath = target.getPath();
			return targetPath != null && targetPath.startsWith(basePath);
		}
		return true;
	}

	/**
	 * The dialog cannot be cancelled, so the close image is the only way out, and closing reloads
	 * the chat pane. Its plain WebViewClient keeps taps inside the dialog, so they never reach
	 * detectURL.
	 */
	private void webviewDialog(String url) {
		final Dialog myDialog = new Dialog(this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.dialogwebview);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView closeButton = (ImageView) myDialog.findViewById(R.id.close);

		WebView dialogweb = (WebView) myDialog.findViewById(R.id.webdialog);
		dialogweb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings bs = dialogweb.getSettings();
        bs.setSupportMultipleWindows(false);
        bs.setSupportZoom(false);
        bs.setCacheMode(WebSettings.LOAD_DEFAULT);
        bs.setJavaScriptEnabled(true);
        dialogweb.setWebViewClient(new WebViewClient());
		dialogweb.loadUrl(url);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				browserBottom.loadUrl(urlBottom);
				myDialog.dismiss();
			}
		});
		myDialog.setCancelable(false);
		myDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the registration id is reported again each time the activity
		// returns to the foreground.
		new checkNoti().execute();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void cantConnect() {
		Toast.makeText(getBaseContext(),
				getResources().getString(R.string.CantConnect),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Back finishes the activity directly; super is not called and false is returned for every
	 * key, so other keys get no handling here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		return false;
	}

	public void logKeyHash() {
		PackageInfo info;
		try {

			info = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures) {

				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when Wi-Fi or mobile data is connected or connecting; other network types, and any
	 * exception, count as offline. Because "connecting" counts, true does not promise that a load
	 * will succeed.
	 */
	public boolean getNetwork() {
		boolean isConnect = false;
		boolean isOnWifi = false;
		boolean is3G = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo m3G = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (mWifi != null)
				isOnWifi = mWifi.isConnectedOrConnecting();
			if (m3G != null)
				is3G = m3G.isConnectedOrConnecting();

			if ((isOnWifi == false && is3G == false)) {
				isConnect = false;
			} else
				isConnect = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnect;
	}

	private class MyWebClient extends WebViewClient {
		public MyWebClient() {
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (url.startsWith(url)) {
				
			}
		}

		/**
		 * Fires for every page start in either pane, including the first load of the quality page,
		 * so the stream already started in onCreate is handed to playVDOLive a second time here.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(url.contains("quality=") && url.contains("url=") && url.contains("apppage=")) {
				int fStreaming = url.lastIndexOf("&url=");
				int lStreaming = url.lastIndexOf("&apppage=");
				String streamingURL = url.substring(fStreaming, lStreaming).replace("&url=", "");
				playVDOLive(streamingURL);
			}
		}
		
		/**
		 * Returns true for every URL, so neither pane follows a link on its own; detectURL
		 * decides, and links tapped while offline are dropped after a toast.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("dev", "shouldOverrideUrlLoading URL: " + url.toString());
			if (getNetwork()) {
				detectURL(view, url);
			} else {
				cantConnect();
			}

			return true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reads the stored GCM id and, when it is empty, requests registration and reads it again.
	 * Registration completes asynchronously, so the second read can still be empty; whatever value
	 * results, including null after an exception, is still sent with the Android ID through
	 * callChkNoti.
	 */
	private class checkNoti extends AsyncTask<Void, Void, Void> {

		private String mRegistationId;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				google_sender_id = getString(R.string.google_sender_id);
				try {
					mRegistationId = GCMRegistrar.getRegistrationId(getBaseContext());
					if (mRegistationId.equals("")) {
						GCMRegistrar.register(getBaseContext(),
								google_sender_id);
						mRegistationId = GCMRegistrar
								.getRegistrationId(getBaseContext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				WebServiceJSONFeedData wsFeedJson = new WebServiceJSONFeedData(
						mContext);
				wsFeedJson.callChkNoti(m_androidId, "gcm", mRegistationId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
