// Stand-in for the in-app billing v3 sample helper's Inventory, written from its callers in IAB.java and Play/Topup_IAB.java.
package com.fendatro.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private Map<String, SkuDetails> m_map_sku = new HashMap<String, SkuDetails>();
	private Map<String, Purchase> m_map_purchase = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return m_map_sku.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return m_map_purchase.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return m_map_purchase.containsKey(sku);
	}

	public void erasePurchase(String sku) {
		m_map_purchase.remove(sku);
	}

	void addPurchase(Purchase p) {
		m_map_purchase.put(p.getSku(), p);
	}

	/* true when no SKU details are held */
	public boolean isProductsEmpty() {
		return m_map_sku.isEmpty();
	}
}
