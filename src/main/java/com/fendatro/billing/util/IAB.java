/*
 * Wraps an IabHelper for in-app billing and checks purchases locally before they are trusted.
 * IAB_Setup builds a public key from five segments, creates the helper with it and starts its
 * asynchronous setup. Query, consume, purchase and activity-result calls pass through to the
 * helper only while it exists. IAB_Destroy disposes of it and clears the field, so those calls
 * then do nothing. A separately stored Inventory backs the Inv_ methods, and VerifyPurchase runs
 * five checks in order; the first check that fails stops the chain.
 */
package com.fendatro.billing.util;

import android.app.Activity;
import android.content.Intent;

import com.fendatro.CMary_V39.GlobalApplication;
import com.fendatro.CMary_V39.GlobalUtilities;
import com.fendatro.CMary_V39.Play.Topup_IAB;
import com.fendatro.GS.GS_Join;

import java.util.Calendar;
import java.util.List;

public class IAB 
{
	/**
	 * Null both before IAB_Setup and after IAB_Destroy; isIABDesposed reads this, and every helper
	 * call is guarded by it.
	 */
	private IabHelper				m_iab_helper;
	/**
	 * Set only through setInventory, usually from a query result; the Inv_ methods use it without
	 * a null check, so setInventory must run before any of them.
	 */
	private Inventory				m_iab_inventory;
	
	// _IAB_ INAPPBILLING: iab debug mode
	public void IAB_Log(boolean log_show)
	{
		if(this.isIABDesposed() == false)this.m_iab_helper.enableDebugLogging(log_show, "CMary-IAB");
	}
	
	// _IAB_ INAPPBILLING: iab setup
	public void IAB_Setup(IabHelper.OnIabSetupFinishedListener o_iab_listener)
	{
		// The key must exist before the helper is built, because the IabHelper constructor
		// receives it.
		String str_iab_key = this.IAB_Key();
		GlobalUtilities.Log_Show(true, "o", null, "Public Key: " + str_iab_key);
		
		this.m_iab_helper = new IabHelper(GlobalApplication.CONTEXT, str_iab_key, false);
		// Runs after the helper is assigned; called earlier, isIABDesposed would be true and the
		// logging setting would be skipped.
		this.IAB_Log(false);
		this.m_iab_helper.startSetup(o_iab_listener);
	}
	
	// _IAB_ INAPPBILLING: key
	private String IAB_Key()
	{
		GlobalUtilities.Log_Show(true, "g", null, "Construct public key");
		
		// Segments must be applied in order 1 to 5: segment 1 assigns and the rest append, so
		// starting at 2 would append to null and produce a string beginning with "null".
		String str_key_encode = null;
		
		// construct
		str_key_encode = this.constructKey(str_key_encode, 1);
		str_key_encode = this.constructKey(str_key_encode, 2);
		str_key_encode = this.constructKey(str_key_encode, 3);
		str_key_encode = this.constructKey(str_key_encode, 4);
		str_key_encode = this.constructKey(str_key_encode, 5);
		
		GlobalUtilities.Log_Show(true, "g", null, "Finish construct public key: " + str_key_encode);
		
		return str_key_encode;
	}
	
	// builds the public key one segment at a time
	private String constructKey(String str_key, int iSegmentNo)
	{
		// A segment number outside 1 to 5 matches no case, and str_key is returned unchanged.
		switch(iSegmentNo)
		{
			case 1:			
				str_key = "YOUR_PUBLIC_KEY_PART_1";
				
				break;

			case 2:
				str_key += "YOUR_PUBLIC_KEY_PART_2";
				
				break;

			case 3:
				str_key += "YOUR_PUBLIC_KEY_PART_3";
				
				break;
				
			case 4:
				str_key += "YOUR_PUBLIC_KEY_PART_4";
				
				break;

			case 5:
				str_key += "YOUR_PUBLIC_KEY_PART_5";
				
				break;
		}
		
		GlobalUtilities.Log_Show(true, "g", null, "public key add " + iSegmentNo + ": " + str_key);
		
		return str_key;
	}
	
	// _IAB_ INAPPBILLING: query item
	public void IAB_Query(IabHelper.QueryInventoryFinishedListener o_iab_listener)
	{
		if(this.isIABDesposed() == false)this.m_iab_helper.queryInventoryAsync(o_iab_listener);
	}
	
	public void IAB_Query(boolean blQuerySkuDetails, List<String> lst_moreSkus, IabHelper.QueryInventoryFinishedListener o_iab_listener)
	{
		if(this.isIABDesposed() == false)this.m_iab_helper.queryInventoryAsync(blQuerySkuDetails, lst_moreSkus, o_iab_listener);
	}
	
	// _IAB_ INAPPBILLING: inventory
	public void setInventory(Inventory o_inv)
	{
		this.m_iab_inventory = o_inv;
	}
	
	public void Inv_ErasePurchase(String str_sku)
	{	
		this.m_iab_inventory.erasePurchase(str_sku);
	}
	
	public void Inv_AddPurchase(Purchase o_purchase)
	{
		this.m_iab_inventory.addPurchase(o_purchase);
	}
	
	public boolean Inv_HasPurchase(String str_sku)
	{
		return this.m_iab_inventory.hasPurchase(str_sku);
	}
	
	public Purchase Inv_getPurchase(String str_sku)
	{
		return this.m_iab_inventory.getPurchase(str_sku);
	}
	
	// _IAB_ INAPPBILLING: verify
	public boolean VerifyPurchase(Purchase o_purchase)
	{
		boolean blResult = false;
		
		GlobalUtilities.Log_Show(true, "o", null, "Verifying Purchase...");
		
		// Checks run as order id, package, SKU, time and payload; because they are nested, the
		// first failure leaves blResult false and skips the rest.
		String str_orderId = o_purchase.getOrderId();
		if(VerifyOrderId(str_orderId))
		{
			GlobalUtilities.Log_Show(true, "o", null, "Order id verified.");
			
			String str_packageName = o_purchase.getPackageName();
			if(VerifyPackage(str_packageName))
			{
				GlobalUtilities.Log_Show(true, "o", null, "Package name verified.");
				
				String str_productId = o_purchase.getSku();	
				if(VerifyProductId(str_productId))
				{
					GlobalUtilities.Log_Show(true, "o", null, "product id verified.");
					
					long iPurchaseTime = o_purchase.getPurchaseTime();
					if(VerifyTime(iPurchaseTime))
					{
						GlobalUtilities.Log_Show(true, "o", null, "Purchase time verified.");
						
						String str_payload = o_purchase.getDeveloperPayload();
						if(VerifyPayload(str_payload))
						{
							GlobalUtilities.Log_Show(true, "o", null, "Payload verified.");
							
							blResult = true;
						}
					}
				}
			}
		}
		
		return blResult;
	}
	
	// order id: at most two dot-separated groups of digits, no spaces
	private boolean VerifyOrderId(String str_orderId)
	{
		boolean blResult = false;
		
		if(null != str_orderId)
		{
			str_orderId.trim();
			
			if((false == str_orderId.equals("")) && (false == str_orderId.contains(" ")))
			{
				// The dot is escaped because split takes a regex; for example "1234.5678" gives
				// two groups and passes, while "1.2.3" gives three and fails.
				String arrOrderId[] = str_orderId.split("\\.");
				int iLength = arrOrderId.length;
				if((iLength <= 2))
				{
					blResult = true;
					
					for(int i = 0; i < iLength; i++)
					{
						// Each group may hold only digits, so "12a.34" fails.
						if(false == arrOrderId[i].matches("[0-9]*"))
						{
							blResult = false;
							
							break;
						}
					}
				}
			}
		}
		
		return blResult;
	}
	
	private boolean VerifyPackage(String str_packageName)
	{	
		// The purchase must name the running app's own package.
		return ((null != str_packageName) && (true == str_packageName.equals(GlobalApplication.CONTEXT.getPackageName())));
	}
	
	private boolean VerifyProductId(String str_productId)
	{
		boolean blResult = false;
		
		if(null != str_productId)
		{
			// The SKU must exactly equal, case-sensitively, an entry in Topup_IAB.ARRAY_ITEMS_SKU.
			String arrItemSku[] = Topup_IAB.ARRAY_ITEMS_SKU;
			for(String str_arrItemSku : arrItemSku)
			{
				if(true == str_productId.equals(str_arrItemSku))
				{
					blResult = true;
					
					break;
				}
			}
		}
		
		return blResult;
	}
	
	// purchase time must lie within one hour of now
	private boolean VerifyTime(long iPurchaseTime)
	{
		boolean blResult = false;
		int iAfterHour = 1, iBeforeHour = 1;
		Calendar o_calNow 		= Calendar.getInstance();
		Calendar o_calNowAfter 	= (Calendar)o_calNow.clone();
		// o_calNowAfter becomes the lower bound, one hour before now, and o_calNowBefore the upper
		// bound, one hour after; both are clones, so moving them leaves o_calNow untouched.
		o_calNowAfter.add(Calendar.HOUR_OF_DAY, -iAfterHour);
		Calendar o_calNowBefore = (Calendar)o_calNow.clone();
		o_calNowBefore.add(Calendar.HOUR_OF_DAY, iBeforeHour);
		
		// o_calNow is reused to hold the purchase time once both bounds are fixed. With now at
		// 12:00 the open window is 11:00 to 13:00, so 11:30 passes and 10:59 fails.
		o_calNow.setTimeInMillis(iPurchaseTime);
		
		if(o_calNow.after(o_calNowAfter))
		{
			GlobalUtilities.Log_Show(true, "g", null, "after");
			
			if(o_calNow.before(o_calNowBefore))
			{
				GlobalUtilities.Log_Show(true, "g", null, "before");
				
				blResult = true;
			}
		}
		
		return blResult;
	}
	
	public boolean VerifyPayload(Purchase o_purchase)
	{
		return this.VerifyPayload(o_purchase.getDeveloperPayload());
	}
	
	private boolean VerifyPayload(String str_payload)
	{
		// The expected payload is a fixed prefix plus GS_Join.m_iUserLid, so it matches only what
		// was given as str_developerPayload to IAB_Purchase for the same user id.
		String str_payload_format = "iwanzi_google_" + GS_Join.m_iUserLid;
		
		return str_payload.equals(str_payload_format);
	}
	
	// _IAB_ INAPPBILLING: consume
	public void IAB_Consume(Purchase o_purchase, IabHelper.OnConsumeFinishedListener o_iab_listener)
	{
		if(this.isIABDesposed() == false)this.m_iab_helper.consumeAsync(o_purchase, o_iab_listener);
	}
	
	public void IAB_Consume(List<Purchase> o_purchases, IabHelper.OnConsumeMultiFinishedListener o_iab_listener)
	{
		if(this.isIABDesposed() == false)this.m_iab_helper.consumeAsync(o_purchases, o_iab_listener);
	}
	
	// _IAB_ INAPPBILLING: purchase
	public void IAB_Purchase(Activity o_activity, String str_item, int iRequestCode, IabHelper.OnIabPurchaseFinishedListener o_iab_listener, String str_developerPayload)
	{
		if(this.isIABDesposed() == false)this.m_iab_helper.launchPurchaseFlow(o_activity, str_item, iRequestCode, o_iab_listener, str_developerPayload);
	}
	
	public boolean IAB_HandleActivityResult(int iRequestCode, int iResultCode, Intent o_intent)
	{
		boolean blResult = false;
		
		// Returns false once the helper is disposed, so the caller treats the result as not
		// handled.
		if(this.isIABDesposed() == false)blResult = this.m_iab_helper.handleActivityResult(iRequestCode, iResultCode, o_intent);
		
		return blResult;
	}
	
	public void IAB_HandleActivityResult(int iResultCode, Intent o_intent)
	{
		if(this.isIABDesposed() == false)this.m_iab_helper.handleActivityResult(iResultCode, o_intent);
	}
	
	// _IAB_ INAPPBILLING: destroy
	public boolean isIABDesposed()
	{
		return (null == this.m_iab_helper);
	}
	
	public void IAB_Destroy()
	{
		if(null != this.m_iab_helper)
		{
			// The field is cleared after dispose, so later helper calls become no-ops and a second
			// IAB_Destroy does nothing.
			this.m_iab_helper.dispose();
			this.m_iab_helper = null;
		}
	}
}
