// Stand-in for the Facebook Android SDK 3.x SessionState, written from its callers in Login_FB.
package com.facebook;

public enum SessionState {
	OPENED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
