/*
 * Tests the push side. Starting AppRegistrationServices stores the InstanceID token under
 * REGISTER_ID, and starting AppInstanceIDListenerServices starts that registration service again.
 * AppGCMListener turns a received message into a notification whose content intent opens the
 * screen named by its gogo extra.
 */
package com.pelrarel.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push token and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registrationKeepsTheTokenAndATokenRefreshRegistersAgain() throws Exception {
		// The token may be stored off the main thread, so the test waits until REGISTER_ID
		// appears. It then compares it with the token for the google_sender_id resource and scope
		// "GCM".
		Robolectric.buildService(AppRegistrationServices.class, new Intent(app, AppRegistrationServices.class)).create().startCommand(0, 1);
		Phone.waitUntil(() -> Phone.preferences().contains("REGISTER_ID"));
		assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.google_sender_id), "GCM"),
				Phone.preferences().getString("REGISTER_ID", null));

		// The InstanceID action starts the listener service, whose only visible effect is starting
		// the registration service on the application.
		Robolectric.buildService(AppInstanceIDListenerServices.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
		assertEquals(AppRegistrationServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void messageIsPostedAsANotificationThatOpensItsTarget() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String[][] targets = { { "title", Activity_Webview.class.getName() }, { "live", LiveActivity_Webview.class.getName() } };
		for (String[] target : targets) {
			Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender")
					.putExtra("title", "Pelrarel TV").putExtra("message", "On air: " + target[0]).putExtra("gogo", target[0]);
			Robolectric.buildService(AppGCMListener.class, message).create().startCommand(0, 1);
			Notification posted = shadowOf(manager).getNotification(0);
			assertEquals("Pelrarel TV", shadowOf(posted).getContentTitle().toString());
			assertEquals("On air: " + target[0], shadowOf(posted).getContentText().toString());
			assertEquals(target[1], shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}
}
