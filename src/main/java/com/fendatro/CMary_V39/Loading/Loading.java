/*
 * Drives the loading screen as a numbered state machine. The caller advances it by calling
 * Load_Proc repeatedly, and each call runs the handler for the current m_iLoadProc value. Views
 * are bound and listeners attached first. A pre-draw callback then starts the animation, the
 * background music and a 3-second timer, after which the server profile is fetched through
 * MarioConfigure and polled until complete. A zero profile code copies the server lists and
 * settings into the shared GS_Join object and sets m_iLoadFin to 1. A non-zero code shows a dialog
 * whose OK button sets it to -1, as does a network status of -1 while idling at step 0.
 */
package com.fendatro.CMary_V39.Loading;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Sound;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.MarioConfigure;

import java.util.Arrays;

public class Loading {
															
	private Context m_context ;
	
	private Sound m_sound ;
	
	private ImageView m_imgv_loading ;
	
	private EditText m_edtxt_loading_mode ;
	
	private Button m_btn_loading_ok ;
	
	private RelativeLayout m_rl_loading_main ;
	
	private AnimationDrawable m_anim_loading ;
	
	private TextView m_txtv_ver ;
	
	private GS_Join m_GS ;
	
	private Builder m_alt_alert ;
	
	private MarioConfigure m_mcf ;
	
	/**
	 * Result of MarioConfigure.load(); only 0 lets loading continue to the data copy step.
	 */
	private int m_iMarioCode ;
	
	/**
	 * Wall-clock milliseconds taken when the layout is first about to draw; step 5 waits until
	 * 3000 ms have passed since this value.
	 */
	private long m_iLoadTime ;
	
	/**
	 * Count of consecutive taps on the main layout, each within 800 ms of the previous one; five
	 * of them reveal the mode input.
	 */
	private int m_iNumOfTap ;
	
	private long m_iTimeTap ;

	private boolean log_show = true ;
	
	//------------------------------- 已發行參數 -----------------------------------------
	
	/** -1: Leave , 1: Fin */
	public int m_iLoadFin ;
	
	/**
	 * Set true by Initial once the counters and mode have been reset; the constructor leaves it
	 * false.
	 */
	public boolean m_bIni ;
	
	/** 模式開關 : 1 , 2 , 0=close */
	public int m_iMode ;
	
	/** 流程 */
	public int m_iLoadProc ;
	
	/**
	 * Starts at step 1 so the first Load_Proc call binds the views; an m_iLoadFin of 0 means
	 * loading is still running.
	 */
	public Loading(Context context ,  GS_Join GS , Sound sound ){
		
		this.m_context = context ; 
		
		this.m_GS = GS ;
		
		this.m_sound = sound ;
		
		this.m_bIni = false ;
		
		this.m_iLoadProc = 1 ;	
		
		this.m_iLoadFin = 0 ;
	}
	
	/** 流程控制*/
	public void Load_Proc() {
		
		// Each call runs one step and returns. Steps that wait (0, 4, 5 and 7) only check their
		// condition, so progress depends on the caller calling again.
		switch ( m_iLoadProc ){
		
			case 0:
				Idle() ;
				break ;
				
			case 1:
				View_Init() ;
				break ;
				
			case 2:
				Initial() ;
				break ;
				
			case 3:
				User_Enable() ;
				break ;
				
			case 4:
				Wait() ;
				break ;
				
			case 5:
				Load_Is_Fin() ;
				break ;
				
			case 6:
				Profile_Load() ;
				break ;
				
			case 7:
				Profile_IsComplete() ;
				break ;
				
			case 8:
				Profile_Data() ;
				break ;
		}
	}
	
	private void Idle(){
		
		/** 當網路異常{-1}時離開Loading */
		if ( m_GS.m_iNetwork == -1 )
			Loading_Leave() ;
	}
	
	private void View_Init() {
		
		View_Find() ;
		
		View_Set() ;
		
		View_Listen() ;
		
		m_iLoadProc = 2 ;
	}
	
	private void Initial() {
		
		m_iLoadTime = 0 ;
		
		m_iNumOfTap = 0 ;
		
		m_iTimeTap = 0 ;
		
		m_iMode = 0 ;
		
		m_bIni = true ;
		
		// Step 4 does nothing; the pre-draw listener moves the flow to step 5 once the layout is
		// ready to draw, so the timer starts with the first frame.
		m_iLoadProc = 4 ;		
	}
	
	private void User_Enable() {
		
		Button_Enable(true) ;
		
		m_iLoadProc = 0 ;
	}
	
	private void Wait(){
		
	}
	
	private void Load_Is_Fin(){
		
		// Example: with m_iLoadTime 10000 and now 12500 the difference is 2500, so it keeps
		// waiting; at 13000 it reaches 3000 and the buttons are disabled so no tap or OK can
		// change the step while the profile loads.
		if ( ( System.currentTimeMillis() - m_iLoadTime ) >= 3000 ){
			
			Button_Enable(false) ;
			
			m_iLoadProc = 6 ;
		}
			
	}
	
	private void Profile_Load(){
		
		// Without connectivity the flow drops to step 0, where Idle leaves only once GS_Join
		// reports a network status of -1.
		if (m_GS.Connectivity_Chk()){
			
			// The mode chosen through the hidden input (0, 1 or 2) is passed with the profile URL,
			// built by appending gs.asp to the base URL held in GS_Join.
			m_mcf = new MarioConfigure( m_GS.m_szUrl + "gs.asp" , m_iMode ); // gs.asp
												
			m_iMarioCode = m_mcf.load();
			
			m_GS.Log_Show( log_show , "g", null, " Profile code : " + m_iMarioCode ) ;
																		  
			m_iLoadProc = 7 ;
			
		}
		else
			m_iLoadProc = 0 ; 
	}
	
	private void Profile_IsComplete(){
		
		m_GS.Log_Show( log_show , "g" , null , " Profile_IsComplete " ) ;
		
		// Polled on every call until the loader flags completion; the code read at step 6 is acted
		// on only after that.
		if (m_mcf.completed){
			
			Log.d("CMary"," Profile code : " + m_iMarioCode ) ;
			
			if ( m_iMarioCode == 0 )
				m_iLoadProc = 8 ;
			else{
				
				// Step 0 parks the flow while the dialog is open; the dialog cannot be cancelled,
				// so its OK button ends this path through Loading_Leave.
				m_iLoadProc = 0 ;
				
				// A maintenance message from the server takes precedence over the generic profile
				// error text.
				if (m_mcf.m_szMaintain!=null){

					m_alt_alert = new Builder(m_context) ;
					
					m_alt_alert.setMessage(m_mcf.m_szMaintain) ;
					
					m_alt_alert.setCancelable(false) ;
					
					m_alt_alert.setPositiveButton(R.string.dialog_btn_ok , Lis_Profile_Err_Ok) ;
					
					m_alt_alert.create().show() ;			
				}
				else{
					
					m_alt_alert = new Builder(m_context) ;
					
					m_alt_alert.setMessage(m_context.getResources().getString(R.string.loading_profile_err)) ;
					
					m_alt_alert.setCancelable(false) ;
					
					m_alt_alert.setPositiveButton(R.string.dialog_btn_ok , Lis_Profile_Err_Ok);
					
					m_alt_alert.show() ;
				}					
			}			
		}
	}
	
	private void Profile_Data(){
				
		m_GS.Log_Show( log_show , "g" , null , " Profile_Data " ) ;
		
		Profile_Data_Set() ;
													
		// Loading_Fin must follow the copy so m_iLoadFin becomes 1 only once GS_Join holds the
		// profile data.
		Loading_Fin() ;							
	}

	//--------------------------------- View --------------------------------------

	private void View_Find(){
		
		// The context must be the Activity whose layout holds these ids, or the casts fail.
		m_rl_loading_main = (RelativeLayout)((Activity) m_context).findViewById(R.id.rl_loading_main);
		
		m_imgv_loading = (ImageView)((Activity) m_context).findViewById(R.id.imgv_loading);
		
		m_txtv_ver = (TextView) ((Activity) m_context).findViewById(R.id.txtv_ver) ;
		
		m_edtxt_loading_mode = (EditText) ((Activity) m_context).findViewById(R.id.edtxt_loading_mode) ;
		
		m_btn_loading_ok = (Button) ((Activity) m_context).findViewById(R.id.btn_loading_ok) ;
	}
	
	private void View_Set(){
		
		Mode_Visible(false);
		
		m_txtv_ver.setText( m_GS.Str_Combine(R.string.version , m_GS.Version() ) ) ;				
		
		// The image view's drawable must be an AnimationDrawable; it is started by the pre-draw
		// listener and stopped in Loading_End.
		m_anim_loading = (AnimationDrawable) m_imgv_loading.getDrawable() ;
		
		m_rl_loading_main.getViewTreeObserver().addOnPreDrawListener(Lis_Loaded) ;
	}
	
	private void Mode_Visible(boolean b){
		
		final int v = b ? View.VISIBLE : View.INVISIBLE ;
		
		m_edtxt_loading_mode.setVisibility(v);
		
		m_btn_loading_ok.setVisibility(v);
	}
	
	private void View_Listen(){
		
		// Both the tap area and OK stay disabled until the pre-draw listener enables them.
		Button_Enable(false) ;
		
		m_rl_loading_main.setOnClickListener(Lis_Tap);
		
		m_btn_loading_ok.setOnClickListener(Lis_Ok);
	}
	
	private void Button_Enable(boolean b){
		
		m_rl_loading_main.setEnabled(b) ;
		
		m_btn_loading_ok.setEnabled(b) ;
	}

	//--------------------------------- Close -------------------------------------

	private void Loading_Leave(){
		
		Loading_End() ;
		
		m_iLoadFin = -1 ;		
	}
	
	private void Loading_Fin(){
		
		Loading_End() ;
		
		m_iLoadFin = 1 ;				
	}
	
	/**
	 * Shared by both exits, so finishing and leaving each stop the animation and music and park
	 * the flow at step 0 before m_iLoadFin is set.
	 */
	private void Loading_End(){
		
		m_anim_loading.stop();
		
		Sound_Bgm(false) ;
		
		m_iLoadProc = 0 ;
	}
	
	/** Bgm開啟/關閉 ( true : 開啟 ; false : 關閉 ) */
	private void Sound_Bgm(boolean b){

		m_sound.Sound_Bgm(0, b, false) ;
	}
	
	private void Profile_Data_Set(){
		
		// Each list is trimmed and copied into a new array sized to it, replacing the array in
		// GS_Join; an empty list gives an empty array.
		m_mcf.ip.trimToSize() ;
		
		m_GS.m_szAry_ip = new String[m_mcf.ip.size()] ;
		
		m_mcf.ip.toArray(m_GS.m_szAry_ip) ;
		
		m_GS.Log_Show( log_show , "g" , null , " ip = " + Arrays.toString(m_GS.m_szAry_ip) ) ;
		
		m_mcf.port.trimToSize() ;
		
		m_GS.m_szAry_port = new String[m_mcf.port.size()] ;
		
		m_mcf.port.toArray(m_GS.m_szAry_port) ;
		
		m_GS.Log_Show( log_show , "g" , null , " port = " + Arrays.toString(m_GS.m_szAry_port) ) ;
		
		m_mcf.ipName.trimToSize();
		
		m_GS.m_szAry_servername = new String[m_mcf.ipName.size()] ;

		m_mcf.ipName.toArray(m_GS.m_szAry_servername) ;
		
		m_GS.Log_Show( log_show , "g" , null , " server name = " + Arrays.toString(m_GS.m_szAry_servername) ) ;
		
			
		m_GS.m_szNewsCode = m_mcf.newsCode ;
		
		m_GS.Log_Show( log_show , "g" , null , " news code = " + m_GS.m_szNewsCode ) ;
				
		m_GS.m_szNews = m_mcf.news ;
		
		m_GS.Log_Show( log_show , "g" , null , " news  = " + m_GS.m_szNews ) ;
		
		m_GS.m_szActive = m_mcf.active ;
		
		m_GS.Log_Show( log_show , "g" , null , " active = " + m_GS.m_szActive ) ;
			
		m_GS.m_szCustom = m_mcf.custom ;
		
		m_GS.Log_Show( log_show , "g" , null , " custom = " + m_GS.m_szCustom ) ;
		
		m_GS.m_szGuide = m_mcf.guide ;
		
		m_GS.Log_Show( log_show , "g" , null , " guide = " + m_GS.m_szGuide ) ;
		
		m_GS.m_szPayment = m_mcf.payment ;
			
		m_GS.Log_Show( log_show , "g" , null , " payment = " + m_GS.m_szPayment ) ;
		
		m_GS.m_szExchange = m_mcf.exchange ;
		
		m_GS.Log_Show( log_show , "g" , null , " exchange = " + m_GS.m_szExchange ) ;
		
		m_GS.m_szCertify = m_mcf.certify ;
		
		m_GS.Log_Show( log_show , "g" , null , " certify = " + m_GS.m_szCertify ) ;
		
		m_GS.m_szForget = m_mcf.forget ;
		
		m_GS.Log_Show( log_show , "g" , null , " forget = " + m_GS.m_szForget ) ;		
	}
	
	protected DialogInterface.OnClickListener Lis_Profile_Err_Ok = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {

			Loading_Leave() ;	
		}
	};
	
	private ViewTreeObserver.OnPreDrawListener Lis_Loaded = new ViewTreeObserver.OnPreDrawListener(){

		@Override
		public boolean onPreDraw() {
			
			// Removed at once so the setup below runs a single time; returning false cancels this
			// draw pass.
			m_rl_loading_main.getViewTreeObserver().removeOnPreDrawListener(Lis_Loaded);
								
			// Posted to the image view's queue so the animation starts in a later UI-thread pass
			// rather than inside the pre-draw callback.
			m_imgv_loading.post( new Runnable(){

				@Override
				public void run() {
					
					m_anim_loading.start();
				}
				
			});
			
			m_iLoadTime = System.currentTimeMillis() ;

			Sound_Bgm(true) ;
							
			Button_Enable(true) ;
				
			m_iLoadProc = 5 ;
			
			return false;
		}
		
	};
	
	// ------------------------------------ Listeners -----------------------------------			
	
	private View.OnClickListener Lis_Tap = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			// m_iTimeTap starts at 0, so the first tap starts a new count of 1. Example: taps at
			// 0, 500, 1100, 1700 and 2300 ms each fall within 800 ms of the last and reach 5; a
			// gap of 900 ms would reset the count to 1.
			if ((System.currentTimeMillis() - m_iTimeTap ) <= 800 ){
			
				m_iNumOfTap++ ;
				
				m_iTimeTap = System.currentTimeMillis() ;
			}
			else{
				
				m_iNumOfTap = 1 ;
				
				m_iTimeTap = System.currentTimeMillis() ;
			}
			
			// On the fifth tap the input and OK button appear, and step 0 stops the 3-second check
			// until OK is pressed; further taps are blocked because the layout is disabled.
			if ( m_iNumOfTap == 5 ){
				
				Mode_Visible(true) ;
				
				m_rl_loading_main.setEnabled(false) ;
				
				m_iLoadProc = 0 ;				
			}
			
			m_GS.Log_Show( log_show , "g" , null , " 點擊次數 : " + m_iNumOfTap ) ;
		}
	};
	
	private View.OnClickListener Lis_Ok = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {

			String mode = m_edtxt_loading_mode.getText().toString() ;
			
			// Only these two exact entries select modes 1 and 2; any other text, including an
			// empty one, resets to mode 0.
			if (mode.equals("111111"))
				m_iMode = 1 ;
			else if (mode.equals("222222"))
				m_iMode = 2 ;
			else
				m_iMode = 0 ;
						
			// Returning to step 5 resumes the timer against the original m_iLoadTime, so if 3000
			// ms have already passed, the profile load starts on the next call.
			m_iLoadProc = 5 ;
			
			m_GS.Log_Show( log_show , "g" , null , " 模式為 : " + m_iMode ) ;
		}
	};
	
	//----------------------------- Close -------------------
	
	public void Load_Close(){
		
		// Clears the references to the context, sound, views and animation held here; the GS_Join
		// and MarioConfigure references are kept.
		m_context = null ;
		
		m_sound = null ;
		
		m_imgv_loading = null ;
		
		m_edtxt_loading_mode = null ;
		
		m_btn_loading_ok = null ;
		
		m_rl_loading_main = null ;
			
		m_anim_loading = null ;
				
		System.gc();
	}
}
