package com.fendatro.CMary_V39;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fendatro.CMary_V39.Lobby.Lobby_Machines_My;
import com.fendatro.CMary_V39.Login.Login_FB;
import com.fendatro.CMary_V39.Room.Room;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host of the program here: Robolectric stands in for the device. Run() starts CMary_V39 on a
 * 320x480 mdpi screen and lets its own 10 ms timer drive it, saving a PNG of each page it reaches
 * under target/. It runs only from the README's start command. The tests start the program the
 * same way through Start() and Pump().
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CMary_Host
{
	public static CMary_V39 m_activity;

	/**
	 * The web engine of the device: each loadUrl and postUrl of a web view ends in one onPageStarted
	 * and one onPageFinished of its client; a page posted to opens as a loaded one does, its body
	 * kept. Registered for every run in robolectric.properties.
	 */
	@Implements(WebView.class)
	public static class ShadowPostWebView extends ShadowWebView
	{
		public byte[] m_byAry_Post;

		{
			performSuccessfulPageLoadClientCallbacks();
		}

		@Implementation
		protected void postUrl(String url, byte[] postData)
		{
			m_byAry_Post = postData;
			loadUrl(url);
		}
	}

	@Test
	public void Run() throws Exception
	{
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("host.seconds", 20);
		Start();
		int page = -1;
		while (System.currentTimeMillis() < end && !m_activity.isFinishing())
		{
			Pump(100);
			int now = Main_Proc();
			if (now != page)
			{
				page = now;
				Pump(1000);
				Screenshot("page_" + page);
			}
		}
		Stop();
	}

	/**
	 * Starts the activity as the device would, with media the host can play. Unless a stand-in
	 * server already listens on the port of R.string.gs_url, one is started for the whole run.
	 */
	public static CMary_V39 Start() throws Exception
	{
		if (System.getProperty("cmary.server") == null)
		{
			try
			{
				Server();
			}
			catch (BindException e)
			{
				// the one started by the README's command serves
			}
		}
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ActivityController<CMary_V39> controller = Robolectric.buildActivity(CMary_V39.class).setup();
		m_activity = controller.get();
		return m_activity;
	}

	/**
	 * Starts the stand-in in-process on the port of R.string.gs_url, seeded afresh; the one started
	 * before stops. Each Robolectric sandbox loads its own GameServer and runs it on its own clock,
	 * so the running one is kept in the system properties for the whole run.
	 */
	public static GameServer Server() throws Exception
	{
		String url = RuntimeEnvironment.getApplication().getString(R.string.gs_url);
		System.setProperty("cmary.server", url);
		Object old = System.getProperties().get("cmary.gameserver");
		if (old != null)
			old.getClass().getMethod("stop").invoke(old);
		GameServer server = new GameServer(Uri.parse(url).getPort(), 0);
		server.start();
		System.getProperties().put("cmary.gameserver", server);
		return server;
	}

	/** Sets a public field of the stand-in started in-process, such as m_bSilent. */
	public static void Server_Set(String name, Object value) throws Exception
	{
		Object server = System.getProperties().get("cmary.gameserver");
		server.getClass().getField(name).set(server, value);
	}

	/** Runs the main looper for about ms milliseconds while the activity's timer posts its ticks. */
	public static void Pump(long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		do
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// a device draws the next frame whatever the views did; pre-draw listeners run then
			m_activity.getWindow().getDecorView().requestLayout();
			Facebook_Result();
		}
		while (System.currentTimeMillis() < end);
	}

	/** Pumps until the condition holds; false when it did not within ms milliseconds. */
	public static boolean Pump_Until(BooleanSupplier condition, long ms) throws InterruptedException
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

	/** Starts the Facebook sign-in the program asked for and hands its result back. */
	private static void Facebook_Result()
	{
		ShadowActivity shadow = shadowOf(m_activity);
		Intent intent = shadow.peekNextStartedActivityForResult() == null ? null
				: shadow.peekNextStartedActivityForResult().intent;
		if (intent == null || !Login_FB.class.getName().equals(intent.getComponent().getClassName()))
			return;
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		ActivityController<Login_FB> fb = Robolectric.buildActivity(Login_FB.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity fb_shadow = shadowOf(fb.get());
		shadow.receiveResult(request.intent, fb_shadow.getResultCode(), fb_shadow.getResultIntent());
	}

	/** Starts the program and logs in from the Login screen as a user would, into Play. */
	public static CMary_V39 Login_To_Play(String acc, String pwd) throws Exception
	{
		Start();
		View ok = null;
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && (ok == null || !ok.isEnabled()))
		{
			Pump(50);
			View close = m_activity.findViewById(R.id.ibtn_news_close);
			if (close != null && close.isShown() && close.isEnabled())
				close.performClick();
			ok = Main_Proc() == 2 ? m_activity.findViewById(R.id.ibtn_login_ok) : null;
		}
		((EditText) m_activity.findViewById(R.id.edtxt_account)).setText(acc);
		((EditText) m_activity.findViewById(R.id.edtxt_password)).setText(pwd);
		ok.performClick();
		if (!Pump_Until(() -> Main_Int() == 3, 20000))
			throw new AssertionError("not in Play");
		return m_activity;
	}

	/** From Play: the play button into the Lobby, then a double tap on my machine macNo in the strip into the Room. */
	public static void To_Room(int macNo) throws Exception
	{
		Object play = Field_Of(m_activity, "m_play");
		if (!Pump_Until(() -> Boolean.TRUE.equals(Field_Get(play, "m_bInit")), 20000))
			throw new AssertionError("Play not ready");
		m_activity.findViewById(R.id.ibtn_play_play).performClick();
		Object lobby = Field_Of(m_activity, "lobby");
		if (!Pump_Until(() -> Main_Int() == 4 && Boolean.TRUE.equals(Field_Get(lobby, "m_bMyMacEnable")), 20000))
			throw new AssertionError("not in the Lobby");
		View slot = ((Lobby_Machines_My) Field_Of(lobby, "m_macs_my")).Mac_My_Get(macNo).m_rl_mac_my;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			slot.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 10, 10, 0));
		Room room = (Room) Field_Of(m_activity, "room");
		if (!Pump_Until(() -> Main_Int() == 5 && room.m_bInit, 20000))
			throw new AssertionError("not in the Room");
	}

	/** Field_Of for lambdas. */
	public static Object Field_Get(Object o, String name)
	{
		try
		{
			return Field_Of(o, name);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Main_Proc for lambdas. */
	public static int Main_Int()
	{
		try
		{
			return Main_Proc();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The page the timer runs: 1 Loading, 2 Login, 3 Play, 4 Lobby, 5 Room. */
	public static int Main_Proc() throws Exception
	{
		return (Integer) Field_Of(m_activity, "m_iMainProc");
	}

	public static Object Field_Of(Object o, String name) throws Exception
	{
		Class<?> c = o.getClass();
		while (c != null)
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e)
			{
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Saves what the screen shows as target/NAME.png. */
	public static File Screenshot(String name) throws Exception
	{
		View root = m_activity.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File f = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(f))
		{
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * A device runs a frame (pre-draw listeners first) soon after its views change; Robolectric
	 * does only on a layout request. This gives that frame's pre-draw and pumps one tick.
	 */
	public static void Frame() throws InterruptedException
	{
		m_activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
		Pump(10);
	}

	/** Stops the activity's timer; onDestroy would end the process. */
	public static void Stop() throws Exception
	{
		((Timer) Field_Of(m_activity, "m_tm_timer")).cancel();
	}
}
