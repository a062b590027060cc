// Stand-in for the Facebook Android SDK 3.x Request (the /me request), written from its callers in Login_FB.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Session m_session;
	private GraphUserCallback m_callback;

	private Request(Session session, GraphUserCallback callback) {
		m_session = session;
		m_callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/* answers each request with the session's user, later on the UI thread */
	public static void executeBatchAsync(Request... requests) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			handler.post(new Runnable() {
				public void run() {
					GraphUser user = (request.m_session != null && request.m_session.Is_Opened()) ? request.m_session.Get_User() : null;
					request.m_callback.onCompleted(user, new Response());
				}
			});
		}
	}
}
