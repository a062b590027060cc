package com.fendatro.CMary_V39;

import static com.fendatro.CMary_V39.CMary_Host.Field_Of;
import static com.fendatro.CMary_V39.CMary_Host.Main_Proc;
import static com.fendatro.CMary_V39.CMary_Host.Pump;
import static com.fendatro.CMary_V39.CMary_Host.Pump_Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendatro.GS.GS_Join;
import com.sky.sound.SkySoundGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Starting the program, the Login screen, logging in, and what the activity does around them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class StartLoginTest
{
	private CMary_V39 m_act;

	@After
	public void After() throws Exception
	{
		if (m_act != null)
			CMary_Host.Stop();
	}

	// ================================================================ Start

	/** An unsupported screen (213 dpi) gets the size dialog instead of the pages; OK closes the app. */
	@Test
	@Config(qualifiers = "w320dp-h480dp-tvdpi")
	public void Start_Unsupported_Screen_Shows_Size_Dialog() throws Exception
	{
		m_act = CMary_Host.Start();
		Pump(300);
		DisplayMetrics dm = m_act.getResources().getDisplayMetrics();
		AlertDialog dialog = Dialog();
		assertNotNull(dialog);
		assertEquals(String.format(m_act.getString(R.string.size_error), dm.widthPixels, dm.heightPixels, dm.densityDpi),
				shadowOf(dialog).getMessage().toString());
		assertNull(m_act.findViewById(R.id.rl_loading_main));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Pump_Until(() -> m_act.isFinishing(), 1000));
	}

	/** The loading screen shows, the profile comes from the web side, then the Login screen lists its servers. */
	@Test
	public void Start_Loads_Profile_Then_Login() throws Exception
	{
		m_act = CMary_Host.Start();
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.rl_loading_main) != null, 2000));
		assertEquals(1, Main_Proc());
		assertEquals(View.INVISIBLE, m_act.findViewById(R.id.edtxt_loading_mode).getVisibility());
		assertTrue(Pump_Until(() -> Login_Shown(), 15000));
		Spinner spn = (Spinner) m_act.findViewById(R.id.spn_serverlist);
		assertEquals(2, spn.getCount());
		assertEquals("Local 1", spn.getItemAtPosition(0).toString());
		assertEquals("Local 2", spn.getItemAtPosition(1).toString());
		GS_Join gs = GS();
		assertEquals("127.0.0.1", gs.m_szIp);
		assertEquals("Local 1", gs.m_szServer);
		assertTrue(gs.m_szNews.endsWith("/news.asp"));
	}

	/** The web side does not answer: the profile error dialog shows, and OK closes the app. */
	@Test
	public void Start_Profile_Unreachable_Shows_Error() throws Exception
	{
		m_act = CMary_Host.Start();
		GS().m_szUrl = "http://127.0.0.1:" + Closed_Port() + "/";
		assertTrue(Pump_Until(() -> Dialog() != null, 15000));
		AlertDialog dialog = Dialog();
		assertEquals(m_act.getString(R.string.loading_profile_err), shadowOf(dialog).getMessage().toString());
		assertEquals(1, Main_Proc());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Pump_Until(() -> m_act.isFinishing(), 2000));
	}

	/** Five quick taps on the loading screen open the mode field; 222222 loads the MODE2 servers. */
	@Test
	public void Loading_Five_Taps_Pick_Mode() throws Exception
	{
		m_act = CMary_Host.Start();
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.rl_loading_main) != null
				&& m_act.findViewById(R.id.rl_loading_main).isEnabled(), 3000));
		View screen = m_act.findViewById(R.id.rl_loading_main);
		for (int i = 0; i < 5; i++)
			screen.performClick();
		EditText mode = (EditText) m_act.findViewById(R.id.edtxt_loading_mode);
		assertEquals(View.VISIBLE, mode.getVisibility());
		assertEquals(View.VISIBLE, m_act.findViewById(R.id.btn_loading_ok).getVisibility());
		// the flow waits for the mode, however long
		Pump(3500);
		assertEquals(1, Main_Proc());
		mode.setText("222222");
		m_act.findViewById(R.id.btn_loading_ok).performClick();
		assertTrue(Pump_Until(() -> Login_Shown(), 15000));
		Spinner spn = (Spinner) m_act.findViewById(R.id.spn_serverlist);
		assertEquals(1, spn.getCount());
		assertEquals("Test 2", spn.getItemAtPosition(0).toString());
	}

	// ================================================================ Login screen

	/**
	 * The Login screen shows the saved account, password and server, the version, and the news page
	 * because the news code changed; the news closes, and its button opens it again.
	 */
	@Test
	public void Login_Screen_Shows_Saved_Data_And_News() throws Exception
	{
		Prefs("LoginData").edit().putString("account", "test02").putString("password", "123456").commit();
		Prefs("ServerData").edit().putInt("server id", 1).commit();
		Prefs("News Code").edit().putString("newscode", "old").commit();
		m_act = CMary_Host.Start();
		assertTrue(Until(() -> News_Close() != null && News_Close().isShown(), 15000));
		GS_Join gs = GS();
		assertEquals("test02", Text(R.id.edtxt_account));
		assertEquals("123456", Text(R.id.edtxt_password));
		assertEquals(1, ((Spinner) m_act.findViewById(R.id.spn_serverlist)).getSelectedItemPosition());
		assertEquals("Local 2", gs.m_szServer);
		String ver = m_act.getPackageManager().getPackageInfo(m_act.getPackageName(), 0).versionName;
		assertEquals(String.format(m_act.getString(R.string.version), ver), Text(R.id.txtv_ver));
		WebView news = (WebView) m_act.findViewById(R.id.mywv_news);
		assertEquals(gs.m_szNews, shadowOf(news).getLastLoadedUrl());
		assertEquals(gs.m_szNewsCode, Prefs("News Code").getString("newscode", null));
		assertFalse(m_act.findViewById(R.id.ibtn_login_ok).isEnabled());

		News_Close().performClick();
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 2000));
		assertNull(News_Close());

		m_act.findViewById(R.id.ibtn_login_news).performClick();
		assertTrue(Pump_Until(() -> News_Close() != null && News_Close().isEnabled(), 2000));
		News_Close().performClick();
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 2000));
		assertNull(News_Close());
	}

	/** The quit button asks first: cancel keeps the Login screen, OK closes the app. */
	@Test
	public void Login_Quit_Dialog() throws Exception
	{
		m_act = CMary_Host.Start();
		Login_Form_Ready();
		m_act.findViewById(R.id.ibtn_login_game_close).performClick();
		AlertDialog dialog = Dialog();
		assertEquals(m_act.getString(R.string.login_dialog_msg_quit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 2000));
		assertFalse(m_act.isFinishing());

		m_act.findViewById(R.id.ibtn_login_game_close).performClick();
		Dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Pump_Until(() -> m_act.isFinishing(), 2000));
	}

	// ================================================================ Log in

	/** Account and password go to the server; accepted, the program goes to Play and keeps the account. */
	@Test
	public void Login_Into_Play() throws Exception
	{
		Login_To_Play("test01", "123456");
		GS_Join gs = GS();
		assertEquals("test01", Prefs("LoginData").getString("account", null));
		assertEquals("123456", Prefs("LoginData").getString("password", null));
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.txtv_play_useralias) != null, 3000));
		assertFalse(gs.m_szUserAlias.isEmpty());
		assertTrue(Text(R.id.txtv_play_useralias).contains(gs.m_szUserAlias));
	}

	/**
	 * A blank field and a wrong password give the form back with the reason shown; a server that is
	 * down, for the login or for the Facebook check, gives it back too.
	 */
	@Test
	public void Login_Refused_Form_Back() throws Exception
	{
		m_act = CMary_Host.Start();
		Login_Form_Ready();

		Login_Press("", "123456");
		assertEquals(m_act.getString(R.string.login_dialog_msg_blank), shadowOf(Dialog()).getMessage().toString());
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 2000));
		AlertDialog blank = Dialog();
		blank.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Login_Press("test01", "wrong1");
		assertTrue(Pump_Until(() -> Dialog() != blank, 5000));
		assertEquals("帳號或密碼錯誤", shadowOf(Dialog()).getMessage().toString());
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 2000));
		assertEquals(2, Main_Proc());
		Dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		GS().m_szPort = String.valueOf(Closed_Port());
		Login_Press("test01", "123456");
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 8000));
		assertEquals(2, Main_Proc());
		assertFalse(Dialog().isShowing());

		// so does the Facebook check, and the Login step then rests
		Object login = Field_Of(m_act, "login");
		m_act.findViewById(R.id.ibtn_login_fb).performClick();
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_login_ok).isEnabled()
				&& (Integer) CMary_Host.Field_Get(login, "m_iLoginProc") == 0, 10000));
	}

	// ================================================================ Around the pages

	/** The connection ends under Play (end of stream from the server): the program goes back to Login. */
	@Test
	public void Lost_Connection_Back_To_Login() throws Exception
	{
		Login_To_Play("test02", "123456");
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_play_play) != null
				&& m_act.findViewById(R.id.ibtn_play_play).isEnabled(), 5000));
		GS_Join gs = GS();
		SocketChannel ch = (SocketChannel) Field_Of(Field_Of(gs, "m_sck_sckChannel"), "m_sck_sckchnl");
		ch.shutdownInput();
		assertTrue(Pump_Until(() -> CMary_Host.Main_Int() == 2, 3000));
		assertTrue(Until(() -> Login_Shown() && m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 5000));
		assertEquals(0, gs.m_iLost);
		assertEquals("test02", Text(R.id.edtxt_account));
	}

	/** The server goes silent under Play, the connection left open: after the silence limit the program goes back to Login. */
	@Test
	public void Silent_Server_Back_To_Login() throws Exception
	{
		Login_To_Play("test02", "123456");
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_play_play) != null
				&& m_act.findViewById(R.id.ibtn_play_play).isEnabled(), 5000));
		GS_Join gs = GS();
		CMary_Host.Server_Set("m_bSilent", true);
		try
		{
			assertTrue(Pump_Until(() -> CMary_Host.Main_Int() == 2, 25000));
		}
		finally
		{
			CMary_Host.Server_Set("m_bSilent", false);
		}
		assertTrue(Until(() -> Login_Shown() && m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 5000));
		assertEquals(0, gs.m_iLost);
	}

	/**
	 * Pause stops the music and the web view's timers, resume brings them back, and the pages go on;
	 * one Back press does nothing, two quick ones close the app.
	 */
	@Test
	public void Pause_Resume_And_Back() throws Exception
	{
		m_act = CMary_Host.Start();
		Login_Form_Ready();
		SkySoundGroup bgm = (SkySoundGroup) Field_Of(Field_Of(m_act, "m_sound"), "m_sg_bgm");
		assertEquals(1, bgm.isplay(1));
		m_act.findViewById(R.id.ibtn_login_forget).performClick();
		String forget = GS().m_szForget;
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.mywv_forget) != null
				&& forget.equals(shadowOf((WebView) m_act.findViewById(R.id.mywv_forget)).getLastLoadedUrl()), 3000));
		Pump(100);
		assertTrue(m_act.findViewById(R.id.ibtn_forget_back).isEnabled());
		List<String> calls = Web_Calls((WebView) m_act.findViewById(R.id.mywv_forget));

		ShadowInstrumentation.getInstrumentation().callActivityOnPause(m_act);
		assertEquals(0, bgm.isplay(1));
		assertTrue(calls.contains("pauseTimers"));
		Pump(200);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(m_act);
		assertEquals(1, bgm.isplay(1));
		assertTrue(calls.contains("resumeTimers"));

		m_act.findViewById(R.id.ibtn_forget_back).performClick();
		assertTrue(Until(() -> Login_Shown() && m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 3000));

		m_act.onBackPressed();
		Pump(600);
		m_act.onBackPressed();
		assertFalse(m_act.isFinishing());
		m_act.onBackPressed();
		assertTrue(m_act.isFinishing());
	}

	// ================================================================ helpers

	private GS_Join GS() throws Exception
	{
		return (GS_Join) Field_Of(m_act, "m_GS");
	}

	private boolean Login_Shown()
	{
		return CMary_Host.Main_Int() == 2 && m_act.findViewById(R.id.spn_serverlist) != null
				&& ((Spinner) m_act.findViewById(R.id.spn_serverlist)).getCount() > 0;
	}

	/** Waits for the Login form, closing the news page the first start shows. */
	private void Login_Form_Ready() throws Exception
	{
		assertTrue(Until(() -> Login_Shown() && News_Close() != null && News_Close().isEnabled(), 15000));
		News_Close().performClick();
		assertTrue(Pump_Until(() -> m_act.findViewById(R.id.ibtn_login_ok).isEnabled(), 2000));
	}

	/** Starts, and logs in from the Login form into Play. */
	private void Login_To_Play(String acc, String pwd) throws Exception
	{
		m_act = CMary_Host.Start();
		Login_Form_Ready();
		Login_Press(acc, pwd);
		assertTrue(Pump_Until(() -> CMary_Host.Main_Int() == 3, 15000));
	}

	/**
	 * Pump_Until, with the screen laid out again each round as a device's next frame would. The
	 * host draws nothing, so the news button's endless animation brings no frame here, and the
	 * Login page waits for one after its Initial (its pre-draw listener).
	 */
	private boolean Until(BooleanSupplier condition, long ms) throws InterruptedException
	{
		return Pump_Until(() -> {
			m_act.getWindow().getDecorView().requestLayout();
			return condition.getAsBoolean();
		}, ms);
	}

	private void Login_Press(String acc, String pwd)
	{
		((EditText) m_act.findViewById(R.id.edtxt_account)).setText(acc);
		((EditText) m_act.findViewById(R.id.edtxt_password)).setText(pwd);
		m_act.findViewById(R.id.ibtn_login_ok).performClick();
	}

	private View News_Close()
	{
		return m_act.findViewById(R.id.ibtn_news_close);
	}

	private String Text(int id)
	{
		return ((TextView) m_act.findViewById(id)).getText().toString();
	}

	private static AlertDialog Dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static SharedPreferences Prefs(String name)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A port nothing listens on. */
	private static int Closed_Port() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** Records the calls the web view hands to its engine, which does nothing here. */
	private static List<String> Web_Calls(WebView wv) throws Exception
	{
		List<String> calls = new ArrayList<String>();
		Field f = WebView.class.getDeclaredField("mProvider");
		f.setAccessible(true);
		Object engine = f.get(wv);
		Class<?> type = f.getType();
		f.set(wv, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			calls.add(m.getName());
			return m.invoke(engine, args);
		}));
		return calls;
	}
}
