// Stand-in for the game server (socket protocol of GS_Join/GS_Register) and its web side (gs.asp profile, pages, FB picture), on 127.0.0.1 only.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Start with `java stubs/gameserver/src/gameserver/GameServer.java [webPort gamePort [keepSeconds]]`, or in
 * a test with new GameServer(web, game).start() ... stop(). Port 0 picks a free port; m_iWebPort and
 * m_iGamePort hold the ports in use after start(). keepSeconds (m_lKeepMs) is how long a kept machine
 * lasts unplayed, 30 minutes unless given.
 */
public class GameServer
{
	public GameServer(int webPort, int gamePort)
	{
		m_iWebPort = webPort;
		m_iGamePort = gamePort;
		Seed();
	}

	public static void main(String[] args) throws Exception
	{
		int web = 8086, game = 8087;
		if (args.length >= 2)
		{
			web = Integer.parseInt(args[0]);
			game = Integer.parseInt(args[1]);
		}
		GameServer s = new GameServer(web, game);
		if (args.length >= 3)
			s.m_lKeepMs = Long.parseLong(args[2]) * 1000;
		s.m_bLog = true;
		s.start();
		System.out.println("web http://127.0.0.1:" + s.m_iWebPort + "/gs.asp  game 127.0.0.1:" + s.m_iGamePort);
	}

	public void start() throws IOException
	{
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		m_sck_server = new ServerSocket();
		m_sck_server.setReuseAddress(true);
		m_sck_server.bind(new InetSocketAddress(lo, m_iGamePort));
		m_iGamePort = m_sck_server.getLocalPort();
		m_http = HttpServer.create(new InetSocketAddress(lo, m_iWebPort), 0);
		m_iWebPort = m_http.getAddress().getPort();
		m_http.createContext("/", this::Web_Handle);
		m_http.start();
		Thread t = new Thread(this::Accept_Loop, "gs-accept");
		t.setDaemon(true);
		t.start();
		m_timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread th = new Thread(r, "gs-tick");
			th.setDaemon(true);
			return th;
		});
		m_timer.scheduleWithFixedDelay(this::Mac_Tick, AUTO_TICK_MS, AUTO_TICK_MS, TimeUnit.MILLISECONDS);
	}

	public void stop()
	{
		if (m_timer != null)
			m_timer.shutdownNow();
		try
		{
			if (m_sck_server != null)
				m_sck_server.close();
		}
		catch (IOException e) {}
		if (m_http != null)
			m_http.stop(0);
		for (Conn c : m_arylist_conns)
			c.Close();
	}

	// ===================================================================== web side

	private void Web_Handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		byte[] body = ex.getRequestBody().readAllBytes();
		Log_Show("web " + ex.getRequestMethod() + " " + ex.getRequestURI());
		try
		{
			if (path.equals("/gs.asp"))
				Web_Reply(ex, 200, "text/plain; charset=utf-8", Profile().getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/member_clause.txt"))
				Web_Reply(ex, 200, "text/plain; charset=utf-8", CLAUSE.getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/picture"))
				Web_Reply(ex, 200, "image/png", Picture(Form(query).get("id")));
			else if (m_mapPages.containsKey(path))
				Web_Reply(ex, 200, "text/html; charset=utf-8", Page(path, ex.getRequestMethod(), query, body).getBytes(StandardCharsets.UTF_8));
			else
				Web_Reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			Web_Reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void Web_Reply(HttpExchange ex, int status, String type, byte[] data) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(data);
		}
	}

	/**
	 * The profile in the form MarioConfigure.load reads: sections [DEFAULT], [MODE1], [MODE2], "KEY=value"
	 * lines, IP lines as "IP=ip:port;name". No line may hold the words MAINTAIN, VER or IP other than as
	 * its key, since load tests keys by substring.
	 */
	private String Profile()
	{
		String[] modes = { "DEFAULT", "MODE1", "MODE2" };
		StringBuilder sb = new StringBuilder();
		for (int m = 0; m < modes.length; m++)
		{
			sb.append('[').append(modes[m]).append("]\r\n");
			sb.append("VER=1.0.").append(m).append("\r\n");
			if (m == 0)
				sb.append("IP=127.0.0.1:").append(m_iGamePort).append(";Local 1\r\n")
					.append("IP=127.0.0.1:").append(m_iGamePort).append(";Local 2\r\n");
			else
				sb.append("IP=127.0.0.1:").append(m_iGamePort).append(";Test ").append(m).append("\r\n");
			sb.append("NEWS_CODE=").append(NEWS_CODE).append("\r\n");
			for (Map.Entry<String, String> e : m_mapPages.entrySet())
				sb.append(e.getValue()).append("=http://127.0.0.1:").append(m_iWebPort).append(e.getKey()).append("\r\n");
		}
		return sb.toString();
	}

	private String Page(String path, String method, String query, byte[] body)
	{
		Map<String, String> form = Form(query);
		form.putAll(Form(new String(body, StandardCharsets.UTF_8)));
		String key = m_mapPages.get(path);
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta charset=\"utf-8\"><title>").append(key).append("</title></head><body>");
		sb.append("<h3>").append(key).append("</h3><p>").append(method).append("</p>");
		synchronized (this)
		{
			for (Map.Entry<String, String> e : form.entrySet())
			{
				sb.append("<p>").append(Html(e.getKey())).append(" = ").append(Html(e.getValue()));
				Account a = Find_Lid(e.getValue());
				if (a != null)
					sb.append(" (").append(Html(a.m_szAlias)).append(", cash ").append(a.m_iCash).append(')');
				sb.append("</p>");
			}
		}
		sb.append("</body></html>");
		return sb.toString();
	}

	private Account Find_Lid(String v)
	{
		for (Account a : m_arylist_accounts)
			if (v != null && v.equals(String.valueOf(a.m_iLid)))
				return a;
		return null;
	}

	private static String Html(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> Form(String s)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty())
			return map;
		for (String pair : s.split("&"))
		{
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try
			{
				map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
			catch (Exception e)
			{
				map.put(k, v);
			}
		}
		return map;
	}

	/** A 50x50 PNG whose colour follows the id. */
	private static byte[] Picture(String id)
	{
		int h = id == null ? 0 : id.hashCode();
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x3b5998));
		g.fillRect(0, 0, 50, 50);
		g.setColor(new Color(h & 0xffffff).brighter());
		g.fillOval(10, 6, 30, 30);
		g.fillRect(6, 38, 38, 12);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(img, "png", bo);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		return bo.toByteArray();
	}

	// ===================================================================== game side: framing

	private void Accept_Loop()
	{
		while (!m_sck_server.isClosed())
		{
			try
			{
				Socket s = m_sck_server.accept();
				Conn c = new Conn(s);
				m_arylist_conns.add(c);
				Thread t = new Thread(c::Read_Loop, "gs-conn");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}
	}

	/** One client connection: its key, its user, its current machine. */
	class Conn
	{
		Conn(Socket s)
		{
			m_sck = s;
		}

		void Read_Loop()
		{
			try
			{
				DataInputStream in = new DataInputStream(m_sck.getInputStream());
				while (true)
				{
					byte[] head = new byte[4];
					in.readFully(head);
					int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
					if (len == 0)
					{
						// keep-alive from Check_Alive: answered with a keep-alive once the key is known
						if (m_bKeyNew)
							Write(new byte[4]);
						continue;
					}
					if (len < 8 || len > 1 << 20)
						break;
					byte[] data = new byte[len];
					in.readFully(data);
					Packet(data);
				}
			}
			catch (IOException e)
			{
				// peer closed
			}
			Close();
		}

		void Packet(byte[] data)
		{
			Mask(data, m_byAryKey);
			ByteBuffer bf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			int sum = bf.getInt();
			int calc = 0;
			for (int i = 4; i < data.length; i++)
				calc += data[i] & 0xff;
			int code = bf.getInt();
			byte[] cont = new byte[bf.remaining()];
			bf.get(cont);
			Log_Show("recv " + code + " len " + cont.length + (sum != calc ? " (checksum " + sum + " != " + calc + ")" : ""));
			if (sum != calc)
				return;
			if (code == NET_CMARY_GS_KEY_NEW)
			{
				if (cont.length > 0)
				{
					m_byAryKey = cont;
					m_bKeyNew = true;
				}
				return;
			}
			synchronized (GameServer.this)
			{
				try
				{
					Handle(this, code, ByteBuffer.wrap(cont).order(ByteOrder.LITTLE_ENDIAN));
				}
				catch (RuntimeException e)
				{
					// a short or malformed request: logged, connection kept
					e.printStackTrace();
				}
			}
		}

		/** [length LE][checksum LE][code LE][content], all after the length masked with the key. */
		void Send(int code, byte[] cont)
		{
			int sum = 0;
			ByteBuffer bf = ByteBuffer.allocate(12 + cont.length).order(ByteOrder.LITTLE_ENDIAN);
			bf.putInt(8 + cont.length).putInt(0).putInt(code).put(cont);
			byte[] pack = bf.array();
			for (int i = 8; i < pack.length; i++)
				sum += pack[i] & 0xff;
			bf.putInt(4, sum);
			byte[] data = Arrays.copyOfRange(pack, 4, pack.length);
			Mask(data, m_byAryKey);
			System.arraycopy(data, 0, pack, 4, data.length);
			Log_Show("send " + code + " len " + cont.length + (m_user != null ? " to " + m_user.m_szAcc : ""));
			Write(pack);
		}

		void Send(int code, String text)
		{
			Send(code, text.getBytes(StandardCharsets.UTF_16LE));
		}

		void Send(int code)
		{
			Send(code, new byte[0]);
		}

		private void Write(byte[] pack)
		{
			if (m_bSilent)
				return;
			try
			{
				synchronized (this)
				{
					OutputStream os = m_sck.getOutputStream();
					os.write(pack);
					os.flush();
				}
			}
			catch (IOException e)
			{
				try
				{
					m_sck.close();				// the reading thread ends the connection
				}
				catch (IOException e2) {}
			}
		}

		void Close()
		{
			try
			{
				m_sck.close();
			}
			catch (IOException e) {}
			if (m_arylist_conns.remove(this))
			{
				synchronized (GameServer.this)
				{
					Room_Out(this);
					m_user = null;
				}
			}
		}

		Socket m_sck;
		byte[] m_byAryKey = NET_KEY_INI.clone();
		boolean m_bKeyNew = false;
		Account m_user;
		int m_iRoomNo;					// machine entered with 200041, 0 = none
	}

	private static void Mask(byte[] data, byte[] key)
	{
		for (int i = 0; i < data.length; i++)
			data[i] ^= key[i % key.length];
	}

	/** Little-endian content builder. */
	static class Out
	{
		Out Int(int v)
		{
			return Put(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
		}

		Out Long(long v)
		{
			return Put(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array());
		}

		Out Byte(int v)
		{
			m_bo.write(v);
			return this;
		}

		Out Put(byte[] b)
		{
			m_bo.write(b, 0, b.length);
			return this;
		}

		/** UTF-16LE text in a zero-padded field of len bytes, cut to fit. */
		Out Text(String s, int len)
		{
			byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_16LE);
			return Put(Arrays.copyOf(b, len));
		}

		byte[] Array()
		{
			return m_bo.toByteArray();
		}

		ByteArrayOutputStream m_bo = new ByteArrayOutputStream();
	}

	// ===================================================================== game side: requests

	private void Handle(Conn c, int code, ByteBuffer in)
	{
		Account u = c.m_user;
		switch (code)
		{
			// ---------- GS_Register connections
			case NET_CMARY_GS_USER_CHECK_ID:
			{
				String acc = Str(in, 11, StandardCharsets.UTF_8);
				if (acc.isEmpty())
					c.Send(NET_CMARY_GS_USER_CHECK_ID_ERR, "帳號格式錯誤");
				else if (Find_Acc(acc) != null)
					c.Send(NET_CMARY_GS_USER_CHECK_ID_ERR, "此帳號已被使用");
				else
					c.Send(NET_CMARY_GS_USER_CHECK_ID_OK);
				break;
			}
			case NET_CMARY_GS_USER_CHECK_ALIAS:
			{
				String alias = Str(in, 22, StandardCharsets.UTF_16LE);
				if (alias.isEmpty())
					c.Send(NET_CMARY_GS_USER_CHECK_ALIAS_ERR, "暱稱格式錯誤");
				else if (Find_Alias(alias) != null)
					c.Send(NET_CMARY_GS_USER_CHECK_ALIAS_ERR, "此暱稱已被使用");
				else
					c.Send(NET_CMARY_GS_USER_CHECK_ALIAS_OK);
				break;
			}
			case NET_CMARY_GS_USER_CHECK_FBID:
			{
				String fbid = Str(in, 21, StandardCharsets.UTF_8);
				if (Find_Fb(fbid) != null)
					c.Send(NET_CMARY_GS_USER_CHECK_FBID_ERR, "此 Facebook 帳號已註冊");
				else
					c.Send(NET_CMARY_GS_USER_CHECK_FBID_OK);
				break;
			}
			case NET_CMARY_GS_USER_REGIST:
			{
				Account a = new Account();
				a.m_szAcc = Str(in, 11, StandardCharsets.UTF_8);
				a.m_szPwd = Str(in, 11, StandardCharsets.UTF_8);
				a.m_szAlias = Str(in, 22, StandardCharsets.UTF_16LE);
				a.m_szEmail = Str(in, 51, StandardCharsets.UTF_8);
				a.m_szSex = Str(in, 11, StandardCharsets.UTF_8);
				String err = null;
				if (a.m_szAcc.isEmpty() || a.m_szPwd.isEmpty() || a.m_szAlias.isEmpty())
					err = "註冊資料不完整";
				else if (Find_Acc(a.m_szAcc) != null)
					err = "此帳號已被使用";
				else if (Find_Alias(a.m_szAlias) != null)
					err = "此暱稱已被使用";
				Regist(c, a, err);
				break;
			}
			case NET_CMARY_GS_USER_REGIST_FB:
			{
				Account a = new Account();
				a.m_szFbid = Str(in, 21, StandardCharsets.UTF_8);
				a.m_szAcc = a.m_szFbid;
				a.m_szPwd = "";
				a.m_szAlias = Str(in, 22, StandardCharsets.UTF_16LE);
				a.m_szSex = Str(in, 11, StandardCharsets.UTF_8);
				a.m_szEmail = Str(in, 51, StandardCharsets.UTF_8);
				a.m_szBirth = Str(in, 11, StandardCharsets.UTF_8);
				String err = null;
				if (a.m_szFbid.isEmpty() || a.m_szAlias.isEmpty())
					err = "註冊資料不完整";
				else if (Find_Fb(a.m_szFbid) != null || Find_Acc(a.m_szAcc) != null)
					err = "此 Facebook 帳號已註冊";
				else if (Find_Alias(a.m_szAlias) != null)
					err = "此暱稱已被使用";
				Regist(c, a, err);
				break;
			}
			// ---------- login
			case NET_CMARY_GS_USER_LOGIN:
			{
				String acc = Str(in, 21, StandardCharsets.UTF_8);
				String pwd = Str(in, 11, StandardCharsets.UTF_8);
				int type = in.getInt();
				Account a = type == 10 ? Find_Fb(acc) : Find_Acc(acc);
				if (a == null || (type != 10 && (a.m_szFbid != null || !a.m_szPwd.equals(pwd))))
				{
					c.Send(NET_CMARY_GS_USER_LOGIN_ERR, a == null && type == 10 ? "此 Facebook 帳號尚未註冊" : "帳號或密碼錯誤");
					break;
				}
				Room_Out(c);
				c.m_user = a;
				c.Send(NET_CMARY_GS_USER_LOGIN_OK, Login_Data(a));
				break;
			}
			default:
				if (u == null)
					Log_Show("code " + code + " before login");
				else
					Handle_User(c, u, code, in);
				break;
		}
	}

	private void Regist(Conn c, Account a, String err)
	{
		if (err != null)
			c.Send(NET_CMARY_GS_USER_REGIST_ERR, err);
		else
		{
			Account_Add(a);
			c.Send(NET_CMARY_GS_USER_REGIST_OK);
		}
	}

	private byte[] Login_Data(Account a)
	{
		Out o = new Out().Int(a.m_iLid).Text(a.m_szAlias, 22).Byte(Sex(a)).Byte(a.m_byCertification).Byte(a.m_bPremium ? 1 : 0)
				.Long(a.m_iCash).Int(MYMAC_SPACE).Long(ADD_MAC_LIMIT).Long(GAME_RATE).Long(m_iGamePrize)
				.Text("lid", 40).Text("lid", 40).Text("lid,tel", 40);
		o.Int(m_ary_macs.length);
		for (Mac m : m_ary_macs)
			Mac_Rec(o, m);
		o.Int(a.m_arylist_macs.size());
		for (MyMac my : a.m_arylist_macs)
			MyMac_Rec(o, my);
		o.Int(MARQUEE.length);
		for (String s : MARQUEE)
			o.Text(s, 256);
		return o.Array();
	}

	private void Handle_User(Conn c, Account u, int code, ByteBuffer in)
	{
		Mac room = c.m_iRoomNo > 0 ? m_ary_macs[c.m_iRoomNo - 1] : null;
		if (room != null)
			room.m_lTimeUse = System.currentTimeMillis();
		switch (code)
		{
			case NET_CMARY_GS_USER_CASH:
				c.Send(NET_CMARY_GS_USER_CASH_OK, new Out().Long(u.m_iCash).Array());
				break;
			case NET_CMARY_GS_USER_RECORD:
				c.Send(NET_CMARY_GS_USER_RECORD_OK, new Out().Long(u.m_i150bar).Long(u.m_i500bar).Long(u.m_iMacprize)
						.Long(u.m_iJackpot).Long(u.m_iRun).Array());
				break;
			case NET_CMARY_GS_MACS_USED:
			{
				int used = 0;
				for (Mac m : m_ary_macs)
					if (m.m_owner != null)
						used++;
				c.Send(NET_CMARY_GS_MACS_USED_OK, new Out().Int(used).Array());
				break;
			}
			case NET_CMARY_GS_MYMAC_ADD:
			{
				Mac m = Mac_Get(in.getInt());
				MyMac old = m == null ? null : MyMac_Find(u, m.m_iNo);
				if (m == null || m.m_owner != null || u.m_arylist_macs.size() - (old != null ? 1 : 0) >= MYMAC_SPACE
						|| u.m_iCash < ADD_MAC_LIMIT)
				{
					c.Send(NET_CMARY_GS_NOT_DONE);
					break;
				}
				// an ended entry of the same machine is settled and replaced
				if (old != null)
				{
					u.m_iCash += old.m_iCash;
					u.m_arylist_macs.remove(old);
				}
				MyMac my = new MyMac();
				my.m_mac = m;
				my.m_szDateAdd = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
				u.m_arylist_macs.add(my);
				m.m_owner = u;
				m.m_lTimeUse = System.currentTimeMillis();
				Arrays.fill(m.m_byAryPay, (byte) 0);
				Out o = new Out();
				Mac_Rec(o, m);
				MyMac_Rec(o, my);
				c.Send(NET_CMARY_GS_MYMAC_ADD_OK, o.Array());
				Macs_Upd(c, m);
				break;
			}
			case NET_CMARY_GS_MYMAC_DEL:
			{
				Mac m = Mac_Get(in.getInt());
				MyMac my = m == null ? null : MyMac_Find(u, m.m_iNo);
				if (my != null && my.m_mac == null)
				{
					// an ended machine: its kept cash goes back to the user
					u.m_iCash += my.m_iCash;
					u.m_arylist_macs.remove(my);
					Out o = new Out().Long(u.m_iCash);
					Mac_Rec(o, m);
					c.Send(NET_CMARY_GS_MYMAC_DEL_OK, o.Array());
					break;
				}
				if (my == null || m.m_iAuto != 0 || m.m_iState != PLAY_IDLE)
				{
					c.Send(NET_CMARY_GS_NOT_DONE);
					break;
				}
				for (Conn o : m_arylist_conns)
					if (o.m_user == u && o.m_iRoomNo == m.m_iNo)
						o.m_iRoomNo = 0;
				u.m_iCash += m.m_iCash;
				m.m_iCash = 0;
				m.m_iSlot = 0;
				m.m_owner = null;
				u.m_arylist_macs.remove(my);
				Out o = new Out().Long(u.m_iCash);
				Mac_Rec(o, m);
				c.Send(NET_CMARY_GS_MYMAC_DEL_OK, o.Array());
				Macs_Upd(c, m);
				break;
			}
			case NET_CMARY_GS_MYMAC_IN:
			{
				Mac m = Mac_Get(in.getInt());
				if (m == null || m.m_owner != u)
				{
					c.Send(NET_CMARY_GS_NOT_DONE);
					break;
				}
				if (room != m)
					Room_Out(c);
				c.m_iRoomNo = m.m_iNo;
				m.m_lTimeUse = System.currentTimeMillis();
				Out o = new Out();
				Mac_Rec(o, m);
				c.Send(NET_CMARY_GS_MYMAC_IN_OK, o.Array());
				break;
			}
			case NET_CMARY_GS_MYMAC_OUT:
				Room_Out(c);
				break;
			case NET_CMARY_GS_ROOM_COIN:
			{
				long money = in.getLong();
				if (room == null || money <= 0 || money > u.m_iCash || room.m_iCash + money > CASH_MAX)
				{
					c.Send(NET_CMARY_GS_ROOM_COIN_ERR);
					break;
				}
				u.m_iCash -= money;
				room.m_iCash += money;
				Out o = new Out().Long(u.m_iCash);
				Mac_Rec(o, room);
				c.Send(NET_CMARY_GS_ROOM_COIN_OK, o.Array());
				Macs_Upd(c, room);
				break;
			}
			case NET_CMARY_GS_ROOM_CASHOUT:
			{
				if (room == null || room.m_iCash <= 0 || room.m_iAuto != 0 || room.m_iState != PLAY_IDLE)
				{
					c.Send(NET_CMARY_GS_ROOM_CASHOUT_ERR);
					break;
				}
				u.m_iCash += room.m_iCash;
				room.m_iCash = 0;
				Out o = new Out().Long(u.m_iCash);
				Mac_Rec(o, room);
				c.Send(NET_CMARY_GS_ROOM_CASHOUT_OK, o.Array());
				Macs_Upd(c, room);
				break;
			}
			case NET_CMARY_GS_ROOM_PLAY:
			case NET_CMARY_GS_ROOM_AUTO:
			{
				byte[] bets = new byte[9];
				in.get(bets);
				boolean auto = code == NET_CMARY_GS_ROOM_AUTO;
				long bet = Bet_Cash(bets);
				if (room == null || room.m_iState != PLAY_IDLE || room.m_iAuto != 0 || bet <= 0 || bet > room.m_iCash)
				{
					c.Send(auto ? NET_CMARY_GS_ROOM_AUTO_ERR : NET_CMARY_GS_ROOM_PLAY_ERR);
					break;
				}
				room.m_byAryPay = bets.clone();
				room.m_iAuto = auto ? 1 : 0;
				Play_Bet(room);
				Out o = new Out().Long(bet);
				Mac_Rec(o, room);
				c.Send(auto ? NET_CMARY_GS_ROOM_AUTO_OK : NET_CMARY_GS_ROOM_PLAY_OK, o.Array());
				c.Send(NET_CMARY_GS_ROOM_RESULT, Play(room));
				break;
			}
			case NET_CMARY_GS_ROOM_READY:
			{
				Mac m = Mac_Get(in.getInt());
				if (m == null || m.m_owner != u || m != room)
					break;
				if (m.m_iState == PLAY_RESULT || m.m_iState == PLAY_GUESS_DONE)
				{
					// results shown: a guess while there is a win (not in an auto round, at most 5 guesses), else the end
					if (!m.m_bAutoRound && m.m_iWin > 0 && m.m_iGuessNo < GUESS_MAX)
					{
						m.m_iState = PLAY_GUESS;
						m.m_iGuessNo++;
						c.Send(NET_CMARY_GS_ROOM_GUESS_ASK, new Out().Long(m.m_iWin).Array());
					}
					else
						Play_End(c, m);
				}
				else if (m.m_iState == PLAY_IDLE && m.m_iAuto == 1)
				{
					// next auto round, or auto ends for want of cash
					if (Bet_Cash(m.m_byAryPay) > m.m_iCash)
						Auto_Stop(m);
					else
					{
						Play_Bet(m);
						c.Send(NET_CMARY_GS_ROOM_RESULT, Play(m));
					}
				}
				break;
			}
			case NET_CMARY_GS_ROOM_GUESS:
			{
				boolean take = in.get() != 0;
				if (room == null || room.m_iState != PLAY_GUESS)
					break;
				if (!take)
					Play_End(c, room);
				else if (m_rand.nextBoolean())
				{
					room.m_iWin *= 2;
					room.m_iState = PLAY_GUESS_DONE;
					c.Send(NET_CMARY_GS_ROOM_GUESS_WIN, new Out().Long(room.m_iWin).Array());
				}
				else
				{
					room.m_iWin = 0;
					room.m_iState = PLAY_GUESS_DONE;
					c.Send(NET_CMARY_GS_ROOM_GUESS_LOSE, new Out().Long(room.m_iWin).Array());
				}
				break;
			}
			case NET_CMARY_GS_ROOM_UNAUTO:
			{
				Mac m = Mac_Get(in.getInt());
				if (m == null || m.m_owner != u || m.m_iAuto == 0)
				{
					c.Send(NET_CMARY_GS_ROOM_UNAUTO_ERR);
					break;
				}
				m.m_iAuto = 0;
				// a round left running outside the room is settled at once
				if (m != room && m.m_iState != PLAY_IDLE)
					Play_Settle(m);
				Out o = new Out();
				Mac_Rec(o, m);
				c.Send(NET_CMARY_GS_ROOM_UNAUTO_OK, o.Array());
				Macs_Upd(c, m);
				Prize_Upd();
				break;
			}
			case NET_CMARY_GS_IAB_PURCHASE:
			{
				String[] f = Str(in, in.remaining(), StandardCharsets.UTF_16LE).split(";");
				long money = -1;
				if (f.length == 5 && f[2].startsWith(IAB_ITEM_SKU) && f[4].equals("iwanzi_google_" + u.m_iLid) && !m_setOrders.contains(f[0]))
				{
					String v = f[2].substring(IAB_ITEM_SKU.length());
					for (String item : IAB_ITEMS)
						if (item.equals(v))
							money = Long.parseLong(v);
				}
				if (money <= 0)
				{
					c.Send(NET_CMARY_GS_IAB_PURCHASE_ERR);
					break;
				}
				m_setOrders.add(f[0]);
				u.m_iCash += money;
				u.m_bPremium = true;
				c.Send(NET_CMARY_GS_IAB_PURCHASE_OK, new Out().Byte(1).Long(u.m_iCash).Array());
				break;
			}
			default:
				Log_Show("unknown code " + code);
				break;
		}
	}

	/** Leaving the current machine: a manual play still open is settled into the machine. */
	private void Room_Out(Conn c)
	{
		if (c.m_iRoomNo > 0)
		{
			Mac m = m_ary_macs[c.m_iRoomNo - 1];
			c.m_iRoomNo = 0;
			m.m_lTimeUse = System.currentTimeMillis();
			if (m.m_iAuto == 0 && m.m_iState != PLAY_IDLE)
			{
				Play_Settle(m);
				Macs_Upd(null, m);
				Prize_Upd();
			}
		}
	}

	// ===================================================================== play

	/** Starts a play on machine m with its saved bets m_byAryPay: takes the bet. */
	private void Play_Bet(Mac m)
	{
		long bet = Bet_Cash(m.m_byAryPay);
		m.m_iCash -= bet;
		m.m_iPrize += bet / 20;				// 5% of each bet into the machine prize
		m_iGamePrize += bet / 50;				// 2% into the total prize
		m.m_owner.m_iRun++;
		m.m_lTimeUse = System.currentTimeMillis();
		m.m_iWin = 0;
		m.m_iGuessNo = 0;
		m.m_iState = PLAY_RESULT;
		m.m_bAutoRound = m.m_iAuto == 1;
	}

	/**
	 * Runs the lights of the play (and the slots once a row of prize lights is full) and returns the result
	 * string of 200070. The total win waits in m_iWin until the play ends.
	 */
	private String Play(Mac m)
	{
		byte[] bets = m.m_byAryPay;
		int units = (int) (Bet_Cash(bets) / GAME_RATE);
		StringBuilder sb = new StringBuilder();

		int lamp = Lamp_Draw(false);
		int[] cleared = null;
		while (true)
		{
			int sym = LAMP_SYMBOL[lamp - 1];
			long win = 0;
			if (sym >= 0 && !(cleared != null && Contains(cleared, sym)))
				win = bets[sym] * Lamp_Rate(lamp) * GAME_RATE;
			m.m_iWin += win;
			if (sb.length() > 0)
				sb.append(';');
			sb.append("L,").append(sym >= 0 ? SYMBOL_LIGHT[sym] : 0).append(',').append(sym >= 0 ? Lamp_Rate(lamp) : 0)
				.append(',').append(lamp).append(',').append(win);
			if (win > 0)
			{
				if (lamp == 3)
					m.m_owner.m_i150bar++;
				else if (lamp == 4)
					m.m_owner.m_i500bar++;
				m.m_iSlot |= Prize_Light_Bit(lamp);
			}
			if (sym >= 0)
				break;
			// once more: a gift light that pays only the bets the lamp leaves
			cleared = lamp == 10 ? ONCE_MORE_1 : ONCE_MORE_2;
			lamp = Lamp_Draw(true);
		}

		int slots = 0;
		while (slots < 5 && ((m.m_iSlot & 0x70) == 0x70 || (m.m_iSlot & 0x07) == 0x07))
		{
			boolean upper = (m.m_iSlot & 0x70) == 0x70;
			m.m_iSlot &= upper ? ~0x70 : ~0x07;
			sb.append(';').append(Slot(m, upper, units));
			slots++;
		}
		if (m.m_iWin > 0)
			sb.append(";A,").append(m.m_iWin / GAME_RATE);
		return sb.toString();
	}

	/** B1 (upper, reels 1..5, 5-5-5 = total prize) or B2 (lower, reels 1..4, 4-4-4 = machine prize). */
	private String Slot(Mac m, boolean upper, int units)
	{
		int n = upper ? 5 : 4;
		int[] t = new int[3];
		for (int i = 0; i < 3; i++)
			t[i] = 1 + m_rand.nextInt(n);
		long win = 0;
		int line = 0;
		if (t[0] == t[1] && t[1] == t[2])
		{
			line = 1;
			// a prize pays the share of the full bet (81 units) that was bet
			if (upper && t[0] == 5)
			{
				line = 4;
				win = m_iGamePrize * units / 81;
				m_iGamePrize = Math.max(GAME_PRIZE_BASE, m_iGamePrize - win);
				m.m_owner.m_iJackpot++;
			}
			else if (!upper && t[0] == 4)
			{
				line = 3;
				win = m.m_iPrize * units / 81;
				m.m_iPrize = Math.max(MAC_PRIZE_BASE, m.m_iPrize - win);
				m.m_owner.m_iMacprize++;
			}
			else
				win = t[0] * 5 * units * GAME_RATE;
		}
		m.m_iWin += win;
		return (upper ? "B1," : "B2,") + t[0] + "," + t[1] + "," + t[2] + "," + win + "," + line;
	}

	/** Ends the play: the win goes into the machine, 200074 to the player, updates to everyone. */
	private void Play_End(Conn c, Mac m)
	{
		long win = m.m_iWin;
		Play_Settle(m);
		Out o = new Out().Long(win);
		Mac_Rec(o, m);
		c.Send(NET_CMARY_GS_ROOM_END, o.Array());
		Macs_Upd(c, m);
		Prize_Upd();
	}

	private void Play_Settle(Mac m)
	{
		m.m_iCash += m.m_iWin;
		m.m_iWin = 0;
		m.m_iState = PLAY_IDLE;
	}

	private void Auto_Stop(Mac m)
	{
		m.m_iAuto = 0;
		Out o = new Out();
		Mac_Rec(o, m);
		for (Conn c : m_arylist_conns)
			if (c.m_user == m.m_owner)
				c.Send(NET_CMARY_GS_ROOM_AUTO_NOMONEY, o.Array());
		Macs_Upd(null, m);
	}

	/**
	 * Auto machines whose player is not in the room play on by themselves, one round a tick; kept machines
	 * nobody played for m_lKeepMs end, their player in the room or not.
	 */
	private synchronized void Mac_Tick()
	{
		for (Mac m : m_ary_macs)
		{
			if (m.m_owner == null || (m.m_iAuto != 0 && Is_Watched(m)))
				continue;
			if (m.m_iAuto == 0)
			{
				if (m.m_iState == PLAY_IDLE && System.currentTimeMillis() - m.m_lTimeUse >= m_lKeepMs)
					Mac_End(m);
				continue;
			}
			if (m.m_iState != PLAY_IDLE)
				Play_Settle(m);
			if (Bet_Cash(m.m_byAryPay) > m.m_iCash)
				Auto_Stop(m);
			else
			{
				Play_Bet(m);
				Play(m);
				Play_Settle(m);
				Macs_Upd(null, m);
				Prize_Upd();
			}
		}
	}

	/**
	 * Draws a lamp 1..24: each symbol's lamps together return 0.8 of a bet on it (bar's two lamps 0.4 each),
	 * the two once-more lamps share what is left. A gift light (gift true) never lands on a once-more lamp.
	 */
	private int Lamp_Draw(boolean gift)
	{
		double[] w = new double[24];
		double sum = 0;
		for (int i = 0; i < 24; i++)
		{
			int sym = LAMP_SYMBOL[i];
			if (sym >= 0)
			{
				w[i] = (sym == 8 ? 0.4 : 0.8) / (Lamp_Rate(i + 1) * Lamps_Of(i + 1));
				sum += w[i];
			}
		}
		for (int i = 0; i < 24; i++)
			if (LAMP_SYMBOL[i] < 0 && !gift)
				w[i] = (1 - sum) / 2;
		double r = m_rand.nextDouble() * (gift ? sum : 1);
		for (int i = 0; i < 24; i++)
		{
			r -= w[i];
			if (r < 0 && w[i] > 0)
				return i + 1;
		}
		return 6;
	}

	/** How many lamps pay the same symbol at the same rate. */
	private static int Lamps_Of(int lamp)
	{
		int n = 0;
		for (int i = 1; i <= 24; i++)
			if (LAMP_SYMBOL[i - 1] == LAMP_SYMBOL[lamp - 1] && Lamp_Rate(i) == Lamp_Rate(lamp))
				n++;
		return n;
	}

	/** Pay rate of a lamp: the symbol's rate; bar pays 150 on lamp 3 and 500 on lamp 4. */
	private static int Lamp_Rate(int lamp)
	{
		int sym = LAMP_SYMBOL[lamp - 1];
		if (sym < 0)
			return 0;
		if (sym == 8)
			return lamp == 3 ? 150 : 500;
		return SYMBOL_RATE[sym];
	}

	/** Winning lamps 3/4/5 light prize lights 0x10/0x20/0x40, lamps 15/16/17 light 0x4/0x2/0x1. */
	private static int Prize_Light_Bit(int lamp)
	{
		switch (lamp)
		{
			case 3: return 0x10;
			case 4: return 0x20;
			case 5: return 0x40;
			case 15: return 0x4;
			case 16: return 0x2;
			case 17: return 0x1;
			default: return 0;
		}
	}

	private static boolean Contains(int[] a, int v)
	{
		for (int x : a)
			if (x == v)
				return true;
		return false;
	}

	private static long Bet_Cash(byte[] bets)
	{
		long units = 0;
		for (byte b : bets)
		{
			if (b < 0 || b > 9)
				return -1;
			units += b;
		}
		return units * GAME_RATE;
	}

	private void Prize_Upd()
	{
		if (m_iGamePrize != m_iGamePrizeSent)
		{
			m_iGamePrizeSent = m_iGamePrize;
			byte[] b = new Out().Long(m_iGamePrize).Array();
			for (Conn c : m_arylist_conns)
				if (c.m_user != null)
					c.Send(NET_CMARY_GS_GAME_PRIZE, b);
		}
	}

	/** 200022 with one machine to every logged-in connection but the one that was just answered. */
	private void Macs_Upd(Conn except, Mac m)
	{
		Out o = new Out().Int(1);
		Mac_Rec(o, m);
		byte[] b = o.Array();
		for (Conn c : m_arylist_conns)
			if (c != except && c.m_user != null)
				c.Send(NET_CMARY_GS_MACS_UPD, b);
	}

	private Mac Mac_Get(int no)
	{
		return no >= 1 && no <= m_ary_macs.length ? m_ary_macs[no - 1] : null;
	}

	private static int Sex(Account a)
	{
		return "female".equals(a.m_szSex) ? 2 : 1;
	}

	/** MAC record, 36 bytes. */
	private void Mac_Rec(Out o, Mac m)
	{
		o.Int(m.m_iNo).Int(m.m_owner == null ? 0 : Sex(m.m_owner)).Int(m.m_iAuto).Int(Wait_Min(m)).Int(m.m_iSlot)
			.Long(m.m_iCash).Long(m.m_iPrize);
	}

	/** MYMAC record, 113 bytes: a live machine from the machine, an ended one from the entry. */
	private void MyMac_Rec(Out o, MyMac my)
	{
		if (my.m_mac != null)
			o.Int(my.m_mac.m_iNo).Long(my.m_mac.m_iCash).Put(my.m_mac.m_byAryPay).Text(my.m_szDateAdd, 40).Text("", 40)
				.Text("", 4).Text("", 4).Text("", 4);
		else
			o.Int(my.m_iNo).Long(my.m_iCash).Put(my.m_byAryPay).Text(my.m_szDateAdd, 40).Text(my.m_szDateEnd, 40)
				.Text(my.m_szDateEnd.substring(11, 13), 4).Text(my.m_szDateEnd.substring(14, 16), 4).Text(my.m_szDateEnd.substring(17, 19), 4);
	}

	private static MyMac MyMac_Find(Account a, int no)
	{
		for (MyMac my : a.m_arylist_macs)
			if ((my.m_mac != null ? my.m_mac.m_iNo : my.m_iNo) == no)
				return my;
		return null;
	}

	/** Minutes a kept machine has left while its player is away, 0 when played (in the room or auto). */
	private int Wait_Min(Mac m)
	{
		if (m.m_owner == null || m.m_iAuto != 0 || Is_Watched(m))
			return 0;
		long left = m_lKeepMs - (System.currentTimeMillis() - m.m_lTimeUse);
		return (int) Math.max(1, (left + 59999) / 60000);
	}

	private boolean Is_Watched(Mac m)
	{
		for (Conn c : m_arylist_conns)
			if (c.m_user == m.m_owner && c.m_iRoomNo == m.m_iNo)
				return true;
		return false;
	}

	/** A kept machine nobody played for m_lKeepMs ends: the entry keeps its cash, the machine is free. */
	private void Mac_End(Mac m)
	{
		Account u = m.m_owner;
		MyMac my = MyMac_Find(u, m.m_iNo);
		my.m_mac = null;
		my.m_iNo = m.m_iNo;
		my.m_iCash = m.m_iCash;
		my.m_byAryPay = m.m_byAryPay.clone();
		my.m_szDateEnd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		m.m_owner = null;
		m.m_iCash = 0;
		m.m_iSlot = 0;
		Out o = new Out();
		Mac_Rec(o, m);
		MyMac_Rec(o, my);
		for (Conn c : m_arylist_conns)
			if (c.m_user == u)
				c.Send(NET_CMARY_GS_MYMAC_END, o.Array());
		for (Conn c : m_arylist_conns)
			if (c.m_user != u && c.m_user != null)
				c.Send(NET_CMARY_GS_MACS_UPD, new Out().Int(1).Put(Arrays.copyOf(o.Array(), 36)).Array());
	}

	// ===================================================================== state

	static class Account
	{
		int m_iLid;
		String m_szAcc, m_szPwd, m_szAlias, m_szEmail, m_szSex, m_szFbid, m_szBirth;
		long m_iCash;
		byte m_byCertification;
		boolean m_bPremium;
		long m_i150bar, m_i500bar, m_iMacprize, m_iJackpot, m_iRun;
		ArrayList<MyMac> m_arylist_macs = new ArrayList<MyMac>();	// the user's machines in slot order
	}

	/** One of a user's machines: live (m_mac set) or ended (m_mac null, the rest kept here). */
	static class MyMac
	{
		Mac m_mac;
		int m_iNo;
		long m_iCash;
		byte[] m_byAryPay;
		String m_szDateAdd;
		String m_szDateEnd;
	}

	static class Mac
	{
		int m_iNo;
		Account m_owner;
		int m_iAuto;
		int m_iSlot;						// prize lights
		long m_iCash;
		long m_iPrize = MAC_PRIZE_BASE;
		byte[] m_byAryPay = new byte[9];	// saved bets
		long m_lTimeUse;					// last play, coin, enter or leave by its player
		int m_iState = PLAY_IDLE;
		long m_iWin;
		int m_iGuessNo;
		boolean m_bAutoRound;				// the open play is an auto round: no guess
	}

	private void Seed()
	{
		m_ary_macs = new Mac[MAC_COUNT];
		for (int i = 0; i < MAC_COUNT; i++)
		{
			m_ary_macs[i] = new Mac();
			m_ary_macs[i].m_iNo = i + 1;
			m_ary_macs[i].m_iPrize = MAC_PRIZE_BASE + 1000L * (i % 7);
		}
		Account a = new Account();
		a.m_szAcc = "test01";
		a.m_szPwd = "123456";
		a.m_szAlias = "測試一號";
		a.m_szEmail = "test01@example.com";
		a.m_szSex = "male";
		a.m_iCash = 100000;
		a.m_byCertification = 1;
		Account_Add(a);
		Seed_Mac(a, 1, 1000, 0x10);
		a = new Account();
		a.m_szAcc = "test02";
		a.m_szPwd = "123456";
		a.m_szAlias = "小瑪莉";
		a.m_szEmail = "test02@example.com";
		a.m_szSex = "female";
		a.m_iCash = 5000;
		Account_Add(a);
		Seed_Mac(a, 3, 2000, 0);
		Seed_Mac(a, 7, 500, 0x3);
		MyMac my = new MyMac();				// a machine that ended yesterday, its cash not yet settled
		my.m_iNo = 12;
		my.m_iCash = 3000;
		my.m_byAryPay = new byte[] { 2, 1, 0, 0, 1, 0, 0, 0, 0 };
		my.m_szDateAdd = "2026/12/16 20:00";
		my.m_szDateEnd = "2026/12/16 23:30:00";
		a.m_arylist_macs.add(my);
		a = new Account();
		a.m_szFbid = "100000000000002";			// not the Facebook stand-in's test id, which is new at first login
		a.m_szAcc = a.m_szFbid;
		a.m_szPwd = "";
		a.m_szAlias = "臉書玩家";
		a.m_szEmail = "fb02@example.com";
		a.m_szSex = "female";
		a.m_szBirth = "01/01/1990";
		a.m_iCash = 50000;
		Account_Add(a);
		a = new Account();
		a.m_szAcc = "test03";
		a.m_szPwd = "123456";
		a.m_szAlias = "測試三號";
		a.m_szEmail = "test03@example.com";
		a.m_szSex = "female";
		a.m_iCash = 500;					// under ADD_MAC_LIMIT
		Account_Add(a);
		for (int no = 55; no <= 60; no++)		// a full strip of machines that ended, all settled to 0
		{
			my = new MyMac();
			my.m_iNo = no;
			my.m_byAryPay = new byte[9];
			my.m_szDateAdd = "2026/12/16 10:00";
			my.m_szDateEnd = "2026/12/16 10:30:00";
			a.m_arylist_macs.add(my);
		}
	}

	private void Seed_Mac(Account a, int no, long cash, int slot)
	{
		Mac m = m_ary_macs[no - 1];
		m.m_owner = a;
		m.m_iCash = cash;
		m.m_iSlot = slot;
		m.m_lTimeUse = System.currentTimeMillis();
		MyMac my = new MyMac();
		my.m_mac = m;
		my.m_szDateAdd = "2026/12/17 09:00";
		a.m_arylist_macs.add(my);
	}

	private void Account_Add(Account a)
	{
		a.m_iLid = 1000 + m_arylist_accounts.size() + 1;
		if (a.m_iCash == 0)
			a.m_iCash = 10000;				// cash of a new member
		m_arylist_accounts.add(a);
	}

	private Account Find_Acc(String acc)
	{
		for (Account a : m_arylist_accounts)
			if (a.m_szAcc.equalsIgnoreCase(acc))
				return a;
		return null;
	}

	private Account Find_Alias(String alias)
	{
		for (Account a : m_arylist_accounts)
			if (a.m_szAlias.equals(alias))
				return a;
		return null;
	}

	private Account Find_Fb(String fbid)
	{
		for (Account a : m_arylist_accounts)
			if (a.m_szFbid != null && a.m_szFbid.equals(fbid))
				return a;
		return null;
	}

	/** A fixed-width field, cut at its first zero (a zero 16-bit unit for UTF-16LE). */
	private static String Str(ByteBuffer in, int len, Charset cs)
	{
		byte[] b = new byte[Math.min(len, in.remaining())];
		in.get(b);
		int end = 0;
		int step = cs == StandardCharsets.UTF_16LE ? 2 : 1;
		while (end + step <= b.length && !(b[end] == 0 && (step == 1 || b[end + 1] == 0)))
			end += step;
		return new String(b, 0, end, cs).trim();
	}

	private void Log_Show(String text)
	{
		if (m_bLog)
			System.out.println("[gs] " + text);
	}

	// ===================================================================== fields

	public int m_iWebPort;
	public int m_iGamePort;
	public boolean m_bLog = false;
	public volatile long m_lKeepMs = KEEP_MS;
	public volatile boolean m_bSilent = false;	// answers nothing, the connections left open, as a paused server
	private ServerSocket m_sck_server;
	private HttpServer m_http;
	private ScheduledExecutorService m_timer;
	private final List<Conn> m_arylist_conns = new CopyOnWriteArrayList<Conn>();
	private final ArrayList<Account> m_arylist_accounts = new ArrayList<Account>();
	private Mac[] m_ary_macs;
	private long m_iGamePrize = GAME_PRIZE_BASE;
	private long m_iGamePrizeSent = GAME_PRIZE_BASE;
	private final Set<String> m_setOrders = new HashSet<String>();
	private final Random m_rand = new Random();

	static final int MAC_COUNT = 60;				// 4 lobby pages of 15
	static final int MYMAC_SPACE = 6;
	static final long ADD_MAC_LIMIT = 1000;
	static final long GAME_RATE = 10;				// money per bet unit
	static final long GAME_PRIZE_BASE = 1234567;
	static final long MAC_PRIZE_BASE = 20000;
	static final long CASH_MAX = 999999999;
	static final int GUESS_MAX = 5;
	static final long AUTO_TICK_MS = 3000;		// one round of an unwatched auto machine
	static final long KEEP_MS = 30 * 60000;		// a kept machine ends after 30 minutes unplayed
	static final int PLAY_IDLE = 0, PLAY_RESULT = 1, PLAY_GUESS = 2, PLAY_GUESS_DONE = 3;
	static final String IAB_ITEM_SKU = "com.fendatro.cmary.gold_";
	static final String[] IAB_ITEMS = { "3000", "9050", "18500", "31500", "99000", "310000" };
	static final String[] MARQUEE = { "歡迎來到小瑪莉！", "總獎池累積中，拉霸三個 5 即可獨得！" };

	/** Bet symbol of each lamp 1..24 (0 cherry, 1 apple, 2 coconut, 3 orange, 4 bell, 5 watermelon, 6 star, 7 "77", 8 bar; -1 once more). */
	static final int[] LAMP_SYMBOL = { 3, 4, 8, 8, 1, 0, 2, 5, 0, -1, 1, 0, 3, 4, 0, 7, 1, 0, 2, 6, 0, -1, 1, 0 };
	/** Pay rate per bet symbol (bar by lamp, see Lamp_Rate). */
	static final int[] SYMBOL_RATE = { 2, 5, 15, 10, 20, 20, 30, 40, 0 };
	/** light_no of an L entry per symbol: 3..5 orange, coconut, bell and 6..8 watermelon, star, 77 drive the LCD lamps. */
	static final int[] SYMBOL_LIGHT = { 1, 2, 4, 3, 5, 6, 7, 8, 9 };
	/** Bets a once-more lamp takes out of its gift lights: lamp 10 (type 1) and lamp 22 (type 2), as Room.Once_Bet. */
	static final int[] ONCE_MORE_1 = { 8, 4, 2, 3, 0 };
	static final int[] ONCE_MORE_2 = { 1, 5, 6, 7, 8 };

	private static final String NEWS_CODE = "20261217";
	/** Page path -> profile key, in the order the profile lists them. */
	private static final Map<String, String> m_mapPages = new LinkedHashMap<String, String>();
	static
	{
		m_mapPages.put("/news.asp", "NEWS");
		m_mapPages.put("/active.asp", "ACTIVE");
		m_mapPages.put("/custom.asp", "CUSTOM");
		m_mapPages.put("/guide.asp", "GUIDE");
		m_mapPages.put("/certify.asp", "CERTIFY");
		m_mapPages.put("/forget.asp", "FORGET");
		m_mapPages.put("/payment.asp", "PAYMENT");
		m_mapPages.put("/exchange.asp", "EXCHANGE");
	}

	private static final String CLAUSE = "會員條款\r\n\r\n"
			+ "一、本遊戲僅供娛樂，遊戲幣不得兌換現金。\r\n"
			+ "二、會員應妥善保管帳號與密碼。\r\n"
			+ "三、違反規定者，本公司得停止其會員資格。\r\n";

	static final byte[] NET_KEY_INI							= { 0x12, 0x34, 0x56, 0x78 };
	static final int NET_CMARY_GS_KEY_NEW					= 100001;
	static final int NET_CMARY_GS_USER_LOGIN				= 200001;
	static final int NET_CMARY_GS_USER_LOGIN_OK				= 200030;
	static final int NET_CMARY_GS_USER_LOGIN_ERR			= 200003;
	static final int NET_CMARY_GS_USER_CASH					= 200007;
	static final int NET_CMARY_GS_USER_CASH_OK				= 200008;
	static final int NET_CMARY_GS_USER_RECORD				= 200018;
	static final int NET_CMARY_GS_USER_RECORD_OK			= 200019;
	static final int NET_CMARY_GS_MACS_UPD					= 200022;
	static final int NET_CMARY_GS_MACS_USED					= 200027;
	static final int NET_CMARY_GS_MACS_USED_OK				= 200028;
	static final int NET_CMARY_GS_MYMAC_ADD					= 200031;
	static final int NET_CMARY_GS_MYMAC_ADD_OK				= 200032;
	static final int NET_CMARY_GS_MYMAC_DEL					= 200033;
	static final int NET_CMARY_GS_MYMAC_DEL_OK				= 200034;
	static final int NET_CMARY_GS_MYMAC_END					= 200038;
	static final int NET_CMARY_GS_MYMAC_IN					= 200041;
	static final int NET_CMARY_GS_MYMAC_IN_OK				= 200042;
	static final int NET_CMARY_GS_MYMAC_OUT					= 200043;
	static final int NET_CMARY_GS_ROOM_COIN					= 200050;
	static final int NET_CMARY_GS_ROOM_COIN_OK				= 200051;
	static final int NET_CMARY_GS_ROOM_COIN_ERR				= 200052;
	static final int NET_CMARY_GS_ROOM_CASHOUT				= 200054;
	static final int NET_CMARY_GS_ROOM_CASHOUT_OK			= 200055;
	static final int NET_CMARY_GS_ROOM_CASHOUT_ERR			= 200056;
	static final int NET_CMARY_GS_ROOM_AUTO					= 200060;
	static final int NET_CMARY_GS_ROOM_AUTO_OK				= 200061;
	static final int NET_CMARY_GS_ROOM_AUTO_ERR				= 200062;
	static final int NET_CMARY_GS_ROOM_UNAUTO				= 200063;
	static final int NET_CMARY_GS_ROOM_AUTO_NOMONEY			= 200064;
	static final int NET_CMARY_GS_ROOM_UNAUTO_OK			= 200065;
	static final int NET_CMARY_GS_ROOM_UNAUTO_ERR			= 200066;
	static final int NET_CMARY_GS_ROOM_PLAY					= 200069;
	static final int NET_CMARY_GS_ROOM_RESULT				= 200070;
	static final int NET_CMARY_GS_ROOM_PLAY_OK				= 200071;
	static final int NET_CMARY_GS_ROOM_PLAY_ERR				= 200072;
	static final int NET_CMARY_GS_ROOM_READY				= 200073;
	static final int NET_CMARY_GS_ROOM_END					= 200074;
	static final int NET_CMARY_GS_ROOM_GUESS_ASK			= 200080;
	static final int NET_CMARY_GS_ROOM_GUESS_WIN			= 200081;
	static final int NET_CMARY_GS_ROOM_GUESS_LOSE			= 200082;
	static final int NET_CMARY_GS_ROOM_GUESS				= 200083;
	static final int NET_CMARY_GS_GAME_PRIZE				= 200110;
	static final int NET_CMARY_GS_NOT_DONE					= 200301;
	static final int NET_CMARY_GS_IAB_PURCHASE				= 800011;
	static final int NET_CMARY_GS_IAB_PURCHASE_OK			= 800012;
	static final int NET_CMARY_GS_IAB_PURCHASE_ERR			= 800013;
	static final int NET_CMARY_GS_USER_REGIST				= 200210;
	static final int NET_CMARY_GS_USER_REGIST_OK			= 200200;
	static final int NET_CMARY_GS_USER_REGIST_ERR			= 200201;
	static final int NET_CMARY_GS_USER_REGIST_FB			= 200211;
	static final int NET_CMARY_GS_USER_CHECK_ID				= 200230;
	static final int NET_CMARY_GS_USER_CHECK_ID_OK			= 200231;
	static final int NET_CMARY_GS_USER_CHECK_ID_ERR			= 200232;
	static final int NET_CMARY_GS_USER_CHECK_ALIAS			= 200235;
	static final int NET_CMARY_GS_USER_CHECK_ALIAS_OK		= 200236;
	static final int NET_CMARY_GS_USER_CHECK_ALIAS_ERR		= 200237;
	static final int NET_CMARY_GS_USER_CHECK_FBID			= 200240;
	static final int NET_CMARY_GS_USER_CHECK_FBID_OK		= 200241;
	static final int NET_CMARY_GS_USER_CHECK_FBID_ERR		= 200242;
}
