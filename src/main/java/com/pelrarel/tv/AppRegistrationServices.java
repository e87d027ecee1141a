/*
 * Fetches a registration token for the configured sender id on the IntentService worker thread. It
 * stores the token under REGISTER_ID in the "PELRAREL" preferences, where the version check in
 * Activity_Webview reads it.
 */
package com.pelrarel.tv;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public  class AppRegistrationServices  extends IntentService{

	
	String regisID;
	private String google_sender_id; 

	private Context context;
	
	private static String TAG = AppRegistrationServices.class.getSimpleName();
	
	private final String REGISTER_ID = "REGISTER_ID";

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	public AppRegistrationServices() {
		super(TAG);
	}



	@Override
	protected void onHandleIntent(Intent intent) {
		context = this.getApplicationContext();
		
		InstanceID instanceID = InstanceID.getInstance(this);
		
		try{
			
			google_sender_id = getString(R.string.google_sender_id); 
			
			String regisID = instanceID.getToken(google_sender_id, "GCM");
			
			editor = context.getSharedPreferences("PELRAREL", Context.MODE_PRIVATE).edit();
			editor.putString(REGISTER_ID, regisID);
			// commit writes synchronously, which is acceptable here because this code already runs
			// off the main thread.
			editor.commit();
		
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}


	}

	private String getRegisID() {
		return regisID;
	}

}
