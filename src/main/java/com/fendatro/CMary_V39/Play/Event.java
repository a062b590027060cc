/*
 * Shows an event web page in a WebView, with a back button, as a step machine driven by repeated
 * calls to Event_Proc. Steps 1 and 2 find the views and post the user's id to m_GS.m_szActive,
 * then step 4 holds the input lock. The WebViewClient's onPageFinished switches to step 3, which
 * unlocks the UI and idles at 0. The back button walks the web history first and sets m_iEventFin
 * to -1 only when no history is left.
 */
package com.fendatro.CMary_V39.Play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.MyWebView;
import com.fendatro.CMary_V39.Processing;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;

public class Event
{
	//Context
	private Context m_context;
	private GS_Join m_GS;
	
	//State
	public int m_iEventProc;
	public int m_iEventFin;
	/**
	 * Set only after the first post, so WebView callbacks and back presses before that are
	 * ignored.
	 */
	public boolean m_bInit;
	/**
	 * Set when the user leaves, so a page that finishes loading afterwards cannot move the step
	 * back to 3.
	 */
	private boolean m_bEventFin;
	
	private boolean log_show = true;
	
	//ImageButton
	private MyImageButton m_ibtn_event_back;
	//WebView
	private MyWebView m_mywv_event;
	//RelativeLayout
	private RelativeLayout m_rl_event;
	//Class
	private Processing m_process;
	
	/////////////////////////////////////////
	//建構子
	/////////////////////////////////////////
	public Event(Context context, GS_Join GS)
	{
		m_context = context;
		m_GS = GS;
		
		m_bInit = false;
		m_iEventProc = 1;
		m_iEventFin = 0;
	}
	/////////////////////////////////////////
	//流程處理
	/////////////////////////////////////////
	public void Event_Proc()
	{
		switch(m_iEventProc)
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
	}
	/////////////////////////////////////////
	//流程控制
	/////////////////////////////////////////
	//閒置
	private void Idle()
	{
		
	}
	//View Init
	private void View_Init()
	{
		if(m_process == null)
			m_process = new Processing(m_context);
		
		View_Find();
		View_Set();
		View_Listen();
		
		m_iEventProc = 2;
	}
	//Initial
	private void Initial()
	{
		m_bEventFin = false;
		
		// The form data carrying the user's id is built through m_GS and posted. Step 4 then waits
		// until onPageFinished moves the machine to step 3.
		m_GS.PostData_New();
		m_GS.PostData_Add(String.valueOf(GS_Join.m_iUserLid));
		m_GS.PostData_End(m_GS.m_szPost);
		
		m_mywv_event.postUrl(m_GS.m_szActive, m_GS.m_byAry_WvData);

		m_bInit = true;
		m_iEventProc = 4;
	}
	//User Enable
	private void User_Enable()
	{
		Button_Enable(true);
		Process_Add(false);
		
		m_iEventProc = 0;
	}
	//Wait
	private void Wait()
	{
		Process_Add(true);
	}
	/////////////////////////////////////////
	//View 相關處理
	/////////////////////////////////////////
	  //View 變數連接
	    private void View_Find()
	    {
	    	m_ibtn_event_back = (MyImageButton)((Activity) m_context).findViewById(R.id.ibtn_event_back);
	    	m_mywv_event = (MyWebView)((Activity) m_context).findViewById(R.id.mywv_event);
	    	m_rl_event = (RelativeLayout)((Activity) m_context).findViewById(R.id.rl_event);
	    }
		//View 屬性設定
		private void View_Set()
		{
			Button_Enable(false);
			Process_Add(true);
			
			// Without this client the page-load callbacks that move the steps would never fire.
			m_mywv_event.setWebViewClient(wvc);
		}
		  
	  //View Listen
		  private void View_Listen()
		  {
			m_ibtn_event_back.setOnClickListener(Lis_Back);
		  }
	/////////////////////////////////////////
	//設定相關處理
	/////////////////////////////////////////
		//Button Enable
		private void Button_Enable(boolean b_able)
		{
			m_mywv_event.setEnabled(b_able);
			m_ibtn_event_back.setEnabled(b_able);
		}
		/////////////////////////////////////////
		//其他相關處理
		/////////////////////////////////////////
	//雙擊保護鎖
	private void Process_Add(boolean add)
	{
		if(add == true)
			m_process.Process_Add(m_rl_event);
		else
			m_process.Process_Remove();
	}
	//WebViewClient
	 private WebViewClient wvc = new WebViewClient() 
	 {
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	      //開始
	      super.onPageStarted(view, url, favicon);
	      // Every new page load, such as a followed link, locks the layout again until the load
	      // finishes.
	      if(m_bInit == true)
	      {
	    	m_ibtn_event_back.setEnabled(true);
	        Process_Add(true);
	      }
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {		      
	      //完成
	      super.onPageFinished(view, url);
	      if(m_bInit == true)
	      {
	    	m_GS.Log_Show(log_show, "g", null, " onPageFinished ");
	    	if(m_bEventFin == false)
	    		m_iEventProc = 3;
	      }
	    }
	 };
	//Back 機制
	 private View.OnClickListener Lis_Back = new View.OnClickListener()
	 {
		@Override
		public void onClick(View v)
		{
			if(m_bInit == true)
			{
				// With web history left, back only navigates the page. With none left, it disables
				// the controls and reports -1 to the owner.
				if(m_mywv_event != null && m_mywv_event.canGoBack())
					m_mywv_event.goBack();
				else
				{
					Button_Enable(false);
					
					m_bEventFin = true;
					m_iEventFin = -1;
				}
			}
		}
	 };
	//釋放記憶體
	 public void Event_Release()
	 {
		 // Drops the overlay object and has m_GS handle the event layout before requesting garbage
		 // collection.
		 m_process = null;
    	 m_GS.Remove_Null(m_rl_event);
    	 System.gc();
	 }
}
