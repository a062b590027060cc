/*
 * Runs an Android login screen as a polled state machine. Each call to Login_Proc runs the one
 * step for the current m_iLoginProc value, then Code_Check reads the reply codes and
 * lost-connection flags left on the GS_Join object, and on a GS_Register used by the FB path, to
 * choose the next state. View_Init wires the views, Initial restores the saved account, password
 * and server, and a pre-draw listener then shows news or enables input. Button listeners swap
 * layouts for the register, forget, certify and FB flows, which end through their fin fields.
 * m_iLoginFin becomes 1 after a successful login and -1 after quitting.
 */
package com.fendatro.CMary_V39.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendatro.CMary_V39.DataStorage;
import com.fendatro.CMary_V39.LoginDataStorage;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.Processing;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Sound;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.GS_Register;

public class Login {
	private Context m_context;
	
	private int m_iServerId;

	// script 流程初始
	private static final int m_iInit = 0;
	// script 遊戲正常流程
	private static final int m_iIde = 1;
	// script 初始化
	private static final int m_iIni = 2;
	// script 遊戲設定完成
	private static final int m_iFin = 3;
	// script 登入(等待)中
	private static final int m_iWit = 4;
	// script 確認登入
	private static final int m_iChk = 5;
	// script 註冊
	private static final int m_iReg = 60;
	// script 註冊處理
	private static final int m_iReg_Proc = 61;
	// script 註冊結束
	private static final int m_iReg_Fin = 62;
	// script FB註冊
	private static final int m_iFB = 70;
	// script FB 註冊處理
	private static final int m_iFB_Proc = 71;
	// script 忘記密碼
	private static final int m_iForget = 80;
	// script 認證
	private static final int m_iCertify = 90;
	// script 返回(重登)
	private static final int m_iBack = 100;
	
	// script 目前流程狀態
	public int m_iLoginProc;
	// script 遊戲設定完成狀態
	public int m_iLoginFin;

	// script 遊戲主控制項
	private GS_Join m_GS;
	// script 與Login有關的Register控制項
	private GS_Register m_gsReg;
	
	// script 資料儲存控制項
	private DataStorage m_ds_login;
	// script 資料儲存伺服器編號控制項
	private DataStorage m_ds_server;
	
	// script 登入註冊控制項
	private Register m_register;
	// script 登入註冊控制項(FB)
	private FB_Register m_fbreg;
	// script 登入註冊控制項(忘記密碼)
	private Forget m_forget;
	// script 認證控制項
	private Certify m_certify;
	
	// script 音效控制項
	private Sound m_sound;
	
	// script 等待使用者控制項
	private Processing m_process;
	
	// script 載入時暫存資料物件
	private LoginDataStorage m_lds;
	// script 登入時暫存資料物件
	private String[] m_szAry_login_data;
	
	// script 登入與註冊判斷搭配
	private boolean m_bFromLogin;
	// script 登入時帳號
	private String m_szAccount;
	// script 登入時密碼
	private String m_szPassword;
	// script 登入時登入類別
	private int m_iLoginType;
	// script 是否顯示暫存後log給開發人員
	private boolean log_show = true;
	
	// script FB
	public static final int m_iFbCode = 9527;
	/**
	 * Facebook user id read from the Login_FB result intent; FB_Login_Set also uses it as the
	 * login account.
	 */
	private String m_szFBId;
	/**
	 * Result intent from the Login_FB activity, passed to FB_Register when the FB registration
	 * screen is first built.
	 */
	private Intent m_intent;
	
	// script 消息訊息
	private View m_v_news;

	// script 登入View
	private RelativeLayout m_rl_login;
	// script 登入帳號輸入框
	private EditText m_edtxt_account;
	// script 登入密碼輸入框
	private EditText m_edtxt_password;
	// script 按鈕
	private MyImageButton m_ibtn_login_ok;
	private MyImageButton m_ibtn_login_enroll;
	private MyImageButton m_ibtn_login_forget;
	private MyImageButton m_ibtn_login_fb;
	private MyImageButton m_ibtn_login_certify;
	private MyImageButton m_ibtn_login_game_close;
	private MyImageButton m_ibtn_login_news;

	/**
	 * This close button lives inside the separately inflated news view, not in the login layout.
	 */
	private MyImageButton m_ibtn_news_close;
	// script 版本資訊顯示
	private TextView m_txtv_ver;
	// script 伺服器名稱選單
	private Spinner m_spn_serverlist;
	// script Webview
	private WebView m_wv_login_news;
	
	// script 離開遊戲確認對話框
	private AlertDialog.Builder m_alt_alert;

	// script Login 主流程
	// 1) View_Init() -> 初始化Login View / View 設定 / View Listener 設定(放在 登入按鈕 / 註冊連結按鈕 / 忘記密碼連結按鈕 / FB 登入按鈕 / Cancel 按鈕 和 伺服器選單 設定)
	// 2) Initial() -> 取得暫存資料(帳號 / 密碼 / 伺服器編號) / 顯示暫存資料
	// 3) User_Enable() -> 讓使用者操作畫面
	// 4) Wait() -> 等待發送登入或重新登入
	public void Login_Proc() {
		// One step runs per call, so a flow spreads over several polls: m_iIde runs View_Init and
		// sets m_iIni, the next call runs Initial and sets m_iWit. States m_iInit, m_iWit and
		// m_iChk do nothing and wait for a listener or Code_Check to move the state on.
		switch (m_iLoginProc) {
			case m_iInit:
				Idle();
				break;
			case m_iIde:
				View_Init();
				break;
			case m_iIni:
				Initial();
				break;
			case m_iFin:
				User_Enable();
				break;
			case m_iWit:
				Wait();
				break;
			case m_iChk:
				Login_Is_Ok();
				break;
			case m_iReg:
				Register();
				break;
			case m_iReg_Proc:
				Reg_Proc();
				break;
			case m_iReg_Fin:
				Reg_Fin();
				break;
			case m_iFB:
				FB_Register();
				break;
			case m_iFB_Proc:
				FBReg_Proc();
				break;
			case m_iForget:
				Login_Forget();
				break;
			case m_iCertify:
				Login_Certify();
				break;
			case m_iBack:
				Back_To_Login();
				// Back_To_Login only reloads the layout, so returning to m_iIde makes the next
				// poll run View_Init again and find the views in the fresh layout, because the old
				// references point at views no longer shown.
				m_iLoginProc = m_iIde;
				break;
		}
		// Runs after the step on every poll, so a server reply can override the state the step
		// just set.
		Code_Check();
		// m_gsReg exists only once FB_Chk has started the Facebook check; its own processing is
		// pumped here alongside the login flow.
		if (m_gsReg != null)
			m_gsReg.GS_Proc();
	}
	/**
	 * Starts in m_iIde so the first Login_Proc builds the view. The context is later cast to
	 * Activity, so it must be one.
	 */
	public Login(Context context, GS_Join GS, Sound sound) {
		this.m_context = context;
		this.m_GS = GS;
		this.m_sound = sound;
		this.m_iLoginProc = m_iIde;
		this.m_iLoginFin = 0;
	}
	// script 流程初始
	private void Idle() {}
	
	// script View 初始化 -> View / listener
	private void View_Init() {
		// script 初始化資料處理
		if (m_ds_login == null)
			m_ds_login = new DataStorage(m_context, "LoginData");
		// Storage and the processing overlay are created once and reused each time the machine
		// returns to m_iIde.
		if (m_ds_server == null)
			m_ds_server = new DataStorage(m_context, "ServerData");
		if (m_process == null)
			m_process = new Processing(m_context);
		// script 初始化View控制項
		View_Find();
		View_Set();
		View_Listen();
		// Only advances after views are found, set and listened to, because Initial writes into
		// those views.
		m_iLoginProc = m_iIni;
	}
	// script View 設定
	private void Initial() {
		// Cleared so that reply codes arriving outside a typed login make Code_Check go to
		// m_iBack, which reloads the layout, rather than m_iFin.
		m_bFromLogin = false;
		// script 顯示帳號密碼暫存資料
		if (m_szAry_login_data == null)
			m_szAry_login_data = new String[2];
		// Either stored value may be null when nothing was saved; only non-null values are copied
		// into the fields.
		m_szAry_login_data[0] = m_ds_login.getData("account");
		m_szAry_login_data[1] = m_ds_login.getData("password");
		m_GS.Log_Show(log_show, "ba", null, " m_szAry_login_data[0] = " + m_szAry_login_data[0]);
		// The password is logged as *** when present, never as its text.
		m_GS.Log_Show(log_show, "ba", null, " m_szAry_login_data[1] = " + (m_szAry_login_data[1] != null ? "***" : null));
		if (m_szAry_login_data[0] != null) m_edtxt_account.setText(m_szAry_login_data[0]);
		if (m_szAry_login_data[1] != null) m_edtxt_password.setText(m_szAry_login_data[1]);
		// script 顯示伺服器暫存資料
		int server = m_ds_server.getData("server id", -1);
		// script 避免超過範圍
		if (server >= 0 && server < m_GS.m_szAry_servername.length) {
			m_GS.Log_Show(log_show, "ba", null, " server id = " + server);
			m_spn_serverlist.setSelection(server);
		}
		m_ibtn_login_news.startAnimation(AnimationUtils.loadAnimation(m_context, R.anim.anim_login_btn_news));
		// BGM and news wait until the layout is about to draw; m_iWit then parks the machine until
		// the listener or a later event sets the next state.
		m_rl_login.getViewTreeObserver().addOnPreDrawListener(Lis_Login_Loaded);
		m_iLoginProc = m_iWit;
	}
	// script 遊戲正常流程
	private void User_Enable() {
		// Sets m_iInit afterwards so this re-enable happens once and is not repeated on every
		// poll.
		View_Enable(true);
		Process_Add(false);
		m_iLoginProc = m_iInit;
	}
	// script 登入(等待)中
	private void Wait() { }
	// script 確認登入
	private void Login_Is_Ok() { }
	/**
	 * The register layout was set by Lis_Login_Opt before this state; the Register object is built
	 * once and kept.
	 */
	private void Register() {
		if (m_register == null)
			m_register = new Register(m_context, m_GS);
		m_iLoginProc = m_iReg_Proc;
	}
	/**
	 * Reg_Proc and Reg_Fin alternate: each poll runs one Register step, then the next checks its
	 * result, and a value other than 1 or -1 loops back here.
	 */
	private void Reg_Proc() {
		m_register.Reg_Proc();
		m_iLoginProc = m_iReg_Fin;
	}
	private void Reg_Fin() {
		// script 註冊成功(允許使用者登入)
		if (m_register.m_iRegFin == 1) {
			m_szAccount = m_ds_login.getData("account");
			m_szPassword = m_ds_login.getData("password");
			m_iLoginType = 0;
			m_GS.Log_Show(log_show, "ba", null, " m_szAccount = " + m_szAccount);
			m_GS.Log_Show(log_show, "ba", null, " m_szPassword = ***");
			// Set false so error codes for this login take m_iBack and reload the login layout.
			m_bFromLogin = false;
			Send_Login();
			m_register.m_iRegProc = 1;
			m_register.m_iRegFin = 0;
		}
		// script 註冊失敗(返回重登)
		else if (m_register.m_iRegFin == -1) {
			m_iLoginProc = m_iBack;
			m_register.m_iRegProc = 1;
			m_register.m_iRegFin = 0;
		}
		else {
			m_iLoginProc = m_iReg_Proc;
		}
	}
	// script FB註冊
	private void FB_Register() {
		((Activity)m_context).setContentView(R.layout.fb_register);
		if (m_fbreg == null)
			m_fbreg = new FB_Register(m_context, m_GS, m_intent);
		m_fbreg.FBReg_Proc();
		m_iLoginProc = m_iFB_Proc;
	}
	// script FB註冊處理
	private void FBReg_Proc() {
		// Polled each cycle. A result of 1 logs in with the FB id as type 10, a result of -1
		// returns to the login layout, and any other value keeps polling. The fields are reset
		// first so a later FB registration restarts.
		m_fbreg.FBReg_Proc();
		// script 註冊成功(允許使用者登入)
		if (m_fbreg.m_iFBRegFin == 1) {
			m_fbreg.m_iFBRegFin = 0;
			m_fbreg.m_iFBRegProc = 1;
			m_fbreg.m_bIni = false;
			Process_Add(true);
			FB_Login_Set();
			m_bFromLogin = false;
			Send_Login();
		}
		// script 註冊失敗(返回重登)
		else if (m_fbreg.m_iFBRegFin == -1) {
			Process_Add(true);
			m_fbreg.m_iFBRegFin = 0;
			m_fbreg.m_iFBRegProc = 1;
			m_fbreg.m_bIni = false;
			m_iLoginProc = m_iBack;
		}
	}
	// script 忘記密碼
	private void Login_Forget() {
		// Only -1 is acted on: the forget flow is reset and the machine returns to the login
		// layout. Any other result keeps the flow polling.
		if (m_forget == null)
			m_forget = new Forget(m_context, m_GS);
		m_forget.Forget_Proc();
		if (m_forget.m_iForgetFin == -1) {
			m_iLoginProc = m_iBack;
			m_forget.m_iForgetFin = 0;
			m_forget.m_iForgetProc = 1;
			m_forget.m_bInit = false;
		}
	}
	// script 認證
	private void Login_Certify() {
		if (m_certify == null)
			m_certify = new Certify(m_context, m_GS);
		if (m_certify != null) {
			m_certify.Crtfy_Proc();
			if (m_certify.m_iCrtfyFin == -1) {
				m_GS.Log_Show(log_show, "g", null, " Login_Certify " + m_certify.m_bCrtfyFin);
				m_iLoginProc = m_iBack;
				m_certify.m_iCrtfyFin = 0;
				m_certify.m_iCrtfyProc = 1;
				m_certify.m_bInit = false;
			}
		}
	}
	/**
	 * Code_Check has three sources. Login replies 100012, 100022 and 200003 return to the form
	 * (m_iFin) after a typed login, or reload the layout (m_iBack) otherwise. 200030 marks a
	 * finished login. The register replies route the Facebook path.
	 */
	private void Code_Check() {
		switch(m_GS.m_iCodeNow) {
			case 100012:
				case 100022:
					case 200003:
						if (m_bFromLogin)
							m_iLoginProc = m_iFin;
						else
							m_iLoginProc = m_iBack;
						m_GS.m_iCodeNow = 0;
						break;
					case 200030:
						// Example: stored account "abc", login as "xyz" with type 0, so both
						// fields are saved. A type 10 (Facebook) login never saves, because its
						// account is the FB id and its password is empty.
						if (m_iLoginType != 10 && !m_szAry_login_data[0].equals(m_szAccount)) {
							m_ds_login.saveData("account", m_szAccount);
							m_ds_login.saveData("password", m_szPassword);
						}
						Login_Fin();
						m_iLoginFin = 1;
						m_GS.m_iCodeNow = 0;
						break;
		}
		// Lost-connection values -1, 1 and 2 are cleared and return to m_iFin so the user can
		// retry. Being the last cases, they need no break.
		switch(m_GS.m_iLost) {
			case -1:
				case 1:
					case 2:
						m_GS.m_iLost = 0;
						m_iLoginProc = m_iFin;
		}
		if (m_gsReg != null) {
			// 200241 opens FB registration for an unknown id, and 200242 logs straight in with the
			// FB id. Each code is cleared so it acts once.
			switch (m_gsReg.m_iCodeNow) {
				case 100012:
					case 100022:
						m_iLoginProc = m_iFin;
						m_gsReg.m_iCodeNow = 0;
						break;
					case 200241:
						m_iLoginProc = m_iFB;
						m_gsReg.m_iCodeNow = 0;
						break;
					case 200242:
						FB_Login_Set();
						Send_Login();
						m_gsReg.m_iCodeNow = 0;
						break;
			}
			switch (m_gsReg.m_iLost) {
				case -1:
					case 1:
						case 2:
							m_gsReg.m_iLost = 0;
							m_iLoginProc = m_iFin;
			}
		}
	}
	// script 找尋View控制項
	private void View_Find() {
		// These lookups need the login layout to be the Activity's current content, which holds at
		// start and after Back_To_Login.
		m_rl_login = (RelativeLayout) ((Activity)m_context).findViewById(R.id.rl_login);
		m_edtxt_account = (EditText) ((Activity)m_context).findViewById(R.id.edtxt_account);
		m_edtxt_password = (EditText) ((Activity)m_context).findViewById(R.id.edtxt_password);
		m_ibtn_login_ok = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_login_ok);
		m_ibtn_login_enroll = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_login_enroll);
		m_ibtn_login_forget = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_login_forget);
		m_ibtn_login_fb = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_login_fb);
		m_ibtn_login_certify = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_login_certify);
		m_ibtn_login_game_close = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_login_game_close);
		m_ibtn_login_news = (MyImageButton) ((Activity)m_context).findViewById(R.id.ibtn_login_news);
		m_txtv_ver = (TextView) ((Activity)m_context).findViewById(R.id.txtv_ver);
		m_spn_serverlist = (Spinner) ((Activity)m_context).findViewById(R.id.spn_serverlist);
		// The news view is inflated once with no parent and kept across rebuilds; News_Show
		// attaches it to m_rl_login when needed.
		if (m_v_news == null)
			m_v_news = LayoutInflater.from(m_context).inflate(R.layout.news, null);
		m_ibtn_news_close = (MyImageButton) m_v_news.findViewById(R.id.ibtn_news_close);
	}
	// script 設定View控制項
	private void View_Set() {
		// Input stays disabled under the processing overlay until the pre-draw listener or
		// User_Enable lifts it.
		View_Enable(false);
		Process_Add(true);
		m_txtv_ver.setText(m_GS.Str_Combine(R.string.version, m_GS.Version()));
		// Spinner positions index m_szAry_servername, and Lis_Server uses the same position in
		// m_szAry_ip and m_szAry_port, so the three arrays must line up.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(m_context,
				R.layout.spinner_layout, m_GS.m_szAry_servername);
		m_spn_serverlist.setAdapter(adapter);
		m_wv_login_news = (WebView)m_v_news.findViewById(R.id.mywv_news);
		m_wv_login_news.getSettings().setJavaScriptEnabled(true);
		m_wv_login_news.setBackgroundColor(m_context.getResources().getColor(R.color.color_mask));
		m_wv_login_news.setWebChromeClient(new WebChromeClient() {});
		m_wv_login_news.setWebViewClient(wvc);
		if (m_GS != null) {
			if (m_GS.log_show)
				m_GS.Add_LogBtn(m_rl_login);
		}
	}
	// script 設定View監聽
	private void View_Listen() {
		// All option buttons share Lis_Login_Opt, which branches on the clicked view's id.
		m_ibtn_login_ok.setOnClickListener(Lis_Login);
		m_ibtn_login_enroll.setOnClickListener(Lis_Login_Opt);
		m_ibtn_login_forget.setOnClickListener(Lis_Login_Opt);
		m_ibtn_login_fb.setOnClickListener(Lis_Login_Opt);
		m_ibtn_login_certify.setOnClickListener(Lis_Login_Opt);
		m_ibtn_login_game_close.setOnClickListener(Lis_Game_Close);
		m_ibtn_login_news.setOnClickListener(Lis_Login_Opt);
		m_spn_serverlist.setOnItemSelectedListener(Lis_Server);
		m_ibtn_news_close.setOnClickListener(Lis_News_Close);
	}
	// script 設定View可按
	private void View_Enable(boolean enable) {
		m_edtxt_account.setEnabled(enable);
		m_edtxt_password.setEnabled(enable);
		Buttons_Enable(enable);
	}
	// script 設定按鈕是否可按
	private void Buttons_Enable(boolean enable) {
		m_ibtn_login_ok.setEnabled(enable);
		m_ibtn_login_enroll.setEnabled(enable);
		m_ibtn_login_forget.setEnabled(enable);
		m_ibtn_login_fb.setEnabled(enable);
		m_ibtn_login_certify.setEnabled(enable);
		m_ibtn_login_game_close.setEnabled(enable);
		m_ibtn_login_news.setEnabled(enable);
		m_spn_serverlist.setEnabled(enable);
	}
	// 檢查帳號密碼
	private void Check() {
		// Credentials come from the form, and type 0 marks an account/password login as opposed to
		// type 10 for Facebook.
		m_szAccount = m_edtxt_account.getText().toString();
		m_szPassword = m_edtxt_password.getText().toString();
		m_iLoginType = 0;
		
		// Both format checks must pass. On failure, m_iFin re-enables the form on the next poll.
		// On success, m_bFromLogin makes later error codes return to the form instead of reloading
		// it.
		if (m_GS.AccFormat_Chk(m_szAccount) && m_GS.PwdFormat_Chk(m_szPassword)) {
			m_GS.Log_Show(false, "o", null, " \u2588 \u5e33\u865f\uff1a" + m_szAccount);
			m_bFromLogin = true;
			Send_Login();
		}
		// script 如果部符合則背景設定FIN 讓使用者回復狀態
		else
			m_iLoginProc = m_iFin;
	}
	// script 送出登入資料
	private void Send_Login() {
		// Credentials are passed through GS fields before the socket channel is set. m_iWit then
		// holds until Code_Check sees a reply, and with no connectivity the form is re-enabled
		// through m_iFin.
		m_GS.m_szUserAcc = m_szAccount;
		m_GS.m_szUserPwd = m_szPassword;
		m_GS.m_iUserType = m_iLoginType;
		m_GS.Log_Show(log_show, "g", null, m_GS.m_szUserAcc + " / " + m_szAccount);
		m_GS.Log_Show(log_show, "g", null, "*** / ***");
		m_GS.Log_Show(log_show, "g", null, m_GS.m_iUserType + " / " + m_iLoginType);
		if (m_GS.Connectivity_Chk()) {
			Process_Add(true);
			m_GS.SocketChannel_Set();
			m_iLoginProc = m_iWit;
		}
		else
			m_iLoginProc = m_iFin;
	}
	// script 等待使用者動作
	private void Process_Add(boolean add) {
		// The overlay is attached to m_rl_login, so it only covers the login layout.
		if (add)
			m_process.Process_Add(m_rl_login);
		else
			m_process.Process_Remove();
	}
	// script 返回到正常登入狀態
	private void Back_To_Login() {
		((Activity)m_context).setContentView(R.layout.login);
	}
	// script 遊戲登入完成
	private void Login_Fin() {
		Sound_Bgm(false);
	}
	// script play login bgm(同時設定為loop)
	private void Sound_Bgm(boolean play) {
		// Plays BGM track 1 with looping on; false stops it, as Login_Fin does.
		m_sound.Sound_Bgm(1, play, true);
		
	}
	private void Sound_Btn() {
		m_sound.Sound_Btn();
	}
	private void News_Show(boolean show) {
		if (show) {
			// The URL loads on every show, but the view is added only when it has no parent, since
			// adding a view that already has a parent throws. The overlay stays up until the
			// WebViewClient's onPageFinished removes it.
			m_wv_login_news.loadUrl(m_GS.m_szNews);
			if (m_v_news.getParent() == null) {
				View_Enable(false);
				m_rl_login.addView(m_v_news);
				Process_Add(false);
				Process_Add(true);
			}
		}
		else
			m_rl_login.removeView(m_v_news);
		// The close button is clickable only while the news is shown.
		m_ibtn_news_close.setEnabled(show);
	}
	private boolean News_Code_Chk() {
		// True only when the stored code equals the current one, so news shows once per new code.
		// With nothing stored, equals gets null and returns false, so news shows.
		DataStorage ds = new DataStorage(m_context, "News Code");
		if (!m_GS.m_szNewsCode.equals(ds.getData("newscode")))
			return false;
		else
			return true;
	}
	// script 監聽LoadingProcess
	private ViewTreeObserver.OnPreDrawListener Lis_Login_Loaded = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			// The listener removes itself so it runs once per registration; Initial registers it
			// again after each rebuild.
			m_rl_login.getViewTreeObserver().removeOnPreDrawListener(Lis_Login_Loaded);
			Sound_Bgm(true);
			if (!News_Code_Chk()) {
				News_Show(true);
				DataStorage ds = new DataStorage(m_context, "News Code");
				ds.saveData("newscode", m_GS.m_szNewsCode);
			}
			else {
				View_Enable(true);
				Process_Add(false);
			}
			// Returning false cancels this draw pass, as OnPreDrawListener defines.
			return false;
		}
	};
	private WebViewClient wvc = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) { 
		      super.onPageFinished(view, url);
		      m_GS.Log_Show(log_show, "g", null, " onPageFinished ");
		      Process_Add(false);
		  }
	};
	private View.OnClickListener Lis_Login = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Input is disabled before Check, so repeated taps cannot send a second login while
			// one is pending.
			View_Enable(false);
			Process_Add(true);
			Sound_Btn();
			Check();
		}
	};
	private View.OnClickListener Lis_Login_Opt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View_Enable(false);
			Process_Add(true);
			Sound_Btn();
			// Enroll, forget and certify swap the layout and set the matching state. FB starts an
			// activity whose outcome comes back through GS_FbLogin or FBLogin_Cancel. News only
			// shows the overlay view.
			if (v.getId() == R.id.ibtn_login_enroll) {
				((Activity)m_context).setContentView(R.layout.register);
				m_iLoginProc = m_iReg;
			}
			else if (v.getId() == R.id.ibtn_login_forget) {
				((Activity)m_context).setContentView(R.layout.forget);
				m_iLoginProc = m_iForget;
			}
			else if (v.getId() == R.id.ibtn_login_fb) {
				FbLogin();
			}
			else if (v.getId() == R.id.ibtn_login_certify) {
				((Activity)m_context).setContentView(R.layout.certify);
				m_iLoginProc = m_iCertify;
			}
			else if (v.getId() == R.id.ibtn_login_news) {
				News_Show(true);
			}
		}
	};
	private View.OnClickListener Lis_Game_Close = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			View_Enable(false);
			Sound_Btn();
			// The dialog cannot be cancelled, so the user must pick a button. Cancel returns to
			// m_iFin, which re-enables the form.
			m_alt_alert = new AlertDialog.Builder(m_context);
			m_alt_alert.setMessage(R.string.login_dialog_msg_quit);
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Dialog_Ok_Quit);
			m_alt_alert.setNeutralButton(R.string.dialog_btn_cancel, Lis_Dialog_Cancel);
			m_alt_alert.show();
		}
	};
	private DialogInterface.OnClickListener Lis_Dialog_Ok = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			m_iLoginProc = m_iFin;
		}
	};
	private DialogInterface.OnClickListener Lis_Dialog_Ok_Quit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Sound_Btn();
			Login_Fin();
			// -1 in m_iLoginFin tells the caller the user quit rather than logged in.
			m_iLoginFin = -1;
			m_GS.Socket_Close();
		}
	};
	private DialogInterface.OnClickListener Lis_Dialog_Cancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			m_iLoginProc = m_iFin;
		}
	};
	private AdapterView.OnItemSelectedListener Lis_Server = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			// The position indexes three parallel arrays, and it is saved so Initial restores the
			// same server next time.
			m_GS.m_szIp = m_GS.m_szAry_ip[position];
			m_GS.m_szPort = m_GS.m_szAry_port[position];
			m_GS.m_szServer = m_GS.m_szAry_servername[position];
			m_ds_server.saveData("server id", position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	private View.OnClickListener Lis_News_Close = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_GS.Log_Show(log_show, "g", null, " == Lis_News_Close == ");
			// Setting m_iFin makes the next poll re-enable the form once the news view is removed.
			View_Enable(false);
			News_Show(false);
			m_iLoginProc = m_iFin;
		}
	};
	// script 系統呼叫
	public void Wv_Resume() {
		// Forwarded only to the forget flow, and only once it has been created.
		if (m_forget != null)
			m_forget.Wv_Resume();
	}
	public void Wv_Pause() {
		if (m_forget != null)
			m_forget.Wv_Pause();
	}
	// script FB
	private void FbLogin() {
		// The request code m_iFbCode tags this activity's result.
		Intent intent = new Intent(m_context, Login_FB.class);
		((Activity)m_context).startActivityForResult(intent, m_iFbCode);
	}
	public void GS_FbLogin(Intent data) {
		Process_Add(true);
		m_intent = data;
		// The Facebook user id is read from the "userID" extra and then checked with the server.
		m_szFBId = (String) m_intent.getCharSequenceExtra("userID");
		m_GS.Log_Show (log_show, "g", "Longin GS_FbLogin", m_szFBId );
		FB_Chk();
	}
	public void FBLogin_Cancel() {
		// The overlay is added, and m_iFin then lets User_Enable remove it and re-enable the form.
		Process_Add(true);
		m_iLoginProc = m_iFin;
	}
	private void FB_Chk() {
		m_GS.Log_Show(log_show, "g", null, " \u2588 FB_Chk() ");
		// GS_Register is created once with the server selected at that moment; a later spinner
		// change does not update its address.
		if (m_gsReg == null) {
			m_gsReg = new GS_Register(m_context);
			m_gsReg.m_szIp = m_GS.m_szIp;
			m_gsReg.m_szPort = m_GS.m_szPort;
			m_gsReg.GS_Proc();
		}
		Send_FBId_Chk();
	}
	private void Send_FBId_Chk() {
		m_GS.Log_Show(log_show, "g", null, " \u2588 Send_FBId_Chk() ");
		// Sends the FB id; the reply code 200241 or 200242, handled in Code_Check, decides between
		// registering and logging in.
		if (m_gsReg.Connectivity_Chk()) {
			m_gsReg.SocketChannel_Set();
			m_gsReg.Send_FB_User_Fbid(m_szFBId);
			m_iLoginProc = m_iWit;
		}
		else
			m_iLoginProc = m_iFin;
	}
	private void FB_Login_Set() {
		// A Facebook login uses the FB id as the account and an empty password, and type 10 tells
		// Code_Check not to save them.
		m_szAccount = m_szFBId;
		m_szPassword = "";
		m_iLoginType = 10;
	}
	public void Login_Close() {
		// Drops the stored credentials and view references. Running again needs the m_iIde path,
		// which recreates m_ds_login and finds the views anew.
		m_ds_login = null;
		m_szAccount = null; 
		m_szPassword = null;
		m_szAry_login_data = null;
		m_rl_login = null;
		m_edtxt_account = null;
		m_edtxt_password = null;
		m_ibtn_login_ok = null;
		m_ibtn_login_enroll = null;
		m_ibtn_login_forget = null;
		m_ibtn_login_fb = null;
		m_ibtn_login_certify = null;
		m_ibtn_login_game_close = null;
		m_spn_serverlist = null;
		m_alt_alert = null;
		System.gc();
	}
}
