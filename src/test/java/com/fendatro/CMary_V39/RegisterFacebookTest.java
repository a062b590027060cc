package com.fendatro.CMary_V39;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.GraphUser;
import com.facebook.Session;
import com.fendatro.CMary_V39.Login.Forget;
import com.fendatro.CMary_V39.Login.Login_FB;
import com.fendatro.GS.GS_Join;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registering, the forgot-password and certify pages, and the Facebook login, through CMary_V39. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterFacebookTest
{
	private CMary_V39 m_activity;

	@After
	public void Stop() throws Exception
	{
		CMary_Host.Stop();
	}

	/** Terms agreed, account and nickname checked, sent, the confirmation page, then into Play. */
	@Test
	public void Register_Into_Play() throws Exception
	{
		Login_Ready();
		String acc = Unique("r");
		String alias = Unique("n");
		Enroll_Form();
		CMary_Host.Screenshot("reg_enroll");

		Text(R.id.edtxt_enroll_acc, acc);
		Click(R.id.ibtn_enroll_inquiry_acc);
		Dialog_Ok("此帳號可以使用");
		Text(R.id.edtxt_enroll_alias, alias);
		Click(R.id.ibtn_enroll_inquiry_alias);
		Dialog_Ok("此暱稱可以使用");

		Fill(acc, alias, "abc123", "abc123", R.id.rbtn_female);
		Click(R.id.ibtn_enroll_send);
		assertTrue("confirmation page", Until(() -> Enabled(R.id.ibtn_enrollok_game), 10000));
		CMary_Host.Screenshot("reg_enroll_ok");
		assertEquals(acc, ((TextView) m_activity.findViewById(R.id.txtv_enrollok_acc)).getText().toString());
		assertEquals(alias, ((TextView) m_activity.findViewById(R.id.txtv_enrollok_alias)).getText().toString());

		Click(R.id.ibtn_enrollok_game);
		assertTrue("into Play", Until(() -> CMary_Host.Main_Int() == 3, 10000));
		assertEquals(acc, Gs().m_szUserAcc);
	}

	/** Back from the enrolment form loads the terms again: they become usable, and Agree opens the form. */
	@Test
	public void Enroll_Back_To_Terms() throws Exception
	{
		Login_Ready();
		Enroll_Form();
		Click(R.id.ibtn_register_back);
		assertTrue("terms again", Until(() -> Enabled(R.id.ibtn_contract_agree) && !Enabled(R.id.ibtn_enroll_send), 10000));
		Click(R.id.ibtn_contract_agree);
		assertTrue("enrolment form", Until(() -> Enabled(R.id.ibtn_enroll_send), 10000));
	}

	/** Disagree returns to Login; send refuses no sex chosen, different passwords and a taken account. */
	@Test
	public void Register_Refused() throws Exception
	{
		Login_Ready();
		Click(R.id.ibtn_login_enroll);
		Click(R.id.ibtn_contract_disagree);
		assertTrue("back to Login", Until(() -> Enabled(R.id.ibtn_login_ok), 10000));
		assertEquals(2, CMary_Host.Main_Int());

		Enroll_Form();
		Fill("test01", Unique("n"), "abc123", "abc123", 0);
		Click(R.id.ibtn_enroll_send);
		Dialog_Ok("請選擇性別...");
		Fill("test01", Unique("n"), "abc123", "abc999", R.id.rbtn_male);
		Click(R.id.ibtn_enroll_send);
		Dialog_Ok("密碼錯誤...");
		Fill("test01", Unique("n"), "abc123", "abc123", R.id.rbtn_male);
		Click(R.id.ibtn_enroll_send);
		Dialog_Ok("此帳號已被使用");
		assertNull(m_activity.findViewById(R.id.txtv_enrollok_acc));
		assertEquals(2, CMary_Host.Main_Int());
	}

	/** The forgot-password page and the certify page each open their web page and go back to Login. */
	@Test
	public void Forget_And_Certify_Back() throws Exception
	{
		Login_Ready();
		Click(R.id.ibtn_login_forget);
		assertTrue("forget page", Until(() -> Enabled(R.id.ibtn_forget_back), 10000));
		assertEquals(Gs().m_szForget, shadowOf((WebView) m_activity.findViewById(R.id.mywv_forget)).getLastLoadedUrl());
		CMary_Host.Screenshot("forget");
		Click(R.id.ibtn_forget_back);
		assertTrue("back to Login", Until(() -> Enabled(R.id.ibtn_login_ok), 10000));

		Click(R.id.ibtn_login_certify);
		assertTrue("certify page", Until(() -> Enabled(R.id.ibtn_certify_back), 10000));
		assertEquals(Gs().m_szCertify, shadowOf((WebView) m_activity.findViewById(R.id.mywv_certify)).getLastLoadedUrl());
		CMary_Host.Screenshot("certify");
		Click(R.id.ibtn_certify_back);
		assertTrue("back to Login", Until(() -> Enabled(R.id.ibtn_login_ok), 10000));
		assertEquals(2, CMary_Host.Main_Int());

		// a forget page released while a page still starts loading ignores that load
		Click(R.id.ibtn_login_forget);
		assertTrue("forget page", Until(() -> Enabled(R.id.ibtn_forget_back), 10000));
		Forget forget = (Forget) CMary_Host.Field_Of(CMary_Host.Field_Of(m_activity, "login"), "m_forget");
		WebView page = (WebView) m_activity.findViewById(R.id.mywv_forget);
		forget.Forget_Release();
		page.loadUrl(Gs().m_szForget);
		CMary_Host.Pump(50);
	}

	/** A new Facebook id fills the Facebook form into Play; after logging out, the same id is known and goes straight into Play. */
	@Test
	public void Facebook_New_Then_Known() throws Exception
	{
		Login_Ready();
		Click(R.id.ibtn_login_fb);
		assertTrue("Facebook form", Until(() -> Enabled(R.id.ibtn_fbreg_confirm), 10000));
		CMary_Host.Screenshot("fb_register");
		assertEquals("100000000000001", ((TextView) m_activity.findViewById(R.id.txtv_fbreg_acc)).getText().toString());

		Text(R.id.edtxt_fbreg_alias, Unique("f"));
		Click(R.id.ibtn_fbreg_inquiry_alias);
		Dialog_Ok("此暱稱可以使用");
		Click(R.id.ibtn_fbreg_confirm);
		Dialog_Ok("註冊帳號成功!!");
		assertTrue("into Play", Until(() -> CMary_Host.Main_Int() == 3, 10000));
		assertEquals(10, Gs().m_iUserType);

		assertTrue("Play ready", Until(() -> Enabled(R.id.ibtn_play_logout), 10000));
		Click(R.id.ibtn_play_logout);
		assertTrue("back to Login", Until(() -> CMary_Host.Main_Int() == 2 && Enabled(R.id.ibtn_login_ok), 10000));
		Click(R.id.ibtn_login_fb);
		assertTrue("straight into Play",
				Until(() -> CMary_Host.Main_Int() == 3 || m_activity.findViewById(R.id.rl_fb_register) != null, 10000));
		assertEquals(3, CMary_Host.Main_Int());
		assertEquals("100000000000001", Gs().m_szUserAcc);
	}

	/** A Facebook user without birthday, gender or email (not given or declined) gets the form with them empty and registers. */
	@Test
	public void Facebook_Without_Details() throws Exception
	{
		Login_Ready();
		String id = "9" + Unique("");
		Method open = Session.class.getDeclaredMethod("Open_ForRead");
		Constructor<GraphUser> user = GraphUser.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
		Field field = Session.class.getDeclaredField("m_user");
		open.setAccessible(true);
		user.setAccessible(true);
		field.setAccessible(true);
		Session session = (Session) open.invoke(null);
		field.set(session, user.newInstance(id, "No Details", null, null, null));
		try
		{
			Click(R.id.ibtn_login_fb);
			assertTrue("Facebook form", Until(() -> Enabled(R.id.ibtn_fbreg_confirm), 10000));
			assertEquals(id, ((TextView) m_activity.findViewById(R.id.txtv_fbreg_acc)).getText().toString());
			assertEquals("", ((TextView) m_activity.findViewById(R.id.txtv_fbreg_email)).getText().toString());
			Text(R.id.edtxt_fbreg_alias, Unique("f"));
			Click(R.id.ibtn_fbreg_confirm);
			Dialog_Ok("註冊帳號成功!!");
			assertTrue("into Play", Until(() -> CMary_Host.Main_Int() == 3, 10000));
			assertEquals(id, Gs().m_szUserAcc);
		}
		finally
		{
			session.close();
		}
	}

	/** A cancelled Facebook sign-in gives the Login form back. */
	@Test
	public void Facebook_Cancelled() throws Exception
	{
		Login_Ready();
		m_activity.findViewById(R.id.ibtn_login_fb).performClick();
		// the user backs out of the Facebook sign-in: the host hands RESULT_CANCELED back
		ShadowActivity shadow = shadowOf(m_activity);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(Login_FB.class.getName(), request.intent.getComponent().getClassName());
		shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue("form back", Until(() -> Enabled(R.id.ibtn_login_ok), 10000));
		assertEquals(2, CMary_Host.Main_Int());
		assertNull(m_activity.findViewById(R.id.rl_fb_register));
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the program and waits for the Login form, closing the news. */
	private void Login_Ready() throws Exception
	{
		m_activity = CMary_Host.Start();
		assertTrue("Login form", Until(() -> {
			View close = m_activity.findViewById(R.id.ibtn_news_close);
			if (close != null && close.isShown() && close.isEnabled())
				close.performClick();
			return CMary_Host.Main_Int() == 2 && Enabled(R.id.ibtn_login_ok);
		}, 30000));
	}

	/** From Login: Register, the terms page, agree, the enrolment form. */
	private void Enroll_Form() throws Exception
	{
		Click(R.id.ibtn_login_enroll);
		Click(R.id.ibtn_contract_agree);
		assertTrue("enrolment form", Until(() -> Enabled(R.id.ibtn_enroll_send), 10000));
	}

	private void Fill(String acc, String alias, String pwd, String pwd_chk, int sex)
	{
		Text(R.id.edtxt_enroll_acc, acc);
		Text(R.id.edtxt_enroll_alias, alias);
		Text(R.id.edtxt_enroll_pwd, pwd);
		Text(R.id.edtxt_enroll_pwd_chk, pwd_chk);
		Text(R.id.edtxt_enroll_email, "u@example.com");
		if (sex != 0)
			((RadioButton) m_activity.findViewById(sex)).setChecked(true);
	}

	/** Waits for a dialog with the message and presses OK. */
	private void Dialog_Ok(String msg) throws Exception
	{
		assertTrue("dialog " + msg, Until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(msg);
		}, 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Pumps until the condition holds; false when it did not within ms milliseconds. Robolectric's
	 * frames sometimes stop after an earlier test of the run (the Choreographer waits for a vsync that
	 * never comes), and pages that wait for a draw (Login's OnPreDraw) then wait for ever. A device
	 * keeps drawing its window: a wait that goes on draws it once a second, which gets the frames going.
	 */
	private boolean Until(BooleanSupplier condition, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		long draw = System.currentTimeMillis() + 1000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			CMary_Host.Pump(10);
			if (System.currentTimeMillis() > draw)
			{
				View root = m_activity.getWindow().getDecorView();
				root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
				draw = System.currentTimeMillis() + 1000;
			}
		}
		return true;
	}

	/** Waits until the button can be pressed and presses it. */
	private void Click(int id) throws Exception
	{
		assertTrue("enabled " + m_activity.getResources().getResourceEntryName(id), Until(() -> Enabled(id), 10000));
		m_activity.findViewById(id).performClick();
		CMary_Host.Pump(50);
	}

	private void Text(int id, String s)
	{
		((EditText) m_activity.findViewById(id)).setText(s);
	}

	private boolean Enabled(int id)
	{
		View v = m_activity.findViewById(id);
		return v != null && v.isShown() && v.isEnabled();
	}

	private GS_Join Gs() throws Exception
	{
		return (GS_Join) CMary_Host.Field_Of(m_activity, "m_GS");
	}

	private static int m_iCount = 0;

	/** A name new to the server of this run: at most 10 letters and digits. */
	private static String Unique(String head)
	{
		return head + (System.currentTimeMillis() / 10 + ++m_iCount) % 100000000L;
	}
}
