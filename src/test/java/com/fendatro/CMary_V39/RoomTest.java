package com.fendatro.CMary_V39;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.CMary_V39.Lobby.Lobby_Machines_My;
import com.fendatro.CMary_V39.Room.Room;
import com.fendatro.CMary_V39.Room.Room_Guess;
import com.fendatro.GS.GS_Join;

import gameserver.GameServer;

import java.nio.channels.SocketChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The Room: entry, bets, play and its results, the guess game, auto, the coin panel, the
 * lists, the personal panel, leaving, the machine-ended notice and a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomTest
{
	private static final int[] BETS = { R.id.txtv_bet_cherry, R.id.txtv_bet_apple, R.id.txtv_bet_coconut, R.id.txtv_bet_orange,
			R.id.txtv_bet_bell, R.id.txtv_bet_watermelon, R.id.txtv_bet_star, R.id.txtv_bet_77, R.id.txtv_bet_bar };

	private CMary_V39 m_a;
	private Room m_room;
	private GS_Join m_gs;
	private int m_iFresh;

	@Before
	public void Mute()
	{
		// Robolectric's media player stalls the main looper in the Room: the tests run without sound.
		RuntimeEnvironment.getApplication().getSharedPreferences("Volume", Context.MODE_PRIVATE).edit().putString("mute_bgm", "true")
				.putString("mute_se", "true").putString("mute_voice", "true").commit();
	}

	@After
	public void Stop() throws Exception
	{
		if (m_iFresh > 0 && m_gs.Find_Pos(m_iFresh) >= 0)
		{
			// the machine the test occupied goes back to the server
			m_gs.Send_MyMac_Del(m_iFresh);
			CMary_Host.Pump_Until(() -> m_gs.Find_Pos(m_iFresh) < 0, 5000);
		}
		CMary_Host.Stop();
		// The window goes too: its running animations would keep asking the next test's frames for more.
		m_a.getWindowManager().removeViewImmediate(m_a.getWindow().getDecorView());
	}

	/** Enters machine 1 (test01's), places bets on a lamp, a bet button and All, shakes them off, then plays. */
	@Test
	public void Entry_Bets_Start() throws Exception
	{
		Enter(1);
		assertEquals("1", Text(R.id.txtv_macno));
		assertEquals(Fmt(m_gs.m_ary_macs_info[0].m_iMacCash), Text(R.id.txtv_money_credit));
		byte[] pay = m_gs.m_arylist_my_macs_info.get(m_gs.Find_Pos(1)).m_byAryPay;
		for (int i = 0; i < BETS.length; i++)
			assertEquals(String.valueOf(pay[i]), Text(BETS[i]));
		assertNull("no coin panel while the machine holds money", m_a.findViewById(R.id.rl_coin));

		Shake();
		assertEquals(0, Units());
		// a lamp of cherries, the apple bet button, then All
		View lamp = m_a.findViewById(R.id.imgv_l_06);
		Touch(lamp, MotionEvent.ACTION_DOWN);
		assertNotNull("highlight on the lamp", ((View) CMary_Host.Field_Of(m_room, "m_imgv_touch_light")).getParent());
		Touch(lamp, MotionEvent.ACTION_UP);
		assertNull(((View) CMary_Host.Field_Of(m_room, "m_imgv_touch_light")).getParent());
		assertEquals("1", Text(R.id.txtv_bet_cherry));
		// a cancelled touch takes the highlight away too, and the lamp takes the next press
		Touch(lamp, MotionEvent.ACTION_DOWN);
		Touch(lamp, MotionEvent.ACTION_CANCEL);
		assertNull(((View) CMary_Host.Field_Of(m_room, "m_imgv_touch_light")).getParent());
		Touch(lamp, MotionEvent.ACTION_DOWN);
		assertNotNull(((View) CMary_Host.Field_Of(m_room, "m_imgv_touch_light")).getParent());
		Touch(lamp, MotionEvent.ACTION_UP);
		assertEquals("3", Text(R.id.txtv_bet_cherry));
		Touch(m_a.findViewById(R.id.ibtn_bet_apple), MotionEvent.ACTION_DOWN);
		assertEquals("1", Text(R.id.txtv_bet_apple));
		Click(R.id.ibtn_all);
		assertEquals("4", Text(R.id.txtv_bet_cherry));
		assertEquals("2", Text(R.id.txtv_bet_apple));
		assertEquals("1", Text(R.id.txtv_bet_bar));
		Shake();
		assertEquals(0, Units());

		// Start without a bet
		Click(R.id.ibtn_start);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_a.getString(R.string.room_dialog_bet_first), shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CMary_Host.Pump(50);
		assertTrue(m_a.findViewById(R.id.ibtn_start).isEnabled());

		Click(R.id.ibtn_all);
		Play(null);
	}

	/** Plays (on a machine given 1,000) until the guess game has let the countdown run out, taken grapes and taken banana. */
	@Test
	public void Guess() throws Exception
	{
		Enter(Fresh());
		Until("coin panel on entry", this::Coin_Ready, 10000);
		Click(R.id.ibtn_coin_1000);
		Click(R.id.ibtn_coin_ok);
		Until("coin accepted", () -> m_a.findViewById(R.id.rl_coin) == null && Idle(), 10000);
		Click(R.id.ibtn_all);
		List<String> todo = new ArrayList<String>(Arrays.asList("count", "grapes", "banana"));
		for (int i = 0; i < 10 && !todo.isEmpty(); i++)
			Play(todo);
		assertTrue("guess steps left: " + todo, todo.isEmpty());
	}

	/** Entry into an empty machine opens the coin panel; its buttons, betting over credit, and cash out. */
	@Test
	public void Coin_Panel() throws Exception
	{
		Enter(Fresh());
		Until("coin panel on entry", this::Coin_Ready, 10000);
		long wallet = m_gs.m_iUserCash;
		Coin_Is(wallet, 0);
		assertFalse("no cash out from an empty machine", m_a.findViewById(R.id.ibtn_coin_cashout).isEnabled());
		Click(R.id.ibtn_coin_100);
		Coin_Is(wallet - 100, 100);
		Click(R.id.ibtn_coin_1000);
		Click(R.id.ibtn_coin_10000);
		Coin_Is(wallet - 11100, 11100);
		Click(R.id.imgv_coin_clean);
		Coin_Is(wallet, 0);
		Click(R.id.ibtn_coin_max);
		Coin_Is(0, wallet);
		// the wallet is empty now
		Click(R.id.ibtn_coin_100);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_a.getString(R.string.room_dialog_no_credit), shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CMary_Host.Pump(50);
		Coin_Is(0, wallet);
		Click(R.id.imgv_coin_clean);
		Click(R.id.ibtn_coin_100);
		Click(R.id.ibtn_coin_ok);
		Until("coin accepted", () -> m_a.findViewById(R.id.rl_coin) == null && Idle(), 10000);
		assertEquals("100", Text(R.id.txtv_money_credit));
		assertEquals(wallet - 100, m_gs.m_iUserCash);

		// bets beyond the credit of 100: clear them from the dialog, then go to the coin panel from it
		Click(R.id.ibtn_all);
		Touch(m_a.findViewById(R.id.ibtn_bet_cherry), MotionEvent.ACTION_DOWN);
		assertEquals(10, Units());
		Touch(m_a.findViewById(R.id.ibtn_bet_cherry), MotionEvent.ACTION_DOWN);
		dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_a.getString(R.string.room_dialog_no_credit), shadowOf(dlg).getMessage().toString());
		assertEquals(10, Units());
		dlg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		CMary_Host.Pump(50);
		assertEquals(0, Units());
		Click(R.id.ibtn_all);
		Click(R.id.ibtn_all);
		dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(9, Units());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CMary_Host.Pump(50);
		Until("coin panel from the dialog", this::Coin_Ready, 10000);
		Click(R.id.ibtn_coin_close);
		Until("panel closed", () -> m_a.findViewById(R.id.rl_coin) == null && Idle(), 10000);

		// cash out from the panel of the coin button
		Click(R.id.ibtn_coin);
		Until("coin panel", () -> Coin_Ready() && Enabled(R.id.ibtn_coin_cashout), 10000);
		Click(R.id.ibtn_coin_cashout);
		assertEquals("100", ((TextView) m_a.findViewById(R.id.txtv_coin_cashout_maccash)).getText().toString());
		assertEquals(Fmt(wallet), ((TextView) m_a.findViewById(R.id.txtv_coin_cashout_usercash)).getText().toString());
		Click(R.id.ibtn_coin_cashout_ok);
		Until("cashed out", () -> m_a.findViewById(R.id.ibtn_coin_cashout_ok) == null && Enabled(R.id.ibtn_coin_close), 10000);
		Coin_Is(wallet, 0);
		assertEquals(wallet, m_gs.m_iUserCash);
		assertEquals("0", Text(R.id.txtv_money_credit));
		Click(R.id.ibtn_coin_close);
		Until("panel closed", () -> m_a.findViewById(R.id.rl_coin) == null && Idle(), 10000);
	}

	/** Auto on and off by the auto button, then auto on until the machine has no money for it. */
	@Test
	public void Auto() throws Exception
	{
		int no = Fresh();
		Enter(no);
		Until("coin panel on entry", this::Coin_Ready, 10000);
		Click(R.id.ibtn_coin_100);
		Click(R.id.ibtn_coin_100);
		Click(R.id.ibtn_coin_ok);
		Until("coin accepted", () -> m_a.findViewById(R.id.rl_coin) == null && Idle(), 10000);
		// 10 units a round: 9 on bar, 1 on 77
		for (int i = 0; i < 9; i++)
			Touch(m_a.findViewById(R.id.ibtn_bet_bar), MotionEvent.ACTION_DOWN);
		Touch(m_a.findViewById(R.id.ibtn_bet_77), MotionEvent.ACTION_DOWN);
		assertEquals(10, Units());

		Click(R.id.ibtn_auto);
		Dialog_Ok(R.string.room_dialog_auto, 10000);
		assertEquals(1, m_gs.m_ary_macs_info[no - 1].m_iMacAuto);
		assertEquals(R.drawable.btn_hand, Image(R.id.ibtn_auto));
		Until("hand enabled", () -> Enabled(R.id.ibtn_auto), 10000);
		Click(R.id.ibtn_auto);
		Dialog_Ok(R.string.room_dialog_unauto, 10000);
		assertEquals(0, m_gs.m_ary_macs_info[no - 1].m_iMacAuto);
		assertEquals(R.drawable.room_btn_auto, Image(R.id.ibtn_auto));
		Until("round over", this::Idle, 60000);
		assertEquals(Fmt(m_gs.m_ary_macs_info[no - 1].m_iMacCash), Text(R.id.txtv_money_credit));
		assertTrue(m_gs.m_ary_macs_info[no - 1].m_iMacCash >= 100);

		Click(R.id.ibtn_auto);
		Dialog_Ok(R.string.room_dialog_auto, 10000);
		Dialog_Ok(R.string.room_dialog_no_money_to_auto, 120000);
		assertEquals(0, m_gs.m_ary_macs_info[no - 1].m_iMacAuto);
		assertTrue(m_gs.m_ary_macs_info[no - 1].m_iMacCash < 100);
		assertEquals(R.drawable.room_btn_auto, Image(R.id.ibtn_auto));
		Until("input back", this::Idle, 20000);
	}

	/** Rate list, personal panel, machine list with a switch to the other machine, and leaving to the Lobby. */
	@Test
	public void Lists_Personal_Leave() throws Exception
	{
		int no = Fresh();
		Enter(1);

		Click(R.id.ibtn_ratelist_open);
		View rate = (View) CMary_Host.Field_Of(m_room, "m_v_ratelist");
		Until("rate list open", () -> Margin(rate).rightMargin == 0 && Enabled(R.id.ibtn_ratelist_close), 10000);
		assertFalse(m_a.findViewById(R.id.ibtn_start).isEnabled());
		Click(R.id.ibtn_ratelist_close);
		Until("rate list closed", () -> Margin(rate).rightMargin < 0 && Enabled(R.id.ibtn_ratelist_open), 10000);
		assertTrue(m_a.findViewById(R.id.ibtn_start).isEnabled());

		Click(R.id.ibtn_user_img_room);
		assertNotNull(m_a.findViewById(R.id.txtv_personal_acc));
		assertEquals("test01", Text(R.id.txtv_personal_acc));
		assertEquals(m_gs.m_szUserAlias, Text(R.id.txtv_personal_alias));
		assertEquals(m_a.getString(R.string.user_certified), Text(R.id.txtv_personal_certify));
		Until("cash shown", () -> m_a.findViewById(R.id.txtv_personal_cash).getVisibility() == View.VISIBLE, 10000);
		assertEquals(Fmt(m_gs.m_iUserCash), Text(R.id.txtv_personal_cash));
		Until("records shown", () -> Text(R.id.txtv_personal_run).equals(String.format(m_a.getString(R.string.personal_record),
				m_gs.String_Format(m_gs.m_iUserRun))) && m_gs.m_iCodeNow == 0, 10000);
		Click(R.id.ibtn_personal_close);
		assertNull(m_a.findViewById(R.id.txtv_personal_acc));
		assertTrue(m_a.findViewById(R.id.ibtn_start).isEnabled());

		// a machine that leaves the list leaves its row empty
		int other = Free_Mac();
		m_gs.Send_MyMac_Add(other);
		Until("machine " + other + " added", () -> m_gs.Find_Pos(other) >= 0, 10000);
		View mac = (View) CMary_Host.Field_Of(m_room, "m_v_maclist");
		ViewGroup rows = (ViewGroup) m_a.findViewById(R.id.vll_maclist);
		Click(R.id.ibtn_maclist_open);
		Until("machine list open", () -> Margin(mac).leftMargin == 0 && Enabled(R.id.ibtn_maclist_close), 10000);
		TextView last = (TextView) rows.getChildAt(m_gs.Find_Pos(other)).findViewById(R.id.txtv_maclist_no);
		assertEquals(String.valueOf(other), last.getText().toString());
		Click(R.id.ibtn_maclist_close);
		Until("machine list closed", () -> Margin(mac).leftMargin < 0 && Enabled(R.id.ibtn_maclist_open), 10000);
		m_gs.Send_MyMac_Del(other);
		Until("machine " + other + " gone", () -> m_gs.Find_Pos(other) < 0, 10000);
		Click(R.id.ibtn_maclist_open);
		Until("machine list open", () -> Margin(mac).leftMargin == 0 && Enabled(R.id.ibtn_maclist_close), 10000);
		assertEquals(View.INVISIBLE, last.getVisibility());
		View row = null;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i).findViewById(R.id.txtv_maclist_no)).getText().toString().equals(String.valueOf(no)))
				row = rows.getChildAt(i);
		assertNotNull("row of machine " + no, row);
		row.performClick();
		Until("switched to machine " + no, () -> Text(R.id.txtv_macno).equals(String.valueOf(no)) && Idle(), 20000);
		assertEquals(no, m_gs.m_iRoomNo);
		assertEquals("0", Text(R.id.txtv_money_credit));
		assertNull("no coin panel after a switch", m_a.findViewById(R.id.rl_coin));

		Click(R.id.ibtn_leave_room);
		Until("in the Lobby", () -> Main() == 4, 10000);
	}

	/**
	 * The server ends the machine the player sits in once nobody played it for the keep time: a
	 * dialog, its OK goes back to the Lobby, and the strip shows the machine ended.
	 */
	@Test
	public void Machine_Ended() throws Exception
	{
		// a stand-in of this test's own, on the clock the pumps move
		GameServer server = CMary_Host.Server();
		try
		{
			Enter(1);
			server.m_lKeepMs = 1000;
			Until("notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("此機檯已結束，將返回大廳。", shadowOf(dlg).getMessage().toString());
			dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			CMary_Host.Pump(50);
			Object lobby = CMary_Host.Field_Of(m_a, "lobby");
			Until("in the Lobby", () -> Main() == 4 && Boolean.TRUE.equals(CMary_Host.Field_Get(lobby, "m_bMyMacEnable")), 10000);
			assertEquals(-1, ((Lobby_Machines_My) CMary_Host.Field_Of(lobby, "m_macs_my")).Mac_My_Get(1).m_type);
		}
		finally
		{
			// the machines the short keep time ended come back for the next tests
			CMary_Host.Server();
		}
	}

	/** The server's end of the connection closes: the Room goes back to Login. */
	@Test
	public void Lost_To_Login() throws Exception
	{
		Enter(1);
		Object sck = CMary_Host.Field_Of(m_gs, "m_sck_sckChannel");
		((SocketChannel) CMary_Host.Field_Of(sck, "m_sck_sckchnl")).shutdownInput();
		Until("at Login", () -> Main() == 2, 10000);
	}

	// ===================================================================== steps

	/**
	 * Logs in as test01 (unless Fresh did) with an accelerometer and enters machine no. Machine 1
	 * holds money, so the room is then ready for input; an empty machine opens the coin panel.
	 */
	private void Enter(int no) throws Exception
	{
		if (m_a == null)
			Login();
		CMary_Host.To_Room(no);
		m_room = (Room) CMary_Host.Field_Of(m_a, "room");
		if (no == 1)
			Until("room idle", this::Idle, 10000);
	}

	private void Login() throws Exception
	{
		m_a = CMary_Host.Login_To_Play("test01", "123456");
		m_gs = (GS_Join) CMary_Host.Field_Of(m_a, "m_GS");
		SensorManager sm = (SensorManager) m_a.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Occupies a free machine for test01 (while in Play) and returns its number. */
	private int Fresh() throws Exception
	{
		Login();
		m_iFresh = Free_Mac();
		m_gs.Send_MyMac_Add(m_iFresh);
		Until("machine " + m_iFresh + " added", () -> m_gs.Find_Pos(m_iFresh) >= 0, 10000);
		return m_iFresh;
	}

	/** The last machine nobody holds and not in test01's list. */
	private int Free_Mac()
	{
		for (int i = m_gs.m_ary_macs_info.length; i >= 1; i--)
			if (m_gs.m_ary_macs_info[i - 1].m_iMacMan == 0 && m_gs.Find_Pos(i) < 0)
				return i;
		throw new AssertionError("no free machine");
	}

	/**
	 * Starts a play with the bets shown and follows its results: credit after the bet, the lamp the
	 * light stops on, the reels of each slot, then the guess rounds (doing the next step of todo, or
	 * taking the score), and the win counted into credit.
	 */
	private void Play(List<String> todo) throws Exception
	{
		int no = m_gs.m_iRoomNo;
		long credit = m_gs.m_ary_macs_info[no - 1].m_iMacCash;
		long bet = Units() * m_gs.m_iGameRate;
		assertEquals(Fmt(credit), Text(R.id.txtv_money_credit));
		m_gs.m_szPlayResult = null;
		Click(R.id.ibtn_start);
		Set<Integer> seen = new HashSet<Integer>();
		Until("lamps run", () -> Seen(seen) == 8, 10000);
		assertEquals(Fmt(credit - bet), Text(R.id.txtv_money_credit));
		String result = m_gs.m_szPlayResult;
		while (true)
		{
			Until("end or guess", () -> Seen(seen) == 10 || (Seen(seen) == 0 && Enabled(R.id.ibtn_start) && !seen.contains(10)), 60000);
			if (m_room.m_iRoomProc != 10)
				break;
			seen.remove(10);
			Guess_Round(todo == null || todo.isEmpty() ? "score" : todo.remove(0));
		}
		String[] entries = result.split(";");
		String lamp = null;
		for (String e : entries)
		{
			if (e.startsWith("L,"))
				lamp = e.split(",")[3];
			if (e.startsWith("B"))
				assertTrue("reels for " + e, seen.contains(9));
		}
		int id = m_a.getResources().getIdentifier("imgv_light_" + (lamp.length() == 1 ? "0" : "") + lamp, "id", m_a.getPackageName());
		assertEquals("lamp " + lamp + " of " + result, View.VISIBLE, m_a.findViewById(id).getVisibility());
		assertEquals(credit - bet + m_gs.m_iRecvWin, m_gs.m_ary_macs_info[no - 1].m_iMacCash);
		assertEquals(Fmt(credit - bet + m_gs.m_iRecvWin), Text(R.id.txtv_money_credit));
		assertEquals("0", Text(R.id.txtv_money_win));
	}

	/** One guess round: "count" lets the countdown run out, "grapes"/"banana" guess, "score" takes the win. */
	private void Guess_Round(String step) throws Exception
	{
		Until("guess round", () -> m_room.m_iRoomProc == 10 && Guess_Proc() == 5, 10000);
		Room_Guess guess = (Room_Guess) CMary_Host.Field_Of(m_room, "m_guess");
		long win = m_gs.m_iRecvWin;
		assertEquals(View.VISIBLE, m_a.findViewById(R.id.imgv_count_back).getVisibility());
		assertEquals(R.drawable.guess_btn_score, Image(R.id.ibtn_start));
		if (step.equals("count"))
		{
			assertEquals(R.drawable.count_5, Image(R.id.imgv_count_back));
			// count_0 is read while the guess view still shows: the round's end removes it
			Until("countdown at 0", () -> m_a.findViewById(R.id.imgv_count_back) != null && Image(R.id.imgv_count_back) == R.drawable.count_0, 10000);
		}
		else if (step.equals("score"))
			Click(R.id.ibtn_start);
		else
		{
			if (step.equals("grapes"))
				Click(R.id.imgv_grapes_bg);
			else
				Click(R.id.ibtn_all);
			int chosen = step.equals("grapes") ? 1 : 2;
			assertEquals(chosen, guess.m_iGuessSelected);
			Until("answer", () -> guess.m_iGuessTarget != 0, 10000);
			if (m_gs.m_iRecvWin > 0)
			{
				assertEquals(2 * win, m_gs.m_iRecvWin);
				assertEquals(chosen, guess.m_iGuessTarget);
			}
			else
				assertEquals(3 - chosen, guess.m_iGuessTarget);
		}
		Until("round over", () -> m_room.m_iRoomProc != 10, 20000);
		if (step.equals("count"))
			assertFalse("no guess after the countdown", ((View) CMary_Host.Field_Of(guess, "m_imgv_grapes_bg")).isEnabled());
	}

	// ===================================================================== helpers

	private int Seen(Set<Integer> seen)
	{
		seen.add(m_room.m_iRoomProc);
		return m_room.m_iRoomProc;
	}

	private int Guess_Proc()
	{
		try
		{
			Room_Guess guess = (Room_Guess) CMary_Host.Field_Of(m_room, "m_guess");
			return guess == null ? -1 : guess.m_iGuessProc;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private boolean Coin_Ready()
	{
		try
		{
			Object coin = CMary_Host.Field_Of(m_room, "m_coin");
			return Enabled(R.id.ibtn_coin_close) && coin != null && (Boolean) CMary_Host.Field_Of(coin, "m_bInit");
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private boolean Idle()
	{
		return m_room.m_iRoomProc == 0 && Enabled(R.id.ibtn_start);
	}

	private boolean Enabled(int id)
	{
		View v = m_a.findViewById(id);
		return v != null && v.isEnabled();
	}

	private int Main()
	{
		try
		{
			return CMary_Host.Main_Proc();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private void Until(String what, BooleanSupplier cond, long ms) throws Exception
	{
		assertTrue(what, CMary_Host.Pump_Until(cond, ms));
	}

	private void Click(int id)
	{
		View v = m_a.findViewById(id);
		assertTrue("enabled: " + m_a.getResources().getResourceEntryName(id), v.isEnabled());
		v.performClick();
	}

	private void Touch(View v, int action)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/** A shake of the phone along x. */
	private void Shake()
	{
		SensorManager sm = (SensorManager) m_a.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 20, 0, 0 })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 0, 0, 0 })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	private void Dialog_Ok(int msg, long ms) throws Exception
	{
		String text = m_a.getString(msg);
		Until(text, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
		}, ms);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CMary_Host.Pump(50);
	}

	private void Coin_Is(long wallet, long coin)
	{
		assertEquals(Fmt(wallet), Text(R.id.txtv_coin_user_money));
		assertEquals(Fmt(coin), Text(R.id.txtv_coin));
	}

	private int Units()
	{
		int units = 0;
		for (int id : BETS)
			units += Integer.parseInt(Text(id));
		return units;
	}

	private int Image(int id)
	{
		return shadowOf(((ImageView) m_a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private RelativeLayout.LayoutParams Margin(View v)
	{
		return (RelativeLayout.LayoutParams) v.getLayoutParams();
	}

	private String Text(int id)
	{
		return ((TextView) m_a.findViewById(id)).getText().toString();
	}

	private static String Fmt(long v)
	{
		return new DecimalFormat("#,###,###").format(v);
	}
}
