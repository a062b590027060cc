/*
 * Checks that MarioConfigure.load reads a server profile over HTTP into its fields. It first reads
 * the profile the GameServer serves, in each mode, then hand-written profiles served by a small
 * JDK HttpServer to reach the maintenance and data-error returns. A return of 0 is success, with
 * ver, the ip and port lists, the server names and the page links filled in.
 */
package com.fendatro.GS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import gameserver.GameServer;

/**
 * MarioConfigure.load against the profile of the stand-in server, and against variant profiles.
 */
public class MarioConfigureTest
{
	@Test
	public void Load_Sections() throws Exception
	{
		GameServer gs = new GameServer(0, 0);
		gs.start();
		try
		{
			// The GameServer answers the path /gs.asp with its profile; other page paths are only
			// read back as links.
			String url = "http://127.0.0.1:" + gs.m_iWebPort + "/gs.asp";
			MarioConfigure mcf = new MarioConfigure(url, 0);
			assertEquals(0, mcf.load());
			assertEquals("1.0.0", mcf.ver);
			// The DEFAULT section has two IP lines, both on the game port, named Local 1 and Local
			// 2.
			assertEquals(2, mcf.ip.size());
			assertEquals("127.0.0.1", mcf.getIP(0));
			assertEquals(String.valueOf(gs.m_iGamePort), mcf.getPort(0));
			assertEquals("Local 1", mcf.getIPName(0));
			assertEquals("Local 2", mcf.getIPName(1));
			assertEquals("http://127.0.0.1:" + gs.m_iWebPort + "/news.asp", mcf.news);
			assertEquals("http://127.0.0.1:" + gs.m_iWebPort + "/exchange.asp", mcf.exchange);
			assertNull(mcf.m_szMaintain);

			// loaded again in another mode, the lists hold that mode's servers alone
			mcf.setMode(1);
			assertEquals(0, mcf.load());
			assertEquals("1.0.1", mcf.ver);
			assertEquals("Test 1", mcf.getIPName(0));
			assertEquals(1, mcf.ip.size());
			assertEquals(1, mcf.port.size());

			// Mode 2 is given to the constructor here instead of through setMode, and its profile
			// section also supplies the FORGET link.
			mcf = new MarioConfigure(url, 2);
			assertEquals(0, mcf.load());
			assertEquals("Test 2", mcf.getIPName(0));
			assertEquals("http://127.0.0.1:" + gs.m_iWebPort + "/forget.asp", mcf.forget);
		}
		finally
		{
			gs.stop();
		}
	}

	@Test
	public void Load_Maintain_And_Missing_Key() throws Exception
	{
		// A one-element array lets the handler lambda read whatever profile the current step set,
		// since a captured local must be effectively final.
		String[] profile = { "" };
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] b = profile[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody())
			{
				os.write(b);
			}
		});
		http.start();
		try
		{
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/gs.asp";
			// A MAINTAIN line makes load return SERVER_MAINTAIN and keep the text after '=' in
			// m_szMaintain.
			profile[0] = "MAINTAIN=maintenance until 12:00\r\n[DEFAULT]\r\nVER=1\r\n";
			MarioConfigure mcf = new MarioConfigure(url, 0);
			assertEquals(MarioConfigure.SERVER_MAINTAIN, mcf.load());
			assertEquals("maintenance until 12:00", mcf.m_szMaintain);

			// every key but NEWS
			profile[0] = "[DEFAULT]\r\nVER=1\r\nIP=127.0.0.1:8087;Local\r\nNEWS_CODE=1\r\nACTIVE=a\r\nCUSTOM=c\r\n"
					+ "GUIDE=g\r\nCERTIFY=c\r\nFORGET=f\r\nPAYMENT=p\r\nEXCHANGE=e\r\n";
			mcf = new MarioConfigure(url, 0);
			assertEquals(MarioConfigure.NEWS_DATA_ERROR, mcf.load());

			// The same profile has no MODE1 section, so mode 1 gives MODE_DATA_ERROR instead of
			// the news error.
			mcf = new MarioConfigure(url, 1);
			assertEquals(MarioConfigure.MODE_DATA_ERROR, mcf.load());
		}
		finally
		{
			http.stop(0);
		}
	}
}
