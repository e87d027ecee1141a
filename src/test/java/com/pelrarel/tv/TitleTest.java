/*
 * The Title screen finishes by itself and starts Activity_Webview with first=yes; waitUntil gives
 * it up to 10 seconds.
 */
package com.pelrarel.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	@Test
	public void splashOpensMainScreenAndCloses() throws Exception {
		Title title = Robolectric.setupActivity(Title.class);
		// The next started activity is read only after finishing, when it has surely been started.
		Phone.waitUntil(title::isFinishing);
		Intent next = shadowOf(title).getNextStartedActivity();
		assertEquals(Activity_Webview.class.getName(), next.getComponent().getClassName());
		assertEquals("yes", next.getStringExtra("first"));
	}
}
