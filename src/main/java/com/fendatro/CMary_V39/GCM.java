/*
 * Registers the device for GCM push when no registration id exists yet, and otherwise passes the
 * stored id to GlobalApplication. It reads GlobalApplication.CONTEXT, which must be set first.
 */
package com.fendatro.CMary_V39;

import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class GCM {
	
	public void RegisterToGCM(){
		GCMRegistrar.checkDevice(GlobalApplication.CONTEXT); //檢查是否有GCM推播服務
		String regId = GCMRegistrar.getRegistrationId(GlobalApplication.CONTEXT); 
		//取得GCM推播服務的註冊key值
		
		if (regId.equals("")) {
			// An empty id means there is no registration yet, so a request is sent using the
			// sender id.
			GCMRegistrar.register(GlobalApplication.CONTEXT, GlobalApplication.GCM_SENDER_ID);
		} else {
			Log.v(null, "Already registered!");
			Log.w(null, "Registeration Id = ");
			Log.w(null, regId);
			
			GlobalApplication.setGcmRegId(regId);
		}
	}	
	
	public void GCM_Destroy(){
		GCMRegistrar.onDestroy(GlobalApplication.CONTEXT);
		
	}

}
