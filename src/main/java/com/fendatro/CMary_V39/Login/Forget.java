/*
 * Shows the m_szForget web page under a step machine polled through Forget_Proc, one step per
 * call. Step 1 finds views, disables them under a Processing overlay and attaches the client and
 * back listener, and step 2 loads the page and waits at step 4. onPageFinished moves to step 3,
 * which enables the controls, removes the overlay and idles at 0. Back sets m_iForgetFin to -1 for
 * the caller. Wv_Pause and Wv_Resume pass pause and resume through to the WebView timers.
 */
package com.fendatro.CMary_V39.Login;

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

public class Forget {
	private RelativeLayout m_rl_forget;
	private MyImageButton m_ibtn_forget_back;
	private MyWebView m_mywv_forget;
	
	private Context m_context;
	private GS_Join m_GS;
	private Processing m_process;
	/**
	 * Set in Initial and cleared in Forget_Release; page callbacks and back ignore events while it
	 * is false.
	 */
	public boolean m_bInit;
	
	//log
	private boolean log_show;
	
	public int m_iForgetProc, m_iForgetFin;
	/**
	 * Set by back and reset in Initial; while true, page loads neither show the overlay nor reach
	 * step 3.
	 */
	private boolean m_bForgetFin;
	
	public Forget(Context context, GS_Join gsJoin)
	{
		log_show = true;
		
		m_context = context;
		m_GS = gsJoin;
		
		m_bInit = false;
		m_iForgetProc = 1;
		m_iForgetFin = 0;
	}
	
	public void Forget_Proc()
	{
		switch(m_iForgetProc)
		{
			case 0:
				//空
				Idle();
				break;
			case 1:
				//初始畫面
				View_Init();
				break;
			case 2:
				//初始程式
				Initial();
				break;
			case 3:
				//頁面可用
				User_Enable();
				break;
			case 4:
				//等待
				Wait();
				break;
		}
	}
	
	private void Idle()
	{
		
	}
	
	private void View_Init()
	{
		if(m_process == null)
		{
			m_process = new Processing(m_context);			
		}
		
		View_Find();
		View_Set();
		View_Listen();
		
		m_iForgetProc = 2;
	}

	
	private void Initial()
	{
		m_bForgetFin = false;
		m_mywv_forget.loadUrl(m_GS.m_szForget);
		m_bInit = true;
		
		// Step 4 re-adds the overlay on every poll until onPageFinished sets step 3.
		m_iForgetProc = 4;
	}
	
	private void User_Enable()
	{
		Button_Enable(true);
		
		Process_Add(false);
		
		m_iForgetProc = 0;
	}
	
	private void Wait()
	{
		Process_Add(true);
	}


	private void View_Find()
	{	
		m_rl_forget = (RelativeLayout)((Activity)m_context).findViewById(R.id.rl_forget);
		m_ibtn_forget_back = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_forget_back);
		m_mywv_forget = (MyWebView)((Activity)m_context).findViewById(R.id.mywv_forget);
	}
	
	private void View_Set()
	{
		Button_Enable(false);
		Process_Add(true);
		
		m_mywv_forget.setWebViewClient(wvc);
	}
	
	private void Button_Enable(boolean bEnabled)
	{
		m_ibtn_forget_back.setEnabled(bEnabled);
		m_mywv_forget.setEnabled(bEnabled);
	}
	
	private void Process_Add(boolean bAdd)
	{
		if(bAdd)
		{
			m_process.Process_Add(m_rl_forget);
		}
		else
		{
			m_process.Process_Remove();
		}
	}
	
	private void View_Listen()
	{
		m_ibtn_forget_back.setOnClickListener(Lis_Forget_Back);
	}
	
	/**
	 * m_iForgetProc is left unchanged. m_bInit is cleared so page callbacks and back do nothing
	 * until Initial; View_Init recreates m_process first.
	 */
	public void Forget_Release()
	{
		m_bInit = false;
		m_process = null;
		m_GS.Remove_Null(m_rl_forget);
		System.gc();
	}
	
	public void Wv_Resume()
	{
		// Resumes the timers that Wv_Pause stopped; both calls act on every WebView in the
		// process, not only this one.
		m_mywv_forget.resumeTimers();
	}
	
	public void Wv_Pause()
	{
		m_mywv_forget.pauseTimers();
	}
	
	/**
	 * With no shouldOverrideUrlLoading override, the default lets followed links load inside this
	 * WebView.
	 */
	private WebViewClient wvc = new WebViewClient()
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if(m_bInit && !m_bForgetFin)
			{
				// A new page re-enables only back and shows the overlay, unless back was pressed.
				// onPageFinished moves to step 3 to remove it.
				m_ibtn_forget_back.setEnabled(true);
				Process_Add(true);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{


			if(m_bInit)
			{
				m_GS.Log_Show(log_show, "o", null, " onPageFinished "+m_bForgetFin);
				if(!m_bForgetFin)
				{
					// Each finished page, including any redirect, runs step 3 again, which enables
					// the controls and idles.
					m_iForgetProc = 3;
				}
			}
			super.onPageFinished(view, url);
		}
	};
	
	private View.OnClickListener Lis_Forget_Back = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_bInit)
			{
				m_GS.Log_Show(log_show, "o", null, " Lis_Forget_Back "+m_bForgetFin);
				Button_Enable(false);
				// After back, the overlay stays on, because m_bForgetFin keeps later page loads
				// from reaching step 3.
				Process_Add(true);
				m_bForgetFin = true;
				m_iForgetFin = -1;
			}
		}
	};
}
