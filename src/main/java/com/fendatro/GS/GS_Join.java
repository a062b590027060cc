package com.fendatro.GS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.CMary_V39.GlobalUtilities;
import com.fendatro.CMary_V39.OutputTxt;
import com.fendatro.CMary_V39.R;
import com.fendatro.Socket.sky_socket;
import com.fendatro.Socket.sky_socket_rd;
import com.fendatro.Socket.sky_socket_sd;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Client of the game server. GS_Proc runs every 10 ms on the UI thread: it finishes the connect,
 * sets the XOR key, logs in once, then sends, receives and hands at most one reply per call to the
 * pages through m_iCodeNow. The wire format is little-endian, texts UTF-16LE in fixed widths.
 */
public class GS_Join
{
	public GS_Join(Context context)
	{
		m_context = context;
		// Socket I/O runs on the UI thread by design.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
		m_szUrl = m_context.getString(R.string.gs_url);
	}

	// ******************************* Code *******************************
	private final int 				NET_CMARY_GS_KEY_NEW				= 100001;	// 新金鑰
	private final int 				NET_CMARY_GS_CONN_ERR				= 100012;	// 連線失敗 (本機)
	private final int 				NET_CMARY_GS_CONN_LOST				= 100022;	// 回應前斷線 (本機)

	private final int 				NET_CMARY_GS_USER_LOGIN				= 200001;	// 要求登入
	private final int 				NET_CMARY_GS_USER_LOGIN_OK			= 200030;	// 登入成功
	private final int 				NET_CMARY_GS_USER_LOGIN_ERR			= 200003;	// 登入失敗
	private final int 				NET_CMARY_GS_USER_CASH				= 200007;	// 要求現金
	private final int 				NET_CMARY_GS_USER_CASH_OK			= 200008;
	private final int 				NET_CMARY_GS_USER_RECORD			= 200018;	// 要求個人紀錄
	private final int 				NET_CMARY_GS_USER_RECORD_OK			= 200019;
	private final int 				NET_CMARY_GS_MACS_UPD				= 200022;	// 機台更新
	private final int 				NET_CMARY_GS_MACS_USED				= 200027;	// 要求使用中機台數
	private final int 				NET_CMARY_GS_MACS_USED_OK			= 200028;
	private final int 				NET_CMARY_GS_MYMAC_ADD				= 200031;	// 要求佔機台
	private final int 				NET_CMARY_GS_MYMAC_ADD_OK			= 200032;
	private final int 				NET_CMARY_GS_MYMAC_DEL				= 200033;	// 要求退機台
	private final int 				NET_CMARY_GS_MYMAC_DEL_OK			= 200034;
	private final int 				NET_CMARY_GS_MYMAC_END				= 200038;	// 機台結束
	private final int 				NET_CMARY_GS_MYMAC_IN				= 200041;	// 要求進機台
	private final int 				NET_CMARY_GS_MYMAC_IN_OK			= 200042;
	private final int 				NET_CMARY_GS_MYMAC_OUT				= 200043;	// 離開機台
	private final int 				NET_CMARY_GS_MAC_TIMEOUT			= 200045;	// 機台回應逾時
	private final int 				NET_CMARY_GS_ROOM_COIN				= 200050;	// 投幣
	private final int 				NET_CMARY_GS_ROOM_COIN_OK			= 200051;
	private final int 				NET_CMARY_GS_ROOM_CASHOUT			= 200054;	// 退幣
	private final int 				NET_CMARY_GS_ROOM_CASHOUT_OK		= 200055;
	private final int 				NET_CMARY_GS_ROOM_AUTO				= 200060;	// 自動
	private final int 				NET_CMARY_GS_ROOM_AUTO_OK			= 200061;
	private final int 				NET_CMARY_GS_ROOM_UNAUTO			= 200063;	// 取消自動
	private final int 				NET_CMARY_GS_ROOM_AUTO_NOMONEY		= 200064;	// 沒錢自動停止
	private final int 				NET_CMARY_GS_ROOM_UNAUTO_OK			= 200065;
	private final int 				NET_CMARY_GS_ROOM_PLAY				= 200069;	// 開始
	private final int 				NET_CMARY_GS_ROOM_RESULT			= 200070;	// 結果
	private final int 				NET_CMARY_GS_ROOM_PLAY_OK			= 200071;
	private final int 				NET_CMARY_GS_ROOM_READY				= 200073;	// 準備好
	private final int 				NET_CMARY_GS_ROOM_END				= 200074;	// 結束
	private final int 				NET_CMARY_GS_ROOM_GUESS_ASK			= 200080;	// 比大小
	private final int 				NET_CMARY_GS_ROOM_GUESS_WIN			= 200081;
	private final int 				NET_CMARY_GS_ROOM_GUESS_LOSE		= 200082;
	private final int 				NET_CMARY_GS_ROOM_GUESS				= 200083;	// 比大小選擇
	private final int 				NET_CMARY_GS_GAME_PRIZE				= 200110;	// 總獎池
	private final int 				NET_CMARY_GS_IAB_PURCHASE			= 800011;	// Google 購買
	private final int 				NET_CMARY_GS_IAB_PURCHASE_OK		= 800012;

	private final int 				LEN_CMARY_LOGIN_ACC					= 21;		// 帳號 (FB id) 長度
	private final int 				LEN_CMARY_LOGIN_PW					= 11;		// 密碼長度
	private final int 				LEN_CMARY_ALIAS						= 22;		// 暱稱長度
	private final int 				LEN_CMARY_POST						= 40;		// post 欄位名長度
	private final int 				LEN_CMARY_DATE						= 40;		// 日期長度
	private final int 				LEN_CMARY_TIME						= 4;		// 時 / 分 / 秒長度
	private final int 				LEN_CMARY_MARQUEE					= 256;		// 跑馬燈長度
	private final int 				LEN_KEY_NEW							= 16;
	private static final byte[] 	NET_KEY_INI							= {0x12, 0x34, 0x56, 0x78};
	private final long 				TIME_CONN_LIMIT						= 5000;		// 連線等待 (ms)
	private final long 				TIME_RECV_LIMIT						= 15000;	// 沒收到資料 (ms)
	private final long 				TIME_CODE_HOLD						= 1000;		// 頁面未取走的 code 保留 (ms)

	// ******************************* Connection *******************************
	public void SocketChannel_Set()
	{
		Socket_Close();
		Log_Show(log_show, "g", null, " SocketChannel_Set " + m_szIp + ":" + m_szPort);
		m_iCodeNow = 0;
		m_sck_sckChannel = new sky_socket();
		m_sck_sckChannel.Connect(m_szIp, Integer.parseInt(m_szPort));
		m_lTimeConn = System.currentTimeMillis();
		m_bWaitReply = true;
	}

	public void Socket_Close()
	{
		if (m_sck_sckChannel != null)
		{
			m_sck_sckChannel.Close();
			m_sck_sckChannel = null;
		}
		m_bConnected = false;
		m_bWaitReply = false;
	}

	public void GS_Proc()
	{
		if (m_sck_sckChannel == null)
			return;
		long now = System.currentTimeMillis();
		if (!m_bConnected)
		{
			if (m_sck_sckChannel.Check_Connect())
			{
				// The key must be set before anything is sent.
				m_bConnected = true;
				m_lTimeRecv = now;
				m_sck_sckChannel.Key_Set(NET_KEY_INI.length, NET_KEY_INI);
				m_sck_sckChannel.Key_New(LEN_KEY_NEW, NET_CMARY_GS_KEY_NEW);
				User_Login();
			}
			else if (m_sck_sckChannel.m_iLost != 0 || now - m_lTimeConn >= TIME_CONN_LIMIT)
			{
				Log_Show(log_show, "o", null, " 連線失敗 ");
				Socket_Close();
				m_iCodeNow = NET_CMARY_GS_CONN_ERR;
			}
			return;
		}
		m_sck_sckChannel.Send();
		int read = m_sck_sckChannel.Recv();
		if (read > 0)
			m_lTimeRecv = now;
		else if (read == -1)
		{
			Lost(-1);
			return;
		}
		else if (read < 0)
		{
			Lost(1);
			return;
		}
		Read_Send();
		if (m_sck_sckChannel == null)
			return;
		m_sck_sckChannel.Check_Alive();
		Is_Conn_Timeout();
	}

	protected void Is_Conn_Timeout()
	{
		if (m_sck_sckChannel != null && System.currentTimeMillis() - m_lTimeRecv >= TIME_RECV_LIMIT)
			Lost(2);
	}

	private void Lost(int lost)
	{
		Log_Show(log_show, "o", null, " 失去連線 " + lost);
		// The pages go back to Login on -1, whatever ended the connection.
		m_iLost = -1;
		if (m_bWaitReply)
			m_iCodeNow = NET_CMARY_GS_CONN_LOST;
		Socket_Close();
	}

	public boolean Connectivity_Chk()
	{
		ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected())
		{
			m_iNetwork = 1;
			return true;
		}
		m_iNetwork = -1;
		return false;
	}

	protected void User_Login()
	{
		Log_Show(log_show, "g", null, " >>===== Send 登入 =====<< ");
		byte[] content = ByteBuffer.allocate(LEN_CMARY_LOGIN_ACC + LEN_CMARY_LOGIN_PW + 4)
				.order(ByteOrder.LITTLE_ENDIAN)
				.put(Arrays.copyOf(String_To_Byte(m_szUserAcc, "UTF-8"), LEN_CMARY_LOGIN_ACC))
				.put(Arrays.copyOf(String_To_Byte(m_szUserPwd, "UTF-8"), LEN_CMARY_LOGIN_PW))
				.putInt(m_iUserType)
				.array();
		Send(NET_CMARY_GS_USER_LOGIN, content);
	}

	// ******************************* Receive *******************************
	/**
	 * Takes at most one received reply, applies what it carries, then sets m_iCodeNow.
	 * m_bf_read_content is left over the content after the code for GS_Register.
	 */
	protected void Read_Send()
	{
		m_iReadCode = 0;
		// A page takes a code by clearing m_iCodeNow; one no page takes gives way after a while.
		if (m_iCodeNow != 0 && System.currentTimeMillis() - m_lTimeCode < TIME_CODE_HOLD)
			return;
		sky_socket_rd rd = m_sck_sckChannel.Recv_RD();
		if (rd == null || !m_sck_sckChannel.Decode_RD(rd))
			return;
		m_iReadCode = m_sck_sckChannel.m_iRecvCode;
		m_bf_read_content = ByteBuffer.wrap(m_sck_sckChannel.m_byAryCont).order(ByteOrder.LITTLE_ENDIAN);
		m_bWaitReply = false;
		Log_Show(log_show, "ba", null, " <<===== Recv " + m_iReadCode + " =====>> ");
		ByteBuffer bf = m_bf_read_content;
		switch (m_iReadCode)
		{
			case NET_CMARY_GS_USER_LOGIN_OK:
				Login_Data(bf);
				break;
			case NET_CMARY_GS_USER_LOGIN_ERR:
				m_alt_alert = new AlertDialog.Builder(m_context);
				m_alt_alert.setMessage(Text_Read(bf, bf.remaining()));
				m_alt_alert.setCancelable(false);
				m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
				m_alt_alert.show();
				Socket_Close();
				break;
			case NET_CMARY_GS_USER_CASH_OK:
				m_iUserCash = bf.getLong();
				break;
			case NET_CMARY_GS_USER_RECORD_OK:
				m_iUser150bar = bf.getLong();
				m_iUser500bar = bf.getLong();
				m_iUserMacprize = bf.getLong();
				m_iUserJackpot = bf.getLong();
				m_iUserRun = bf.getLong();
				break;
			case NET_CMARY_GS_MACS_USED_OK:
				m_iMacUsed = bf.getInt();
				break;
			case NET_CMARY_GS_MACS_UPD:
				m_ary_macs_info_tmp.clear();
				for (int n = bf.getInt(); n > 0; n--)
					m_ary_macs_info_tmp.add(Mac_Set(bf));
				break;
			case NET_CMARY_GS_MYMAC_ADD_OK:
				m_iRecvMacNo = Mac_Set(bf).m_iMacNo;
				if (Find_Pos(m_iRecvMacNo) >= 0)
					m_arylist_my_macs_info.remove(Find_Pos(m_iRecvMacNo));
				m_arylist_my_macs_info.add(MyMac_Read(bf));
				break;
			case NET_CMARY_GS_MYMAC_DEL_OK:
				m_iUserCash = bf.getLong();
				m_iRecvMacNo = Mac_Set(bf).m_iMacNo;
				if (Find_Pos(m_iRecvMacNo) >= 0)
					m_arylist_my_macs_info.remove(Find_Pos(m_iRecvMacNo));
				break;
			case NET_CMARY_GS_MYMAC_END:
				m_iRecvMacNo = Mac_Set(bf).m_iMacNo;
				MyMachine mymac = MyMac_Read(bf);
				int pos = Find_Pos(m_iRecvMacNo);
				if (pos >= 0 && mymac.m_iMacNo == 0)
					m_arylist_my_macs_info.remove(pos);
				else if (pos >= 0)
					m_arylist_my_macs_info.set(pos, mymac);
				break;
			case NET_CMARY_GS_MYMAC_IN_OK:
				m_iRecvMacNo = Mac_Set(bf).m_iMacNo;
				m_iRoomNo = m_iRecvMacNo;
				break;
			case NET_CMARY_GS_MAC_TIMEOUT:
				m_iRecvMacNo = bf.getInt();
				break;
			case NET_CMARY_GS_ROOM_COIN_OK:
			case NET_CMARY_GS_ROOM_CASHOUT_OK:
				m_iUserCash = bf.getLong();
				Mac_Set(bf);
				break;
			case NET_CMARY_GS_ROOM_AUTO_OK:
			case NET_CMARY_GS_ROOM_PLAY_OK:
				m_iRecvBetCash = bf.getLong();
				Mac_Set(bf);
				break;
			case NET_CMARY_GS_ROOM_AUTO_NOMONEY:
				m_iRecvMacNo = Mac_Set(bf).m_iMacNo;
				break;
			case NET_CMARY_GS_ROOM_UNAUTO_OK:
				Mac_Set(bf);
				break;
			case NET_CMARY_GS_ROOM_RESULT:
				m_szPlayResult = Text_Read(bf, bf.remaining());
				break;
			case NET_CMARY_GS_ROOM_END:
				m_iRecvWin = bf.getLong();
				Mac_Set(bf);
				break;
			case NET_CMARY_GS_ROOM_GUESS_ASK:
			case NET_CMARY_GS_ROOM_GUESS_WIN:
			case NET_CMARY_GS_ROOM_GUESS_LOSE:
				m_iRecvWin = bf.getLong();
				break;
			case NET_CMARY_GS_GAME_PRIZE:
				m_iGamePrize = bf.getLong();
				break;
			case NET_CMARY_GS_IAB_PURCHASE_OK:
				m_bPremium = bf.get() != 0;
				m_iUserCash = bf.getLong();
				break;
			default:
				// Codes without data (and GS_Register's codes) only go to m_iCodeNow.
				break;
		}
		m_iCodeNow = m_iReadCode;
		m_lTimeCode = System.currentTimeMillis();
	}

	private void Login_Data(ByteBuffer bf)
	{
		m_iUserLid = bf.getInt();
		m_szUserAlias = Text_Read(bf, LEN_CMARY_ALIAS);
		m_byUserSex = bf.get();
		m_byUserCertification = bf.get();
		m_bPremium = bf.get() != 0;
		m_iUserCash = bf.getLong();
		m_iMymacSpace = bf.getInt();
		m_iAddMacLimit = bf.getLong();
		m_iGameRate = bf.getLong();
		m_iGamePrize = bf.getLong();
		m_szPost = Text_Read(bf, LEN_CMARY_POST);
		m_szPostBid = Text_Read(bf, LEN_CMARY_POST);
		m_szPostService = Text_Read(bf, LEN_CMARY_POST);

		// Machine table: index = machine number - 1, no empty slot.
		int n = bf.getInt();
		m_ary_macs_info = new Machine[n];
		for (int i = 0; i < n; i++)
		{
			m_ary_macs_info[i] = new Machine();
			m_ary_macs_info[i].m_iMacNo = i + 1;
		}
		m_arylist_my_macs_info.clear();
		for (int i = 0; i < n; i++)
			Mac_Set(bf);
		for (int m = bf.getInt(); m > 0; m--)
			m_arylist_my_macs_info.add(MyMac_Read(bf));
		m_ary_macs_info_tmp.clear();

		// The pages hold this list, so it is changed in place.
		m_szArylst_Marquee.clear();
		for (int k = bf.getInt(); k > 0; k--)
			m_szArylst_Marquee.add(Text_Read(bf, LEN_CMARY_MARQUEE));
		if (m_szArylst_Marquee.isEmpty())
			m_szArylst_Marquee.add("");
	}

	/**
	 * Copies one machine record into m_ary_macs_info and marks it updated.
	 */
	private Machine Mac_Set(ByteBuffer bf)
	{
		int no = bf.getInt();
		Machine mac = m_ary_macs_info[no - 1];
		mac.m_iMacNo = no;
		mac.m_iMacMan = (byte) bf.getInt();
		mac.m_iMacAuto = bf.getInt();
		mac.m_iMacWait = bf.getInt();
		mac.m_iMacSlot = bf.getInt();
		mac.m_iMacCash = bf.getLong();
		mac.m_iMacPrize = bf.getLong();
		mac.m_iUpd = 1;
		// A live machine of mine keeps its cash in the list too.
		int pos = Find_Pos(no);
		if (pos >= 0 && m_arylist_my_macs_info.get(pos).m_szDateEnd == null)
			m_arylist_my_macs_info.get(pos).m_iCash = mac.m_iMacCash;
		return mac;
	}

	private MyMachine MyMac_Read(ByteBuffer bf)
	{
		MyMachine mymac = new MyMachine();
		mymac.m_iMacNo = bf.getInt();
		mymac.m_iCash = bf.getLong();
		bf.get(mymac.m_byAryPay);
		mymac.m_szDateAdd = Text_Read(bf, LEN_CMARY_DATE);
		mymac.m_szDateEnd = Text_Read(bf, LEN_CMARY_DATE);
		if (mymac.m_szDateEnd.length() == 0)
			mymac.m_szDateEnd = null;
		mymac.m_szHourEnd = Text_Read(bf, LEN_CMARY_TIME);
		mymac.m_szMinEnd = Text_Read(bf, LEN_CMARY_TIME);
		mymac.m_szSecEnd = Text_Read(bf, LEN_CMARY_TIME);
		return mymac;
	}

	// UTF-16LE text of a fixed width, up to the first zero character.
	private String Text_Read(ByteBuffer bf, int len)
	{
		byte[] by = new byte[len];
		bf.get(by);
		String s = Byte_To_String(by, "UTF-16LE");
		int end = s.indexOf('\u0000');
		return end >= 0 ? s.substring(0, end) : s;
	}

	// ******************************* Send *******************************
	private void Send(int code, byte[] content)
	{
		if (m_sck_sckChannel != null && m_sck_sckChannel.Is_Connect())
		{
			m_sckSd_sd = new sky_socket_sd(content.length, code, content);
			m_sck_sckChannel.Send_SD(m_sckSd_sd);
		}
	}

	private byte[] Int_To_Byte(int value)
	{
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
	}

	public void Send_User_Cash()
	{
		Send(NET_CMARY_GS_USER_CASH, new byte[0]);
	}

	public void Send_User_Record()
	{
		Send(NET_CMARY_GS_USER_RECORD, new byte[0]);
	}

	public void Send_Macs_Used()
	{
		Send(NET_CMARY_GS_MACS_USED, new byte[0]);
	}

	public void Send_MyMac_Add(int macNo)
	{
		Send(NET_CMARY_GS_MYMAC_ADD, Int_To_Byte(macNo));
	}

	public void Send_MyMac_Del(int macNo)
	{
		Send(NET_CMARY_GS_MYMAC_DEL, Int_To_Byte(macNo));
	}

	public void Send_MyMac_In(int macNo)
	{
		Send(NET_CMARY_GS_MYMAC_IN, Int_To_Byte(macNo));
	}

	public void Send_MyMac_Out()
	{
		Send(NET_CMARY_GS_MYMAC_OUT, new byte[0]);
	}

	public void Send_Room_Coin(long coin)
	{
		Send(NET_CMARY_GS_ROOM_COIN, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(coin).array());
	}

	public void Send_Room_Cashout()
	{
		Send(NET_CMARY_GS_ROOM_CASHOUT, new byte[0]);
	}

	// The bet array is the page's live one, so it is copied now.
	public void Send_Room_Play(byte[] bets)
	{
		Send(NET_CMARY_GS_ROOM_PLAY, bets.clone());
	}

	public void Send_Room_Auto(byte[] bets)
	{
		Send(NET_CMARY_GS_ROOM_AUTO, bets.clone());
	}

	public void Send_Room_Unauto(int roomNo)
	{
		Send(NET_CMARY_GS_ROOM_UNAUTO, Int_To_Byte(roomNo));
	}

	public void Send_Room_Ready(int roomNo)
	{
		Send(NET_CMARY_GS_ROOM_READY, Int_To_Byte(roomNo));
	}

	public void Send_Room_Guess(boolean take)
	{
		Send(NET_CMARY_GS_ROOM_GUESS, new byte[] {(byte) (take ? 1 : 0)});
	}

	public void Send_IAB_Purchase(String purchase)
	{
		Send(NET_CMARY_GS_IAB_PURCHASE, String_To_Byte(purchase, "UTF-16LE"));
	}

	// ******************************* My machines *******************************
	public int Find_Pos(int macNo)
	{
		for (int i = 0; i < m_arylist_my_macs_info.size(); i++)
		{
			if (m_arylist_my_macs_info.get(i).m_iMacNo == macNo)
				return i;
		}
		return -1;
	}

	public boolean Is_MyMac(int macNo)
	{
		return Find_Pos(macNo) >= 0;
	}

	public boolean Is_MyMac_Alive(int macNo)
	{
		int pos = Find_Pos(macNo);
		return pos >= 0 && m_arylist_my_macs_info.get(pos).m_szDateEnd == null;
	}

	public boolean Is_MyMac_Alive_In_Upd()
	{
		for (int i = 0; i < m_ary_macs_info_tmp.size(); i++)
		{
			if (Is_MyMac_Alive(m_ary_macs_info_tmp.get(i).m_iMacNo))
				return true;
		}
		return false;
	}

	public boolean MyMac_Full()
	{
		return m_arylist_my_macs_info.size() >= m_iMymacSpace;
	}

	public boolean Is_Room(int macNo)
	{
		return macNo == m_iRoomNo;
	}

	// ******************************* Format checks *******************************
	public boolean AccFormat_Chk(String acc)
	{
		if (acc.length() == 0)
			return Format_Alert(R.string.login_dialog_msg_blank);
		if (!acc.matches("[A-Za-z0-9]{1,10}"))
			return Format_Alert(R.string.enroll_10enchar);
		return true;
	}

	public boolean PwdFormat_Chk(String pwd)
	{
		return AccFormat_Chk(pwd);
	}

	// 22 bytes in UTF-16LE
	public boolean AliasFormat_Chk(String alias)
	{
		if (alias.length() == 0)
			return Format_Alert(R.string.login_dialog_msg_blank);
		if (alias.length() > 10)
			return Format_Alert(R.string.enroll_10char);
		return true;
	}

	// 51 bytes in UTF-8
	public boolean EmailFormat_Chk(String email)
	{
		if (email.length() == 0)
			return Format_Alert(R.string.login_dialog_msg_blank);
		if (!email.matches("[\\x21-\\x7e&&[^@]]+@[\\x21-\\x7e&&[^@]]+") || email.length() > 50)
		{
			m_alt_alert = new AlertDialog.Builder(m_context);
			m_alt_alert.setMessage("E-mail 格式錯誤...");
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
			m_alt_alert.show();
			return false;
		}
		return true;
	}

	private boolean Format_Alert(int id)
	{
		m_alt_alert = new AlertDialog.Builder(m_context);
		m_alt_alert.setMessage(id);
		m_alt_alert.setCancelable(false);
		m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
		m_alt_alert.show();
		return false;
	}

	// ******************************* Helpers *******************************
	public String Str_Combine(int id, int strId)
	{
		return String.format(m_context.getString(id), m_context.getString(strId));
	}

	public String Str_Combine(int id, String str)
	{
		return String.format(m_context.getString(id), str);
	}

	public String Str_Combine(int id, Object[] ary)
	{
		return String.format(m_context.getString(id), ary);
	}

	public String Version()
	{
		try
		{
			return m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	public String String_Format(long value)
	{
		DecimalFormat df = new DecimalFormat("#,###,###");
		return df.format(value);
	}

	// The value plus a random step below unit, for the jumping prize numbers.
	public long Jump_Random(long value, int unit)
	{
		return value + m_rand.nextInt(unit);
	}

	public long Jump_Random(String text, int unit)
	{
		String digits = text.replaceAll("[^0-9]", "");
		return Jump_Random(digits.length() == 0 ? 0 : Long.parseLong(digits), unit);
	}

	public Typeface Get_Font()
	{
		try
		{
			return Typeface.createFromAsset(m_context.getAssets(), "fonts/digifaw.ttf");
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	public void Load_FBPic()
	{
		m_bm_fbpic = null;
		try
		{
			URL url = new URL(String.format(m_context.getString(R.string.fb_pic_url), m_szUserAcc));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream is = conn.getInputStream();
			m_bm_fbpic = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			Log_Show(log_show, "o", null, " Load_FBPic " + e);
		}
	}

	// ******************************* Web post *******************************
	public void PostData_New()
	{
		m_szArylst_PostData.clear();
	}

	public void PostData_Add(String value)
	{
		m_szArylst_PostData.add(value);
	}

	/**
	 * names lists the field names of the values added, comma-separated (m_szPost...), and the
	 * body "name=value&..." goes to m_byAry_WvData.
	 */
	public void PostData_End(String names)
	{
		String[] szAry_name = names.split(",");
		StringBuilder sb = new StringBuilder();
		try
		{
			for (int i = 0; i < szAry_name.length && i < m_szArylst_PostData.size(); i++)
			{
				if (i > 0)
					sb.append('&');
				sb.append(szAry_name[i].trim()).append('=').append(URLEncoder.encode(m_szArylst_PostData.get(i), "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		m_byAry_WvData = String_To_Byte(sb.toString(), "UTF-8");
	}

	// ******************************* Views *******************************
	public void Remove_Null(ViewGroup vg)
	{
		for (int i = 0; i < vg.getChildCount(); i++)
		{
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup)
				Remove_Null((ViewGroup) v);
			else if (v instanceof ImageView)
				((ImageView) v).setImageDrawable(null);
			v.setBackground(null);
		}
		vg.removeAllViews();
	}

	public void Add_LogBtn(RelativeLayout rl)
	{
		Button btn = new Button(m_context);
		btn.setText("LOG");
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_txt != null)
					m_txt.Flush();
			}
		});
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(btn, rllp);
	}

	public void Add_GSInfo(RelativeLayout rl)
	{
		TextView txtv = new TextView(m_context);
		txtv.setText(m_szServer + " " + m_szIp + ":" + m_szPort);
		rl.addView(txtv);
	}

	// ******************************* Log *******************************
	public void Log_Show(boolean show, String color, String tag, String text)
	{
		if (!show)
			return;
		if (tag == null)
			tag = GlobalUtilities.LOG_TAG;
		if ("ba".equals(color))
			Log.v(tag, text);
		else if ("bu".equals(color))
			Log.d(tag, text);
		else if ("o".equals(color))
			Log.w(tag, text);
		else
			Log.i(tag, text);
		if (log_show)
		{
			if (m_txt == null)
			{
				m_txt = new OutputTxt();
				m_txt.New_Writer("CMary", "gs_log", true);
			}
			m_txt.Write(tag + " " + text);
			m_txt.NewLine();
		}
	}

	public void LogTxt_Close()
	{
		if (m_txt != null)
			m_txt.Close();
	}

	public String Byte_To_String(byte[] by, String charset)
	{
		try
		{
			return new String(by, charset);
		}
		catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}

	public byte[] String_To_Byte(String str, String charset)
	{
		try
		{
			return str.getBytes(charset);
		}
		catch (UnsupportedEncodingException e)
		{
			return new byte[0];
		}
	}

	// ******************************* Variable *******************************
	protected Context 						m_context;
	protected AlertDialog.Builder 			m_alt_alert;
	protected sky_socket 					m_sck_sckChannel;
	protected sky_socket_sd 				m_sckSd_sd;
	protected int 							m_iReadCode;			// 收到的 code
	protected ByteBuffer 					m_bf_read_content;		// code 之後的內容
	private boolean 						m_bConnected;
	private boolean 						m_bWaitReply;			// 連線後尚未收到回應
	private long 							m_lTimeConn;
	private long 							m_lTimeRecv;
	private long 							m_lTimeCode;			// m_iCodeNow 設定時間
	private OutputTxt 						m_txt;
	private final Random 					m_rand = new Random();
	private final ArrayList<String> 		m_szArylst_PostData = new ArrayList<String>();

	public boolean 							log_show = GlobalUtilities.LOG_SHOW;
	public int 								m_iCodeNow;				// 最後的回應 code, 頁面處理後設 0
	public int 								m_iLost;				// -1 斷線 (串流結束, 讀取錯誤或逾時)
	public int 								m_iNetwork;				// -1 沒有網路

	// server
	public String 							m_szIp;
	public String 							m_szPort;
	public String 							m_szServer;
	public String[] 						m_szAry_ip;
	public String[] 						m_szAry_port;
	public String[] 						m_szAry_servername;
	public String 							m_szUrl;
	public String 							m_szNews;
	public String 							m_szNewsCode;
	public String 							m_szForget;
	public String 							m_szCertify;
	public String 							m_szActive;
	public String 							m_szCustom;
	public String 							m_szGuide;
	public String 							m_szPayment;
	public String 							m_szExchange;
	public String 							m_szPost;
	public String 							m_szPostBid;
	public String 							m_szPostService;
	public byte[] 							m_byAry_WvData;

	// user
	public static int 						m_iUserLid;
	public String 							m_szUserAcc;
	public String 							m_szUserPwd;
	public String 							m_szUserAlias;
	public String 							m_szUserTel;
	public int 								m_iUserType;			// 0 帳號, 10 FB
	public byte 							m_byUserSex;			// 1 男, 2 女
	public byte 							m_byUserCertification;	// 0 未認證, 1 已認證
	public boolean 							m_bPremium;
	public long 							m_iUserCash;
	public long 							m_iUser150bar;
	public long 							m_iUser500bar;
	public long 							m_iUserMacprize;
	public long 							m_iUserJackpot;
	public long 							m_iUserRun;
	public Bitmap 							m_bm_fbpic;

	// machines
	public Machine[] 						m_ary_macs_info;
	public ArrayList<Machine> 				m_ary_macs_info_tmp = new ArrayList<Machine>();
	public ArrayList<MyMachine> 			m_arylist_my_macs_info = new ArrayList<MyMachine>();
	public ArrayList<String> 				m_szArylst_Marquee = new ArrayList<String>();
	public int 								m_iMacUsed;
	public int 								m_iMymacSpace;
	public long 							m_iAddMacLimit;
	public long 							m_iGameRate;
	public long 							m_iGamePrize;

	// room
	public int 								m_iRoomNo;
	public int 								m_iRecvMacNo;
	public long 							m_iRecvWin;
	public long 							m_iRecvBetCash;
	public String 							m_szPlayResult;
}
