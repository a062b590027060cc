/*
 * Static helpers: a single lazily built Processing shared through three wrappers, a six-entry
 * top-up table, and number formatting for display.
 */
package com.fendatro.CMary_V39;

import android.view.ViewGroup;

import java.text.DecimalFormat;

public final class GlobalUtilities {
	
	public static final boolean LOG_SHOW = false;
	public static final boolean LOG_OUTPUT = LOG_SHOW;
	public static final String LOG_TAG = "CMary";
	
	public static Processing m_process = null;
	
	public static final long SUPPLY_CERTIFIED = 3000;
	public static final long SUPPLY_UNCERTIFIED = 2000;	
	
	/**
	 * Index i in this array and in both money arrays describes the same item, so all three must
	 * keep the same length.
	 */
	public static final int[] ARRAY_ITEMS_PIC = { R.drawable.topup_gold_01
												, R.drawable.topup_gold_02
												, R.drawable.topup_gold_03
												, R.drawable.topup_gold_04
												, R.drawable.topup_gold_05
												, R.drawable.topup_gold_06
					                			};
	public static final long[] ARRAY_ITEMS_MONEY = {3000,9000,18000,30000,89000,269000};
	public static final long[] ARRAY_ITEMS_MONEY_PREFERENTIAL = {0,50,500,1500,10000,41000};

	
	public GlobalUtilities() {
	}
	
	/**
	 * Later calls keep the first instance; Process_Add and Process_Remove need this to have run,
	 * because they use m_process without a check.
	 */
	public static void Process_New() {
		if (null == m_process) {
			m_process = new Processing(GlobalApplication.CONTEXT);
		}
	}
	
	public static void Process_Add(ViewGroup vgParent) {
		m_process.Process_Add(vgParent);
	}
	
	public static void Process_Remove() {
		m_process.Process_Remove();
	}
	
	public static void Log_Show(boolean bShow, String szClassName, String szMethodName, String szExplain) {
	}
	
	public static String String_Format(long value) {
		// Groups digits in threes with the default locale's separator; for example, 269000 becomes
		// "269,000" and 1234567 becomes "1,234,567".
		DecimalFormat df = new DecimalFormat("#,###,###");
		return df.format(value);
	}
}
