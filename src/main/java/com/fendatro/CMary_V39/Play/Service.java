/*
 * Runs the customer-service screen as a state machine that Play advances by calling Srv_Proc on
 * every tick. Setup finds the views, attaches the web view client, reads the phone number and
 * checks the first tab. Checking a tab posts form data to a page through the web view, and each
 * page finish moves the screen to step 3, which enables the controls and goes idle. The back
 * button sets m_iSrvFin to -1, which Play reads to return to its own layout.
 */
package com.fendatro.CMary_V39.Play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.MyWebView;
import com.fendatro.CMary_V39.Processing;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;

public class Service
{
	private Context m_context = null;
	private GS_Join m_GS = null;
	private Processing m_process = null;
	public boolean m_bInit = false;
	public int m_iSrvProc = 0;
	public int m_iSrvFin = 0;
	
	private boolean log_show = true;
	
	/**
	 * Once back is pressed this stops a late page finish from re-enabling the controls.
	 */
	private boolean m_bSrvFin = false;
	
    private RelativeLayout m_rl_service = null;
	private MyImageButton m_ibtn_service_back = null;
	private RadioGroup m_rg_service_tab = null;
	private MyWebView m_mywv_service = null;
	
	public Service(Context context, GS_Join GS)
	{
		m_context = context;
		m_GS = GS;
		
		m_bInit = false;
		// Starts at step 1, which expects the service layout to be the current content view.
		m_iSrvProc = 1;
		m_iSrvFin = 0;
	}
	
	public void Srv_Proc()
	{
		switch(m_iSrvProc)
		{
		case 0: Idle(); break;
		case 1: View_Init(); break;
		case 2: Initial(); break;
		case 3: User_Enable(); break;
		case 4: Wait(); break;
		}		
	}
	// 0 = 閒置、尚未初始化
	private void Idle() {}
	// 1 = 初始化Layout
	private void View_Init()
	{
		if (m_process == null)
			m_process = new Processing(m_context);
		View_Find();
		View_Set();
		View_Listen();

		m_iSrvProc = 2;
	}
	// 2 = 遊戲初始化
	private void Initial()
	{
		m_bSrvFin = false;
		User_Tel();
		// Checking the tab fires Lis_Tab_Chg, which posts the first page; the screen then waits at
		// step 4 until the web view reports the page finished.
		m_rg_service_tab.check(R.id.rbtn_service);
		
		m_bInit = true;
		m_iSrvProc = 4;
	}
	// 3 = 使用者動作
	private void User_Enable()
	{
		Button_Enable(true);
		Process_Add(false);
		
		m_iSrvProc = 0;
	}
	// 4 = 等待
	private void Wait()
	{
		Process_Add(true);
	}
	
	private WebViewClient wvc = new WebViewClient()
	{
		//--------------------  onPageStarted  --------------------
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			m_GS.Log_Show(log_show, "g", null, " onPageStarted ");
			super.onPageStarted(view, url, favicon);
			
			// The back button is enabled as soon as a page starts loading, so the user can leave
			// during a slow load.
			m_ibtn_service_back.setEnabled(true);
			Process_Add(true);			
		}
		//--------------------  onPageFinished  --------------------
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			m_GS.Log_Show(log_show, "g", null, " onPageFinished ");
			super.onPageFinished(view, url);
			// A finished page moves the screen to step 3, which enables the controls and removes
			// the overlay.
			if (!m_bSrvFin)
				m_iSrvProc = 3;
		}
	};
	
	private void View_Find()
	{
		m_rl_service = (RelativeLayout)((Activity)m_context).findViewById(R.id.rl_service);
		m_ibtn_service_back = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_service_back);
		m_rg_service_tab = (RadioGroup)((Activity)m_context).findViewById(R.id.rg_service_tab);
		m_mywv_service = (MyWebView)((Activity)m_context).findViewById(R.id.mywv_service);
	}
	
	private void View_Set()
	{
		Button_Enable(false);
		Process_Add(true);
		m_mywv_service.setWebViewClient(wvc);
	}
	
	private void Button_Enable(boolean bFlag)
	{
		m_ibtn_service_back.setEnabled(bFlag);
		// Enables or disables every child of the tab group, not just the checked one.
		int num = m_rg_service_tab.getChildCount();
		for (int x = 0 ; x < num ; x++)
			m_rg_service_tab.getChildAt(x).setEnabled(bFlag);
		m_mywv_service.setEnabled(bFlag);
	}
	
	private void Process_Add(boolean bFlag)
	{
		if (bFlag)
			m_process.Process_Add(m_rl_service);
		else
			m_process.Process_Remove();
	}

	private void View_Listen()
	{
		m_ibtn_service_back.setOnClickListener(Lis_Service_Back);
		m_rg_service_tab.setOnCheckedChangeListener(Lis_Tab_Chg);
	}
	
	private View.OnClickListener Lis_Service_Back = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Button_Enable(false);
				Process_Add(true);
				
				m_bSrvFin = true;
				m_iSrvFin = -1;
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener Lis_Tab_Chg = new RadioGroup.OnCheckedChangeListener()
	{
		public void onCheckedChanged(RadioGroup g, int id)
		{
			// The overlay stays up until the posted page finishes loading.
			Process_Add(true);
			switch(id)
			{
			case R.id.rbtn_service:
				m_GS.PostData_New();
				// The service tab sends the user id and phone number, while the explain tab sends
				// only the user id.
				m_GS.PostData_Add(String.valueOf(GS_Join.m_iUserLid));
				m_GS.PostData_Add(m_GS.m_szUserTel);
				m_GS.PostData_End(m_GS.m_szPostService);
				m_mywv_service.postUrl(m_GS.m_szCustom, m_GS.m_byAry_WvData);
				break;
			case R.id.rbtn_explain:
				m_GS.PostData_New();
				m_GS.PostData_Add(String.valueOf(GS_Join.m_iUserLid));
				m_GS.PostData_End(m_GS.m_szPost);
				m_mywv_service.postUrl(m_GS.m_szGuide, m_GS.m_byAry_WvData);
				break;
			}
		}
	};
	
	// 取得使用者電話
	private void User_Tel()
	{
		TelephonyManager tMgr = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// A null number is stored as an empty string so the later post data never receives null.
		if (tMgr.getLine1Number() == null)
			m_GS.m_szUserTel = "";
		else
			m_GS.m_szUserTel = tMgr.getLine1Number();
		
		m_GS.Log_Show(log_show, "o", null, " 使用者電話 = " + m_GS.m_szUserTel);
	}
	
	/**
	 * Drops the loading helper and passes the layout root to m_GS before the object is discarded.
	 */
	public void Service_Release()
	{
		m_process = null;
		m_GS.Remove_Null(m_rl_service);
		System.gc();
	}
}
