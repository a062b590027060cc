/*
 * Drives GS_Join and GS_Register against a GameServer started on free loopback ports, as the app
 * would. Each test fills the connection fields, calls SocketChannel_Set and sends its requests. It
 * then polls GS_Proc and reads the result code each tick leaves in m_iCodeNow. Wait_Code clears
 * that code after reading it, as a page would. Most tests start from the server's seeded account
 * test01/123456 with 100000 cash, while two use a closed port or a one-shot socket server to reach
 * the connection-failure codes.
 */
package com.fendatro.GS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import gameserver.GameServer;

/** GS_Join and GS_Register against the stand-in game server, driven tick by tick as the app does. */
@RunWith(RobolectricTestRunner.class)
public class GS_JoinTest
{
	private GameServer m_server;
	private Activity m_activity;

	@Before
	public void Start() throws Exception
	{
		// Port 0 for both sides lets the server bind free ports; m_iGamePort holds the port really
		// bound once start() returns.
		m_server = new GameServer(0, 0);
		m_server.start();
		// The Robolectric Activity is only the context that the GS_Join and GS_Register
		// constructors take.
		m_activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void Stop()
	{
		// A new server is built and seeded for every test, so an account registered in one test is
		// not seen by another.
		m_server.stop();
	}

	// Runs GS_Proc every 10 ms and takes each code as a page does, until one of the wanted codes.
	private int Wait_Code(GS_Join gs, int... codes) throws Exception
	{
		// 1000 ticks of about 10 ms each give a limit of roughly ten seconds; 0 is returned when
		// none of the wanted codes came in that time.
		for (int i = 0; i < 1000; i++)
		{
			gs.GS_Proc();
			int code = gs.m_iCodeNow;
			gs.m_iCodeNow = 0;
			// Any other code seen in a tick is dropped, so only one of the listed codes ends the
			// wait.
			for (int c : codes)
				if (c == code)
					return code;
			Thread.sleep(10);
		}
		return 0;
	}

	private GS_Join Login(String acc, String pwd, int port)
	{
		GS_Join gs = new GS_Join(m_activity);
		gs.m_szIp = "127.0.0.1";
		gs.m_szPort = String.valueOf(port);
		gs.m_szUserAcc = acc;
		gs.m_szUserPwd = pwd;
		// User type 0 is an account login: the server looks the account up by Facebook id only for
		// type 10.
		gs.m_iUserType = 0;
		gs.SocketChannel_Set();
		return gs;
	}

	private GS_Join Login(String acc, String pwd)
	{
		return Login(acc, pwd, m_server.m_iGamePort);
	}

	@Test
	public void Login_Accepted_And_Refused() throws Exception
	{
		GS_Join gs = Login("test01", "123456");
		// Listing the refusal and the two connection-failure codes too makes a failed login end
		// the wait at once with its own code instead of timing out at 0.
		assertEquals(200030, Wait_Code(gs, 200030, 200003, 100012, 100022));
		assertTrue(gs.m_ary_macs_info.length > 0);
		for (int i = 0; i < gs.m_ary_macs_info.length; i++)
			assertEquals(i + 1, gs.m_ary_macs_info[i].m_iMacNo);
		assertFalse(gs.m_szArylst_Marquee.isEmpty());
		// 100000 is the cash the server seeds for test01.
		assertEquals(100000, gs.m_iUserCash);
		gs.Socket_Close();

		gs = Login("test01", "wrong1");
		// A wrong password is refused with 200003 on a fresh GS_Join.
		assertEquals(200003, Wait_Code(gs, 200030, 200003, 100012, 100022));
	}

	@Test
	public void Register_With_Account_Check() throws Exception
	{
		GS_Register reg = new GS_Register(m_activity);
		reg.m_szIp = "127.0.0.1";
		reg.m_szPort = String.valueOf(m_server.m_iGamePort);
		reg.SocketChannel_Set();
		reg.Send_User_Acc_Chk("test01");
		// test01 is already taken, so the account check answers 200232, while the unused newuser1
		// below gets 200231.
		assertEquals(200232, Wait_Code(reg, 200231, 200232, 100012, 100022));

		reg.SocketChannel_Set();
		reg.Send_User_Acc_Chk("newuser1");
		assertEquals(200231, Wait_Code(reg, 200231, 200232, 100012, 100022));

		reg.SocketChannel_Set();
		reg.Send_User_Register("newuser1", "abc123", "新手", "new@example.com", "male");
		// The login below can find newuser1 only if this registration succeeded, and the alias
		// given here must come back in m_szUserAlias.
		assertEquals(200200, Wait_Code(reg, 200200, 200201, 100012, 100022));

		GS_Join gs = Login("newuser1", "abc123");
		assertEquals(200030, Wait_Code(gs, 200030, 200003, 100012, 100022));
		assertEquals("新手", gs.m_szUserAlias);
		gs.Socket_Close();
	}

	@Test
	public void Refused_Connection_Gives_100012() throws Exception
	{
		ServerSocket ss = new ServerSocket(0);
		int port = ss.getLocalPort();
		// Binding port 0 and closing it again leaves a port that most likely has no listener, so
		// the connection is refused.
		ss.close();
		GS_Join gs = Login("test01", "123456", port);
		assertEquals(100012, Wait_Code(gs, 100012, 100022, 200030));
		// A refused connect gives 100012 with m_iLost still 0, unlike the ended stream in the next
		// test, which gives 100022 and -1.
		assertEquals(0, gs.m_iLost);
	}

	@Test
	public void Ended_Stream_Gives_Lost() throws Exception
	{
		// A server that reads the key packet and ends the stream.
		final ServerSocket ss = new ServerSocket(0);
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Socket s = ss.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] head = new byte[4];
					in.readFully(head);
					// The first two header bytes are the little-endian low half of the length,
					// which is enough here to read the key packet's body before closing without
					// any answer.
					in.readFully(new byte[(head[0] & 0xff) | (head[1] & 0xff) << 8]);
					s.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		t.start();
		GS_Join gs = Login("test01", "123456", ss.getLocalPort());
		assertEquals(100022, Wait_Code(gs, 100012, 100022, 200030));
		assertEquals(-1, gs.m_iLost);
		ss.close();
	}

	@Test
	public void Play_Moves_Cash_Between_Machine_And_Result() throws Exception
	{
		GS_Join gs = Login("test01", "123456");
		assertEquals(200030, Wait_Code(gs, 200030, 200003, 100012, 100022));

		// take a free machine and enter it
		int no = 0;
		// The first machine with m_iMacMan 0 is taken; no stays 0 if none is free.
		for (Machine mac : gs.m_ary_macs_info)
			if (mac.m_iMacMan == 0 && no == 0)
				no = mac.m_iMacNo;
		gs.Send_MyMac_Add(no);
		// 200301 is the server's not-done answer, listed so that a refused add ends the wait at
		// once.
		assertEquals(200032, Wait_Code(gs, 200032, 200301));
		assertTrue(gs.Is_MyMac_Alive(no));
		gs.Send_MyMac_In(no);
		assertEquals(200042, Wait_Code(gs, 200042, 200301));
		assertEquals(no, gs.m_iRoomNo);

		// coin: user cash into the machine
		long user = gs.m_iUserCash;
		long cash = gs.m_ary_macs_info[no - 1].m_iMacCash;
		// The server refuses an amount over the user's cash, or one that would push the machine
		// past its cash limit.
		gs.Send_Room_Coin(10000);
		assertEquals(200051, Wait_Code(gs, 200051, 200052, 200301));
		assertEquals(user - 10000, gs.m_iUserCash);
		cash += 10000;
		assertEquals(cash, gs.m_ary_macs_info[no - 1].m_iMacCash);

		// play: the bet leaves the machine, the win comes back at the end
		gs.Send_Room_Play(new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0});
		assertEquals(200071, Wait_Code(gs, 200071, 200072));
		long bet = gs.m_iRecvBetCash;
		assertTrue(bet > 0);
		assertEquals(cash - bet, gs.m_ary_macs_info[no - 1].m_iMacCash);
		// The result string follows the play answer as a separate packet, its entries starting
		// with "L," for the lights.
		assertEquals(200070, Wait_Code(gs, 200070));
		assertTrue(gs.m_szPlayResult.startsWith("L,"));
		gs.Send_Room_Ready(no);
		// With a win, Ready asks for a guess (200080), which is declined here; without one, Ready
		// ends the play with 200074 at once.
		if (Wait_Code(gs, 200080, 200074) == 200080)
		{
			gs.Send_Room_Guess(false);
			assertEquals(200074, Wait_Code(gs, 200074));
		}
		// The win is paid into the machine only when the play ends, so the machine then holds cash
		// minus bet plus m_iRecvWin.
		assertEquals(cash - bet + gs.m_iRecvWin, gs.m_ary_macs_info[no - 1].m_iMacCash);
		gs.Socket_Close();
	}
}
