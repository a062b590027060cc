/*
 * Builds fixed-size byte payloads for account, alias and FB id checks and for normal or FB
 * registration, then handles the server's replies over the GS_Join socket flow. Each Send_ method
 * fills m_byAry_RegContent and stores a request code, but nothing goes out until User_Login runs
 * Request. Request wraps the payload in a sky_socket_sd, sends it and clears the code. Read_Send
 * matches the reply code, records it in m_iCodeNow, shows a dialog for most outcomes and closes
 * the socket. Only one request is held at a time, so a second Send_ call before sending replaces
 * the first.
 */
package com.fendatro.GS;

import android.app.AlertDialog;
import android.content.Context;

import com.fendatro.CMary_V39.R;
import com.fendatro.Socket.sky_socket_sd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GS_Register extends GS_Join
{
	public GS_Register(Context context) {
		super(context);
	}
	
	/**
	 * Pending outgoing command. 0 means none: Request then sends nothing, and it restores 0 after
	 * every send.
	 */
	private int 					m_iRequestCode;
	private byte[] 					m_byAry_RegContent;				// 傳送內容 [帳號, 密碼, 暱稱, email, 性別]
																	// FB: [fbid, 暱稱, 性別, email, 生日]
	
	private final int 				NET_CMARY_GS_USER_REGIST			= 200210; 	// 要求註冊
	private final int 				NET_CMARY_GS_USER_REGIST_OK			= 200200;  	// 註冊成功
	private final int 				NET_CMARY_GS_USER_REGIST_ERR		= 200201;  	// 註冊失敗
	private final int 				NET_CMARY_GS_USER_REGIST_FB			= 200211;
	
	private final int 				NET_CMARY_GS_USER_CHECK_ID			= 200230;	// 要求檢查id
	private final int 				NET_CMARY_GS_USER_CHECK_ID_OK		= 200231;	// 檢查ID可用	
	private final int 				NET_CMARY_GS_USER_CHECK_ID_ERR		= 200232;	// 檢查ID失敗不可用
	
	private final int 				NET_CMARY_GS_USER_CHECK_ALIAS		= 200235;	// 要求檢查暱稱
	private final int 				NET_CMARY_GS_USER_CHECK_ALIAS_OK	= 200236;	// 檢查暱稱可用
	private final int 				NET_CMARY_GS_USER_CHECK_ALIAS_ERR	= 200237;	// 檢查暱稱失敗不可用
	
	private final int 				NET_CMARY_GS_USER_CHECK_FBID		= 200240;	// 要求檢查fbid
	private final int 				NET_CMARY_GS_USER_CHECK_FBID_OK		= 200241;	// 檢查fbid可用
	private final int 				NET_CMARY_GS_USER_CHECK_FBID_ERR	= 200242;	// 檢查fbid失敗不可用
	
	protected final int 			LEN_CMARY_REGIST_ID					= 11;		// id 長度
	private final int 				LEN_CMARY_REGIST_PW					= 11;		// 密碼長度
	private final int 				LEN_CMARY_REGIST_ALIAS				= 22;		// 暱稱長度
	private final int 				LEN_CMARY_REGIST_EMAIL				= 51;		// email 長度
	private final int 				LEN_CMARY_REGIST_SEX				= 11;		// 性別長度
	/**
	 * Sum of the five field widths in Send_User_Register: 11 + 11 + 22 + 51 + 11 = 106, so the
	 * fields sit at offsets 0, 11, 22, 44 and 95.
	 */
	protected final int 			LEN_CMARY_GS_USER_REGIST			= 106;		// 會員註冊傳送資料長度
	private final int 				LEN_CMARY_REGIST_FB_ID				= 21;		// FB id 長度
	private final int 				LEN_CMARY_REGIST_FB_BIRTH			= 11;		// 生日長度
	/**
	 * Sum of the FB field widths in Send_User_Register_FB: 21 + 22 + 11 + 51 + 11 = 116, giving
	 * offsets 0, 21, 43, 54 and 105.
	 */
	private final int 				LEN_CMARY_GS_USER_REGIST_FB			= 116;		// FB  會員註冊傳送資料長度
	

	/**
	 * Runs the base read first, then acts on m_iReadCode and m_bf_read_content as it leaves them.
	 * Nothing here runs unless the channel exists and is still connected. Every handled code ends
	 * in Socket_Close, so one reply finishes one request.
	 */
	@Override
	protected void Read_Send()
	{
		super.Read_Send();
		if(m_sck_sckChannel != null && m_sck_sckChannel.Is_Connect())
		{
			switch (m_iReadCode)
			{
				// * * 註冊成功 * *
				case NET_CMARY_GS_USER_REGIST_OK:
					Log_Show(log_show, "ba", null, " <<===== Recv 註冊 OK!!! =====>> ");
					m_iCodeNow = NET_CMARY_GS_USER_REGIST_OK;
					Socket_Close();
					break;
				// * * 註冊失敗 * *		
				case NET_CMARY_GS_USER_REGIST_ERR:
					Log_Show(log_show, "bu", null, " <<===== Recv 註冊 ERROR!!! =====>> ");
					// Error replies carry a message body: all bytes left in the read buffer are
					// decoded as UTF-16LE and shown in a non-cancelable dialog that only its OK
					// button closes.
					byte[] by_alert = new byte[m_bf_read_content.remaining()];
					m_bf_read_content.get(by_alert);
					String alert = Byte_To_String(by_alert, "UTF-16LE");
					m_alt_alert = new AlertDialog.Builder(m_context);
					m_alt_alert.setMessage(alert);
					m_alt_alert.setCancelable(false);
					m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
					m_alt_alert.show();
					m_iCodeNow = NET_CMARY_GS_USER_REGIST_ERR;
					Socket_Close();
					break;
				// * * 檢查帳號可用 * *
				case NET_CMARY_GS_USER_CHECK_ID_OK:
					Log_Show(log_show, "ba", null, " <<===== Recv 檢查帳號 OK!!! =====>> ");
					m_alt_alert = new AlertDialog.Builder(m_context);
					// The body of a success reply is not read. The message is built locally from
					// two string resources through Str_Combine.
					m_alt_alert.setMessage(Str_Combine(R.string.enroll_chk_ok, R.string.account));
					m_alt_alert.setCancelable(false);
					m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
					m_alt_alert.show();
					m_iCodeNow = NET_CMARY_GS_USER_CHECK_ID_OK;
					Socket_Close();
					break;
				// * * 檢查帳號失敗不可用 * *
				case NET_CMARY_GS_USER_CHECK_ID_ERR:
					Log_Show(log_show, "bu", null, " <<===== Recv 檢查帳號 ERROR!!! =====>> ");
					byte[] by_alert_chk_err = new byte[m_bf_read_content.remaining()];
					m_bf_read_content.get(by_alert_chk_err);
					String acc_alert = Byte_To_String(by_alert_chk_err, "UTF-16LE");
					m_alt_alert = new AlertDialog.Builder(m_context);
					m_alt_alert.setMessage(acc_alert);
					m_alt_alert.setCancelable(false);
					m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
					m_alt_alert.show();
					m_iCodeNow = NET_CMARY_GS_USER_CHECK_ID_ERR;
					Socket_Close();
					break;
				// * * 檢查暱稱可用 * *
				case NET_CMARY_GS_USER_CHECK_ALIAS_OK:
					Log_Show(log_show, "ba", null, " <<===== Recv 檢查暱稱 OK!!! =====>> ");
					m_alt_alert = new AlertDialog.Builder(m_context);
					m_alt_alert.setMessage(Str_Combine(R.string.enroll_chk_ok, R.string.alias));
					m_alt_alert.setCancelable(false);
					m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
					m_alt_alert.show();
					m_iCodeNow = NET_CMARY_GS_USER_CHECK_ALIAS_OK;
					Socket_Close();
					break;
				// * * 檢查暱稱失敗不可用 * *	
				case NET_CMARY_GS_USER_CHECK_ALIAS_ERR:
					Log_Show(log_show, "bu", null, " <<===== Recv 檢查暱稱 ERROR!!! =====>> ");
					byte[] by_alert_alias = new byte[m_bf_read_content.remaining()];
					m_bf_read_content.get(by_alert_alias);
					String nick_alert = Byte_To_String(by_alert_alias, "UTF-16LE");
					m_alt_alert = new AlertDialog.Builder(m_context);
					m_alt_alert.setMessage(nick_alert);
					m_alt_alert.setCancelable(false);
					m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
					m_alt_alert.show();
					m_iCodeNow = NET_CMARY_GS_USER_CHECK_ALIAS_ERR;
					Socket_Close();
					break;
				// * * FB 帳號可用 * *
				case NET_CMARY_GS_USER_CHECK_FBID_OK:
					// FB id outcomes show no dialog, so the caller learns the result only through
					// m_iCodeNow.
					Log_Show(log_show, "ba", null, " <<===== Recv 檢查 FB 帳號 OK!!! =====>> ");
					m_iCodeNow = NET_CMARY_GS_USER_CHECK_FBID_OK;
					Socket_Close();
					break;
				// * * FB 帳號失敗不可用 * *
				case NET_CMARY_GS_USER_CHECK_FBID_ERR:
					Log_Show(log_show, "bu", null, " <<===== Recv 檢查 FB 帳號 ERROR!!! =====>> ");
					byte[] by_alert_fbid = new byte[m_bf_read_content.remaining()];
					m_bf_read_content.get(by_alert_fbid);
					Byte_To_String(by_alert_fbid, "UTF-16LE");
					m_iCodeNow = NET_CMARY_GS_USER_CHECK_FBID_ERR;
					Socket_Close();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sends whatever the last Send_ method prepared, using that command's declared length as the
	 * packet length, then clears the code so a repeated call sends nothing. With no connection the
	 * code is kept, so a later call can still send it.
	 */
	private void Request()
	{
		Log_Show(true, "g", null," Request() ");
		if(m_sck_sckChannel != null && m_sck_sckChannel.Is_Connect())
		{
			Log_Show(true, "g", null, " m_iRequestCode = " + m_iRequestCode);
			switch (m_iRequestCode)
			{
				// * * 會員註冊欲傳送內容 * *
				case NET_CMARY_GS_USER_REGIST:
					Log_Show(log_show, "g", null, " >>===== Request 註冊 =====<< ");
					// Each Send_ method builds m_byAry_RegContent at exactly the length passed
					// here for its command.
					m_sckSd_sd = new sky_socket_sd(LEN_CMARY_GS_USER_REGIST, NET_CMARY_GS_USER_REGIST, m_byAry_RegContent);
					m_sck_sckChannel.Send_SD(m_sckSd_sd);
					m_iRequestCode = 0;
					break;
				// * * 帳號註冊 FB * *
				case NET_CMARY_GS_USER_REGIST_FB:
					m_sckSd_sd = new sky_socket_sd(LEN_CMARY_GS_USER_REGIST_FB, NET_CMARY_GS_USER_REGIST_FB, m_byAry_RegContent);
					m_sck_sckChannel.Send_SD(m_sckSd_sd);
					m_iRequestCode = 0;
					break;
				// * * 檢查是否已有帳號 * * 
				case NET_CMARY_GS_USER_CHECK_ID:
					Log_Show(log_show, "g", null, " >>===== Request 檢查帳號 =====<< ");
					m_sckSd_sd = new sky_socket_sd(LEN_CMARY_REGIST_ID, NET_CMARY_GS_USER_CHECK_ID, m_byAry_RegContent);
					m_sck_sckChannel.Send_SD(m_sckSd_sd);
					m_iRequestCode = 0;
					break;
				case NET_CMARY_GS_USER_CHECK_ALIAS:
					m_sckSd_sd = new sky_socket_sd(LEN_CMARY_REGIST_ALIAS, NET_CMARY_GS_USER_CHECK_ALIAS, m_byAry_RegContent);
					m_sck_sckChannel.Send_SD(m_sckSd_sd);
					m_iRequestCode = 0;
					break;
				// * * FB 檢查是否已有帳號 * * 
				case NET_CMARY_GS_USER_CHECK_FBID:
					m_sckSd_sd = new sky_socket_sd(LEN_CMARY_REGIST_FB_ID, NET_CMARY_GS_USER_CHECK_FBID, m_byAry_RegContent);
					m_sck_sckChannel.Send_SD(m_sckSd_sd);
					m_iRequestCode = 0;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Overridden so that the login step sends the pending registration or check request instead of
	 * a login.
	 */
	@Override
	protected void User_Login()
	{
		Log_Show(true, "g", null, " User_Login => Request ");
		Request();
	}
	
	/**
	 * Left empty, so this class takes no action of its own when the timeout hook is called.
	 */
	@Override
	protected void Is_Conn_Timeout()
	{
	}

	@Override
	public void Socket_Close()
	{
		// Clearing m_iReadCode after the base close means the switch in Read_Send matches nothing
		// until a new code is read.
		super.Socket_Close();
		m_iReadCode = 0;
	}

	
	/**
	 * Encodes the account in UTF-8 into an 11-byte zero-filled field. A 6-byte name leaves 5
	 * trailing zero bytes, and more than 11 bytes makes ByteBuffer.put throw
	 * BufferOverflowException.
	 */
	public void Send_User_Acc_Chk(String acc)
	{
		Log_Show(log_show, "g", null, " >>===== Send 檢查帳號 =====<< ");
		m_byAry_RegContent = ByteBuffer.allocate(LEN_CMARY_REGIST_ID)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(acc, "UTF-8"))
				.array();
		m_iRequestCode = NET_CMARY_GS_USER_CHECK_ID;
		Log_Show(true, "g", null, " m_iRequestCode = " + m_iRequestCode);
	}
	
	/**
	 * The alias is encoded as UTF-16LE, two bytes per BMP character, so the 22-byte field holds at
	 * most 11 such characters. A 4-character alias fills 8 bytes and leaves 14 zeros.
	 */
	public void Send_User_Alias_Chk(String alias)
	{
		Log_Show(log_show, "g", null, " >>===== Send 檢查暱稱 =====<< + alias");
		m_byAry_RegContent = ByteBuffer.allocate(LEN_CMARY_REGIST_ALIAS)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(alias, "UTF-16LE"))
				.array();
		m_iRequestCode = NET_CMARY_GS_USER_CHECK_ALIAS;
		Log_Show(true, "g", null, " m_iRequestCode = " + m_iRequestCode);
	}

	/**
	 * Each argument is first padded into its own zero-filled buffer of its field width, then the
	 * five buffers are joined in the order account, password, alias, email, sex. If any field's
	 * encoded bytes exceed its width, BufferOverflowException is thrown before the request code is
	 * set, so the previous pending request stays in place.
	 */
	public void Send_User_Register(String acc, String pwd,
									 String alias, String email, String sex)
	{
		Log_Show(log_show, "g", null, " >>===== Send 註冊帳號 =====<< ");
		byte[] byacc = ByteBuffer.allocate(LEN_CMARY_REGIST_ID)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(acc, "UTF-8"))
				.array();
		byte[] bypwd = ByteBuffer.allocate(LEN_CMARY_REGIST_PW)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(pwd, "UTF-8"))
				.array();
		byte[] byalias = ByteBuffer.allocate(LEN_CMARY_REGIST_ALIAS)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(alias, "UTF-16LE"))
				.array();
		byte[] byemail = ByteBuffer.allocate(LEN_CMARY_REGIST_EMAIL)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(email, "UTF-8"))
				.array();
		byte[] bysex = ByteBuffer.allocate(LEN_CMARY_REGIST_SEX)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(sex, "UTF-8"))
				.array();
		
		m_byAry_RegContent = ByteBuffer.allocate(LEN_CMARY_GS_USER_REGIST)
				.order(ByteOrder.LITTLE_ENDIAN)
				.put(byacc).put(bypwd).put(byalias).put(byemail).put(bysex)
				.array();
		m_iRequestCode = NET_CMARY_GS_USER_REGIST;
		Log_Show(true, "g", null, " m_iRequestCode = " + m_iRequestCode);
	}


	/**
	 * The FB id field holds 21 bytes of UTF-8, ten more than the account field. A longer id throws
	 * BufferOverflowException.
	 */
	public void Send_FB_User_Fbid(String fbid)
	{
		Log_Show(log_show, "g", null, " >>===== Send 檢查 FB 帳號 =====<< ");
		m_byAry_RegContent = ByteBuffer.allocate(LEN_CMARY_REGIST_FB_ID)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(fbid, "UTF-8"))
				.array();
		m_iRequestCode = NET_CMARY_GS_USER_CHECK_FBID;
	}

	/**
	 * Uses the same pad-then-join scheme as Send_User_Register, but with the FB layout. The
	 * parameter order matches the packet order (id, alias, sex, email, birth), and birth gets an
	 * 11-byte UTF-8 field.
	 */
	public void Send_User_Register_FB(String acc, String alias,
									String sex, String email, String birth)
	{
		Log_Show(log_show, "g", null, " >>===== Send 註冊 FB 帳號 =====<< ");
		byte[] byacc = ByteBuffer.allocate(LEN_CMARY_REGIST_FB_ID)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(acc, "UTF-8"))
				.array();
		byte[] byalias = ByteBuffer.allocate(LEN_CMARY_REGIST_ALIAS)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(alias, "UTF-16LE"))
				.array();
		byte[] bysex = ByteBuffer.allocate(LEN_CMARY_REGIST_SEX)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(sex, "UTF-8"))
				.array();
		byte[] byemail = ByteBuffer.allocate(LEN_CMARY_REGIST_EMAIL)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(email, "UTF-8"))
				.array();
		byte[] bybirth = ByteBuffer.allocate(LEN_CMARY_REGIST_FB_BIRTH)
				.order(ByteOrder.LITTLE_ENDIAN).put(String_To_Byte(birth, "UTF-8"))
				.array();
		
		m_byAry_RegContent = ByteBuffer.allocate(LEN_CMARY_GS_USER_REGIST_FB)
				.order(ByteOrder.LITTLE_ENDIAN)
				.put(byacc).put(byalias).put(bysex).put(byemail).put(bybirth)
				.array();
		m_iRequestCode = NET_CMARY_GS_USER_REGIST_FB;
		Log_Show(true, "g", null, " m_iRequestCode = " + m_iRequestCode);
	}
	
}
