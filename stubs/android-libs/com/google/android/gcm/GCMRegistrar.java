// Stand-in for the GCM client library's GCMRegistrar (gcm.jar), written from its callers in GCM.java; ids are made on the device.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/* no push service to look for: every device is accepted */
	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return Get_Prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/* no push server here: an id is made on the device and handed to the app's receiver as a REGISTRATION intent */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		new GCMBroadcastReceiver().onReceive(context, intent);
	}

	/* nothing held to release */
	public static void onDestroy(Context context) {
	}

	static void Set_RegistrationId(Context context, String regId) {
		Get_Prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences Get_Prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
