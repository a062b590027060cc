/*
 * Runs a game lobby screen as a step machine that outside code advances by calling Lobby_Proc over
 * and over. States 1, 2 and 3 find and lay out views, attach listeners and fill in the first
 * values. State 5 waits for the first layout pass, state 4 turns input back on, and state 0 idles.
 * Once m_bIni is set, each step also handles the code left in m_GS.m_iCodeNow, runs the marquee
 * and redraws the jumping prize figures. Listeners open the personal panel, the machine preview
 * and its quit, auto and die dialogs, and send requests through m_GS. Lobby_Fin stops the screen,
 * and m_iLobbyFin records whether a machine was entered or the lobby was left.
 */
package com.fendatro.CMary_V39.Lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ProfilePictureView;
import com.fendatro.CMary_V39.Marquee;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Sound;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.Machine;

/**
 * Owns the lobby views, the Lobby_Machines and Lobby_Machines_My helpers and the marquee. Machine
 * numbers are 1-based throughout, so machine n is read from m_GS.m_ary_macs_info[n - 1].
 */
public class Lobby 
{
	private Context m_context;
	
	private Lobby_Machines m_macs;
	private Lobby_Machines_My m_macs_my;
	private Marquee m_marquee;
	private RelativeLayout m_rl_lobby;
	
	/**
	 * Shared state object: user data, machine tables and the pending result code m_iCodeNow are
	 * read from it, and every request goes out through it.
	 */
	private GS_Join m_GS;
	
	private TextView m_txtv_prvw_mac_prize, m_txtv_prvw_prize, m_txtv_prvw_credit,
					 m_txtv_jackpot, m_txtv_prvw_no,
					 m_txtv_prvw_quit_mac_cash, m_txtv_prvw_quit_user_cash,
					 m_txtv_addMac_limit, m_txtv_personal_alias, m_txtv_personal_acc,
					 m_txtv_personal_cash;
	
	private TextView m_txtv_personal_150bar, m_txtv_personal_500bar, m_txtv_personal_macprize, 
					 m_txtv_personal_certify, m_txtv_prvw_win, m_txtv_personal_jackpot,
					 m_txtv_personal_run;
	private MyImageButton m_ibtn_user_img_lobby;
	
	private ImageView m_imgv_neonlight_left, m_imgv_neonlight_right, m_imgv_enter_mac_tip;
	private ImageView m_imgv_prvw_frame_light_01, m_imgv_prvw_frame_light_02, m_imgv_prvw_frame_light_03, 
					  m_imgv_prvw_frame_light_04, m_imgv_prvw_frame_light_05, m_imgv_prvw_frame_light_06;
	private ImageView m_imgv_personal_photo;
	
	private ProfilePictureView m_fbpic_personal_photo, m_fbpic_user_img_lobby;
	
	private MyImageButton m_ibtn_leave_lobby, m_ibtn_mymac, m_ibtn_personal_close,
						  m_ibtn_prvw_quit, m_ibtn_prvw_enter, m_ibtn_prvw_close,
						  m_ibtn_prvw_quit_cancel, m_ibtn_prvw_quit_ok, m_ibtn_prvw_auto_cancel;
	private MyImageButton m_ibtn_mac_occupy, m_ibtn_mac_random;
	/**
	 * These panels and dialogs are inflated without a parent, and getParent() != null serves
	 * everywhere as the test for whether one is on screen.
	 */
	private View m_v_personal, m_v_prvw_dlg, m_v_prvw_dlg_quit, m_v_prvw_dlg_auto, m_v_prvw_dlg_die;
	private FrameLayout m_fl_prvw;
	
	private AnimationDrawable m_anim_neonlight_left, m_anim_neonlight_right, m_anim_enter_mac_tip;
	private AlertDialog.Builder m_alt_alert;
	
	private Sound m_sound;
	
	/**
	 * m_iLobbyProc picks the step Lobby_Proc runs: 1 View_Init, 2 View_Listen, 3 Initial, 5 wait
	 * for layout, 4 User_Enable, 0 idle. m_iLobbyFin stays 0 while the lobby is live, becomes 1
	 * after Machine_Play and -1 after Lobby_Leave; the entry and leave listeners ignore input for
	 * either nonzero value.
	 */
	public int m_iLobbyProc, m_iLobbyFin;
	private int m_iMacCurrent;
	/**
	 * Millisecond timestamps of the last marquee run and the last prize redraws. A prize timestamp
	 * of 0 stops that jump, which is how Lobby_Fin halts them.
	 */
	private long m_iTimeMarquee, m_iTimeTotalPrize, m_iTimeMacPrize;
	/**
	 * One minute: 1000 ms x 60 x 1 = 60,000 ms between marquee runs.
	 */
	private final long m_iTimeMarqueeThreshold = 1000 * 60 * 1;
	/**
	 * Set true by Lis_Lobby_Loaded after the first layout; it gates Code_Check, the timers and
	 * nearly every listener.
	 */
	public boolean m_bIni;
	/**
	 * The gesture listeners for the two machine strips check these flags, set through Mac_Enable
	 * and MyMac_Enable, in place of a view's enabled state.
	 */
	private boolean m_bMarquee, m_bMacEnable, m_bMyMacEnable;
	/**
	 * Passed as the first argument of most Log_Show calls.
	 */
	private boolean log_show = true;
	
	/**
	 * Only stores the dependencies and selects state 1; no view is touched until the first
	 * Lobby_Proc call runs View_Init. The listener fields below are initialized during
	 * construction, so they already exist when View_Listen attaches them.
	 */
	public Lobby(Context context, GS_Join GS, Sound sound)
	{
		m_context = context;
		m_GS = GS;
		m_sound = sound;
		m_bIni = false;
		m_iLobbyProc = 1;
		m_iLobbyFin = 0;
	}
	
	/**
	 * Each call runs at most one state step, then advances both helper strips, then, once m_bIni
	 * is true, runs the code handler, the marquee and the prize jumps. A step that changes
	 * m_iLobbyProc takes effect on the next call.
	 */
	public void Lobby_Proc()
	{
		switch(m_iLobbyProc)
		{
		case 0:
			Idle();
			break;
		case 1:
			View_Init();
			break;
		case 2:
			View_Listen();
			break;
		case 3:
			Initial();
			break;
		case 4:
			User_Enable();
			break;
		case 5:
			Wait();
			break;
		}
		
		// The null checks cover calls made before View_Find creates the helpers and after
		// Lobby_Close clears them.
		if(m_macs != null) m_macs.Mac_Proc();
		if(m_macs_my != null) m_macs_my.Mac_My_Proc();
		
		if(m_bIni)
		{
			Code_Check();
			Marquee();
			
			// Total prize redraws every 200 ms with unit 1000; machine prizes every 300 ms with
			// unit 100.
			Prize_Total_Jump(200, 1000);
			Prize_Mac_Jump(300, 100);
		}
	}
	
	private void Idle()
	{
		
	}
	/**
	 * Views must be found before View_Set lays them out; state 2 attaches listeners on the next
	 * call.
	 */
	private void View_Init()
	{
		View_Find();
		View_Set();
		
		m_iLobbyProc = 2;
	}
	
	/**
	 * Input is disabled first because the listeners go live now, while the lobby is not ready
	 * until Lis_Lobby_Loaded sets m_bIni.
	 */
	private void View_Listen()
	{
		View_Enable(false);
		
		m_ibtn_user_img_lobby.setOnClickListener(Lis_Personal);
		m_ibtn_personal_close.setOnClickListener(Lis_Personal);
		
		m_ibtn_mac_occupy.setOnClickListener(Lis_Mac_Ok);
		m_ibtn_mac_random.setOnClickListener(Lis_Mac_Random);
		m_ibtn_mymac.setOnClickListener(Lis_Mac_My);

		m_ibtn_leave_lobby.setOnClickListener(Lis_Lobby_Leave);

		// The lobby strip's detector comes from m_macs. For the user's strip a new detector is
		// built here, so that Lis_MyMac_Gesture receives long presses next to the double-tap
		// listener.
		m_macs.m_gd.setOnDoubleTapListener(Lis_Mac_DoubleTap);
		m_macs_my.m_gd = new GestureDetector(m_context, Lis_MyMac_Gesture);
		m_macs_my.m_gd.setOnDoubleTapListener(Lis_MyMac_DoubleTap);
		m_ibtn_prvw_quit.setOnClickListener(Lis_Quit_Chk);
		m_ibtn_prvw_quit_cancel.setOnClickListener(Lis_Quit);
		m_ibtn_prvw_auto_cancel.setOnClickListener(Lis_Auto_Cancel);
		
		m_iLobbyProc = 3;
	}
	
	/**
	 * Fills the screen from m_GS and closes any leftover personal panel or preview, then parks in
	 * state 5 until the first layout pass.
	 */
	private void Initial()
	{
		m_GS.Log_Show(false, "o", null, " █ 機檯列表長度：" + m_GS.m_ary_macs_info.length);
		m_iMacCurrent = 0;
		m_macs_my.m_bDelShow = false;
		// Zero makes the first Marquee check pass at once, since currentTimeMillis minus 0 far
		// exceeds the one-minute threshold.
		m_iTimeMarquee = 0;
		// Nonzero timestamps arm both prize jumps; Lobby_Fin disarms them with 0.
		m_iTimeTotalPrize = System.currentTimeMillis();
		m_iTimeMacPrize = System.currentTimeMillis();
		
		Animation anim_fade = AnimationUtils.loadAnimation(m_context, R.anim.anim_fade_inout);
		m_txtv_addMac_limit.startAnimation(anim_fade);
		
		// User type 10 uses m_bm_fbpic when it is set. Otherwise m_byUserSex 1 or 2 picks a
		// drawable, and any other value leaves the button image unchanged.
		if(m_GS.m_iUserType == 10)
		{
			if(m_GS.m_bm_fbpic != null)
				m_ibtn_user_img_lobby.setImageBitmap(m_GS.m_bm_fbpic);
			else
			{
				if(m_GS.m_byUserSex == 1)
					m_ibtn_user_img_lobby.setImageResource(R.drawable.user_img_man);
				else if(m_GS.m_byUserSex == 2)
					m_ibtn_user_img_lobby.setImageResource(R.drawable.user_img_female);
			}
		}
		else
		{
			if(m_GS.m_byUserSex == 1)
				m_ibtn_user_img_lobby.setImageResource(R.drawable.user_img_man);
			else if(m_GS.m_byUserSex == 2)
				m_ibtn_user_img_lobby.setImageResource(R.drawable.user_img_female);
		}
		
		m_txtv_jackpot.setText(m_GS.String_Format(m_GS.m_iGamePrize));
		Personal_Set();
		Personal_Show(false);
		// Both strips take their first fill from m_GS before the layout pass.
		m_macs.Mac_Info_Upd_All();
		m_macs_my.My_Mac_Info_Upd();
		
		if(m_fl_prvw.getParent() != null)
			Mac_Preview_Show(false);
		
		// This step does not leave state 5 by itself; Lis_Lobby_Loaded moves on to state 4 once
		// layout is done.
		m_rl_lobby.getViewTreeObserver().addOnGlobalLayoutListener(Lis_Lobby_Loaded);
		
		m_iLobbyProc = 5;
	}
	
	/**
	 * Turns input back on and idles. Code_Check and Lis_Dialog_Ok come back here by setting state
	 * 4.
	 */
	private void User_Enable()
	{
		View_Enable(true);
		m_iLobbyProc = 0;
	}
	
	private void Wait()
	{
		
	}
	
	/**
	 * Fires on the first layout pass after Initial. It unregisters itself first, because global
	 * layout callbacks repeat on every later layout.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener Lis_Lobby_Loaded = new ViewTreeObserver.OnGlobalLayoutListener() 
	{
		public void onGlobalLayout() 
		{
			m_rl_lobby.getViewTreeObserver().removeGlobalOnLayoutListener(Lis_Lobby_Loaded);
			
			// The left neon already started in View_Find; the right neon, the background music and
			// the marquee wait for layout.
			m_anim_neonlight_right.start();
			Sound_Bgm(true);
			m_marquee.Marquee_Set();
			m_bMarquee = true;
			
			m_bIni = true;
			m_iLobbyProc = 4;
		}
	};
	
	/**
	 * Dispatches on m_GS.m_iCodeNow. Each handled case clears it to 0 so it runs once, and any
	 * other value is left untouched here. For example, 200110 redraws the jackpot text from
	 * m_iGamePrize and then clears the code.
	 */
	private void Code_Check()
	{
		switch(m_GS.m_iCodeNow)
		{
		// Refills the cash text and makes it visible again; Personal_Show hid it when opening the
		// panel.
		case 200008:
			m_txtv_personal_cash.setText(m_GS.String_Format(m_GS.m_iUserCash));
			m_txtv_personal_cash.setVisibility(View.VISIBLE);
			m_GS.m_iCodeNow = 0;
			break;
		// Redraws the five record lines with the same personal_record format that Personal_Set
		// uses.
		case 200019:
			m_txtv_personal_150bar.setText(
				String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUser150bar))
			);
			m_txtv_personal_500bar.setText(
				String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUser500bar))
			);
			m_txtv_personal_macprize.setText(
				String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserMacprize))
			);
			m_txtv_personal_jackpot.setText(
				String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserJackpot))
			);
			m_txtv_personal_run.setText(
				String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserRun))
			);
			m_GS.m_iCodeNow = 0;
			break;
		// If the machine info panel is up and its machine is in the update, only that panel
		// refreshes; otherwise the user's strip checks for updates. The preview refreshes only
		// when it is open without the die dialog and its machine is in the update batch.
		case 200022:
			m_macs.Is_Mac_Info_Upd();
			if(m_macs.Is_Mac_Info_Show() && m_macs.CurMac_In_Upd())
				m_macs.Mac_Cur_Info_Upd();
			else
				m_macs_my.Is_My_Mac_Info_Upd();
			
			if(Is_Prvw_Upd())
				Mac_Preview_Upd();
			m_GS.m_iCodeNow = 0;
			break;
		// Machine_Add refreshes the strips; state 4 re-enables input on the next Lobby_Proc call.
		case 200032:
			Machine_Add();
			m_iLobbyProc = 4;
			m_GS.m_iCodeNow = 0;
			break;
		// Refreshes the received machine and the user's strip, then re-gates occupy and random on
		// whether the list is full.
		case 200034:
			m_GS.Log_Show(log_show, "ba", null, " m_GS.m_iUserCash = " + m_GS.m_iUserCash);
			m_macs.Is_SingleMac_Info_Upd(m_GS.m_iRecvMacNo);
			m_macs_my.My_Mac_Info_Upd();
			Full_MyMac();
			m_iLobbyProc = 4;
			m_GS.m_iCodeNow = 0;
			break;
		case 200038:
			m_macs.Is_SingleMac_Info_Upd(m_GS.m_iRecvMacNo);
			m_macs_my.My_Mac_Info_Upd();
			Enter_Mac_Tip_Show(false);
			m_GS.m_iCodeNow = 0;
			break;
		// Machine_Play finishes the lobby and sets m_iLobbyFin to 1.
		case 200042:
			Machine_Play();
			m_GS.m_iCodeNow = 0;
			break;
		// Sends Send_Room_Ready for the selected own machine before rebuilding its preview; 200066
		// rebuilds without sending anything.
		case 200065:
			m_GS.Send_Room_Ready(m_macs_my.m_mymac.m_no);
			Mac_Preview_Set();
			m_GS.m_iCodeNow = 0;
			break;
		case 200066:
			Mac_Preview_Set();
			m_GS.m_iCodeNow = 0;
			break;
		case 200110:
			m_txtv_jackpot.setText(m_GS.String_Format(m_GS.m_iGamePrize));
			m_GS.m_iCodeNow = 0;
			break;
		// Only returns to state 4 so that input is re-enabled.
		case 200301:
			m_iLobbyProc = 4;
			m_GS.m_iCodeNow = 0;
			break;
		}
	}
	
	/**
	 * Runs only while m_bMarquee is true, so Lobby_Fin stops it. m_iTimeMarquee resets after each
	 * run, which spaces runs 60,000 ms apart.
	 */
	private void Marquee()
	{
		if(m_bMarquee && (System.currentTimeMillis() - m_iTimeMarquee) >= m_iTimeMarqueeThreshold)
		{
			m_marquee.Marquee_Run();
			m_iTimeMarquee = System.currentTimeMillis();
		}
	}
	
	/**
	 * Shows a jumped copy of m_iGamePrize and never stores it back, so each redraw starts from the
	 * same base. The preview prize gets its own Jump_Random call, and only while the preview shows
	 * without the die dialog.
	 */
	private void Prize_Total_Jump(long iThreshold, int iUnit)
	{
		if(m_iTimeTotalPrize != 0 && (System.currentTimeMillis() - m_iTimeTotalPrize) >= iThreshold)
		{
			m_iTimeTotalPrize = System.currentTimeMillis();
			m_txtv_jackpot.setText(m_GS.String_Format(m_GS.Jump_Random(m_GS.m_iGamePrize, iUnit)));
			
			if(Is_Prvw_No_Die())
			{
				m_txtv_prvw_prize.setText(m_GS.String_Format(m_GS.Jump_Random(m_GS.m_iGamePrize, iUnit)));
			}
		}
	}
	
	/**
	 * Same timing scheme as Prize_Total_Jump, applied to the machine info panel and to the
	 * preview's machine prize.
	 */
	private void Prize_Mac_Jump(long iThreshold, int iUnit)
	{
		if(m_iTimeMacPrize != 0 && (System.currentTimeMillis() - m_iTimeMacPrize) >= iThreshold)
		{
			m_iTimeMacPrize = System.currentTimeMillis();
			
			if(m_macs.Is_Mac_Info_Show())
			{
				m_macs.MacPrize_Jump(iUnit);
			}
			
			// Only while the preview frame is attached and the die dialog is not.
			if(Is_Prvw_No_Die())
			{
				int macNo = m_macs_my.m_mymac.m_no;
				
				m_GS.Log_Show(log_show, "o", null, "Prize_Mac_Jump 機台編號 = " + macNo);
				
				// Machine numbers are 1-based: macNo 3 reads m_ary_macs_info[2]. A value of 0 or
				// one past the array length skips the redraw.
				if(macNo > 0 && macNo <= m_GS.m_ary_macs_info.length)
				{
					long mac_prize = m_GS.m_ary_macs_info[macNo - 1].m_iMacPrize;
					m_txtv_prvw_mac_prize.setText(m_GS.String_Format(m_GS.Jump_Random(mac_prize, iUnit)));
				}
			}
		}
	}
	
	/**
	 * Creates the helpers and the marquee, inflates panels and dialogs without a parent so they
	 * can be added and removed later, and binds the view fields. The casts require m_context to be
	 * an Activity whose layout holds rl_lobby and the other ids.
	 */
	private void View_Find()
	{
		m_macs = new Lobby_Machines(m_context, m_GS);
		m_macs_my = new Lobby_Machines_My(this, m_context, m_GS);
		
		m_marquee = new Marquee(m_context);
		
		LayoutInflater inflater = LayoutInflater.from(m_context);
		m_v_personal = inflater.inflate(R.layout.personal, null);
		m_fl_prvw = (FrameLayout) inflater.inflate(R.layout.lobby_prvw, null);
		m_v_prvw_dlg = inflater.inflate(R.layout.lobby_prvw_dlg, null);
		m_v_prvw_dlg_auto = inflater.inflate(R.layout.lobby_prvw_dlg_auto, null);
		m_v_prvw_dlg_die = inflater.inflate(R.layout.lobby_prvw_dlg_die, null);
		m_v_prvw_dlg_quit = inflater.inflate(R.layout.lobby_prvw_dlg_quit, null);
		
		m_rl_lobby = (RelativeLayout) ((Activity)m_context).findViewById(R.id.rl_lobby);
		m_txtv_jackpot = (TextView) ((Activity)m_context).findViewById(R.id.txtv_jackpot);
		m_txtv_addMac_limit = (TextView) ((Activity)m_context).findViewById(R.id.txtv_addmac_limit);
		m_ibtn_user_img_lobby = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_user_img_lobby);
		m_ibtn_mac_occupy = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_mac_occupy); 
		m_ibtn_mac_random = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_machine_random);
		m_ibtn_mymac = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_machine_my);
		m_ibtn_leave_lobby = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_leave_lobby);
		
		m_imgv_neonlight_left = (ImageView) ((Activity)m_context).findViewById(R.id.imgv_neonlight_left);
		m_imgv_neonlight_right = (ImageView) ((Activity)m_context).findViewById(R.id.imgv_neonlight_right);
		// The neon images must have AnimationDrawable backgrounds; any other background makes the
		// cast throw.
		m_anim_neonlight_left = (AnimationDrawable) m_imgv_neonlight_left.getBackground();
		m_anim_neonlight_left.start();
		m_anim_neonlight_right = (AnimationDrawable) m_imgv_neonlight_right.getBackground();
		
		m_imgv_personal_photo = (ImageView) m_v_personal.findViewById(R.id.imgv_personal_photo);
		m_ibtn_personal_close = (MyImageButton) m_v_personal.findViewById(R.id.ibtn_personal_close);
		m_txtv_personal_acc = (TextView) m_v_personal.findViewById(R.id.txtv_personal_acc);
		m_txtv_personal_alias = (TextView) m_v_personal.findViewById(R.id.txtv_personal_alias);
		m_txtv_personal_cash = (TextView) m_v_personal.findViewById(R.id.txtv_personal_cash);
		m_txtv_personal_certify = (TextView) m_v_personal.findViewById(R.id.txtv_personal_certify);
		
		m_txtv_personal_150bar = (TextView) m_v_personal.findViewById(R.id.txtv_personal_150bar);
		m_txtv_personal_500bar = (TextView) m_v_personal.findViewById(R.id.txtv_personal_500bar);
		m_txtv_personal_macprize = (TextView) m_v_personal.findViewById(R.id.txtv_personal_macprize);
		m_txtv_personal_jackpot = (TextView) m_v_personal.findViewById(R.id.txtv_personal_jackpot);
		m_txtv_personal_run = (TextView) m_v_personal.findViewById(R.id.txtv_personal_run);
		
		m_txtv_prvw_win = (TextView) m_fl_prvw.findViewById(R.id.txtv_prvw_win);
		m_txtv_prvw_credit = (TextView) m_fl_prvw.findViewById(R.id.txtv_prvw_credit);
		m_txtv_prvw_prize = (TextView) m_fl_prvw.findViewById(R.id.txtv_prvw_prize);
		m_txtv_prvw_mac_prize = (TextView) m_fl_prvw.findViewById(R.id.txtv_prvw_mac_prize);
		
		m_imgv_prvw_frame_light_01 = (ImageView) m_fl_prvw.findViewById(R.id.imgv_prvw_frame_light_01);
		m_imgv_prvw_frame_light_02 = (ImageView) m_fl_prvw.findViewById(R.id.imgv_prvw_frame_light_02);
		m_imgv_prvw_frame_light_03 = (ImageView) m_fl_prvw.findViewById(R.id.imgv_prvw_frame_light_03);
		m_imgv_prvw_frame_light_04 = (ImageView) m_fl_prvw.findViewById(R.id.imgv_prvw_frame_light_04);
		m_imgv_prvw_frame_light_05 = (ImageView) m_fl_prvw.findViewById(R.id.imgv_prvw_frame_light_05);
		m_imgv_prvw_frame_light_06 = (ImageView) m_fl_prvw.findViewById(R.id.imgv_prvw_frame_light_06);
		
		// Only these three preview buttons are bound here. The enter, close and quit-OK buttons
		// are bound later to whichever dialog is shown.
		m_ibtn_prvw_quit = (MyImageButton) m_v_prvw_dlg.findViewById(R.id.ibtn_prvw_quit);
		m_ibtn_prvw_quit_cancel = (MyImageButton) m_v_prvw_dlg_quit.findViewById(R.id.ibtn_prvw_quit_cancel);
		m_ibtn_prvw_auto_cancel = (MyImageButton) m_v_prvw_dlg_auto.findViewById(R.id.ibtn_prvw_auto_cancel);
		
		// The tip image is built in code rather than in a layout, and View_Set gives it
		// RelativeLayout params.
		m_imgv_enter_mac_tip = new ImageView(m_context);
		m_anim_enter_mac_tip = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_enter_mac_tip);
		m_imgv_enter_mac_tip.setImageDrawable(m_anim_enter_mac_tip);
	}
	
	/**
	 * Layout params are set once here, so later addView calls without params reuse them.
	 */
	private void View_Set()
	{
		View_Enable(false);
		
		m_txtv_addMac_limit.setText(
			String.format(m_context.getResources().getString(R.string.lobby_add_mac_limit), m_GS.String_Format(m_GS.m_iAddMacLimit))
		);
		
		// The preview sits top-centre in the lobby. The quit dialog is centred inside the preview
		// frame, which is a FrameLayout, hence FrameLayout params.
		RelativeLayout.LayoutParams rllp_prvw = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp_prvw.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp_prvw.addRule(RelativeLayout.CENTER_HORIZONTAL);
		m_fl_prvw.setLayoutParams(rllp_prvw);
		
		FrameLayout.LayoutParams fllp_prvw_quit = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		m_v_prvw_dlg_quit.setLayoutParams(fllp_prvw_quit);
		
		RelativeLayout.LayoutParams rllp_personal = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp_personal.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_v_personal.setLayoutParams(rllp_personal);
		
		int marquee_w = m_context.getResources().getDimensionPixelOffset(R.dimen.marquee_w);
		RelativeLayout.LayoutParams rllp_marquee = new RelativeLayout.LayoutParams(marquee_w, LayoutParams.WRAP_CONTENT);
		rllp_marquee.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp_marquee.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The marquee view is added at once with the fixed width marquee_w. It then takes the same
		// list object that m_GS holds.
		m_rl_lobby.addView(m_marquee.m_v_marquee, rllp_marquee);
		
		m_marquee.m_arylst_marquee = m_GS.m_szArylst_Marquee;
		
		RelativeLayout.LayoutParams rllp_enter_mac_tip = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp_enter_mac_tip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp_enter_mac_tip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int iTip_L = m_context.getResources().getDimensionPixelOffset(R.dimen.enter_mac_tip_l);
		int iTip_T = m_context.getResources().getDimensionPixelOffset(R.dimen.enter_mac_tip_t);
		rllp_enter_mac_tip.setMargins(iTip_L, iTip_T, 0, 0);
		m_imgv_enter_mac_tip.setLayoutParams(rllp_enter_mac_tip);
		
		// Occupy and random start enabled only if the user's machine list is not full.
		Full_MyMac();
		Font_Set();
	}
	
	/**
	 * Without a font from Get_Font, the text views keep their default typeface.
	 */
	private void Font_Set()
	{
		Typeface tf_font = m_GS.Get_Font();
		if(tf_font != null)
		{
			m_txtv_prvw_win.setTypeface(tf_font);
			m_txtv_prvw_credit.setTypeface(tf_font);
			m_txtv_prvw_prize.setTypeface(tf_font);
			m_txtv_prvw_mac_prize.setTypeface(tf_font);
			m_txtv_jackpot.setTypeface(tf_font);
		}
	}
	
	/**
	 * Fills the personal panel and the lobby user button from m_GS. Certification values other
	 * than 0 or 1 leave the certify text as it was.
	 */
	private void Personal_Set()
	{
		if(m_GS.m_iUserType == 10)
		{
			if(m_GS.m_bm_fbpic != null)
			{
				m_ibtn_user_img_lobby.setImageBitmap(m_GS.m_bm_fbpic);
				m_imgv_personal_photo.setImageBitmap(m_GS.m_bm_fbpic);
			}
			else
			{
				if(m_GS.m_byUserSex == 1)
				{
					m_ibtn_user_img_lobby.setImageResource(R.drawable.user_img_man);
					m_imgv_personal_photo.setImageResource(R.drawable.user_img_man);
				}
				else if(m_GS.m_byUserSex == 2)
				{
					m_ibtn_user_img_lobby.setImageResource(R.drawable.user_img_female);
					m_imgv_personal_photo.setImageResource(R.drawable.user_img_female);
				}
			}
		}
		else
		{
			if(m_GS.m_byUserSex == 1)
			{
				m_ibtn_user_img_lobby.setImageResource(R.drawable.user_img_man);
				m_imgv_personal_photo.setImageResource(R.drawable.user_img_man);
			}
			else if(m_GS.m_byUserSex == 2)
			{
				m_ibtn_user_img_lobby.setImageResource(R.drawable.user_img_female);
				m_imgv_personal_photo.setImageResource(R.drawable.user_img_female);
			}
		}
		
		m_txtv_personal_acc.setText(m_GS.m_szUserAcc);
		m_txtv_personal_alias.setText(m_GS.m_szUserAlias);
		m_txtv_personal_cash.setText(m_GS.String_Format(m_GS.m_iUserCash));
		m_txtv_personal_150bar.setText(
			String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUser150bar))
		);
		m_txtv_personal_500bar.setText(
			String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUser500bar))
		);
		m_txtv_personal_macprize.setText(
			String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserMacprize))
		);
		m_txtv_personal_jackpot.setText(
			String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserJackpot))
		);
		m_txtv_personal_run.setText(
			String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserRun))
		);
		if(m_GS.m_byUserCertification == 0)
		{
			m_txtv_personal_certify.setText(m_context.getResources().getString(R.string.user_uncertified));
		}
		else if(m_GS.m_byUserCertification == 1)
		{
			m_txtv_personal_certify.setText(m_context.getResources().getString(R.string.user_certified));
		}
	}
	
	/**
	 * Shared by the lobby user button and the panel close button, with the view id choosing the
	 * action. Input is turned off first; it stays off while the panel is open and comes back when
	 * Personal_Show closes it.
	 */
	private View.OnClickListener Lis_Personal = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(m_bIni)
			{
				View_Enable(false);
				
				int ID = v.getId();
				
				if(ID == R.id.ibtn_user_img_lobby)
				{
					Mac_Del_Show(false);
					Enter_Mac_Tip_Show(false);
					Personal_Show(true);
				}
				else if(ID == R.id.ibtn_personal_close)
				{
					Sound_Btn();
					Personal_Show(false);
				}
			}
		}
	};
	
	/**
	 * True when either the preview frame or the personal panel is attached; used to keep the two
	 * from opening over each other.
	 */
	private boolean IsShow_PrvwPrsnl()
	{
		return m_fl_prvw.getParent() != null || m_v_personal.getParent() != null;
	}
	
	/**
	 * Track 3 with the given play flag; every call here passes true as the third argument.
	 */
	private void Sound_Bgm(boolean bPlay)
	{
		m_sound.Sound_Bgm(3, bPlay, true);
	}
	
	/**
	 * Opening requests fresh cash and record data and hides the cash text until code 200008
	 * refills it. If a panel or the preview is already up, it only re-enables the input that the
	 * caller turned off. Closing re-enables input only when the panel was actually attached.
	 */
	private void Personal_Show(boolean bShow)
	{
		if(bShow)
		{
			if(!IsShow_PrvwPrsnl())
			{
				Sound_Btn();
				m_GS.Send_User_Cash();
				m_GS.Send_User_Record();
				View_Enable(false);
				m_txtv_personal_cash.setVisibility(View.INVISIBLE);
				m_rl_lobby.addView(m_v_personal);
			}
			else
				View_Enable(true);
		}
		else
		{
			if(m_v_personal.getParent() != null)
			{
				m_rl_lobby.removeView(m_v_personal);
				View_Enable(true);
			}
		}
	}
	
	/**
	 * Does not disable input; Send_Machine_Add decides between an alert and a request.
	 */
	private View.OnClickListener Lis_Mac_Ok = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(m_bIni)
			{
				Sound_Btn();
				Send_Machine_Add();
			}
		}
	};
	
	/**
	 * Ignored while the die dialog is up, so that dialog must be answered before a random machine
	 * is picked. Input is re-enabled at the end in both cases.
	 */
	private View.OnClickListener Lis_Mac_Random = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(m_bIni)
			{
				View_Enable(false);
				if(m_v_prvw_dlg_die.getParent() == null)
				{
					Sound_Btn();
					Mac_Del_Show(false);
					Enter_Mac_Tip_Show(false);
					
					if(m_fl_prvw.getParent() != null)
						Mac_Preview_Show(false);
					m_macs.Mac_Random();
				}
				View_Enable(true);
			}
		}
	};
	
	/**
	 * Closes delete mode, the tip and any preview. The user's strip is refreshed only if the
	 * machine info panel was showing, and then that panel is hidden.
	 */
	private View.OnClickListener Lis_Mac_My = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(m_bIni)
			{
				View_Enable(false);
				if(m_v_prvw_dlg_die.getParent() == null)
				{
					Sound_Btn();
					Mac_Del_Show(false);
					Enter_Mac_Tip_Show(false);
					
					if(m_fl_prvw.getParent() != null)
						Mac_Preview_Show(false);
					if(m_macs.Is_Mac_Info_Show())
						m_macs_my.My_Mac_Info_Upd();
					m_macs.Mac_Info_Show(false);
				}
				View_Enable(true);
			}
		}
	};
	
	/**
	 * m_bDelShow mirrors the helper's delete mode, so the helper is called only when the mode
	 * actually changes.
	 */
	private void Mac_Del_Show(boolean bShow)
	{
		if(bShow)
		{
			if(!m_macs_my.m_bDelShow)
			{
				m_macs_my.m_bDelShow = true;
				m_macs_my.Mac_Del_Show(true);
			}
		}
		else
		{
			if(m_macs_my.m_bDelShow)
			{
				m_macs_my.m_bDelShow = false;
				m_macs_my.Mac_Del_Show(false);
			}
		}
	}
	
	/**
	 * Only onLongPress acts: it turns on delete mode for the user's strip and closes the tip and
	 * the preview.
	 */
	private GestureDetector.OnGestureListener Lis_MyMac_Gesture = new GestureDetector.OnGestureListener() 
	{
		public boolean onDown(MotionEvent e) 
		{
			return false;
		}
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			return false;
		}
		public void onLongPress(MotionEvent e)
		{
			if(m_bIni)
			{
				Mac_Del_Show(true);
				Enter_Mac_Tip_Show(false);
				Mac_Preview_Show(false);
				View_Enable(true);
			}
		}
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) 
		{
			return false;
		}
		public void onShowPress(MotionEvent e) 
		{
			
		}
		public boolean onSingleTapUp(MotionEvent e) 
		{
			m_GS.Log_Show(log_show, "ba", null, " onSingleTapUp ");
			
			return false;
		}
	};
	
	/**
	 * A single tap on the user's strip opens that machine's preview, or the quit dialog when
	 * delete mode is on and the machine is alive. A double tap tries to enter the machine. Both
	 * need the lobby live, m_bMyMacEnable set, and no personal panel, die dialog or machine info
	 * panel.
	 */
	private GestureDetector.OnDoubleTapListener Lis_MyMac_DoubleTap = new GestureDetector.OnDoubleTapListener() 
	{
		public boolean onSingleTapConfirmed(MotionEvent e) 
		{
			m_GS.Log_Show(log_show,"g", null,  " !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!onSingleTapConfirmed  TRUE!!");
			if(m_bIni && m_iLobbyFin != 1 && m_iLobbyFin != -1 && m_bMyMacEnable)
			{	
				m_GS.Log_Show(log_show, "g", null, " onSingleTapConfirmed  TRUE!!");
				View_Enable(false);
				
				if(m_v_personal.getParent() == null
				&& m_v_prvw_dlg_die.getParent() == null
				&& !m_macs.Is_Mac_Info_Show())
				{
					Enter_Mac_Tip_Show(false);
					// Resolves the last touched strip view, m_v_mac_touch, to a My_Machine through
					// Mac_My_Get.
					m_macs_my.m_mymac = m_macs_my.Mac_My_Get(m_macs_my.m_v_mac_touch);
					int macNo = m_macs_my.m_mymac.m_no;
					m_GS.Log_Show(log_show, "o", null, "機台編號 = " + macNo);
					// A number outside 1..length re-enables input and opens nothing. When
					// Is_MyMac_Alive is false, Mac_Preview_Set runs even in delete mode.
					if(macNo > 0 && macNo <= m_GS.m_ary_macs_info.length)
					{
						if(m_GS.Is_MyMac_Alive(macNo))
						{
							if(m_macs_my.m_bDelShow)
							{
								Prvw_Quit_Set();
							}
							else
								Mac_Preview_Set();
						}
						else
							Mac_Preview_Set();
					}
					else
						View_Enable(true);
				}
				else
					View_Enable(true);
				
			}
			return false;
		}
		public boolean onDoubleTapEvent(MotionEvent e) 
		{
			return false;
		}
		public boolean onDoubleTap(MotionEvent e) 
		{
			m_GS.Log_Show(log_show,"g", null,  " !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!onDoubleTap TRUE!!");
			if(m_bIni && m_iLobbyFin != 1 && m_iLobbyFin != -1 && m_bMyMacEnable)
			{	
				m_GS.Log_Show(log_show,"g", null,  " onDoubleTap TRUE!!");
				View_Enable(false);
				if(m_v_personal.getParent() == null
				&& m_v_prvw_dlg_die.getParent() == null
				&& !m_macs.Is_Mac_Info_Show())
				{
					m_macs_my.m_mymac = m_macs_my.Mac_My_Get(m_macs_my.m_v_mac_touch);
					int macNo = m_macs_my.m_mymac.m_no;
					
					if(macNo > 0 && macNo <= m_GS.m_ary_macs_info.length)
					{
						// Input stays off here; MyMac_Enter re-enables it only for types other
						// than 2 and -1.
						MyMac_Enter();
					}
					else
						View_Enable(true);
				}
				else
					View_Enable(true);
			}
			
			return false;
		}
	};
	
	/**
	 * Enter button on the preview dialogs, bound in Mac_Preview_Set.
	 */
	private View.OnClickListener Lis_Mac_Enter = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(m_bIni && m_iLobbyFin != 1 && m_iLobbyFin != -1)
			{
				m_GS.Log_Show(log_show,"g", null,  " @@@@@@@@Lis_Mac_Enter ");
				View_Enable(false);
				Sound_Btn();
				MyMac_Enter();
			}
		}
	};
	
	/**
	 * Type 2 covers the lobby with the processing overlay and sends Send_MyMac_In, leaving input
	 * off. Type -1 shows an alert whose OK opens the die dialog through Mac_Preview_Set. Any other
	 * type re-enables input.
	 */
	private void MyMac_Enter()
	{
		
		My_Machine mac_my = m_macs_my.m_mymac;
		int macType = mac_my.m_type;
		
		if(macType == 2)
		{
			Process_Add();
			m_GS.Log_Show(log_show, "g", null, " 活機!!!");
			Send_Mac_Play(mac_my.m_no);
		}
		else if(macType == -1)
		{
			m_alt_alert = new AlertDialog.Builder(m_context);
			m_alt_alert.setMessage("此機台已逾時囉~");
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Mac_Die_Enter_Ok);
			m_alt_alert.show();
		}
		else
		{
			View_Enable(true);
		}
	}
	
	/**
	 * Acts only while the preview frame is attached.
	 */
	private View.OnClickListener Lis_Quit_Chk = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(m_bIni)
			{
				View_Enable(false);
				if(m_fl_prvw.getParent() != null)
				{
					Sound_Btn();
					Prvw_Quit_Set();
				}
				else
					View_Enable(true);
			}
		}
	};
	
	/**
	 * Serves both the quit dialog and the die dialog. Either OK button sends Send_MyMac_Del for
	 * m_iDelNo, set by Prvw_Quit_Set or Mac_Preview_Set, and closes the preview without
	 * re-enabling input here. Cancel closes the preview and re-enables input.
	 */
	private View.OnClickListener Lis_Quit = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{	
			if(m_bIni)
			{
				Sound_Btn();
				
				if(v.getId() == R.id.ibtn_prvw_quit_ok || v.getId() == R.id.ibtn_prvw_die_ok)
				{
					m_GS.Send_MyMac_Del(m_macs_my.m_iDelNo);
					m_GS.Log_Show(log_show, "o", null, "Lis_Quit 機台編號 = " + m_macs_my.m_iDelNo);
					Mac_Preview_Show(false);
				}
				else if(v.getId() == R.id.ibtn_prvw_quit_cancel)
				{
					Mac_Preview_Show(false);
					View_Enable(true);
				}
			}
		}
	};
	
	/**
	 * Sends Send_Room_Unauto for the selected machine and leaves input off.
	 */
	private View.OnClickListener Lis_Auto_Cancel = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{	
			if(m_bIni)
			{
				View_Enable(false);
				Sound_Btn();
				m_GS.Send_Room_Unauto(m_macs_my.m_mymac.m_no);
			}
		}
	};
	
	/**
	 * Close button on the preview dialogs, bound in Mac_Preview_Set.
	 */
	private View.OnClickListener Lis_Prvw_Close = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{	
			if(m_bIni)
			{
				View_Enable(false);
				Sound_Btn();
				Mac_Preview_Show(false);
				View_Enable(true);
			}
		}
	};
	
	/**
	 * Swaps the preview's dialog for the quit dialog of the selected own machine. A machine with
	 * m_iMacAuto other than 0 gets an alert instead, whose OK returns to state 4.
	 */
	private void Prvw_Quit_Set()
	{
		if(m_v_prvw_dlg.getParent() != null)
		{
			m_fl_prvw.removeView(m_v_prvw_dlg);
		}
		if(m_v_prvw_dlg_quit.getParent() != null)
		{
			m_fl_prvw.removeView(m_v_prvw_dlg_quit);
		}
		
		
		My_Machine mac_my = m_macs_my.m_mymac;
		int macNo = mac_my.m_no;
		m_GS.Log_Show(log_show, "o", null, "Prvw_Quit_Set 機台編號：" + macNo);
		
		if(m_GS.m_ary_macs_info[macNo - 1].m_iMacAuto == 0)
		{
			if(m_v_prvw_dlg_quit.getParent() == null)
			{
				int macType = mac_my.m_type;
				m_macs_my.m_iDelNo = macNo;
				// Types other than 2 and -1 keep 0 cash.
				long mac_cash = 0;
				
				if(macType == 2)
				{
					mac_cash = m_GS.m_ary_macs_info[macNo - 1].m_iMacCash;
				}
				else if(macType == -1)
				{
					mac_cash = m_GS.m_arylist_my_macs_info.get(m_GS.Find_Pos(macNo)).m_iCash;
				}
				
				m_txtv_prvw_no = (TextView) m_v_prvw_dlg_quit.findViewById(R.id.txtv_prvw_no);
				m_txtv_prvw_quit_mac_cash = (TextView) m_v_prvw_dlg_quit.findViewById(R.id.txtv_prvw_quit_mac_cash);
				m_txtv_prvw_quit_user_cash = (TextView) m_v_prvw_dlg_quit.findViewById(R.id.txtv_prvw_quit_user_cash);
				m_ibtn_prvw_quit_ok = (MyImageButton) m_v_prvw_dlg_quit.findViewById(R.id.ibtn_prvw_quit_ok);
				m_ibtn_prvw_quit_ok.setOnClickListener(Lis_Quit);
				
				m_txtv_prvw_no.setText(String.valueOf(macNo));
				m_txtv_prvw_quit_mac_cash.setText(m_GS.String_Format(mac_cash));
				// Shows the balance after quitting as user cash plus machine cash: 5,000 + 1,200
				// displays 6,200.
				m_txtv_prvw_quit_user_cash.setText(m_GS.String_Format(m_GS.m_iUserCash + mac_cash));

				// The quit-OK listener is set on each build because the die-dialog path rebinds
				// m_ibtn_prvw_quit_ok to its own button.
				m_fl_prvw.addView(m_v_prvw_dlg_quit);
			}
			
			Mac_Preview_Show(true);
		}
		else
		{
			Mac_Preview_Show(false);
			
			m_alt_alert = new AlertDialog.Builder(m_context);
			m_alt_alert.setMessage(m_context.getResources().getString(R.string.lobby_auto_quit));
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Dialog_Ok);
			m_alt_alert.show();
		}
	}
	
	/**
	 * Gestures on the lobby strip: a double tap occupies or opens the machine through
	 * Send_Machine_Add, and a single tap opens its info panel. Both are ignored while the preview
	 * or the personal panel is up.
	 */
	private GestureDetector.OnDoubleTapListener Lis_Mac_DoubleTap = new GestureDetector.OnDoubleTapListener() 
	{
		public boolean onDoubleTap(MotionEvent e) 
		{	
			m_GS.Log_Show(log_show, "g", null, " Lis_Mac_DoubleTap onDoubleTap!!");
			if(m_bIni && m_iLobbyFin != 1 && m_iLobbyFin != -1 && m_bMacEnable)
			{	
				m_GS.Log_Show(log_show, "g", null, " Lis_Mac_DoubleTap onDoubleTap IN!!");
				
				if(!IsShow_PrvwPrsnl())
				{
					Mac_Del_Show(false);
					Send_Machine_Add();
				}
				else
				{
					View_Enable(true);
				}
			}
			return false;
		}
		public boolean onDoubleTapEvent(MotionEvent e) 
		{
			return false;
		}
		public boolean onSingleTapConfirmed(MotionEvent e) 
		{	
			m_GS.Log_Show(log_show, "g", null, " Lis_Mac_DoubleTap onSingleTapConfirmed!!");
			
			if(m_bIni && m_iLobbyFin != 1 && m_iLobbyFin != -1 && m_bMacEnable)
			{
				m_GS.Log_Show(log_show, "g", null, " Lis_Mac_DoubleTap onSingleTapConfirmed IN!!");
				View_Enable(false);
				
				// Selects the tapped machine and opens its info panel, then sets the occupy button
				// for it. This happens only when no preview or personal panel is up.
				if(!IsShow_PrvwPrsnl())
				{
					Mac_Del_Show(false);
					Enter_Mac_Tip_Show(false);
					m_macs.Mac_Current();
					m_macs.Mac_Info_Show(true);
				}

				View_Enable(true);
				// After View_Enable, which turns occupy on for any machine while the strip has room.
				if(!IsShow_PrvwPrsnl())
					Occupy_Btn();
			}
			return false;
		}
	};
	
	/**
	 * Rebuilds the preview for m_macs_my.m_mymac. Every dialog view is detached first; then type 2
	 * gets the normal or auto dialog inside the preview frame, and type -1 gets the die dialog on
	 * the lobby itself. Other types change nothing.
	 */
	private void Mac_Preview_Set()
	{
		m_GS.Log_Show(log_show, "o", null, " == Mac_Preview_Set == ");
		My_Machine mac_my = m_macs_my.m_mymac;
		int macType = mac_my.m_type;
		m_GS.Log_Show(log_show, "o", null, "Mac_Preview_Set 機台編號 = " + mac_my.m_no);
		
		if(macType == 2 || macType == -1)
		{			
			if(m_v_prvw_dlg.getParent() != null)
			{
				m_fl_prvw.removeView(m_v_prvw_dlg);
			}
			if(m_v_prvw_dlg_auto.getParent() != null)
			{
				m_fl_prvw.removeView(m_v_prvw_dlg_auto);
			}
			if(m_v_prvw_dlg_quit.getParent() != null)
			{
				m_fl_prvw.removeView(m_v_prvw_dlg_quit);
			}
			if(m_v_prvw_dlg_die.getParent() != null)
			{
				m_rl_lobby.removeView(m_v_prvw_dlg_die);
			}
			
			if(macType == 2)
			{
				// m_iMacAuto 0 picks the normal dialog and any other value the auto dialog; the
				// number text and the enter and close buttons are re-bound to whichever is chosen.
				if(m_GS.m_ary_macs_info[mac_my.m_no - 1].m_iMacAuto == 0)
				{
					if(m_v_prvw_dlg.getParent() == null)
					{
						m_fl_prvw.addView(m_v_prvw_dlg);
						
						m_txtv_prvw_no = (TextView) m_v_prvw_dlg.findViewById(R.id.txtv_prvw_no);
						m_ibtn_prvw_close = (MyImageButton) m_v_prvw_dlg.findViewById(R.id.ibtn_prvw_close);
						m_ibtn_prvw_enter = (MyImageButton) m_v_prvw_dlg.findViewById(R.id.ibtn_prvw_enter);
					}
				}
				else
				{
					if(m_v_prvw_dlg_auto.getParent() == null)
					{
						m_fl_prvw.addView(m_v_prvw_dlg_auto);
						
						m_txtv_prvw_no = (TextView) m_v_prvw_dlg_auto.findViewById(R.id.txtv_prvw_no);
						m_ibtn_prvw_close = (MyImageButton) m_v_prvw_dlg_auto.findViewById(R.id.ibtn_prvw_close);
						m_ibtn_prvw_enter = (MyImageButton) m_v_prvw_dlg_auto.findViewById(R.id.ibtn_prvw_enter);
					}
				}
				
				// Listeners are set on every call because the bound buttons may have switched
				// dialogs.
				m_ibtn_prvw_enter.setOnClickListener(Lis_Mac_Enter);
				m_ibtn_prvw_close.setOnClickListener(Lis_Prvw_Close);
				Mac_Preview_Show(true);
			}
			if(macType == -1)
			{
				// The die dialog takes the place of the preview frame rather than sitting inside
				// it.
				Mac_Preview_Show(false);
				
				m_txtv_prvw_no = (TextView) m_v_prvw_dlg_die.findViewById(R.id.txtv_prvw_no);
				TextView txtv_die_start = (TextView) m_v_prvw_dlg_die.findViewById(R.id.txtv_prvw_die_add);
				TextView txtv_die_end = (TextView) m_v_prvw_dlg_die.findViewById(R.id.txtv_prvw_die_end);
				m_txtv_prvw_quit_mac_cash = (TextView) m_v_prvw_dlg_die.findViewById(R.id.txtv_prvw_die_mac_cash);
				m_txtv_prvw_quit_user_cash = (TextView) m_v_prvw_dlg_die.findViewById(R.id.txtv_prvw_die_user_cash);
				m_ibtn_prvw_quit_ok = (MyImageButton) m_v_prvw_dlg_die.findViewById(R.id.ibtn_prvw_die_ok);
				m_ibtn_prvw_quit_ok.setOnClickListener(Lis_Quit);

				// Cash and dates come from m_arylist_my_macs_info at the position Find_Pos returns
				// for this machine number.
				long mac_cash = m_GS.m_arylist_my_macs_info.get(m_GS.Find_Pos(mac_my.m_no)).m_iCash;
				
				m_txtv_prvw_quit_mac_cash.setText(m_GS.String_Format(mac_cash));
				m_txtv_prvw_quit_user_cash.setText(m_GS.String_Format(m_GS.m_iUserCash + mac_cash));
				String szAdd = m_GS.m_arylist_my_macs_info.get(m_GS.Find_Pos(mac_my.m_no)).m_szDateAdd;
				String szEnd = m_GS.m_arylist_my_macs_info.get(m_GS.Find_Pos(mac_my.m_no)).m_szDateEnd;
				String szFormatAdd = m_GS.Str_Combine(R.string.format_prvw_die_add, szAdd);
				String szFormatEnd = m_GS.Str_Combine(R.string.format_prvw_die_end, szEnd);
				txtv_die_start.setText(szFormatAdd);
				txtv_die_end.setText(szFormatEnd);
				if(m_v_prvw_dlg_die.getParent() == null)
				{
					m_rl_lobby.addView(m_v_prvw_dlg_die);
					// Lobby input goes off while the preview buttons, die-OK among them, go on, so
					// only the die dialog responds.
					View_Enable(false);
					Prvw_Enable(true);
				}
				// Lis_Quit deletes this number when die-OK is pressed.
				m_macs_my.m_iDelNo = mac_my.m_no;
			}
			
			// Writes to whichever number view the branch above bound.
			m_txtv_prvw_no.setText(String.valueOf(mac_my.m_no));
		}
	}

	/**
	 * Code 200022 refreshes the preview only when it is open without the die dialog and its
	 * machine is in the update batch.
	 */
	private boolean Is_Prvw_Upd()
	{
		return Is_Prvw_No_Die() && Is_Prvw_In_Upd();
	}
	
	private boolean Is_Prvw_No_Die()
	{
		return m_fl_prvw.getParent() != null && m_v_prvw_dlg_die.getParent() == null;
	}
	
	/**
	 * Scans m_ary_macs_info_tmp for the selected machine number, but only when
	 * Is_MyMac_Alive_In_Upd is true; an empty batch gives false.
	 */
	private boolean Is_Prvw_In_Upd()
	{
		int my_mac_no = m_macs_my.m_mymac.m_no;
		
		if(m_GS.Is_MyMac_Alive_In_Upd())
		{
			int iUpdLen = m_GS.m_ary_macs_info_tmp.size();
			
			for(int i=0; i<iUpdLen; i++)
			{
				int macNo = m_GS.m_ary_macs_info_tmp.get(i).m_iMacNo;
				
				if(macNo == my_mac_no)
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * OK on the type -1 alert builds the die dialog.
	 */
	private DialogInterface.OnClickListener Lis_Mac_Die_Enter_Ok = new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int which) 
		{	
			if(m_bIni)
			{
				Mac_Preview_Set();
			}
		}
	};
	
	/**
	 * With bShow set and type -1, shows the alert first, then goes on into MyMac_Enter().
	 */
	private void MyMac_Enter(boolean bShow)
	{
		if(bShow && m_macs_my.m_mymac.m_type == -1)
		{
			m_alt_alert = new AlertDialog.Builder(m_context);
			m_alt_alert.setMessage("此機台已逾時囉~");
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Mac_Die_Enter_Ok);
			m_alt_alert.show();
		}
		MyMac_Enter();
	}
	
	/**
	 * Shared OK handler for alerts: state 4 re-enables input on the next Lobby_Proc call.
	 */
	private DialogInterface.OnClickListener Lis_Dialog_Ok = new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			if(m_bIni)
			{
				m_iLobbyProc = 4;
			}
		}
	};
	
	/**
	 * Fills the preview's figures from m_GS without any jump. Credit for type 2 comes from the
	 * lobby table and for type -1 from the user's machine list; other types show 0.
	 */
	private void Mac_Preview_Upd()
	{
		m_GS.Log_Show(log_show, "o", null, " == Mac_Preview_Upd == ");
		My_Machine mac_my = m_macs_my.m_mymac;
		int macNo = mac_my.m_no;
		long prize = m_GS.m_iGamePrize;
		long credit = 0;
		
		if(mac_my.m_type == 2)
		{
			credit = m_GS.m_ary_macs_info[macNo - 1].m_iMacCash;
		}
		else if(mac_my.m_type == -1)
		{
			credit = m_GS.m_arylist_my_macs_info.get(m_GS.Find_Pos(macNo)).m_iCash;
		}
		long mac_prize = m_GS.m_ary_macs_info[macNo - 1].m_iMacPrize;
		// m_iMacSlot is a bit mask: bits 0x10, 0x20 and 0x40 light frames 01 to 03, and bits 0x1,
		// 0x2 and 0x4 light 04 to 06. For example, 0x23 sets 0x20, 0x2 and 0x1, so lights 02, 04
		// and 05 show.
		int slot = m_GS.m_ary_macs_info[macNo - 1].m_iMacSlot;

		m_txtv_prvw_credit.setText(m_GS.String_Format(credit));
		m_txtv_prvw_prize.setText(m_GS.String_Format(prize));
		m_txtv_prvw_mac_prize.setText(m_GS.String_Format(mac_prize));
		
		m_imgv_prvw_frame_light_01.setVisibility( (slot & 0x10) > 0 ? View.VISIBLE : View.INVISIBLE);	//0001 0000
		m_imgv_prvw_frame_light_02.setVisibility( (slot & 0x20) > 0 ? View.VISIBLE : View.INVISIBLE);	//0010 0000
		m_imgv_prvw_frame_light_03.setVisibility( (slot & 0x40) > 0 ? View.VISIBLE : View.INVISIBLE);	//0100 0000
		m_imgv_prvw_frame_light_04.setVisibility( (slot & 0x1) > 0  ? View.VISIBLE : View.INVISIBLE);	//0000 0001
		m_imgv_prvw_frame_light_05.setVisibility( (slot & 0x2) > 0  ? View.VISIBLE : View.INVISIBLE);	//0000 0010
		m_imgv_prvw_frame_light_06.setVisibility( (slot & 0x4) > 0  ? View.VISIBLE : View.INVISIBLE);	//0000 0100
	}
	
	/**
	 * Showing refreshes the figures before attaching the frame. Hiding detaches the frame and
	 * every dialog, including the die dialog that sits on the lobby.
	 */
	private void Mac_Preview_Show(boolean bShow)
	{
		m_GS.Log_Show(log_show, "o", null, " == Mac_Preview_Show == ");
		ViewGroup vgParent = (ViewGroup) m_fl_prvw.getParent();
		
		if(bShow)
		{
			Mac_Preview_Upd();
			
			if(vgParent == null)
			{
				m_rl_lobby.addView(m_fl_prvw);
			}
			
			// The frame is added after the user button, so bringing the button to the front keeps
			// it drawn above the frame.
			m_ibtn_user_img_lobby.bringToFront();
			View_Enable(true);
			// Lobby strip scrolling stays off while the preview is open.
			m_macs.Scroll_Enable(false);
		}
		else
		{
			if(vgParent != null)
			{
				vgParent.removeView(m_fl_prvw);
			}
			if(m_v_prvw_dlg.getParent() != null)
			{
				m_fl_prvw.removeView(m_v_prvw_dlg);
			}
			if(m_v_prvw_dlg_auto.getParent() != null)
			{
				m_fl_prvw.removeView(m_v_prvw_dlg_auto);
			}
			if(m_v_prvw_dlg_quit.getParent() != null)
			{
				m_fl_prvw.removeView(m_v_prvw_dlg_quit);
			}
			if(m_v_prvw_dlg_die.getParent() != null)
			{
				m_rl_lobby.removeView(m_v_prvw_dlg_die);
			}
		}
	}
	
	/**
	 * For a free machine (m_iMacMan 0), an add request is sent if it is already the user's or the
	 * list is below m_iSpaceNum, and Pass_Limit allows it; otherwise a full alert shows. For a
	 * taken machine, the user's own live one opens its preview, and any other gets an alert.
	 */
	private void Send_Machine_Add()
	{
		m_macs.Mac_Current();
		int iMacNo = m_macs.m_iCurMacNo;
		// m_iCurMacNo is 1-based, as everywhere here.
		Machine mac_info = m_GS.m_ary_macs_info[iMacNo - 1];
		
		if(mac_info.m_iMacMan == 0)
		{
			if(m_GS.Is_MyMac(iMacNo))
			{
				if(Pass_Limit())
					m_GS.Send_MyMac_Add(m_macs.m_iCurMacNo);
			}
			else if(m_GS.m_arylist_my_macs_info.size() < m_macs_my.m_iSpaceNum)
			{
				if(Pass_Limit())
					m_GS.Send_MyMac_Add(m_macs.m_iCurMacNo);
			}
			else
			{
				m_alt_alert = new AlertDialog.Builder(m_context);
				m_alt_alert.setMessage(m_context.getResources().getString(R.string.lobby_mac_full));
				m_alt_alert.setCancelable(false);
				m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Dialog_Ok);
				m_alt_alert.show();
			}
		}
		else
		{
			if(m_GS.Is_MyMac_Alive(iMacNo))
			{
				m_macs_my.m_mymac = m_macs_my.Mac_My_Get(iMacNo);
				// If the die dialog is open, it stays as it is and only the info panel closes.
				if(m_v_prvw_dlg_die.getParent() == null)
				{
					Mac_Preview_Set();
				}
				m_macs.Mac_Info_Show(false);
			}
			else
			{
				m_alt_alert = new AlertDialog.Builder(m_context);
				m_alt_alert.setMessage(m_context.getResources().getString(R.string.lobby_mac_has_man));
				m_alt_alert.setCancelable(false);
				m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Dialog_Ok);
				m_alt_alert.show();
			}
		}
	}
	
	/**
	 * A limit of 0 skips the check. With limit 10,000 and cash 8,000, an alert shows and false is
	 * returned. The alert's OK has no listener and only dismisses it.
	 */
	private boolean Pass_Limit()
	{
		boolean bPass = true;
				
		if(m_GS.m_iAddMacLimit != 0 && m_GS.m_iUserCash < m_GS.m_iAddMacLimit)
		{
			AlertDialog.Builder alt_alert = new AlertDialog.Builder(m_context);
			alt_alert.setCancelable(false);
			
			alt_alert.setMessage(
				String.format(m_context.getResources().getString(R.string.dialog_add_mac_limit), m_GS.String_Format(m_GS.m_iAddMacLimit))
			);
			alt_alert.setPositiveButton(m_context.getResources().getString(R.string.dialog_btn_ok), null);
			alt_alert.create().show();
			
			bPass = false;
		}
		
		return bPass;
	}
	
	/**
	 * Closes the info panel, refreshes the added machine and the user's strip, scrolls the strip
	 * and shows the enter tip.
	 */
	private void Machine_Add()
	{
		m_macs.Mac_Info_Show(false);
		m_macs.Is_SingleMac_Info_Upd(m_GS.m_iRecvMacNo);
		m_macs_my.My_Mac_Info_Upd();
		m_macs_my.Scroll();

		Enter_Mac_Tip_Show(true);
		Full_MyMac();
	}
	
	/**
	 * Occupy and random are switched together on MyMac_Full.
	 */
	private void Full_MyMac()
	{
		boolean bEnable;
		
		if(m_GS.MyMac_Full())
			bEnable = false;
		else
			bEnable = true;
		
		m_ibtn_mac_occupy.setEnabled(bEnable);
		m_ibtn_mac_random.setEnabled(bEnable);
	}
	
	/**
	 * The parent check makes the add or remove, and the animation start or stop, happen once per
	 * change.
	 */
	public void Enter_Mac_Tip_Show(boolean bShow)
	{
		if(bShow)
		{
			if(m_imgv_enter_mac_tip.getParent() == null)
			{
				m_rl_lobby.addView(m_imgv_enter_mac_tip);
				m_anim_enter_mac_tip.start();
				m_GS.Log_Show(log_show, "g", null, " █ tip wh = " + m_imgv_enter_mac_tip.getWidth() + " / " + m_imgv_enter_mac_tip.getHeight());
			}
		}
		else
		{
			if(m_imgv_enter_mac_tip.getParent() != null)
			{
				m_anim_enter_mac_tip.stop();
				m_rl_lobby.removeView(m_imgv_enter_mac_tip);
			}
		}
	}
	
	private void Send_Mac_Play(int iMacNo)
	{
		m_GS.Send_MyMac_In(iMacNo);
	}
	
	/**
	 * m_iLobbyFin 1 marks entering a machine, after which the entry and leave listeners stop
	 * responding.
	 */
	private void Machine_Play()
	{
		Lobby_Fin();
		m_iLobbyFin = 1;
	}
	
	/**
	 * Stops the animations, music and marquee, closes delete mode and the tip, puts both helpers
	 * into step 2, and zeroes the prize timestamps so the jumps stop.
	 */
	private void Lobby_Fin()
	{
		m_anim_neonlight_left.stop();
		m_anim_neonlight_right.stop();
		Sound_Bgm(false);
		m_marquee.Marquee_Stop();
		m_bMarquee = false;
		Mac_Del_Show(false);
		Enter_Mac_Tip_Show(false);
		
		m_macs.m_iMacProc = 2;
		m_macs_my.m_iMacMyProc = 2;
		m_iTimeTotalPrize = 0;
		m_iTimeMacPrize = 0;
	}
	
	/**
	 * Adds an overlay centred on the lobby and sized by resolution_w and resolution_h; no field
	 * keeps a reference to it.
	 */
	private void Process_Add()
	{
		View v_processing = LayoutInflater.from(m_context).inflate(R.layout.processing, null);
		int iUse_w = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_w);
		int iUse_h = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_h);
		RelativeLayout.LayoutParams rllp_processing = new RelativeLayout.LayoutParams(iUse_w, iUse_h);
		rllp_processing.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_rl_lobby.addView(v_processing, rllp_processing);
	}
	
	/**
	 * Drops references so the views and helpers can be collected; System.gc only requests a
	 * collection.
	 */
	public void Lobby_Close()
	{
		m_macs = null;
		m_macs_my = null;
		m_marquee = null;
		m_rl_lobby = null;
		m_txtv_prvw_mac_prize = null;
		m_txtv_prvw_prize = null;
		m_txtv_prvw_credit = null;
		m_txtv_jackpot = null;
		m_txtv_prvw_no = null;
		m_txtv_prvw_quit_user_cash = null;
		m_txtv_prvw_quit_mac_cash = null;
		m_txtv_personal_certify = null;
		m_txtv_personal_cash = null;
		m_txtv_personal_alias = null;
		m_txtv_personal_acc = null;
		m_txtv_personal_run = null;
		m_txtv_personal_jackpot = null;
		m_txtv_personal_macprize = null;
		m_txtv_personal_500bar = null;
		m_txtv_personal_150bar = null;
		m_ibtn_user_img_lobby = null;
		m_imgv_neonlight_right = null;
		m_imgv_neonlight_left = null;
		m_imgv_prvw_frame_light_03 = null;
		m_imgv_prvw_frame_light_02 = null;
		m_imgv_prvw_frame_light_01 = null;
		m_imgv_prvw_frame_light_06 = null;
		m_imgv_prvw_frame_light_05 = null;
		m_imgv_prvw_frame_light_04 = null;
		m_imgv_personal_photo = null;
		m_imgv_enter_mac_tip = null;
		m_ibtn_leave_lobby = null;
		m_ibtn_mymac = null;
		m_ibtn_mac_random = null;
		m_ibtn_mac_occupy = null;
		m_ibtn_personal_close = null;
		m_ibtn_prvw_quit = null;
		m_ibtn_prvw_enter = null;
		m_ibtn_prvw_close = null;
		m_ibtn_prvw_quit_cancel = null;
		m_ibtn_prvw_quit_ok = null;
		m_ibtn_prvw_auto_cancel = null;
		m_v_personal = null;
		m_fl_prvw = null;
		m_v_prvw_dlg = null;
		m_v_prvw_dlg_auto = null;
		m_v_prvw_dlg_die = null;
		m_v_prvw_dlg_quit = null;
		m_anim_neonlight_right = null;
		m_anim_neonlight_left = null;
		m_anim_enter_mac_tip = null;
		m_alt_alert = null;
		
		System.gc();
	}
	
	/**
	 * m_iLobbyFin -1 marks leaving, after which the entry and leave listeners stop responding.
	 */
	public void Lobby_Leave()
	{
		Lobby_Fin();
		m_iLobbyFin = -1;
			
	}
	
	/**
	 * With the preview open, the first press only closes it; otherwise the processing overlay
	 * covers the lobby and Lobby_Leave runs. Ignored while the die dialog is up.
	 */
	private View.OnClickListener Lis_Lobby_Leave = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(m_bIni && m_iLobbyFin != 1 && m_iLobbyFin != -1)
			{
				View_Enable(false);
				if(m_v_prvw_dlg_die.getParent() == null)
				{
					Sound_Btn();
					if(m_fl_prvw.getParent() != null)
					{
						Mac_Del_Show(false);
						Mac_Preview_Show(false);
						View_Enable(true);
					}
					else
					{
						Process_Add();
						Lobby_Leave();
					}
				}
				else
					View_Enable(true);
			}
		}
	};
	
	/**
	 * Disabling turns every group off. Enabling turns each group on only when nothing covers it:
	 * main buttons without the personal panel or die dialog, and preview buttons while the frame
	 * is attached. The user button and lobby strip need neither the preview nor the panel, and the
	 * user's strip needs no panel, die dialog or info panel.
	 */
	private void View_Enable(boolean bEnable)
	{
		if(bEnable)
		{
			if(m_v_personal.getParent() == null && m_v_prvw_dlg_die.getParent() == null)
			{
				m_GS.Log_Show(log_show, "ba", null, " 個人資訊、死機 dialog 都未顯示才可開啟 ");
				Button_Enable(bEnable);
			}
			if(m_fl_prvw.getParent() != null)
			{
				Prvw_Enable(bEnable);
			}
			if(!IsShow_PrvwPrsnl())
			{
				User_Info_Enable(bEnable);
				Mac_Enable(bEnable);
				m_macs.Scroll_Enable(bEnable);
			}
			if(m_v_personal.getParent() == null && m_v_prvw_dlg_die.getParent() == null && !m_macs.Is_Mac_Info_Show())
			{
				MyMac_Enable(bEnable);
				m_macs_my.Scroll_Enable(bEnable);
			}
		}
		else
		{
			Button_Enable(bEnable);
			User_Info_Enable(bEnable);
			Prvw_Enable(bEnable);
			Mac_Enable(bEnable);
			MyMac_Enable(bEnable);
			m_macs.Scroll_Enable(bEnable);
			m_macs_my.Scroll_Enable(bEnable);
		}
	}
	
	/**
	 * Enabling hands occupy and random to Full_MyMac, so they stay off while the list is full.
	 */
	private void Button_Enable(boolean bEnable)
	{
		if(bEnable)
			Full_MyMac();
		else
		{
			m_ibtn_mac_occupy.setEnabled(bEnable);
			m_ibtn_mac_random.setEnabled(bEnable);
		}
		
		m_ibtn_mymac.setEnabled(bEnable);
		m_ibtn_leave_lobby.setEnabled(bEnable);
	}
	
	private void User_Info_Enable(boolean bEnable)
	{
		m_ibtn_user_img_lobby.setEnabled(bEnable);
	}
	
	/**
	 * Null checks cover buttons that are bound only after a dialog is first built.
	 */
	private void Prvw_Enable(boolean bEnable)
	{
		if(m_ibtn_prvw_enter != null)
			m_ibtn_prvw_enter.setEnabled(bEnable);
		if(m_ibtn_prvw_quit != null)
			m_ibtn_prvw_quit.setEnabled(bEnable);
		if(m_ibtn_prvw_close != null) 
			m_ibtn_prvw_close.setEnabled(bEnable);
		if(m_ibtn_prvw_quit_ok != null)
			m_ibtn_prvw_quit_ok.setEnabled(bEnable);
		if(m_ibtn_prvw_quit_cancel != null)
			m_ibtn_prvw_quit_cancel.setEnabled(bEnable);
		if(m_ibtn_prvw_auto_cancel != null)
			m_ibtn_prvw_auto_cancel.setEnabled(bEnable);
	}
	
	/**
	 * Read by Lis_Mac_DoubleTap before it acts.
	 */
	private void Mac_Enable(boolean bEnable)
	{
		m_bMacEnable = bEnable;
	}
	/**
	 * Read by Lis_MyMac_DoubleTap before it acts.
	 */
	private void MyMac_Enable(boolean bEnable)
	{
		m_bMyMacEnable = bEnable;
	}
	
	private void Sound_Btn()
	{
		m_sound.Sound_Btn();
	}
	
	/**
	 * Returns one margin as text, chosen by "l", "t", "r" or "b". Gives null for a null view or
	 * any other key, and requires RelativeLayout params.
	 */
	private String View_Margin(View view, String strLURB)
	{
		String szMargin = null;
		
		if(view != null)
		{
			android.widget.RelativeLayout.LayoutParams rllp = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
			if(strLURB == "l") szMargin = String.valueOf(rllp.leftMargin);
			if(strLURB == "t") szMargin = String.valueOf(rllp.topMargin);
			if(strLURB == "r") szMargin = String.valueOf(rllp.rightMargin);
			if(strLURB == "b") szMargin = String.valueOf(rllp.bottomMargin);
		}
		
		return szMargin;
	}
	
	/**
	 * ANDs with the current state, so this can turn occupy off but never on.
	 */
	private void Occupy_Btn()
	{
		m_ibtn_mac_occupy.setEnabled(m_ibtn_mac_occupy.isEnabled() && Occupy_Enable());
	}
	
	/**
	 * True for a free machine or for the user's own live one; the current number is 1-based.
	 */
	private boolean Occupy_Enable()
	{
		int iMacNo = m_macs.m_iCurMacNo;
		Machine mac_info = m_GS.m_ary_macs_info[iMacNo - 1];
		
		return mac_info.m_iMacMan == 0 || m_GS.Is_MyMac_Alive(iMacNo);
	}
	
	/**
	 * Clears the init flags of both helpers.
	 */
	public void Init_False()
	{
		m_macs.m_bInit = false;
		m_macs_my.m_bIni = false;
	}
	
}
