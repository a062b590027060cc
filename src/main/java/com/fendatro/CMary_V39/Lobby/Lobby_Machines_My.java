/*
 * Builds and refreshes the lobby's horizontal strip of the player's own machine tiles. Mac_My_Proc
 * runs as a step machine driven by m_iMacMyProc: step 1 finds views, creates a pool of 11 reusable
 * My_Machine tiles and attaches the scroll listener, step 2 copies the slot count from the shared
 * GS_Join and sets m_bIni, and step 3 idles. My_Mac_Info_Upd then rebuilds the strip from
 * m_GS.m_arylist_my_macs_info, marking each tile as normal, ended, empty or locked. Tiles given a
 * touch listener pass their events to m_gd, which this class never assigns, so it must be set
 * before such a tile is touched once m_bIni is true.
 */
package com.fendatro.CMary_V39.Lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendatro.CMary_V39.MyHorizontalScrollView;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.MyMachine;

import java.util.ArrayList;

public class Lobby_Machines_My
{
	/**
	 * Passed as the first argument of every m_GS.Log_Show call here except those in
	 * Is_My_Mac_Info_Upd, which pass false.
	 */
	private boolean log_show = true;
	
	private Lobby m_lobby_parent;
	private Context m_context;
	private GS_Join m_GS;

	private LayoutInflater m_inflater;

	private MyHorizontalScrollView m_hsv_machines_my;
	private LinearLayout m_hll_macs_my;
	private ImageView m_imgv_arrow_left;
	private ImageView m_imgv_arrow_right;

	/**
	 * Pool built once in View_Set and reused on every refresh; pool index i always draws slot i of
	 * the strip.
	 */
	private ArrayList<My_Machine> m_mymac_arylist_mac;
	public My_Machine m_mymac;

	private int m_iKeepNum;
	/**
	 * Set to 11 in View_Set; it fixes the pool size and the length of every refresh loop.
	 */
	private int m_iKeepMax;

	// My Mac
	public int m_iSpaceNum;       // 機台空格數量

	/**
	 * Last tile touched while m_bIni is true, stored before the event reaches m_gd so gesture code
	 * can map it back with Mac_My_Get(View).
	 */
	public View m_v_mac_touch;

	private RelativeLayout[] m_rl_ary_mymacs;

	public GestureDetector m_gd;      // 手指觸碰
	
	////////////

	public	boolean m_bIni;        // 是否已顯示 , My Mac
	
	/**
	 * Step for Mac_My_Proc; steps 1 and 2 each advance it, so each runs once and later calls land
	 * in step 3.
	 */
	public int m_iMacMyProc;

	public 	int		m_iDelNo;           //  記錄最後點選的刪除鈕
	/**
	 * Read by My_Mac_Info_Upd so tiles rebuilt during delete mode keep their delete icons showing.
	 */
	public 	boolean	m_bDelShow;        //  是否已顯示
	
	private AlertDialog.Builder m_alt_alert;
	private AlertDialog m_dlg_alert;

	//////////////////////////////////////////////////////////////////////////////////

	public Lobby_Machines_My( Lobby lobby,  Context context , GS_Join GS )
	{
		m_lobby_parent = lobby;
		m_context = context;
		m_GS = GS;

		m_inflater = LayoutInflater.from(m_context);

		// Stays false until Initial runs, so the scroll and touch listeners ignore events while
		// the strip is still being built.
		m_bIni = false;
		m_iMacMyProc = 1;
	}
	
	/**
	 * Each call runs one step only, so it takes at least two calls before the strip is usable.
	 */
	public void Mac_My_Proc()
	{
		switch (m_iMacMyProc)
		{
		case 1:
			View_Init();
			break;
		case 2:
			Initial();
			break;
		case 3:
			User_Wait();
			break;
		default:
			break;
		}
	}
	
	
	private void View_Init()
	{
		View_Find();
		View_Set();
		View_Listen();
		
		m_iMacMyProc = 2;		
	}

	private void Initial()
	{
		m_iDelNo = 0;
		m_bDelShow = false;
		// Copied once as an int; later changes to m_GS.m_iMymacSpace are not seen here.
		m_iSpaceNum = m_GS.m_iMymacSpace;
		m_iKeepNum = 0;
		
		m_bIni = true;    // 顯示 ,
		
		m_iMacMyProc = 3;
	}

	private void User_Wait()
	{
		
	}

	private void View_Find()
	{
		m_hsv_machines_my = (MyHorizontalScrollView) ((Activity) m_context).findViewById(R.id.hsv_machines_my);
		m_hll_macs_my = (LinearLayout) ((Activity) m_context).findViewById(R.id.hll_macs_my);
		m_imgv_arrow_left = (ImageView) ((Activity) m_context).findViewById(R.id.imgv_arrow_left);
		m_imgv_arrow_right = (ImageView) ((Activity) m_context).findViewById(R.id.imgv_arrow_right);
	}
	
	private void View_Set()
	{
		m_iKeepMax = 11;

		m_mymac_arylist_mac = new ArrayList<My_Machine>(m_iKeepMax);
		My_Machine mac;
		for ( int i = 0 ; i < m_iKeepMax ; i++ )
		{
			mac = new My_Machine( m_context );
			m_mymac_arylist_mac.add( mac );
		}

		m_hsv_machines_my.setSmoothScrollingEnabled(true);
		// The strip starts at scroll position 0, where there is nothing to the left.
		m_imgv_arrow_left.setVisibility(View.INVISIBLE);
	}

	private void View_Listen()
	{


		m_hsv_machines_my.setOnScrollListener(Lis_Scroll);
	}

	//////////////////////////////////////////////////////////////////////////////////////

	public void Is_My_Mac_Info_Upd()
	{
		m_GS.Log_Show(false, "g", null, " == Is_My_Mac_Info_Upd == ");

		// 判斷更新是否包含本機遊戲機台

		int size;
		int no;

		size = m_GS.m_ary_macs_info_tmp.size();
		m_GS.Log_Show(false, "g", null, " █ size = " + size );
		for ( int i = 0 ; i < size ; i++ )
		{
			no = m_GS.m_ary_macs_info_tmp.get(i).m_iMacNo;
			m_GS.Log_Show(false, "o", null, " █ no = " + no);

			if (m_GS.Is_MyMac_Alive(no) == true)
			{
				My_Mac_Info_Upd();
				break;
			}

		}
	}

	public void My_Mac_Info_Upd()
	{
		m_GS.Log_Show(log_show, "o", null, " == My_Mac_Info_Upd == ");

		// Pool tiles are re-added below, and addView throws if a view still has a parent, so they
		// are detached first.
		if (m_hll_macs_my.getChildCount() != 0)
		{
			m_hll_macs_my.removeAllViews();
		}

		int size = m_GS.m_arylist_my_macs_info.size();
		m_GS.Log_Show(log_show, "o", null, " My_Mac_Info_size = " + size );

		My_Machine my_mac = null;

		// Example with 3 entries and m_iSpaceNum 5: tiles 0–2 show machines, 3–4 show empty slots
		// (type 1), 5–10 show locks (type 0); entries past the 11th are not drawn.
		for (int i = 0; i < m_iKeepMax; i++)
		{
			my_mac = m_mymac_arylist_mac.get(i);
			// Cleared on every tile, then shown again below only on filled tiles when m_bDelShow
			// is set.
			my_mac.m_imgv_mac_del.setVisibility(View.INVISIBLE);

			if (i <= size - 1)
			{
				MyMachine mymac = m_GS.m_arylist_my_macs_info.get(i);

				Mac_Listen_Add(my_mac);

				// A null m_szDateEnd selects the normal tile (type 2); any end date selects type
				// -1 and shows m_szHourEnd:m_szMinEnd in the status label.
				if (mymac.m_szDateEnd == null)
				{
					my_mac.Mac_Type(2, mymac.m_iMacNo);

					// m_ary_macs_info is indexed by machine number minus one, so numbering starts
					// at 1 and a number of 0 would throw.
					if (m_GS.m_ary_macs_info[mymac.m_iMacNo-1].m_iMacAuto == 1)
					{
						my_mac.m_txtv_keep_status.setText(" Auto ");
						my_mac.m_txtv_keep_status.setBackgroundResource(R.drawable.keep_blue);
						my_mac.m_txtv_keep_status.setVisibility(View.VISIBLE);
					} 
					else
					{
						int wait = m_GS.m_ary_macs_info[mymac.m_iMacNo-1].m_iMacWait;
						// Zero hides the label; otherwise it shows the minutes left, e.g. wait 5
						// gives "餘 5 分".
						if ( wait== 0)
						{
							my_mac.m_txtv_keep_status.setVisibility(View.INVISIBLE);
						} 
						else
						{
							my_mac.m_txtv_keep_status.setText("餘 " + String.valueOf( wait ) + " 分");
							my_mac.m_txtv_keep_status.setBackgroundResource(R.drawable.keep_bg);
							my_mac.m_txtv_keep_status.setVisibility(View.VISIBLE);
						}

					}
					
					// The coin prompt shows only when m_iCash is zero or negative.
					if( mymac.m_iCash > 0 )
					{
						my_mac.PlsCoin_Show( View.INVISIBLE);	
					}
					else
					{
						my_mac.PlsCoin_Show( View.VISIBLE);
					}		
				} 
				else
				{
					my_mac.Mac_Type(-1, mymac.m_iMacNo);
					my_mac.m_txtv_keep_status.setText(
							String.valueOf(mymac.m_szHourEnd) + ":"
									+ mymac.m_szMinEnd);
					my_mac.m_txtv_keep_status.setBackgroundResource(R.drawable.keep_blue);
					my_mac.m_txtv_keep_status.setVisibility(View.VISIBLE);
					my_mac.PlsCoin_Show( View.INVISIBLE );
				}
				
				if ( m_bDelShow == true )
				{
					my_mac.m_imgv_mac_del.setVisibility(View.VISIBLE);
				}

				my_mac.m_rl_mac_my.setEnabled(true);
			} 
			else if( ( i >= size ) && ( i < m_iSpaceNum ) )
			{
				my_mac.Mac_Type( 1 , -1 );
				my_mac.PlsCoin_Show( View.INVISIBLE );
				my_mac.m_rl_mac_my.setEnabled(false);
			}
			else
			{
				my_mac.Mac_Type ( 0 , -1 );  // Lock
				my_mac.PlsCoin_Show( View.INVISIBLE );
				my_mac.m_rl_mac_my.setEnabled(false);
			}

			// A fresh params object per tile gives each a 3-pixel margin on both sides.
			LinearLayout.MarginLayoutParams mlp = new LinearLayout.MarginLayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mlp.setMargins(3, 0, 3, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mlp);

			m_hll_macs_my.addView(my_mac.m_rl_mac_my, lp);
		}
	}

	// 機台鍵 , 事件通知
	private void Mac_Listen_Add( My_Machine my_mac)
	{
		my_mac.m_rl_mac_my.setOnTouchListener(Lis_MyMac_Touch);
	}

	// 取 View ID, 再 DB 機台編號 , 回傳 My_Machine Class
	// 在 My Mac ScrollView 內觸控
	public My_Machine Mac_My_Get(View v)
	{
		// my mac touch
		My_Machine mymac = null;

		int size = m_mymac_arylist_mac.size();

		for (int i = 0; i < size; i++)
		{
			if (v == m_mymac_arylist_mac.get(i).m_rl_mac_my)
			{
				mymac = m_mymac_arylist_mac.get(i);
				break;
			}
		}

		return mymac;
	}

	// 機台編號 , 回傳 My_Machine Class
	// 在 My Mac ScrollView 內觸控
	public My_Machine Mac_My_Get(int mac_no)
	{
		// my mac touch
		My_Machine mymac = null;

		int size = m_mymac_arylist_mac.size();

		for (int i = 0; i < size; i++)
		{
			if (mac_no == m_mymac_arylist_mac.get(i).m_no)
			{
				mymac = m_mymac_arylist_mac.get(i);
				break;
			}
		}

		return mymac;
	}

	/**
	 * Only the first size tiles are toggled, and m_bDelShow is left as is, so the next refresh
	 * follows m_bDelShow rather than this call.
	 */
	public void Mac_Del_Show( boolean show )
	{
		int size = m_GS.m_arylist_my_macs_info.size();

		My_Machine my_mac;

		if ( show == true )
		{
			for ( int i = 0 ; i < size ; i++ )
			{
				my_mac = m_mymac_arylist_mac.get(i);
				my_mac.m_imgv_mac_del.setVisibility(View.VISIBLE);
			}
		} 
		else
		{
			for ( int i = 0 ; i < size ; i++ )
			{
				my_mac = m_mymac_arylist_mac.get(i);
				my_mac.m_imgv_mac_del.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Lis_Hsv_Touch returns false and leaves scrolling on; Lis_Disable_Scroll returns m_bIni,
	 * consuming touches once initialised so the strip no longer scrolls. The null check lets this
	 * run before View_Init.
	 */
	public void Scroll_Enable( boolean enable )
	{
		if( m_hsv_machines_my != null )
		{
			if( enable == true )
			{
				m_hsv_machines_my.setOnTouchListener(Lis_Hsv_Touch); 	
			} 
			else
			{
				m_hsv_machines_my.setOnTouchListener( Lis_Disable_Scroll);
			}
		}
	}

	public void Scroll()
	{
		// Posted to run after layout so getLeft holds a real position. Needs at least one entry,
		// else index -1 throws.
		m_hsv_machines_my.post(new Runnable()
		{
			@Override
			public void run()
			{
				int no = m_GS.m_arylist_my_macs_info.size() - 1;

				My_Machine my_mac = m_mymac_arylist_mac.get(no);
				int l = my_mac.m_rl_mac_my.getLeft();

				int w = Get_View_WH(R.drawable.machine, "w");
				// Leaves a third of a machine's width before the last filled tile, e.g. left 400
				// and width 120 scroll to 360.
				int x = l - (w / 3);

				m_GS.Log_Show(log_show, "g", null, " 第 " + no + " 檯 left = "
						+ l);
				m_GS.Log_Show(log_show, "g", null, " 機檯寬 = " + w);
				m_GS.Log_Show(log_show, "g", null, " 移動至 " + x);

				m_hsv_machines_my.smoothScrollTo(x, 0);
			}
		});
	}

	// 取圖片寬 , 高
	private int Get_View_WH( int res , String wh )
	{
		int w = -1;
		int h = -1;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeResource( m_context.getResources(), res, options);

		if (wh.equals("w")) {
			w = options.outWidth;
		} else if (wh.equals("h")) {
			h = options.outHeight;
		}

		System.gc();

		return (wh.equals("w")) ? w : h;
	}

	/* Lis */
	private MyHorizontalScrollView.OnScrollListener Lis_Scroll = new MyHorizontalScrollView.OnScrollListener()
	{
		public void onScroll(MyHorizontalScrollView v )
		{
			// At x 0 the left arrow hides; when x plus the view width reaches the content width
			// the right arrow hides, e.g. view 600 and content 1000 at x 400; between them both
			// show.
			if ( m_bIni == true )
			{
				// Scroll
				int x = v.getScrollX();
				int w = v.getWidth();

				if ( x == 0)
				{
					m_imgv_arrow_left.setVisibility(View.INVISIBLE);
				}
				else if ((x + w) == m_hll_macs_my.getWidth())
				{
					m_imgv_arrow_right.setVisibility(View.INVISIBLE);
				}
				else
				{
					m_imgv_arrow_left.setVisibility(View.VISIBLE);
					m_imgv_arrow_right.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private View.OnTouchListener Lis_MyMac_Touch = new View.OnTouchListener()
	{
		// Always returns true, so the tile consumes every touch even before m_bIni is set.
		public boolean onTouch(View v, MotionEvent event)
		{
			if ( m_bIni == true )
			{
				m_GS.Log_Show( log_show , "ba" , null , " Lis_MyMac_Touch " );

				m_v_mac_touch = v;
				m_gd.onTouchEvent(event); // 手指觸碰
			}

			return true;
		}
	};

	private DialogInterface.OnClickListener Lis_Dialog_Ok = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{

		}
	};
	
	private View.OnClickListener Lis_Mac_Del_Cancel = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			m_dlg_alert.dismiss();
		}
	};
	
	private View.OnTouchListener Lis_Hsv_Touch = new View.OnTouchListener()
	{
		// Hides the lobby's enter tip on any strip touch and returns false so the scroll view
		// still handles the drag.
		public boolean onTouch( View arg0, MotionEvent arg1)
		{
			// 我的機台捲軸移動
			m_GS.Log_Show( log_show , "o" , null , " ████████ 我的機台列表 onTouch " );
			Lobby_EnterMacTipShow(false);

			return false;
		}
	};
	
	private View.OnTouchListener Lis_Disable_Scroll = new View.OnTouchListener()
	{
		public boolean onTouch(View arg0, MotionEvent arg1)
		{
			return m_bIni;
		}
	};

	/* End Lis */

	private void Lobby_EnterMacTipShow( boolean enter )
	{
		// Null check lets the class work without a parent lobby.
		if( m_lobby_parent != null )
		{
			m_lobby_parent.Enter_Mac_Tip_Show( enter );
		}
	}
}
