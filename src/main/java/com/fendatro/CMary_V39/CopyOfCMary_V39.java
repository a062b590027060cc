/*
 * Hosts the whole game in one portrait, full-screen activity, and switches screens with a 10 ms
 * timer instead of separate activities. onCreate builds the shared GS_Join and Sound objects and
 * one object per screen, then starts the timer only if Size_Chk accepts the display; otherwise a
 * dialog that can't be cancelled ends the activity. Each tick moves to the UI thread and runs the
 * handler picked by m_iMainProc (1 Loading, 2 Login, 3 Play, 4 Lobby, 5 Room), then Is_Lost, then
 * GS_Proc. Each handler reads its screen's public proc and fin fields to decide when to set the
 * layout, when to move on and when to fall back. A lost connection sends control back to Login.
 */
package com.fendatro.CMary_V39;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.Session;
import com.fendatro.CMary_V39.Loading.Loading;
import com.fendatro.CMary_V39.Lobby.Lobby;
import com.fendatro.CMary_V39.Login.Login;
import com.fendatro.CMary_V39.Play.Play;
import com.fendatro.CMary_V39.Room.Room;
import com.fendatro.GS.GS_Join;

import java.util.Timer;
import java.util.TimerTask;

public class CopyOfCMary_V39 extends Activity{
	boolean log_show = true;

	// ========== Timer 相關變數 ==========
	private Timer m_tm_timer;
	/**
	 * Created in Set_Timer but scheduled in onCreate only when Size_Chk passes; onDestroy cancels
	 * it in both cases.
	 */
	private TimerTask m_tmtask_task;
	private int m_iTime_period; // 執行週期 (ms)
	/**
	 * Picks which screen handler each tick runs; values outside 1 to 5 run none of them, though
	 * Is_Lost and GS_Proc still run.
	 */
	private int m_iMainProc; // 程序執行欄位

	// ========== View 相關變數/物件 ==========
	private DisplayMetrics dm = new DisplayMetrics();

	// ========== 其他 相關變數/物件 ==========

	private int m_iBackKey;
	/**
	 * m_iBackKey counts back presses that came less than 500 ms apart, and m_iTimeBackKey holds
	 * the time of the last press.
	 */
	private long m_iTimeBackKey;

	// ========== Class ==========
	private Loading loading;
	private Login login;
	private Play m_play;
	private Room room;
	private Lobby lobby;
	
	/**
	 * Sound and GS_Join are created once in New_Class and passed to every screen constructor, so
	 * all screens share one connection object and one sound object.
	 */
	private Sound m_sound;
	private GS_Join m_GS;
	private GCM m_gcm;
	private AlertDialog.Builder m_alt_alert; // 警告視窗

	// ============================ 程式進點 ============================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全螢幕
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//取消標題
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//使用者無法調整方向
		setContentView(R.layout.main);

		// ---------- new 自訂 class ----------
		New_Class();

		// ---------- Timer 計時器設定 ----------
		Set_Timer();

		// ---------- 取出螢幕相關資訊 ----------
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// m_GS is only usable here because New_Class has already run, and dm must be filled before
		// Size_Chk reads it.
		m_GS.Log_Show(log_show, "o", null, "screen h = " + getWindowManager().getDefaultDisplay().getHeight());
		m_GS.Log_Show(log_show, "o", null, "screen w = " + getWindowManager().getDefaultDisplay().getWidth());
		m_GS.Log_Show(log_show, "o", null, "dm.density = " + dm.density);
		m_GS.Log_Show(log_show, "o", null, "dm.densityDpi = " + dm.densityDpi);
		m_GS.Log_Show(log_show, "o", null, "dm.heightPixels = " + dm.heightPixels);
		m_GS.Log_Show(log_show, "o", null, "dm.widthPixels = " + dm.widthPixels);
		m_GS.Log_Show(log_show, "o", null, "dm.xdpi = " + dm.xdpi);
		m_GS.Log_Show(log_show, "o", null, "dm.ydpi = " + dm.ydpi);

		// A delay of 0 starts the Loading step at once. If the check fails the task is never
		// scheduled, so no screen ever runs.
		if (Size_Chk() == true) {
			m_GS.Log_Show(log_show, "o", null, " m_tm_timer.schedule(m_tmtask_task, 0, m_iTime_period); ");
			m_tm_timer.schedule(m_tmtask_task, 0, m_iTime_period);
		} else {
			String s;

			s = getResources().getString(R.string.size_error);
			// The size_error string gets width, height and density in that order, so its
			// placeholders must match those three values.
			s = String.format(s, dm.widthPixels, dm.heightPixels, dm.densityDpi);

			// 產生警告視窗
			m_alt_alert = new AlertDialog.Builder(this);
			m_alt_alert.setMessage(s);
			// Because the dialog can't be cancelled, the OK button, whose listener calls finish,
			// is the only way out.
			m_alt_alert.setCancelable(false);
			m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Dialog_Ok); //帶入dialog按鈕監聽 
			m_alt_alert.show();
		}
	}

	// ============================ override 系統用 ============================

	// ---------- 回前景 ----------
	@Override
	protected void onResume() {
		m_GS.Log_Show(log_show, "ba", "§〃○●△▲◎☆★※", " onResume ");
		super.onResume();
		m_sound.OnResume();

		// Login and Room get their resume calls here, with matching pause calls in onPause,
		// whichever screen is showing.
		login.Wv_Resume();
		room.Shake_Resume();
	}

	// ---------- 回背景 ----------
	@Override
	protected void onPause() {
		m_GS.Log_Show(log_show, "ba", "§〃○●△▲◎☆★※", " onPause ");
		super.onPause();
		m_sound.OnPause();
		
		login.Wv_Pause();
		// Room vibration is stopped on every pause, even when Room is not the current screen.
		room.Vibrator_Stop();
		room.Shake_Pause();
	}

	// ---------- 離開 ----------
	@Override
	protected void onDestroy() {
		super.onDestroy();

		m_GS.Log_Show(log_show, "ba", "§〃○●△▲◎☆★※", " <<========== onDestroy() ==========>> ");
		
		// Puts the state back to Loading before the timer is cancelled.
		m_iMainProc = 1;
		// ---------- Timer 計時器停止 ----------
		boolean cancel = m_tmtask_task.cancel();
		m_GS.Log_Show(log_show, "ba", null, " cancel = " + cancel);
		m_tm_timer.cancel();

		// ---------- 清除 Facebook Token ----------
		Session session = Session.getActiveSession();
		m_GS.Log_Show(log_show, "ba", null, " session = " + session);
		if (session != null) {
			// closeAndClearTokenInformation also removes the cached token, while close keeps it.
			if (App_Installed("com.facebook.katana") == true) { // FB 結束有安裝
				session.closeAndClearTokenInformation();
			} else { // FB 結束無安裝
				session.close();
			}
		}

		// ---------- log 結束 ----------
		m_GS.LogTxt_Close();

		// ---------- 斷線 ----------
		m_GS.Socket_Close();
		
		// ---------- 音效釋放 ----------
		m_sound.Close();
		
		// ---------- 釋放記憶體 ----------
		System.gc();
		// ---------- 程式結束 ----------
		System.exit(1);
	}

	// ---------- 後退鍵 ----------
	@Override
	public void onBackPressed() {
		// A press starts a new count when 500 ms or more have passed since the last one, and only
		// a second quick press goes back. Presses at 0 and 300 ms give a count of 2 and leave;
		// presses at 0 and 700 ms each give 1. A third press within 500 ms gives 3 and is ignored.
		if (System.currentTimeMillis() - m_iTimeBackKey >= 500) {
			m_iBackKey = 1;
		} else {
			m_iBackKey++;
		}

		if (m_iBackKey == 2) {
			super.onBackPressed();
		}

		m_iTimeBackKey = System.currentTimeMillis();
	}

	// ---------- 用來接收Facebook Login的回傳值 ----------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		m_GS.Log_Show(log_show, "ba", "requestCode", String.valueOf(requestCode));
		m_GS.Log_Show(log_show, "ba", "resultCode", String.valueOf(resultCode));

		// Only the Facebook login request code is handled; result codes other than OK and CANCELED
		// do nothing.
		if (requestCode == Login.m_iFbCode) {
			if (resultCode == Activity.RESULT_OK) {
				login.GS_FbLogin(data);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				login.FBLogin_Cancel();
			}
		} 
	}

	// ============================ 自訂function ============================

	/**
	 * 自訂class new
	 */
	private void New_Class() {
		// ---------- 初始化全域變數 ----------
		GlobalApplication.CONTEXT = this;
		
		// ---------- GCM 註冊 ----------
		if(m_gcm == null){
			m_gcm = new GCM();
		}
		
		// RegisterToGCM reads GlobalApplication.CONTEXT, so the context must be set above before
		// this call.
		m_gcm.RegisterToGCM();
		
		// ---------- Class 初始化 ----------
		if (m_GS == null) {
			// Each object is built only while its field is null. m_GS and m_sound come first
			// because every screen constructor takes them.
			m_GS = new GS_Join(this);
		}
		
		if(m_sound == null){
			m_sound = new Sound(this);
		}
		
		if (loading == null) {
			loading = new Loading(this, m_GS, m_sound);
		}
		if (login == null) {
			login = new Login(this, m_GS, m_sound);
		}
		if (m_play == null) {
			m_play = new Play(this, m_GS, m_sound);
		}
		if (lobby == null) {
			lobby = new Lobby(this, m_GS, m_sound);
		}
		if (room == null) {
			room = new Room(this, m_GS, m_sound);
		}
	}

	/**
	 * timer設定
	 */
	private void Set_Timer() {
		// Sets 10 ms between ticks, and each tick runs the current screen's step once.
		m_iTime_period = 10;
		m_iMainProc = 1;

		m_tm_timer = new Timer();

		m_tmtask_task = new TimerTask() {

			// ***** 重寫只會產生另一個thread，無法取UI thread的object *****
			@Override
			public void run() {
				// ***** 要更改UI Thread，需另外開一個runnable出來 *****
				runOnUiThread(new Runnable() {
					public void run() {

						switch (m_iMainProc) {

						case 1: // ========== Loading 程序 ==========
							Loading_Page();
							break;
						case 2: // ========== Login 程序 ==========
							Login_Page();
							break;
						case 3: // ========== play 程序 ==========
							Play_Page();
							break;
						case 4: // ========== Lobby 程序 ==========
							Lobby_Page();
							break;
						case 5: // ========== Room 程序 ==========
							Room_Page();
							
							break;
						}
						
						// Is_Lost runs after the screen step, so it acts on any m_iMainProc value
						// the step has just set.
						Is_Lost();
						
						m_GS.GS_Proc(); // ***** 這行要放在最底下 *****

					}
				});
			}

		};
	}

	/**
	 * 執行 Loading 程序
	 */
	private void Loading_Page() {
		// The layout is set only while m_iLoadProc is 1. That is also the value restored on
		// success, so a later start shows the layout again.
		if (loading.m_iLoadProc == 1) { // 一開始需要設定主畫面
			m_GS.Log_Show(log_show, "ba", null, " <<-- Loading_Page() -->> ");

			setContentView(R.layout.loading);
		}

		loading.Load_Proc(); // 執行loading

		if (loading.m_iLoadFin == 1) { // 成功
			m_iMainProc = 2; // 切換 Login 程序
			// Resetting m_iLoadProc and m_bIni before Load_Close leaves Loading ready to start
			// from its first step.
			loading.m_iLoadProc = 1; // 還原 loading 欄位
			
			loading.m_bIni = false;
			loading.Load_Close();

		} else if (loading.m_iLoadFin == -1) { // 失敗
			// ---------- 程式結束 ----------
			finish();
		}
	}

	/**
	 * 執行 Login 程序
	 */
	private void Login_Page() {
		// Runs on a fresh login, or when step 2 has finished with success. The socket is closed
		// first so no earlier connection carries into login. m_iLoginFin is cleared so the success
		// check below doesn't fire on the old value.
		if (login.m_iLoginProc == 1 || (login.m_iLoginProc == 2 && login.m_iLoginFin == 1)) {

			// ***** 回到 Login 主程序，須將連線斷開 (放在最前面) *****
			m_GS.Socket_Close();

			m_GS.Log_Show(log_show, "ba", "", " <<-- Login_Page() -->> " + login.m_iLoginProc);

			login.m_iLoginFin = 0;

			setContentView(R.layout.login);
		}

		login.Login_Proc(); // 執行 Login

		if (login.m_iLoginFin == 1) { // 成功

			m_iMainProc = 3; // 切換 Play 程序
			// Setting m_iLoginProc back to 1 means a later fallback to Login redraws its layout
			// and closes the socket again.
			login.m_iLoginProc = 1;

		} else if (login.m_iLoginFin == -1) { // 失敗
			// ---------- 程式結束 ----------
			finish();
		}
	}

	/**
	 * 執行 Play 程序
	 */
	private void Play_Page() {
		// Play restarts in three cases: a fresh start, step 3 finished with success, or step 2
		// failed. Each one clears m_iPlayFin so the checks below start from 0.
		if (m_play.m_iPlayProc == 1 || (m_play.m_iPlayProc == 3 && m_play.m_iPlayFin == 1) || (m_play.m_iPlayProc == 2 && m_play.m_iPlayFin == -1)) {
			
			m_play.m_iPlayFin = 0;
			m_play.Play_Start();
			setContentView(R.layout.play);
		}
		
		m_play.Play_Proc(); // 執行 Play
		
		if (m_play.m_iPlayFin == 1) { // 成功
			m_play.Play_Close();
			m_iMainProc = 4; // Lobby 程序
			m_play.m_iPlayProc = 1;
			m_play.m_bInit = false;
			
		} else if (m_play.m_iPlayFin == -1) { // 失敗
			
			m_play.Play_Close();
			
			m_iMainProc = 2; // 切換到 Login 程序
			
			m_GS.Log_Show(log_show, "o", null, " █ Play 結束 -- 是否失去連線： " + m_GS.m_iLost);
			
			// Resetting m_iLost to 0 consumes the lost flag, which also stops Is_Lost from
			// repeating leave calls.
			if(m_GS.m_iLost==-1){
				m_GS.m_iLost=0;
				m_iMainProc = 2; // ***** 如果是失去連線就要回到 Login *****
			}

			m_play.m_iPlayProc=1;
			m_play.m_bInit = false;
		}
	}

	/**
	 * 執行 Lobby 程序
	 */
	private void Lobby_Page() {
		// At step 3, any nonzero m_iLobbyFin, success or failure, restarts the lobby view.
		if (lobby.m_iLobbyProc == 1 || (lobby.m_iLobbyProc == 3 && lobby.m_iLobbyFin != 0)) {

			m_GS.Log_Show(log_show, "ba", "", " <<-- Lobby_Page() -->> ");

			lobby.m_iLobbyFin = 0;

			setContentView(R.layout.lobby);
		}

		lobby.Lobby_Proc(); // 執行 Lobby

		if (lobby.m_iLobbyFin == 1) { // 成功
			
			// Both exits run Init_False, clear m_bIni and call Lobby_Close before the next screen
			// takes over.
			lobby.Init_False();
			
			lobby.m_bIni = false;
			lobby.Lobby_Close();

			m_iMainProc = 5; // Room 程序
			lobby.m_iLobbyProc = 1;
			
		} else if (lobby.m_iLobbyFin == -1) { // 失敗
			
			lobby.Init_False();
			
			lobby.m_bIni = false;
			lobby.Lobby_Close();
			
			// A lobby failure falls back to Play, unless the connection was lost; in that case the
			// check below overrides it to Login.
			m_iMainProc = 3; // 切換到 Play 程序
			
			m_GS.Log_Show(log_show, "o", null," █ Lobby 結束 -- 是否失去連線： "+m_GS.m_iLost);
			
			if(m_GS.m_iLost==-1){
				m_GS.m_iLost=0;
				m_iMainProc = 2; // ***** 如果是失去連線就要回到 Login *****
			}
			
			lobby.m_iLobbyProc=1;
		}
	}

	/**
	 * 執行 Room 程序
	 */
	private void Room_Page() {
		// At step 2, any nonzero m_iRoomFin restarts the room view and clears the flag.
		if (room.m_iRoomProc == 1 || (room.m_iRoomProc == 2 && room.m_iRoomFin != 0)) {
			
			m_GS.Log_Show(log_show, "ba", "", " <<-- Room_Page() -->> ");
			
			room.m_iRoomFin = 0;

			setContentView(R.layout.room);
		}
		
		room.Room_Proc(); // 執行 Room
		
		if(room.m_iRoomFin == 1){ // 成功
			room.Room_Release();
			
			m_iMainProc = 6;
			room.m_iRoomProc = 1;
			room.m_bInit = false;
		}else if(room.m_iRoomFin == -1){ // 失敗
			room.Room_Release();
			
			// A room failure falls back to Lobby, or to Login when the connection was lost.
			m_iMainProc = 4; // 切換到 Lobby 程序
			
			m_GS.Log_Show(log_show, "o", null," █ Room 結束 -- 是否失去連線： "+m_GS.m_iLost);
			if(m_GS.m_iLost==-1){
				m_GS.m_iLost=0;
				m_iMainProc = 2; // ***** 如果是失去連線就要回到 Login *****
			}
			
			room.m_iRoomProc=1;
			room.m_bInit = false;
		}
	}
	
	private void Is_Lost(){
		// While m_iLost stays -1, the current screen's leave call repeats every tick; Loading and
		// Login have no leave call.
		if(m_GS.m_iLost==-1){
			if(m_iMainProc == 3){
				m_play.Play_Leave();
			}else if(m_iMainProc == 4){
				lobby.Lobby_Leave();
			}else if(m_iMainProc == 5){
				room.Room_Fin();
			}
		}
	}

	/**
	 * 判斷手機執行的條件是否相符 
	 * @return 是否符合執行條件
	 */
	private boolean Size_Chk(){
		// 螢幕寬, 螢幕高, dpi
		int[][] ary ={{320, 480, 160}, {480, 720, 240}, {480, 800, 240}, {640, 960, 320}};
		int iwidth, iheight, idensity;
		
		iwidth = dm.widthPixels;
		iheight = dm.heightPixels;
		idensity = dm.densityDpi;
		
		// Entries are tried from largest to smallest. A display passes when it is at least as wide
		// and tall as an entry and its densityDpi equals that entry's exactly. 480x800 at 240
		// fails 640x960 on width, then passes 480x800. 720x1280 at 160 fails the 320 and 240
		// entries on density and passes 320x480.
		for(int i=ary.length-1;i>=0;i--){
			if( iwidth >= ary[i][0] && iheight >= ary[i][1] ){
				if(idensity == ary[i][2]){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * 字串比對Package清單是否有APP
	 */
	private boolean App_Installed(String package_name) {
		boolean bInstalled;

		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(package_name, PackageManager.GET_ACTIVITIES);
			// Returns the enabled flag, so an installed but disabled package counts as not
			// installed. A missing package throws NameNotFoundException, which gives false.
			bInstalled = info.enabled;
			m_GS.Log_Show(log_show, "o", null, " APP 有安裝 " + bInstalled);
		} catch (PackageManager.NameNotFoundException e) {
			bInstalled = false;
			m_GS.Log_Show(log_show, "o", null, " APP 無安裝 ");
		}

		return bInstalled;
	}

	// ============================ OnClickListener ============================

	/**
	 * 警告確定按鈕 監聽
	 */
	private DialogInterface.OnClickListener Lis_Dialog_Ok = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

}
