// Stand-in for the in-app billing v3 sample helper's SkuDetails, written from its caller Play/Topup_IAB.java (price only).
package com.fendatro.billing.util;

public class SkuDetails {
	private String m_szPrice;

	SkuDetails(String price) {
		m_szPrice = price;
	}

	public String getPrice() {
		return m_szPrice;
	}
}
