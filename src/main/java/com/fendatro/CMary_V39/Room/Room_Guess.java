/*
 * Runs one round of a two-choice guess as a step machine. The owner calls Guess_Proc repeatedly,
 * and each call does the work of step m_iGuessProc and usually moves it on. Guess_Is_Shine is
 * called separately with the current time to drive the blinking and the result animation. A round
 * goes through setup, enabled choices and a countdown, and ends at step 6 once a click
 * (Guess_Choose) or the timeout has reported to the room through GS_Join. No code here leaves step
 * 6; m_iGuessProc and m_iGuessTarget are public, and steps 7 to 9 wait for a nonzero target, spin
 * the two LCD images to it and loop back to step 2.
 */
package com.fendatro.CMary_V39.Room;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fendatro.CMary_V39.Count_Back;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Sound;
import com.fendatro.GS.GS_Join;

public class Room_Guess {
	private Context m_context;
	private GS_Join m_GS;
	 
	public  boolean m_bInit;
	/**
	 * Current step of Guess_Proc: 1 setup, 2 new round, 3 enable choices, 5 countdown, 6 waiting
	 * for the room, 7 waiting for a target, 8 and 9 result animation; 0 and 4 do nothing.
	 */
	public  int m_iGuessProc;
	/**
	 * m_iGuessSelected is 0 until a choice is made, then 1 for grapes and 2 for banana;
	 * m_iGuessTarget stays 0 until it is set from outside, and Target_Get waits for it to become
	 * nonzero.
	 */
	public  int m_iGuessTarget,m_iGuessSelected;	
	/**
	 * Set to 1 when the countdown times out and when the result animation ends; nothing here
	 * clears it.
	 */
	public  int m_iGuessFin;	
	/**
	 * Selects what Guess_Is_Shine does: 0 nothing, 1 blink both choice images, 2 step the result
	 * Spin.
	 */
	private int m_iShineStatus;
	/**
	 * Time of the last blink toggle; it is reset to 0 each round, so the first check in
	 * Guess_Is_Shine passes for any nowTime of 50 or more.
	 */
	private long m_iShineTime;	
	private boolean log_show = false;

	private ImageView m_imgv_grapes_bg,m_imgv_grapes,m_imgv_grapes_lcd;
	private ImageView m_imgv_banana_bg,m_imgv_banana,m_imgv_banana_lcd;

	private ImageView m_imgv_count_back;
	private Count_Back m_count;	
	private Spin m_spin;
	private Sound m_sound;
	
	public Room_Guess (Context context,GS_Join mGS, Sound mSound) {

		this.m_context = context;
		this.m_GS      = mGS;
		this.m_sound   = mSound;

		// Views are looked up on the first Guess_Proc call rather than here, so by then m_context
		// must be an Activity whose layout holds the guess views.
		m_bInit = false;
		m_iGuessFin    =  0;
		m_iGuessProc   =  1; // 初始化	
	}	

	public void Guess_Proc() {		

		switch (m_iGuessProc) {
		case 0:
			 Idle (); 
			break;
			
		case 1:
			 Initial(); 
			break;
		case 2:
			 Guess_Init(); 
			break;

		case 3:
			User_Enable();
			break;

		case 4:
			Wait(); // 等待使用者選擇 
			break;
		case 5:
			Wait_Btn(); // 等待使用者按鈕 
			break;

		case 6:
			Wait_For_Room(); // 等待房間廣播
			break;

		case 7:
			Target_Get();
			break;

		case 8:
			Lcd_Init();
			break;

		case 9:
			Lcd_Run();
			break;

		}
	}	

	private void Idle() { }

	private void Initial() {
		
		m_GS.Log_Show(log_show,"ba",null," Guess Initial ");
		
		// Count_Back must exist before View_Init, because View_Set hands it the countdown image
		// and its frames.
		m_count = new Count_Back();
		View_Init();
		m_iGuessProc = 2;
	}	

	private void Guess_Init() {
		
		m_iShineTime    = 0;
		m_iShineStatus  = 0;

		m_iGuessSelected   = 0;
		m_iGuessTarget     = 0;		

		m_imgv_grapes.setVisibility(View.INVISIBLE);//關閉  
		m_imgv_grapes_lcd.setVisibility(View.INVISIBLE);//關閉 

		m_imgv_banana.setVisibility(View.INVISIBLE);//關閉  
		m_imgv_banana_lcd.setVisibility(View.INVISIBLE);//關閉 

		m_imgv_count_back.setVisibility(View.VISIBLE);      // 開啟 

		// Blinking starts only after both images were hidden above, so the two toggle in step with
		// each other.
		m_iShineStatus = 1;
		m_count.Count_Start(); // 開始選擇 計時 

		// From here on clicks reach Guess_Choose; before the first round, Lis_Choose drops them.
		m_bInit = true;		

		m_iGuessProc = 3;
	}

	private void User_Enable() {

		Button_Enable(true);

		// Skips step 4, whose Wait does nothing, and goes straight to the countdown.
		m_iGuessProc = 5;
	}	

	private void Wait() { }

	private void Wait_Btn() {

		// 開始 5 秒倒數 
		m_count.Count_Run( System.currentTimeMillis() ); 

		// On timeout, false is sent to the room; a click sends true instead. Like a click, the
		// timeout turns the choices off and moves to step 6, so nothing more is sent this round.
		if ( m_count.m_bFin) {	
			
			m_GS.Send_Room_Guess(false);			

			//倒數終了 
			m_count.Count_Stop(); // 關閉時間
			Button_Enable(false);
			m_iGuessProc = 6;
			m_iGuessFin = 1; // 關閉選擇
		}
	}

	private void Wait_For_Room() { }

	private void Target_Get() {
		
		// Polls on each tick; the target must be set from outside, since nothing here assigns it a
		// nonzero value.
		if (m_iGuessTarget != 0) {
			
			m_GS.Log_Show(log_show,"g",null," 答案是... " +  m_iGuessTarget);
			
			m_iGuessProc = 8;				
		}
	}

	private void Lcd_Init() {
		
		m_GS.Log_Show(log_show,"ba",null," <<-- Lcd_Init() -->> ");
		
		ImageView[] ary_lcds = {m_imgv_grapes_lcd,m_imgv_banana_lcd};
		
		// The Spin is built only once the target is known, because it takes m_iGuessTarget and the
		// two LCD images; Guess_Is_Shine steps it once m_iShineStatus is 2.
		m_spin = new Spin(m_sound,20.0F,20.0F,1,m_iGuessTarget,6,ary_lcds);
		
		m_iShineStatus = 2;
		
		m_iGuessProc = 9;	
	}

	private void Lcd_Run() {

		// Ends when the Spin reports isShined as 1, then returns to step 2, so the next round
		// resets the images and restarts the countdown without repeating view setup.
		if (m_spin.isShined == 1) {			

			m_GS.Log_Show(log_show,"ba",null," 比大小 lcd 閃完 ");

			m_iGuessFin = 1;
			m_iGuessProc = 2;
		}
	}

	private void View_Init() {

		View_Find();
		View_Set();
		View_Listen(); 
	}
	private void View_Find() {

		m_imgv_grapes_bg  =  (ImageView) ( (Activity) m_context).findViewById(R.id.imgv_grapes_bg);
		m_imgv_grapes     =  (ImageView) ( (Activity) m_context).findViewById(R.id.imgv_grapes);
		m_imgv_grapes_lcd =  (ImageView) ( (Activity) m_context).findViewById(R.id.imgv_grapes_lcd);

		m_imgv_banana_bg  =  (ImageView) ( (Activity) m_context).findViewById(R.id.imgv_banana_bg);
		m_imgv_banana     =  (ImageView) ( (Activity) m_context).findViewById(R.id.imgv_banana);
		m_imgv_banana_lcd =  (ImageView) ( (Activity) m_context).findViewById(R.id.imgv_banana_lcd);

		m_imgv_count_back =  (ImageView) ( (Activity) m_context).findViewById(R.id.imgv_count_back);
	}
	private void View_Set() {

		// Choices start disabled; User_Enable turns them on only after Guess_Init has reset the
		// round.
		Button_Enable(false);

		m_GS.Log_Show(log_show,"ba",null," imgv id = " + m_imgv_count_back.getId());
		
		// Six frames, count_5 down to count_0, with 1000 ms per frame.
		m_count.Count_Init( m_imgv_count_back, 
				         1000L, // 每格毫秒數
				         new int[]{ 
				         R.drawable.count_5,R.drawable.count_4,R.drawable.count_3,R.drawable.count_2,R.drawable.count_1,R.drawable.count_0}
				        );  // 顯示倒數
	}	
	private void View_Listen() {

		// Only the background images listen for clicks; the grape and banana images on top are
		// only shown or hidden.
		m_imgv_grapes_bg.setOnClickListener(Lis_Choose);
		m_imgv_banana_bg.setOnClickListener(Lis_Choose);

	}	
	private void Button_Enable(boolean trueOrFalse) {		

		m_imgv_grapes_bg.setEnabled(trueOrFalse); 
		m_imgv_banana_bg.setEnabled(trueOrFalse); 

	}	

	public void Guess_Is_Shine(long nowTime) {
		
		m_GS.Log_Show(log_show,"o",null," <<-- Big_Small_Is_Shine() -->> ");
		
		if (m_iShineStatus == 1) {
			
			m_GS.Log_Show(log_show,"o",null," <<-- m_iShineStatus = 1 -->> ");
			
			// Blinks at most once per 50 ms; Guess_Shine stamps m_iShineTime from the system clock
			// rather than from nowTime.
			if (nowTime - m_iShineTime >= 50) Guess_Shine();
			
		} else if (m_iShineStatus == 2) {
			
			m_GS.Log_Show(log_show,"o",null," <<-- m_iShineStatus = 2 -->> ");
			
			m_spin.nextOrNot(nowTime);			
		}
	}

	private void Guess_Shine() {
		m_iShineTime = System.currentTimeMillis(); // 閃燈時間

		Small_Shine();
		Big_Shine();
	}

	private void Small_Shine() {		
		// Toggles between VISIBLE and INVISIBLE; an image that is GONE is left alone.
		if (m_imgv_grapes.getVisibility() == View.VISIBLE)	m_imgv_grapes.setVisibility(View.INVISIBLE);//關閉 

		else if (m_imgv_grapes.getVisibility() == View.INVISIBLE)	m_imgv_grapes.setVisibility(View.VISIBLE);//開啟 
	}

	private void Big_Shine  () {

		if (m_imgv_banana.getVisibility() == View.VISIBLE)	m_imgv_banana.setVisibility(View.INVISIBLE);//關閉 

		else if (m_imgv_banana.getVisibility() == View.INVISIBLE)	m_imgv_banana.setVisibility(View.VISIBLE);//開啟 

	}

	private View.OnClickListener Lis_Choose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (m_bInit) Guess_Choose(v.getId());  
		}
	};

	public void Guess_Choose(int v_id) {	

		// Only the first choice counts: after a click or a timeout the step is 6, and while it
		// stays there further calls return without sending again.
		if (m_iGuessProc != 6) {			
			
			m_iGuessProc = 6;

			Button_Enable(false); 

			m_count.Count_Stop(); // 關閉時間
			m_imgv_count_back.setVisibility(View.INVISIBLE); // 關閉顯示

			m_iShineStatus   =    0; // 關閉閃燈 

			// Reports true for a choice before the selection is recorded, the counterpart of the
			// false sent on timeout.
			m_GS.Send_Room_Guess(true);

			// The ibtn_auto and ibtn_all ids act as the grape and banana choices, so other code
			// can pass them in; any other id still sends true but leaves m_iGuessSelected at 0 and
			// both images as they were.
			if (v_id == R.id.imgv_grapes_bg || v_id == R.id.ibtn_auto) {

				m_iGuessSelected = 1;

				m_imgv_grapes.setVisibility(View.VISIBLE);//顯示  
				m_imgv_banana.setVisibility(View.INVISIBLE);//關閉  
			}
			else if (v_id == R.id.imgv_banana_bg  || v_id == R.id.ibtn_all) {

				m_iGuessSelected = 2;

				m_imgv_banana.setVisibility(View.VISIBLE);  //顯示 
				m_imgv_grapes.setVisibility(View.INVISIBLE);//關閉 
			}

			m_GS.Log_Show(log_show,"g",null," 比大小選擇(1:小, 2: 大) : " + m_iGuessSelected);
		}
	}

}
