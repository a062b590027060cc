// Stand-in for the Facebook Android SDK 3.x Session (sign-in state), written from its callers in CMary_V39 and Login_FB.
package com.facebook;

public class Session {
	/* the one test identity this stand-in signs in */
	static final String TEST_ID = "100000000000001";
	static final String TEST_NAME = "Test User";
	static final String TEST_BIRTHDAY = "01/01/1990";
	static final String TEST_GENDER = "male";
	static final String TEST_EMAIL = "test.user@example.com";

	private static Session m_activeSession = null;

	private SessionState m_state = SessionState.CLOSED;
	private GraphUser m_user = null;

	/* opens a session for the test identity and makes it the active one */
	static Session Open_ForRead() {
		Session session = new Session();
		session.m_user = new GraphUser(TEST_ID, TEST_NAME, TEST_BIRTHDAY, TEST_GENDER, TEST_EMAIL);
		session.m_state = SessionState.OPENED;
		m_activeSession = session;
		return session;
	}

	public static Session getActiveSession() {
		return m_activeSession;
	}

	boolean Is_Opened() {
		return m_state.isOpened();
	}

	GraphUser Get_User() {
		return m_user;
	}

	public void close() {
		m_state = SessionState.CLOSED;
		if (m_activeSession == this)
			m_activeSession = null;
	}

	public void closeAndClearTokenInformation() {
		m_user = null;
		close();
	}
}
