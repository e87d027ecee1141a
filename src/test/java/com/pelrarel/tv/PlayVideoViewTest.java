/*
 * Starts PlayVideoView with a playLink extra. Online, the video view gets that link, the spinner
 * hides once the prepared listener runs, and back finishes the player. Offline, no URI is set and
 * the CantConnect toast is shown.
 */
package com.pelrarel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The video player. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoViewTest {

	/**
	 * playLink is the only extra the player is given in these tests.
	 */
	private final Intent play = new Intent().putExtra("playLink", "http://s.example/clip.mp4");

	@Test
	public void playsTheLinkWithASpinnerUntilPreparedAndBackCloses() {
		PlayVideoView player = Robolectric.buildActivity(PlayVideoView.class, play).setup().get();
		VideoView video = player.findViewById(R.id.playVideoView);
		assertEquals("http://s.example/clip.mp4", shadowOf(video).getVideoURIString());
		View spinner = player.findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The listener is called directly with no MediaPlayer, so it must not need one to hide the
		// spinner.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, spinner.getVisibility());
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}

	@Test
	public void offlineShowsCantConnect() {
		Phone.offline();
		// Offline is set before the player is built, so its check at start already sees no
		// network.
		PlayVideoView player = Robolectric.buildActivity(PlayVideoView.class, play).setup().get();
		assertNull(shadowOf((VideoView) player.findViewById(R.id.playVideoView)).getVideoURIString());
		assertEquals(player.getString(R.string.CantConnect), ShadowToast.getTextOfLatestToast());
	}
}
