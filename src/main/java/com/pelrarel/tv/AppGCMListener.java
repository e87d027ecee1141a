/*
 * Turns each incoming push message into a status-bar notification that opens the title screen or
 * the live screen when tapped.
 */
package com.pelrarel.tv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class AppGCMListener extends GcmListenerService{

	@Override
	public void onMessageReceived(String from, Bundle data) {

		generateNotification(this, data.getString("title"), data.getString("message"), data.getString("gogo"));
		
	}	
	
	
	private  void generateNotification(Context context,String title,String message,String gogo) {
		
		try{
			
			int icon = R.drawable.icon;
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, message, when);
			Intent notificationIntent = null;
			
			// The "gogo" value selects the target activity. Any other or missing value leaves the
			// intent null, the resulting exception is caught and logged, and no notification is
			// shown.
			if(gogo.equals("title")){
				notificationIntent = new Intent(context, Activity_Webview.class);
			}else if(gogo.equals("live")){
				notificationIntent = new Intent(context, LiveActivity_Webview.class);
			}

			// These flags reuse a running instance of the target instead of stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, title, message, intent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// The fixed id 0 makes each new notification replace the previous one.
			notificationManager.notify(0, notification); 

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
