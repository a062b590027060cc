/*
 * Builds and drives a paged lobby grid of game machines. It inflates 45 slot views, three pages of
 * 3 rows by 5 columns, into the content of a horizontal page layout, fills them from m_GS's
 * machine records, and marks one selected machine with a frame, a slide-up info panel and an
 * animated figure that moves to it. Mac_Proc must be called repeatedly: it runs setup steps 1 to 4
 * one per call, then on each later call moves the figure and pushes the seekbar's page onto the
 * layout. Slot ids map to machine numbers through a window of the previous, current and next page,
 * which the page-change listener refills. Animation end listeners, m_bMacAniming and the panel's
 * bottomMargin keep the panel's shown or hidden state.
 */
package com.fendatro.CMary_V39.Lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendatro.CMary_V39.HorizontalScrollPageLayout;
import com.fendatro.CMary_V39.Layout_Setting;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Fendatro_Random;
import com.fendatro.CMary_V39.babyMove;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.Machine;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Lobby_Machines
{
	private LayoutInflater m_inflater;
	private Context m_context;
	private GS_Join m_GS;
	private Layout_Setting m_layoutparams;
	private boolean log_show = true;
	/**
	 * True from the start of a panel slide until its end listener runs; while set, Mac_Info_Show
	 * does nothing and Is_Mac_Info_Show returns false.
	 */
	private boolean m_bMacAniming;
	private AnimationDrawable m_anim_aiko_fat;
	private babyMove m_baby_fatAiko;
	private HorizontalScrollPageLayout m_hspl_machines;
	/**
	 * Slot view last touched or picked at random; Mac_Current reads its tag, id and margins.
	 */
	private View m_v_mac_cur;
	private ImageView m_imgv_machine_current;
	private ImageView m_imgv_aiko_fat;
	private RelativeLayout m_rl_machine_info;
	private RelativeLayout m_rl_macs; // 遊戲機台 Layout
	private RelativeLayout[] m_rl_ary_macs;  // 遊戲機台
	private ImageView m_imgv_prize_light_total_01;
	private ImageView m_imgv_prize_light_total_02;
	private ImageView m_imgv_prize_light_total_03;
	private ImageView m_imgv_prize_light_mac_01;
	private ImageView m_imgv_prize_light_mac_02;
	private ImageView m_imgv_prize_light_mac_03;
	private ImageView m_imgv_neonlight_left; // Neon Light 的聚光燈放 ImageView
	private ImageView m_imgv_neonlight_right; // Neon Light 的聚光燈放 ImageView
	/**
	 * Machine number returned by the last Mac_Random_Noman3 call (0 when none was free), so the
	 * next pick can avoid repeating it.
	 */
	private int m_iSelMacNo;
	private int m_iMacMax;
	private int m_iPageMax; // 總頁數
	/**
	 * 1-based page set from the seekbar's progress; it stays -1 until the seekbar reports a
	 * change, and Mac_Proc skips page syncing while it is below 1.
	 */
	private int m_iPage;
	private int m_iPageCurMac; // 目前機台所在頁數
	/**
	 * Slot views kept in the grid: three pages of 15, enough for the previous, current and next
	 * page. Mac_Set's loop only ends if this is a multiple of rows times columns.
	 */
	private int m_iMacShowNum;
	private int m_iMacPageRow; // 每一頁機台 Row
	private int m_iMacPageCol; // 每一頁機台 Col
	/**
	 * Pixel width of one page: all columns plus one spacing before each column and one after the
	 * last.
	 */
	private int m_iPageW;
	private int m_iRound;
	private int m_iMacH;
	private int m_iMacW;
	/**
	 * 0 until a machine is selected; Mac_Cur_Info_Upd and MacPrize_Jump read index m_iCurMacNo-1,
	 * so they need a selection first.
	 */
	public int m_iCurMacNo; // 目前機台編號
	public boolean m_bInit;
	private SeekBar m_sb_machines;
	private MyImageButton m_ibtn_scrollbar_left;
	private MyImageButton m_ibtn_scrollbar_right;
	private TextView m_txtv_mac_info_no;
	private TextView m_txtv_mac_info_money;
	
	/**
	 * Setup step Mac_Proc runs next: 1 find views, 2 first fill, 3 enable scrolling, 4 idle.
	 */
	public int m_iMacProc;
	/**
	 * Time of the last scroll or page change; Wait_User hides the page indicator 5000 ms after it.
	 */
	private long m_iTime_Scroll;
	/**
	 * Time of the last page sync in Mac_Proc, which limits that check to once per 500 ms.
	 */
	private long m_iTime_Bar;
	
	public Lobby_Machines(Context context, GS_Join gs)
	{
		this.m_context = context;
		this.m_GS = gs;
		this.m_iPage = -1;
		this.m_iPageCurMac = 1;
		this.m_iMacShowNum = 45;
		this.m_iMacPageRow = 3;
		this.m_iMacPageCol = 5;
		this.m_iRound = 0;
		this.m_iMacH = 0;
		this.m_iMacW = 0;
		this.m_iCurMacNo = 0;
		this.m_bInit = false;
		this.m_iMacProc = 1;
	}
	
	/**
	 * Each call runs at most one setup step, so the grid needs four calls before it is idle. From
	 * the Initial step on, every call also runs the figure's chkBaby.
	 */
	public void Mac_Proc()
	{
		switch(this.m_iMacProc)
		{
			case 1:
				View_Init();
				break;
			case 2:
				Initial();
				break;
			case 3:
				User_Enable();
				break;
			case 4:
				Wait_User();
				break;
		}

		if(this.m_bInit)
		{
			if(this.m_baby_fatAiko != null) this.m_baby_fatAiko.chkBaby();
			
			// m_iPage is -1 until the seekbar reports a change, so no page is forced onto the
			// layout before that.
			if(this.m_iPage < 1) return;
			
			if((System.currentTimeMillis()-this.m_iTime_Bar) >= 500)
			{
				this.m_iTime_Bar = System.currentTimeMillis();
				if(this.m_hspl_machines != null)
				{
					int page = this.m_hspl_machines.getPage();
					// Pushes the seekbar's page onto the layout. A swipe first updates the seekbar
					// through Lis_LayoutPage, so the two agree and nothing moves.
					if(this.m_iPage != page) this.m_hspl_machines.setPage(this.m_iPage);
				}
			}
		}
	}
	
	/**
	 * Builds the screen in order: View_Set needs the views from View_Find, and View_Listen turns
	 * scrolling off until User_Enable turns it on again.
	 */
	public void View_Init()
	{
		View_Find();
		View_Set();
		View_Listen();
		this.m_iMacProc = 2;
	}
	
	private void Initial()  // 初始化
	{
		this.m_iSelMacNo = 0;
		this.m_iTime_Scroll = 0;
		this.m_iTime_Bar = 0;
		this.m_bMacAniming = false;
		
		Mac_Upd();
		
		// m_bInit gates all touch, seekbar and button handlers; it is set only after the first
		// fill, so every slot then holds a tag and the gesture detector already exists.
		this.m_bInit = true;
		this.m_iMacProc = 3;
	}
	
	private void User_Enable()
	{
		Scroll_Enable(true);
		Buttom_Enable(true);
		this.m_iMacProc = 4;
	}
	
	/**
	 * Runs on every idle tick, so the hide call repeats each tick once 5 seconds have passed since
	 * the last scroll.
	 */
	private void Wait_User()
	{
		if((System.currentTimeMillis()-this.m_iTime_Scroll) >= 5000)
		{
			Scrollbar_Visible(4);
		}
	}
	
	private void View_Find()
	{
		this.m_rl_machine_info = (RelativeLayout)((Activity)this.m_context).findViewById(R.id.rl_machine_info);
		
		this.m_hspl_machines = (HorizontalScrollPageLayout)((Activity)this.m_context).findViewById(R.id.hspl_machines);
		if(this.m_hspl_machines != null)
		{
			this.m_hspl_machines.View_Init(true);
		}
		// Slots are added to this scroll content, so machine positions are measured from the
		// content's left edge, not from the screen.
		this.m_rl_macs = this.m_hspl_machines.getScrollContent();
		
		this.m_sb_machines = (SeekBar)((Activity)this.m_context).findViewById(R.id.sb_machines);
		this.m_ibtn_scrollbar_left = (MyImageButton)((Activity)this.m_context).findViewById(R.id.ibtn_sb_left);
		this.m_ibtn_scrollbar_right = (MyImageButton)((Activity)this.m_context).findViewById(R.id.ibtn_sb_right);
		this.m_txtv_mac_info_no = (TextView)((Activity)this.m_context).findViewById(R.id.txtv_machine_no);
		this.m_txtv_mac_info_money = (TextView)((Activity)this.m_context).findViewById(R.id.txtv_machine_money);
		
		this.m_imgv_prize_light_total_01 = (ImageView)((Activity)this.m_context).findViewById(R.id.imgv_prize_light_total_01);
		this.m_imgv_prize_light_total_02 = (ImageView)((Activity)this.m_context).findViewById(R.id.imgv_prize_light_total_02);
		this.m_imgv_prize_light_total_03 = (ImageView)((Activity)this.m_context).findViewById(R.id.imgv_prize_light_total_03);
		
		this.m_imgv_prize_light_mac_01 = (ImageView)((Activity)this.m_context).findViewById(R.id.imgv_prize_light_mac_01);
		this.m_imgv_prize_light_mac_02 = (ImageView)((Activity)this.m_context).findViewById(R.id.imgv_prize_light_mac_02);
		this.m_imgv_prize_light_mac_03 = (ImageView)((Activity)this.m_context).findViewById(R.id.imgv_prize_light_mac_03);
		
		this.m_imgv_neonlight_left = (ImageView)((Activity)this.m_context).findViewById(R.id.imgv_neonlight_left);
		this.m_imgv_neonlight_right = (ImageView)((Activity)this.m_context).findViewById(R.id.imgv_neonlight_right);

		// The selection frame is made in code and later moved between slot views by Mac_Cur_Frame.
		this.m_imgv_machine_current = new ImageView(this.m_context);
	}

	private void View_Set() //设置畫面上的物件
	{
		this.m_layoutparams = new Layout_Setting();
		this.m_inflater = LayoutInflater.from(this.m_context);
		this.m_imgv_machine_current.setImageResource(R.drawable.machine_current);
		RelativeLayout.LayoutParams layoutparams_cur = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutparams_cur.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.m_imgv_machine_current.setLayoutParams(layoutparams_cur);
		
		this.m_iMacMax = this.m_GS.m_ary_macs_info.length;
		// Rounds up so a partial last page still counts: 100 machines at 15 per page give
		// ceil(6.67) = 7 pages and a seekbar max of 6, because progress is 0-based.
		this.m_iPageMax = (int)Math.ceil((double)this.m_iMacMax/(double)(this.m_iMacPageRow*this.m_iMacPageCol));
		this.m_GS.Log_Show(this.log_show, "ba", null, " m_iPageMax = " + this.m_iPageMax);
		this.m_sb_machines.setMax(this.m_iPageMax-1);
		this.m_sb_machines.setThumbOffset(0);

		Font_Set();
		// Mac_Set must run before Baby_Set, which reads the layout params of slot index 15, and
		// before the layout gets m_iPageW.
		Mac_Set();
		
		Baby_Set();

		if(this.m_hspl_machines != null)
		{
			this.m_hspl_machines.setPageMax(this.m_iPageMax);
			this.m_hspl_machines.setPage(1);
			this.m_hspl_machines.setPageW(this.m_iPageW);
			this.m_hspl_machines.setMiddlePage(); // 設定scrollview移動至相對應的頁面
		}
	}
	
	private void Font_Set()
	{
		int width = this.m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_w);
		if(width >= 480)
		{
			Typeface tf_font = Typeface.createFromAsset(this.m_context.getAssets(), "fonts/digifaw.ttf");
			this.m_txtv_mac_info_no.setTypeface(tf_font);
			this.m_txtv_mac_info_money.setTypeface(tf_font);
		}
	}
	
	/**
	 * Lays slots out row by row on each of three pages: top = i*(space_t+macH) and left = pageLeft
	 * + (j+1)*space_l + j*macW. Ids run 1 to 45, so ids 16 to 30 form the middle page.
	 */
	private void Mac_Set()
	{
		Mac_HW();
		int top = 0;
		int left = 0;
		int space_t = this.m_context.getResources().getDimensionPixelOffset(R.dimen.lobby_machine_space_t);
		int space_l = this.m_context.getResources().getDimensionPixelOffset(R.dimen.lobby_machine_space_l);
		this.m_iPageW = (this.m_iMacPageCol*this.m_iMacW) + ((this.m_iMacPageCol+1)*space_l) + 0;
		
		this.m_rl_ary_macs = new RelativeLayout[this.m_iMacShowNum];

		RelativeLayout rl_machine;
		TextView txtv_machine_no;
		if(this.m_hspl_machines == null)
		{
			return;
		}

		this.m_GS.Log_Show(this.log_show, "o", null, "Mac_Set m_hspl_machines != null");
		if(this.m_rl_macs == null)
		{
			return;
		}

		this.m_GS.Log_Show(this.log_show, "o", null, "Mac_Set m_rl_macs != null");
		int no = 0;
		int page = 0;
		int page_left;
		// no rises by 15 per pass, so with 45 slots the loop runs exactly three passes, one per
		// page.
		while(no != this.m_iMacShowNum) // no => 機台編號
		{
			page++;
			page_left = this.m_iPageW*(page-1);
			for(int i=0; i<this.m_iMacPageRow; i++)
			{
				for(int j=0; j<this.m_iMacPageCol; j++)
				{
					no++;
					rl_machine = (RelativeLayout)this.m_inflater.inflate(R.layout.machine, null);
					// The id is the slot's position, not a machine number; Mac_Info_Upd_Single
					// finds slots by this id and stores the machine number in the tag.
					rl_machine.setId(no);
					rl_machine.setOnTouchListener(Lis_Mac_Touch);
					txtv_machine_no = (TextView)rl_machine.findViewById(R.id.txtv_machine_no);
					txtv_machine_no.setTextAppearance(this.m_context, R.style.lobby_machines_no_alive);
					
					top = (i)*space_t + (i*this.m_iMacH);
					left = page_left + (((j+1)*space_l) + (j*this.m_iMacW));
					this.m_layoutparams.Set_Params(-1, left, top, -1, -1);
					this.m_rl_macs.addView(rl_machine, this.m_layoutparams.m_rlayout_params);
					this.m_rl_ary_macs[no-1] = rl_machine;
				}
			}

		}
	}
	
	/**
	 * Sizes each slot from the machine drawable's decoded width and height.
	 */
	private void Mac_HW() // 機台長寬
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeResource(this.m_context.getResources(), R.drawable.machine, options);
		this.m_iMacW = options.outWidth;
		this.m_iMacH = options.outHeight;
		System.gc();
	}
	
	/**
	 * Returns the resource's width for "w", its height for "h", and -1 for any other string.
	 * inJustDecodeBounds reads only the size, without loading pixels.
	 */
	private int Get_View_WH( int res, String wh ) //取得圖片資源的宽高信息
	{
		int iwh = -1;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.m_context.getResources(), res, options);
        if( wh.equals("w") ) iwh = options.outWidth;
        else if( wh.equals("h") ) iwh = options.outHeight;
        System.gc();
        
        return iwh;
	}

	/**
	 * Starts the frame animation, then places the figure at a dimension offset from slot index 15,
	 * the top-left slot of the middle page. babyMove gets the same offsets and a move distance.
	 */
	private void Baby_Set()
	{
		this.m_imgv_aiko_fat = new ImageView(this.m_context);
		this.m_imgv_aiko_fat.setImageResource(R.drawable.ani_aiko_fat);
		this.m_anim_aiko_fat = (AnimationDrawable)this.m_imgv_aiko_fat.getDrawable();
		this.m_anim_aiko_fat.start();
		
		RelativeLayout.LayoutParams machParams = (RelativeLayout.LayoutParams)m_rl_ary_macs[15].getLayoutParams();
		int l = this.m_context.getResources().getDimensionPixelOffset(R.dimen.fat_aiko_l);
		int t = this.m_context.getResources().getDimensionPixelOffset(R.dimen.fat_aiko_t);
		RelativeLayout.LayoutParams fatParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    fatParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    fatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fatParams.setMargins(machParams.leftMargin+l, machParams.topMargin+t, 0, 0);
		if(this.m_rl_macs != null) this.m_rl_macs.addView(this.m_imgv_aiko_fat, fatParams);
		this.m_baby_fatAiko = new babyMove(this.m_imgv_aiko_fat, l, t, this.m_context.getResources().getDimensionPixelOffset(R.dimen.fat_aiko_move));
	}
	
	/**
	 * Resets the scroll timer, refills every slot in the window and shows the page indicator.
	 */
	private void Mac_Upd()
	{
		this.m_iTime_Scroll = System.currentTimeMillis();
		Mac_Info_Upd_All(); // 更新遊戲機台所有資訊
		Scrollbar_Visible(0);
	}
	
	/**
	 * Checks the queued updates in m_GS.m_ary_macs_info_tmp against the window of 45 machine
	 * numbers, then redraws only the machines whose m_iUpd flag is 1.
	 */
	public void Is_Mac_Info_Upd() // 是否需更新遊戲機台資訊
	{
		int page = this.m_hspl_machines.getPage(); // 停在第幾頁
		int mac_first_no = (m_iMacPageRow*m_iMacPageCol) * (page-2)+1; // 第一隻機台
		int mac_last_no = (m_iMacPageRow*m_iMacPageCol) * (page+1);    // 最後一隻機台
		if(Mac_In_Page(mac_first_no, mac_last_no)) Mac_Info_Upd();
	}
	
	/**
	 * Returns true when any queued record's machine number lies within first..last inclusive; an
	 * empty queue gives false.
	 */
	private boolean Mac_In_Page(int mac_first_no, int mac_last_no)
	{
		boolean in_page = false;
		int size = this.m_GS.m_ary_macs_info_tmp.size();
		this.m_GS.Log_Show(false, "o", null, " █ 機台 size  = " + size);
		for(int i=0; i<size; i++)
		{
			int no = this.m_GS.m_ary_macs_info_tmp.get(i).m_iMacNo;
			this.m_GS.Log_Show(false, "o", null, " █ 機台 " + no);
			if(no >= mac_first_no && no <= mac_last_no)
			{
				in_page = true;
				break;
			}
		}
		
		return in_page;
	}
	
	/**
	 * If mac_no is inside the window, redraws the machine numbered m_GS.m_iRecvMacNo with upd
	 * false, so its m_iUpd flag is not checked.
	 */
	public void Is_SingleMac_Info_Upd(int mac_no)
	{
		if(Mac_In_Page(mac_no)) Mac_Info_Upd_Single(this.m_GS.m_iRecvMacNo, false);
	}
	
	/**
	 * Uses the same window as Mac_Info_Upd_All: on page 2 it covers machines 1 to 45.
	 */
	private boolean Mac_In_Page(int mac_no)
	{
		int page = this.m_hspl_machines.getPage(); // 停在第幾頁
		int mac_first_no = (m_iMacPageRow*m_iMacPageCol) * (page-2)+1; // 第一隻機台
		int mac_last_no = (m_iMacPageRow*m_iMacPageCol) * (page+1);    // 最後一隻機台
		
		if(mac_no >= mac_first_no && mac_no <= mac_last_no) return true;
		else return false;
	}
	
	/**
	 * Returns true when the selected machine's number appears in the queued update list; with no
	 * selection (0) no real machine matches.
	 */
	public boolean CurMac_In_Upd()
	{
		boolean in_upd = false;
		int size = this.m_GS.m_ary_macs_info_tmp.size();
		for(int i=0; i<size; i++)
		{
			int no = this.m_GS.m_ary_macs_info_tmp.get(i).m_iMacNo;
			if(no == this.m_iCurMacNo)
			{
				in_upd = true;
				break;
			}
		}
		
		return in_upd;
	}

	/**
	 * Shows the frame and figure only when the layout is on the selected machine's page, then
	 * redraws all 45 window slots without checking update flags.
	 */
	public void Mac_Info_Upd_All() // 更新遊戲機台資訊
	{
		int page = this.m_hspl_machines.getPage(); // 停在第幾頁
		this.m_GS.Log_Show(true, "o", null, " █ 機台列表更新 目前頁 = " + page);
		if(page != this.m_iPageCurMac)
		{
			this.m_imgv_machine_current.setVisibility(View.INVISIBLE);
			this.m_imgv_aiko_fat.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.m_imgv_machine_current.setVisibility(View.VISIBLE);
			this.m_imgv_aiko_fat.setVisibility(View.VISIBLE);
		}
		
		// On page 1 this gives machines -14 to 30; the first 15 are hidden by Mac_Info_Upd_Single
		// because their numbers are not positive.
		int mac_first_no = (m_iMacPageRow*m_iMacPageCol) * (page-2)+1; // 第一隻機台
		int mac_last_no = (m_iMacPageRow*m_iMacPageCol) * (page+1);    // 最後一隻機台
		this.m_GS.Log_Show(true, "o", null, " █ 第一台機台：" + (mac_first_no));
		this.m_GS.Log_Show(true, "o", null, " █ 最後一台機台：" + mac_last_no);
		for(int i=mac_first_no; i<=mac_last_no; i++)
		{
			Mac_Info_Upd_Single(i, false);
		}
	}
	/**
	 * Like Mac_Info_Upd_All, but passes upd true, so only machines flagged with m_iUpd 1 are
	 * redrawn.
	 */
	public void Mac_Info_Upd() // 更新遊戲機台資訊
	{
		int page = this.m_hspl_machines.getPage(); // 停在第幾頁
		int mac_first_no = (m_iMacPageRow*m_iMacPageCol) * (page-2)+1; // 第一隻機台
		int mac_last_no = (m_iMacPageRow*m_iMacPageCol) * (page+1);    // 最後一隻機台
		for(int i=mac_first_no; i<=mac_last_no; i++)
		{
			Mac_Info_Upd_Single(i, true);
		}
	}
	
	public void Mac_Info_Upd_Single(int mac_no, boolean upd)
	{
		// With 15 per page and page 3 showing, machine 31 maps to view id 31-15 = 16, the middle
		// block's first slot; machine 5 gives -10 and is skipped.
		int page = this.m_hspl_machines.getPage(); // 停在第幾頁

		// 畫面上的機台 View 涵蓋前一頁、目前頁與下一頁，id 從前一頁的第一台算起
		int view_id = mac_no-((m_iMacPageRow*m_iMacPageCol) * (page-2));
		if(view_id < 1 || view_id > this.m_iMacShowNum) return; // 機台資料不在此頁內
		
		RelativeLayout rl_machine = (RelativeLayout)this.m_rl_macs.findViewById(view_id);
		// Slots past the last machine, such as the tail of the final page, are hidden rather than
		// left with old data.
		if(mac_no <= 0 || mac_no > this.m_iMacMax)
		{
			rl_machine.setVisibility(View.INVISIBLE);
			return;
		}
		
		Machine machine = this.m_GS.m_ary_macs_info[mac_no-1];
		// When upd is true, only records flagged 1 are redrawn; upd false always redraws. Either
		// way the flag is cleared afterwards.
		if(!upd || (upd && machine.m_iUpd == 1))
		{
			this.m_GS.Log_Show(true, "o", null, " █ 更新 " + mac_no);
			TextView txtv_machine_no = (TextView)rl_machine.findViewById(R.id.txtv_machine_no);
			ImageView img_role = (ImageView)rl_machine.findViewById(R.id.imgv_role);
			TextView txtv_keep_status = (TextView)rl_machine.findViewById(R.id.txtv_keep_status);
			// The tag carries the real machine number; Mac_Cur_Record reads it back when the slot
			// is touched or picked.
			rl_machine.setTag(mac_no);
			txtv_machine_no.setText(String.valueOf(mac_no));
			rl_machine.setVisibility(View.VISIBLE);
			// m_iMacMan 0 shows no person and no wait badge; 1 picks the male icon and any other
			// nonzero value the female one. The "_me" icons and a blue badge are used when
			// Is_MyMac_Alive holds for this machine.
			int role = machine.m_iMacMan;
			if(role != 0)
			{
				if(this.m_GS.Is_MyMac_Alive(mac_no))
				{
					if(role == 1) img_role.setImageResource(R.drawable.role_man_me);
					else img_role.setImageResource(R.drawable.role_female_me);
				}
				else
				{
					if(role == 1) img_role.setImageResource(R.drawable.role_man);
					else img_role.setImageResource(R.drawable.role_female);
				}
				img_role.setVisibility(View.VISIBLE);
				if(machine.m_iMacWait != 0)
				{
					if(this.m_GS.Is_MyMac_Alive(mac_no))
					{
						txtv_keep_status.setBackgroundResource(R.drawable.keep_blue);
					}
					else
					{
						txtv_keep_status.setBackgroundResource(R.drawable.keep_red);
					}
					txtv_keep_status.setText(String.valueOf(machine.m_iMacWait));
					txtv_keep_status.setVisibility(View.VISIBLE);
				}
				else txtv_keep_status.setVisibility(View.INVISIBLE);
			}
			else
			{
				img_role.setVisibility(View.INVISIBLE);
				txtv_keep_status.setVisibility(View.INVISIBLE);
			}
			
			machine.m_iUpd = 0; // 已更新
		}
	}

	/**
	 * The gesture detector is created here, before m_bInit is set, so Lis_Mac_Touch can use it
	 * once touches are accepted.
	 */
	private void View_Listen()
	{
		Scroll_Enable(false);
		Buttom_Enable(false);
		if(this.m_hspl_machines != null)
		{
			this.m_hspl_machines.setOnLayoutScrollListener(Lis_LayoutScroll);
			this.m_hspl_machines.setOnLayoutPageChangedListener(Lis_LayoutPage);
		}
		
		this.m_sb_machines.setOnSeekBarChangeListener(Lis_Page_Seek);
		this.m_ibtn_scrollbar_left.setOnClickListener(Lis_Page_Last);
		this.m_ibtn_scrollbar_right.setOnClickListener(Lis_Page_Next);
		
		this.m_gd = new GestureDetector(this.m_context, Lis_Mac_Gesture);
	}
	
	private HorizontalScrollPageLayout.OnLayoutScrollListener Lis_LayoutScroll = new HorizontalScrollPageLayout.OnLayoutScrollListener()
	{
		public void onLayoutScroll(HorizontalScrollPageLayout val)
		{
			m_iTime_Scroll = System.currentTimeMillis();
		}
	};
	
	private HorizontalScrollPageLayout.OnLayoutPageChangedListener Lis_LayoutPage = new HorizontalScrollPageLayout.OnLayoutPageChangedListener()
	{

		// Moves the seekbar to match the layout. setProgress fires Lis_Page_Seek, which sets
		// m_iPage to the same page, so Mac_Proc then leaves the layout alone. Mac_Upd then refills
		// the new window.
		public void onLayoutPageChanged(HorizontalScrollPageLayout val)
		{
			m_GS.Log_Show(log_show, "b", null, " Lis_LayoutPage ==> 更新機檯列表 UI 頁數 = " + m_hspl_machines.getPage());
			if(m_hspl_machines != null)
			{
				int page = m_hspl_machines.getPage();
				if(page != m_sb_machines.getProgress()+1)
				{
					m_GS.Log_Show(log_show, "b", null, " 修改 seekbar 的 progress = " + (page-1));
					m_sb_machines.setProgress(page-1); // 設定seekbar的位置
				}
			}
			Mac_Upd();
		}
	};
	
	private View.OnTouchListener Lis_Mac_Touch = new View.OnTouchListener()
	{
		// Always consumes the touch. After setup it records the touched slot and passes the event
		// to m_gd, whose callbacks here each return false or have an empty body.
		public boolean onTouch(View v, MotionEvent event)
		{
			if(m_bInit)
			{
				m_GS.Log_Show(log_show, "ba", null, " Lis_Mac_Touch v.getId() = " + v.getId());
				m_v_mac_cur = v;
				m_gd.onTouchEvent(event);
			}
			
			return true;
		}
	};
	
	public GestureDetector m_gd;
	private GestureDetector.OnGestureListener Lis_Mac_Gesture = new GestureDetector.OnGestureListener()
	{
		public boolean onSingleTapUp(MotionEvent arg0)
		{
			return false;
		}
		public void onShowPress(MotionEvent arg0)
		{
			
		}
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
		{
			return false;
		}
		public void onLongPress(MotionEvent arg0)
		{
			
		}
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
		{
			return false;
		}
		public boolean onDown(MotionEvent arg0)
		{
			return false;
		}
	};
	
	/**
	 * Mac_Current needs m_v_mac_cur set to a filled slot first; the panel then slides up if it was
	 * hidden.
	 */
	public void Mac_Current_Info() // 按住機台所需執行的動作
	{
		Mac_Current();
		Mac_Info_Show(true); // 顯示機台資訊
	}
	
	/**
	 * Order matters: the record step reads the slot's tag and sets the selected page before the
	 * frame is attached and the figure moves.
	 */
	public void Mac_Current() // 選取目前機台所需執行的動作
	{
		Mac_Cur_Record(); // 記錄目前機台相關資訊
		Mac_Cur_Frame(); // 機台框放置於 RelativeLayout 中
		Aiko_Go(); // 阿嬌肥前往目前機台
	}
	
	private void Mac_Cur_Frame()
	{
		// A view can have only one parent, so the frame is detached from its old slot before it is
		// added to the new one.
		if(this.m_imgv_machine_current.getParent() != null)
		{
			RelativeLayout rl = (RelativeLayout)this.m_imgv_machine_current.getParent();
			rl.removeView(this.m_imgv_machine_current);
		}
		this.m_GS.Log_Show(log_show, "ba", null, " m_v_mac_cur.getId() = " + this.m_v_mac_cur.getId());
		RelativeLayout rl_machine = (RelativeLayout)this.m_rl_macs.findViewById(this.m_v_mac_cur.getId());
		rl_machine.addView(this.m_imgv_machine_current);
		this.m_imgv_machine_current.setVisibility(View.VISIBLE);
	}
	
	private void Mac_Cur_Record()
	{
		// Unboxes the tag set by Mac_Info_Upd_Single; a slot whose tag was never set would throw
		// here.
		this.m_iCurMacNo = (Integer)this.m_v_mac_cur.getTag();
		this.m_GS.Log_Show(log_show, "ba", null, " m_iCurMacNo = " + this.m_iCurMacNo);
		// For example, machine 31 at 15 per page is on page 3.
		this.m_iPageCurMac = Get_Page_Mac(this.m_iCurMacNo); // 取得目前機台的頁數
		this.m_GS.Log_Show(log_show, "ba", null, " m_iPageCurMac = " + this.m_iPageCurMac);
		this.m_txtv_mac_info_no.setText(String.valueOf(this.m_iCurMacNo));
		Mac_Cur_Info_Upd();
	}
	
	/**
	 * Reports the panel as shown only when it is not sliding and its bottomMargin is 0; a hidden
	 * panel keeps a negative margin.
	 */
	public boolean Is_Mac_Info_Show()
	{
		if(this.m_bMacAniming) return false;
		
		RelativeLayout.LayoutParams rllp_mac_info = (RelativeLayout.LayoutParams)this.m_rl_machine_info.getLayoutParams();
		if(rllp_mac_info.bottomMargin == 0) return true;
		else return false;
	}
	
	public void Mac_Cur_Info_Upd()
	{
		Machine mac = this.m_GS.m_ary_macs_info[this.m_iCurMacNo-1];
		this.m_GS.Log_Show(false, "o", null, " █ m_iCurMacNo = " + this.m_iCurMacNo);
		// The low three bits drive the machine lights and bits 0x10 to 0x40 the total lights; for
		// example 0x21 shows total_02 and mac_01 only.
		int bar = mac.m_iMacSlot;
		this.m_imgv_prize_light_total_01.setVisibility((bar&0x10) > 0 ? View.VISIBLE : View.INVISIBLE);
		this.m_imgv_prize_light_total_02.setVisibility((bar&0x20) > 0 ? View.VISIBLE : View.INVISIBLE);
		this.m_imgv_prize_light_total_03.setVisibility((bar&0x40) > 0 ? View.VISIBLE : View.INVISIBLE);
		this.m_imgv_prize_light_mac_01.setVisibility((bar&1) > 0 ? View.VISIBLE : View.INVISIBLE);
		this.m_imgv_prize_light_mac_02.setVisibility((bar&2) > 0 ? View.VISIBLE : View.INVISIBLE);
		this.m_imgv_prize_light_mac_03.setVisibility((bar&4) > 0 ? View.VISIBLE : View.INVISIBLE);
		
		this.m_txtv_mac_info_money.setText(String_Format(mac.m_iMacPrize));
		this.m_GS.Log_Show(false, "ba", null, " mac_id = " + this.m_iCurMacNo);
		this.m_GS.Log_Show(false, "ba", null, " 機台編號 = " + mac.m_iMacNo);
		this.m_GS.Log_Show(false, "ba", null, " 機台人物 = " + mac.m_iMacMan);
		this.m_GS.Log_Show(false, "ba", null, " 機台拉霸 = " + mac.m_iMacSlot);
		this.m_GS.Log_Show(false, "ba", null, " 機台自動 = " + mac.m_iMacAuto);
		this.m_GS.Log_Show(false, "ba", null, " 機台彩金 = " + mac.m_iMacPrize);
		this.m_GS.Log_Show(false, "ba", null, " 機台哈幣 = " + mac.m_iMacCash);
		this.m_GS.Log_Show(false, "ba", null, " 等待時間(分) = " + mac.m_iMacWait);
	}
	
	/**
	 * Shows the value m_GS.Jump_Random gives for the selected machine's prize and digit, formatted
	 * by m_GS's own String_Format, not the local one.
	 */
	public void MacPrize_Jump(int digit)
	{
		this.m_txtv_mac_info_money.setText(this.m_GS.String_Format(this.m_GS.Jump_Random(this.m_GS.m_ary_macs_info[this.m_iCurMacNo-1].m_iMacPrize, digit)));
	}
	
	/**
	 * Groups digits by three: 1234567 becomes "1,234,567" and 0 becomes "0".
	 */
	private String String_Format(long money)
	{
		DecimalFormat nf = new DecimalFormat("#,###,###");
		return nf.format(money);
	}

	/**
	 * Only raises a hidden panel (margin below 0) or lowers a fully raised one (margin 0). Calls
	 * while sliding are dropped, so a second tap cannot start overlapping animations.
	 */
	public void Mac_Info_Show(boolean show)
	{
		if(this.m_bMacAniming) return; // 動畫執行中

		RelativeLayout.LayoutParams rllp_mac_info = (RelativeLayout.LayoutParams)this.m_rl_machine_info.getLayoutParams();
		if(show)
		{
			if(rllp_mac_info.bottomMargin < 0) // 升起動畫
			{
				Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.up);
				anim.setAnimationListener(Lis_Anim_Show);
				this.m_rl_machine_info.startAnimation(anim);
				this.m_bMacAniming = true;
				// Keeps both neon light images drawn above the rising panel.
				this.m_imgv_neonlight_left.bringToFront();  // Neon Light 的聚光燈放 ImageView 移到最前方
		    	this.m_imgv_neonlight_right.bringToFront(); // Neon Light 的聚光燈放 ImageView 移到最前方
			}
		}
		else
		{
			if(rllp_mac_info.bottomMargin == 0) // 下降動畫
			{
				Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.down);
				anim.setAnimationListener(Lis_Anim_Hide);
				this.m_rl_machine_info.startAnimation(anim);
				this.m_bMacAniming = true;
			}
		}
	}

	
	private Animation.AnimationListener Lis_Anim_Show = new Animation.AnimationListener()
	{
		public void onAnimationEnd(Animation anim)
		{
			// A view animation only moves the drawing, so the end listener clears it and writes
			// the final margin to make the position stay.
			m_rl_machine_info.clearAnimation();
			RelativeLayout.LayoutParams rllp_mac_info = (RelativeLayout.LayoutParams)m_rl_machine_info.getLayoutParams();
			rllp_mac_info.bottomMargin = 0;
			m_rl_machine_info.setLayoutParams(rllp_mac_info);
			m_bMacAniming = false;
		}
		public void onAnimationRepeat(Animation arg0)
		{
		}
		public void onAnimationStart(Animation arg0)
		{
		}
	};
	
	Animation.AnimationListener Lis_Anim_Hide = new Animation.AnimationListener()
	{
		public void onAnimationEnd(Animation anim)
		{
			m_rl_machine_info.clearAnimation();
			RelativeLayout.LayoutParams rllp_mac_info = (RelativeLayout.LayoutParams)m_rl_machine_info.getLayoutParams();
			// A negative margin equal to the panel's height puts it just below its parent's bottom
			// edge, which Mac_Info_Show reads as hidden.
			rllp_mac_info.bottomMargin = -m_rl_machine_info.getHeight();
			m_rl_machine_info.setLayoutParams(rllp_mac_info);
			m_bMacAniming = false;
		}
		public void onAnimationRepeat(Animation arg0)
		{
		}
		public void onAnimationStart(Animation arg0)
		{
		}
	};
	
	/**
	 * Page numbers are 1-based: machines 1 to 15 give page 1 and machine 16 gives page 2; 0 gives
	 * page 0.
	 */
	public int Get_Page_Mac(int mac) //取得機台頁面資訊
	{
		return (int)Math.ceil((double)mac/(double)(this.m_iMacPageRow*this.m_iMacPageCol));
	}
	
	private SeekBar.OnSeekBarChangeListener Lis_Page_Seek = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser)
		{
			if(m_bInit)
			{
				m_GS.Log_Show(true, "ba", null, " === Lis_Page_Seek scrollTo === ");
				// Only records the page; Mac_Proc applies it to the layout within about 500 ms.
				m_iPage = progress+1;
			}
		}
		public void onStartTrackingTouch(SeekBar seekbar)
		{
		}
		public void onStopTrackingTouch(SeekBar seekbar)
		{
			// Restarts the 5-second timer that hides the page indicator.
			if(m_bInit) m_iTime_Scroll = System.currentTimeMillis();
		}
	};
	
	private View.OnClickListener Lis_Page_Last = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(m_bInit)
			{
				m_GS.Log_Show(false, "ba", null, " Lis_Page_Last ");
				m_GS.Log_Show(false, "ba", null, " === Lis_Page_Last scrollTo === ");
				int page = m_hspl_machines.getPage();
				// Stays within pages 1 to m_iPageMax; the page change listener then syncs the
				// seekbar and refills the slots.
				if(page > 1)
				{
					page--;
					m_hspl_machines.setPage(page);
				}
			}
		}
	};
	
	private View.OnClickListener Lis_Page_Next = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(m_bInit)
			{
				m_GS.Log_Show(false, "ba", null, " Lis_Page_Next ");
				m_GS.Log_Show(false, "ba", null, " === Lis_Page_Next scrollTo === ");
				int page = m_hspl_machines.getPage();
				if(page < m_iPageMax)
				{
					page++;
					m_hspl_machines.setPage(page);
				}
			}
		}
	};
	
	/**
	 * Picks a random start from 1 to m_iMacMax, scans upward to len-1, then from 1 up to the
	 * start, and returns the first machine whose m_iMacMan is 0, or -1.
	 */
	private int Mac_Random_Noman() // 隨機取無人機台資訊
	{
		int breakpoint = (int)(0+(Math.random()*(m_iMacMax-1+1))/1)+1;
		int len = this.m_GS.m_ary_macs_info.length;
		int no = 0;
		if(breakpoint > 0)
		{
			int i = breakpoint;
			while(i < len)
			{
				no = (i + len) % len;
				if(this.m_GS.m_ary_macs_info[no-1].m_iMacMan == 0)
				{
					return no;
				}
				i++;
			}
			i = 1;
			while(i < breakpoint)
			{
				no = (i + len) % len;
				if(this.m_GS.m_ary_macs_info[no-1].m_iMacMan == 0)
				{
					return no;
				}
				i++;
			}
		}
		
		return -1;
	}
	
	/**
	 * Scans from a random start for a record with m_iMacMan 0, wrapping from m_iMacMax to 1, and
	 * returns -1 after a full loop. For example, with 5 machines, start 4 and only machine 1
	 * empty, it checks 4 and 5, wraps, and returns 1.
	 */
	private int Mac_Random_Noman2() // 隨機取無人機台資訊
	{
		int breakpoint = (int)(0+(Math.random()*(m_iMacMax-1+1))/1)+1;
		int i = breakpoint;
		while(true)
		{
			if(i <= 0 || this.m_GS.m_ary_macs_info[i-1].m_iMacMan == 0) break;
			else i++;
			
			if(i > m_iMacMax) i = 1;
			else if(i == breakpoint)
			{
				i = -1;
				break;
			}
		}
		return i;
	}
	
	/**
	 * Collects the numbers of all empty machines and picks one at random; if the pick repeats the
	 * last one, it takes the next entry, wrapping to index 0. For example, with [3, 7, 9], last
	 * pick 7 and random index 1, it returns 9. It returns 0 when none are empty.
	 */
	private int Mac_Random_Noman3() // 隨機取無人機台資訊
	{
		ArrayList<Integer> arylist = new ArrayList<Integer>();
		for(int i=0; i<this.m_iMacMax; i++)
		{
			if(this.m_GS.m_ary_macs_info[i].m_iMacMan == 0) arylist.add(this.m_GS.m_ary_macs_info[i].m_iMacNo);
		}
		arylist.trimToSize();
		int mac_no = 0;
		int size = arylist.size();
		if(size > 0)
		{
			if(size == 1) mac_no = arylist.get(0);
			else
			{
				Fendatro_Random wr = new Fendatro_Random();
				int id = wr.Random(0, arylist.size()-1);
				mac_no = arylist.get(id);
				if(mac_no == m_iSelMacNo)
				{
					id++;
				}
				if(id >= size) id = 0;
				mac_no = arylist.get(id);
			}
			arylist.clear();
		}
		m_iSelMacNo = mac_no;
		
		return mac_no;
	}
	
	public void Mac_Random()
	{
		int mac_no = Mac_Random_Noman3();

		if(mac_no > 0)
		{
			this.m_hspl_machines.setPage(Get_Page_Mac(mac_no));
			// 目前頁的機台 View id 位於第二頁的區段
			int id = mac_no%(this.m_iMacPageRow*this.m_iMacPageCol);
			if(id == 0) id = (this.m_iMacPageRow*this.m_iMacPageCol)*2;
			else id = id+(this.m_iMacPageRow*this.m_iMacPageCol);

			this.m_v_mac_cur = this.m_rl_macs.findViewById(id);
			Mac_Current_Info();
		}
		else
		{
			AlertDialog.Builder alt_alert = new AlertDialog.Builder(this.m_context);
			alt_alert.setMessage("已經沒有空餘機檯囉ˊ~ˋ");
			alt_alert.setCancelable(false); // 不可取消，強迫一定要選擇項目
			alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
			alt_alert.show();
		}
	}
	
	/**
	 * Moves the figure toward the selected slot's margins, the same frame the figure's offsets
	 * were set from in Baby_Set.
	 */
	private void Aiko_Go()
	{
		RelativeLayout.LayoutParams rllp_mac = (RelativeLayout.LayoutParams)this.m_v_mac_cur.getLayoutParams();
		this.m_baby_fatAiko.babyGo(rllp_mac.leftMargin, rllp_mac.topMargin);
		this.m_imgv_aiko_fat.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Does nothing with a single page. The modes used, 0 and 4, equal View.VISIBLE and
	 * View.INVISIBLE.
	 */
	private void Scrollbar_Visible(int mode) // 顯示或隱藏滑軸
	{
		if(this.m_iPageMax > 1 && this.m_hspl_machines != null)
			this.m_hspl_machines.Page_Show(mode);
	}
	
	/**
	 * Turns the seekbar, both arrow buttons and layout scrolling on or off together; any control
	 * not found is skipped.
	 */
	public void Scroll_Enable(boolean enable)
	{
		if(this.m_sb_machines != null) this.m_sb_machines.setEnabled(enable);
		if(this.m_ibtn_scrollbar_left != null) this.m_ibtn_scrollbar_left.setEnabled(enable);
		if(this.m_ibtn_scrollbar_right != null) this.m_ibtn_scrollbar_right.setEnabled(enable);
		if(this.m_hspl_machines != null) this.m_hspl_machines.setScrollEnable(enable);
	}
	
	private void Buttom_Enable(boolean enable)
	{
	}
}
