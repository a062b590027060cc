/*
 * Runs the registration screen as a step machine that the owner drives by calling Reg_Proc
 * repeatedly, each call running one step keyed by m_iRegProc. The normal path is 1, 2, 50, 51, 3,
 * 0, then 60, 61, 70, 71. Along that path it loads the terms page, waits for the user's answer,
 * runs enrollment, and then runs account confirmation. Reg_Contract, Reg_Enroll and Reg_EnrollOk
 * share one ViewFlipper as children 0, 1 and 2, and each reports back through its own Fin field,
 * which this class reads and resets to 0. The outcome is left in m_iRegFin for the owner to read.
 */
package com.fendatro.CMary_V39.Login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.Processing;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;

public class Register
{
	private Context m_context;
	private GS_Join m_GS;
	
	//Source
	private ViewFlipper m_vflip_reg;
	private MyImageButton m_ibtn_reg_back;
	private TextView m_txtv_reg_title;
		
	//Auto Variable
	private boolean log_show = true; //除錯
		
	//Class
	private Reg_Contract m_contract;
	private Reg_Enroll m_enroll;
	private Reg_EnrollOk m_enrollok;
	private Processing m_process;
	
	/**
	 * Step selector for Reg_Proc; starts at 1 and is rewritten only by the step methods.
	 */
	public int m_iRegProc; //流程
	/**
	 * Stays 0 while registering, becomes 1 after confirmation succeeds and -1 when the user leaves
	 * from the terms page.
	 */
	public int m_iRegFin; //離開訊息
	private RelativeLayout m_rl_register;
	
	//建構子
	public Register(Context context, GS_Join gs)
	{
		m_context = context;
		m_GS = gs;
		
		//Auto Variable
		m_iRegProc = 1; //Auto
		m_iRegFin = 0; //Auto		
	}
	
	//流程控制
	public void Reg_Proc()
	{
		switch(m_iRegProc)
		{
		//終止
		case 0:
			Idle();	
		break;
		//View 初始化
		case 1:
			View_Init();
		break;
		//資料 初始化
		case 2:
			Initial();
		break;
		//使用者判斷狀態
		case 3:
			User_Enable();
		break;
		//等待
		case 4:
			Wait();
		break;
		//條款網址
		case 50:
			Contract();
		break;
		//Press Url
		case 51:
			Url_Fin();
		break;
		//Press Button
		case 52:
			Contract_Fin();
		break;
		//註冊資料
		case 60:
			Enroll_Start();
		break;
		case 61:
			Enroll_Proc();
		break;
		//帳號確認
		case 70:
			EnrollOk_Start();
		break;
		case 71:
			EnrollOk_Proc();
		break;
		}
	}

	//終止
	private void Idle()
	{
		//離開註冊
		//離開
		if(m_contract != null)
		{
			//成功
			if(m_contract.m_iContractFin == 1)
			{
				// A terms result of 1 locks the UI and moves on to enrollment. A result of -1 ends
				// registration. Either way the result is reset to 0 so the next poll does not act
				// on it again.
				Button_Enable(false);
				Process_Add(true);
				
				m_contract.m_iContractFin = 0;
				m_iRegProc = 60;
			}
			else if(m_contract.m_iContractFin == -1)
			{
				Button_Enable(false);
				Process_Add(true);
				
				m_contract.m_iContractFin = 0;
				Register_Leave();
			}
		}
	}
	//View 初始化
	private void View_Init()
	{
		// Created only once, so running View_Init again reuses the same overlay object.
		if(m_process == null)
			m_process = new Processing(m_context);
		
		View_Find();
		View_Set();
		View_Listen();
		
		m_iRegProc = 2;
	}
	//資料 初始化
	private void Initial()
	{
		//UI Source
		m_ibtn_reg_back.setVisibility(View.VISIBLE);
		
		m_iRegProc = 50;
	}
	
	//使用者判斷狀態
	private void User_Enable()
	{
	    //UI Source Enabled
	    Button_Enable(true);
	    Process_Add(false);
	      
	    m_iRegProc = 0;
	}
	//等待
	private void Wait()
	{
	    Process_Add(true);
	}
	
	//條款網址
	private void Contract()
	{
		if(m_contract == null)
			m_contract = new Reg_Contract(m_context);
		
		m_contract.Contract_Add(m_vflip_reg);
		// The terms text comes from m_GS's base URL with member_clause.txt appended.
		m_contract.Contract_Url(m_GS.m_szUrl+"member_clause.txt");
		
		// Child 0 is the terms page, which matches case 0 of the back listener.
		m_vflip_reg.setDisplayedChild(0);
		Button_Enable(true);
		
		m_iRegProc = 51;
	}
	
	//Press Url
	private void Url_Fin()
	{
		//完成
		if(m_contract.m_bPageFin == true)
		{
			// Clearing the flag keeps later polls from reacting again; step 3 then unlocks the UI
			// and parks in step 0, where Idle waits for the user's choice.
			m_contract.m_bPageFin = false;
		    m_contract.Button_Enable(true);
			
		    m_iRegProc = 3; //Auto
		}
	}
	
	//Press Button
	private void Contract_Fin()
	{
		//完成
		int iContractFin = m_contract.m_iContractFin;
	}
	
	//註冊資料
	private void Enroll_Start()
	{
		if(m_enroll == null)
			m_enroll = new Reg_Enroll(m_context, m_GS);
		
		m_GS.Log_Show(log_show, "g", null, " Enroll_Start() "+m_enroll.m_iEnrollFin+" / "+m_enroll.m_iEnrollProc);
		
		m_enroll.Enroll_Proc();
		
		// The enrollment view joins the flipper and is shown as child 1.
		m_enroll.Enroll_Add(m_vflip_reg);
		
		m_vflip_reg.setDisplayedChild(1);
		
		m_GS.Log_Show(log_show, "g", null, " DisplayedChild = "+m_vflip_reg.getDisplayedChild());
		
		m_iRegProc = 61;
	}
	
	/**
	 * Mirrors the enrollment sub-step. At 3 it unlocks the UI; at 50 it locks the UI and forces
	 * sub-step 4. It then advances enrollment once and checks the result.
	 */
	private void Enroll_Proc()
	{
		//User
		if(m_enroll.m_iEnrollProc == 3)
		{
			Button_Enable(true);
			Process_Add(false);
		}
		//Next
		if(m_enroll.m_iEnrollProc == 50)
		{
			Button_Enable(false);
			Process_Add(true);
			
			m_enroll.m_iEnrollProc = 4;
		}
			
		m_enroll.Enroll_Proc();
		if(m_enroll.m_iEnrollFin == 1)
		{
			Button_Enable(false);
			Process_Add(true);
			
			m_enroll.m_iEnrollFin = 0;
			// Resetting the sub-step to 2 makes a later Enroll_Start resume enrollment from its
			// step 2.
			m_enroll.m_iEnrollProc = 2;
			
			m_iRegProc = 70;
		}
		else if(m_enroll.m_iEnrollFin == -1)
		{
			Button_Enable(false);
			
			m_GS.Log_Show(log_show, "g", null, " m_enroll.m_iEnrollFin == -1 ");
			
			m_enroll.m_iEnrollFin = 0;
			m_enroll.m_iEnrollProc = 2;
			
			// Backing out of enrollment returns to step 50, which re-adds the terms page and shows
			// child 0 again.
			m_iRegProc = 50;
		}
	}
		
	//帳號確認
	private void EnrollOk_Start()
	{
		// The back button is hidden on the confirmation page, and the back listener has no case
		// for child 2.
		m_ibtn_reg_back.setVisibility(View.INVISIBLE);
		
		if(m_enrollok == null)
			m_enrollok = new Reg_EnrollOk(m_context, m_GS);
		
		m_enrollok.EnrOk_Proc();
		
		m_enrollok.Enroll_Add(m_vflip_reg);
		
		m_vflip_reg.setDisplayedChild(2);
		
		m_iRegProc = 71;
	}
	
	/**
	 * Unlocks the UI when confirmation reaches its sub-step 3. Once confirmation reports 1, it
	 * resets the confirmation state to step 1 and finishes registration.
	 */
	private void EnrollOk_Proc()
	{
		//User
		if(m_enrollok.m_iEnrOkProc == 3)
		{
			Process_Add(false);
		}
		
		m_enrollok.EnrOk_Proc();
		if(m_enrollok.m_iEnrOkFin == 1)
		{
			Process_Add(true);
			
			m_enrollok.m_iEnrOkFin = 0;
			m_enrollok.m_iEnrOkProc = 1;
			
			m_enrollok.m_bIni = true;
			
			Register_Fin();
		}
	}
	
	 //View 變數連接
	  private void View_Find()
	  {
		// The context must be an Activity whose current layout holds these ids; the cast fails
		// otherwise.
		m_ibtn_reg_back = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_register_back);
		m_txtv_reg_title = (TextView)((Activity)m_context).findViewById(R.id.txtv_register_title);
		    
		m_vflip_reg = (ViewFlipper)((Activity) m_context).findViewById(R.id.vflip_reg);
		
		m_rl_register = (RelativeLayout)((Activity)m_context).findViewById(R.id.rl_register);
		m_GS.Log_Show(log_show, "g", null, " m_rl_register "+m_rl_register.getId());
	  }
	//View 屬性設定
	  private void View_Set()
	  {
		  Button_Enable(false);
		  Process_Add(true);
	  }
	  //Button Enable
	  private void Button_Enable(boolean b_able)
	  {
		m_ibtn_reg_back.setEnabled(b_able);
	  }
	  //雙擊保護鎖
		private void Process_Add(boolean add)
		{
			// true puts the Processing overlay on m_rl_register; false removes it.
			if(add == true)
				m_process.Process_Add(m_rl_register);
			else
				m_process.Process_Remove();
		}
	  
	//View Listen
	  private void View_Listen()
	  {
		m_ibtn_reg_back.setOnClickListener(Lis_Reg_Back);
	  }
	  //Back 機制
	    private View.OnClickListener Lis_Reg_Back = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_GS.Log_Show(log_show, "g", null, " ViewFliper Current Show : "+m_vflip_reg.getDisplayedChild());
				
				Button_Enable(false);
				Process_Add(true);
			    
			    // The displayed child decides which sub-flow receives the -1 result that the next
			    // poll acts on.
			    switch(m_vflip_reg.getDisplayedChild()) 
			    {
			    case 0:
			    	m_contract.Button_Enable(false);
			    	m_contract.m_iContractFin = -1;
			    break;
			    case 1:
			    	m_enroll.View_Enable(false);
			    	m_enroll.m_iEnrollFin = -1;
			    break;
			    }
			}
		};
	//離開註冊
	private void Register_Leave()
	{
		m_iRegFin = -1;
		Register_End();
	}
	//確認註冊
	private void Register_Fin()
	{
		m_iRegFin = 1;
		Register_End();
	}
	//註冊結束
	private void Register_End()
	{
		// Only the terms object and the flipper reference are dropped; m_iRegFin carries the
		// outcome.
		m_contract = null;
		m_vflip_reg = null;
	}
}
