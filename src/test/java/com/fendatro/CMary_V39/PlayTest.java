/*
 * Drives the Play screen through the CMary_Host helpers, which share the static m_activity across
 * all tests. Each test logs in and waits in Play_Ready. It then presses a button and waits with
 * Frames_Until for the target state, checking views, the url and post body sent to a web view, or
 * the sound groups. End restores the static billing flag and stops the host, so tests do not
 * depend on each other's order.
 */
package com.fendatro.CMary_V39;

import static com.fendatro.CMary_V39.CMary_Host.Field_Of;
import static com.fendatro.CMary_V39.CMary_Host.Login_To_Play;
import static com.fendatro.CMary_V39.CMary_Host.Main_Proc;
import static com.fendatro.CMary_V39.CMary_Host.Pump;
import static com.fendatro.CMary_V39.CMary_Host.Screenshot;
import static com.fendatro.CMary_V39.CMary_Host.m_activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendatro.GS.GS_Join;
import com.fendatro.billing.util.IabHelper;
import com.sky.sound.SkySoundGroup;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Play: the user's screen after login and its sub-screens (Settings, Event, Topup,
 * Service), each left with back, and log out. Each test logs in through the Login form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest
{
	/**
	 * IabHelper.m_bPaid is static and outlives the test, so a paid purchase would otherwise carry
	 * into the next test.
	 */
	@After
	public void End() throws Exception
	{
		IabHelper.m_bPaid = false;
		CMary_Host.Stop();
	}

	/**
	 * Looked up on each call rather than kept, so after Stop and Start it reads the current
	 * activity's object.
	 */
	private static GS_Join GS() throws Exception
	{
		return (GS_Join) Field_Of(m_activity, "m_GS");
	}

	private static TextView Text(int id)
	{
		return (TextView) m_activity.findViewById(id);
	}

	/** Play is ready when its buttons are on and the cash line has come. */
	private static void Play_Ready() throws Exception
	{
		// The && short-circuits, so isEnabled is only reached once the settings button exists;
		// main state 3 is Play. An empty current-position line means the server's reply has not
		// been shown yet.
		boolean ok = Frames_Until(() -> CMary_Host.Main_Int() == 3 && m_activity.findViewById(R.id.ibtn_play_set) != null
				&& m_activity.findViewById(R.id.ibtn_play_set).isEnabled()
				&& Text(R.id.txtv_play_usercash).getVisibility() == View.VISIBLE
				&& Text(R.id.txtv_play_curpos).length() > 0, 30000);
		Object play = Field_Of(m_activity, "m_play");
		// The message fields are evaluated before the check. Screenshot runs only when ok is
		// false, because || short-circuits, so a picture is kept only for a failed wait.
		assertTrue("Play not ready: main " + Main_Proc() + " step " + Field_Of(play, "m_iPlayProc") + " init " + Field_Of(play, "m_bInit")
				+ " code " + GS().m_iCodeNow + " lost " + GS().m_iLost + " set " + Enabled(R.id.ibtn_play_set)
				+ " cash " + Text(R.id.txtv_play_usercash).getVisibility() + " curpos " + Text(R.id.txtv_play_curpos).getText(), ok || Screenshot("play_not_ready") == null);
	}

	/** Pumps with display frames (see CMary_Host.Frame) until the condition holds. */
	private static boolean Frames_Until(BooleanSupplier condition, long ms) throws Exception
	{
		// Tests the condition before each frame, so a condition already true costs no frame. The
		// timeout is only checked between frames, so one slow frame can run past ms. It returns
		// false instead of asserting, so each caller chooses its own message.
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			CMary_Host.Frame();
		}
		return true;
	}

	private static boolean Enabled(int id)
	{
		View v = m_activity.findViewById(id);
		// isShown also needs every ancestor visible, so a button left on a hidden sub-screen
		// counts as off.
		return v != null && v.isShown() && v.isEnabled();
	}

	/** The busy overlay (layout processing) shows. */
	private static boolean Busy()
	{
		// Searches from the decor view, so an overlay added anywhere in the window is found.
		return Busy(m_activity.getWindow().getDecorView());
	}

	private static boolean Busy(View v)
	{
		// contentEquals compares the characters of any CharSequence, styled or not. The search is
		// depth-first and stops at the first shown match.
		if (v instanceof TextView && "處理中…".contentEquals(((TextView) v).getText()) && v.isShown())
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (Busy(((ViewGroup) v).getChildAt(i)))
					return true;
		return false;
	}

	private static CMary_Host.ShadowPostWebView Web(int id)
	{
		// The cast holds only while CMary_Host's ShadowPostWebView is the shadow in use for
		// WebView.
		return (CMary_Host.ShadowPostWebView) shadowOf((WebView) m_activity.findViewById(id));
	}

	/** The web view was sent to the page url. */
	private static boolean Loaded(int id, String url)
	{
		// Called on url, so a web view that has loaded nothing yet gives false.
		return url.equals(Web(id).getLastLoadedUrl());
	}

	@Test
	public void Play_Shows_User() throws Exception
	{
		Login_To_Play("test02", "123456");
		Play_Ready();
		Screenshot("play_user");
		GS_Join gs = GS();
		ImageView img = (ImageView) m_activity.findViewById(R.id.imgv_play_userimg);
		// Compares the resource id the drawable was made from, not its pixels.
		assertEquals(R.drawable.user_img_female, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals("小瑪莉", Text(R.id.txtv_play_useralias).getText().toString());
		assertEquals(m_activity.getString(R.string.user_uncertified), Text(R.id.txtv_play_certification).getText().toString());
		assertEquals(View.VISIBLE, m_activity.findViewById(R.id.imgv_play_becertified).getVisibility());
		assertEquals(GlobalUtilities.String_Format(gs.m_iUserCash), Text(R.id.txtv_play_usercash).getText().toString());
		// The pattern is the server name, then fixed text, then any count of machines out of 60.
		assertTrue(Text(R.id.txtv_play_curpos).getText().toString(),
				Text(R.id.txtv_play_curpos).getText().toString().matches(gs.m_szServer + "　使用中機台 \\d+/60"));
	}

	private static Sound Sound_Of() throws Exception
	{
		return (Sound) Field_Of(m_activity, "m_sound");
	}

	/** 1 when the background music id plays. */
	private static int Bgm_Playing(int id) throws Exception
	{
		// isplay gives 1 while the id plays and 0 otherwise, as Bgm_Is and the asserts below read
		// it.
		return ((SkySoundGroup) Field_Of(Sound_Of(), "m_sg_bgm")).isplay(id);
	}

	private static boolean Bgm_Is(int id)
	{
		try
		{
			// Wraps the checked exception, because a BooleanSupplier lambda passed to Frames_Until
			// cannot throw one.
			return Bgm_Playing(id) == 1;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Test
	public void Settings_Mute_Volume_Kept_For_Next_Start() throws Exception
	{
		Login_To_Play("test01", "123456");
		Play_Ready();
		m_activity.findViewById(R.id.ibtn_play_set).performClick();
		// ready with the settings' own music
		assertTrue(Frames_Until(() -> Enabled(R.id.ibtn_com_back) && Bgm_Is(5), 10000));
		CheckBox bgm = (CheckBox) m_activity.findViewById(R.id.chk_sound_bgm);
		SeekBar se = (SeekBar) m_activity.findViewById(R.id.sb_sound_se);
		assertEquals(100, se.getProgress());
		// muting the effects or the voice stops a looping one (the reels' sound, the welcome)
		CheckBox se_mute = (CheckBox) m_activity.findViewById(R.id.chk_sound_se);
		CheckBox voice_mute = (CheckBox) m_activity.findViewById(R.id.chk_sound_voice);
		SkySoundGroup voice = (SkySoundGroup) Field_Of(Sound_Of(), "m_sg_voice");
		// The true argument starts each sound looping, so only the mute, not the sound ending, can
		// stop it.
		Sound_Of().Sound_Se_Play(20, true);
		Sound_Of().Sound_Voice_Play(0, true);
		assertTrue(Sound_Of().Sound_Se_Playing(20));
		assertEquals(1, voice.isplay(0));
		// A mute click must stop sounds that are already playing, not only later ones.
		se_mute.performClick();
		voice_mute.performClick();
		assertFalse(Sound_Of().Sound_Se_Playing(20));
		assertEquals(0, voice.isplay(0));
		// Unmutes the effects and the voice again; the music box is now checked, which mutes the
		// music.
		se_mute.performClick();
		voice_mute.performClick();
		bgm.performClick();
		// Progress 40 on the effects bar becomes volume 0.4, as checked below.
		se.setProgress(40);
		Pump(100);
		Screenshot("play_setting");
		assertTrue(bgm.isChecked());
		// The music volume bar is turned off while the music is muted.
		assertFalse(m_activity.findViewById(R.id.sb_sound_bgm).isEnabled());
		assertEquals(0, Bgm_Playing(5));
		assertEquals(0.4f, Sound_Of().Sound_Vol_Se(), 0.001f);

		m_activity.findViewById(R.id.ibtn_com_back).performClick();
		Play_Ready();
		// muted: Play's music stays off
		assertEquals(0, Bgm_Playing(2));

		CMary_Host.Stop();
		// After a new start the same mute and volume values come back; the music volume keeps 1
		// because it was never changed.
		CMary_Host.Start();
		assertTrue(Sound_Of().m_bMuteBgm);
		assertFalse(Sound_Of().m_bMuteSe);
		assertEquals(0.4f, Sound_Of().Sound_Vol_Se(), 0.001f);
		assertEquals(1f, Sound_Of().Sound_Vol_Bgm(), 0.001f);
	}

	@Test
	public void Event_Page_And_Back() throws Exception
	{
		Login_To_Play("test01", "123456");
		Play_Ready();
		// Read before the click, so it is the url the event page must load.
		String url = GS().m_szActive;
		m_activity.findViewById(R.id.ibtn_play_event).performClick();
		assertTrue(Frames_Until(() -> Loaded(R.id.mywv_event, url) && Enabled(R.id.ibtn_event_back) && !Busy(), 10000));
		// The page is opened by a POST whose body is just the user's lid.
		assertEquals("lid=" + GS_Join.m_iUserLid, new String(Web(R.id.mywv_event).m_byAry_Post, "UTF-8"));
		Screenshot("play_event");

		// back walks the page's own history first
		Web(R.id.mywv_event).setCanGoBack(true);
		// While the page has history, back calls goBack once and Event stays open.
		m_activity.findViewById(R.id.ibtn_event_back).performClick();
		Pump(100);
		assertEquals(1, Web(R.id.mywv_event).getGoBackInvocations());
		assertTrue(Enabled(R.id.ibtn_event_back));
		Web(R.id.mywv_event).setCanGoBack(false);
		// With no history left, back leaves Event and Play must come ready again.
		m_activity.findViewById(R.id.ibtn_event_back).performClick();
		Play_Ready();
	}

	private static boolean Checked(int id)
	{
		View v = m_activity.findViewById(id);
		// The instanceof also guards against a missing view (null) or a view of another kind.
		return v instanceof RadioButton && ((RadioButton) v).isChecked();
	}

	/** Opens Topup from Play: the top-up tab with its pay chooser. */
	private static void Topup_Open() throws Exception
	{
		m_activity.findViewById(R.id.ibtn_play_topup).performClick();
		// Topup opens on the top-up tab, with both pay buttons on and no busy overlay.
		assertTrue(Frames_Until(() -> Checked(R.id.rbtn_topup) && Enabled(R.id.ibtn_topup_back)
				&& Enabled(R.id.mibtn_topup_pay_cards) && Enabled(R.id.mibtn_topup_pay_google) && !Busy(), 10000));
	}

	@Test
	public void Topup_Card_Exchange_Tabs_And_Back() throws Exception
	{
		Login_To_Play("test01", "123456");
		Play_Ready();
		// The cards page and the exchange page get the same body.
		String payment = GS().m_szPayment, exchange = GS().m_szExchange, body = "lid=" + GS_Join.m_iUserLid;
		Topup_Open();

		m_activity.findViewById(R.id.mibtn_topup_pay_cards).performClick();
		assertTrue(Frames_Until(() -> Loaded(R.id.mywv_topup, payment) && Enabled(R.id.ibtn_topup_back) && !Busy(), 10000));
		assertTrue(m_activity.findViewById(R.id.mywv_topup).isShown());
		// The card page replaces the pay chooser, so the chooser is hidden.
		assertFalse(m_activity.findViewById(R.id.rl_topup_pay).isShown());
		assertEquals(body, new String(Web(R.id.mywv_topup).m_byAry_Post, "UTF-8"));

		m_activity.findViewById(R.id.rbtn_exchange).performClick();
		assertTrue(Frames_Until(() -> Loaded(R.id.mywv_topup, exchange) && Enabled(R.id.ibtn_topup_back) && !Busy(), 10000));
		assertTrue(m_activity.findViewById(R.id.mywv_topup).isShown());
		assertEquals(body, new String(Web(R.id.mywv_topup).m_byAry_Post, "UTF-8"));
		Screenshot("play_topup_exchange");

		m_activity.findViewById(R.id.rbtn_topup).performClick();
		// Switching back to the top-up tab is checked without waiting, so it must take effect
		// within the click.
		assertTrue(Enabled(R.id.mibtn_topup_pay_cards) && Enabled(R.id.mibtn_topup_pay_google) && !Busy());
		assertFalse(m_activity.findViewById(R.id.mywv_topup).isShown());

		m_activity.findViewById(R.id.ibtn_topup_back).performClick();
		Play_Ready();
	}

	private static View Item_Button(int row)
	{
		// getChildAt counts only the laid-out rows, so row is a position only while the list is
		// scrolled to its top.
		return ((ListView) m_activity.findViewById(R.id.lv_topup_pay_google_items)).getChildAt(row).findViewById(R.id.mibtn_item);
	}

	private static String Item_Text(int row)
	{
		return ((TextView) ((ListView) m_activity.findViewById(R.id.lv_topup_pay_google_items)).getChildAt(row)
				.findViewById(R.id.txtv_item_main)).getText().toString();
	}

	@Test
	public void Topup_Google_Play_Unpaid_Then_Paid() throws Exception
	{
		Login_To_Play("test01", "123456");
		Play_Ready();
		Topup_Open();
		m_activity.findViewById(R.id.mibtn_topup_pay_google).performClick();
		ListView lv = (ListView) m_activity.findViewById(R.id.lv_topup_pay_google_items);
		// More than one child is needed before row 1 can be read.
		assertTrue(Frames_Until(() -> !Busy() && lv.getChildCount() > 1 && Item_Button(1).isEnabled(), 10000));
		Screenshot("play_topup_google");
		assertEquals(6, lv.getAdapter().getCount());
		// The first item's label has nothing in its "+" place; the second carries +50.
		assertEquals("3,000 金幣  愛心", Item_Text(0));
		assertEquals("9,000 金幣 +50 愛心", Item_Text(1));
		String cash = Text(R.id.txtv_topup_pay_google_userMoney).getText().toString();
		assertEquals(GlobalUtilities.String_Format(GS().m_iUserCash), cash);

		// the store answers unpaid: nothing bought, the items come back
		Item_Button(1).performClick();
		// An unpaid answer shows the item's label as a toast and leaves the cash unchanged.
		assertEquals("9,000 金幣 +50 愛心", ShadowToast.getTextOfLatestToast().toString());
		assertTrue(Frames_Until(() -> !Busy() && Item_Button(1).isEnabled(), 10000));
		assertEquals(cash, Text(R.id.txtv_topup_pay_google_userMoney).getText().toString());

		// paid: the purchase goes to the server (Send_IAB_Purchase), which adds 9,050
		IabHelper.m_bPaid = true;
		long before = GS().m_iUserCash;
		Item_Button(1).performClick();
		// Waits until the shown cash differs from the earlier text, since the server's answer
		// arrives later.
		assertTrue(Frames_Until(() -> !Busy() && Item_Button(1).isEnabled()
				&& !cash.equals(Text(R.id.txtv_topup_pay_google_userMoney).getText().toString()), 10000));
		// Item 1 adds 9,000 plus its 50 bonus, so the cash grows by 9,050.
		assertEquals(GlobalUtilities.String_Format(before + 9050), Text(R.id.txtv_topup_pay_google_userMoney).getText().toString());
		assertTrue(m_activity.findViewById(R.id.txtv_topup_pay_google_premium).isShown());
		Screenshot("play_topup_paid");

		m_activity.findViewById(R.id.ibtn_topup_back).performClick();
		Play_Ready();
		// Play shows the new cash too after coming back.
		assertEquals(GlobalUtilities.String_Format(before + 9050), Text(R.id.txtv_play_usercash).getText().toString());
	}

	@Test
	public void Service_Tabs_And_Back() throws Exception
	{
		Login_To_Play("test01", "123456");
		Play_Ready();
		String service = GS().m_szCustom, explain = GS().m_szGuide;
		m_activity.findViewById(R.id.ibtn_play_service).performClick();
		assertTrue(Frames_Until(() -> Loaded(R.id.mywv_service, service) && Enabled(R.id.ibtn_service_back)
				&& Enabled(R.id.rbtn_explain) && !Busy(), 10000));
		assertTrue(Checked(R.id.rbtn_service));
		// The service tab adds an empty tel field to the lid, while the explain tab posts only the
		// lid.
		assertEquals("lid=" + GS_Join.m_iUserLid + "&tel=", new String(Web(R.id.mywv_service).m_byAry_Post, "UTF-8"));
		Screenshot("play_service");

		m_activity.findViewById(R.id.rbtn_explain).performClick();
		assertTrue(Frames_Until(() -> Loaded(R.id.mywv_service, explain) && Enabled(R.id.ibtn_service_back) && !Busy(), 10000));
		assertEquals("lid=" + GS_Join.m_iUserLid, new String(Web(R.id.mywv_service).m_byAry_Post, "UTF-8"));

		m_activity.findViewById(R.id.ibtn_service_back).performClick();
		Play_Ready();
	}

	@Test
	public void Logout_To_Login() throws Exception
	{
		Login_To_Play("test01", "123456");
		Play_Ready();
		m_activity.findViewById(R.id.ibtn_play_logout).performClick();
		// Main state 2 is Login; its OK button must be usable and the account field shown.
		assertTrue(Frames_Until(() -> CMary_Host.Main_Int() == 2 && Enabled(R.id.ibtn_login_ok), 10000));
		assertTrue(m_activity.findViewById(R.id.edtxt_account).isShown());
	}
}
