/*
 * Animates a ring of light images and two mirrored rows of LCD images with Spin objects, stepped
 * by a caller that polls Mary_Proc. Targets_Set stores the targets, the previous target, the lap
 * count, the direction and the history list. It must be called before Mary_Proc reaches step 2,
 * because Light_Init reads m_iAry_target. Light_Init builds one light Spin plus a left and a right
 * LCD Spin, and each Light_Run call then steps the Spins at index m_iLightNo with the current time
 * and keeps the history lights shown. When m_iLightNo reaches the target count, m_iMaryFin is set
 * and the step returns to 2.
 */
package com.fendatro.CMary_V39.Room;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fendatro.CMary_V39.Sound;

import java.util.ArrayList;
import java.util.Arrays;

public class Room_Little_Mary {	
	private boolean m_bLog = false;
	private Context m_context;
	private Sound m_sound;
	
	/**
	 * Indexed by target number; Light_Init fills only index 0.
	 */
	public Spin[] m_spin_ary_lights;
	/**
	 * Twice the target count: left-row Spins sit at index i and right-row Spins at i plus the
	 * target count.
	 */
	public  Spin[] m_spin_ary_lcds;

	private Spin m_spin_lcd_left;
	private Spin m_spin_lcd_right;	
	public  int[] m_iAry_target; //lights 目標
	public  int[] m_iAry_target_lcd;    // lcd 目標	
	private int[] m_iAry_giftTarget;	
	private ImageView[] m_iv_ary_lights;// Little Mary lights
	private ImageView[] m_iv_ary_lcds_left;  // Little Mary lcds
	private ImageView[] m_iv_ary_lcds_right; // Little Mary lcds
	
	public int m_iMaryProc;
	private int m_iPreTarget;
	private int m_iRound;	
	private int m_iCW;
	/**
	 * Tick interval passed to every Spin this class builds.
	 */
	private final int m_iTimeSpeed = 30;

	public  int m_iMaryFin;	
	/**
	 * Index of the Spin set that Light_Run steps; Light_Init resets it to 0, and nothing here
	 * advances it.
	 */
	public  int m_iLightNo;

	//--------------------------------- Little Mary --------------------------------------------

	public Room_Little_Mary ( Context context,
			                  Sound sound,			    		                     
			    		      ImageView[] iv_ary_lights,  // Little Mary lights
			    		      ImageView[] iv_ary_lcds_left, // Little Mary lcds		                     
			    		      ImageView[] iv_ary_lcds_right
			    		      // iv_ary_lcds 鏡像
			                ) 
	{  // Little Mary

		this.m_context = context;
		this.m_sound       = sound;	
		
		m_iMaryProc = 1;	
		m_iMaryFin  = 0;
		m_iLightNo  = 0;
		m_iCW   = 0;
		m_iRound = 0;          
		
		m_iv_ary_lights    = iv_ary_lights;
		// The LCD arrays are cloned, so later changes to the caller's arrays don't change which
		// images are animated; the lights array is shared as passed.
		m_iv_ary_lcds_left =  iv_ary_lcds_left.clone();
		m_iv_ary_lcds_right =  iv_ary_lcds_right.clone();


		                    iv_ary_lights    = null;
       		                iv_ary_lcds_left = null;
       	                    iv_ary_lcds_right= null;
		                    System.gc();
	}

	public void Targets_Set(ArrayList<Integer> aryList_giftTarget,
			              int preTarget,
			              int[] targets,
			              int[] targets_lcd,
			              int round,
			              int cw) {     
		
		m_iAry_giftTarget = null;
		
		// A null list leaves m_iAry_giftTarget null, which makes Light_Init and Light_Run skip all
		// history handling.
		if (aryList_giftTarget != null) {
			
			int size = aryList_giftTarget.size();    					
			m_iAry_giftTarget = new int[size];		       

			for (  int i = 0; i < size; i ++  ) {    
				m_iAry_giftTarget[i]  = (Integer) aryList_giftTarget.toArray()[i];     		   
			}    		  	
		}		 

		m_iPreTarget = preTarget;
		// The target arrays are kept by reference, not copied.
		m_iAry_target = targets;
		m_iAry_target_lcd = targets_lcd;
		m_iRound  = round;
		m_iCW = cw;
		
		// These lines print only when m_bLog is true.
		Log_Show(true, "g","CMary"," █ 小瑪莉前次目標 : " + m_iPreTarget); 
		Log_Show(true, "g","CMary"," █ 小瑪莉目標 : " + Arrays.toString(m_iAry_target));  
		Log_Show(true, "g","CMary"," █ 圈數 : " +     m_iRound +  "   正逆向 : " + m_iCW);	
		Log_Show(true, "g","CMary"," █ 歷史目標 : " +  Arrays.toString(m_iAry_giftTarget)) ;
	}

	// --- 小瑪莉遊戲 --- //

	public void Mary_Proc() {

		switch (m_iMaryProc) { 

		case 1:
			Mary_Init(); // 小瑪莉 初始化
			break;

		case 2:
			Light_Init(); // 燈號 初始化
			break;

		case 3:
			Light_Run(); // 燈號 開啟 / 輪播
			break;
		}
	}

	private void Mary_Init() {
		
		Log_Show(true, "o","CMary", " <<-- Mary_Init() -->> ");
				
		m_iMaryProc  = 2;
	}

	private void Light_Init() {  // 初始化小瑪莉
		
		Log_Show(true, "o","CMary", " <<-- Light_Init() -->> ");				     		

		// Throws if Targets_Set has not been called yet, because m_iAry_target is still null.
		int targetLen = m_iAry_target.length;		

		// 創造 動畫;
		m_spin_ary_lights = new Spin[targetLen];
		m_spin_ary_lcds = new Spin[targetLen * 2];

		m_spin_ary_lights[0] = new Spin(m_sound,
				                  m_iTimeSpeed,
				                  m_iPreTarget,
				                  m_iAry_target[0], 
				                  m_iRound,
				                  m_iv_ary_lights, // 燈號
				                  m_iCW);

		 if (m_iAry_giftTarget != null) {
			 
			 if (m_iAry_giftTarget.length > 0) {
				   			     
			    Log_Show(false, "o","CMary"," █ lcd 目標 : " + Arrays.toString(m_iAry_target_lcd));		                      
		    
			} 	 			
		}	

		// With three laps, the LCD Spins move a lap count scaled by how many lights share one LCD
		// image; for example, 24 lights and 6 LCD images give (24 / 6) * 3 = 12, using integer
		// division.
		if ( m_iRound == 3) { 

			int move_round = ( m_iv_ary_lights.length / m_iv_ary_lcds_left.length) *  m_iRound;

			Log_Show(false, "o","CMary", " █ lcd 移動 round : " + move_round ); 			      

			m_spin_ary_lcds[0] =  new Spin( m_iTimeSpeed,
					1,
					m_iAry_target_lcd[0], 
					move_round,
					m_iv_ary_lcds_left,
					1
					);

			m_spin_ary_lcds[targetLen + 0] =  new Spin( m_iTimeSpeed,
					1,
					m_iAry_target_lcd[targetLen + 0], 
					move_round,
					m_iv_ary_lcds_right,
					1
					);			
		} else {

			// Otherwise the LCDs move as many steps as the light Spin's stopPoint, which is why
			// they are built after the light Spin.
			int move = m_spin_ary_lights[0].stopPoint ;
			
			Log_Show(false, "o","CMary", " █ lcd 移動次數 : " + move ); 		            
		
			m_spin_ary_lcds[0] = new Spin( m_iTimeSpeed,
					m_iAry_target_lcd[0], 
					move,
					m_iv_ary_lcds_left
					);

			m_spin_ary_lcds[targetLen + 0] = new Spin( m_iTimeSpeed,
					m_iAry_target_lcd[targetLen + 0], 
					move,
					m_iv_ary_lcds_right
					);
		}

		// 換頁
		m_iLightNo = 0;		
		m_iMaryProc = 3;
	}

	private void Light_Run() {
		
		int endNo = m_iAry_target.length;  

		if (m_iLightNo < endNo) {
			
			long nowTime = System.currentTimeMillis();
			
			m_spin_ary_lights[m_iLightNo].nextOrNot(nowTime);
			m_spin_ary_lcds[m_iLightNo].nextOrNot(nowTime);
			m_spin_ary_lcds[m_iLightNo + endNo].nextOrNot(nowTime); // 鏡像分開	
			
			 if (m_iAry_giftTarget != null) {
				
			     int size = m_iAry_giftTarget.length;
				 for (int i=0; i<size;i++) {
					 
				   // History lights are shown again on every tick, except when the history entry
				   // equals the first target and the current light Spin's shined is above 0.
				   // Entries are 1-based, so entry n shows light index n - 1.
				   if (  m_iAry_target[0] !=	m_iAry_giftTarget[i] || (m_spin_ary_lights[m_iLightNo].shined <= 0)   ) {
					
				     m_iv_ary_lights[m_iAry_giftTarget[i]-1].setVisibility(View.VISIBLE); // 顯示 歷史目標
				   }				     				       
				 }				 
			}		

		} else {
			// Once past the last target, the round is marked finished and the step returns to 2,
			// so the next Mary_Proc call rebuilds the Spins from whatever targets are stored at
			// that point.
			m_iMaryFin  = 1;
			m_iMaryProc = 2;
		} 		
	}	

	public void Log_Show(boolean log_show, String color, String tag, String text) {
		
		if (m_bLog) {
			
		if (log_show) {
			// Prints only when both m_bLog and log_show are true; the tag argument is ignored,
			// every line is tagged CMary, and the color string picks the log level.
			if (color == "ba") Log.v("CMary", text);  //v
			else if (color == "bu") Log.d("CMary", text);  //debug
			else if (color == "o") Log.w("CMary", text);         //warn  
			else if (color == "g") Log.i("CMary", text);       //info
		} 
	   }
	}
}
