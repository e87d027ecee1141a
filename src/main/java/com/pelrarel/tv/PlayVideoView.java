/*
 * Full-screen player for a single stream whose URL arrives in the "playLink" intent extra.
 * onCreate reads the extra and hands it to playVDOLive, which shows a spinner until the VideoView
 * is prepared and then starts playback. When no network is reported, only a toast is shown, and
 * Back finishes the activity.
 */
package com.pelrarel.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

public class PlayVideoView extends Activity {

	private VideoView myVideoView;
	private ProgressBar progressBar;
	private String playLink;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playvdo);
		
		// With no extras, playLink stays null and is still passed to playVDOLive.
		Bundle extras = getIntent().getExtras();
        if(extras !=null)
        { 
        	playLink = extras.getString("playLink");	
        }

		myVideoView = (VideoView) findViewById(R.id.playVideoView);
		playVDOLive(playLink);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }
	

	public void playVDOLive(String URL) {
		if (getNetwork()) {
			myVideoView.setVideoURI(Uri.parse(URL));

			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);
			// Playback starts only once the source is prepared, and the same callback hides the
			// spinner shown just above.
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
	}

	public void cantConnect() {
		Toast.makeText(getBaseContext(),
				getResources().getString(R.string.CantConnect),
				Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Connected or connecting Wi-Fi or mobile data counts as online; other network types and any
	 * exception count as offline.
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

	/**
	 * Back finishes the activity; false is returned for every key without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		return false;
	}

}
