package com.fendatro.CMary_V39.Play;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.fendatro.CMary_V39.GlobalApplication;
import com.fendatro.CMary_V39.R;

public class Topup_IAB_Item {

	public int m_iPicRes;
	public String m_szMain;
	public String m_szSub;
	public Spannable m_txtMain;

	public Topup_IAB_Item(int iPicRes, final String szMain, String szSub) {
		m_iPicRes = iPicRes;
		m_szMain = szMain;
		m_szSub = szSub;
		m_txtMain = new SpannableString(m_szMain);

		// The color runs from "+" up to, but not including, the character just before "愛". With
		// "+" at index 6 and "愛" at 11, the span covers indices 6 to 9. Nothing is colored unless
		// "愛" comes after "+".
		int iStart = szMain.indexOf("+");
		int iEnd = szMain.indexOf("愛") - 1;
		if (iStart != -1 && iEnd > iStart)
			m_txtMain.setSpan(new ForegroundColorSpan(GlobalApplication.CONTEXT.getResources().getColor(R.color.color_006bff)), iStart, iEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}
}
