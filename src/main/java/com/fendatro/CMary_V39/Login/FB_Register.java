/*
 * Runs a registration form for an account whose userID, userSex, userEmail and userBirth come from
 * Intent extras, polled through FBReg_Proc one step per call. Step 1 finds views and sets
 * listeners under a Processing overlay, step 2 fills the fields, step 3 enables the form and
 * removes the overlay, step 4 waits and step 0 idles. The alias-check and confirm buttons validate
 * the alias with GS_Join.AliasFormat_Chk, open a socket through GS_Register and send a request,
 * moving to step 4. Reply codes read in Code_Check or m_iLost values move back to step 3.
 * m_iFBRegFin becomes -1 on back or code 200201, and 1 after the success dialog is confirmed, for
 * the caller to read.
 */
package com.fendatro.CMary_V39.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.Processing;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.GS_Register;

public class FB_Register
{
	private RelativeLayout m_rl_fb_register;
	private TextView m_txtv_fbreg_acc,m_txtv_fbreg_sex;
	private TextView m_txtv_fbreg_birthday,m_txtv_fbreg_email;
	private EditText m_edtxt_fbreg_alias;
	private MyImageButton m_ibtn_fbreg_back;
	private MyImageButton m_ibtn_fbreg_inquiry_alias;
	private MyImageButton m_ibtn_fbreg_confirm;
	
	private Context m_context;
	private GS_Join m_GS;
	private GS_Register m_gsReg;
	private Processing m_process;
	private Intent m_intent;
	public boolean m_bIni;
	
	public int m_iFBRegProc, m_iFBRegFin;
	
	private String m_szFBAcc;
	private String m_szFBAlias;
	private String m_szFBSex;
	private String m_szEmail;
	private String m_szBirth;
	
	public FB_Register(Context context, GS_Join gsJoin, Intent intent)
	{
		m_context = context;
		m_GS = gsJoin;
		m_intent = intent;
		
		// This GS_Register copies the server IP and port from gsJoin once, so they must already be
		// set there when the constructor runs.
		m_gsReg = new GS_Register(m_context);
		m_gsReg.m_szIp = m_GS.m_szIp;
		m_gsReg.m_szPort = m_GS.m_szPort;
		
		m_bIni = false;
		m_iFBRegProc = 1;
		m_iFBRegFin = 0;
	}
	
	public void FBReg_Proc()
	{
		switch(m_iFBRegProc)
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
		
		
		// Runs on every call whatever the step, so replies are handled even while idle; Code_Check
		// runs before GS_Proc, so any code GS_Proc leaves in m_iCodeNow is handled on the next
		// call.
		Code_Check();
		m_gsReg.GS_Proc();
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
		View_Listen();
		
		m_iFBRegProc = 2;
	}
	
	private void Initial()
	{
		
		m_edtxt_fbreg_alias.setText("");
        // getCharSequenceExtra returns null for a missing key, so any of these fields can be null.
        m_szFBAcc = (String) m_intent.getCharSequenceExtra("userID");
        m_szFBSex = (String) m_intent.getCharSequenceExtra("userSex");
        m_szEmail = (String) m_intent.getCharSequenceExtra("userEmail");
        m_szBirth = (String) m_intent.getCharSequenceExtra("userBirth");
        
        m_txtv_fbreg_acc.setText(m_szFBAcc);
        m_txtv_fbreg_sex.setText(m_szFBSex);
        m_txtv_fbreg_birthday.setText(m_szBirth);
        m_txtv_fbreg_email.setText(m_szEmail);
        
        m_bIni = true;
        
		// Unlike the web screens, this goes straight to step 3, which enables the form and removes
		// the overlay added in View_Listen.
		m_iFBRegProc = 3;
	}
	
	private void User_Enable()
	{
		View_Enable(true);
		Process_Add(false);

		m_iFBRegProc = 0;
	}
	
	private void Wait()
	{
		// Only m_iLost values -1, 1 and 2 end the wait; resetting it to 0 keeps the next wait from
		// ending at once.
		if(m_gsReg.m_iLost == -1 ||
				m_gsReg.m_iLost == 1 ||
				m_gsReg.m_iLost == 2)
		{
			m_gsReg.m_iLost = 0;
			m_iFBRegProc = 3;
		}
	}
	
	private void Code_Check()
	{
		// Each handled code is reset to 0 so it is acted on once; codes not listed stay in
		// m_iCodeNow and the step is unchanged.
		switch(m_gsReg.m_iCodeNow)
		{
			//這些回傳碼讓頁面回到可操作狀態
			case 100012:
			case 100022:
			case 200236:
			case 200237:
				m_iFBRegProc = 3;
                m_gsReg.m_iCodeNow = 0;
				break;
			case 200200:
		        //成功
				Process_Add(false);
				
	        	AlertDialog.Builder alt_alert = new AlertDialog.Builder(m_context);
	        	alt_alert.setMessage("註冊帳號成功!!");
	        	alt_alert.setCancelable(false);
	        	alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Alt_Register_Ok);
	        	alt_alert.show();
                m_gsReg.m_iCodeNow = 0;
				break;
			case 200201:
				// Ends the screen with the same -1 result as the back button.
				m_iFBRegFin = -1;
                m_gsReg.m_iCodeNow = 0;
				break;
		}
	}
	
	private void View_Find()
	{
		m_rl_fb_register = (RelativeLayout)((Activity)m_context).findViewById(R.id.rl_fb_register);
		m_txtv_fbreg_acc = (TextView)((Activity)m_context).findViewById(R.id.txtv_fbreg_acc);
		m_txtv_fbreg_sex = (TextView)((Activity)m_context).findViewById(R.id.txtv_fbreg_sex);
		m_txtv_fbreg_birthday = (TextView)((Activity)m_context).findViewById(R.id.txtv_fbreg_birthday);
		m_txtv_fbreg_email = (TextView)((Activity)m_context).findViewById(R.id.txtv_fbreg_email);
		m_edtxt_fbreg_alias=(EditText)((Activity)m_context).findViewById(R.id.edtxt_fbreg_alias);
		m_ibtn_fbreg_back = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_fbreg_back);
		m_ibtn_fbreg_inquiry_alias = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_fbreg_inquiry_alias);
		m_ibtn_fbreg_confirm = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_fbreg_confirm);
		
	}
	
	private void View_Listen()
	{
		// The form stays disabled under the overlay until step 3 runs.
		View_Enable(false);
		Process_Add(true);
		
		m_ibtn_fbreg_back.setOnClickListener(Lis_Fbreg_Back);
		m_ibtn_fbreg_inquiry_alias.setOnClickListener(Lis_Inquiry);
		m_ibtn_fbreg_confirm.setOnClickListener(Lis_Confirm);
	}
	
	private void View_Enable(boolean bEnabled)
	{
		m_edtxt_fbreg_alias.setEnabled(bEnabled);
		m_ibtn_fbreg_back.setEnabled(bEnabled);
		m_ibtn_fbreg_inquiry_alias.setEnabled(bEnabled);
		m_ibtn_fbreg_confirm.setEnabled(bEnabled);
	}
	
	private View.OnClickListener Lis_Fbreg_Back = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_bIni)
			{
				View_Enable(false);
				Process_Add(true);
				
				// The form is left disabled, since nothing here moves the step back to 3.
				m_iFBRegFin = -1;
			}
		}
	};
	
	private View.OnClickListener Lis_Inquiry = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_bIni)
			{
				View_Enable(false);
				Process_Add(true);
				
				// An alias failing AliasFormat_Chk sends nothing and returns to step 3, which
				// re-enables the form.
				String szNick_Name = m_edtxt_fbreg_alias.getText().toString();
				if(m_GS.AliasFormat_Chk(szNick_Name))
				{
					Send_Alias_Chk(szNick_Name);
				}
				else
				{
					m_iFBRegProc = 3;
				}
			}
		}
	};
	
	private void Send_Alias_Chk(String szNick_Name)
	{
		// With no connection nothing is sent, and step 3 re-enables the form.
		if(m_gsReg.Connectivity_Chk())
		{
			m_gsReg.SocketChannel_Set();
			m_gsReg.Send_User_Alias_Chk(szNick_Name);
			m_iFBRegProc = 4;
		}
		else
		{
			m_iFBRegProc = 3;
		}
	}
	
	private View.OnClickListener Lis_Confirm = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(m_bIni)
			{

				View_Enable(false);
				Process_Add(true);
				
				String szNick_Name = m_edtxt_fbreg_alias.getText().toString();
				if(m_GS.AliasFormat_Chk(szNick_Name))
				{
					// The alias is stored only once its format passes; account, sex, email and
					// birth were read in Initial.
					m_szFBAlias = szNick_Name;
					if(m_gsReg.Connectivity_Chk())
					{
						m_gsReg.SocketChannel_Set();
						m_gsReg.Send_User_Register_FB(m_szFBAcc,m_szFBAlias,m_szFBSex,m_szEmail,m_szBirth);
						m_iFBRegProc = 4;
					}
					else
					{
						m_iFBRegProc = 3;
					}
				}
				else
				{
					m_iFBRegProc = 3;
				}
				
			}
		}
	};
	
	protected DialogInterface.OnClickListener Lis_Alt_Register_Ok = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if(m_bIni)
			{
				// Hands the account to GS_Join with an empty password before signalling success
				// with 1.
				m_GS.m_szUserAcc = m_szFBAcc;
		        m_GS.m_szUserPwd = "";
		        m_iFBRegFin = 1;
			}
		}
	};
	
	private void Process_Add(boolean bAdd)
	{
		if(bAdd)
		{
			m_process.Process_Add(m_rl_fb_register);
		}
		else
		{
			m_process.Process_Remove();
		}
	}
}
