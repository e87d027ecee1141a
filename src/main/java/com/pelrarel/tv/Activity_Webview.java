/*
 * Shows a full-screen WebView that opens a start link taken from the launching intent or from
 * preferences, sends device details to it by POST, and intercepts every later navigation. onCreate
 * resolves the start link through separateURL and hands the result to loadUrlBrowser. From then
 * on, MyWebClient sends each clicked link through detectURL. detectURL either loads the link in
 * place or maps custom-root links to an in-app screen, video playback, another app or an external
 * viewer, and it reports a screen view from the link's "ga=" part. MyWebChromeClient writes load
 * progress into the shared static PAGE_LOAD_PROGRESS, which a ConnectionTimeoutHandler started on
 * each page start polls to raise a timeout overlay. Every onResume runs checkVersionTask, which
 * asks WebServiceJSONFeedData about the installed version and then shows a dialog or opens an
 * update link.
 */
package com.pelrarel.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class Activity_Webview extends Activity{
	
	protected static Map<String, ImageView> mSimpleCache = new HashMap<>();
	
	private ImageView refresh_button;
	private RelativeLayout badconnection;
	private TextView errText;
	private LinearLayout mLoadingLayout;
	private String google_sender_id;
	
	
	private String linkFromLiveActivity;
	
	private WebView browser;
	private final String URL_WEB_TITLE = "URL_WEB_TITLE";
	
	private String m_androidId;
	
	private final String REGISTER_ID = "REGISTER_ID";
	
	private Context mContext;
	
	/**
	 * Written on the main thread by MyWebChromeClient and read in the background loop of
	 * ConnectionTimeoutHandler, so it is volatile to make each write visible across threads. It is
	 * static, so every instance shares one value, and each timeout task resets it to 0 before
	 * polling.
	 */
	private static volatile int PAGE_LOAD_PROGRESS = 0;
	/**
	 * Replaced on every page start, so onDestroy can only cancel the most recent task.
	 */
	private ConnectionTimeoutHandler timeoutHandler =  null;
	
	private final String ROOT_CUSTOM_URL = "ROOT_CUSTOM_URL";
	private final String URL_WEB_START_DEFAULT = "URL_WEB_START_DEFAULT";
	
	/**
	 * Filled by checkVersionTask on a background thread and read in its onPostExecute. They keep
	 * their previous values if a later call throws before reassigning them.
	 */
	private String verUrl,verMsg,verAllow;
	private SharedPreferences sp;
	private WebServiceJSONFeedData wsFeedJson;
	
	private final String PACKKAGE_NAME_OLD_APP="com.monogroup.monotv29";
	/**
	 * Overwritten by the "first" extra whenever the intent has extras, and becomes null if those
	 * extras lack that key. The refresh button relaunches with "yes".
	 */
	private String firstTime ="no";
	private String mRegistationId;
	
	private String urlToSeparate;
	private String strGA;
	private Tracker mTracker;
      
	
	public Activity_Webview()
	{
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Starts token registration early, so that a token is likely stored under REGISTER_ID
        // before checkVersionTask reads it.
        Intent i = new Intent(this,AppRegistrationServices.class);
        startService(i);
		google_sender_id = getString(R.string.google_sender_id); 
		
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			firstTime = extras.getString("first");
			linkFromLiveActivity = extras.getString("linkFromLiveActivity");

				
		}
		
		
		mContext = getBaseContext();
		wsFeedJson = new WebServiceJSONFeedData(mContext);
		
		mLoadingLayout = (LinearLayout)findViewById(R.id.timeline_loading_s);
		mLoadingLayout.setVisibility(View.VISIBLE);
		
		badconnection = (RelativeLayout)findViewById(R.id.badload);
		refresh_button = (ImageView)findViewById(R.id.refresh);
		errText = (TextView)findViewById(R.id.errText);
		
		// Sent as "udid" in every POST body and passed to the version feed call.
		m_androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		
	    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	    mTracker = analytics.newTracker(this.getResources().getString(R.string.ga_trackingId)); 

		
		CookieManager.getInstance().setAcceptCookie(true);
		
		browser = (WebView)findViewById(R.id.webview);
		
		browser.setBackgroundColor(Color.TRANSPARENT);
		
		WebSettings bs = browser.getSettings();
		bs.setSupportMultipleWindows(false);
		bs.setSupportZoom(false);
		bs.setCacheMode(WebSettings.LOAD_DEFAULT);
		bs.setJavaScriptEnabled(true);
	
		
		// Same preferences file that AppRegistrationServices writes the registration token into.
		sp = getSharedPreferences("PELRAREL",Context.MODE_PRIVATE);
		
		
		String urlDefault = sp.getString(URL_WEB_START_DEFAULT, "//app.example/?mode=web&link=http://feed.example/feed/web-title.php?apppage=TITLE&ga=Feed%20Ad");
		
		// A non-empty link from the intent takes precedence over the stored or built-in default.
		if(linkFromLiveActivity !=null && !linkFromLiveActivity.equals(""))
		{
			urlToSeparate = linkFromLiveActivity;	
		}
		else
		{
			urlToSeparate = urlDefault;
		}
		
		// With the built-in default, separateURL returns everything after "link=", including the
		// trailing "&ga=Feed%20Ad". A link that is not in mode=web form yields an empty string,
		// which is posted as is.
		String urlPure = separateURL(urlToSeparate);
		
		loadUrlBrowser(urlPure);
		
		checkUninstallOldApp(); 
		
	}
	
	/**
	 * Splits the site's cookie header on ';' and returns the text after the first '=' of the last
	 * segment containing CookieName. Matching uses contains, so "id" also matches "sid=...".
	 * Example: "a=1; token=xyz" with "token" gives "xyz". When nothing matches, the result is
	 * null.
	 */
	public String getCookie(String siteName,String CookieName){
		String CookieValue = null; 

		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(siteName);
		String[] temp=cookies.split("[;]"); //split by ;
		for ( String ar1 : temp ){
		    if(ar1.contains(CookieName)){
		        String[] temp1=ar1.split("[=]"); //the second element holds the cookie value
		        CookieValue = temp1[1];
		    }
		}
		return CookieValue;
	}
	
	/**
	 * Takes everything from the last "ga=" to the end of the link as the screen name. Example:
	 * "...&ga=Feed%20Ad" becomes "Feed Ad". Any parameter after the ga value stays in the name.
	 * Links without "ga=" send nothing.
	 */
	private void sendGA(String url)
	{
		if(url.contains("ga="))
		{
			int firstURL = url.lastIndexOf("ga=");

			strGA = url.substring(firstURL, url.length());
			strGA = strGA.replace("ga=", "");
			strGA = strGA.replace("%20", " ");
			
			
		    mTracker.setScreenName(strGA);
		    
		    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
		}

	}

	// Returns the "link=" part of a custom URL whose mode is "web", or an empty string otherwise
	private String separateURL(String url)
	{
		String urlWeb = "";
		
		// The custom root is read from preferences on each call, with a built-in fallback.
		String containURL = sp.getString(ROOT_CUSTOM_URL, "//app.example");
		
		if( url.contains(containURL))
		{
			// The mode value is the text between the last "mode=" and the last "&link". Example:
			// "?mode=web&link=X" gives "web". Both markers must be present with mode= first,
			// otherwise substring throws StringIndexOutOfBoundsException.
			int firstURL = url.lastIndexOf("mode=");
			
			int lastURL = url.lastIndexOf("&link");
			String modePart = url.substring(firstURL, lastURL);
			String mode = modePart.replace("mode=", "");
			if( mode.equals("web"))
			{
				// Keeps everything after the last "link=", so later parameters such as "&ga="
				// travel with the target link.
				int firstUrlWeb = url.lastIndexOf("link=");

				urlWeb = url.substring(firstUrlWeb, url.length());
				urlWeb = urlWeb.replace("link=", "");
			}
		}
		
		return urlWeb;
	}
	
	/**
	 * Each call installs fresh client objects, then POSTs to the link. Without connectivity it
	 * only shows a toast, and the loading layout stays visible.
	 */
	private void loadUrlBrowser(String urlWeb) {
		
		if(getNetwork())
		{
			MyWebClient wn = new MyWebClient();
			browser.setWebViewClient(wn);
			browser.setWebChromeClient(new MyWebChromeClient());
	
			String postData;
			
			// Links containing "title" also receive the old-app flag and firstTime along with the
			// udid.
			if(urlWeb.contains("title"))
			{
				postData = "old="+checkUninstallOldApp()+"&firsttime="+firstTime+"&udid="+m_androidId ;
				browser.postUrl(urlWeb,EncodingUtils.getBytes(postData, "base64"));

			}
			else
			{
				postData = "udid="+m_androidId;
				browser.postUrl(urlWeb,EncodingUtils.getBytes(postData, "base64"));
				
			}
		}
		else
		{
			cantConnect();
		}
			

	}
	
	
	
	/**
	 * Decides what a clicked link does. Links outside the custom root load in the WebView, and
	 * root links are tested against the branches in order, so the first match wins. A root link
	 * containing both "mode" and "?video" is therefore treated as a mode link.
	 */
	private void detectURL(WebView view, String url) {
		
		String playlink = "";
		String loadUrl = url.toString();
		
		String containURL = sp.getString(ROOT_CUSTOM_URL, "//app.example");

		
		if(loadUrl.contains(containURL)){
			
			if(loadUrl.contains("mode")){
			
				// Other mode values match neither branch and do nothing.
				if(loadUrl.contains("=web&")){
					
					String urlPure = separateURL(loadUrl);
					
					loadUrlBrowser(urlPure);
				}
				else if(loadUrl.contains("=live&")){
	
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setClass(getBaseContext(), LiveActivity_Webview.class);
					startActivity(i);
					
				}
			}
			
			else if(loadUrl.contains("?video"))
			{

				// Example: "?video=abc&backurl=x" gives "abc", which is passed to PlayVideoView as
				// "playLink".
				int firstURL = loadUrl.lastIndexOf("video=");
				int lastURL = loadUrl.lastIndexOf("&backurl=");
				
				playlink = loadUrl.substring(firstURL, lastURL);
				playlink = playlink.replace("video=", "");
				

				Intent i = new Intent();
				i.setClass(this, PlayVideoView.class);
				i.putExtra("playLink", playlink);
				startActivity(i);
			}
			
			else if(loadUrl.contains("app") && loadUrl.contains("play.google")){

				String packageName;
				
				// The package name lies between "app=" and "&url", and the store link is
				// everything after the last "&url=".
				int firstPackage = loadUrl.lastIndexOf("app=");

				int lastPackage = loadUrl.lastIndexOf("&url");

				packageName = loadUrl.substring(firstPackage, lastPackage);
				packageName = packageName.replace("app=", "");

				int firstURL = loadUrl.lastIndexOf("&url=");

				String playURL = loadUrl.substring(firstURL, loadUrl.length());
				playURL = playURL.replace("&url=", "");


				try
			    {
			        // Throws NameNotFoundException when the package is not installed, which falls
			        // through to opening the store link.
			        getPackageManager().getApplicationInfo(packageName, 0);

			        //It Exists, so just launch it.
			        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			        // An installed app with no launcher entry also falls back to the store link.
			        startActivity(LaunchIntent != null ? LaunchIntent : new Intent(Intent.ACTION_VIEW, Uri.parse(playURL)));
			    } 
			    catch (PackageManager.NameNotFoundException e) 
			    {
			        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playURL));
			        startActivity(browserIntent);
			    }
			}
			
			else if(loadUrl.contains("web")){

				
				int firstURL = loadUrl.lastIndexOf("web=");

				String webURL = loadUrl.substring(firstURL, loadUrl.length());
				webURL = webURL.replace("web=", "");
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(webURL));
				startActivity(i);
				 
			}
		}
		else
		{
			view.loadUrl(loadUrl);
		}
		// A screen view is reported for every link, including those loaded in place.
		sendGA(loadUrl);

	}
	
	  /**
	   * Makes the version feed call off the main thread and leaves the results in the outer
	   * fields.
	   */
	  private class checkVersionTask extends AsyncTask<Void, Void, Void> {
		  
		  @Override
		  protected Void doInBackground(Void... params) {

	          
	    	    try{
	    			
	    	    	// The token is empty when AppRegistrationServices has not stored one yet.
	    	    	mRegistationId = sp.getString(REGISTER_ID, "");
		    	    
		    		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		            String version = pInfo.versionName.toString();

	            	
	            wsFeedJson.callFeedVersion4(version,m_androidId,mRegistationId,"gcm","");
	        
	            	
	            verAllow = wsFeedJson.getVersion_allow();
	            verMsg = 	wsFeedJson.getVersion_message();
	            verUrl = wsFeedJson.getVersion_link();

		            }
	            catch(Exception e)
	            {
	            	e.printStackTrace();
	            }
	    	        
			
		    return null;

		  }
	        
		 /**
		  * Outcomes: a null message shows the connection toast. A non-empty message with allow
		  * "true" shows a plain dialog, and with allow "false" it shows a dialog whose OK opens
		  * verUrl if verUrl is set. An empty message with allow "false" and a set verUrl opens the
		  * link without a dialog. Any NullPointerException from an absent allow or url value is
		  * caught and logged.
		  */
		 @Override
		 protected void onPostExecute(Void result) {
			 
	        try {

	        	if(verMsg !=null){
	        		
	        		if(!verMsg.equals("")){
	        			
	        			if(verAllow.equals("true")){
	        				altDialog("Mono China",verMsg,"");
	        			}
	        			else if (verAllow.equals("false")){
	        			
	        				if(verUrl.equals("")){
	        					altDialog("Mono China",verMsg,"");
	        					
	        				}
	        				else{
	        					altDialog("Mono China",verMsg,verUrl);
	        				}
	        			}
	        		}
	        		else{
	        			
	        			if(verAllow.equals("false")){
	        			
		        			if(!verUrl.equals("")){
		        				Intent i= new Intent(Intent.ACTION_VIEW);
		        				i.setData(Uri.parse(verUrl));
		        				startActivity(i);
		        			}
	        			}
	        		}
	        	}
	        	else{
	        		cantConnect();
	        	}
	        	
	        	

	        } 
	        catch (Exception e) {
	            e.printStackTrace();
	        }

	    }
	}
	
	/**
	 * Shows the error overlay with a background chosen per code: err3 for timeout and connect,
	 * err2 for host lookup, err1 for the rest. Only the title reaches the screen. A code not
	 * listed leaves the title null, so the text view shows nothing.
	 */
	private void showError(Context mContext,int errorCode)
	{
		String errorStr = null;
		String errorTitle = null;
		badconnection.setVisibility(View.VISIBLE);

		if(errorCode == WebViewClient.ERROR_AUTHENTICATION)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "User authentication failed on server";
			errorTitle = "Auth Error";
		}
		else if(errorCode == WebViewClient.ERROR_TIMEOUT)
		{
			setBackGroundErrorImage(R.drawable.err3);
			errorStr = "The server is taking too much time to communicate. Try again later.";
			errorTitle = "Connection Timeout";

		}
		
		else if(errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "Too many requests during this load";
			errorTitle = "Too Many Requests";
		}
		
		else if(errorCode == WebViewClient.ERROR_UNKNOWN)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "Generic error";
			errorTitle = "Unknown Error";
		}
		
		else if(errorCode == WebViewClient.ERROR_BAD_URL)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "Check entered URL..";
			errorTitle = "Malformed URL";
		}
		
		else if(errorCode == WebViewClient.ERROR_CONNECT)
		{
			setBackGroundErrorImage(R.drawable.err3);
			errorStr = "Failed to connect to the server";
			errorTitle = "Connection";
		}
		
		else if(errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "Failed to perform SSL handshake";
			errorTitle = "SSL Handshake Failed";
		}
		
		else if(errorCode == WebViewClient.ERROR_HOST_LOOKUP)
		{
			setBackGroundErrorImage(R.drawable.err2);
			errorStr = "Server or proxy hostname lookup failed";
			errorTitle = "Host Lookup Error";
		}
		
		else if(errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "User authentication failed on proxy";
			errorTitle = "Proxy Auth Error";
		}
		
		else if(errorCode == WebViewClient.ERROR_REDIRECT_LOOP)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "Too many redirects";
			errorTitle = "Redirect Loop Error";
		}
		
		else if(errorCode == WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "Unsupported authentication scheme (not basic or digest)";
			errorTitle = "Auth Scheme Error";
		}
		
		else if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "Unsupported URI scheme";
			errorTitle = "URI Scheme Error";
		}
		
		else if(errorCode == WebViewClient.ERROR_FILE)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "Generic file error";
			errorTitle = "File";
		}
		
		
		else if(errorCode == WebViewClient.ERROR_FILE_NOT_FOUND)
		{setBackGroundErrorImage(R.drawable.err1);
			errorStr = "File not found";
			errorTitle = "File";
		}
		
		else if(errorCode == WebViewClient.ERROR_IO)
		{
			setBackGroundErrorImage(R.drawable.err1);
			errorStr = "The server failed to communicate. Try again later.";
			errorTitle = "IO Error";
		}
		
		
		// Refresh starts a new instance with first="yes" and finishes this one, so onCreate runs
		// again and reloads the start link.
		refresh_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getBaseContext(), Activity_Webview.class);
				i.putExtra("first", "yes");
				startActivity(i);
				finish();
			}});
		
		errText.setText(errorTitle);
		
	}
	
	private void setBackGroundErrorImage(int resid)
	{
		badconnection.setBackgroundResource(resid);
		
	}
	
	public void cantConnect()
	{
		Toast.makeText(getBaseContext(), this.getResources().getString(R.string.CantConnect), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns true when Wi-Fi or mobile data is connected or connecting. Other network types, and
	 * any exception, give false.
	 */
	public boolean getNetwork()
	{
		
	boolean isConnect = false;
	boolean isOnWifi = false;
	boolean is3G =false;
	
	try{
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo m3G = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if(mWifi!=null){
			isOnWifi = mWifi.isConnectedOrConnecting();	
		}
		
		if(m3G!=null){
			is3G = m3G.isConnectedOrConnecting();	
		}
		
		if(isOnWifi || is3G){
			isConnect = true;
		}
		else{
			isConnect= false;
		}
		
	}
	catch(Exception e){
		e.printStackTrace();
	}
	
	return isConnect;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the version dialog can reappear after returning from another
		// activity.
		new checkVersionTask().execute();
	}
	@Override
	public void onStart() {
		super.onStart();
		

	}
	
	@Override
	public void onStop() {
		super.onStop();
		
      
	}

	@Override
	public void onDestroy() {
		// cancel(true) interrupts the task, and its polling loop exits once isCancelled is true.
		// AsyncTask then calls onCancelled instead of onPostExecute, so no timeout overlay
		// appears.
		if (timeoutHandler != null) {
			timeoutHandler.cancel(true);
		}
		super.onDestroy();
	}
	

	private class MyWebClient extends WebViewClient{
	
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		
		
		/**
		 * Hides the loading layout once any page finishes.
		 */
		@Override
		  public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        if(url.startsWith(url)){
		        	mLoadingLayout.setVisibility(View.GONE);
		        }
		    }
		    
		    /**
		     * Each page start launches a new timeout watcher on the thread pool executor, so it
		     * runs alongside checkVersionTask rather than queuing behind it on the serial
		     * executor.
		     */
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        
		        timeoutHandler = new ConnectionTimeoutHandler(Activity_Webview.this,view);
				
				timeoutHandler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
		        super.onPageStarted(view, url, favicon);
		    }
		
		/**
		 * Always returns true, so the WebView never navigates by itself. detectURL decides,
		 * calling loadUrl for ordinary links, and without a connection only the toast appears.
		 */
		@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			if(getNetwork()){
				detectURL(view,url);
			}
			else{
				cantConnect();
			}
			
			return true;
		}
		
		
		/**
		 * Every load error reported through this callback replaces the page view with the error
		 * overlay.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			showError(mContext,errorCode);
			
		}		

	}

	public class MyWebChromeClient extends WebChromeClient
	{

		/**
		 * newProgress runs from 0 to 100, and the timeout watcher treats 100 as fully loaded.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			PAGE_LOAD_PROGRESS = newProgress;
			super.onProgressChanged(view, newProgress);
			
		}

	}
	
	/**
	 * Also points the outer browser field at the given view, which onPostExecute later stops on
	 * timeout.
	 */
	public class ConnectionTimeoutHandler extends AsyncTask<Void, Void, String> {

		private Context mContext = null;

		/**
		 * Timeout in milliseconds, that is 60 seconds.
		 */
		private static final long CONNECTION_TIMEOUT_UNIT = 60000;
		private static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
		private static final String PAGE_LOADED = "PAGE_LOADED";

		private Time startTime = new Time();
		private Time currentTime = new Time();
		private Boolean loaded = false;

		public ConnectionTimeoutHandler(Context mContext,WebView webView) {
			super();

			this.mContext = mContext;
			browser = webView;
		}

		/**
		 * Runs on the main thread before doInBackground, so resetting progress keeps the previous
		 * page's 100 from counting as loaded.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			startTime.setToNow();
			PAGE_LOAD_PROGRESS=0;
		}

		@Override
		protected String doInBackground(Void... params) {
			while (loaded == false && !isCancelled()) {
				// Poll until the page has fully loaded or the timeout has elapsed
				currentTime.setToNow();
				// Example: if the loop starts at 0 ms and progress is still 80 at 60001 ms, it
				// reports a timeout. If progress reaches 100 before then, it reports the page as
				// loaded.
				if(PAGE_LOAD_PROGRESS != 100 && (currentTime.toMillis(true)- startTime.toMillis(true)) > CONNECTION_TIMEOUT_UNIT) {
					return CONNECTION_TIMEOUT;
				} else {
					if(PAGE_LOAD_PROGRESS == 100) {
						loaded = true;
					}
				}
			}

			return PAGE_LOADED;
		}
		
		
		
		@Override
		protected void onPostExecute(String result) {
			// A timeout shows the ERROR_TIMEOUT overlay and stops the current load.
			if(CONNECTION_TIMEOUT.equalsIgnoreCase(result)) {
				showError(mContext,WebViewClient.ERROR_TIMEOUT);
				browser.stopLoading();
			} else if(PAGE_LOADED.equalsIgnoreCase(result)) {
				//Nothing to be done here
			}
		}
	}
	
	/**
	 * The dialog cannot be dismissed with back. OK opens url when it is non-empty, and the dialog
	 * closes in every case.
	 */
	public void altDialog (String sTitle, String sMessage, final String url){
		   
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(sTitle);
		builder.setMessage(sMessage)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(final DialogInterface dialog, final int id) {
		        	  
		        	   if(!url.equals("")){
		        	   
		        		   Intent i = new Intent(Intent.ACTION_VIEW);
		        		   i.setData(Uri.parse(url));
		        		   startActivity(i);
		        		   
		        	   }
		           }
		       });
		final AlertDialog alert = builder.create();
		alert.show();
		   
	}
	
	/**
	 * Returns "yes" when the package in PACKKAGE_NAME_OLD_APP is installed and "no" otherwise.
	 * This string is sent as "old=" in the POST body.
	 */
	public String checkUninstallOldApp(){

		String hasOld = "no";
		
		try
	    {
	        getPackageManager().getApplicationInfo(PACKKAGE_NAME_OLD_APP, 0);
	        hasOld = "yes";
	    } 
	    catch (PackageManager.NameNotFoundException e) 
	    {
	    	
	    }
	
		return hasOld;
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	       // Back closes the activity instead of stepping back through WebView history. The method
	       // returns false for every key, so each event is reported as unhandled.
	       if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	   finish();
		   }
	       return false;
	}


	
}
