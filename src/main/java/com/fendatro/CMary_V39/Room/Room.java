/*
 * Runs one slot-machine room screen as a state machine: an outside loop calls Room_Proc again and
 * again, and Room_Proc dispatches on m_iRoomProc. State 1 builds views, 2 resets for the room in
 * m_GS.m_iRoomNo, 4 waits, 5 runs the coin screen, 6 to 10 play back a result, 20, 30, 31 and 50
 * finish animations and wins, and 90 and 91 show slot tips. Once m_bInit is set, each tick also
 * runs Code_Check, which acts on the code in m_GS.m_iCodeNow, clears it and moves m_iRoomProc.
 * Touch and click listeners edit the bet array m_byAry_bets and send play, auto or cash requests
 * through m_GS. A play result is split into a queue that Play_Result_Chk consumes one entry per
 * pass, passing lights to Room_Little_Mary, slot entries to Room_Slot and guess rounds to
 * Room_Guess. Room_Fin sets m_iRoomFin to -1 for the caller, and Room_Release drops every
 * reference.
 */
package com.fendatro.CMary_V39.Room;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.CMary_V39.Marquee;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.ShakeEventListener;
import com.fendatro.CMary_V39.Sound;
import com.fendatro.GS.GS_Join;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class Room
{
	private Context m_context;
	private GS_Join m_GS;
	private Sound m_sound;
	/**
	 * Sub-screens are created the first time they are needed (Coin, Little_Mary, Slot_Target,
	 * Guess) and then reused; Room_End resets their proc and fin fields instead of discarding
	 * them.
	 */
	private Room_Coin m_coin;
	private Room_Little_Mary m_littlemary;
	private Room_Slot m_slot;
	private Room_Guess m_guess;
	private Room_Maclist m_maclist;
	private Marquee m_marquee;

	/**
	 * Overlay views are inflated once in View_Find without a parent and are attached to or removed
	 * from m_rl_room on demand; throughout the class, getParent() == null is the test for an
	 * overlay that is not showing.
	 */
	private View m_v_mask;
	private View m_v_personal;
	private View m_v_guess;
	private View m_v_coin;
	private View m_v_ratelist;
	private View m_v_maclist;
	private View m_v_processing;

	/**
	 * Root layout taken from the Activity; every overlay, highlight and message image is added to
	 * it as a child.
	 */
	private RelativeLayout m_rl_room;

	private ShakeEventListener m_shake;
	/**
	 * Gates the shake-to-clear gesture; Shake_Pause clears it and Shake_Resume and Initial set it.
	 */
	private boolean m_bVibrator;
	private Vibrator m_vibrator;// 要求震動的系統服務

	private ImageView m_imgv_aiko;
	private ImageView m_imgv_neonlight_right;
	private ImageView m_imgv_neonlight_left;
	private ImageView m_imgv_warninglight;
	private ImageView m_imgv_touch_bet;
	private ImageView m_imgv_touch_light;
	private ImageView m_imgv_aiko_msg;
	private ImageView m_imgv_personal_photo;
	private ImageView m_imgv_slot_tip;
	/**
	 * Left and right halves of the six LCD indicators: View_Find fills the left array from the
	 * first three ids and the right array from the last three.
	 */
	private ImageView[] m_iv_ary_lcds_right;
	private ImageView[] m_iv_ary_lcds_left;
	/**
	 * The 24 ring lights, where index i holds imgv_light_(i+1); light numbers in results are
	 * 1-based, so target t is shown by index t-1.
	 */
	private ImageView[] m_iv_ary_lights;

	/**
	 * Six frame images found by the names imgv_frame_01 to 06 and toggled by Slot_Upd and
	 * Slot_Frame.
	 */
	private ImageView[] m_imgv_ary_frame;
	/**
	 * Touch areas over the ring lights, in the same order as m_iAry_id_lights_click; indexes 9 and
	 * 21 stay null because that table holds -1 there.
	 */
	private ImageView[] m_imgv_ary_lights_click;

	private TextView m_txtv_macno;
	private TextView m_txtv_personal_certify;
	private TextView m_txtv_personal_cash;
	private TextView m_txtv_personal_alias;
	private TextView m_txtv_personal_acc;
	private TextView m_txtv_personal_run;
	private TextView m_txtv_personal_jackpot;
	private TextView m_txtv_personal_macprize;
	private TextView m_txtv_personal_500bar;
	private TextView m_txtv_personal_150bar;
	private TextView m_txtv_money_credit;
	private TextView m_txtv_money_win;
	private TextView m_txtv_money_machine;
	private TextView m_txtv_money_all;
	private TextView[] m_txtv_ary_bet;

	private MyImageButton m_ibtn_user_img_room;
	private MyImageButton m_ibtn_personal_close;
	private MyImageButton m_ibtn_leave_room;
	private MyImageButton m_ibtn_coin;
	private MyImageButton m_ibtn_auto;
	private MyImageButton m_ibtn_all;
	private MyImageButton m_ibtn_start;
	private MyImageButton m_ibtn_ratelist_close;
	private MyImageButton m_ibtn_ratelist_open;
	private MyImageButton m_ibtn_maclist_close;
	private MyImageButton m_ibtn_maclist_open;
	private MyImageButton[] m_ibtn_ary_bet;

	private AnimationDrawable m_anim_neonlight_right;
	private AnimationDrawable m_anim_neonlight_left;
	private AnimationDrawable m_anim_warninglight;
	private AnimationDrawable m_anim_aiko;
	private AnimationDrawable m_anim_slot_tip;
	private Animation m_anim_toolbar_hide;
	private Animation m_anim_toolbar_show;
	private Animation m_anim_maclist;
	private Animation m_anim_ratelist;
	/**
	 * Kept so Lis_Target_Touch can skip betting while the no-money dialog is on screen.
	 */
	private AlertDialog m_dlg_no_money;
	private AlertDialog.Builder m_alt_alert;
	/**
	 * Bounds of the light being pressed, in that view's own coordinates, so ACTION_MOVE can test
	 * e.getX() and e.getY() against it directly.
	 */
	private Rect m_rect_touch;

	private boolean log_show = true;
	/**
	 * False until Lis_Room_Loaded runs; every input listener and the per-tick tasks in Room_Proc
	 * do nothing while it is false.
	 */
	public boolean m_bInit;

	/**
	 * Set to 1 in the constructor; the switch in Room_Proc lists every value that does work, and
	 * any other value does nothing.
	 */
	public int m_iRoomProc;// 主要判斷用的程序
	/**
	 * 0 while the room runs; Room_Fin sets -1 so the caller knows the room has ended.
	 */
	public int m_iRoomFin;// 結束執行

	/**
	 * Sum of frame durations of the last drawable passed to Anim_Duration; the Aiko animation and
	 * the slot tip both write it, so each reader sees whichever was set last.
	 */
	private long m_iAnimDuration;
	private long m_iBetCash;// 下注金額
	private long m_iMoneyRate;// 幣值比率
	private long m_iMoneyWin;// win 累計分數
	/**
	 * The value currently shown in the win box; Win_Increase moves it one step per tick toward
	 * m_iMoneyWin.
	 */
	private long m_iMoneyWinOld;// win 來源分數
	private long m_iMoneyWinAdd;// 累計分數增加 速度
	private long m_iMoneyCredit;// credit金額
	/**
	 * 0 at rest, 1 while the finished win is being counted down into credit, -1 once that transfer
	 * has ended, which is the signal Win_Fin waits for.
	 */
	private int m_iCreditAdd;
	/**
	 * Start of the short pause Win_Fin keeps after a transfer; set to 0 in manual mode so the
	 * pause is skipped.
	 */
	private long m_iTimeCredit;
	private long m_iTimeAnimStart;// 表情包動畫開始時間
	private long m_iTimeWin;// 開始display閃爍時間
	private long m_iTimeMarquee;// 跑馬燈開始時間
	private long m_iTimeMacPrize; // 切換機檯累計獎池動畫時間
	private long m_iTimeAct;
	private long m_iTimeTotalPrize;// 總獎池跳動時間
	private long m_iTimeAikoMsgAuto;// 自動狀態時間
	private long m_iTimeSlotTip;// 拉霸提示
	private long m_iTimeSlotNum;// 拉霸次數時間
	private int m_iGuessNo;// 第幾次猜猜
	private int m_iAikoId;// 表情包編號
	private int m_iNeonlightId;// 底燈狀態

	private int m_iWarninglightId;// 警示燈id
	/**
	 * -1 means no blinking; Play_End sets 0, Win_Shine counts it up every 250 ms, and reaching 4
	 * starts the transfer of the win into credit.
	 */
	private int m_iWinShined;// WinDisplay 閃爍次數
	/**
	 * 0 until the first slot entry of a play, then 1 for a B1 entry or 2 for a B2 entry; End_Init
	 * puts it back to 0.
	 */
	private int m_iSlot;// 拉霸
	private int m_iLightNo;// 小瑪莉點燈次數
	private int m_iMaryRound;// 小瑪莉旋轉次數
	/**
	 * Spin direction given to Room_Little_Mary, 1 or -1; Light_Target flips it from the third
	 * light onward.
	 */
	private int m_iMaryCW;// 小瑪莉順逆時針
	/**
	 * Tells Aiko_Anim_End which stage just finished its animation: 9 for the slot, 10 for a guess.
	 */
	private int m_iPreProc;// 關閉animation後續動作
	/**
	 * Set by OnceMore_Check to 1 for target 10 or 2 for target 22; Once_Bet uses it and clears it.
	 */
	private int m_iOnceMore;// 是否免費重玩
	/**
	 * 0 for no answer or a declined guess, 1 after code 200081, 2 after code 200082.
	 */
	private int m_iGuessAns;// 豬豬應答結果
	private int m_iMsgId;// 表情包id
	/**
	 * 1-based target of the previous L entry, the start light for the next spin; it begins at 1 so
	 * Light_Invisible can index m_iPreTarget - 1 before any play.
	 */
	private int m_iPreTarget;// 前次目標light
	private final int m_iBetMax;
	private final int m_iMaryRound_Default;
	private final int m_iMacPrize;
	private final int m_iTotalPrize;
	/**
	 * getLocalBitmap decodes at 1/10 size, so callers multiply the decoded width or height by this
	 * value to get back the full size.
	 */
	private final int m_iBmSampleSize;// 圖像縮小取樣倍率
	private final int m_iTimeSlotNumDur;

	private boolean m_bMarquee;
	/**
	 * Set once a leave-room dialog is shown so codes 200038 and 200045 cannot open a second one;
	 * End_Init clears it.
	 */
	private boolean m_bOut;
	/**
	 * True when the coin screen was asked for by the coin button or the no-credit dialog, which
	 * makes Coin use its button rules; false for the automatic check on entering a room.
	 */
	private boolean m_bCoinBtn;
	/**
	 * Marks a pending user-cash request; the 200008 handler moves to state 5 only while this is
	 * set and no personal panel is open.
	 */
	private boolean m_bCoinWaitCash;
	/**
	 * Set by an A entry above 300 so state 20 can put the Aiko animation back to normal.
	 */
	private boolean m_bDoublePrize;
	/**
	 * Set by Room_Chg so the next Coin pass finishes at once without showing the coin screen.
	 */
	private boolean m_bSwitch;// 用以判定是否要換房
	/**
	 * Set by Play_Ok; Credit_Deduct then uses the machine cash as it is instead of subtracting
	 * m_iBetCash, and clears the flag.
	 */
	private boolean m_bCreditDeduct;
	private boolean m_bBtnEnable;
	/**
	 * Toggles on each guess round so Sound_Guess alternates between two effects.
	 */
	private boolean m_bGuessSound;

	/**
	 * Queue of result entries, each a comma-split array whose first field is L, B1, B2 or A;
	 * Play_Result fills it and Play_Result_Chk removes the head.
	 */
	private ArrayList<String[]> m_szArylist_PlayResult;
	/**
	 * Entry being played: for an L entry, field 1 is the light group, field 2 the scale, field 3
	 * the 1-based target and the last field the win.
	 */
	private String[] m_szAry_Result;

	/**
	 * Two LCD targets, left at index 0 and right at index 1, each from 1 to 3; set by Light_Target
	 * and cleared once Little_Mary passes them on.
	 */
	private int[] m_iAry_target_lcd;
	private int[] m_iAry_target;
	private int[] m_iAry_id_lcds;
	private int[] m_iAry_id_lights;
	private int[] m_iAry_id_lights_click;
	private int[] m_iAry_id_txtv_bets;
	private int[] m_iAry_id_ibtn_bets;
	/**
	 * Nine payout values halved at build time; only index 4 is rewritten, by Light_Target, to 500
	 * or 150.
	 */
	private int[] m_iAry_rate;
	/**
	 * One bet count per bet button, each from 0 to m_iBetMax, in the order of m_iAry_id_ibtn_bets;
	 * loaded from the stored pay array of the current machine.
	 */
	private byte[] m_byAry_bets;
	/**
	 * Null between plays; Light_Target creates it and Little_Mary appends each target after
	 * passing the list to Targets_Set.
	 */
	private ArrayList<Integer> m_iArylist_giftTarget;// 豬的歷史贈送target

	/**
	 * Shaking clears every bet, but only after init, only in idle state 0 and only while
	 * m_bVibrator is set, with a 500 ms vibration as feedback.
	 */
	private ShakeEventListener.OnShakeListener Lis_Shake = new ShakeEventListener.OnShakeListener()
	{
		@Override
		public void onShake()
		{
			if (m_bInit && m_iRoomProc == 0 && m_bVibrator)
			{
				m_vibrator.vibrate(500);
				Bets_Init();
			}
		}
	};

	/**
	 * Room_Init adds this listener; on the next pre-draw it removes itself so it runs once, starts
	 * the light and Aiko animations, music and marquee, removes the processing overlay and sets
	 * m_bInit. Returning false cancels that one draw pass.
	 */
	private ViewTreeObserver.OnPreDrawListener Lis_Room_Loaded = new ViewTreeObserver.OnPreDrawListener()
	{
		@Override
		public boolean onPreDraw()
		{
			m_rl_room.getViewTreeObserver().removeOnPreDrawListener(Lis_Room_Loaded);
			if (m_anim_warninglight != null)
				m_anim_warninglight.start();
			if (m_anim_neonlight_left != null)
				m_anim_neonlight_left.start();
			if (m_anim_neonlight_right != null)
				m_anim_neonlight_right.start();
			m_anim_aiko.start();
			Sound_Bgm(false, true);
			m_marquee.Marquee_Set();
			m_bMarquee = true;
			m_rl_room.removeView(m_v_processing);
			m_bInit = true;
			return false;
		}
	};

	/**
	 * One handler for both the avatar button and the close button of the personal panel, told
	 * apart by view id.
	 */
	private View.OnClickListener Lis_Personal = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Sound_Btn();
				int id = v.getId();
				if (id == R.id.ibtn_user_img_room)
				{
					Personal_Show(true);
				}
				else if (id == R.id.ibtn_personal_close)
				{
					Personal_Show(false);
				}
			}
		}
	};

	// 燈的感應區塊
	private View.OnTouchListener Lis_Target_Touch = new View.OnTouchListener()
	{
		// Each touch area's tag is the bet index set in View_Find, so pressing a ring light bets
		// on its matching symbol, the same as its bet button, and draws two highlight images.
		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			if (m_bInit)
			{
				int action = e.getAction();
				int id_light = v.getId();
				int pos_bet = (Integer) v.getTag();
				m_GS.Log_Show(log_show, "g", null, " id = " + id_light);
				m_GS.Log_Show(log_show, "g", null, " pos = " + pos_bet);
				if (action == MotionEvent.ACTION_DOWN)
				{
					// Betting is skipped while the no-money dialog shows, but the highlights below
					// are still drawn.
					if (m_dlg_no_money == null || (m_dlg_no_money != null && !m_dlg_no_money.isShowing()))
					{
						Aiko_Msg(0);
						int tag_id = (Integer) v.getTag();
						m_GS.Log_Show(log_show, "g", null, "tag id = " + tag_id);
						Sound_Bet(tag_id);
						Bet(tag_id);
					}
					// Rect is in the view's own coordinates, the same space as e.getX() and
					// e.getY() for this listener, so the MOVE test needs no conversion.
					v.getDrawingRect(m_rect_touch);
					// A highlight left by a cancelled touch or another finger moves here.
					m_rl_room.removeView(m_imgv_touch_light);
					m_rl_room.removeView(m_imgv_touch_bet);
					Touch_Light(v, id_light);
					Touch_Bet(v, pos_bet);
				}
				else if (action == MotionEvent.ACTION_MOVE)
				{
					// Dragging outside the pressed light removes both highlights; they are not
					// added back when the finger returns.
					if (!m_rect_touch.contains((int) e.getX(), (int) e.getY()))
					{
						m_rl_room.removeView(m_imgv_touch_light);
						m_rl_room.removeView(m_imgv_touch_bet);
					}
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				{
					m_rl_room.removeView(m_imgv_touch_light);
					m_rl_room.removeView(m_imgv_touch_bet);
				}
			}
			// Returning true keeps this view receiving MOVE, UP and CANCEL for the gesture.
			return true;
		}
	};

	// 加注按鈕
	private View.OnTouchListener Lis_Bet_Touch = new View.OnTouchListener()
	{
		// Bets on ACTION_DOWN only and returns false, so the button's own touch handling still
		// runs after the bet.
		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			if (m_bInit)
			{
				int action = e.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					Aiko_Msg(0);
					int tag_id = (Integer) v.getTag();
					Sound_Bet(tag_id);
					m_GS.Log_Show(log_show, "g", null, "tag id = " + tag_id);
					Bet(tag_id);
				}
			}
			return false;
		}
	};

	/**
	 * Locks every control before Play; Play unlocks them itself if nothing is sent, otherwise a
	 * later reply code moves to state 3 and User_Enable unlocks them.
	 */
	private View.OnClickListener Lis_Start = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Button_Enable(false);
				Light_Enable(false);
				Bet_Enable(false);
				Personal_Enable(false);
				List_Enable(false);
				Play(v);
			}
		}
	};

	/**
	 * Raises every bet below the maximum by one, or, when all nine are at the maximum, wraps every
	 * bet back to 0.
	 */
	private View.OnClickListener Lis_Bet_All = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Button_Enable(false);
				Light_Enable(false);
				Bet_Enable(false);
				Sound_Btn();
				Aiko_Msg(0);

				// Counts positions already at m_iBetMax; the count is compared with m_iBetMax (9),
				// which matches the nine bet buttons.
				int length = m_byAry_bets.length;
				int max_num = 0;
				for (int i = 0; i < length; i++)
				{
					if (m_byAry_bets[i] == m_iBetMax)
						max_num++;
				}

				if (max_num != m_iBetMax)
				{
					// Each Bet(i) below adds one unit to a position that is not at max, so the
					// total needed is the current sum plus the count of such positions. Example:
					// all nine bets at 1, so sum 9 and max_num 0, giving 18 units, which must be
					// covered by credit.
					int bet_total = Bet_Total() + (m_iBetMax - max_num);
					if (Credit_Check(bet_total))
					{
						// Bet checks credit again on each call, so a position is skipped if the
						// credit ran out partway.
						for (int i = 0; i < length; i++)
						{
							if (m_byAry_bets[i] != m_iBetMax)
								Bet(i);
						}
					}
				}
				else
				{
					// 全部已達最大值 -- 歸零
					for (int i = 0; i < length; i++)
						Bet(i);
				}

				// Unlocking may still do nothing while a panel is open, because the enable helpers
				// only enable when no panel is showing.
				Button_Enable(true);
				Light_Enable(true);
				Bet_Enable(true);
			}
		}
	};

	/**
	 * In auto mode this button asks for auto to stop and the controls stay locked until a reply
	 * code; otherwise Play starts auto play with the current bets.
	 */
	private View.OnClickListener Lis_Auto = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Button_Enable(false);
				Light_Enable(false);
				Bet_Enable(false);
				Personal_Enable(false);
				if (Auto_Chk())
				{
					Sound_Btn();
					Aiko_Msg(-1);
					m_GS.Send_Room_Unauto(m_GS.m_iRoomNo);
				}
				else
				{
					Play(v);
				}
			}
		}
	};

	/**
	 * Requests the user's cash and marks it pending; the 200008 reply in Code_Check then moves to
	 * state 5, and m_bCoinBtn makes Coin apply its button rules.
	 */
	private View.OnClickListener Lis_Coin = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Button_Enable(false);
				Light_Enable(false);
				Bet_Enable(false);
				Sound_Btn();
				m_GS.Log_Show(log_show, "g", null, " == Lis_Coin == ");
				m_bCoinBtn = true;
				m_GS.Send_User_Cash();
				m_bCoinWaitCash = true;
			}
		}
	};

	/**
	 * Shows the processing overlay before leaving so the screen is covered while the leave is
	 * handled.
	 */
	private View.OnClickListener Lis_Leave = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Process_Add();
				Sound_Btn();
				Room_Leave();
			}
		}
	};

	/**
	 * The rate panel sits off-screen on a negative right margin and counts as open at margin 0; it
	 * opens only in auto mode or while idle, and closes only when fully open.
	 */
	private View.OnClickListener Lis_Ratelist = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				// View_Margin returns the margin as text, so it is parsed back to a number for the
				// open or closed test.
				int rMargin = Integer.parseInt(View_Margin(m_v_ratelist, "r"));
				if (v.getId() == R.id.ibtn_ratelist_open)
				{
					if ((Auto_Chk() || (!Auto_Chk() && m_iRoomProc == 0)) && rMargin < 0)
					{
						Sound_Btn();
						m_ibtn_ratelist_open.setEnabled(false);
						m_ibtn_ratelist_open.setVisibility(View.GONE);
						Personal_Enable(false);
						Light_Enable(false);
						Bet_Enable(false);
						Button_Enable(false);
						m_v_ratelist.setVisibility(View.INVISIBLE);
						// The margin is set to its final value before the slide starts, and the
						// panel stays invisible until Lis_Anim_Ratelist shows it.
						Ratelist_Show(true);
						m_anim_ratelist = AnimationUtils.loadAnimation(m_context, R.anim.left_100_2);
						m_anim_ratelist.setAnimationListener(Lis_Anim_Ratelist);
						m_v_ratelist.startAnimation(m_anim_ratelist);
					}
				}
				else if (v.getId() == R.id.ibtn_ratelist_close && rMargin == 0)
				{
					Sound_Btn();
					m_ibtn_ratelist_close.setEnabled(false);
					m_v_ratelist.setVisibility(View.INVISIBLE);
					Ratelist_Show(false);
					m_anim_ratelist = AnimationUtils.loadAnimation(m_context, R.anim.right_100_2);
					m_anim_ratelist.setAnimationListener(Lis_Anim_Ratelist);
					m_v_ratelist.startAnimation(m_anim_ratelist);
				}
			}
		}
	};

	/**
	 * Reads the margin after the slide to learn which way it went: 0 means it opened, so the panel
	 * is shown and can be closed; negative means it closed, so the open button returns and the
	 * controls are unlocked.
	 */
	private Animation.AnimationListener Lis_Anim_Ratelist = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationEnd(Animation anim)
		{
			if (m_bInit)
			{
				int rMargin = Integer.parseInt(View_Margin(m_v_ratelist, "r"));
				m_GS.Log_Show(log_show, "g", null, " rMargin = " + rMargin);
				if (rMargin == 0)
				{
					m_v_ratelist.setVisibility(View.VISIBLE);
					m_ibtn_ratelist_close.setEnabled(true);
				}
				else if (rMargin < 0)
				{
					m_ibtn_ratelist_open.setVisibility(View.VISIBLE);
					m_ibtn_ratelist_open.setEnabled(true);
					// In auto mode bets cannot change, so only the avatar, auto and leave buttons
					// come back.
					if (!Auto_Chk())
					{
						Personal_Enable(true);
						Light_Enable(true);
						Bet_Enable(true);
						Button_Enable(true);
					}
					else
					{
						Personal_Enable(true);
						m_ibtn_auto.setEnabled(true);
						m_ibtn_leave_room.setEnabled(true);
					}
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation anim)
		{
		}

		@Override
		public void onAnimationStart(Animation anim)
		{
		}
	};

	/**
	 * Same open and close logic as the rate panel, but on the left margin; opening also refreshes
	 * the machine list.
	 */
	private View.OnClickListener Lis_Maclist = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				int lMargin = Integer.parseInt(View_Margin(m_v_maclist, "l"));
				if (v.getId() == R.id.ibtn_maclist_open)
				{
					if ((Auto_Chk() || (!Auto_Chk() && m_iRoomProc == 0)) && lMargin < 0)
					{
						Sound_Btn();
						m_ibtn_maclist_open.setEnabled(false);
						m_ibtn_maclist_open.setVisibility(View.GONE);
						Personal_Enable(false);
						Light_Enable(false);
						Bet_Enable(false);
						Button_Enable(false);
						m_v_maclist.setVisibility(View.INVISIBLE);
						Maclist_Show(true);
						m_maclist.Maclist_Upd(true);
						m_anim_maclist = AnimationUtils.loadAnimation(m_context, R.anim.right_100_2);
						m_anim_maclist.setAnimationListener(Lis_Anim_Maclist);
						m_v_maclist.startAnimation(m_anim_maclist);
					}
				}
				else if (v.getId() == R.id.ibtn_maclist_close && lMargin == 0)
				{
					Sound_Btn();
					m_ibtn_maclist_close.setEnabled(false);
					m_v_maclist.setVisibility(View.INVISIBLE);
					Maclist_Show(false);
					m_anim_maclist = AnimationUtils.loadAnimation(m_context, R.anim.left_100_2);
					m_anim_maclist.setAnimationListener(Lis_Anim_Maclist);
					m_v_maclist.startAnimation(m_anim_maclist);
				}
			}
		}
	};

	/**
	 * Mirrors Lis_Anim_Ratelist for the machine list, using the left margin.
	 */
	private Animation.AnimationListener Lis_Anim_Maclist = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationEnd(Animation anim)
		{
			if (m_bInit)
			{
				int lMargin = Integer.parseInt(View_Margin(m_v_maclist, "l"));
				if (lMargin == 0)
				{
					m_v_maclist.setVisibility(View.VISIBLE);
					m_ibtn_maclist_close.setEnabled(true);
				}
				else if (lMargin < 0)
				{
					m_ibtn_maclist_open.setVisibility(View.VISIBLE);
					m_ibtn_maclist_open.setEnabled(true);
					if (!Auto_Chk())
					{
						Personal_Enable(true);
						Light_Enable(true);
						Bet_Enable(true);
						Button_Enable(true);
					}
					else
					{
						Personal_Enable(true);
						m_ibtn_auto.setEnabled(true);
						m_ibtn_leave_room.setEnabled(true);
					}
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation anim)
		{
		}

		@Override
		public void onAnimationStart(Animation anim)
		{
		}
	};

	// 猜猜 -- 不猜
	private View.OnClickListener Lis_NO_Guess = new View.OnClickListener()
	{
		// Declines the guess: the three buttons are locked, the choice is sent through m_GS,
		// m_iGuessAns is set to 0 and the round is marked finished, so Guess goes to state 31 with
		// no win or loss animation.
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				m_ibtn_start.setEnabled(false);
				m_ibtn_all.setEnabled(false);
				m_ibtn_auto.setEnabled(false);
				Sound_Guess(false);
				m_GS.Send_Room_Guess(false);
				m_iGuessAns = 0;
				m_guess.m_iGuessFin = 1;
			}
		}
	};

	// 猜猜 -- 選擇
	private View.OnClickListener Lis_Guess_Choose = new View.OnClickListener()
	{
		// While guessing, the all and auto buttons serve as the two choices; Room_Guess receives
		// the pressed button's id, and the chosen button gets its selected image.
		@Override
		public void onClick(View v)
		{
			if (m_bInit)
			{
				Button_Enable(false);
				int id = v.getId();
				m_guess.Guess_Choose(id);
				if (id == R.id.ibtn_auto)
					m_ibtn_auto.setImageResource(R.drawable.guess_btn_grapes_selected);
				else if (id == R.id.ibtn_all)
					m_ibtn_all.setImageResource(R.drawable.guess_btn_banana_selected);
			}
		}
	};

	private DialogInterface.OnClickListener Lis_Dialog_Room_Leave = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (m_bInit)
				Room_Leave();
		}
	};

	/**
	 * Coin button of the no-credit dialog: jumps straight to state 5 with m_bCoinBtn set, so Coin
	 * opens the screen under the button rules.
	 */
	private DialogInterface.OnClickListener Lis_Dialog_Coin = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (m_bInit)
			{
				m_bCoinBtn = true;
				m_iRoomProc = 5;
			}
		}
	};

	private DialogInterface.OnClickListener Lis_Dialog_ClearBet = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (m_bInit)
				Bets_Init();
		}
	};

	/**
	 * Stores collaborators and constants only; views are built on the first Room_Proc call, in
	 * state 1. m_iMacPrize and m_iTotalPrize are the slot symbol values compared in Slot_Target.
	 */
	public Room(Context context, GS_Join gs, Sound sound)
	{
		m_context = context;
		m_GS = gs;
		m_sound = sound;
		
		m_bInit = false;
		m_iRoomProc = 1;
		m_iRoomFin = 0;
		m_iBetMax = 9;
		m_iMaryRound_Default = 3;
		m_iMacPrize = 4;
		m_iTotalPrize = 5;
		m_iBmSampleSize = 10;
		m_iTimeSlotNumDur = 1000;
	}

	/**
	 * Called once per tick by the owner. It runs the handler for the current state, then the
	 * machine list, then, once initialised, the fixed tasks, so a code handled in Code_Check takes
	 * effect on the next tick.
	 */
	public void Room_Proc()
	{
		switch (this.m_iRoomProc)
		{
			case 0:
				Idle();
				break;
			case 1://Initial
				Initial();// 初始化
				break;
			case 2:
				Room_Init();// 換台 重新初始化
				break;
			case 3:
				User_Enable();
				break;
			case 4:
				Wait_Server();// 等待收server訊息
				break;
			case 5:
				Coin();// 投幣、 換分
				break;
			case 6:
				Play_Init();// play result初始化
				break;
			case 7:
				Play_Result_Chk();
				break;
			case 8:
				Little_Mary();// 小瑪莉
				break;
			case 9:
				Slot();// 拉霸開始動畫
				break;
			case 10:
				Guess();// 猜猜
				break;
			case 20:
				Double_Prize();
				break;
			case 30:
				Aiko_Anim();
				break;
			case 31:
				Aiko_Anim_End();
				break;
			case 50:
				Win_Fin();// 最後Win表演
				break;
			case 90:
				Slot_Tip_Anim();
				break;
			case 91:
				Slot_Num_End();
			default:
				break;
		}

		// Runs every tick, even before init, so m_maclist must already exist, which View_Init
		// ensures in state 1.
		m_maclist.Maclist_Proc();

		if (m_bInit)
		{
			/*
			 * 固定運行
			 */
			Win_Increase(m_iMoneyWinAdd);// 贏分(不扣分)增加
			Code_Check();// 遊戲接收server訊息
			Marquee();
			Aiko_Msg_Auto_Show();
			Warninglight_Chg();
			Prize_Jump();
		}

	}

	/**
	 * Idle state 0: the only work is the slot tip reminder after five seconds without play.
	 */
	private void Idle()
	{
		if (m_bInit)
		{
			IsShow_Slot_Tip();
		}
	}

	/**
	 * The shake listener is attached only when the device has the sensor; View_Init builds
	 * everything, then state 2 loads the room.
	 */
	private void Initial()
	{
		m_vibrator = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);// 取得系統震動
		m_bVibrator = true;
		m_shake = new ShakeEventListener(m_context);
		if(m_shake.m_bSensor)
			m_shake.setOnShakeListener(Lis_Shake);
		View_Init();
		m_iRoomProc = 2;
	}

	/**
	 * Loads the current room both on first entry and after a room change (code 200042). All input
	 * is locked, credit is taken from the machine's cash, per-play state is reset and the room is
	 * announced ready.
	 */
	private void Room_Init()
	{
		m_GS.Log_Show(false, "ba", null, " █████ Room_Init");

		Personal_Enable(false);
		Button_Enable(false);
		Light_Enable(false);
		Bet_Enable(false);
		List_Enable(false);

		m_iMoneyRate = m_GS.m_iGameRate; // 幣值比率
		m_iPreTarget = 1;
		m_iMoneyWin = 0;
		m_iMoneyWinOld = 0;
		m_iMoneyWinAdd = 1;
		// Rooms are numbered from 1, so room n uses entry n-1 of m_GS.m_ary_macs_info; m_iRoomNo
		// must be at least 1 here.
		m_iMoneyCredit = m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacCash;
		m_GS.Log_Show(false, "o", null, " █ 此機檯金額：" + m_iMoneyCredit);

		m_iBetCash = 0;
		m_iTimeMarquee = 0;
		m_iTimeAikoMsgAuto = 0;
		m_iTimeAct = 0;
		m_iTimeSlotNum = 0;
		// Both prize jump timers start now; Room_Leave sets them to 0, which stops the jumping.
		m_iTimeTotalPrize = m_iTimeMacPrize = System.currentTimeMillis();
		m_szAry_Result = null;
		m_szArylist_PlayResult = null;
		m_iAry_target_lcd = null;
		m_iAry_target = null;
		m_iWarninglightId = -1;
		m_iNeonlightId = 0;
		m_iMsgId = 0;
		m_bGuessSound = true;
		m_bDoublePrize = false;
		m_bCreditDeduct = false;

		// 動畫
		Aiko_Anim_Set(0);
		End_Init();// 機台資料歸零
		Mac_Init();

		Auto_Chg();// 判斷是否為自動

		// Input stays locked until the first draw after this point, when Lis_Room_Loaded sets
		// m_bInit.
		m_rl_room.getViewTreeObserver().addOnPreDrawListener(Lis_Room_Loaded);

		Ready();

		// Ready has already set state 4. In auto mode the room then waits for results; in manual
		// mode it asks for the user's cash so the 200008 reply leads to the coin check.
		if (Auto_Chk())
		{
			Personal_Enable(true);
			List_Enable(true);	
			m_iRoomProc = 4;
		}
		else
		{
			m_GS.Send_User_Cash();
			m_bCoinWaitCash = true;
			m_iRoomProc = 4;
		}
	}

	/**
	 * Reached as state 3 after coin, win or reply handling; unlocks all input and goes idle.
	 */
	private void User_Enable()
	{
		Personal_Enable(true);
		Button_Enable(true);
		Light_Enable(true);
		Bet_Enable(true);
		List_Enable(true);
		m_iRoomProc = 0;
	}

	/**
	 * State 4 does nothing; Code_Check moves the state when a reply arrives.
	 */
	private void Wait_Server()
	{
	}

	/**
	 * State 5, the coin screen. On a fresh entry (coin proc 1) or a reused finished one (proc 2
	 * with fin 1), it decides whether the screen is needed, then runs Coin_Proc each tick until
	 * m_coin.m_iCoinFin is 1, then returns to state 3.
	 */
	private void Coin()
	{
		/*
		 * 隱藏 所有button &燈號任何點選動作
		 */
		Personal_Enable(false);
		Button_Enable(false);
		Light_Enable(false);
		Bet_Enable(false);
		List_Enable(false);

		/*
		 * 建立 & 呼叫執行 Coin
		 */
		if (m_coin == null)
			m_coin = new Room_Coin(m_context, m_GS, m_sound);

		// Cases, with user cash and machine cash: 0 and 0 shows the no-money dialog; a room switch
		// skips the screen; entering with the machine at 0 and cash above 0 shows it; from the
		// button, cash above 0, or cash 0 with machine cash above 0, shows it; every other case
		// finishes at once.
		if (m_coin.m_iCoinProc == 1 || (m_coin.m_iCoinProc == 2 && m_coin.m_iCoinFin == 1))
		{
			/*
			 * 判斷 - 現金 & 機台 是否只剩 0元 決定是否開啟coin 頁面
			 */
			long cash = m_GS.m_iUserCash;
			long macCash = m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacCash;
			// 現金跟機台都只剩0
			if (cash == 0 && macCash == 0)
			{
				No_Money_Alert("user");
				m_coin.m_iCoinFin = 1;
			}
			// 換房進來
			else if (m_bSwitch)
			{
				m_bSwitch = false;
				m_coin.m_iCoinFin = 1;
			}
			else if (!m_bSwitch)
			{
				// 從登入 直接進來的 -- 判斷機台是否0元
				if (!m_bCoinBtn)
				{
					if (macCash == 0 && cash > 0)
					{
						m_coin.m_iCoinFin = 0;
						Slot_Tip_Show(false);
						m_rl_room.addView(m_v_coin);
					}
					// 機台有錢
					else
					{
						m_coin.m_iCoinFin = 1;
					}
				}
				// 按換分的按鈕 不判斷機台是否0元
				else
				{
					if (cash <= 0)
					{
						if (cash == 0 && macCash > 0)
						{
							m_coin.m_iCoinFin = 0;
							Slot_Tip_Show(false);
							m_rl_room.addView(m_v_coin);
						}
						else
							m_coin.m_iCoinFin = 1;
					}
					else
					{
						m_coin.m_iCoinFin = 0;
						Slot_Tip_Show(false);
						m_rl_room.addView(m_v_coin);
					}
				}
			}
		}

		m_coin.Coin_Proc();

		// Finish: the view is removed and the coin object kept for reuse with proc 2; if its views
		// were never built, proc goes back to 1 so the next entry sets them up.
		if (m_coin.m_iCoinFin == 1)
		{
			// 移除畫面
			m_rl_room.removeView(m_v_coin);

			m_coin.m_iCoinProc = 2;
			// 關閉物件+變數清空
			m_coin.m_bInit = false;
			if (!m_coin.m_bViewInit)
				m_coin.m_iCoinProc = 1;

			m_iRoomProc = 3;

		}
	}

	/**
	 * State 6, after Play_Result has filled the queue: clears per-play state including
	 * m_iMoneyWin, hides lights, shows a 0 win, and in auto mode deducts the bet locally before
	 * results play.
	 */
	private void Play_Init()
	{
		m_GS.Log_Show(log_show, "g", null, " █████ Play_Init()");

		// 參數歸零
		End_Init();

		Remove_Views();
		Aiko_Anim_Start(0);
		Light_Invisible(-1);
		
		m_txtv_money_win.setText(m_GS.String_Format(m_iMoneyWin));

		if (Auto_Chk())
			Credit_Deduct();

		m_iRoomProc = 7;
	}

	// 分解 server result
	private void Play_Result_Chk()
	{
		// State 7: takes one entry per call and picks the next state from its type; once the queue
		// is empty, Ready is sent and the room waits in state 4 for the end code. The queue must
		// already exist, as Play_Result creates it.
		m_GS.Log_Show(false, "g", null, " █████ Play_Result_Chk() size = " + m_szArylist_PlayResult.size());

		// array.remove 開始會移除第一筆值 並將array重新排序
		if (m_szArylist_PlayResult.size() > 0)
		{
			// 記錄上次燈位置
			if (m_szAry_Result != null && m_szAry_Result[0].equals("L"))
			{
				// The target of the L entry that just finished becomes the start light for the
				// next spin.
				m_iPreTarget = Integer.parseInt(m_szAry_Result[3]);
			}

			// 拉霸重置
			Remove_Slot();

			// remove(0) pops the head and shifts the rest, so entries play in the order received.
			m_szAry_Result = m_szArylist_PlayResult.remove(0);

			m_GS.Log_Show(log_show, "g", null, " ███ result = " + Arrays.toString(m_szAry_Result));

			String result = m_szAry_Result[0];
			// 亮燈
			if (result.equals("L"))
			{
				// L entry: counts the light, prepares targets in Light_Target and hands over to
				// Little_Mary in state 8.
				Warninglight_Start(0);
								
				if (m_iArylist_giftTarget != null)
				{
					int size = m_iArylist_giftTarget.size();
					for (int i = 0; i < size; i++)
						m_GS.Log_Show(log_show, "g", null, " gift[" + i + "] = " + m_iArylist_giftTarget.get(i));
				}
				
				// 燈計數
				m_iLightNo++;
				m_GS.Log_Show(log_show, "g", null, " █ 第 " + m_iLightNo + " 顆燈 ");

				// 亮燈程序
				Light_Target();

				m_iRoomProc = 8; // -->> 瑪莉程序
			}
			// 拉霸
			else if (result.equals("B1") || result.equals("B2"))
			{
				// B1 or B2 entry. m_iSlot is still 0 only for the first slot of this play, so that
				// one goes through the tip message of state 90 first and later ones go straight to
				// state 9; m_iSlot is then set from the type.
				Aiko_Msg(-1);
				Warninglight_Start(3);
				Neonlight_Start(0);
				Sound_Bgm(true, true);
				
				if (m_iSlot == 0)
					m_iRoomProc = 90;
				else
					m_iRoomProc = 9;

				m_GS.Log_Show(log_show, "o", null, " █ m_iSlot = " + m_iSlot);
				m_iSlot = result.equals("B1") ? 1 : 2;
				m_GS.Log_Show(log_show, "o", null, " █ 中拉霸囉!! --> " + m_iSlot);

				// 拉霸資訊
				Slot_Target();
				Slot_Frame();
			}
			// 累積獎
			else if (result.equals("A"))
			{
				// A entry: its last field decides whether the double-prize animation plays; the
				// state stays 7 so the next entry follows on the next tick.
				int prize = Integer.parseInt(m_szAry_Result[m_szAry_Result.length - 1]);
				m_GS.Log_Show(false, "g", null, " █ 燈號 : " + prize);
				if (prize > 300)
				{
					m_bDoublePrize = true;
					Aiko_Anim_Start(6);
				}
				else
				{
					m_bDoublePrize = false;
				}
				
				m_iRoomProc = 7;
			}
		}
		else
		{
			Ready();
		}
	}

	/**
	 * State 8. New targets are handed over once, then the spin runs each tick; when a light stops,
	 * the frame, light and both LCDs must reach shine state 2 before the entry's win is added and
	 * the next light is taken.
	 */
	private void Little_Mary()
	{
		if (m_littlemary == null)
			m_littlemary = new Room_Little_Mary(m_context, m_sound, m_iv_ary_lights, m_iv_ary_lcds_left, m_iv_ary_lcds_right);

		/*
		 * 重設 LCD燈 目標靶..等參數
		 */
		if (m_iAry_target != null)
		{
			// After handing over, the target is added to the history and the pending arrays are
			// cleared, so the next tick does not restart the spin. m_iMaryRound goes to 0, so only
			// the first light of a play gets the default three rounds.
			m_littlemary.Targets_Set(m_iArylist_giftTarget, m_iPreTarget, m_iAry_target, m_iAry_target_lcd, m_iMaryRound, m_iMaryCW);

			m_iArylist_giftTarget.add(m_iAry_target[0]);

			m_iAry_target = null;
			m_iAry_target_lcd = null;
			m_iMaryRound = 0;
		}
		
		m_littlemary.Mary_Proc();

		if (m_littlemary.m_iMaryProc == 3)
		{
			// With one target per entry, target is 1, so the right LCD of light n is at n+1.
			// Example: lightNo 0 checks lights[0], lcds[0] and lcds[1], matching the left and
			// right slots of m_iAry_target_lcd.
			int target = m_littlemary.m_iAry_target.length;
			int lightNo = m_littlemary.m_iLightNo;

			if (m_littlemary.m_spin_ary_lights[lightNo].isShined == 1)
			{
				Slot_Frame();
				m_littlemary.m_spin_ary_lights[lightNo].isShined = 2;
			}

			if (m_littlemary.m_spin_ary_lcds[lightNo].isShined == 1)
			{
				// 目前無其他動畫設定 所以直接切換狀態
				m_littlemary.m_spin_ary_lcds[lightNo].isShined = 2;
			}

			if (m_littlemary.m_spin_ary_lcds[lightNo+target].isShined == 1)
			{
				// 目前無其他動畫設定 所以直接切換狀態
				m_littlemary.m_spin_ary_lcds[lightNo+target].isShined = 2;
			}

			if (m_littlemary.m_spin_ary_lights[lightNo].isShined == 2 && m_littlemary.m_spin_ary_lcds[lightNo].isShined == 2
					&& m_littlemary.m_spin_ary_lcds[lightNo+target].isShined == 2)
			{
				Win_Cal(Long.parseLong(m_szAry_Result[m_szAry_Result.length - 1]));
				// 下顆亮燈
				m_littlemary.m_iLightNo++;
			}
		}

		if (m_littlemary.m_iMaryFin == 1)
		{
			m_littlemary.m_iMaryFin = 0;
			if(m_iOnceMore > 0)
			{
				// Target 10 or 22 won a replay: five bet positions are cleared, and light count,
				// rounds and direction reset so the next light spins as if first.
				Once_Bet();
				m_iLightNo = 0;
				m_iMaryRound = m_iMaryRound_Default;
				m_iMaryCW = 1;
				m_iArylist_giftTarget = null;
			}
			
			m_iRoomProc = 20;
		}
	}

	/**
	 * State 90: Slot_Num counts this slot plus any still queued, and the message id is that count
	 * plus 10. Example: one more B2 queued gives 2, so message 12. Counts above 5 have no image
	 * case.
	 */
	private void Slot_Tip_Anim()
	{
		int slotNum = Slot_Num();
		m_GS.Log_Show(log_show, "o", null, " 拉霸次數 = " + slotNum);
		Aiko_Msg(slotNum + 10);
		m_iTimeSlotNum = System.currentTimeMillis();
		m_iRoomProc = 91;
	}
	
	/**
	 * State 91 holds the tip for m_iTimeSlotNumDur (1000 ms), then hides it and starts the slot in
	 * state 9.
	 */
	private void Slot_Num_End()
	{
		if(System.currentTimeMillis() - m_iTimeSlotNum >= m_iTimeSlotNumDur)
		{
			Aiko_Msg(-1);
			m_iRoomProc = 9;
		}
	}
	
	private void Slot()
	{
		m_slot.Slot_Proc();

		if (m_slot.m_iSlotProc == 2)
		{
			Aiko_Anim_Start(3);
		}

		if (m_slot.m_iSlotFin == 1)
		{
			if (m_slot.m_iLine > 0)
			{
				Sound_SlotLine(true);
				if (m_slot.m_iLine == 3)
				{
					Aiko_Anim_Start(7);
					Warninglight_Start(4);
				}
				else if (m_slot.m_iLine == 4)
				{
					Aiko_Anim_Start(8);
					Warninglight_Start(4);
				}
				else
				{
					Aiko_Anim_Start(4);
					Warninglight_Start(1);
				}
			}
			else
			{
				Sound_SlotLine(false);
				Aiko_Anim_Start(5);
			}

			m_iPreProc = 9;

			m_iRoomProc = 30;
		}
		
	}

	// 猜猜
	private void Guess()
	{
		// State 10, entered by code 200080. A new round starts when the guess is fresh, or when
		// the last round ended with fin 1 and proc 2 (set by Aiko_Anim_End). Proc 6 means a choice
		// was made; proc 7 waits for code 200081 or 200082.
		m_GS.Log_Show(false, "g", null, " ███ Guess()");

		/*
		 * 建立Guess
		 */
		if (m_guess == null)
			m_guess = new Room_Guess(m_context, m_GS, m_sound);

		/*
		 * 彈出 猜猜畫面
		 */
		if (m_guess.m_iGuessProc == 1 || (m_guess.m_iGuessProc == 2 && m_guess.m_iGuessFin == 1))
		{
			// fin is cleared at once so this setup runs one time per round; the first round also
			// shows guess message 8.
			m_guess.m_iGuessFin = 0;
			m_rl_room.addView(m_v_guess);

			if (m_iGuessNo == 1)
				Aiko_Msg(8);
			
			Sound_Guess(true);
			Guess_Btn_Chg();
		}

		m_guess.Guess_Proc();

		m_guess.Guess_Is_Shine(System.currentTimeMillis());// 閃爍

		// 等待server pass目標
		if (m_guess.m_iGuessProc == 6)
		{
			Button_Enable(false);
			Aiko_Msg(-1);
			Sound_Guess(false);
			Guess_Selected();

			m_guess.m_iGuessProc = 7;
		}

		if (m_guess.m_iGuessProc == 7)
			 m_GS.Log_Show(false, "o", null, " █ 等待目標... " + m_guess.m_iGuessTarget);

		// A win or loss plays an animation and goes to state 30; a declined guess has no animation
		// and goes straight to state 31.
		if (m_guess.m_iGuessFin == 1)
		{
			m_iPreProc = 10;

			if (m_iGuessAns == 1)
			{
				Aiko_Anim_Start(1);
				Sound_Guess_Win(true);
				m_iRoomProc = 30;
			}
			else if (m_iGuessAns == 2)
			{
				Aiko_Anim_Start(2);
				Sound_Guess_Win(false);
				m_iRoomProc = 30;
			}
			else
			{
				Sound_Guess(false);
				m_iRoomProc = 31;
			}
		}
	}

	
	/**
	 * State 20: drops a pending double-prize animation back to normal, then returns to state 7 for
	 * the next entry.
	 */
	private void Double_Prize()
	{
		if(m_bDoublePrize)
		{
			m_bDoublePrize = false;
			Aiko_Anim_Start(0);
		}
		m_iRoomProc = 7;
	}
	
	/**
	 * State 30 waits for the whole Aiko animation plus one extra second before state 31.
	 */
	private void Aiko_Anim()
	{
		if (System.currentTimeMillis() - m_iTimeAnimStart >= m_iAnimDuration+1000)
			m_iRoomProc = 31;
	}

	/**
	 * State 31 finishes whichever stage m_iPreProc names. After a slot, the second-to-last field
	 * of the entry is added to the win and play goes on in state 20. After a guess, the room waits
	 * in state 4; a win first takes the win from m_GS and a loss just sends Ready.
	 */
	private void Aiko_Anim_End()
	{
		switch (m_iPreProc)
		{
			case 9:
				if (m_slot != null)
				{
					if (m_slot.m_iSlotFin == 1)
					{
						m_slot.m_iLine = 0;
						Win_Cal(Long.parseLong(m_szAry_Result[m_szAry_Result.length - 2]));
						m_slot.m_iSlotFin = 0;
						
						m_iRoomProc = 20;
					}
				}
				break;
			case 10:
				if (m_guess != null)
				{
					if (m_guess.m_iGuessFin == 1)
					{
						Aiko_Anim_Start(0);
						Aiko_Msg(-1);
						m_ibtn_start.setEnabled(false);
						m_iRoomProc = 4;
						
						if (m_iGuessAns == 1)
						{
							m_iMoneyWin = m_GS.m_iRecvWin;
							Ready();
						}
						else if (m_iGuessAns == 2)
						{
							Ready();
						}
						
						m_iGuessAns = 0;
						m_rl_room.removeView(m_v_guess);
						// Proc 2 with fin still 1 lets the next Guess call start a new round if
						// another 200080 arrives.
						m_guess.m_iGuessProc = 2;
						
						m_guess.m_bInit = false;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * State 50, reached from Play_End; runs once m_iCreditAdd is -1, meaning the win has been
	 * moved into credit, and 500 ms after m_iTimeCredit, which in manual mode is 0 so there is no
	 * wait.
	 */
	private void Win_Fin()
	{
		m_GS.Log_Show(false, "g", null, " ███ Win_Fin() " +m_iCreditAdd);

		if (m_iCreditAdd == -1)
		{
			if (System.currentTimeMillis() - m_iTimeCredit >= 500)
			{
				// 基礎參數歸零
				End_Init();

				m_bCreditDeduct = false;
				// Credit is reloaded from the machine's cash rather than kept from the counted-up
				// value.
				Cash_Upd(null);

				Ready();

				// Bets come from a clone of the machine's stored pay array, so later edits here do
				// not change the stored copy until Play_Ok writes it back.
				m_byAry_bets = m_GS.m_arylist_my_macs_info.get(m_GS.Find_Pos(m_GS.m_iRoomNo)).m_byAryPay.clone();

				// 投注更新
				for (int i = 0; i < m_txtv_ary_bet.length; i++)
				{
					m_txtv_ary_bet[i].setText(String.valueOf(m_byAry_bets[i]));
				}

				// 更新獎金
				m_txtv_money_all.setText(String_Format(m_GS.m_iGamePrize));
				m_txtv_money_machine.setText(String_Format(m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacPrize));

				if ((Integer.parseInt(View_Margin(m_v_maclist, "l")) == 0))
				{
					m_maclist.Maclist_Upd(true);
				}

				// Auto play waits in state 4 for the next result; manual play goes to state 3 to
				// unlock input, and the slot tip timer restarts.
				if (Auto_Chk())
				{
					m_iRoomProc = 4;
				}
				else
				{
					m_iTimeSlotTip = System.currentTimeMillis();//更新拉霸提示時間
					m_iRoomProc = 3;
				}
			}
		}
	}

	/**
	 * Runs every tick after init: moves the shown win one step toward m_iMoneyWin, then blinks the
	 * win box and starts the transfer into credit.
	 */
	private void Win_Increase(long iMoneyWinAdd)
	{
		/*********************************************************************************
		 * 畫面上下注金額 & 拿到的分數增加
		 *********************************************************************************/
		// 計算拿到的分數 慢慢增加
		if (m_iMoneyWinOld != m_iMoneyWin)
		{
			m_GS.Log_Show(false, "ba", null, " ███ Win_Increase() -->> ");
			m_GS.Log_Show(false, "ba", null, " <<-- m_iMoneyWin = " + m_iMoneyWin + ", m_iMoneyWinOld = " + m_iMoneyWinOld + " -->> ");
			// The step grows with the gap: up to 30 gives 1, 31 to 49 gives 2, 50 to 500 gives 3,
			// 501 to 1000 gives 50, 1001 to 5000 gives 300, above 5000 gives 3000, and each step
			// is smaller than the gap, so the shown value never passes the target. Example: a gap
			// of 120 drops 3 per tick to 30, then 1 per tick.
			long dif_now = Math.abs(m_iMoneyWin - m_iMoneyWinOld);// 目前的差異
			m_GS.Log_Show(false, "g", null, " <<-- dif = " + dif_now + " -->> ");

			// 按金額 調動速率
			if (dif_now <= 30)
				iMoneyWinAdd = 1;
			else if (dif_now > 5000)
				iMoneyWinAdd = 3000;
			else if (dif_now > 1000)
				iMoneyWinAdd = 300;
			else if (dif_now > 500)
				iMoneyWinAdd = 50;
			else if (dif_now > 49)
				iMoneyWinAdd = 3;
			else if (dif_now > 30)
				iMoneyWinAdd = 2;

			if (m_iMoneyWinOld < m_iMoneyWin)
			{
				m_iMoneyWinOld += iMoneyWinAdd;
				m_txtv_money_win.setText(String_Format(m_iMoneyWinOld));
			}
			// win 轉入 credit
			else if (m_iMoneyWinOld > m_iMoneyWin)
			{
				m_iMoneyWinOld -= iMoneyWinAdd;
				m_txtv_money_win.setText(String_Format(m_iMoneyWinOld));
				// Credit rises by the same step only while m_iCreditAdd is 1, so the shown win and
				// credit move together during the transfer.
				if(m_iCreditAdd == 1)
				{
					m_iMoneyCredit += iMoneyWinAdd;
					m_txtv_money_credit.setText(String_Format(m_iMoneyCredit));
				}
			}
		}
		else
		{
			// Transfer done: the timestamp starts Win_Fin's 500 ms pause in auto mode, and 0 skips
			// it in manual mode.
			if (m_iCreditAdd == 1)
			{
				m_iCreditAdd = -1;
				if(Auto_Chk())
					m_iTimeCredit = System.currentTimeMillis();
				else
					m_iTimeCredit = 0;
			}

			// 拉霸或小瑪莉結束後 初始畫面-贏分的地方
			if (m_iWinShined >= 0 && m_iWinShined < 4)
			{
				// Blink phase, one toggle every 250 ms from Win_Shine; after four toggles the win
				// box is back in its starting visibility.
				if (System.currentTimeMillis() - m_iTimeWin >= 250)
				{
					Win_Shine();
				}
			}
			else if (m_iWinShined == 4)
			{
				// Setting m_iMoneyWin to 0 opens a gap that the branch above counts down into
				// credit, with a sound chosen by the win's size.
				if (System.currentTimeMillis() - m_iTimeWin >= 250)
				{
					Sound_Credit(m_iMoneyWin);// 增加credit時 音效
					m_iCreditAdd = 1;
					
					m_iMoneyWin = 0;
					m_iWinShined = -1;
				}
			}
			
		}
	}

	/**
	 * Handles the code left in m_GS.m_iCodeNow and resets it to 0 so each code is acted on once;
	 * codes not listed here are left unchanged.
	 */
	private void Code_Check()
	{
		switch (m_GS.m_iCodeNow)
		{
		// 個人資料查詢
		case 200008:
			// Cash reply: if the personal panel is open the cash is shown there, otherwise a
			// pending coin request moves to the coin screen.
			if (m_v_personal.getParent() != null)
			{
				m_txtv_personal_cash.setText(String_Format(m_GS.m_iUserCash));
				m_txtv_personal_cash.setVisibility(View.VISIBLE);
			}
			else if(m_bCoinWaitCash)
			{
				m_bCoinWaitCash = false;
				m_iRoomProc = 5; //Coin
			}
			m_GS.m_iCodeNow = 0;
			break;
		case 200019:
			m_txtv_personal_150bar.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUser150bar)));
			m_txtv_personal_500bar.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUser500bar)));
			m_txtv_personal_macprize.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserMacprize)));
			m_txtv_personal_jackpot.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserJackpot)));
			m_txtv_personal_run.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserRun)));
			m_GS.m_iCodeNow = 0;
			break;
		// 機台更新
		case 200022:
			// 目前房間:機台更新
			if(m_GS.m_iRoomNo != 0 && Room_In_Upd() && m_iRoomProc == 0)
			{
				// The machine prize is only rewritten while idle and when this room is in the
				// latest update; the machine list is refreshed only while open, with true when
				// idle and false otherwise.
				m_txtv_money_machine.setText(String_Format(m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacPrize));
			}
			// 機檯列表開啟中 才更新
			if (m_GS.Is_MyMac_Alive_In_Upd() && (Integer.parseInt(View_Margin(m_v_maclist, "l")) == 0))
			{
				m_GS.Log_Show(log_show, "o", null, " █ 更新切換機檯表 █ ");
				if (m_iRoomProc == 0)
					m_maclist.Maclist_Upd(true);
				else
					m_maclist.Maclist_Upd(false);
			}
			m_GS.m_iCodeNow = 0;
			break;
		// 機檯結束換房 - 目前機檯
		case 200038:
			// A matching machine number opens the leave dialog once; m_bOut stops repeats until
			// End_Init clears it.
			if (m_GS.m_iRecvMacNo == m_GS.m_iRoomNo && !m_bOut)
				Room_Out("此機檯已結束，將返回大廳。");
			m_GS.m_iCodeNow = 0;
			break;
		// 換房
		case 200042:
			// Room_Chg sets m_bSwitch, so the reinit in state 2 then skips the coin screen.
			Room_Chg();
			m_iRoomProc = 2;
			m_GS.m_iCodeNow = 0;
			break;
		// 機檯回應逾時 - 目前機檯
		case 200045:
			if (m_GS.m_iRecvMacNo == m_GS.m_iRoomNo && !m_bOut)
				Room_Out("機檯回應逾時，將返回大廳。");
			m_GS.m_iCodeNow = 0;
			break;
		// 此機檯有錢成功! Ready~可以開始了
		case 200051:
			// The coin exchange succeeded: the coin-in sound stops, the coin-out voice plays,
			// credit is reloaded and the coin screen is told to finish.
			m_coin.Sound_CoinIn(false);
			Sound_CoinOut(true);// 吐幣
			Cash_Upd("my");
			m_coin.m_iCoinFin = 1;
			m_GS.m_iCodeNow = 0;
			break;
		// 此機檯沒有分數
		case 200052:
			m_coin.m_iCoinFin = 1;
			m_GS.m_iCodeNow = 0;
			break;
		case 200055:
			m_coin.Cashout_Ok(true);
			Cash_Upd(null);
			m_GS.m_iCodeNow = 0;
			break;
		case 200056:
			m_coin.Cashout_Ok(false);
			m_GS.m_iCodeNow = 0;
			break;
		// Auto play confirmed: bets are committed through Play_Ok and the auto button switches to
		// its hand image.
		case 200061:
			m_alt_alert = new AlertDialog.Builder(m_context);
			m_alt_alert.setMessage(m_context.getResources().getString(R.string.room_dialog_auto));
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
			m_alt_alert.show();

			Play_Ok();

			Auto_Chg();// Btn 變回原貌
			m_GS.m_iCodeNow = 0;
			break;
		// Clears the slot tip and returns control to the player through state 3.
		case 200062:
			Slot_Tip_Show(false);

			m_iRoomProc = 3; //>> User_Enable()
			m_GS.m_iCodeNow = 0;
			break;
		// 此機檯沒錢自動
		case 200064:
			// Only a code for the current machine shows the dialog and turns auto off here.
			if(m_GS.m_iRecvMacNo == m_GS.m_iRoomNo)
			{
				m_alt_alert = new AlertDialog.Builder(m_context);
				m_alt_alert.setMessage(m_context.getResources().getString(R.string.room_dialog_no_money_to_auto));
				m_alt_alert.setCancelable(false);
				m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
				m_alt_alert.show();
				
				Auto_Chg();
				m_iRoomProc = 3;
			}
			m_GS.m_iCodeNow = 0;
			break;
		// Auto has stopped: the button image is restored, and if the room was waiting in state 4
		// it returns to state 3.
		case 200065:
			m_alt_alert = new AlertDialog.Builder(m_context);
			m_alt_alert.setMessage(m_context.getResources().getString(R.string.room_dialog_unauto));
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
			m_alt_alert.show();
			
			Auto_Chg();
			if(m_iRoomProc == 4)
				m_iRoomProc = 3;
			
			m_GS.m_iCodeNow = 0;
			break;
		case 200066:
			Button_Enable(true);
			Light_Enable(true);
			Bet_Enable(true);
			Personal_Enable(true);
			m_GS.m_iCodeNow = 0;
			break;
		// Result text has arrived; Play_Result parses it and moves to state 6.
		case 200070:
			Play_Result();
			m_GS.m_iCodeNow = 0;
			break;
		case 200071:
			Play_Ok();
			m_GS.m_iCodeNow = 0;
			break;
		case 200072:
			Slot_Tip_Show(false);
			m_iRoomProc = 3;//User_Enable();
			m_GS.m_iCodeNow = 0;
			break;
		case 200074:
			Play_End();
			m_GS.m_iCodeNow = 0;
			break;
		
		// Guess round: the win from m_GS replaces the locally added total, the mask covers the
		// board, the round count rises and state 10 starts the guess.
		case 200080:
			m_GS.Log_Show(false, "o", null, " █ 自己算的 m_iMoneyWin = " + m_iMoneyWin);
			m_iMoneyWin = m_GS.m_iRecvWin;
			m_GS.Log_Show(false, "o", null, " █ server 給了後 m_iMoneyWin = " + m_iMoneyWin);
			
			Mask_Show(true);
			Warninglight_Start(1);
			Neonlight_Start(0);
			m_iGuessNo++;
			
			m_iRoomProc = 10;
			m_GS.m_iCodeNow = 0;
			break;
			
		// The answer only sets the target; Guess sees it through the Room_Guess fields on later
		// ticks.
		case 200081:
			m_iGuessAns = 1;
			Guess_Ans();
			m_GS.m_iCodeNow = 0;
			break;

		case 200082:
			m_iGuessAns = 2;
			Guess_Ans();
			m_GS.m_iCodeNow = 0;
			break;

		// The total prize is only rewritten while idle so it does not change during a play.
		case 200110:
			if (m_iRoomProc == 0)
			{
				m_txtv_money_all.setText(String_Format(m_GS.m_iGamePrize));
			}

			m_GS.m_iCodeNow = 0;
			break;
		// 換分結束
		case 200301:
			// The coin screen is finished only if state 5 is active and the coin object exists.
			if(m_iRoomProc == 5 && m_coin != null)
				m_coin.m_iCoinFin = 1;
			if (m_ibtn_leave_room != null)
				m_ibtn_leave_room.setEnabled(true);
			m_GS.m_iCodeNow = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the marquee once every three minutes, except during the coin screen; the timer starts
	 * at 0, so the first run happens on the first tick.
	 */
	private void Marquee()
	{
		if (m_bMarquee && !(m_iRoomProc == 5) && (System.currentTimeMillis() - m_iTimeMarquee >= 3 * 60 * 1000))
		{
			m_marquee.Marquee_Run();
			m_iTimeMarquee = System.currentTimeMillis();
		}
	}

	/**
	 * In auto mode the auto message is shown during a spin at most once every three minutes and
	 * hidden again after ten seconds; with the timer at 0, the first spin shows it at once.
	 */
	private void Aiko_Msg_Auto_Show()
	{
        if(Auto_Chk())
        {		
        	if (System.currentTimeMillis() - m_iTimeAikoMsgAuto >= 3*60*1000)
        	{
        		if(m_iRoomProc == 8)
        		{
            		Aiko_Msg(7);
            		m_iTimeAikoMsgAuto = System.currentTimeMillis();
        		}
        	}
            else if(System.currentTimeMillis() - m_iTimeAikoMsgAuto >= 10*1000)
            {
        		if(m_iMsgId == 7)
            		Aiko_Msg(-1);
            }
        }
	}
	
	/**
	 * Manual mode only: a waiting machine gets the slow warning light, and state 4 otherwise turns
	 * it off; Warninglight_Start ignores an id already set.
	 */
	private void Warninglight_Chg()
	{
		if(!Auto_Chk())
		{
			if(Mac_Is_Wait())
				Warninglight_Start(2);
			else
			{
				if(m_iRoomProc == 4)
					Warninglight_Start(-1);
			}
		}
	}

	/**
	 * Prizes jump only while the personal panel is closed: the total every 200 ms with range 1000,
	 * the machine prize every 300 ms with range 100.
	 */
	private void Prize_Jump()
	{
		if(m_v_personal.getParent() == null)
		{
			// 總獎池速度
			Prize_Total_Jump(200, 1000);
			// 機台獎池速度
			Prize_Mac_Jump(300, 100);
		}
	}

	/*
	 * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	 */

	private void View_Init()
	{
		// Builds the id tables, the views, their layout and listeners in that order, since
		// View_Set and View_Listen use the views View_Find looks up.
		m_maclist = new Room_Maclist(m_context, m_GS);
		m_marquee = new Marquee(m_context);
		m_iAry_id_lights = new int[] { R.id.imgv_light_01, R.id.imgv_light_02, R.id.imgv_light_03, R.id.imgv_light_04, R.id.imgv_light_05, R.id.imgv_light_06, R.id.imgv_light_07, R.id.imgv_light_08, R.id.imgv_light_09, R.id.imgv_light_10, R.id.imgv_light_11, R.id.imgv_light_12, R.id.imgv_light_13, R.id.imgv_light_14, R.id.imgv_light_15, R.id.imgv_light_16, R.id.imgv_light_17, R.id.imgv_light_18, R.id.imgv_light_19, R.id.imgv_light_20, R.id.imgv_light_21, R.id.imgv_light_22, R.id.imgv_light_23, R.id.imgv_light_24 };
		m_iAry_id_lcds = new int[6];
		for (int i = 0; i < 6; i++)
			m_iAry_id_lcds[i] = this.m_context.getResources().getIdentifier("imgv_lcd_light_0" + (i+1), "id", this.m_context.getPackageName());

		// -1 at indexes 9 and 21 marks lights with no touch area; View_Find stores null there and
		// every loop over touch areas skips null.
		m_iAry_id_lights_click = new int[] { R.id.imgv_l_01, R.id.imgv_l_02, R.id.imgv_l_03, R.id.imgv_l_04, R.id.imgv_l_05, R.id.imgv_l_06, R.id.imgv_l_07, R.id.imgv_l_08,
				R.id.imgv_l_09, -1, R.id.imgv_l_11, R.id.imgv_l_12, R.id.imgv_l_13, R.id.imgv_l_14, R.id.imgv_l_15, R.id.imgv_l_16, R.id.imgv_l_17, R.id.imgv_l_18, R.id.imgv_l_19,
				R.id.imgv_l_20, R.id.imgv_l_21, -1, R.id.imgv_l_23, R.id.imgv_l_24 }; // 中間燈泡位置抽離
		m_iAry_id_ibtn_bets = new int[] { R.id.ibtn_bet_cherry, R.id.ibtn_bet_apple, R.id.ibtn_bet_coconut, R.id.ibtn_bet_orange, R.id.ibtn_bet_bell, R.id.ibtn_bet_watermelon, R.id.ibtn_bet_star,
				R.id.ibtn_bet_77, R.id.ibtn_bet_bar };
		m_iAry_id_txtv_bets = new int[] { R.id.txtv_bet_cherry, R.id.txtv_bet_apple, R.id.txtv_bet_coconut, R.id.txtv_bet_orange, R.id.txtv_bet_bell, R.id.txtv_bet_watermelon, R.id.txtv_bet_star,
				R.id.txtv_bet_77, R.id.txtv_bet_bar };
		// Integer halving: 10/2 = 5, 80/2 = 40, 1000/2 = 500 and 4/2 = 2.
		m_iAry_rate = new int[] { 10 / 2, 80 / 2, 60 / 2, 40 / 2, 1000 / 2, 40 / 2, 30 / 2, 20 / 2, 4 / 2 };

		System.gc();
		
		View_Find();
		View_Set();
		View_Listen();
		m_iWinShined = -1;
		m_bSwitch = false;
		m_bCoinBtn = false;
		m_bCoinWaitCash = false;
		m_bMarquee = false;
	}

	private void View_Find()
	{
		// The overlay layouts are inflated with no parent, so none is on screen until added to
		// m_rl_room.
		LayoutInflater inflater = LayoutInflater.from(m_context);

		// View
		m_v_mask = inflater.inflate(R.layout.mask, null);
		m_v_coin = inflater.inflate(R.layout.room_coin, null);
		m_v_guess = inflater.inflate(R.layout.room_guess, null);
		m_v_ratelist = inflater.inflate(R.layout.room_ratelist, null);
		m_v_maclist = inflater.inflate(R.layout.room_maclist, null);
		m_v_personal = inflater.inflate(R.layout.personal, null);

		// The context must be the Activity that holds these ids, since every on-screen view is
		// found through it.
		m_rl_room = (RelativeLayout) ((Activity) m_context).findViewById(R.id.rl_room);
		m_txtv_macno = (TextView) ((Activity) m_context).findViewById(R.id.txtv_macno);

		// btn
		m_ibtn_user_img_room = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_user_img_room);
		m_imgv_personal_photo = (ImageView) m_v_personal.findViewById(R.id.imgv_personal_photo);
		m_ibtn_personal_close = (MyImageButton) m_v_personal.findViewById(R.id.ibtn_personal_close);
		// 個人相關
		m_txtv_personal_acc = (TextView) m_v_personal.findViewById(R.id.txtv_personal_acc);
		m_txtv_personal_alias = (TextView) m_v_personal.findViewById(R.id.txtv_personal_alias);
		m_txtv_personal_cash = (TextView) m_v_personal.findViewById(R.id.txtv_personal_cash);
		m_txtv_personal_certify = (TextView) m_v_personal.findViewById(R.id.txtv_personal_certify);
		m_txtv_personal_150bar = (TextView) m_v_personal.findViewById(R.id.txtv_personal_150bar);
		m_txtv_personal_500bar = (TextView) m_v_personal.findViewById(R.id.txtv_personal_500bar);
		m_txtv_personal_macprize = (TextView) m_v_personal.findViewById(R.id.txtv_personal_macprize);
		m_txtv_personal_jackpot = (TextView) m_v_personal.findViewById(R.id.txtv_personal_jackpot);
		m_txtv_personal_run = (TextView) m_v_personal.findViewById(R.id.txtv_personal_run);

		m_imgv_aiko = (ImageView) ((Activity) m_context).findViewById(R.id.imgv_aiko);
		m_imgv_warninglight = (ImageView) ((Activity) m_context).findViewById(R.id.imgv_warninglight);
		m_imgv_neonlight_left = (ImageView) ((Activity) m_context).findViewById(R.id.imgv_neonlight_left);
		m_imgv_neonlight_right = (ImageView) ((Activity) m_context).findViewById(R.id.imgv_neonlight_right);

		m_txtv_money_all = (TextView) ((Activity) m_context).findViewById(R.id.txtv_money_all);
		m_txtv_money_machine = (TextView) ((Activity) m_context).findViewById(R.id.txtv_money_machine);
		m_txtv_money_win = (TextView) ((Activity) m_context).findViewById(R.id.txtv_money_win);
		m_txtv_money_credit = (TextView) ((Activity) m_context).findViewById(R.id.txtv_money_credit);

		m_ibtn_start = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_start);
		m_ibtn_all = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_all);
		m_ibtn_auto = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_auto);
		m_ibtn_coin = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_coin);
		m_ibtn_leave_room = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_leave_room);
		m_ibtn_ratelist_open = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_ratelist_open);
		m_ibtn_ratelist_close = (MyImageButton) m_v_ratelist.findViewById(R.id.ibtn_ratelist_close);
		m_ibtn_maclist_open = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_maclist_open);
		m_ibtn_maclist_close = (MyImageButton) m_v_maclist.findViewById(R.id.ibtn_maclist_close);

		m_iv_ary_lights = new ImageView[m_iAry_id_lights.length];
		for (int i = 0; i < m_iv_ary_lights.length; i++)
		{
			m_iv_ary_lights[i] = (ImageView) ((Activity) m_context).findViewById(m_iAry_id_lights[i]);
		}

		m_imgv_ary_lights_click = new ImageView[m_iAry_id_lights_click.length];
		for (int i = 0; i < m_imgv_ary_lights_click.length; i++)
		{
			ImageView imgv_click = null;
			if (i != 9 && i != 21)
			{
				// Tag = bet index: areas 4, 10, 16 and 22 get 1; 7 gets 5; 19 gets 6; 15 gets 7; 2
				// and 3 get 8; 1 and 13 get 4; 6 and 18 get 2; 0 and 12 get 3; 5, 8, 11, 14, 17,
				// 20 and 23 get 0.
				imgv_click = (ImageView) ((Activity) m_context).findViewById(m_iAry_id_lights_click[i]);
				
				// tag = 對應的下注位置
				if (i == 4 || i == 10 || i == 16 || i == 22)
					imgv_click.setTag(1);
				else if (i == 7)
					imgv_click.setTag(5);
				else if (i == 19)
					imgv_click.setTag(6);
				else if (i == 15)
					imgv_click.setTag(7);
				else if (i == 2 || i == 3)
					imgv_click.setTag(8);
				else if (i == 1 || i == 13)
					imgv_click.setTag(4);
				else if (i == 6 || i == 18)
					imgv_click.setTag(2);
				else if (i == 0 || i == 12)
					imgv_click.setTag(3);
				else if (i == 5 || i == 8 || i == 11 || i == 14 || i == 17 || i == 20 || i == 23)
					imgv_click.setTag(0);
				
				m_GS.Log_Show(false, "ba", null, " <<-- i = " + imgv_click.getId() + " -->> ");
			}

			m_imgv_ary_lights_click[i] = imgv_click;
		}

		// Six LCD ids split in half: ids 0 to 2 on the left, 3 to 5 on the right.
		m_iv_ary_lcds_left = new ImageView[m_iAry_id_lcds.length / 2];
		m_iv_ary_lcds_right = new ImageView[m_iAry_id_lcds.length / 2];
		for (int i = 0; i < m_iv_ary_lcds_left.length; i++)
		{
			m_iv_ary_lcds_left[i] = (ImageView) ((Activity) m_context).findViewById(m_iAry_id_lcds[i]);
			m_iv_ary_lcds_right[i] = (ImageView) ((Activity) m_context).findViewById(m_iAry_id_lcds[i + m_iAry_id_lcds.length / 2]);
		}
		String szFrame_ID;
		m_imgv_ary_frame = new ImageView[6];
		for (int i = 0; i < m_imgv_ary_frame.length; i++)
		{
			 szFrame_ID = "imgv_frame_0" + String.valueOf(i + 1);
			 int id=m_context.getResources().getIdentifier(szFrame_ID, "id",m_context.getPackageName());
			 m_imgv_ary_frame[i] = (ImageView) ((Activity) m_context).findViewById(id);
		}

		m_ibtn_ary_bet = new MyImageButton[m_iAry_id_ibtn_bets.length];
		m_txtv_ary_bet = new TextView[m_iAry_id_txtv_bets.length];
		for (int i = 0; i < m_ibtn_ary_bet.length; i++)
		{
			m_ibtn_ary_bet[i] = (MyImageButton) ((Activity) m_context).findViewById(m_iAry_id_ibtn_bets[i]);
			m_txtv_ary_bet[i] = (TextView) ((Activity) m_context).findViewById(m_iAry_id_txtv_bets[i]);
		}

		// Highlight and message images are created once and re-added each time they are needed.
		m_imgv_touch_light = new ImageView(m_context);
		m_imgv_touch_light.setImageResource(R.drawable.touch_light);

		m_imgv_touch_bet = new ImageView(m_context);
		m_imgv_touch_bet.setImageResource(R.drawable.touch_bet);

		m_imgv_aiko_msg = new ImageView(m_context);

		m_anim_slot_tip = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_slot_tip);
		m_imgv_slot_tip = new ImageView(m_context);
		m_imgv_slot_tip.setImageDrawable(m_anim_slot_tip); 

		m_rect_touch = new Rect();
	}

	private void View_Set()
	{	
		// The processing overlay goes on first so it covers the screen until Lis_Room_Loaded
		// removes it.
		Process_Add();
		
		// Personal
		RelativeLayout.LayoutParams rllp_personal = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_personal.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_v_personal.setLayoutParams(rllp_personal);

		// 投注金額View
		for (int i = 0; i < m_txtv_ary_bet.length; i++)
		{
			// The tag is the bet index that Lis_Bet_Touch reads.
			m_ibtn_ary_bet[i].setTag(i);
			m_txtv_ary_bet[i].setTag(i);
		}
		// Mask
		RelativeLayout.LayoutParams rllp_mask = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_mask.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_v_mask.setLayoutParams(rllp_mask);

		// Coin
		RelativeLayout.LayoutParams rllp_coin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_coin.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_v_coin.setLayoutParams(rllp_coin);

		// Guess
		RelativeLayout.LayoutParams rllp_guess = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_guess.addRule(RelativeLayout.ALIGN_BOTTOM, m_imgv_aiko.getId());
		rllp_guess.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rllp_guess.setMargins(0, 0, 0, m_context.getResources().getDimensionPixelOffset(R.dimen.guess_b));
		m_v_guess.setLayoutParams(rllp_guess);

		// 機檯資訊
		RelativeLayout.LayoutParams rllp_ratelist = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_ratelist.addRule(RelativeLayout.BELOW, m_imgv_warninglight.getId());
		rllp_ratelist.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The rate panel starts off-screen by a negative right margin equal to its background
		// width; a margin of 0 is the open test used all over the class.
		rllp_ratelist.setMargins(0, 0, -Get_View_WH(R.drawable.ratelist_bg, "w"), 0);
		m_rl_room.addView(m_v_ratelist, rllp_ratelist);

		// 機檯列表
		RelativeLayout.LayoutParams rllp_maclist = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_maclist.addRule(RelativeLayout.BELOW, m_imgv_warninglight.getId());
		rllp_maclist.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rllp_maclist.setMargins(-Get_View_WH(R.drawable.maclist_bg, "w"), 0, 0, 0);
		m_rl_room.addView(m_v_maclist, rllp_maclist);
		
		// 跑馬燈
		RelativeLayout.LayoutParams rllp_marquee = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_marquee.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp_marquee.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rllp_marquee.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rllp_marquee.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int lr = m_context.getResources().getDimensionPixelOffset(R.dimen.marquee_lr);
		rllp_marquee.setMargins(lr, 00, lr, 0);
		m_rl_room.addView(m_marquee.m_v_marquee, rllp_marquee);
		
		// The marquee gets m_GS's list reference, not a copy made here.
		m_marquee.m_arylst_marquee = m_GS.m_szArylst_Marquee;

		// Message
		RelativeLayout.LayoutParams rllp_aiko_msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_aiko_msg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rllp_aiko_msg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp_aiko_msg.setMargins(0, m_context.getResources().getDimensionPixelOffset(R.dimen.aiko_msg_t), 0, 0);
		m_imgv_aiko_msg.setLayoutParams(rllp_aiko_msg);
		
		// Slot
		RelativeLayout.LayoutParams rllp_slot_tip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp_slot_tip.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The slot tip lines up with touch area 3; Slot_Tip_Show also inserts it just above that
		// view.
		rllp_slot_tip.addRule(RelativeLayout.ALIGN_TOP, m_imgv_ary_lights_click[3].getId());
		m_imgv_slot_tip.setLayoutParams(rllp_slot_tip);

		Font_Set();

		// Log button and info overlays are added only when m_GS has logging on.
		if(m_GS != null && m_GS.log_show)
		{
			m_GS.Add_LogBtn(m_rl_room);
			m_GS.Add_GSInfo(m_rl_room);
		}
	}
	
	/**
	 * Reads only the image bounds with inJustDecodeBounds, so no pixels are loaded; "w" gives the
	 * width, "h" the height, and any other key -1.
	 */
	private int Get_View_WH(int res, String wh)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();

		// 如果設置此屬性,則壓縮時不會為圖片分配記憶體
		options.inJustDecodeBounds = true;// 設真,我們可以取到圖像的寬,高等資訊
		BitmapFactory.decodeResource(m_context.getResources(), res, options);
		int iwh = -1;
		if (wh.equals("w"))
			iwh = options.outWidth;
		else if (wh.equals("h"))
			iwh = options.outHeight;

		System.gc();
		return iwh;
	}

	// 縮小取樣讀取圖片
	private Bitmap getLocalBitmap(int src)
	{
		// Decodes at 1/m_iBmSampleSize scale to save memory; callers only measure the result,
		// multiply back by the sample size and recycle it. Example: a 400 px wide image decodes to
		// 40 px, and 40 × 10 = 400.
		Bitmap bitmap;
		InputStream is = m_context.getResources().openRawResource(src);
		bitmap = BitmapFactory.decodeStream(is, null, getBitmapOptions(m_iBmSampleSize));
		try
		{
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	private BitmapFactory.Options getBitmapOptions(int i)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = i;
		return options;
	}

	private void Font_Set()
	{
		// Applied only when m_GS supplies a font; otherwise the layout's font stays.
		Typeface tf_font = m_GS.Get_Font();
		if (tf_font != null)
		{
			m_txtv_money_all.setTypeface(tf_font);
			m_txtv_money_machine.setTypeface(tf_font);
			m_txtv_money_win.setTypeface(tf_font);
			m_txtv_money_credit.setTypeface(tf_font);

			for (int i = 0; i < m_txtv_ary_bet.length; i++)
			{
				m_txtv_ary_bet[i].setTypeface(tf_font);
			}
		}
	}

	private void View_Listen()
	{
		// Everything starts locked; Room_Init and User_Enable unlock the controls later.
		Personal_Enable(false);
		Button_Enable(false);
		Light_Enable(false);
		Bet_Enable(false);
		List_Enable(false);

		m_ibtn_user_img_room.setOnClickListener(Lis_Personal);
		m_ibtn_personal_close.setOnClickListener(Lis_Personal);

		// 燈的感應區塊
		for (int i = 0; i < m_imgv_ary_lights_click.length; i++)
		{
			if (m_imgv_ary_lights_click[i] != null)
			{
				m_imgv_ary_lights_click[i].setOnTouchListener(Lis_Target_Touch);
			}
		}
		// 加注按鈕
		for (int i = 0; i < m_ibtn_ary_bet.length; i++)
		{
			m_ibtn_ary_bet[i].setOnTouchListener(Lis_Bet_Touch);
			m_txtv_ary_bet[i].setOnTouchListener(Lis_Bet_Touch);
		}

		m_ibtn_start.setOnClickListener(Lis_Start);
		m_ibtn_all.setOnClickListener(Lis_Bet_All);
		m_ibtn_auto.setOnClickListener(Lis_Auto);
		m_ibtn_coin.setOnClickListener(Lis_Coin);// Cash out
		m_ibtn_leave_room.setOnClickListener(Lis_Leave);
		m_ibtn_ratelist_open.setOnClickListener(Lis_Ratelist);
		m_ibtn_ratelist_close.setOnClickListener(Lis_Ratelist);
		m_ibtn_maclist_open.setOnClickListener(Lis_Maclist);
		m_ibtn_maclist_close.setOnClickListener(Lis_Maclist);
	}

	//控制個人資料按鈕能否被按到
	private void Personal_Enable(boolean enable)
	{
		// Enabling only happens while the personal panel is closed and both lists are off-screen,
		// and disabling always happens; Button_Enable, Light_Enable and Bet_Enable follow the same
		// rule, so unlocking right after a panel opens does nothing.
		if(enable )
		{
			if((m_v_personal.getParent() == null) && (Integer.parseInt(View_Margin(m_v_maclist, "l")) < 0) && (Integer.parseInt(View_Margin(m_v_ratelist, "r")) < 0))
			{
				m_ibtn_user_img_room.setEnabled(enable);
			}
		}
		else
		{
			m_ibtn_user_img_room.setEnabled(enable);
		}
	}
	
	private void Button_Enable(boolean enable)
	{
		if (enable)
		{
			if ((m_v_personal.getParent() == null) && (Integer.parseInt(View_Margin(m_v_maclist, "l")) < 0) && (Integer.parseInt(View_Margin(m_v_ratelist, "r")) < 0))
			{
				m_GS.Log_Show(log_show, "g", null, " █████ Button_Enable TRUE █████ ");
				m_ibtn_start.setEnabled(enable);
				m_ibtn_all.setEnabled(enable);
				m_ibtn_auto.setEnabled(enable);
				m_ibtn_coin.setEnabled(enable);
				m_ibtn_leave_room.setEnabled(enable);
				
				m_bBtnEnable = enable;
			}
		}
		else
		{
			m_GS.Log_Show(log_show, "g", null, " █████ Button_Enable FALSE █████ ");
			
			m_ibtn_start.setEnabled(enable);
			m_ibtn_all.setEnabled(enable);
			m_ibtn_auto.setEnabled(enable);
			m_ibtn_coin.setEnabled(enable);
			m_ibtn_leave_room.setEnabled(enable);
			
			m_bBtnEnable = enable;
		}
	}
	
	private void Light_Enable(boolean enable)
	{
		int losp = m_imgv_ary_lights_click.length;
		if (enable)
		{
			if (m_v_personal.getParent() == null && (Integer.parseInt(View_Margin(m_v_maclist, "l")) < 0) && (Integer.parseInt(View_Margin(m_v_ratelist, "r")) < 0))
			{
				for (int i = 0; i < losp; i++)
				{
					if (m_imgv_ary_lights_click[i] != null)
						m_imgv_ary_lights_click[i].setEnabled(enable);
				}
			}
		}
		else
		{
			for (int i = 0; i < losp; i++)
			{
				if (m_imgv_ary_lights_click[i] != null)
					m_imgv_ary_lights_click[i].setEnabled(enable);
			}
		}
	}

	private void Bet_Enable(boolean enable)
	{
		int txtv_bet_los = m_txtv_ary_bet.length;
		// 加注外框提示
		if (enable)
		{
			if (m_v_personal.getParent() == null && (Integer.parseInt(View_Margin(m_v_maclist, "l")) < 0) && (Integer.parseInt(View_Margin(m_v_ratelist, "r")) < 0))
			{
				for (int i = 0; i < txtv_bet_los; i++)
				{
					m_txtv_ary_bet[i].setEnabled(enable);
				}
			}
		}
		else
		{
			for (int i = 0; i < txtv_bet_los; i++)
			{
				m_txtv_ary_bet[i].setEnabled(enable);
			}
		}

		// 加注按鈕
		int ibtn_bet_los = m_ibtn_ary_bet.length;
		if (enable)
		{
			if (m_v_personal.getParent() == null && (Integer.parseInt(View_Margin(m_v_maclist, "l")) < 0) && (Integer.parseInt(View_Margin(m_v_ratelist, "r")) < 0))
			{
				for (int i = 0; i < ibtn_bet_los; i++)
				{
					m_ibtn_ary_bet[i].setEnabled(enable);
				}
			}
		}
		else
		{
			for (int i = 0; i < ibtn_bet_los; i++)
			{
				m_ibtn_ary_bet[i].setEnabled(enable);
			}
		}
	}
	
	/**
	 * Only an open personal panel blocks enabling here, since these buttons control the lists
	 * themselves.
	 */
	private void List_Enable(boolean enable)
	{
		if (enable)
		{
			if (m_v_personal.getParent() == null)
			{
				m_ibtn_ratelist_open.setEnabled(enable);
				m_ibtn_ratelist_close.setEnabled(enable);
				m_ibtn_maclist_open.setEnabled(enable);
				m_ibtn_maclist_close.setEnabled(enable);
			}
		}
		else
		{
			m_ibtn_ratelist_open.setEnabled(enable);
			m_ibtn_ratelist_close.setEnabled(enable);
			m_ibtn_maclist_open.setEnabled(enable);
			m_ibtn_maclist_close.setEnabled(enable);
		}
	}
	
	private void Personal_Set()
	{
		// 人頭
		if (m_GS.m_iUserType == 10)
		{
			// User type 10 uses m_GS.m_bm_fbpic when it is loaded and otherwise falls back to the
			// sex-based image used for all users; sex values other than 1 or 2 leave both images
			// unchanged.
			if (m_GS.m_bm_fbpic != null)
			{
				m_ibtn_user_img_room.setImageBitmap(m_GS.m_bm_fbpic);
				m_imgv_personal_photo.setImageBitmap(m_GS.m_bm_fbpic);
			}
			else if (m_GS.m_byUserSex == 1)
			{
				m_ibtn_user_img_room.setImageResource(R.drawable.user_img_man);
				m_imgv_personal_photo.setImageResource(R.drawable.user_img_man);
			}
			else if (m_GS.m_byUserSex == 2)
			{
				m_ibtn_user_img_room.setImageResource(R.drawable.user_img_female);
				m_imgv_personal_photo.setImageResource(R.drawable.user_img_female);
			}
		}
		else
		{
			if (m_GS.m_byUserSex == 1)
			{
				m_ibtn_user_img_room.setImageResource(R.drawable.user_img_man);
				m_imgv_personal_photo.setImageResource(R.drawable.user_img_man);
			}
			else if (m_GS.m_byUserSex == 2)
			{
				m_ibtn_user_img_room.setImageResource(R.drawable.user_img_female);
				m_imgv_personal_photo.setImageResource(R.drawable.user_img_female);
			}
		}

		// 個人資料
		m_txtv_personal_acc.setText(m_GS.m_szUserAcc);
		m_txtv_personal_alias.setText(m_GS.m_szUserAlias);
		m_txtv_personal_cash.setText(String_Format(m_GS.m_iUserCash));

		m_txtv_personal_150bar.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUser150bar)));
		m_txtv_personal_500bar.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUser500bar)));
		m_txtv_personal_macprize.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserMacprize)));
		m_txtv_personal_jackpot.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserJackpot)));
		m_txtv_personal_run.setText(String.format(m_context.getResources().getString(R.string.personal_record), m_GS.String_Format(m_GS.m_iUserRun)));

		if (m_GS.m_byUserCertification == 0)
		{
			m_txtv_personal_certify.setText(m_context.getResources().getString(R.string.user_uncertified));
		}
		else if (m_GS.m_byUserCertification == 1)
		{
			m_txtv_personal_certify.setText(m_context.getResources().getString(R.string.user_certified));
		}
	}

	
	/**
	 * Opening locks all input, requests fresh cash and records, and hides the cash until the
	 * 200008 reply shows it. Closing unlocks input, but in auto mode only the auto and leave
	 * buttons.
	 */
	private void Personal_Show(boolean enable)
	{
		if (enable)
		{
			if (m_v_personal.getParent() == null)
			{
				Button_Enable(false);
				Personal_Enable(false);
				Light_Enable(false);
				Bet_Enable(false);
				List_Enable(false);
		
				m_GS.Send_User_Cash();
				m_GS.Send_User_Record();
				
				m_txtv_personal_cash.setVisibility(View.INVISIBLE);
				m_rl_room.addView(m_v_personal);
			}
		}
		else
		{
			if (m_v_personal.getParent() != null)
			{
				m_rl_room.removeView(m_v_personal);

				Personal_Enable(true);
				List_Enable(true);

		        if(!Auto_Chk())
		        {
		            Button_Enable(true);
		            Light_Enable(true);
		            Bet_Enable(true);
		        }
		        else
		        {
		            m_ibtn_auto.setEnabled(true);
		            m_ibtn_leave_room.setEnabled(true);                
		        }

			}
		}
		
	}

	/**
	 * Open means right margin 0; closed means a negative margin equal to the panel background's
	 * width.
	 */
	private void Ratelist_Show(boolean enable)
	{
		if (enable)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_v_ratelist.getLayoutParams();
			lp.rightMargin = 0;
			m_v_ratelist.setLayoutParams(lp);
		}
		else
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_v_ratelist.getLayoutParams();
			lp.rightMargin = -Get_View_WH(R.drawable.ratelist_bg, "w");
			m_v_ratelist.setLayoutParams(lp);
		}
	}
	
	private void Maclist_Show(boolean enable)
	{
		if (enable)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_v_maclist.getLayoutParams();
			lp.leftMargin = 0;
			m_v_maclist.setLayoutParams(lp);
		}
		else
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_v_maclist.getLayoutParams();
			lp.leftMargin = -Get_View_WH(R.drawable.maclist_bg, "w");
			m_v_maclist.setLayoutParams(lp);
		}
	}
	
	private void Bets_Init()
	{
		for (int i = 0; i < m_byAry_bets.length; i++)
		{
			Bet_Chg(i, (byte) 0);
		}
	}

	/**
	 * Credit must cover total units times m_iMoneyRate; otherwise the no-credit dialog opens.
	 * Example: rate 10, credit 50 and 6 units need 60, so this returns false.
	 */
	private boolean Credit_Check(int currentBet)
	{
		boolean result = true;

		if (m_iMoneyCredit < currentBet * m_iMoneyRate)
		{
			result = false;
			No_Money_Alert("coin");
		}

		return result;
	}

	/**
	 * A position at m_iBetMax wraps to 0 with no credit check; otherwise it rises by one only if
	 * the new total is covered. Example: total 4, rate 10, credit 50: 5 × 10 = 50, so it rises.
	 */
	private void Bet(int position)
	{
		int bet = m_byAry_bets[position];

		// 將投注歸零
		if (bet == m_iBetMax)
		{
			bet = 0;
		}
		// 增加投注
		else
		{
			int totalBet = Bet_Total() + 1;
			
			if (Credit_Check(totalBet))
			{
				bet++;
			}
		}
		
		Bet_Chg(position, (byte)bet);
	}

	private void Credit_Cal(int iUnits)
	{
		m_iMoneyCredit += iUnits * m_iMoneyRate;
		
		m_txtv_money_credit.setText(String_Format(m_iMoneyCredit));
		m_GS.Log_Show(false, "o", null, " ███ Credit_Cal() ==> " + m_iMoneyCredit);
	}

	/**
	 * Groups digits with commas, for example 1234567 becomes "1,234,567".
	 */
	private String String_Format(long iMoney)
	{
		DecimalFormat nf = new DecimalFormat("#,###,###");
		return nf.format(iMoney);
	}
	
	/**
	 * Places the light highlight beside the pressed light: left-aligned for ring positions 0 to 3
	 * and 15 to 23, right-aligned for 4 to 14; a position not found gets no horizontal rule.
	 */
	private void Touch_Light(View view, int id_light)
	{
		int pos = Position_Get(id_light);
		m_GS.Log_Show(false, "ba", null, " (id_light, pos) = (" + id_light + ", " +pos);

		// 機檯燈泡圖示
		Bitmap bmp = this.getLocalBitmap(R.drawable.touch_light);

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		int l = 0, t, r = 0, b = 0;
		int space_t = m_context.getResources().getDimensionPixelOffset(R.dimen.touch_light_t);
		int space_l = m_context.getResources().getDimensionPixelOffset(R.dimen.touch_light_l);
		int space_r = m_context.getResources().getDimensionPixelOffset(R.dimen.touch_light_r);

		// 燈泡在最上方(在螢幕上方-->否則好點在燈號上面)
		if((view.getTop()+ space_t) < 0)
		{
			// Near the top edge the highlight is pinned to the parent's top and moved so its
			// centre matches the light's. Example: light top -10, height 40, full image height
			// 100: t = -(50 - 10) = -40, so its centre is at 10, the light's centre.
			layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			t = bmp.getHeight()*m_iBmSampleSize/2 - (view.getTop() + view.getHeight()/2);
			t = -t;
		}
		else
		{
			layoutparams.addRule(RelativeLayout.ALIGN_TOP, id_light);
			t = space_t;
		}
		
		// 左兩列排
		if (pos>=0 && pos<=3 || pos>=15 && pos<=23)
		{
			
			// 在 儀表板的左邊
			if((view.getLeft()+ space_l) < 0)
			{
				// Same centring trick horizontally when the highlight would stick out past the
				// left edge.
				layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				l = bmp.getWidth()*m_iBmSampleSize/2 - (view.getLeft() + view.getWidth()/2);
				l = -l;
			}
			else
			{
				layoutparams.addRule(RelativeLayout.ALIGN_LEFT, id_light);
				l = space_l;
			}
		}
		//右兩列排
		else if (pos >= 4 && pos <= 14)
		{
			layoutparams.addRule(RelativeLayout.ALIGN_RIGHT, id_light);
			r = space_r;
		}

		layoutparams.setMargins(l, t, r, b);

		m_rl_room.addView(m_imgv_touch_light, layoutparams);
		
		// The bitmap was only measured, so it is recycled at once.
		bmp.recycle();
		m_GS.Log_Show(false, "ba", null, "(l, t, r, b) = (" + l + ", " + t + ", " + r + ", " + b + ")");
	}
	
	// 取得目前position
	private int Position_Get(int id_light)
	{
		// Linear search of the touch-area id table; returns the ring index 0 to 23, or -1 if the
		// id is not there.
		int result = -1;
		int los = m_iAry_id_lights_click.length;

		for (int i = 0; i < los; i++)
		{
			if (m_iAry_id_lights_click[i] == id_light)
			{
				result = i;
				break;
			}
		}
		return result;
		
	}
	
	/**
	 * Places the arrow over the bet's text: left-aligned for bet indexes 0 to 4 and right-aligned
	 * for 5 to 8.
	 */
	private void Touch_Bet(View view, int position)
	{
		int id_bet = Id_Get(position);
		
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		int l = 0, r = 0, b = 0, t;
		int space = m_context.getResources().getDimensionPixelOffset(R.dimen.touch_bet_space);
		m_GS.Log_Show(false, "ba", null, " id_bet = " + id_bet);
		
		TextView txtv = m_txtv_ary_bet[position];

		m_GS.Log_Show(false, "ba", null, " txtv (l, t, r, b) = (" + txtv.getLeft() + ", " + txtv.getTop() + ", " + txtv.getRight() + ", " + txtv.getBottom() + ")");
		
		// 上方箭頭
		layoutparams.addRule(RelativeLayout.ALIGN_TOP, id_bet);
		t = m_context.getResources().getDimensionPixelOffset(R.dimen.touch_bet_t);
		
		if (position >= 0 && position <= 4)
		{
			if((txtv.getLeft()+ space) < 0)
			{
				// Near the left edge the arrow is centred on the text with an extra 5 px, using
				// the full-size width from getLocalBitmap.
				layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Bitmap bmp = this.getLocalBitmap(R.drawable.touch_bet);
				l = bmp.getWidth()*m_iBmSampleSize/2 - (txtv.getLeft() + txtv.getWidth()/2);
				bmp.recycle();
				l = -l + 5;
			}
			else
			{
				layoutparams.addRule(RelativeLayout.ALIGN_LEFT, id_bet);
				l = space;
			}

		}
		else if (position >= 5 && position <= 8)
		{
			layoutparams.addRule(RelativeLayout.ALIGN_RIGHT, id_bet);
			r = space;
		}
		layoutparams.setMargins(l, t, r, b);
		
		m_rl_room.addView(m_imgv_touch_bet, layoutparams);
		m_GS.Log_Show(false, "ba", null, "(l, t, r, b) = (" + l + ", " + t + ", " + r + ", " + b + ")");
	}
	
	/**
	 * Returns the bet text id for an index from 0 to 8, or -1 for any other index.
	 */
	private int Id_Get(int position)
	{
		int result = -1;
		int los = m_iAry_id_txtv_bets.length;

		for (int i = 0; i < los; i++)
		{
			if (i == position)
			{
				result = m_iAry_id_txtv_bets[i];
				break;
			}
		}
		return result;
		
	}

	/**
	 * Sends play only when some bet is set and credit covers the total: the start button sends one
	 * play, the auto button starts auto play with its message, and both wait in state 4. Otherwise
	 * controls unlock here; on low credit, Credit_Check has already shown its dialog.
	 */
	private void Play(View v)
    {
		Sound_Btn();
		Aiko_Msg(-1);
		Warninglight_Start(-1);
		
		if (Is_Bet())
		{
			m_GS.Log_Show(false, "o", null, " m_iMoneyCredit = " + m_iMoneyCredit + " -->> ");
			
			int totalBet = Bet_Total();
			if (Credit_Check(totalBet))
			{
				if(v.getId() == R.id.ibtn_start)
				{
					m_GS.Send_Room_Play(m_byAry_bets);
					m_iRoomProc = 4;
				}
				else if(v.getId() == R.id.ibtn_auto)
				{
					Aiko_Msg(7);
					m_GS.Send_Room_Auto(m_byAry_bets);
					m_iRoomProc = 4;
				}
			}
			else
			{
				Button_Enable(true);
				Light_Enable(true);
				Bet_Enable(true);
				Personal_Enable(true);
				List_Enable(true);
			}
		}
		else
		{
			m_alt_alert = new AlertDialog.Builder(m_context);
			m_alt_alert.setMessage(R.string.room_dialog_bet_first);
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
			m_alt_alert.show();
			
			Button_Enable(true);
			Light_Enable(true);
			Bet_Enable(true);
			Personal_Enable(true);
			List_Enable(true);
		}
    }

	// 下注
	private boolean Is_Bet()
	{
		// True as soon as any position has a bet above 0.
		for (int row_p = 0; row_p < m_byAry_bets.length; row_p++)
		{
			if (m_byAry_bets[row_p] > 0)
				return true;
		}
		return false;
	}

	private void Process_Add()
	{
		LayoutInflater inflater = LayoutInflater.from(m_context);
		// Each call inflates a new overlay and replaces the m_v_processing reference.
		m_v_processing = inflater.inflate(R.layout.processing, null);
		
		int w = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_w);
		int h = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_h);
		RelativeLayout.LayoutParams rllp_processing = new RelativeLayout.LayoutParams(w , h);
		rllp_processing.addRule(RelativeLayout.CENTER_IN_PARENT);

		m_rl_room.addView(m_v_processing, rllp_processing);
	}
	
	/**
	 * Auto mode only, from Play_Init: credit is the machine's cash minus this play's bet, unless
	 * Play_Ok has already set m_bCreditDeduct, in which case the cash is used as is. Example: cash
	 * 1000 and bet 90 show 910.
	 */
	private void Credit_Deduct()
	{
		m_GS.Log_Show(log_show, "o", null, " ███ Credit_Deduct()");
		m_GS.Log_Show(log_show, "o", null, " ███ 押注金額 = " + m_iBetCash);

		if(m_bCreditDeduct)
		{
			m_iMoneyCredit = m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacCash;
			m_bCreditDeduct = false;
		}
		else
		{
			m_iMoneyCredit = m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacCash - m_iBetCash;
		}
		
		m_GS.Log_Show(log_show, "o", null, " ██ credit 更新後 : " + m_iMoneyCredit);
		
		m_txtv_money_credit.setText(String_Format(m_iMoneyCredit));
		if ((Integer.parseInt(View_Margin(m_v_maclist, "l")) == 0))
		{
			m_maclist.Maclist_Upd(true);
		}
	}

	private void Remove_Views()
	{
		Remove_Slot();
		m_rl_room.removeView(m_v_coin);
	}

	/**
	 * Detaches every wheel image and the line image of the last slot so a new slot can add its
	 * own.
	 */
	private void Remove_Slot()
	{
		if (m_slot != null)
		{
			for (int i = 0; i < m_slot.m_wheel_ary_wheels.length; i++)
				m_rl_room.removeView(m_slot.m_wheel_ary_wheels[i].m_iv_img);
			if(m_slot.m_imgv_line != null)
				m_rl_room.removeView(m_slot.m_imgv_line);
		}
	}
	
	/**
	 * Per-play reset, run before each play and after each win; restarting the slot tip timer also
	 * holds off the tip for five seconds.
	 */
	private void End_Init()
	{
		m_iLightNo = 0;
		m_iMaryRound = m_iMaryRound_Default;
		m_iMaryCW = 1;
		m_bOut = false;
		m_iOnceMore = 0;
		m_iSlot = 0;
		m_iGuessAns = 0;
		m_iWinShined = -1;
		m_iCreditAdd = 0;
		m_iArylist_giftTarget = null;
		
		m_iAnimDuration = 0;
		m_iTimeAnimStart = 0;
		m_iTimeSlotTip = System.currentTimeMillis();//更新拉霸提示時間
		m_iPreProc = 0;
		m_iGuessNo = 0;
		m_iMoneyWin = 0;
	}
	
	/**
	 * Refreshes everything shown for the current machine: number, prizes, credit, slot frames,
	 * bets, closed panels, warning light, fast neon light and personal data.
	 */
	private void Mac_Init()
	{
		m_txtv_macno.setText(String.valueOf(m_GS.m_iRoomNo));
		
		// 所有燈不顯示
		Light_Invisible(-1);
		
		// 更新獎金
		m_txtv_money_all.setText(String_Format(m_GS.m_iGamePrize));
		m_txtv_money_machine.setText(String_Format(m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacPrize));
		m_txtv_money_win.setText(String_Format(m_iMoneyWin));
		m_txtv_money_win.setVisibility(View.VISIBLE);
		
		Cash_Upd(null);
		Remove_Slot();
		Slot_Upd();
		
		m_byAry_bets = m_GS.m_arylist_my_macs_info.get(m_GS.Find_Pos(m_GS.m_iRoomNo)).m_byAryPay.clone();
		
		// 投注更新
		for (int i = 0; i < m_txtv_ary_bet.length; i++)
		{
			m_txtv_ary_bet[i].setText(String.valueOf(m_byAry_bets[i]));
		}

		Ratelist_Show(false);
		m_ibtn_ratelist_open.setVisibility(View.VISIBLE);
		m_ibtn_ratelist_open.setEnabled(true);
		Maclist_Show(false);
		m_ibtn_maclist_open.setVisibility(View.VISIBLE);
		m_ibtn_maclist_open.setEnabled(true);
		m_maclist.Maclist_Upd(true); // 接一次Server
		
		Aiko_Msg(-1);
		if(Mac_Is_Wait())
			Warninglight_Set(2);
		else
			Warninglight_Set(-1);
		
		Neonlight_Set(1);
		Personal_Set();
		Personal_Show(false);
		Slot_Tip_Show(false);
	}
	
	/**
	 * True only when a room is set, the machine table exists and the machine's auto value is
	 * exactly 1; any other non-zero value counts as manual.
	 */
	private boolean Auto_Chk()
	{
		if (m_GS != null && m_GS.m_iRoomNo > 0 && m_GS.m_ary_macs_info != null && (m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacAuto != 0))
		{
			if (m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacAuto == 1)
				return true;
		}
	
		return false;
	}
	
	/**
	 * -1 hides all 24 ring lights; in every case both LCD halves are hidden. The log line reads
	 * m_iPreTarget - 1, so m_iPreTarget must be at least 1.
	 */
	private void Light_Invisible(int position)
	{
		m_GS.Log_Show(false, "g", null, " ██████████ 燈不顯示 ██████████ ");
		m_GS.Log_Show(false, "o", null, " █ 前次目標 / light_no：" + m_iPreTarget + " / " + position);
		m_GS.Log_Show(false, "o", null, " █ 顯示狀態：" + m_iv_ary_lights[m_iPreTarget - 1].getVisibility());
		
		int int_light_count = m_iv_ary_lights.length;
		
		if (position == -1)
		{
			for (int i = 0; i < int_light_count; i++)
			{
				m_iv_ary_lights[i].setVisibility(View.INVISIBLE);
			}
		}
		else if (m_iArylist_giftTarget != null)
		{
		
			int sizeGif = m_iArylist_giftTarget.size();
			
			for (int i = 0; i < int_light_count; i++)
			{
				for (int j = 0; j < sizeGif; j++)
				{
					int light = m_iArylist_giftTarget.get(j);
					m_GS.Log_Show(log_show, "o", null, " █ 燈 light ：" + light);
					m_GS.Log_Show(log_show, "o", null, " █ 顯示狀態：" + m_iv_ary_lights[light-1].getVisibility());
					
					if (i != light - 1)
					{
						// -1 是因為燈的訂的名稱是從1開始
						m_iv_ary_lights[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
		// 不該顯示的燈號 消失
		int int_lcd_count = m_iv_ary_lcds_left.length;
		for (int i = 0; i < int_lcd_count; i++)
		{
			m_iv_ary_lcds_left[i].setVisibility(View.INVISIBLE);
			m_iv_ary_lcds_right[i].setVisibility(View.INVISIBLE);
		}

	}
	
	/**
	 * Credit always comes from the machine's cash for the current room, overwriting any locally
	 * counted value.
	 */
	private void Cash_Upd(String result)
	{
        m_GS.Log_Show(log_show, "g", null, " ███ Cash_Upd ");
        m_GS.Log_Show(log_show, "o", null, " ██ credit 更新前 : " + m_iMoneyCredit);

        m_GS.Log_Show(log_show, "o", null, " ██ 下注金額 : " + m_iBetCash);
        
        m_iMoneyCredit = m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacCash;
        
        m_GS.Log_Show(log_show, "o", null, " ██ credit 更新後 : " + m_iMoneyCredit);
        m_txtv_money_credit.setText(String_Format(m_iMoneyCredit));
	}
	
	// 下注總數
	private int Bet_Total()
	{
		// Sum of all bet units; Credit_Check multiplies it by the rate.
		int iBet_Total = 0;
		for (int row = 0; row < m_byAry_bets.length; row++)
		{
			iBet_Total += m_byAry_bets[row];
		}
		return iBet_Total;
	}
	
	private void Slot_Upd()
	{
		// Bits 4, 5 and 6 show frames 0 to 2, and bits 0, 1 and 2 show frames 3 to 5. Example: 17
		// has bits 0 and 4 set, so frames 0 and 3 show.
		int slot = m_GS.m_ary_macs_info[m_GS.m_iRoomNo - 1].m_iMacSlot;
		m_imgv_ary_frame[0].setVisibility((slot & (1 << 4)) > 0 ? View.VISIBLE : View.INVISIBLE);
		m_imgv_ary_frame[1].setVisibility((slot & (1 << 5)) > 0 ? View.VISIBLE : View.INVISIBLE);
		m_imgv_ary_frame[2].setVisibility((slot & (1 << 6)) > 0 ? View.VISIBLE : View.INVISIBLE);
		m_imgv_ary_frame[3].setVisibility((slot & (1 << 0)) > 0 ? View.VISIBLE : View.INVISIBLE);
		m_imgv_ary_frame[4].setVisibility((slot & (1 << 1)) > 0 ? View.VISIBLE : View.INVISIBLE);
		m_imgv_ary_frame[5].setVisibility((slot & (1 << 2)) > 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Each call flips the win box's visibility and counts one blink for Win_Increase.
	 */
	private void Win_Shine()
	{
		m_GS.Log_Show(false, "g", null, " ███ Win_Shine() ");
		m_iTimeWin = System.currentTimeMillis();
		m_iWinShined++;//閃爍次數
		if (m_txtv_money_win.getVisibility() == View.VISIBLE)
			m_txtv_money_win.setVisibility(View.INVISIBLE);
		else if (m_txtv_money_win.getVisibility() == View.INVISIBLE)
			m_txtv_money_win.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Auto mode shows the hand image and keeps auto, leave and avatar usable; manual mode locks
	 * them until User_Enable.
	 */
	private void Auto_Chg()
	{
		m_GS.Log_Show(log_show, "g", null, " ███ Auto 按鈕變更 ███ ");
		
		if (Auto_Chk())
		{
			m_ibtn_auto.setImageResource(R.drawable.btn_hand);
			m_ibtn_auto.setEnabled(true);
			m_ibtn_leave_room.setEnabled(true);
			Personal_Enable(true);

		}
		else
		{
			m_ibtn_auto.setImageResource(R.drawable.room_btn_auto);
			m_ibtn_auto.setEnabled(false);
			m_ibtn_leave_room.setEnabled(false);
			Personal_Enable(false);
            
		}
	}

	/**
	 * Commits this play's bets to the machine's stored pay array (as a clone), takes the bet cash
	 * from m_GS and sets m_bCreditDeduct before reloading credit.
	 */
	private void Play_Ok()
	{
		Slot_Tip_Show(false);
		m_GS.m_arylist_my_macs_info.get(m_GS.Find_Pos(m_GS.m_iRoomNo)).m_byAryPay = m_byAry_bets.clone();
		m_iBetCash = m_GS.m_iRecvBetCash;
		m_bCreditDeduct = true;
		Cash_Upd(null);
	}
	
	private void Play_Result()
	{
		m_GS.Log_Show(false, "g", null, " Play_Result()");
		
		// Entries are split on ';' and fields on ','; only L, B1, B2 and A entries are queued, in
		// order. The L targets list is built only for the log.
		String szAry_playResult[] = m_GS.m_szPlayResult.split(";");
		// 初始化存贮result的陣列
		if (m_szArylist_PlayResult == null)
			m_szArylist_PlayResult = new ArrayList<String[]>();
		else
			m_szArylist_PlayResult.clear();


		int size_los = szAry_playResult.length;
		ArrayList<String> targets = new ArrayList<String>();
		for (int i = 0; i < size_los; i++)
		{
			String[] result = szAry_playResult[i].split(",");
			String szType = result[0];

			// 燈 or 拉霸 or 累積獎
			if (szType.equals("L") || szType.equals("B1") || szType.equals("B2") || szType.equals("A"))
			{
				// 結果累計 以利後續跑燈動畫
				m_szArylist_PlayResult.add(result);

				if (szType.equals("L"))
				{
					 targets.add(result[3]);
				}
			}
		}

		m_GS.Log_Show(false, "g", null, "play_result = " + Arrays.deepToString(szAry_playResult));
		m_GS.Log_Show(false, "g", null, " ███ m_szArylist_PlayResult = " + Arrays.deepToString(m_szArylist_PlayResult.toArray()));
		m_GS.Log_Show(true, "g", null, " ███ 所有燈 : " + Arrays.deepToString(targets.toArray()));
		
		m_iRoomProc = 6;
	}
	
	/**
	 * Only targets 10 and 22 set a replay; other targets keep the value End_Init left, 0.
	 */
	private void OnceMore_Check(int target)
	{
		m_GS.Log_Show(false, "g", null, " ███ OnceMore_Check()");
		
		if (target == 10)
			m_iOnceMore = 1;
		else if (target == 22)
			m_iOnceMore = 2;
		
		m_GS.Log_Show(false, "g", null, " 是否為 oncemore : m_iOnceMore = " + m_iOnceMore);
	}
	
	private void Slot_Frame()
	{
		// m_iSlot stays at its last slot value until End_Init, so lights after a slot in the same
		// play take the hiding branches below.
		m_GS.Log_Show(false, "o", null, " 有拉霸嗎?? --> " + m_iSlot);
		
		if (m_iSlot == 0) //小瑪莉
		{
		    long win = Long.parseLong(m_szAry_Result[m_szAry_Result.length - 1]);//win
		    int Location = Integer.parseInt(m_szAry_Result[3]);
			if (win > 0)
			{
				// A winning light at 3, 4 or 5 shows frame 0, 1 or 2, and at 15, 16 or 17 shows
				// frame 5, 4 or 3; in manual mode it also shows message 6.
				if(!Auto_Chk() && ((Location >= 3 && Location <= 5) || (Location >= 15 && Location <= 17)))
					Aiko_Msg(6);
				
				switch (Location)
		        {
		            case 3:
		                m_imgv_ary_frame[0].setVisibility(View.VISIBLE);
		                break;
		            case 4:
		                m_imgv_ary_frame[1].setVisibility(View.VISIBLE);
		                break;
		            case 5:
		                m_imgv_ary_frame[2].setVisibility(View.VISIBLE);
		                break;
		            case 15:
		                m_imgv_ary_frame[5].setVisibility(View.VISIBLE);
		                break;
		            case 16:
		                m_imgv_ary_frame[4].setVisibility(View.VISIBLE);
		                break;
		            case 17:
		                m_imgv_ary_frame[3].setVisibility(View.VISIBLE);
		                break;
		            default:
		                break;
		        }
			}
		} 
		else if (m_iSlot == 1) //支線
		{
			// B1 clears frames 0 to 2 and B2 clears frames 3 to 5, the two groups Slot_Upd sets
			// from bits.
			m_imgv_ary_frame[0].setVisibility(View.INVISIBLE);
			m_imgv_ary_frame[1].setVisibility(View.INVISIBLE);
			m_imgv_ary_frame[2].setVisibility(View.INVISIBLE);
		} 
		else if (m_iSlot == 2) //幹線
		{
			m_imgv_ary_frame[3].setVisibility(View.INVISIBLE);
			m_imgv_ary_frame[4].setVisibility(View.INVISIBLE);
			m_imgv_ary_frame[5].setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The previous total becomes the counter's start, so the win box counts up only by the new
	 * amount. Example: total 100 plus 40 counts from 100 to 140.
	 */
	private void Win_Cal(long win)
	{
		m_iMoneyWinOld = m_iMoneyWin;
		m_iMoneyWin += win;
	}
	
	/**
	 * Replay 1 clears bet positions 8, 4, 2, 3 and 0; replay 2 clears 1, 5, 6, 7 and 8; the replay
	 * flag is then cleared.
	 */
	private void Once_Bet()
	{
		if (m_iOnceMore == 1)
		{
			Bet_Chg(8, (byte) 0);
			Bet_Chg(4, (byte) 0);
			Bet_Chg(2, (byte) 0);
			Bet_Chg(3, (byte) 0);
			Bet_Chg(0, (byte) 0);
		}
		else if (m_iOnceMore == 2)
		{
			Bet_Chg(1, (byte) 0);
			Bet_Chg(5, (byte) 0);
			Bet_Chg(6, (byte) 0);
			Bet_Chg(7, (byte) 0);
			Bet_Chg(8, (byte) 0);
		}

		// 清除免費權
		m_iOnceMore = 0;
	}
	
	private void Bet_Chg(int position, byte bet)
	{
		m_byAry_bets[position] = bet;
		m_txtv_ary_bet[position].setText(Integer.toString(m_byAry_bets[position]));
	}
	
	/**
	 * "coin" offers coin exchange (state 5), clearing the bets or cancel; "user" offers only OK.
	 * The key is compared with ==, so only the literal strings passed in this class match.
	 */
	private void No_Money_Alert(String szCoin_Cash)
	{
		m_alt_alert = new AlertDialog.Builder(m_context);
		m_alt_alert.setCancelable(false);
		
		String btn_negative = "";
		if(szCoin_Cash == "coin")
		{
			m_alt_alert.setMessage(R.string.room_dialog_no_credit);
			m_alt_alert.setPositiveButton(R.string.room_dialog_btn_coin, Lis_Dialog_Coin);
			m_alt_alert.setNeutralButton(R.string.room_dialog_btn_clearBet, Lis_Dialog_ClearBet);
			
			btn_negative = m_context.getResources().getString(R.string.dialog_btn_cancel);
		}
		else if(szCoin_Cash == "user")
		{
			m_alt_alert.setMessage(R.string.room_dialog_no_money);
			btn_negative = m_context.getResources().getString(R.string.dialog_btn_ok);
		}
		
		m_alt_alert.setNegativeButton(btn_negative, null);
		m_dlg_no_money = m_alt_alert.create();
		m_dlg_no_money.show();
	}
	
	/*
	 * 中拉霸
	 */
	private void Slot_Target()
	{
		if (m_slot == null)
			m_slot = new Room_Slot(m_context, m_sound);

		m_slot.Info_Set(m_iSlot);

		// All fields but the type and the last two are wheel targets. Example: an entry of 6
		// fields gives 3 targets.
		int size_los = m_szAry_Result.length - 3;
		m_slot.m_iAry_target = new int[size_los];

		// 不可以使用random 否則會跟server資料不同
		for (int i = 0; i < size_los; i++)
		{
			m_slot.m_iAry_target[i] = Integer.parseInt(m_szAry_Result[i + 1]);
		}
		
		// 連線判斷
		if (m_szAry_Result[1].equals(m_szAry_Result[2]) && m_szAry_Result[2].equals(m_szAry_Result[3]))
		{
			// 三連線 中線
			if (m_iSlot == 1 && m_szAry_Result[1].equals(Integer.toString(m_iTotalPrize)))
				m_slot.m_iLine = 4;
			else if (m_iSlot == 2 && m_szAry_Result[1].equals(Integer.toString(m_iMacPrize)))
				m_slot.m_iLine = 3;
			else
				// 三連
				m_slot.m_iLine = 1;
		}

		m_GS.Log_Show(log_show, "o", null, " █ 拉霸位置--目標陣列 m_slot.m_iAry_target = " + Arrays.toString(m_slot.m_iAry_target));
		m_GS.Log_Show(log_show, "o", null, " █ 連線種類 : " + m_szAry_Result[m_szAry_Result.length - 1]);
	}
	
	/*
	 * 中燈
	 */
	private void Light_Target()
	{
		// Direction flips from the third light on: light 3 runs at -1, light 4 at 1, and so on,
		// starting from End_Init's 1.
		if (m_iLightNo > 2)
			m_iMaryCW *= -1;
		
		// 基礎值
		int iBase = 1;
		
		int iLight = Integer.parseInt(m_szAry_Result[1]);
		int iScale = Integer.parseInt(m_szAry_Result[2]);
		int iTarget = Integer.parseInt(m_szAry_Result[3]);
		if(m_iArylist_giftTarget == null)
			m_iArylist_giftTarget = new ArrayList<Integer>();
		
		m_GS.Log_Show(false, "g", null, " light_no = " + iLight);
		m_GS.Log_Show(false, "g", null, " target_rate = " + iScale);
		m_GS.Log_Show(false, "g", null, " target = " + iTarget);
		m_GS.Log_Show(false, "o", null, " █ 歷史目標 = " + m_iArylist_giftTarget.toString());
		
		// 目標陣列初始化
		int target_lcd_los = 1;
		m_iAry_target = new int[target_lcd_los];
		m_iAry_target_lcd = new int[2];

		m_iAry_target[0] = iTarget;
		OnceMore_Check(iTarget);
		
		int tmp = 0;

		for (int i = 0; i < target_lcd_los; i++)
		{
			// Math.random() * 10 % 3 lies in [0, 3), so adding 1 and casting gives 1, 2 or 3.
			tmp = (int) (Math.random() * 10 % 3 + iBase);
			m_GS.Log_Show(false, "g", null, " 隨機產生的 lcd 燈位置-左 : " + tmp);
			
			// Groups 6 to 8 fix the left LCD by scale (40 gives 3, 30 gives 2, 20 gives 1), and
			// groups 3 to 5 fix the right one (10 gives 3, 15 gives 2, 20 gives 1). Example: group
			// 6, scale 40 sets left to 3 and leaves right random.
			if(iLight >= 6 && iLight <= 8)
			{
				switch (iScale)
				{
					case 40:
						tmp = 3;
						break;
					case 30:
						tmp = 2;
						break;
					case 20:
						tmp = 1;
						break;
				}
			}
			m_iAry_target_lcd[i] = tmp;

			tmp = (int) (Math.random() * 10 % 3 + iBase);
			m_GS.Log_Show(false, "g", null, " 隨機產生的 lcd 燈位置-右 : " + tmp);
			if(iLight >= 3 && iLight <= 5)
			{
				switch (iScale)
				{
					case 10:
						tmp = 3;
						break;
					case 15:
						tmp = 2;
						break;
					case 20:
						tmp = 1;
						break;
				}
			}

			m_iAry_target_lcd[i + target_lcd_los] = tmp;
		}

		// Target 3 sets payout 150 at index 4; any other target sets 500.
		int bar_rate = 500;
		if (iTarget == 3)
			bar_rate = 150;

		m_iAry_rate[4] = bar_rate;

		m_GS.Log_Show(log_show, "o", null, " █ 目標陣列 m_iAry_target = " + Arrays.toString(m_iAry_target));
		m_GS.Log_Show(log_show, "o", null, " █ lcd 目標陣列 m_iAry_target_lcd = " + Arrays.toString(m_iAry_target_lcd));
		m_GS.Log_Show(false, "o", null, " █ 押注比倍 m_iAry_rate = " + Arrays.toString(m_iAry_rate));
	}
	
	/**
	 * Tells m_GS the room is ready and waits in state 4 for the next code.
	 */
	private void Ready()
	{
		m_GS.Send_Room_Ready(m_GS.m_iRoomNo);
		
		m_iRoomProc = 4;
	}

	private void Mask_Show(boolean enable)
	{
		if (enable)
		{
			if (m_v_mask.getParent() == null)
				m_rl_room.addView(m_v_mask);
		}
		else
		{
			m_rl_room.removeView(m_v_mask);
		}
	}
	
	/**
	 * A win points the target at the player's choice, a loss at the other of choices 1 and 2; any
	 * other choice leaves the target unchanged.
	 */
	private void Guess_Ans()
	{
		m_GS.Log_Show(false, "ba", null, " ███ Guess_Ans() ");
		if (m_iGuessAns == 1)
			m_guess.m_iGuessTarget = m_guess.m_iGuessSelected;
		else if (m_iGuessAns == 2)
		{
			if (m_guess.m_iGuessSelected == 1)
				m_guess.m_iGuessTarget = 2;
			else if (m_guess.m_iGuessSelected == 2)
				m_guess.m_iGuessTarget = 1;
		}
		
		m_GS.Log_Show(false, "g", null, " █ 比大小結果... " + m_guess.m_iGuessTarget);
	}
	
	/**
	 * End of a play: takes the final win from m_GS, starts blinking and goes to state 50, restores
	 * normal lights and music, and in manual mode brings back the normal buttons.
	 */
	private void Play_End()
	{
		m_iMoneyWin = m_GS.m_iRecvWin;
		m_iWinShined = 0;
		m_iRoomProc = 50;
		Warninglight_Start(-1);
		Neonlight_Start(1);
		
		Sound_Bgm(false , true);
		
		Mask_Show(false);
		m_iGuessNo = 0;
		if(!Auto_Chk())
			Guess_Btn_Chg();
	}
	
	/**
	 * Setting both prize jump timers to 0 stops the jumps, since Prize_Total_Jump and
	 * Prize_Mac_Jump skip a timer at 0.
	 */
	private void Room_Leave()
	{
		m_GS.Send_MyMac_Out();
		
		m_bSwitch = false;
		
		m_marquee.Marquee_Stop();
		m_iTimeMacPrize = 0;
		m_iTimeTotalPrize = 0;
		Room_Fin();
	}
	
	private void Room_Chg() 
	{ 
		m_bSwitch = true;
		
		Room_End();
		Sound_RoomChg();
	}
	
	/**
	 * m_bOut stops later codes from opening a second dialog; OK leaves the room.
	 */
	private void Room_Out(String msg) 
	{ 
		m_bOut = true;
		m_alt_alert = new AlertDialog.Builder(m_context);
		m_alt_alert.setMessage(msg);
		m_alt_alert.setCancelable(false);
		m_alt_alert.setPositiveButton(R.string.dialog_btn_ok,Lis_Dialog_Room_Leave);
		m_alt_alert.show();
	}
	
	/**
	 * Public end of the room: resets sub-screens, stops the animations and sets m_iRoomFin to -1
	 * for the caller.
	 */
	public void Room_Fin()
	{
		m_GS.Log_Show(log_show, "o", null, " █ Room_Fin -- 是否失去連線： " + m_GS.m_iLost);
		Room_End();
		m_anim_neonlight_left.stop();
		m_anim_neonlight_right.stop();
		m_anim_aiko.stop();
		if(m_anim_warninglight != null)
			m_anim_warninglight.stop();
		
		m_iRoomFin = -1;
	}
	
	/**
	 * Puts each sub-screen back to its starting proc so the next play or room starts fresh; the
	 * coin screen is marked finished.
	 */
	private void Room_End()
	{
		Slot_Tip_Show(false);
		Sound_Stop();
		Remove_Views();

		m_bCoinBtn = false;
		if (m_littlemary != null)
		{
			m_littlemary.m_iMaryFin = 0;
			m_littlemary.m_iMaryProc = 1;
		}

		if (m_slot != null)
		{
			m_slot.m_iSlotFin = 0;
			m_slot.m_iSlotProc = 1;
		}

		if (m_guess != null)
		{
			m_guess.m_iGuessFin = 0;
			m_guess.m_iGuessProc = 1;
		}

		if (m_coin != null)
			m_coin.m_iCoinFin = 1;
	}

    private String View_Margin(View v, String lurb)
    {
		// Returns the margin as text, or null for a null view or a key other than "l", "t", "r" or
		// "b"; keys are compared with ==, so only those literals match.
		String szMargin = null;
		if (v != null)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();

			if (lurb == "l")
				szMargin = String.valueOf(lp.leftMargin);
			if (lurb == "t")
				szMargin = String.valueOf(lp.topMargin);
			if (lurb == "r")
				szMargin = String.valueOf(lp.rightMargin);
			if (lurb == "b")
				szMargin = String.valueOf(lp.bottomMargin);
		}
		return szMargin;
	}
	
	// 表情包動畫開始
	private void Aiko_Anim_Start(int id)
	{
		// Stops the current animation, loads the one for id, and restarts it with a fresh start
		// time for Aiko_Anim. A guess win also shows the message for the current round number.
		m_anim_aiko.stop();
		Aiko_Anim_Set(id);
		
		m_iAikoId = id;
		
		if(id == 1)
			Aiko_Msg(m_iGuessNo);

		m_anim_aiko.start();
		m_iTimeAnimStart = System.currentTimeMillis();
	}
	
	// 表情包動畫設定
	private void Aiko_Anim_Set(int id)
	{
		// An id with no case keeps the current drawable; the duration is recomputed in either
		// case.
		switch (id)
		{
			// normal
			case 0:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_normal);
				break;
			// guess_win
			case 1:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_guess_win);
				break;
			// guess_loss
			case 2:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_guess_loss);
				break;
			//slot start
			case 3:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_slot_start);
				break;
			//slot line
			case 4:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_slot_line);
				break;
			//slot no line
			case 5:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_slot_unline);
				break;
			//double prize
			case 6:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_prize_double);
				break;
			//mac prize
			case 7:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_macprize);
				break;
			//total prize
			case 8:
				m_anim_aiko = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_aiko_totalprize);
				break;
		}
		
		m_imgv_aiko.setImageDrawable(m_anim_aiko);
		
		Anim_Duration(m_anim_aiko);
	}
	
	// 表情包動畫時間
	private void Aiko_Anim_Time()
	{
		// 每次動畫後 需重置
		m_iAnimDuration = 0;
		
		// Same frame sum as Anim_Duration, but always over m_anim_aiko.
		int num = m_anim_aiko.getNumberOfFrames();
		// 取動畫時間
		for (int i = 0; i < num; i++)
		{
			m_iAnimDuration += m_anim_aiko.getDuration(i);
		}
	}
	
	/**
	 * Sums the frame durations into the shared m_iAnimDuration. Example: 5 frames of 100 ms give
	 * 500.
	 */
	private void Anim_Duration(AnimationDrawable anim)
	{
		m_iAnimDuration = 0;
		
		int num = anim.getNumberOfFrames();
		// 取動畫時間
		for (int i = 0; i < num; i++)
		{
			m_iAnimDuration += anim.getDuration(i);
		}

	}
	
	// id < 0 : 關閉訊息
	private void Aiko_Msg(int id)
	{
		// A negative id hides the message. Otherwise the image changes only when the id differs
		// from the last shown, and the view is inserted just below the rate panel so panels stay
		// on top.
		if (id >= 0)
		{
			if(m_iMsgId != id)
			{
				m_GS.Log_Show(log_show, "o", null, " m_iMsgId / id = " + m_iMsgId + " / " + id);
				
				switch (id)
				{
					// Without a shake sensor, id 0 keeps the old image but still records 0 as the
					// current message.
					case 0:
						if(m_shake.m_bSensor)
					       m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_shake);
						m_iMsgId = id;
						break;
					case 1:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_1win);
					    m_iMsgId = id;
						break;
					case 2:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_2win);
					    m_iMsgId = id;
						break;
					case 3:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_3win);
					    m_iMsgId = id;
						break;
					case 4:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_4win);
					    m_iMsgId = id;
						break;
					case 5:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_5win);
					    m_iMsgId = id;
						break;
					case 6:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_collect);
					    m_iMsgId = id;
						break;
					case 7:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_auto);
					    m_iMsgId = id;
					    m_GS.Log_Show(log_show, "ba", null, " Aiko_Msg 自動狀態 ");
						break;
					case 8:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_guess);
					    m_iMsgId = id;
						break;
					// slot tip
					case 11:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_slot_1);
					    m_iMsgId = id;
					    m_GS.Log_Show(log_show, "ba", null, " Aiko_Msg 拉霸 1 次 ");
						break;
					case 12:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_slot_2);
					    m_iMsgId = id;
					    m_GS.Log_Show(log_show, "ba", null, " Aiko_Msg 拉霸 2 次 ");
						break;
					case 13:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_slot_3);
					    m_iMsgId = id;
					    m_GS.Log_Show(log_show, "ba", null, " Aiko_Msg 拉霸 3 次 ");
						break;
					case 14:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_slot_4);
					    m_iMsgId = id;
					    m_GS.Log_Show(log_show, "ba", null, " Aiko_Msg 拉霸 4 次 ");
						break;
					case 15:
					    m_imgv_aiko_msg.setImageResource(R.drawable.aiko_msg_slot_5);
					    m_iMsgId = id;
					    m_GS.Log_Show(log_show, "ba", null, " Aiko_Msg 拉霸 5 次 ");
						break;
				}
			}

			// Messages 6 and 7 are attached only while the normal Aiko animation (id 0) is
			// playing.
			if(m_imgv_aiko_msg.getParent() == null)
			{
				int index = m_rl_room.indexOfChild(m_v_ratelist);
				// 6、7 只在表情包正常狀態時顯示
				if (id != 6 && id != 7)
					m_rl_room.addView(m_imgv_aiko_msg, index);
				else if (m_iAikoId == 0)
					m_rl_room.addView(m_imgv_aiko_msg, index);
			}
		}
		else
		{
			if(m_imgv_aiko_msg.getParent() != null)
			{		
				m_GS.Log_Show(log_show, "ba", null, " ========= Aiko_Msg 關閉 ");
				m_rl_room.removeView(m_imgv_aiko_msg);
			}
		}
	}
	
	// 已開啟的 個人資料/機台名單/費率簡介 數量
	private int Num_PrsnlList()
	{
		// Counts how many of the personal panel, machine list and rate list are open, using the
		// same parent and margin tests as the enable helpers.
		int index = 0;
		if(m_v_personal.getParent() != null)
			index++;
		if(Integer.parseInt(View_Margin(m_v_maclist, "l")) == 0)
			index++;
		if(Integer.parseInt(View_Margin(m_v_ratelist, "r")) == 0)
			index++;
		
		m_GS.Log_Show(log_show, "g", null, " █ index = " + index);
		m_GS.Log_Show(log_show, "g", null, " █ ChildCount = " + m_rl_room.getChildCount());
		
		return index;
	}
	
	private boolean Mac_Is_Wait()
	{
		int macNo = m_GS.m_iRoomNo;
		// Waiting means a room is set, m_GS reports the machine alive and its wait value is
		// non-zero.
		if(macNo > 0 && m_GS.Is_MyMac_Alive(macNo) && (m_GS.m_ary_macs_info[macNo-1].m_iMacWait != 0))
			return true;
		return false;
	}
	
	// Red Light
	private void Warninglight_Start(int id)
	{
		// Does nothing when id is already set, so it can be called every tick without restarting
		// the animation.
		if (id != m_iWarninglightId)
		{
			if (m_anim_warninglight != null)
				m_anim_warninglight.stop();
				
			Warninglight_Set(id);
			
			if (m_anim_warninglight != null)
				m_anim_warninglight.start();
		}
	}
	private void Warninglight_Set(int id)
	{
		// A negative id shows a fixed image and keeps the last animation object.
		if(id < 0)
		{
			m_imgv_warninglight.setImageResource(R.drawable.ani_warninglight_shine_02);
		}
		else
		{
			switch (id)
			{
				// normal
				case 0:
					m_anim_warninglight = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_warninglight_shine_normal);
				break;
				// fast
				case 1:
					m_anim_warninglight = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_warninglight_shine_fast);
				break;
				// slow
				case 2:
					m_anim_warninglight = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_warninglight_shine_slow);
				break;
				//updown fast
				case 3:
					m_anim_warninglight = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_warninglight_updown_fast);
				break;
				//inout fast
				case 4:
					m_anim_warninglight = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_warninglight_inout_fast);
				break;
					
			}
			m_imgv_warninglight.setImageDrawable(m_anim_warninglight);
		}
		m_iWarninglightId = id;
	}
	
	// Neon Light
	private void Neonlight_Start(int id)
	{
		// Skips an id already set; the left and right lights always change together.
		if (m_iNeonlightId != id)
		{
			if (m_anim_neonlight_left != null)
			{
				m_anim_neonlight_left.stop();
				m_anim_neonlight_right.stop();
			}
			Neonlight_Set(id);
			if (m_anim_neonlight_left != null)
			{
				m_anim_neonlight_left.start();
				m_anim_neonlight_right.start();
			}
		}
	}
	private void Neonlight_Set(int id)
	{
		switch (id)
		{
			// slow
			case 0:
				m_anim_neonlight_left = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_neonlight_slow);
				m_anim_neonlight_right = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_neonlight_slow);
			break;
			// fast
			case 1:
				m_anim_neonlight_left = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_neonlight_fast);
				m_anim_neonlight_right = (AnimationDrawable) m_context.getResources().getDrawable(R.drawable.ani_room_neonlight_fast);
				break;
		}
		m_imgv_neonlight_left.setImageDrawable(m_anim_neonlight_left);
		m_imgv_neonlight_right.setImageDrawable(m_anim_neonlight_right);

		m_iNeonlightId = id;
	}
	
	/**
	 * From round 1 on, start, all and auto become score, banana and grapes and get the guess
	 * listeners, brought to front and enabled; at round 0 the normal images and listeners return.
	 */
	private void Guess_Btn_Chg()
	{
		if (m_iGuessNo > 0)
		{
			m_ibtn_start.setImageResource(R.drawable.guess_btn_score);
			m_ibtn_all.setImageResource(R.drawable.guess_btn_banana);
			m_ibtn_auto.setImageResource(R.drawable.guess_btn_grapes);

			m_ibtn_start.setOnClickListener(Lis_NO_Guess);
			m_ibtn_all.setOnClickListener(Lis_Guess_Choose);
			m_ibtn_auto.setOnClickListener(Lis_Guess_Choose);

			m_ibtn_start.bringToFront();
			m_ibtn_all.bringToFront();
			m_ibtn_auto.bringToFront();
			
			m_ibtn_start.setEnabled(true);
			m_ibtn_all.setEnabled(true);
			m_ibtn_auto.setEnabled(true);
			
		}
		else
		{
			m_ibtn_start.setImageResource(R.drawable.room_btn_start);
			m_ibtn_all.setImageResource(R.drawable.room_btn_all);
			m_ibtn_auto.setImageResource(R.drawable.room_btn_auto);

			m_ibtn_start.setOnClickListener(Lis_Start);
			m_ibtn_all.setOnClickListener(Lis_Bet_All);
			m_ibtn_auto.setOnClickListener(Lis_Auto);
		}
	}
	
	private void Guess_Selected()
	{
		if(m_guess.m_iGuessSelected == 1)
		{
			m_ibtn_auto.setImageResource(R.drawable.guess_btn_grapes_selected);
		}
		else if(m_guess.m_iGuessSelected == 2)
		{
			m_ibtn_all.setImageResource(R.drawable.guess_btn_banana_selected);
		}
	}

	/**
	 * Five seconds after m_iTimeSlotTip the tip shows; since showing resets that time and sets
	 * m_iAnimDuration to the tip's length, the tip hides after one cycle and comes back five
	 * seconds after it last appeared.
	 */
	private void IsShow_Slot_Tip()
	{
		long nowTime = System.currentTimeMillis();
		if(nowTime - m_iTimeSlotTip >= 5 * 1000)
		{
			Slot_Tip_Show(true);
			Aiko_Msg(6);
		}
		else if(nowTime - m_iTimeSlotTip >= m_iAnimDuration)
		{
			Slot_Tip_Show(false);
		}
	}
	
	/**
	 * Showing restarts the tip animation and the five-second timer; hiding stops it first.
	 */
	private void Slot_Tip_Show(boolean enable)
	{
		if (enable)
		{
			if (m_imgv_slot_tip.getParent() == null)
			{
				int index = m_rl_room.indexOfChild(m_imgv_ary_lights_click[3]) + 1;
				m_rl_room.addView(m_imgv_slot_tip, index);
				m_anim_slot_tip.start();
				m_iTimeSlotTip = System.currentTimeMillis();
				Anim_Duration(m_anim_slot_tip);
			}
		}
		else
		{
			if (m_imgv_slot_tip.getParent() != null)
			{
				m_anim_slot_tip.stop();
				m_rl_room.removeView(m_imgv_slot_tip);
			}
		}
	}
	
	/**
	 * Switches between tracks 4 and 6 of m_sound; Sound_Stop calls both forms with entry false.
	 */
	private void Sound_Bgm(boolean slot, boolean entry)
    {
		if (slot)
		{
			boolean exit = !entry;
			if(entry)
				m_sound.Sound_Bgm(4, exit, true);
			m_sound.Sound_Bgm(6, exit, true);
			m_sound.Sound_Bgm(6, entry, true);
		}
		else
		{
			boolean exit = !entry;
			if(entry)
				m_sound.Sound_Bgm(6, exit, true);
			m_sound.Sound_Bgm(4, entry, true);
		}
    }
	
	private void Sound_Btn()
	{
		m_sound.Sound_Btn();
	}
	
	private void Sound_Bet(int id)
	{
		m_sound.Sound_Se_Play(id, false);
	}
	
	private void Sound_Se_Stop()
	{
		m_sound.Sound_Se_Stop(-1);
	}
	
	/**
	 * Each new round alternates effect 18 and effect 19.
	 */
	private void Sound_Guess(boolean enable)
	{
		if (enable)
		{
			if (m_bGuessSound)
			{
				m_sound.Sound_Se_Play(18, true);
				m_bGuessSound = false;
			}
			else
			{
				m_sound.Sound_Se_Play(19, true);
				m_bGuessSound = true;
			}
		}else{
				if (m_bGuessSound)
					m_sound.Sound_Se_Stop(0);
				else
					m_sound.Sound_Se_Stop(0);
		}
	}
	
	private void Sound_Guess_Win(boolean win)
	{
		if(win)
		{
			m_sound.Sound_Se_Play(14, false);
			m_sound.Sound_Voice_Play(3, false);
		}
		else
		{
			m_sound.Sound_Se_Play(4, false);
			m_sound.Sound_Voice_Play(4, false);
		}
	}

	/**
	 * Plays a win sound only if none of the three is already playing: 1 to 49 uses 15, 50 to 149
	 * uses 16, 150 or more uses 17, and 0 plays nothing.
	 */
	private void Sound_Credit(long win)
	{
		if (!m_sound.Sound_Se_Playing(15) && !m_sound.Sound_Se_Playing(16) && !m_sound.Sound_Se_Playing(17))
		{
			if (win >= 1 && win <= 49)
			{
				m_sound.Sound_Se_Play(15, false);
			}
			else if (win >= 50 && win <= 149)
			{
				m_sound.Sound_Se_Play(16, false);
			}
			else if (win >= 150)
			{
				m_sound.Sound_Se_Play(17, false);
			}
		}
	}
	
	private void Sound_RoomChg()
	{
		m_sound.Sound_Se_Play(21, false);
	}
	
	private void Sound_CoinOut(boolean play)
	{
		if(play)
			m_sound.Sound_Voice_Play(2, false);
		else
			m_sound.Sound_Voice_Stop(2);
	}
	
	private void Sound_Voice_Stop()
	{
		m_sound.Sound_Voice_Stop(-1);
	}

	private void Sound_Stop()
	{
		Sound_Bgm(true, false);
		Sound_Bgm(false, false);
		Sound_Se_Stop();
		Sound_Voice_Stop();
	}

	private void Sound_SlotLine(boolean isLine)
	{
		if(isLine)
			m_sound.Sound_Voice_Play(5, false);
		else
			m_sound.Sound_Voice_Play(6, false);
	}
	
	/**
	 * Counts the slot being started plus every B1 or B2 entry still queued. Example: one more B2
	 * queued gives 2.
	 */
	private int Slot_Num()
	{
		int num = 1;
		int size = m_szArylist_PlayResult.size();
		String[] s;

		for (int i = 0; i < size; i++)
		{
			s = m_szArylist_PlayResult.get(i);
			if (s[0].equals("B1") || s[0].equals("B2"))
				num++;
		}
		
		return num;
	}

	// 總獎池跳動速度
	private void Prize_Total_Jump(long ms, int rnd)
	{
    	// A timer of 0 turns this off; otherwise, every ms milliseconds the shown total is
    	// replaced by m_GS.Jump_Random of the current text with range rnd.
    	if(m_iTimeTotalPrize != 0 && System.currentTimeMillis() - m_iTimeTotalPrize >= ms)
    	{
    		m_iTimeTotalPrize = System.currentTimeMillis();
    		
    		 // 顯示在總獎池
    		if(m_txtv_money_all != null)
    		{
    			m_txtv_money_all.setText(m_GS.String_Format(m_GS.Jump_Random(m_txtv_money_all.getText().toString(),rnd))); 
    		}
    	}
	}
	
	// 機台的獎池跳動速度
	private void Prize_Mac_Jump(long ms, int rnd)
	{
    	// Same as the total jump, for the machine prize, and only while a room is set.
    	if(m_iTimeMacPrize != 0 && System.currentTimeMillis() - m_iTimeMacPrize >= ms)
    	{
    		m_iTimeMacPrize = System.currentTimeMillis();
    		
    		if(m_GS.m_iRoomNo != 0 && m_txtv_money_machine != null)
    		{
    	        // 顯示在機台的獎池
    	        m_txtv_money_machine.setText(m_GS.String_Format(m_GS.Jump_Random(m_txtv_money_machine.getText().toString(),rnd))); 
    		}
    	}
	}

	/**
	 * Lifecycle hook: registers the shake sensor again and allows shake-to-clear.
	 */
	public void Shake_Resume()
	{
		if(m_shake !=null)
			m_shake.RegisterSensor();
		
		m_bVibrator = true;
	}
	
	/**
	 * Lifecycle hook: unregisters the sensor and blocks shake-to-clear.
	 */
	public void Shake_Pause()
	{
		if(m_shake !=null)
			m_shake.UnRegisterSensor();

		m_bVibrator = false;
	}

	public void Vibrator_Stop()
	{
		if(m_vibrator != null)
			m_vibrator.cancel();
	}
	
	/**
	 * True if any machine in m_GS's update list is this room according to m_GS.Is_Room.
	 */
	private boolean Room_In_Upd()
	{
		int size = m_GS.m_ary_macs_info_tmp.size();
		for(int i = 0; i < size; i++)
		{
			int no = m_GS.m_ary_macs_info_tmp.get(i).m_iMacNo;
			if(m_GS.Is_Room(no))
				return true;
		}
		
		return false;
	}

	/**
	 * Drops every reference held by the room; Room_Proc must not run afterwards, since it calls
	 * m_maclist on every tick.
	 */
	public void Room_Release()
	{
		m_coin = null;
		m_littlemary = null;
		m_slot = null;
		m_guess = null;
		m_maclist = null;
		m_marquee = null;
		m_iAry_id_lcds = null;
		m_iAry_id_lights = null;
		m_iAry_id_lights_click = null;
		m_iAry_id_txtv_bets = null;
		m_iAry_id_ibtn_bets = null;
		m_iAry_rate = null;
		m_iAry_target_lcd = null;
		m_iAry_target = null;
		m_iArylist_giftTarget = null;
		m_byAry_bets = null;
		m_szAry_Result = null;
		m_szArylist_PlayResult = null;
		m_v_personal = null;
		m_v_guess = null;
		m_v_coin = null;
		m_v_mask = null;
		m_v_maclist = null;
		m_v_ratelist = null;
		m_rl_room = null;
		m_ibtn_user_img_room = null;
		m_imgv_personal_photo = null;
		m_imgv_aiko = null;
		m_imgv_neonlight_right = null;
		m_imgv_neonlight_left = null;
		m_imgv_warninglight = null;
		m_imgv_touch_bet = null;
		m_imgv_touch_light = null;
		m_imgv_aiko_msg = null;
		m_imgv_slot_tip = null;
		m_iv_ary_lcds_right = null;
		m_iv_ary_lcds_left = null;
		m_iv_ary_lights = null;
		m_imgv_ary_lights_click = null;
		m_imgv_ary_frame = null;
		m_txtv_personal_certify = null;
		m_txtv_personal_cash = null;
		m_txtv_personal_alias = null;
		m_txtv_personal_acc = null;
		m_txtv_personal_run = null;
		m_txtv_personal_jackpot = null;
		m_txtv_personal_macprize = null;
		m_txtv_personal_500bar = null;
		m_txtv_personal_150bar = null;
		m_txtv_money_credit = null;
		m_txtv_money_win = null;
		m_txtv_money_machine = null;
		m_txtv_money_all = null;
		m_txtv_ary_bet = null;
		m_ibtn_personal_close = null;
		m_ibtn_leave_room = null;
		m_ibtn_coin = null;
		m_ibtn_auto = null;
		m_ibtn_all = null;
		m_ibtn_start = null;
		m_ibtn_ratelist_close = null;
		m_ibtn_ratelist_open = null;
		m_ibtn_maclist_close = null;
		m_ibtn_maclist_open = null;
		m_ibtn_ary_bet = null;
		m_anim_neonlight_right = null;
		m_anim_neonlight_left = null;
		m_anim_warninglight = null;
		m_anim_aiko = null;
		m_anim_slot_tip = null;
		m_anim_toolbar_hide = null;
		m_anim_toolbar_show = null;
		m_anim_maclist = null;
		m_anim_ratelist = null;
		m_alt_alert = null;
		System.gc();
	}
}
