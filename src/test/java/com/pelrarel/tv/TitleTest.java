package com.pelrarel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(title).getNextStartedActivity();
		}
		assertEquals(Activity_Webview.class.getName(), next.getComponent().getClassName());
		assertEquals("yes", next.getStringExtra("first"));
		assertTrue(title.isFinishing());
	}
}
