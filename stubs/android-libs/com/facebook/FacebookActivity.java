// Stand-in for the Facebook Android SDK 3.x FacebookActivity (an Activity that tracks a Session), written from Login_FB.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class FacebookActivity extends Activity {

	protected void onSessionStateChange(SessionState state, Exception exception) {
	}

	protected final Session getSession() {
		return Session.getActiveSession();
	}

	protected final boolean isSessionOpen() {
		Session session = Session.getActiveSession();
		return session != null && session.Is_Opened();
	}

	/* signs in the test identity; the state change arrives later on the UI thread */
	protected final void openSessionForRead(String applicationId, List<String> permissions) {
		Session.Open_ForRead();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				onSessionStateChange(SessionState.OPENED, null);
			}
		});
	}

	protected final void closeSessionAndClearTokenInformation() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
			onSessionStateChange(SessionState.CLOSED, null);
		}
	}
}
