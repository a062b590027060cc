/*
 * Holds process-wide static values: the GCM sender ID and message key read by GCMIntentService, a
 * shared Context read by GlobalUtilities, and the registration ID.
 */
package com.fendatro.CMary_V39;

import android.app.Application;
import android.content.Context;

public class GlobalApplication extends Application {
	
	public static final boolean LOG_SHOW = true;
	public static Context CONTEXT = null;
	public static final String LOG_TAG = "CMary";
	
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String GCM_MESSAGE_KEY = "cmary_msg";
	/**
	 * Null until GCMIntentService.onRegistered passes an ID.
	 */
	private static String m_szGcmRegId = null;
	
	public GlobalApplication() {
		super();
	}

	public static String getGcmRegId() {
		return m_szGcmRegId;
	}
	
	public static void setGcmRegId(String regId) {
		m_szGcmRegId = regId;
	}
	
}
