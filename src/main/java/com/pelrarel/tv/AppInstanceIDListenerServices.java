/*
 * Restarts AppRegistrationServices whenever the instance token is refreshed, so a fresh token is
 * fetched and stored.
 */
package com.pelrarel.tv;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class AppInstanceIDListenerServices extends InstanceIDListenerService{

	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		Intent intent = new Intent(this, AppRegistrationServices.class);
		startService(intent);
	}
	

}
