/*
 * Drives a web-page certification screen as a step machine that the caller polls through
 * Crtfy_Proc, one step per call. Step 1 finds the views, disables them under a Processing overlay
 * and attaches the WebViewClient and back listener. Step 2 loads m_GS.m_szCertify and jumps to the
 * waiting step 4. The page callbacks then set step 3, which enables the controls and removes the
 * overlay before idling at step 0. A back press sets m_iCrtfyFin to -1 for the caller to read, and
 * Certify_Release clears state so a later View_Init can rebuild it.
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

public class Certify
{
	private RelativeLayout m_rl_certify;
	private MyImageButton m_ibtn_certify_back;
	private MyWebView m_mywv_certify;
	
	private Context m_context;
	private GS_Join m_GS;
	private Processing m_process;
	/**
	 * Set only in Initial and cleared in Certify_Release; page callbacks and the back listener
	 * ignore events while it is false.
	 */
	public boolean m_bInit;
	
	//log
	private boolean log_show;
	
	/**
	 * m_iCrtfyProc starts at 1 and is moved by the steps and by onPageFinished; m_iCrtfyFin stays
	 * 0 until back sets it to -1.
	 */
	public int m_iCrtfyProc, m_iCrtfyFin;
	public boolean m_bCrtfyFin;

	public Certify(Context context,GS_Join gs)
	{
		log_show = true;
		
		m_context = context;
		m_GS = gs;
		
		m_bInit = false;
		m_iCrtfyProc = 1;
		m_iCrtfyFin = 0;
	}
	
	public void Crtfy_Proc()
	{
		switch(m_iCrtfyProc)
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
		
		m_iCrtfyProc = 2;
	}
	
	private void Initial()
	{
		m_bCrtfyFin = false;
		m_mywv_certify.loadUrl(m_GS.m_szCertify);
		m_bInit = true;
		
		// Step 4 is left only when onPageFinished sets step 3 while back has not been pressed.
		m_iCrtfyProc = 4;
	}
	
	private void User_Enable()
	{
		Button_Enable(true);
		
		Process_Add(false);
		
		m_iCrtfyProc = 0;
	}
	
	private void Wait()
	{
		// Runs on every poll while waiting, so the overlay is added again on each call.
		Process_Add(true);
	}
	
	private void View_Find()
	{
		m_rl_certify = (RelativeLayout)((Activity)m_context).findViewById(R.id.rl_certify);
		m_ibtn_certify_back = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_certify_back);
		m_mywv_certify = (MyWebView)((Activity)m_context).findViewById(R.id.mywv_certify);
	}
	
	private void View_Set()
	{
		Button_Enable(false);
		Process_Add(true);
		
		m_mywv_certify.setWebViewClient(wvc);
	}
	
	private void Button_Enable(boolean bEnabled)
	{
		m_ibtn_certify_back.setEnabled(bEnabled);
		m_mywv_certify.setEnabled(bEnabled);
	}
	
	private void Process_Add(boolean bAdd)
	{
		if(bAdd)
		{
			m_process.Process_Add(m_rl_certify);
		}
		else
		{
			m_process.Process_Remove();
		}
	}
	
	private void View_Listen()
	{
		m_ibtn_certify_back.setOnClickListener(Lis_Certify_Back);
	}
	
	
	private WebViewClient wvc = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Keeps every followed link inside this WebView; returning true tells it the load was
			// handled here.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
		{
			
			super.onReceivedError(view, errorCode, description, failingUrl);
			m_GS.Log_Show(log_show, "g", null, " onReceivedError ");
			m_GS.Log_Show(log_show, "g", null, " errorCode = " + errorCode);
			m_GS.Log_Show(log_show, "g", null, " description = " + description);
			m_GS.Log_Show(log_show, "g", null, " failingUrl = " + failingUrl);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if(m_bInit && !m_bCrtfyFin)
			{
				m_GS.Log_Show(log_show, "o", null, " onPageStarted ");
				// A new page re-enables only the back button and shows the overlay, unless back was
				// pressed. onPageFinished moves to step 3, which removes the overlay and enables both
				// controls.
				m_ibtn_certify_back.setEnabled(true);
				Process_Add(true);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{


			if(m_bInit)
			{
				m_GS.Log_Show(log_show, "o", null, " onPageFinished "+m_bCrtfyFin);
				if(!m_bCrtfyFin)
				{
					// Each finished page, including any redirect, sends the machine back through
					// step 3 and then to 0.
					m_iCrtfyProc = 3;
				}
			}
			super.onPageFinished(view, url);
		}
	};
	
	private View.OnClickListener Lis_Certify_Back = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_bInit)
			{
				Button_Enable(false);
				m_GS.Log_Show(log_show, "o", null, " Lis_Certify_Back "+m_bCrtfyFin);
				// The overlay and disabled controls stay on after back, because m_bCrtfyFin stops
				// later page loads from reaching step 3.
				Process_Add(true);
				m_bCrtfyFin = true;
				m_iCrtfyFin = -1;
			}
		}
	};
	
	
	/**
	 * m_iCrtfyProc is left unchanged. m_bInit is cleared so page callbacks and back do nothing
	 * until Initial; View_Init recreates m_process first.
	 */
	public void Certify_Release()
	{
		m_bInit = false;
		m_process = null;
		m_GS.Remove_Null(m_rl_certify);
		System.gc();
	}
}
