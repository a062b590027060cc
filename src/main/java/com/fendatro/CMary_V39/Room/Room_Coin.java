/*
 * Drives the room's coin-insert panel through a step counter, m_iCoinProc, which Coin_Proc
 * advances one stage per call: find and wire the views, show the room number and wait for the
 * first draw, load the player's cash, enable the buttons, then idle. Button taps move amounts
 * between m_iMoney (the player's cash) and m_iCoin (the amount staged for the machine), capped at
 * m_iCoinMax. Confirming sends the staged amount through GS_Join. Cash-out shows an in-layout
 * dialog and sends a request, and the outside result comes back through Cashout_Ok. Every click
 * handler does nothing until the pre-draw listener sets m_bInit.
 */
package com.fendatro.CMary_V39.Room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Sound;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.MyMachine;

import java.text.DecimalFormat;

public class Room_Coin 
{							
	private Context 					m_context;
	private GS_Join 					m_GS;			
	private Sound 						m_sound;	
	/**
	 * Stage of Coin_Proc, from 1 to 5. Listeners and Cashout_Ok also set it back to 3, 4 or 5 to
	 * redo a stage.
	 */
	public int 							m_iCoinProc;		// 投幣流程
	/**
	 * Upper bound for m_iCoin. It doubles as the tag of the max button, so Coin can tell that
	 * button apart from real amounts.
	 */
	private final long 					m_iCoinMax;			// 閥值
	/**
	 * Set only by the pre-draw listener. Each click listener ignores taps until it is true.
	 */
	public boolean 						m_bInit;			// 初始
	public boolean 						m_bViewInit;		// 視覺初始
	// Anim
	private AnimationSet 				m_anim_coin;				
	// Alert					
	private AlertDialog.Builder			m_alt_alert;
	// Log
	private boolean						log_show = true;

	/**
	 * Player cash shown on the panel, copied from m_GS.m_iUserCash in Coin_Init and then changed
	 * locally as coins are staged or returned.
	 */
	private long						m_iMoney;
	/**
	 * Amount staged for the machine. Its sum with m_iMoney stays constant through the clean, max
	 * and add actions.
	 */
	private long						m_iCoin;
	/**
	 * Set to 1 when the player leaves without sending coins. While it is 1, View_Init keeps
	 * m_iCoinProc at 1.
	 */
	public int							m_iCoinFin;

	// View, MyImageButton, EditText
	private TextView   					m_txtv_cashout_no;						// 遊樂機編號
	private TextView					m_txtv_cashout_mac_cash;				// 遊樂機分數;	
	private TextView					m_txtv_cashout_user_cash;				// 總分數;  
	private RelativeLayout 				m_rl_coin;								// 主要畫面
	private MyImageButton				m_ibtn_coin_100;						// 投幣 100
	private MyImageButton				m_ibtn_coin_1000;						// 投幣 1,000
	private MyImageButton 				m_ibtn_coin_10000;						// 投幣 10,000;  
	private ImageView					m_imgv_coin_clean;						// 投幣 清空
	private MyImageButton 				m_ibtn_coin_max;						// 投幣 最大
	private MyImageButton				m_ibtn_coin_cashout;					// 投幣 退幣
	private MyImageButton 				m_ibtn_coin_ok;							// 投幣 ok
	private MyImageButton 				m_ibtn_coin_close;						// 投幣 取消
	private TextView 					m_txtv_coin_user_money;					// 玩家 分數
	private TextView 					m_txtv_coin;							// 投幣總分 
	// View, MyImageButton Dialog
	private View						m_v_mask;								// 背影 mark
	private View						m_v_dlg_cashout;						// 退幣 Dialog
	private MyImageButton				m_ibtn_cashout_ok;						// Dialog ok
	private MyImageButton	 			m_ibtn_cashout_cancel;					// Dialog cancel
	private AlertDialog.Builder 		m_alt_alert_not_enough;	    			// 鈔票不足
	
	/////////////
	//   建構   //
	/////////////
	public Room_Coin(Context context, GS_Join gs, Sound sound)
	{
		m_context = context;
		m_GS = gs;
		m_sound = sound;
		
		// 初始
		m_bInit = false;
		
		// 投幣流程
		m_iCoinProc = 1;
		
		// 投幣上限
		m_iCoinMax = 999999999;
		
		// 
		m_bViewInit = false;
	}

	//////////////
	// 投幣執行 //
	//////////////		
	public void Coin_Proc()
	{
		// Stage 5 does nothing. Later progress comes from listeners or Cashout_Ok writing
		// m_iCoinProc.
		switch( m_iCoinProc )
		{
			////////////////
			// View 準備 //
			///////////////
			case 1:
				View_Init();
			break;
	
			/////////////////
			// 數據, View //
			////////////////
			case 2:			
				Initial();
			break;
							
			//////////////
            // 投幣準備 //
            /////////////
			case 3:
				Coin_Init();						
			break;
			
			/////////////////
            // 玩家操作 前 // 
            /////////////////
			case 4:		
				User_Enable();		
			break;
			
			////////////////
            // 等待玩家操作 //
            //////////////////
			case 5:				
				Wait_User();				
			break;					
		}	
	}
	
	///////////////
	// View 準備 //
	///////////////
	private void View_Init()
	{
		m_GS.Log_Show(false, "o", null, " \u2588 投幣 view 初始 ");
		// The views are wired only once the finish flag is clear. Otherwise m_iCoinProc stays 1
		// and this stage repeats on the next call.
		if (1 != m_iCoinFin)
		{
			View_Find();		
			View_Set();		
			View_Listen();			
			m_iCoinProc = 2;
			m_bViewInit = true;
		}
	}
	
	////////////////
	// 數據, View //
	///////////////	
	private void Initial()
	{		
		// 房間號碼
		m_txtv_cashout_no.setText( String.valueOf( m_GS.m_iRoomNo) );
					
		// 確保動畫在view出現後, 才執行 anim
		m_rl_coin.getViewTreeObserver().addOnPreDrawListener( Lis_Coin_Loaded );
                
        // 前進
        m_iCoinProc = 3; 
	}

	/////////////
	// 投幣準備 //
	////////////
	private void Coin_Init()
	{
		m_GS.Log_Show(false, "o", null, " \u2588 投幣 Coin_Init ");
	 
		// 鈔票
		m_iMoney = m_GS.m_iUserCash;
		// Reloads from the shared user cash on every entry to stage 3. After a cash-out, any
		// locally staged values are therefore discarded in favour of the server-side total.
		m_txtv_coin_user_money.setText(String_Format(m_iMoney));

		// 投幣
		m_iCoin = 0;		
		m_txtv_coin.setText(String_Format( m_iCoin));
		
		// 前進
        m_iCoinProc = 4;			
	}
			
	/////////////
	// 準備動畫 //
	/////////////
	private ViewTreeObserver.OnPreDrawListener Lis_Coin_Loaded = new ViewTreeObserver.OnPreDrawListener()
	{
		// Runs once, just before the panel first draws, then detaches itself. Opening the listener
		// gate here keeps taps from being handled before the panel is on screen.
		@Override
		public boolean onPreDraw()
		{									
			m_rl_coin.getViewTreeObserver().removeOnPreDrawListener( Lis_Coin_Loaded );
		
			// x 位移, y 位移
			TranslateAnimation tanim = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 240,
					TranslateAnimation.ABSOLUTE, 240,
					TranslateAnimation.ABSOLUTE, -100,
					TranslateAnimation.ABSOLUTE, 480 );

			// 透明 開始, 透明 結束
			AlphaAnimation aanim = new AlphaAnimation( 1, 0);

			// Anim Set
			m_anim_coin = new AnimationSet( true);
			m_anim_coin.addAnimation( tanim);
			m_anim_coin.addAnimation( aanim);

			// Anim Setting		   
			m_anim_coin.setInterpolator( new LinearInterpolator());   			   
			// The set slides down from (240,-100) to (240,480) while fading from opaque to clear,
			// linearly over one second.
			m_anim_coin.setDuration(1000);

			Sound_CoinIn(true);
			
			m_bInit = true;
			
			// Returning false cancels this one drawing pass. Because the listener is already
			// removed, later passes draw normally.
			return false;
		}
	};
	
	//////////////////////////
	// 啟動投幣控制 button //
	//////////////////////////
	private void User_Enable()
	{		
		// Button_Enable also checks the room's machine cash, so the cash-out button may stay
		// disabled here.
		Button_Enable(true);
		m_iCoinProc = 5;
	}	
	
	//////////////
	// 跳空轉圈 //
	//////////////
	private void Wait_User()
	{
	}
	
	////////////////
	// View 取得 //
	////////////////
	@SuppressLint("InflateParams")
	private void View_Find()
	{
		LayoutInflater inflater = LayoutInflater.from( m_context );
		
		// mark、交易確認
		m_v_mask = inflater.inflate(R.layout.mask, null);
		// Both views are inflated without a parent. They stay detached until Dlg_Cashout_Show adds
		// them to m_rl_coin.
		m_v_dlg_cashout	= inflater.inflate(R.layout.room_coin_dlg_cashout, null);		
		
		// 主要畫面		
		m_rl_coin = (RelativeLayout)((Activity)this.m_context).findViewById( R.id.rl_coin );		
		// These lookups cast the context to Activity, so the constructor must be given an Activity
		// whose current layout holds these ids.
		m_ibtn_coin_100 = (MyImageButton)((Activity)this.m_context).findViewById( R.id.ibtn_coin_100 );		
		m_ibtn_coin_1000 = (MyImageButton)((Activity)this.m_context).findViewById( R.id.ibtn_coin_1000 );		
		m_ibtn_coin_10000 = (MyImageButton)((Activity)this.m_context).findViewById( R.id.ibtn_coin_10000 );	
		m_imgv_coin_clean = (ImageView)((Activity)this.m_context).findViewById( R.id.imgv_coin_clean );		
		m_ibtn_coin_max = (MyImageButton)((Activity)this.m_context).findViewById( R.id.ibtn_coin_max );		
		m_ibtn_coin_cashout = (MyImageButton)((Activity)this.m_context).findViewById( R.id.ibtn_coin_cashout );		
		m_ibtn_coin_ok = (MyImageButton)((Activity)this.m_context).findViewById( R.id.ibtn_coin_ok );		
		m_ibtn_coin_close = (MyImageButton)((Activity)this.m_context).findViewById( R.id.ibtn_coin_close );		
		m_txtv_coin_user_money = (TextView)((Activity)this.m_context).findViewById( R.id.txtv_coin_user_money );		
		m_txtv_coin = (TextView)((Activity)this.m_context).findViewById( R.id.txtv_coin );			
		// 交易確認
		m_txtv_cashout_no = (TextView)this.m_v_dlg_cashout.findViewById( R.id.txtv_coin_cashout_no );		
		m_txtv_cashout_mac_cash = (TextView)this.m_v_dlg_cashout.findViewById( R.id.txtv_coin_cashout_maccash );		
		m_txtv_cashout_user_cash = (TextView)this.m_v_dlg_cashout.findViewById( R.id.txtv_coin_cashout_usercash );		
		m_ibtn_cashout_ok = (MyImageButton)this.m_v_dlg_cashout.findViewById( R.id.ibtn_coin_cashout_ok );		
		m_ibtn_cashout_cancel = (MyImageButton)this.m_v_dlg_cashout.findViewById( R.id.ibtn_coin_cashout_cancel );			
				
		m_alt_alert_not_enough = new AlertDialog.Builder( m_context );		
	}

	//////////
	// View //
	/////////
	private void View_Set()
	{	
		// 按鈕鎖定
		Button_Enable(false);
		// The dialog buttons start disabled because the dialog is not shown yet.
		Button_Cashout_Enable(false);
		
		// 投幣數
		m_ibtn_coin_100.setTag(Long.valueOf(100));
		// Each tag is the amount Lis_Coin passes to Coin. 0 means clean, -1 means cash-out, and
		// m_iCoinMax means fill to the cap.
		m_ibtn_coin_1000.setTag(Long.valueOf(1000));
		m_ibtn_coin_10000.setTag(Long.valueOf(10000));
		m_imgv_coin_clean.setTag(Long.valueOf( 0));
		m_ibtn_coin_cashout.setTag(Long.valueOf(-1));
		m_ibtn_coin_max.setTag(Long.valueOf( m_iCoinMax));
		
		// 鈔票不足, 提示訊息
		m_alt_alert_not_enough.setMessage( R.string.room_dialog_no_credit);
		m_alt_alert_not_enough.setCancelable( false);
		// A positive answer re-enables the panel buttons, which Lis_Coin had locked before Coin
		// ran.
		m_alt_alert_not_enough.setPositiveButton( R.string.dialog_btn_ok, Lis_Dialog_Ok);
		
		// 交易 Dialog 定位
  		RelativeLayout.LayoutParams rllp_cashout = new RelativeLayout.LayoutParams(
  								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
  		// Centres the cash-out dialog in m_rl_coin once it is added there.
  		rllp_cashout.addRule( RelativeLayout.CENTER_IN_PARENT );  
  		this.m_v_dlg_cashout.setLayoutParams( rllp_cashout);	
				
  		// 字型設定
		Font_Set();
	}
	
	/////////////	
	// 字型設定 //
	/////////////	
	private void Font_Set()
	{
		// 取得螢幕解析度
		int resolution_w = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_w);
		// The digital typeface is used only when the resolution_w dimension is at least 480.
		// Smaller layouts keep the default font.
		if( resolution_w >= 480 )
		{
			Typeface tf_font = Typeface.createFromAsset( m_context.getAssets(), "fonts/digifaw.ttf" );
			m_txtv_coin.setTypeface( tf_font );
		}
	}
	
	//////////
	// Listen //
	///////////
	@SuppressLint( "ClickableViewAccessibility")
	private void View_Listen()
	{
		// 投幣鎖定
		Button_Enable(false);
		
		// 投幣動作 panel
	    m_ibtn_coin_100.setOnClickListener( Lis_Coin );
	    m_ibtn_coin_1000.setOnClickListener( Lis_Coin );
	    m_ibtn_coin_10000.setOnClickListener( Lis_Coin );
	    m_imgv_coin_clean.setOnClickListener( Lis_Coin );
	    m_ibtn_coin_max.setOnClickListener(Lis_Coin);
	    m_ibtn_coin_cashout.setOnClickListener(Lis_Coin);	      
	    // The OK and close buttons use a separate listener because they finish the session rather
	    // than change amounts.
	    m_ibtn_coin_ok.setOnClickListener( Lis_Play );
	    m_ibtn_coin_close.setOnClickListener( Lis_Play );	      
		// Dialog cashout
	    m_ibtn_cashout_ok.setOnClickListener( Lis_Cashout );
	    m_ibtn_cashout_cancel.setOnClickListener( Lis_Cashout );	   
	}
	
	//////////
	// lock //
	/////////
	private void Button_Enable( boolean enable)
	{	
		// Button Coin
		m_ibtn_coin_100.setEnabled(enable);
		m_ibtn_coin_1000.setEnabled(enable);
		m_ibtn_coin_10000.setEnabled(enable);
		m_imgv_coin_clean.setEnabled(enable);
		m_ibtn_coin_max.setEnabled(enable);
		// Disabling always applies. Enabling the cash-out button also needs the room's machine
		// cash, indexed by room number minus one, to be above zero. Otherwise the button keeps its
		// current state.
		if ( (enable==false) || (enable==true && m_GS.m_ary_macs_info[ (m_GS.m_iRoomNo-1) ].m_iMacCash > 0) )
		{
			m_ibtn_coin_cashout.setEnabled(enable);
		}
			
		m_ibtn_coin_ok.setEnabled(enable);	
		m_ibtn_coin_close.setEnabled(enable);	
	}
	
	////////
	// lock //
	/////////
	private void Button_Cashout_Enable( boolean enable)
	{
		// Button cashout ok
		m_ibtn_cashout_ok.setEnabled(enable);	
		m_ibtn_cashout_cancel.setEnabled(enable);	
	}
	
	///////////////////
	// Format 三位數 //
	//////////////////
	private String String_Format(long money)
	{
		// Groups digits by three, e.g. 1234567 becomes "1,234,567" and the cap 999999999 becomes
		// "999,999,999".
		DecimalFormat nf = new DecimalFormat( "#,###,###" );
		return nf.format(money);
	}
	
	//////
	// Se //
	//////
	private void Sound_Coin( int type)
	{
		// Maps -1 (cash-out), 0 (no credit) and 1 (coin) to sound-effect ids. Any other value
		// plays nothing.
		if(-1 == type)
		{
			// cashout
	      	m_sound.Sound_Se_Play( 11, false);
		}
		else if(0 == type)
		{
			// no credit
			m_sound.Sound_Se_Play( 22, false);
		}
		else if(1 == type)
		{
			// coin
			m_sound.Sound_Se_Play( 10, false);
		}
	}
		
	//////
	// Se //
	//////
	private void Sound_Btn()
	{
		m_sound.Sound_Btn();
	}
	
	////////////////////
	// listen command //
	///////////////////
	// panel/ ok/ close
	private View.OnClickListener Lis_Play = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if (true == m_bInit)
			{
				// lock btn
				Button_Enable(false);
				
				// se
				Sound_Btn();
				
				int id = v.getId();
				if(id == R.id.ibtn_coin_ok)
				{
					// 投幣 遊樂機 
					if (m_iCoin > 0)
					{
						// The buttons stay locked after sending. Nothing here unlocks them or
						// changes the stage, so the panel waits on GS_Join.
						m_GS.Send_Room_Coin(m_iCoin); // 送出投幣
					}
					else
					{
						// Nothing was staged, so the player leaves without a request.
						m_iCoinFin = 1; // 結束
					}
				}
				else if(id == R.id.ibtn_coin_close)
				{
					// Clean first returns any staged amount to m_iMoney before finishing. Coin(0)
					// also re-enables the buttons.
					Coin(0);
					m_iCoinFin = 1; // 結束
				}
			}
		}
	};	
	
	//////////////////////////
	// listen coin command //
	/////////////////////////
	private View.OnClickListener Lis_Coin = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if (true == m_bInit)
			{
				// lock btn
				Button_Enable(false);
				// Both sets of buttons are locked for the duration of Coin. Each Coin branch
				// decides whether to unlock them again or leave that to a dialog.
				Button_Cashout_Enable(false);
				
				// money
				long money = (Long)v.getTag();
				// Coin branches on the tag value in a fixed order: -1, 0, m_iCoinMax, then any
				// other value, which is treated as an amount to add.
				Coin(money);
			}
		}
	};
	
	///////////
	// Coin //
	//////////
	private void Coin(long money)
	{
		// cash out
		if (-1 == money)
		{
			// se
			Sound_Btn();
			
	    	// 退幣 遊樂機
	    	int room = m_GS.m_iRoomNo;
			// Looks up this room's entry among the player's machines and decides which cash value
			// the dialog shows.
			MyMachine mymac = m_GS.m_arylist_my_macs_info.get( m_GS.Find_Pos( room));
			
			// 遊樂機金額
			long mac_cash;  
			// With no end date, the shared machine list's cash is shown. Otherwise the player's
			// own machine record is used.
			if (mymac.m_szDateEnd == null)
			{
				mac_cash = m_GS.m_ary_macs_info[ (room-1)].m_iMacCash;
			}
			else
			{
				mac_cash = mymac.m_iCash;
			}

			// 遊樂機 分數
			m_txtv_cashout_mac_cash.setText(m_GS.String_Format( mac_cash ));
			// 總分數
			m_txtv_cashout_user_cash.setText(m_GS.String_Format( m_iMoney+mac_cash+m_iCoin ));

			// show
			Dlg_Cashout_Show(true);
        	// The panel buttons stay locked while the dialog is up. Only its OK and cancel buttons
        	// respond.
        	Button_Cashout_Enable(true);
    	}
		// 清空
    	else if (0 == money)
    	{
    		// With nothing staged, the sound and text updates are skipped, but the buttons are
    		// still unlocked.
    		if ( 0 != m_iCoin)
    		{
    			Sound_Coin(-1);
    			
    			m_iMoney += m_iCoin; // user money plus coin
    			m_iCoin = 0; // reset coin

    			// text coin
    			m_txtv_coin_user_money.setText(String_Format(m_iMoney));
    			m_txtv_coin.setText(String_Format(m_iCoin));
    		}
    			
    		Button_Enable(true);
    	}
		
    	// max
    	else if (m_iCoinMax == money)
    	{
    		
    		// coin
      		Sound_Coin(1);
   	
      		// 還有錢可以投
    		if (m_iMoney > 0)
    		{
    			// 足夠補滿上限
    			if (m_iMoney >= m_iCoinMax - m_iCoin)
    			{
    				// Example: cap 999,999,999 with m_iCoin 999,999,000 and m_iMoney 5,000. 5,000
    				// is at least the 999 still needed, so money becomes 4,001 and coin becomes
    				// the cap.
    				m_iMoney -= ( m_iCoinMax - m_iCoin); // user money minus the rest up to max
        			m_iCoin = m_iCoinMax;				 // coin money: max

        			// text
        			m_txtv_coin_user_money.setText(String_Format(m_iMoney));
        			m_txtv_coin.setText(String_Format(m_iCoin));
    			}
    			// 不夠
    			else
    			{
    				// Example: m_iCoin 500 and m_iMoney 2,000 cannot reach the cap, so coin
    				// becomes 2,500 and money becomes 0.
    				m_iCoin += m_iMoney; // coin money plus user money
        			m_iMoney = 0;		 // user money reset

        			// text
        			m_txtv_coin_user_money.setText(String_Format(m_iMoney));
        			m_txtv_coin.setText(String_Format(m_iCoin));
    			}
    		}
    		
    		// The sound plays and the buttons unlock even when m_iMoney is 0 and nothing changed.
    		Button_Enable(true);
    	} 
    	// 投幣
    	else
    	{
    		// 是否超過(不含玩家所有現金)
    		if (true == Money_Check( m_iCoinMax, (m_iCoin + money)))
    		{
    			// 是否有足夠現金(不含玩家所有現金)
    			if (true == Money_Check( m_iMoney, money))
    			{
    				// coin
    				Sound_Coin(1);
    			
    				m_iMoney -= money;
    				// Both checks pass, so the amount moves from cash to the staged total. E.g.
    				// money 5,000 and coin 0 with a 1,000 tap gives money 4,000 and coin 1,000.
    				m_iCoin += money;

    				// 分數顯示
					m_txtv_coin_user_money.setText(String_Format(m_iMoney));
					m_txtv_coin.setText(String_Format(m_iCoin));		
					
    				Button_Enable(true);			
    			}
    			// 鈔票不足
    			else
    			{
    				// no credit
    				Sound_Coin(0);
    				// The buttons stay locked until the alert's OK runs Lis_Dialog_Ok.
    				m_alt_alert_not_enough.show();
    			}
    		}
    		// 超過
    		else
    		{
    			// Reached when the staged total plus the tap would pass the cap, e.g. 999,995,000
    			// plus 10,000. The cap check runs before the cash check, so this alert wins when
    			// both fail.
    			m_alt_alert = new AlertDialog.Builder( m_context );
    			m_alt_alert.setTitle( R.string.room_coin_dialog_max_tittle);
    			m_alt_alert.setCancelable( false);
    			m_alt_alert.setPositiveButton( R.string.dialog_btn_ok, Lis_Dialog_Ok);
    			m_alt_alert.show();	
    		}
    	}
	}
	
	/////////////////////////////////
	// Dialog 確定, 解鎖按鈕  //
	/////////////////////////////////
	protected DialogInterface.OnClickListener Lis_Dialog_Ok = new DialogInterface.OnClickListener()
	{
		public void onClick( DialogInterface dialog, int which)
		{
			// Shared by both alerts. It unlocks the panel buttons that were left locked when the
			// alert appeared.
			Button_Enable(true);
		}
	};
	
	/////////////////
	// 投幣數 check //
	/////////////////
	private boolean Money_Check( long money_01, long money_02)
	{
		// True when the first value is at least the second, so an amount equal to the limit is
		// accepted.
		if (money_01 >= money_02)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	///////////////////
	// Cashout Command //
	///////////////////
	private View.OnClickListener Lis_Cashout = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if (true == m_bInit)
			{
				m_GS.Log_Show(false, "o", null, " == Lis_Cashout == ");
								
				// lock button
				Button_Enable(false);   		
				Button_Cashout_Enable(false);
								
				int id = v.getId();
				if( id == R.id.ibtn_coin_cashout_ok)
				{
					// Stage 5 idles. The request's result is expected to arrive through
					// Cashout_Ok.
					m_GS.Send_Room_Cashout();					
					m_iCoinProc = 5;
				}	
				else if( id == R.id.ibtn_coin_cashout_cancel)
				{
					Dlg_Cashout_Show(false);
					// The dialog buttons are re-enabled while detached, so they respond the next
					// time the dialog is shown. Stage 4 unlocks the panel on the next Coin_Proc
					// call.
					Button_Cashout_Enable(true);
					
					// 前進		
					m_iCoinProc = 4;
				}
			}
		}
	};

	///////////////////
	// Cashout Show //
	///////////////////
	public void Cashout_Ok( boolean ok)
	{
		// Called with the cash-out result. The dialog is removed in both cases.
		Dlg_Cashout_Show(false);
		
		// ok
		if (true == ok)
		{
        	// coin
      		Sound_Coin(-1);
      		
      		// Stage 3 reloads the player's cash from m_GS and resets the staged amount, then stage
      		// 4 unlocks the panel.
      		m_iCoinProc = 3;
		}		
		else
		{
			m_iCoinProc = 4;	
		}
	}
	
	////////////////////
	// Cashout Dialog //
	///////////////////
	private void Dlg_Cashout_Show( boolean show)
	{
		if (true == show)
		{
			// mask
			if (m_v_mask.getParent() == null)
			{
				// The parent checks let a repeated show skip views that are already attached.
				// Adding a view that already has a parent would throw. The mask is added first, so
				// the dialog, added later, draws above it.
				m_rl_coin.addView( m_v_mask);
			}
			
			// dialog cashout
			if (m_v_dlg_cashout.getParent() == null)
			{
				m_rl_coin.addView( m_v_dlg_cashout);
			}
		}
		else
		{
			// dialog cashout, mask
			m_rl_coin.removeView( m_v_dlg_cashout);
			// Removing a view that is not attached leaves the layout unchanged.
			m_rl_coin.removeView( m_v_mask);
		}
	}

	////////////////
	// 投幣音效 播放/停止 //
	////////////////
	public void Sound_CoinIn( boolean bPlay)
	{
		// Voice id 1 is played on the first draw and stopped by passing false.
		if (true == bPlay)
		{
			// coin
	      	m_sound.Sound_Voice_Play( 1, false);
		}
		else
		{
			m_sound.Sound_Voice_Stop( 1);
		}		
	}	
}
