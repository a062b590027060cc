/*
 * Runs the main menu screen as a state machine that the caller advances by calling Play_Proc
 * repeatedly, with m_iPlayProc choosing the step. Steps 1 to 3 find and wire the views, fill in
 * the user's picture, alias and certification, and send requests; step 5 then shows a loading
 * overlay until a pre-draw callback sets m_bInit and moves to step 4, which enables the buttons
 * and goes idle. The tool buttons swap in another layout and hand each tick to a Setting, Event,
 * Topup or Service object. When that object reports it has finished, step 100 restores this layout
 * and restarts at step 1. Replies from m_GS are picked up by polling m_iCodeNow, and m_iPlayFin
 * tells the caller whether the user chose to play or to leave.
 */
package com.fendatro.CMary_V39.Play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ProfilePictureView;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.Processing;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Sound;
import com.fendatro.GS.GS_Join;

import java.text.DecimalFormat;

public class Play 
{
	private Context m_context = null;
	private GS_Join m_GS = null;
	private Sound m_sound = null;
	/**
	 * Created on the first View_Init and reused on later layout reloads.
	 */
	private Processing m_process = null;
	
	/**
	 * Set to true only by Lis_Play_Loaded; the click listeners and Code_Check do nothing until
	 * then, and nothing in this class sets it back to false.
	 */
	public boolean m_bInit = false;
	/**
	 * Step selector: 0 idle, 1 to 5 the setup sequence, 60, 70, 80 and 90 the sub-screens, and 100
	 * the return to this layout.
	 */
	public int m_iPlayProc = 0;
	/**
	 * Read by the caller: 1 after the play button, -1 after logout or Play_Leave, and 0 otherwise.
	 */
	public int m_iPlayFin = 0;
	
	private boolean log_show = true;
	
	private RelativeLayout m_rl_play_main = null;
	private LinearLayout m_hll_play_userinfo = null;
	private ImageView m_imgv_play_userimg = null;
	private ImageView m_imgv_play_becertified = null;
	private MyImageButton m_ibtn_play_play = null;
	private MyImageButton m_ibtn_play_set = null;
	private MyImageButton m_ibtn_play_event = null;
	private MyImageButton m_ibtn_play_topup = null;
	private MyImageButton m_ibtn_play_service = null;
	private MyImageButton m_ibtn_play_logout = null;
	private TextView m_txtv_play_useralias = null;
	private TextView m_txtv_play_usercash = null;
	private TextView m_txtv_play_certification = null;
	private TextView m_txtv_play_curpos = null;
	
	private ProfilePictureView profilePictureView = null;
	
	private View m_v_setting = null;
	private Setting m_setting = null;
	private Event m_event = null;
	private Topup m_topup = null;
	private Service m_service = null;
	
	public Play(Context context, GS_Join GS, Sound sound)
	{
		m_context = context;
		m_GS = GS;
		m_sound = sound;
		
		m_bInit = false;
		// Starting at step 1 means the first Play_Proc call looks up the views, so the play layout
		// must already be the content view.
		m_iPlayProc = 1;
		m_iPlayFin = 0;
	}	
	
	public void Play_Proc()
	{
		switch(m_iPlayProc)
		{
		case 0: Idle(); break;
		case 1: View_Init(); break;
		case 2: Play_Init(); break;
		case 3: Initial(); break;
		case 4: User_Enable(); break;
		case 5: Wait(); break;
		case 60: Play_Setting(); break;
		case 70: Play_Event(); break;
		case 80: Play_Topup(); break;
		case 90: Play_Service(); break;
		// A sub-screen replaces the whole content view, so coming back needs the play layout set
		// again and every view looked up again by restarting at step 1.
		case 100: ((Activity)m_context).setContentView(R.layout.play); m_iPlayProc = 1; break;
		}
		
		// Runs on every tick once initialised, whatever the current step, so server replies are
		// shown even while a sub-screen is active.
		if (m_bInit)
		{
			Code_Check();
		}
	}
	// 0 = 閒置、尚未初始化
	private void Idle() {}
	// 1 = 初始化Layout
	private void View_Init()
	{
		if (m_process == null)
		{
			m_process = new Processing(m_context);
		}
		
		View_Find();
		View_Set();
		View_Listen();
		// Defers the welcome voice until the layout is about to be drawn for the first time.
		m_rl_play_main.getViewTreeObserver().addOnPreDrawListener(Lis_Loaded);
		
		m_iPlayProc = 2;
	}
	private ViewTreeObserver.OnPreDrawListener Lis_Loaded = new ViewTreeObserver.OnPreDrawListener()
	{
		public boolean onPreDraw()
		{
			// Removes itself so the voice plays once per layout load; returning false cancels only
			// this one draw pass.
			m_rl_play_main.getViewTreeObserver().removeOnPreDrawListener(Lis_Loaded);
			Sound_Welcome(true);
			return false;
		}
	};

	// 2 = 遊戲初始化
	private void Play_Init()
	{
		// For user type 10 the loaded picture is preferred, with the sex-based image as the
		// fallback; a sex value other than 1 or 2 leaves the layout's default image.
		if (m_GS.m_iUserType == 10)
		{
			m_GS.Load_FBPic();
			if (m_GS.m_bm_fbpic != null)
				m_imgv_play_userimg.setImageBitmap(m_GS.m_bm_fbpic);
			else
			{
				if (m_GS.m_byUserSex == 1)
					m_imgv_play_userimg.setImageResource(R.drawable.user_img_man);
				else if (m_GS.m_byUserSex == 2)
					m_imgv_play_userimg.setImageResource(R.drawable.user_img_female);
			}
		}
		else
		{
			if (m_GS.m_byUserSex == 1)
				m_imgv_play_userimg.setImageResource(R.drawable.user_img_man);
			else if (m_GS.m_byUserSex == 2)
				m_imgv_play_userimg.setImageResource(R.drawable.user_img_female);
		}
		m_txtv_play_useralias.setText(m_GS.m_szUserAlias);
		// A certification value other than 0 or 1 leaves the label as the layout set it.
		if (m_GS.m_byUserCertification == 0)
			User_Certified(false);
		else if (m_GS.m_byUserCertification == 1)
			User_Certified(true);
		
		m_iPlayProc = 3;
	}
	// 3 = 遊戲初始化
	private void Initial()
	{
		m_GS.Send_Macs_Used();
		// The cash stays hidden until Code_Check receives the cash reply and shows it.
		m_txtv_play_usercash.setVisibility(View.INVISIBLE);
		m_GS.Send_User_Cash();
		m_rl_play_main.getViewTreeObserver().addOnPreDrawListener(Lis_Play_Loaded);
		
		// Jumps to the waiting step 5; step 4 is reached only through Lis_Play_Loaded.
		m_iPlayProc = 5;
	}
	// 4 = 使用者動作
	private void User_Enable()
	{
		Buttons_Enable(true);
		Process_Add(false);
		
		// Going idle stops User_Enable from running again on every tick.
		m_iPlayProc = 0;
	}
	// 5 = 等待
	private void Wait()
	{
		// Called on every tick while waiting, so the overlay is requested repeatedly until step 4
		// removes it.
		Process_Add(true);
	}
	// 60 = 設定
	private void Play_Setting()
	{
		// Each sub-screen object is created once and kept across visits; on finishing, its step,
		// finish flag and init flag are reset so the next visit rebuilds its views on the newly
		// set layout.
		if (m_setting == null)
			m_setting = new Setting(m_context, m_sound);
		
		m_setting.Set_Proc();
		// Setting signals completion with 1, while Event, Topup and Service signal it with -1.
		if (m_setting.m_iSetFin == 1)
		{
			m_iPlayProc = 100;
			m_setting.m_iSetProc = 1;
			m_setting.m_iSetFin = 0;
			m_setting.m_bInit = false;
		}
	}
	// 70 = 活動
	private void Play_Event()
	{
		if (m_event == null)
			m_event = new Event(m_context, m_GS);
		
		m_event.Event_Proc();
		if (m_event.m_iEventFin == -1)
		{
			m_iPlayProc = 100;
			m_event.m_iEventProc = 1;
			m_event.m_iEventFin = 0;
			m_event.m_bInit = false;
		}
	}
	// 80 = 加值
	private void Play_Topup()
	{
		if (m_topup == null)
			m_topup = new Topup(m_context, m_GS);
		
		m_topup.Topup_Proc();
		if (m_topup.m_iTopupFin == -1)
		{
			m_iPlayProc = 100;
			m_topup.m_iTopupProc = 1;
			m_topup.m_iTopupFin = 0;
			m_topup.m_bInit = false;
		}
	}
	// 90 = 聯絡客服
	private void Play_Service()
	{
		if (m_service == null)
			m_service = new Service(m_context, m_GS);
		
		m_service.Srv_Proc();
		m_GS.Log_Show(log_show, "o", null, " Play_Service() " + m_service.m_iSrvProc);
		if (m_service.m_iSrvFin == -1)
		{
			m_iPlayProc = 100;
			m_service.m_iSrvProc = 1;
			m_service.m_iSrvFin = 0;
			m_service.m_bInit = false;
		}
	}
	
	private ViewTreeObserver.OnPreDrawListener Lis_Play_Loaded = new ViewTreeObserver.OnPreDrawListener()
	{
		public boolean onPreDraw()
		{
			m_rl_play_main.getViewTreeObserver().removeOnPreDrawListener(Lis_Play_Loaded);
			Sound_Bgm(true);
			// Setting the flag here, not in Initial, keeps buttons and reply handling off until
			// the screen is actually drawn.
			m_bInit = true;
			m_iPlayProc = 4;
			return false;
		}
	};
	
	// Check 領取的CODE
	private void Code_Check()
	{
		// Each handled code is cleared to 0 so it is processed only once; any other value is left
		// in place.
		switch(m_GS.m_iCodeNow)
		{
		// 領取魔戒
		case 200028:
			Curpos_Upd();
			m_GS.m_iCodeNow = 0;
			break;
		// 擁有金額
		case 200008:
			// For example, a cash value of 1234567 is shown as "1,234,567" in a locale that uses
			// commas for grouping.
			m_txtv_play_usercash.setText(String_Format(m_GS.m_iUserCash));
			m_txtv_play_usercash.setVisibility(View.VISIBLE);
			m_GS.m_iCodeNow = 0;
			break;
		}
	}
	
	private void View_Find()
	{
		m_rl_play_main = (RelativeLayout)((Activity)m_context).findViewById(R.id.rl_play_main);
		m_hll_play_userinfo = (LinearLayout)((Activity)m_context).findViewById(R.id.hll_play_userinfo);
		m_imgv_play_userimg = (ImageView)((Activity)m_context).findViewById(R.id.imgv_play_userimg);
		m_imgv_play_becertified = (ImageView)((Activity)m_context).findViewById(R.id.imgv_play_becertified);
		m_ibtn_play_play = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_play_play);
		m_ibtn_play_set = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_play_set);
		m_ibtn_play_event = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_play_event);
		m_ibtn_play_topup = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_play_topup);
		m_ibtn_play_service = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_play_service);
		m_ibtn_play_logout = (MyImageButton)((Activity)m_context).findViewById(R.id.ibtn_play_logout);
		
		m_txtv_play_useralias = (TextView)((Activity)m_context).findViewById(R.id.txtv_play_useralias);
		m_txtv_play_usercash = (TextView)((Activity)m_context).findViewById(R.id.txtv_play_usercash);
		m_txtv_play_certification = (TextView)((Activity)m_context).findViewById(R.id.txtv_play_certification);
		m_txtv_play_curpos = (TextView)((Activity)m_context).findViewById(R.id.txtv_play_curpos);
	}
	
	private void View_Set()
	{
		
	}
	
	private void View_Listen()
	{
		// Buttons stay disabled and the overlay stays up from the first layout setup until step 4.
		Buttons_Enable(false);
		Process_Add(true);
		m_ibtn_play_play.setOnClickListener(Lis_Play_Play);
		m_ibtn_play_set.setOnClickListener(Lis_Play_Tools);
		m_ibtn_play_event.setOnClickListener(Lis_Play_Tools);
		m_ibtn_play_topup.setOnClickListener(Lis_Play_Tools);
		m_ibtn_play_service.setOnClickListener(Lis_Play_Tools);
		m_ibtn_play_logout.setOnClickListener(Lis_Logout);
	}
	
	private void Buttons_Enable(boolean bFlag)
	{
		m_ibtn_play_play.setEnabled(bFlag);
		m_ibtn_play_set.setEnabled(bFlag);
		m_ibtn_play_event.setEnabled(bFlag);
		m_ibtn_play_topup.setEnabled(bFlag);
		m_ibtn_play_service.setEnabled(bFlag);
		m_ibtn_play_logout.setEnabled(bFlag);
	}

	private void User_Certified(boolean bFlag)
	{
		// A certified user gets the certified text with the indicator image hidden; an uncertified
		// user gets the other text with the image shown.
		if (bFlag)
		{
			m_txtv_play_certification.setText(m_context.getResources().getString(R.string.user_certified));
			m_imgv_play_becertified.setVisibility(View.INVISIBLE);
		}
		else
		{
			m_txtv_play_certification.setText(m_context.getResources().getString(R.string.user_uncertified));
			m_imgv_play_becertified.setVisibility(View.VISIBLE);
		}
	}
	
	private void Curpos_Upd()
	{
		// The format arguments are the server name, the number of used entries and the total entry
		// count taken from the array's length.
		Object[] ary = {m_GS.m_szServer, m_GS.m_iMacUsed, m_GS.m_ary_macs_info.length};
		m_txtv_play_curpos.setText(m_GS.Str_Combine(R.string.play_curpos, ary));
	}
	
	// Buttons
	private View.OnClickListener Lis_Play_Play = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (m_bInit)
			{
				// Disabling the buttons first stops a second tap from acting before the caller
				// reacts to m_iPlayFin.
				Buttons_Enable(false);
				Process_Add(true);
				Sound_Btn();
				Play_Fin();
				m_iPlayFin = 1;
			}
		}
	};
	
	private View.OnClickListener Lis_Play_Tools = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Buttons_Enable(false);
				Process_Add(true);
				Sound_Btn();
				
				switch(v.getId())
				{
				case R.id.ibtn_play_set:
					// Only the settings screen stops the music and voice before switching; the
					// other sub-screens keep the background music playing.
					Sound_Stop();
					((Activity)m_context).setContentView(R.layout.setting);
					m_iPlayProc = 60;
					break;
				case R.id.ibtn_play_event:
					((Activity)m_context).setContentView(R.layout.play_event);
					m_iPlayProc = 70;
					break;
				case R.id.ibtn_play_topup:
					((Activity)m_context).setContentView(R.layout.play_topup);
					m_iPlayProc = 80;
					break;
				case R.id.ibtn_play_service:
					((Activity)m_context).setContentView(R.layout.play_service);
					m_iPlayProc = 90;
					break;
				}
			}
		}
	};
	
	private View.OnClickListener Lis_Logout = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Buttons_Enable(false);
				Process_Add(true);
				Sound_Btn();
				Play_Leave();
			}
		}
	};
	
	/**
	 * Public so the caller can leave the same way the logout button does.
	 */
	public void Play_Leave()
	{
		Play_Fin();
		m_iPlayFin = -1;
	}
	
	private void Play_Fin()
	{
		// Marks every sub-screen created so far with -1; Event, Topup and Service treat this as
		// finished on their next tick.
		if (m_setting != null)
			m_setting.m_iSetFin = -1;
		if (m_event != null)
			m_event.m_iEventFin = -1;
		if (m_topup != null)
			m_topup.m_iTopupFin = -1;
		if (m_service != null)
			m_service.m_iSrvFin = -1;
		
		Sound_Stop();
	}
	
	/**
	 * Clears only a -1 finish mark back to 0, undoing what Play_Fin set, and leaves any other
	 * value alone.
	 */
	public void Play_Start()
	{
		if (m_setting != null)
		{
			if (m_setting.m_iSetFin == -1)
				m_setting.m_iSetFin = 0;
		}
		if (m_event != null)
		{
			if (m_event.m_iEventFin == -1)
				m_event.m_iEventFin = 0;
		}
		if (m_topup != null)
		{
			if (m_topup.m_iTopupFin == -1)
				m_topup.m_iTopupFin = 0;
		}
		if (m_service != null)
		{
			if (m_service.m_iSrvFin == -1)
				m_service.m_iSrvFin = 0;
		}
	}

	private String String_Format(long value) {
		DecimalFormat nf = new DecimalFormat("#,###,###");    
		return nf.format(value);
	}	
	
	private void Sound_Btn()
	{
		m_sound.Sound_Btn();
	}
	
	private void Sound_Bgm(boolean bFlag)
	{
		m_sound.Sound_Bgm(2, bFlag, true);
	}
	
	private void Sound_Welcome(boolean bFlag)
	{
		if (bFlag)
			m_sound.Sound_Voice_Play(0, false);
		else
			m_sound.Sound_Voice_Stop(0);
	}
	
	private void Sound_Voice_Stop()
	{
		m_sound.Sound_Voice_Stop(-1);
	}
	
	private void Sound_Stop()
	{
		Sound_Bgm(false);
		Sound_Voice_Stop();
	}
	
	private void Process_Add(boolean bFlag)
	{
		// True shows the loading overlay over the main layout; false removes it.
		if (bFlag)
			m_process.Process_Add(m_rl_play_main);
		else
			m_process.Process_Remove();
	}
	
	/**
	 * Both overloads pass the result to the top-up screen; this one returns false when no top-up
	 * screen has been created yet.
	 */
	public boolean IAB_HandleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (m_topup != null)
			return m_topup.IAB_Handle(requestCode, resultCode, data);
		else
			return false;
	}

	public void IAB_HandleActivityResult(int resultCode, Intent data)
	{
		if (m_topup != null)
			m_topup.IAB_Handle(resultCode, data);
	}
	
	/**
	 * Drops the view references so the old layout can be collected once the screen closes.
	 */
	public void Play_Close()
	{
		m_rl_play_main = null;
		m_imgv_play_userimg = null;
		m_imgv_play_becertified = null;
		m_ibtn_play_play = null;
		m_ibtn_play_set = null;
		m_ibtn_play_event = null;
		m_ibtn_play_topup = null;
		m_ibtn_play_service = null;
		m_ibtn_play_logout = null;
		
		m_txtv_play_useralias = null;
		m_txtv_play_usercash = null;
		m_txtv_play_certification = null;
		m_txtv_play_curpos = null;
		
		System.gc();
	}
}
