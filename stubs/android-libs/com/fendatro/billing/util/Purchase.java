// Stand-in for the in-app billing v3 sample helper's Purchase, written from its callers in IAB.java and Play/Topup*.java.
package com.fendatro.billing.util;

public class Purchase {
	private String m_szOrderId;
	private String m_szPackageName;
	private String m_szSku;
	private long m_iPurchaseTime;
	private String m_szDeveloperPayload;

	/**
	 * The sample helper parses store purchase JSON and a signature here; this stub takes fields
	 * directly.
	 */
	Purchase(String orderId, String packageName, String sku, long purchaseTime, String developerPayload) {
		m_szOrderId = orderId;
		m_szPackageName = packageName;
		m_szSku = sku;
		m_iPurchaseTime = purchaseTime;
		m_szDeveloperPayload = developerPayload;
	}

	public String getOrderId() {
		return m_szOrderId;
	}

	public String getPackageName() {
		return m_szPackageName;
	}

	public String getSku() {
		return m_szSku;
	}

	public long getPurchaseTime() {
		return m_iPurchaseTime;
	}

	public String getDeveloperPayload() {
		return m_szDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + m_szSku + " order " + m_szOrderId;
	}
}
