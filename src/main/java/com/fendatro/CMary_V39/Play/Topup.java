/*
 * Runs a top-up screen through a state machine advanced by Topup_Proc. State 1 builds the progress
 * overlay, views and listeners, 2 selects the pay tab and sets m_bInit, 3 enables the buttons, 0
 * idles, and 4 keeps the overlay shown while a consumed purchase is being reported. After each
 * step, Code_Check reads the result code held in the shared GS_Join object and returns to idle on
 * two codes. The pay tab offers a card page loaded into a WebView by POST and an in-app billing
 * panel run by Topup_IAB, whose callbacks show or hide the overlay and hand over consumed
 * purchases; the exchange tab posts to another page.
 */
package com.fendatro.CMary_V39.Play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fendatro.CMary_V39.GlobalUtilities;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.MyWebView;
import com.fendatro.CMary_V39.Processing;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;
import com.fendatro.billing.util.Purchase;

public class Topup {
	private Context m_context;
	private GS_Join m_GS;

	/**
	 * Stays 0 until the back button is accepted, then becomes -1; nothing in this class resets it.
	 */
	public int		m_iTopupFin;
	/**
	 * Current step for Topup_Proc, with values 0 to 4; onConsumed and Code_Check also change it
	 * outside the step order.
	 */
	public int		m_iTopupProc;

	/**
	 * Show flag passed to some log calls; other log calls here pass true directly.
	 */
	private boolean log_show = true;
	
	private MyImageButton		m_ibtn_topup_back;
	private RadioGroup			m_rg_topup_tab;
	private MyWebView			m_mywv_topup;
	private RelativeLayout		m_rl_topup;
	private RelativeLayout		m_rl_topup_pay;
	private RelativeLayout		m_rl_topup_pay_google;
	/**
	 * Progress overlay, created once in View_Init and set to null by Topup_Release.
	 */
	private Processing			m_process;

	/**
	 * Created once in View_Find and kept when the screen restarts from state 1.
	 */
	private Topup_IAB			m_topup_iab;
	/**
	 * Set true by back so that a late onPageFinished does not hide the overlay while the screen is
	 * closing; Initial resets it to false.
	 */
	private boolean				m_bTopupFin;
	
	/**
	 * Only the back listener checks this; the tab and pay listeners do not.
	 */
	public boolean				m_bInit;
	
	/**
	 * Selectors for Show_TopupView. Each one shows one of three panes and hides the other two; the
	 * card payment and exchange selectors both show the WebView.
	 */
	private static final int SHOW_TOPUP_PAY				= 10;
	private static final int SHOW_TOPUP_PAY_WEBVIEW		= 11;
	private static final int SHOW_TOPUP_PAY_GOOGLE		= 12;
	private static final int SHOW_TOPUP_EXCHAGE			= 20;

	// [INI]wvc--------------------------------------------------------------------------------------
	private WebViewClient wvc = new WebViewClient()
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			// Back and the tabs are enabled while a page loads, so the user can leave, but the pay
			// buttons are not changed. The overlay stays until onPageFinished.
			ComBtn_Enable(true);
			Process_Add(true);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			m_GS.Log_Show(log_show, "g", null, " onPageFinished ");
			
			// After back has been pressed, the overlay is left in place.
			if(m_bTopupFin == false)
			{
				Process_Add(false);
			}
		}
	};
	// [END]wvc--------------------------------------------------------------------------------------

	// [INI]Lis_Topup_Back--------------------------------------------------------------------------------------
	private View.OnClickListener Lis_Topup_Back = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!m_bInit) return;
			
			// All buttons are disabled and the overlay is shown, then the billing helper is closed
			// before m_iTopupFin signals the exit.
			Button_Enable(false);
			Process_Add(true);
			
			m_bTopupFin = true;
			Destroy_IAB();
			m_iTopupFin = -1;
		}
	};
	// [END]Lis_Topup_Back--------------------------------------------------------------------------------------
	
	// [INI]Lis_Tab_Chg--------------------------------------------------------------------------------------
	private RadioGroup.OnCheckedChangeListener Lis_Tab_Chg = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			GlobalUtilities.Log_Show(true, "g", null, "Lis_Tab_Chg");
			// The overlay is shown first. The pay branch removes it at once, while the exchange
			// branch leaves it for the WebView client's onPageFinished.
			Process_Add(true);
			
			switch(checkedId)
			{
				// 儲值
			case R.id.rbtn_topup:
				GlobalUtilities.Log_Show(true, "g", null, "儲值");
				Show_TopupView(SHOW_TOPUP_PAY);
				Process_Add(false);
				Button_Enable(true);
				break;
				// 兌換碼
			case R.id.rbtn_exchange:
				GlobalUtilities.Log_Show(true, "g", null, "兌換");
				// Billing is closed when leaving the pay tab for exchange.
				Destroy_IAB();
				Show_TopupView(SHOW_TOPUP_EXCHAGE);
				m_mywv_topup.clearView();
				// The three PostData calls run in this order before postUrl sends m_byAry_WvData.
				// Card payment uses the same sequence with the payment URL.
				m_GS.PostData_New();
				m_GS.PostData_Add(GS_Join.m_iUserLid + "");
				m_GS.PostData_End(m_GS.m_szPostBid);
				m_mywv_topup.postUrl(
						m_GS.m_szExchange,
						m_GS.m_byAry_WvData);
				break;
			}
		}
	};
	// [END]Lis_Tab_Chg--------------------------------------------------------------------------------------

	// [INI]onPayChoose--------------------------------------------------------------------------------------
	private View.OnClickListener onPayChoose = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			GlobalUtilities.Log_Show(log_show, "g", null, "onPayChoose");
			
			// Both pay branches disable all buttons and show the overlay. The card branch relies
			// on the WebView client to re-enable back and the tabs and to remove the overlay. The
			// billing branch relies on Topup_IAB calling onProcessChanged.
			Button_Enable(false);
			Process_Add(true);
			
			switch (v.getId())
			{
				case R.id.mibtn_topup_pay_cards:
				{
					GlobalUtilities.Log_Show(log_show, "g", null, "Choose Credit Cards");
					Show_TopupView(SHOW_TOPUP_PAY_WEBVIEW);
					m_mywv_topup.clearView();
					m_GS.PostData_New();
					m_GS.PostData_Add(GS_Join.m_iUserLid + "");
					m_GS.PostData_End(m_GS.m_szPostBid);
					m_mywv_topup.postUrl(
							m_GS.m_szPayment,
							m_GS.m_byAry_WvData);
				}
					break;
				case R.id.mibtn_topup_pay_google:
				{
					GlobalUtilities.Log_Show(log_show, "g", null, "Choose Google Play");
					Show_TopupView(SHOW_TOPUP_PAY_GOOGLE);
					// The premium flag and cash are passed before IAB_Create, so the billing panel
					// starts with the current user data.
					m_topup_iab.IAB_UserUpd(m_GS.m_bPremium, m_GS.m_iUserCash);
					m_topup_iab.IAB_Create();
				}
					break;
				// Any other view undoes the disabling and the overlay.
				default:
					Button_Enable(true);
					Process_Add(false);
					break;
			}
		}
	
	};
	// [END]onPayChoose--------------------------------------------------------------------------------------

	// [INI]onProcessChanged--------------------------------------------------------------------------------------
	private Topup_IAB.OnProcessChangedListener onProcessChanged = new Topup_IAB.OnProcessChangedListener()
	{
		@Override
		public void onProcessChanged(boolean show)
		{
			GlobalUtilities.Log_Show(true, "g", null, "process changed: " + show);
			// Lets Topup_IAB show and hide the same overlay this screen uses.
			Process_Add(show);
		}
	};
	// [END]onProcessChanged--------------------------------------------------------------------------------------
	
	// [INI]onConsumed--------------------------------------------------------------------------------------
	private Topup_IAB.OnConsumedListener	onConsumed	= new Topup_IAB.OnConsumedListener()
	{
		@Override
		public void OnConsumed(Purchase purchase)
		{
			GlobalUtilities.Log_Show(true, "g", null, "Topup OnConsumed");
			// Joins the fields with ';' in a fixed order: order id, package, sku, purchase time,
			// payload. For example, the result could be "A1;pkg;sku1;1000;p", which is sent to the
			// server through GS_Join.
			String szContent = purchase.getOrderId() + ";" +
					purchase.getPackageName() + ";" +
					purchase.getSku() + ";" +
					purchase.getPurchaseTime() + ";" +
					purchase.getDeveloperPayload();
			
			m_GS.Send_IAB_Purchase(szContent);
			// State 4 keeps Wait running on each tick until Code_Check sees a result code.
			m_iTopupProc = 4;
		}
	};
	// [END]onConsumed--------------------------------------------------------------------------------------

	public Topup(Context context, GS_Join gs)
	{
		// The context must be an Activity, because View_Find casts it to look up views.
		m_context = context;
		m_GS = gs;
		
		m_bInit = false;
		
		m_iTopupProc = 1;
		m_iTopupFin = 0;
	}
	
	// [INI] Topup_Proc------------------------------------------------------------------------------------------------
	public void Topup_Proc()
	{
		// Runs one step per call; values outside 0 to 4 do nothing.
		switch(m_iTopupProc)
		{
			case 0:
				Idle();
				break;
			case 1:
				View_Init();
				break;
			case 2:
				Initial();
				break;
			case 3:
				User_Enable();
				break;
			case 4:
				Wait();
				break;
		}
		
		// Runs after every step, including idle, so server results are handled in any state.
		Code_Check();
	}
	// [END] Topup_Proc------------------------------------------------------------------------------------------------

	// [INI] Idle------------------------------------------------------------------------------------------------------
	private void Idle()
	{
		
	}
	// [END] Idle------------------------------------------------------------------------------------------------------
	
	// [INI] View_Init-------------------------------------------------------------------------------------------------
	private void View_Init()
	{
		// The overlay is kept across restarts from state 1 unless Topup_Release has cleared it.
		if(m_process == null) m_process = new Processing(m_context);
		
		// View_Set and View_Listen use the views found here, and View_Set calls the m_topup_iab
		// created here, so this order is required.
		View_Find();
		View_Set();
		View_Listen();
		
		m_iTopupProc = 2;
	}
	// [END] View_Init-------------------------------------------------------------------------------------------------
	
	// [INI] Initial---------------------------------------------------------------------------------------------------
	private void Initial()
	{
		m_bTopupFin = false;
		
		m_mywv_topup.clearView();

		// The listener is already registered, so checking the pay tab fires Lis_Tab_Chg whenever
		// the checked id changes, which shows the pay pane. m_bInit is set only afterwards.
		m_rg_topup_tab.check(R.id.rbtn_topup);
		
		m_bInit = true;
		
		m_iTopupProc = 3;
	}
	// [END] Initial---------------------------------------------------------------------------------------------------
	
	// [INI] User_Enable-----------------------------------------------------------------------------------------------
	private void User_Enable()
	{
		Button_Enable(true);
		Process_Add(false);
		
		m_iTopupProc = 0;
	}
	// [END] User_Enable-----------------------------------------------------------------------------------------------
	
	// [INI] Wait------------------------------------------------------------------------------------------------------
	private void Wait()
	{
		// Called on every tick while the state is 4.
		Process_Add(true);
	}
	// [END] Wait------------------------------------------------------------------------------------------------------
	
	// [INI] Code_Check------------------------------------------------------------------------------------------------
	private void Code_Check()
	{
		// Only these two codes are handled; any other value stays in m_iCodeNow.
		switch(m_GS.m_iCodeNow)
		{
			// Purchase reported to the server: refresh the user data
			case 800012:
				if (m_topup_iab != null)
				{
					m_topup_iab.IAB_UserUpd(m_GS.m_bPremium, m_GS.m_iUserCash);
					m_topup_iab.Button_Enable(true);
				}
				Process_Add(false);
				m_iTopupProc = 0;
				// Cleared so each code is handled on one tick only.
				m_GS.m_iCodeNow = 0;
				break;
			case 800013:
				if (m_topup_iab != null)
				{
					m_topup_iab.Button_Enable(true);
				}
				Process_Add(false);
				m_iTopupProc = 0;
				m_GS.m_iCodeNow = 0;
				break;
		}
	}
	// [END] Code_Check------------------------------------------------------------------------------------------------

	// [INI] View_Find-------------------------------------------------------------------------------------------------
	private void View_Find()
	{
		m_ibtn_topup_back = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_topup_back);
		m_rg_topup_tab = (RadioGroup) ((Activity) m_context).findViewById(R.id.rg_topup_tab);
		m_mywv_topup = (MyWebView) ((Activity) m_context).findViewById(R.id.mywv_topup);
		m_rl_topup = (RelativeLayout) ((Activity) m_context).findViewById(R.id.rl_topup);
		m_rl_topup_pay = (RelativeLayout) ((Activity) m_context).findViewById(R.id.rl_topup_pay);
		m_rl_topup_pay_google = (RelativeLayout) ((Activity) m_context).findViewById(R.id.rl_topup_pay_google);
		
		if(m_topup_iab == null)
			m_topup_iab = new Topup_IAB(onProcessChanged, onConsumed);
	}
	// [END] View_Find-------------------------------------------------------------------------------------------------
	
	// [INI] View_Set--------------------------------------------------------------------------------------------------
	private void View_Set()
	{
		// Everything starts disabled, with the overlay shown, until User_Enable.
		Button_Enable(false);
		Process_Add(true);
		
		m_mywv_topup.setWebViewClient(wvc);
		
		m_topup_iab.View_Set();
	}
	// [END] View_Set--------------------------------------------------------------------------------------------------
	
	// [INI] View_Listen-----------------------------------------------------------------------------------------------
	private void View_Listen()
	{
		m_ibtn_topup_back.setOnClickListener(Lis_Topup_Back);
		m_rg_topup_tab.setOnCheckedChangeListener(Lis_Tab_Chg);

		// The pay buttons are looked up inside the pay panel each time instead of being stored.
		m_rl_topup_pay.findViewById(R.id.mibtn_topup_pay_cards).setOnClickListener(onPayChoose);
		m_rl_topup_pay.findViewById(R.id.mibtn_topup_pay_google).setOnClickListener(onPayChoose);
	}
	// [END] View_Listen-----------------------------------------------------------------------------------------------
	
	// [INI] Button_Enable-----------------------------------------------------------------------------------------------
	private void Button_Enable(boolean bEnable)
	{
		ComBtn_Enable(bEnable);
		PayBtn_Enable(bEnable);
	}
	// [END] Button_Enable-----------------------------------------------------------------------------------------------

	// [INI] ComBtn_Enable-----------------------------------------------------------------------------------------------
	private void ComBtn_Enable(boolean bEnable)
	{
		m_ibtn_topup_back.setEnabled(bEnable);
	
		// Every child of the tab group is cast to RadioButton, so any other child type would throw
		// here.
		int iNum = m_rg_topup_tab.getChildCount();
		for(int i = 0; i < iNum; i++)
		{
			RadioButton rbtn = (RadioButton) m_rg_topup_tab.getChildAt(i);
			rbtn.setEnabled(bEnable);
		}
	}
	// [END] ComBtn_Enable-----------------------------------------------------------------------------------------------

	// [INI] PayBtn_Enable-----------------------------------------------------------------------------------------------
	private void PayBtn_Enable(boolean bEnable)
	{
		m_rl_topup_pay.findViewById(R.id.mibtn_topup_pay_cards).setEnabled(bEnable);
		m_rl_topup_pay.findViewById(R.id.mibtn_topup_pay_google).setEnabled(bEnable);
	}
	// [END] PayBtn_Enable-----------------------------------------------------------------------------------------------

	// [INI] Process_Add-----------------------------------------------------------------------------------------------
	private void Process_Add(boolean bAdd)
	{
		// True attaches the overlay to m_rl_topup and false removes it.
		if(bAdd == true)
			m_process.Process_Add( m_rl_topup );
		else
			m_process.Process_Remove();
	}
	// [END] Process_Add-----------------------------------------------------------------------------------------------

	// [INI] Show_TopupView-----------------------------------------------------------------------------------------------
	private void Show_TopupView(int itype)
	{
		switch(itype)
		{
			case SHOW_TOPUP_PAY:
				m_rl_topup_pay.setVisibility(View.VISIBLE);
				m_rl_topup_pay_google.setVisibility(View.GONE);
				m_mywv_topup.setVisibility(View.GONE);
				break;
			case SHOW_TOPUP_PAY_WEBVIEW:
				m_mywv_topup.setVisibility(View.VISIBLE);
				m_rl_topup_pay.setVisibility(View.GONE);
				m_rl_topup_pay_google.setVisibility(View.GONE);
				break;
			case SHOW_TOPUP_PAY_GOOGLE:
				m_rl_topup_pay_google.setVisibility(View.VISIBLE);
				m_rl_topup_pay.setVisibility(View.GONE);
				m_mywv_topup.setVisibility(View.GONE);
				break;
			case SHOW_TOPUP_EXCHAGE:
				m_mywv_topup.setVisibility(View.VISIBLE);
				m_rl_topup_pay.setVisibility(View.GONE);
				m_rl_topup_pay_google.setVisibility(View.GONE);
				break;
		}
	}
	// [END] Show_TopupView-----------------------------------------------------------------------------------------------

	// [INI] IAB_Handle-----------------------------------------------------------------------------------------------
	public boolean IAB_Handle(int requestCode, int resultCode, Intent data)
	{
		// Returns false when no billing helper exists; otherwise returns the helper's result for
		// this activity result.
		boolean bSuccess = false;
		if(m_topup_iab != null)
			bSuccess = m_topup_iab.IAB_Handle(requestCode, resultCode, data);
		
		return bSuccess;
	}
	// [END] IAB_Handle-----------------------------------------------------------------------------------------------
	
	// [INI] IAB_Handle-----------------------------------------------------------------------------------------------
	public void IAB_Handle(int iRet_Code, Intent intent_response)
	{
		if(m_topup_iab != null)
			m_topup_iab.IAB_Handle(iRet_Code, intent_response);
	}
	// [END] IAB_Handle-----------------------------------------------------------------------------------------------

	// [INI] Destroy_IAB-----------------------------------------------------------------------------------------------
	private void Destroy_IAB()
	{
		GlobalUtilities.Log_Show(log_show, "g", null, " Destroy_IAB ");
		if(m_topup_iab != null)
		{
			m_topup_iab.IAB_Destroy();
		}
	}
	// [END] Destroy_IAB-----------------------------------------------------------------------------------------------

	// [INI] Topup_Release------------------------------------------------------------------------------------------------
	public void Topup_Release()
	{
		// View_Init recreates m_process only when it is null, so restarting from state 1 builds a
		// new overlay.
		m_process = null;
		m_GS.Remove_Null( m_rl_topup );
		System.gc();
	}
	// [END] Topup_Release------------------------------------------------------------------------------------------------
}
