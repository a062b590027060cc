// Stand-in for the in-app billing v3 sample helper's IabResult, written from its callers in IAB.java and Play/Topup_IAB.java.
package com.fendatro.billing.util;

public class IabResult {
	static final int RESULT_OK = 0;
	static final int RESULT_ERROR = 6;

	private int m_iResponse;
	private String m_szMessage;

	IabResult(int response, String message) {
		m_iResponse = response;
		m_szMessage = message;
	}

	public boolean isSuccess() {
		return m_iResponse == RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + m_szMessage + " (response: " + m_iResponse + ")";
	}
}
