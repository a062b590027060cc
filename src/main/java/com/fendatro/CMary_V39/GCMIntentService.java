/*
 * Receives Google Cloud Messaging callbacks as a background service and turns them into log lines,
 * stored state and status-bar notifications. A registration hands its ID to
 * GlobalApplication.setGcmRegId. A pushed message is read from its extras under
 * GlobalApplication.GCM_MESSAGE_KEY. Both incoming messages and server-side deletions end in
 * showNotification, while errors are only logged.
 */
package com.fendatro.CMary_V39;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Android creates the service through this no-argument constructor, so the sender ID is taken
	 * from GlobalApplication here.
	 */
	public GCMIntentService() {
		super(GlobalApplication.GCM_SENDER_ID);
	}
	public GCMIntentService(String... senderIds) {
		super(senderIds);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "Received error: "+errorId);
		Log.i("GCMBaseIntentService", "GCM returned an error (" + errorId + ") for register or unregister!!");

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMBaseIntentService", "Received message");
		if(intent == null){
			Log.w("GCMBaseIntentService", "Received intent is null...");
			return;
		}
		Bundle bundle = intent.getExtras();
		if(bundle == null){
			Log.w("GCMBaseIntentService", "Received bundle is null...");
			return;
		}
		// A message without this extra is logged and dropped, and no notification is shown.
		String message = bundle.getString(GlobalApplication.GCM_MESSAGE_KEY);
		if(message == null){
			Log.w("GCMBaseIntentService", "Received message is null...");
			return;
		}else
			Log.w("GCMBaseIntentService", message);	
		showNotification(message);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.i("GCMBaseIntentService", "Device registered: regId = " + regId);
		// Kept only in a static field, so the ID lasts as long as the process.
		GlobalApplication.setGcmRegId(regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.i("GCMBaseIntentService", "Device unregistered");
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "Received recoverable error: "+errorId);
		Log.i("GCMBaseIntentService", "GCM servers are unavailable (" + errorId + ") for register or unregister!!");
		// The base class's answer is returned unchanged; it tells the library whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMBaseIntentService", "Received deleted messages notification");
		String message = "GCM server deleted" + total + " pending message(s)!!";
		Log.i("GCMBaseIntentService", message);
		// total is the number of pending messages the server discarded, and it is shown to the
		// user in the notification.
		showNotification(message);
		super.onDeletedMessages(context, total);
	}

	private void showNotification(String message) {
		NotificationManager ntMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nt = new Notification(R.drawable.icon_cmary, message, System.currentTimeMillis());
		// Tapping opens CMary_V39; CLEAR_TOP with SINGLE_TOP brings back a running instance
		// instead of stacking a new one.
		Intent notificationIntent = new Intent(this, CMary_V39.class); 
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);	
		nt.setLatestEventInfo(this, getString(R.string.app_name), message, contentIntent);
		nt.flags |= Notification.FLAG_AUTO_CANCEL;
		nt.defaults |= Notification.DEFAULT_VIBRATE;
		// The post time in milliseconds, cut to int, gives each call its own ID, so a later
		// notification sits beside an earlier one instead of replacing it.
		int nId = (int)System.currentTimeMillis();
		ntMgr.notify(nId, nt);
	}
}
