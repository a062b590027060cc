package com.fendatro.CMary_V39;

import static com.fendatro.CMary_V39.CMary_Host.Field_Get;
import static com.fendatro.CMary_V39.CMary_Host.Field_Of;
import static com.fendatro.CMary_V39.CMary_Host.Login_To_Play;
import static com.fendatro.CMary_V39.CMary_Host.Main_Int;
import static com.fendatro.CMary_V39.CMary_Host.m_activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendatro.CMary_V39.Lobby.Lobby;
import com.fendatro.CMary_V39.Lobby.Lobby_Machines;
import com.fendatro.CMary_V39.Lobby.Lobby_Machines_My;
import com.fendatro.CMary_V39.Lobby.My_Machine;
import com.fendatro.CMary_V39.Room.Room;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.Machine;

import java.nio.channels.SocketChannel;
import java.time.Duration;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Lobby: the machine pages, selecting, occupying (and its refusals), the my-machine strip,
 * previews, entering a machine, releasing and settling machines, the personal panel, leaving.
 * Each test logs in through the Login form and goes into the Lobby with Play's play button.
 * Seeded users: test01 (certified, cash 100000, machine 1), test02 (machines 3 and 7, ended 12),
 * test03 (cash 500, under the add limit 1000, a full strip of six ended machines 55-60).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class LobbyTest
{
	private Lobby m_lobby;
	private GS_Join m_gs;

	@After
	public void End() throws Exception
	{
		CMary_Host.Stop();
	}

	// ================================================================ helpers

	/**
	 * Runs the activity's 10 ms tick from here, one tick per 10 ms of looper time. The Lobby's first
	 * ticks build all its views; on a busy machine the timer thread meanwhile posts thousands of ticks
	 * and the looper then spends minutes in them, so the test drives the same tick itself.
	 */
	private static void Pump(long ms) throws Exception
	{
		TimerTask task = (TimerTask) Field_Of(m_activity, "m_tmtask_task");
		long end = System.currentTimeMillis() + ms;
		do
		{
			Thread.sleep(5);
			task.run();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		while (System.currentTimeMillis() < end);
	}

	private static boolean Pump_Until(BooleanSupplier condition, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			Pump(10);
		}
		return true;
	}

	/** Logs in, presses Play's play button and waits until the Lobby takes taps. */
	private void Lobby_Enter(String acc) throws Exception
	{
		Login_To_Play(acc, "123456");
		Object play = Field_Of(m_activity, "m_play");
		assertTrue("Play ready", CMary_Host.Pump_Until(() -> Enabled(R.id.ibtn_play_play) && (Boolean) Field_Get(play, "m_bInit"), 15000));
		CMary_Host.Stop();
		m_activity.findViewById(R.id.ibtn_play_play).performClick();
		m_lobby = (Lobby) Field_Of(m_activity, "lobby");
		m_gs = (GS_Join) Field_Of(m_activity, "m_GS");
		assertTrue("in the Lobby", Pump_Until(() -> Main_Int() == 4 && m_lobby.m_bIni && m_lobby.m_iLobbyProc == 0
				&& (Boolean) Field_Get(m_lobby, "m_bMacEnable"), 40000));
	}

	private static boolean Enabled(int id)
	{
		View v = m_activity.findViewById(id);
		return v != null && v.isEnabled();
	}

	private static String Text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private Lobby_Machines Macs()
	{
		return (Lobby_Machines) Field_Get(m_lobby, "m_macs");
	}

	private Lobby_Machines_My Macs_My()
	{
		return (Lobby_Machines_My) Field_Get(m_lobby, "m_macs_my");
	}

	private HorizontalScrollPageLayout Pages()
	{
		return (HorizontalScrollPageLayout) m_activity.findViewById(R.id.hspl_machines);
	}

	/** The slot of machine no on the page shown (the shown page holds slot ids 16..30). */
	private View Slot(int no)
	{
		int page = Pages().getPage();
		assertEquals("machine " + no + " is on the page shown", page, Macs().Get_Page_Mac(no));
		View v = Pages().getScrollContent().findViewById(no - 15 * (page - 2));
		assertEquals(no, v.getTag());
		return v;
	}

	/** The my-machine strip slot of machine no. */
	private View My_Slot(int no)
	{
		My_Machine mac = Macs_My().Mac_My_Get(no);
		assertNotNull("machine " + no + " in the strip", mac);
		return mac.m_rl_mac_my;
	}

	/** A finger taps the view once (or twice quickly). */
	private static void Tap(View v, int taps)
	{
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < taps; i++)
		{
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120 * i, MotionEvent.ACTION_DOWN, 10, 10, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120 * i + 60, MotionEvent.ACTION_UP, 10, 10, 0));
		}
	}

	private boolean Info_Shown()
	{
		return ((RelativeLayout.LayoutParams) m_activity.findViewById(R.id.rl_machine_info).getLayoutParams()).bottomMargin == 0;
	}

	/** The first machine of the page shown that nobody holds. */
	private int Free_Mac_On_Page()
	{
		int page = Pages().getPage();
		for (int no = 15 * (page - 1) + 1; no <= 15 * page; no++)
			if (m_gs.m_ary_macs_info[no - 1].m_iMacMan == 0 && !m_gs.Is_MyMac(no))
				return no;
		throw new AssertionError("no free machine on page " + page);
	}

	/** A new alert is showing with this message; its OK is pressed. */
	private static void Alert_Ok(AlertDialog before, String message) throws Exception
	{
		assertTrue("alert: " + message, Pump_Until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Pump(50);
	}

	// ================================================================ tests

	/**
	 * The Lobby shows the jackpot and the add limit, runs the marquee (a tap stops it), opens the
	 * personal panel with the cash and records from the server, and its leave button goes back to Play.
	 */
	@Test
	public void Lobby_Jackpot_Marquee_Personal_Then_Leave() throws Exception
	{
		Lobby_Enter("test01");
		long prize = m_gs.m_iGamePrize;
		long jackpot = Long.parseLong(Text(m_activity.getWindow().getDecorView(), R.id.txtv_jackpot).replace(",", ""));
		assertTrue("jackpot " + jackpot + " near " + prize, jackpot >= prize && jackpot < prize + 1000);
		assertEquals("佔用門檻 1,000", Text(m_activity.getWindow().getDecorView(), R.id.txtv_addmac_limit));

		View marquee = ((Marquee) Field_Get(m_lobby, "m_marquee")).m_v_marquee;
		assertTrue("marquee runs", Pump_Until(() -> marquee.getVisibility() == View.VISIBLE, 3000));
		assertEquals(m_gs.m_szArylst_Marquee.get(0), Text(marquee, R.id.txtv_marquee));
		marquee.performClick();
		assertEquals(View.INVISIBLE, marquee.getVisibility());

		m_activity.findViewById(R.id.ibtn_user_img_lobby).performClick();
		View personal = (View) Field_Get(m_lobby, "m_v_personal");
		assertSame(m_activity.findViewById(R.id.rl_lobby), personal.getParent());
		assertFalse(Enabled(R.id.ibtn_leave_lobby));
		assertTrue("cash from the server", Pump_Until(() -> personal.findViewById(R.id.txtv_personal_cash).getVisibility() == View.VISIBLE, 5000));
		assertEquals(m_gs.String_Format(m_gs.m_iUserCash), Text(personal, R.id.txtv_personal_cash));
		assertEquals("test01", Text(personal, R.id.txtv_personal_acc));
		assertEquals("測試一號", Text(personal, R.id.txtv_personal_alias));
		assertEquals(m_activity.getString(R.string.user_certified), Text(personal, R.id.txtv_personal_certify));
		assertEquals(m_gs.String_Format(m_gs.m_iUserRun), Text(personal, R.id.txtv_personal_run));
		personal.findViewById(R.id.ibtn_personal_close).performClick();
		assertNull(personal.getParent());
		assertTrue(Enabled(R.id.ibtn_leave_lobby));

		m_activity.findViewById(R.id.ibtn_leave_lobby).performClick();
		assertTrue("back in Play", Pump_Until(() -> Main_Int() == 3 && m_activity.findViewById(R.id.ibtn_play_play) != null, 15000));
		assertEquals(1, m_lobby.m_iLobbyProc);
	}

	/**
	 * The machine pages turn by a swipe, the arrows and the seek bar; a tap on a machine raises its
	 * info panel; random picks a free machine on its page; "my machines" lowers the panel.
	 */
	@Test
	public void Pages_Select_Random_My() throws Exception
	{
		Lobby_Enter("test01");
		HorizontalScrollPageLayout pages = Pages();
		SeekBar seek = (SeekBar) m_activity.findViewById(R.id.sb_machines);
		View content = pages.getChildAt(0);
		TextView label = (TextView) pages.getChildAt(1);
		assertEquals(1, pages.getPage());
		assertEquals("1 / 4", label.getText().toString());

		long t = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 60, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 180, 60, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 60, 0));
		assertEquals(2, pages.getPage());
		assertEquals("2 / 4", label.getText().toString());
		assertEquals(1, seek.getProgress());
		assertEquals("16", Text(Slot(16), R.id.txtv_machine_no));

		m_activity.findViewById(R.id.ibtn_sb_right).performClick();
		m_activity.findViewById(R.id.ibtn_sb_right).performClick();
		m_activity.findViewById(R.id.ibtn_sb_right).performClick();
		assertEquals(4, pages.getPage());
		m_activity.findViewById(R.id.ibtn_sb_left).performClick();
		assertEquals(3, pages.getPage());
		Pump(700);
		assertEquals("the page stays", 3, pages.getPage());
		seek.setProgress(0);
		assertTrue("seek bar to page 1", Pump_Until(() -> pages.getPage() == 1, 3000));
		assertEquals("1 / 4", label.getText().toString());
		assertEquals(View.VISIBLE, Slot(15).getVisibility());

		int no = Free_Mac_On_Page();
		Machine mac = m_gs.m_ary_macs_info[no - 1];
		Tap(Slot(no), 1);
		assertTrue("info panel up", Pump_Until(this::Info_Shown, 3000));
		assertEquals(no, Macs().m_iCurMacNo);
		assertEquals(String.valueOf(no), Text(m_activity.findViewById(R.id.rl_machine_info), R.id.txtv_machine_no));
		long prize = Long.parseLong(Text(m_activity.findViewById(R.id.rl_machine_info), R.id.txtv_machine_money).replace(",", ""));
		assertTrue(prize >= mac.m_iMacPrize && prize < mac.m_iMacPrize + 100);
		assertEquals((mac.m_iMacSlot & 0x10) != 0 ? View.VISIBLE : View.INVISIBLE,
				m_activity.findViewById(R.id.imgv_prize_light_total_01).getVisibility());
		assertTrue(Enabled(R.id.ibtn_mac_occupy));

		m_activity.findViewById(R.id.ibtn_machine_random).performClick();
		int pick = Macs().m_iCurMacNo;
		assertEquals("random picks a free machine", 0, m_gs.m_ary_macs_info[pick - 1].m_iMacMan);
		assertEquals(Macs().Get_Page_Mac(pick), pages.getPage());
		assertEquals(String.valueOf(pick), Text(m_activity.findViewById(R.id.rl_machine_info), R.id.txtv_machine_no));
		assertTrue(Pump_Until(this::Info_Shown, 3000));

		m_activity.findViewById(R.id.ibtn_machine_my).performClick();
		assertTrue("info panel down", Pump_Until(() -> !Info_Shown() && !(Boolean) Field_Get(Macs(), "m_bMacAniming"), 3000));
		assertTrue((Boolean) Field_Get(m_lobby, "m_bMyMacEnable"));
	}

	/**
	 * Occupying a free machine puts it last in the strip; a tap on it there opens its preview, and
	 * the preview's enter button goes into the machine (the Room).
	 */
	@Test
	public void Occupy_Preview_Enter() throws Exception
	{
		Lobby_Enter("test01");
		int mine = m_gs.m_arylist_my_macs_info.size();
		int no = Free_Mac_On_Page();
		Tap(Slot(no), 1);
		assertTrue(Pump_Until(this::Info_Shown, 3000));
		m_activity.findViewById(R.id.ibtn_mac_occupy).performClick();
		assertTrue("occupied", Pump_Until(() -> m_gs.Is_MyMac_Alive(no) && m_gs.m_iCodeNow == 0 && m_lobby.m_iLobbyProc == 0, 5000));
		assertEquals(mine + 1, m_gs.m_arylist_my_macs_info.size());
		assertEquals(no, m_gs.m_arylist_my_macs_info.get(mine).m_iMacNo);
		My_Machine slot = Macs_My().Mac_My_Get(no);
		assertEquals(2, slot.m_type);
		assertSame(slot.m_rl_mac_my, ((ViewGroup) m_activity.findViewById(R.id.hll_macs_my)).getChildAt(mine));
		assertEquals(String.valueOf(no), Text(slot.m_rl_mac_my, R.id.txtv_machine_no));
		assertEquals(View.VISIBLE, Slot(no).findViewById(R.id.imgv_role).getVisibility());
		assertNotNull("enter tip", ((View) Field_Get(m_lobby, "m_imgv_enter_mac_tip")).getParent());
		assertTrue(Pump_Until(() -> !Info_Shown() && (Boolean) Field_Get(m_lobby, "m_bMyMacEnable"), 3000));

		Tap(slot.m_rl_mac_my, 1);
		View frame = (View) Field_Get(m_lobby, "m_fl_prvw");
		assertTrue("preview", Pump_Until(() -> frame.getParent() != null, 3000));
		View dlg = (View) Field_Get(m_lobby, "m_v_prvw_dlg");
		assertSame(frame, dlg.getParent());
		assertEquals(String.valueOf(no), Text(dlg, R.id.txtv_prvw_no));
		assertEquals(m_gs.String_Format(m_gs.m_ary_macs_info[no - 1].m_iMacCash), Text(frame, R.id.txtv_prvw_credit));

		dlg.findViewById(R.id.ibtn_prvw_enter).performClick();
		assertTrue("in the Room", Pump_Until(() -> Main_Int() == 5, 10000));
		assertEquals(no, m_gs.m_iRoomNo);
	}

	/**
	 * A double tap occupies a free machine; a long press on the strip turns delete mode on; a tap on
	 * the machine then asks to release it, showing its cash and the cash after; OK releases it and
	 * its cash goes back to the user.
	 */
	@Test
	public void Occupy_By_Double_Tap_Then_Release_In_Delete_Mode() throws Exception
	{
		Lobby_Enter("test01");
		int no = Free_Mac_On_Page();
		Tap(Slot(no), 2);
		assertTrue("occupied", Pump_Until(() -> m_gs.Is_MyMac_Alive(no) && m_gs.m_iCodeNow == 0 && m_lobby.m_iLobbyProc == 0
				&& (Boolean) Field_Get(m_lobby, "m_bMyMacEnable"), 5000));
		My_Machine slot = Macs_My().Mac_My_Get(no);

		long t = SystemClock.uptimeMillis();
		slot.m_rl_mac_my.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue("delete mode", Pump_Until(() -> Macs_My().m_bDelShow, 3000));
		slot.m_rl_mac_my.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, slot.m_imgv_mac_del.getVisibility());
		assertEquals(View.VISIBLE, Macs_My().Mac_My_Get(m_gs.m_arylist_my_macs_info.get(0).m_iMacNo).m_imgv_mac_del.getVisibility());

		long cash = m_gs.m_iUserCash;
		long mac_cash = m_gs.m_ary_macs_info[no - 1].m_iMacCash;
		Tap(slot.m_rl_mac_my, 1);
		View quit = (View) Field_Get(m_lobby, "m_v_prvw_dlg_quit");
		assertTrue("release asked", Pump_Until(() -> quit.getParent() != null, 3000));
		assertEquals(String.valueOf(no), Text(quit, R.id.txtv_prvw_no));
		assertEquals(m_gs.String_Format(mac_cash), Text(quit, R.id.txtv_prvw_quit_mac_cash));
		assertEquals(m_gs.String_Format(cash + mac_cash), Text(quit, R.id.txtv_prvw_quit_user_cash));
		quit.findViewById(R.id.ibtn_prvw_quit_ok).performClick();
		assertTrue("released", Pump_Until(() -> !m_gs.Is_MyMac(no) && m_gs.m_iCodeNow == 0 && m_lobby.m_iLobbyProc == 0, 5000));
		assertEquals(cash + mac_cash, m_gs.m_iUserCash);
		assertEquals(0, m_gs.m_ary_macs_info[no - 1].m_iMacMan);
		assertNull(Macs_My().Mac_My_Get(no));
		assertEquals(View.INVISIBLE, Slot(no).findViewById(R.id.imgv_role).getVisibility());
		assertTrue(Enabled(R.id.ibtn_leave_lobby));
	}

	/**
	 * Occupying is refused with a full strip (occupy and random are off; a double tap on a free
	 * machine gets the full alert), with cash under the add limit (own ended machine taken again),
	 * and on a machine someone else holds.
	 */
	@Test
	public void Occupy_Refused() throws Exception
	{
		Lobby_Enter("test03");
		assertTrue(m_gs.MyMac_Full());
		assertFalse(Enabled(R.id.ibtn_mac_occupy));
		assertFalse(Enabled(R.id.ibtn_machine_random));
		int mine = m_gs.m_arylist_my_macs_info.size();

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Tap(Slot(Free_Mac_On_Page()), 2);
		Alert_Ok(before, m_activity.getString(R.string.lobby_mac_full));

		// an own ended machine on the last page that nobody holds now
		((SeekBar) m_activity.findViewById(R.id.sb_machines)).setProgress(3);
		assertTrue(Pump_Until(() -> Pages().getPage() == 4, 3000));
		int ended = 0;
		for (int no = 55; no <= 60 && ended == 0; no++)
			if (m_gs.Is_MyMac(no) && m_gs.m_ary_macs_info[no - 1].m_iMacMan == 0)
				ended = no;
		assertTrue(ended > 0);
		before = ShadowAlertDialog.getLatestAlertDialog();
		Tap(Slot(ended), 2);
		Alert_Ok(before, String.format(m_activity.getString(R.string.dialog_add_mac_limit), "1,000"));

		((SeekBar) m_activity.findViewById(R.id.sb_machines)).setProgress(0);
		assertTrue(Pump_Until(() -> Pages().getPage() == 1, 3000));
		int taken = 0;
		for (int no = 1; no <= 15 && taken == 0; no++)
			if (m_gs.m_ary_macs_info[no - 1].m_iMacMan != 0 && !m_gs.Is_MyMac(no))
				taken = no;
		assertTrue(taken > 0);
		before = ShadowAlertDialog.getLatestAlertDialog();
		Tap(Slot(taken), 2);
		Alert_Ok(before, m_activity.getString(R.string.lobby_mac_has_man));
		assertTrue("input back", Pump_Until(() -> m_lobby.m_iLobbyProc == 0 && Enabled(R.id.ibtn_leave_lobby), 3000));
		assertEquals(mine, m_gs.m_arylist_my_macs_info.size());
	}

	/**
	 * An ended machine (test02's machine 12, 3000 kept) cannot be entered: the alert's OK opens its
	 * settle dialog with its dates and cash; OK settles it and the cash goes to the user.
	 */
	@Test
	public void Ended_Machine_Settled() throws Exception
	{
		Lobby_Enter("test02");
		View slot = My_Slot(12);
		assertEquals(-1, Macs_My().Mac_My_Get(12).m_type);
		assertEquals("23:30", Text(slot, R.id.txtv_keep_status));
		long cash = m_gs.m_iUserCash;

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Tap(slot, 2);
		Alert_Ok(before, "此機台已逾時囉~");
		View die = (View) Field_Get(m_lobby, "m_v_prvw_dlg_die");
		assertSame(m_activity.findViewById(R.id.rl_lobby), die.getParent());
		assertEquals("12", Text(die, R.id.txtv_prvw_no));
		assertEquals("加入日期：2026/12/16 20:00", Text(die, R.id.txtv_prvw_die_add));
		assertEquals("到期日期：2026/12/16 23:30:00", Text(die, R.id.txtv_prvw_die_end));
		assertEquals("3,000", Text(die, R.id.txtv_prvw_die_mac_cash));
		assertEquals(m_gs.String_Format(cash + 3000), Text(die, R.id.txtv_prvw_die_user_cash));
		assertFalse(Enabled(R.id.ibtn_leave_lobby));

		die.findViewById(R.id.ibtn_prvw_die_ok).performClick();
		assertTrue("settled", Pump_Until(() -> !m_gs.Is_MyMac(12) && m_gs.m_iCodeNow == 0 && m_lobby.m_iLobbyProc == 0, 5000));
		assertNull(die.getParent());
		assertEquals(cash + 3000, m_gs.m_iUserCash);
		assertNull(Macs_My().Mac_My_Get(12));
		assertTrue(Enabled(R.id.ibtn_leave_lobby));
	}

	/**
	 * A machine left in auto play (started in the Room) shows " Auto " in the strip; its preview has
	 * the auto dialog, whose cancel stops auto play and brings the plain dialog.
	 */
	@Test
	public void Cancel_Auto_From_Preview() throws Exception
	{
		Lobby_Enter("test02");
		Tap(My_Slot(3), 2);
		Room room = (Room) Field_Of(m_activity, "room");
		assertTrue("in the Room", Pump_Until(() -> Main_Int() == 5 && room.m_bInit && Enabled(R.id.ibtn_auto), 20000));
		View bet = ((View[]) Field_Of(room, "m_ibtn_ary_bet"))[0];
		Tap(bet, 1);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		m_activity.findViewById(R.id.ibtn_auto).performClick();
		assertTrue("auto on", Pump_Until(() -> m_gs.m_ary_macs_info[2].m_iMacAuto == 1, 5000));
		Alert_Ok(before, m_activity.getString(R.string.room_dialog_auto));
		assertTrue("leave on", Pump_Until(() -> Enabled(R.id.ibtn_leave_room), 30000));
		m_activity.findViewById(R.id.ibtn_leave_room).performClick();
		m_lobby = (Lobby) Field_Of(m_activity, "lobby");
		assertTrue("back in the Lobby", Pump_Until(() -> Main_Int() == 4 && m_lobby.m_bIni && m_lobby.m_iLobbyProc == 0
				&& (Boolean) Field_Get(m_lobby, "m_bMyMacEnable"), 30000));
		assertEquals(" Auto ", Text(My_Slot(3), R.id.txtv_keep_status));

		Tap(My_Slot(3), 1);
		View auto = (View) Field_Get(m_lobby, "m_v_prvw_dlg_auto");
		assertTrue("auto preview", Pump_Until(() -> auto.getParent() != null, 3000));
		assertEquals("3", Text(auto, R.id.txtv_prvw_no));
		auto.findViewById(R.id.ibtn_prvw_auto_cancel).performClick();
		View plain = (View) Field_Get(m_lobby, "m_v_prvw_dlg");
		assertTrue("auto off", Pump_Until(() -> plain.getParent() != null && m_gs.m_iCodeNow == 0, 5000));
		assertNull(auto.getParent());
		assertEquals(0, m_gs.m_ary_macs_info[2].m_iMacAuto);
		assertTrue(plain.findViewById(R.id.ibtn_prvw_enter).isEnabled());
	}

	/** The server ends the connection while the Lobby shows: the program goes back to Login. */
	@Test
	public void Lost_Connection_Back_To_Login() throws Exception
	{
		Lobby_Enter("test02");
		SocketChannel ch = (SocketChannel) Field_Of(Field_Of(m_gs, "m_sck_sckChannel"), "m_sck_sckchnl");
		ch.shutdownInput();
		assertTrue("back to Login", Pump_Until(() -> Main_Int() == 2, 5000));
		Pump(100);
		assertNotNull(m_activity.findViewById(R.id.ibtn_login_ok));
		assertEquals(0, m_gs.m_iLost);
	}
}
