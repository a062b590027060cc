/*
 * Runs the whole app as one full-screen portrait activity that builds page controllers sharing one
 * GS_Join and one Sound, checks the screen, then drives everything from a 10 ms Timer. Each tick
 * hops to the UI thread, runs the page chosen by m_iMainProc (1 loading, 2 login, 3 play, 4 lobby,
 * 5 room), then checks for a lost connection and runs m_GS.GS_Proc. Each page method reads its
 * controller's proc and fin flags, sets the layout on entry, runs one Proc step, and on a nonzero
 * fin moves m_iMainProc to the next page. onDestroy cancels the timer, closes the Facebook
 * session, log, socket and sound, then exits the process.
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

public class CMary_V39 extends Activity
{
    /**
     * Passed as the first argument of each Log_Show call in this class.
     */
    boolean  log_show = true; 
    
    /**
     * m_iTime_period is the timer period in milliseconds; m_iMainProc selects the page the timer
     * task runs each tick.
     */
    private int m_iTime_period, m_iMainProc;
    private Timer m_tm_timer;
    private TimerTask m_tmtask_task;
    
    private GS_Join m_GS;
    private Loading loading;
    private Login login;
    private Play m_play;
    private Lobby lobby;
	private Room room;
    
	/**
	 * m_iBackKey counts back presses that land within 500 ms of each other, and m_iTimeBackKey
	 * holds the time of the previous press.
	 */
	private int m_iBackKey;
	private long m_iTimeBackKey;
	
    private AlertDialog.Builder m_alt_alert;
	
	private Sound m_sound;
	private GCM m_gcm;
	private DisplayMetrics dm = new DisplayMetrics();
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.main);

		// New_Class must run before any Log_Show call because it creates m_GS.
		New_Class();
		Set_Timer();
		// Fills dm, which the logging below and Size_Chk read.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		m_GS.Log_Show(log_show, "o", null, "screen h = " +getWindowManager().getDefaultDisplay().getHeight()); 
		m_GS.Log_Show(log_show, "o", null, "screen w = " + getWindowManager().getDefaultDisplay().getWidth());
		
		m_GS.Log_Show(log_show, "o", null, "dm.density = " + dm.density);
		m_GS.Log_Show(log_show, "o", null, "dm.densityDpi = " + dm.densityDpi);
		m_GS.Log_Show(log_show, "o", null, "dm.heightPixels = " + dm.heightPixels);
		m_GS.Log_Show(log_show, "o", null, "dm.widthPixels = " + dm.widthPixels);
		m_GS.Log_Show(log_show, "o", null, "dm.xdpi = " + dm.xdpi);
		m_GS.Log_Show(log_show, "o", null, "dm.ydpi = " + dm.ydpi);
		
		// The timer is scheduled only when the screen matches a supported size; otherwise a
		// non-cancelable dialog is shown whose OK button finishes the activity.
		if (Size_Chk()) 
		{
			m_GS.Log_Show(log_show, "o", null, " m_tm_timer.schedule(m_tmtask_task, 0, m_iTime_period); ");
			m_tm_timer.schedule(m_tmtask_task, 0, m_iTime_period);
		}
		else 
		{
			String s = getResources().getString(R.string.size_error);
			String error = String.format(s, dm.widthPixels, dm.heightPixels, dm.densityDpi);
			m_alt_alert = new AlertDialog.Builder(this);
	        m_alt_alert.setMessage(error);
	        m_alt_alert.setCancelable(false);
	        m_alt_alert.setPositiveButton(R.string.dialog_btn_ok, Lis_Dialog_Ok);
	        m_alt_alert.show();
		}
    }
   
	@Override
	protected void onResume() 
	{
		m_GS.Log_Show(log_show, "ba", "§〃○●△▲◎☆★※", " onResume ");
		super.onResume();
		// The controllers exist from onCreate, so each is non-null when these lifecycle calls run.
		m_sound.OnResume();
		login.Wv_Resume();
		
		room.Shake_Resume();
	}
	@Override
	protected void onPause() 
	{
		m_GS.Log_Show(log_show, "ba", "§〃○●△▲◎☆★※", " onPause ");
		super.onPause();
		m_sound.OnPause();
		login.Wv_Pause();
		// Stops vibration and shake listening while the activity is in the background.
		room.Vibrator_Stop();
		room.Shake_Pause();
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		m_GS.Log_Show(log_show, "ba", "§〃○●△▲◎☆★※", " <<========== onDestroy() ==========>> ");
		m_iMainProc = 1;
		// Returns false if the task was never scheduled, as happens when Size_Chk failed.
		boolean cancel = m_tmtask_task.cancel();
		m_GS.Log_Show(log_show, "ba", null, " cancel = " + cancel);
		m_tm_timer.cancel();
		
		Session session = Session.getActiveSession();
		m_GS.Log_Show(log_show, "ba", null, " session = " + session);
		if (session != null) {
			// Clears the cached token only when the Facebook app is installed and enabled;
			// otherwise the session is just closed.
			if (App_Installed("com.facebook.katana"))
				session.closeAndClearTokenInformation();
			else session.close();
		}
		
		m_GS.LogTxt_Close();
		m_GS.Socket_Close();
		m_sound.Close();
		
		System.gc();
		// Ends the whole process after cleanup, so the next launch starts with fresh static state
		// such as GlobalApplication.CONTEXT.
		System.exit(1);
	}

	
	@Override
	public void onBackPressed() 
	{ 
		// Presses 500 ms or more apart restart the count at 1. Example: presses at 0 ms and 300 ms
		// give a count of 2 and perform back; a press at 900 ms resets the count to 1.
		if(System.currentTimeMillis() - m_iTimeBackKey >= 500)
        {
        	m_iBackKey = 1;
        }
        else
        {
        	m_iBackKey += 1;
        }
       
        if(m_iBackKey == 2)
        {
        	super.onBackPressed();
        }
        
        m_iTimeBackKey = System.currentTimeMillis();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    m_GS.Log_Show(log_show, "ba", "requestCode", requestCode+"");
		m_GS.Log_Show(log_show, "ba", "resultCode", resultCode+"");
		
		// In-app billing purchase flow
		if (requestCode == 100002) 
		{
            // Pass on the activity result to the helper for handling
            GlobalUtilities.Log_Show(true, "g", null, "Back from IAB purchase flow.");
            // Forwards the billing result to the play page, which owns the purchase flow.
            if (m_play != null)
            {
            	m_play.IAB_HandleActivityResult(resultCode, data);
            }
		}
		// Facebook login
		else if (requestCode == Login.m_iFbCode)
		{
			// Result codes other than OK and canceled are ignored.
			if (resultCode == RESULT_OK)
			{
				login.GS_FbLogin(data);
			}
			else if (resultCode == RESULT_CANCELED)
			{
				login.FBLogin_Cancel();
			}
		}
	}

	
	private DialogInterface.OnClickListener Lis_Dialog_Ok = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int id)
        {
        	CMary_V39.this.finish();
        }
    };

	
	/**
	 * The null checks let a repeat call reuse existing objects; m_GS and m_sound are created
	 * before the page controllers because each controller receives both.
	 */
	private void New_Class()
	{
		getApplicationContext();
		GlobalApplication.CONTEXT = this;
		if (m_gcm == null) m_gcm = new GCM();
		m_gcm.RegisterToGCM();
		
		if (m_GS == null) m_GS = new GS_Join(this);
		if (m_sound == null) m_sound = new Sound(this);
		 
		if (loading == null) loading = new Loading(this, m_GS, m_sound);
		if (login == null) login = new Login(this, m_GS, m_sound);
		if (m_play == null) m_play = new Play(this, m_GS, m_sound);
		if (lobby == null) lobby = new Lobby(this, m_GS, m_sound);
		if (room == null) room = new Room(this, m_GS, m_sound);
	}
	private void Set_Timer()
	{
		//=========================================
		//							Timer
		//=========================================
		m_iTime_period = 10;
		m_iMainProc = 1;
		
		m_tm_timer = new Timer();
		m_tmtask_task = new TimerTask() {
			public void run() {
				// Timer runs its tasks on a background thread, so the work is posted to the UI
				// thread, where setContentView and view changes must happen.
				runOnUiThread(new Runnable() {
					public void run() {
						
						switch (m_iMainProc) 
						{
						case 1:
							Loading_Page();
							break;
							
						case 2:
							Login_Page();
							break;
							
						case 3:
							Play_Page();
							break;
							
						case 4:
							Lobby_Page();
							break;
							
						case 5:
							Room_Page();
							break;
						// Any value outside 1 to 5 runs no page, but the lost-connection check and
						// GS_Proc below still run every tick.
						default:
							break;
						}
						
						Is_Lost();
						// Runs the shared GS_Join step each tick, whichever page is current.
						m_GS.GS_Proc();
						
					}
				});
			}
		};
	}
	
	
	private void Loading_Page()
	{
		// m_iLoadProc of 1 marks the first tick on this page, when the layout is set.
		if (loading.m_iLoadProc == 1) 
		{
			m_GS.Log_Show(log_show, "ba", null, " <<-- Loading_Page() -->> ");
			setContentView(R.layout.loading);
		}
		
		loading.Load_Proc();
		
		if (loading.m_iLoadFin == 1)
		{
			m_iMainProc = 2;
			// Resets the loading flags so the controller starts from its first step if entered
			// again.
			loading.m_iLoadProc = 1;
			loading.m_bIni = false;
			
			loading.Load_Close();
		}
		else if (loading.m_iLoadFin == -1)
		{
			finish();
		}
		
	}
	private void Login_Page()
	{
		// The layout is set, and the socket closed, on first entry or when a finished login is
		// re-entered at proc 2.
		if (login.m_iLoginProc == 1 || 
				(login.m_iLoginProc == 2 && login.m_iLoginFin == 1) )
		{
			m_GS.Socket_Close();
			m_GS.Log_Show(log_show, "ba", "", " <<-- Login_Page() -->> " + login.m_iLoginProc);
			// Clearing the fin flag before Login_Proc means the check below sees only this tick's
			// outcome.
			login.m_iLoginFin = 0;
			setContentView(R.layout.login);
		}
		login.Login_Proc();
		
		if (login.m_iLoginFin == 1)
		{
			m_iMainProc = 3;
			login.m_iLoginProc = 1;
		}
		else if (login.m_iLoginFin == -1)
		{
			finish();
		}
		
	}
	private void Play_Page()
	{
		// Restarts the play page on first entry, at proc 3 after a finish, or at proc 2 after a
		// failure; Play_Start runs before the layout is set.
		if (m_play.m_iPlayProc == 1 || 
				(m_play.m_iPlayProc == 3 && m_play.m_iPlayFin == 1) ||
						(m_play.m_iPlayProc == 2 && m_play.m_iPlayFin == -1)
				)
		{
			m_play.m_iPlayFin = 0;
			m_play.Play_Start();
			setContentView(R.layout.play);
		}
		m_play.Play_Proc();
		
		// A fin of 1 moves to the lobby (4); a fin of -1 moves back to login (2).
		if (m_play.m_iPlayFin == 1)
		{
			m_play.Play_Close();
			m_iMainProc = 4;
			m_play.m_iPlayProc = 1;
			m_play.m_bInit = false;
		}
		else if (m_play.m_iPlayFin == -1)
		{
			m_play.Play_Close();
			m_iMainProc = 2;
			
			m_GS.Log_Show(log_show, "o", null, " █ Play 結束 -- 是否失去連線： " + m_GS.m_iLost);
			// m_iMainProc is already 2 on this path, so this branch only clears the lost flag.
			if (m_GS.m_iLost == -1)
			{
				m_GS.m_iLost = 0;
				m_iMainProc = 2;
			}
			m_play.m_iPlayProc = 1;
			m_play.m_bInit = false;
		}
	}
	private void Lobby_Page()
	{
		// Re-enters the lobby layout on first entry or at proc 3 after any finish.
		if (lobby.m_iLobbyProc == 1 || 
				(lobby.m_iLobbyProc == 3 && lobby.m_iLobbyFin != 0)  )
		{
			m_GS.Log_Show(log_show, "ba", "", " <<-- Lobby_Page() -->> ");
			lobby.m_iLobbyFin = 0;
			setContentView(R.layout.lobby);
		}
		lobby.Lobby_Proc();
		
		// A fin of 1 moves to the room (5). A fin of -1 returns to play (3), or to login (2) if
		// the connection was lost.
		if (lobby.m_iLobbyFin == 1)
		{
			lobby.Init_False();
			lobby.m_bIni = false;
			lobby.Lobby_Close();
			
			m_iMainProc = 5;
			lobby.m_iLobbyProc = 1;
		}
		else if (lobby.m_iLobbyFin == -1)
		{
			lobby.Init_False();
			lobby.m_bIni = false;
			lobby.Lobby_Close();
			
			m_iMainProc = 3;
			m_GS.Log_Show(log_show, "o", null, " █ Lobby 結束 -- 是否失去連線： " + m_GS.m_iLost);
			if (m_GS.m_iLost == -1)
			{
				m_GS.m_iLost = 0;
				m_iMainProc = 2;
			}
			lobby.m_iLobbyProc = 1;
		}
	}
	private void Room_Page()
	{
		// Re-enters the room layout on first entry or at proc 2 after any finish.
		if (room.m_iRoomProc == 1 || 
				(room.m_iRoomProc == 2 && room.m_iRoomFin != 0)  )
		{
			m_GS.Log_Show(log_show, "ba", "", " <<-- Room_Page() -->> ");
			room.m_iRoomFin = 0;
			setContentView(R.layout.room);
		}
		room.Room_Proc();
		
		// A fin of -1 returns to the lobby (4), or to login (2) when m_iLost is -1.
		if (room.m_iRoomFin == 1)
		{
			room.Room_Release();
			
			// No case in the timer switch handles 6, so page steps stop while Is_Lost and GS_Proc
			// keep running.
			m_iMainProc = 6;
			room.m_iRoomProc = 1;
			room.m_bInit = false;			
		}
		else if (room.m_iRoomFin == -1)
		{
			room.Room_Release();
			
			m_iMainProc = 4;
			m_GS.Log_Show(log_show, "o", null, " █ Room 結束 -- 是否失去連線： " + m_GS.m_iLost);
			if (m_GS.m_iLost == -1)
			{
				m_GS.m_iLost = 0;
				m_iMainProc = 2;
			}
			room.m_iRoomProc = 1;
			room.m_bInit = false;
		}
		
	}
	
	/**
	 * On a lost connection (m_iLost -1), asks the current play, lobby or room page to leave;
	 * loading and login get no call. The page methods then clear m_iLost and route to login when
	 * they see fin -1.
	 */
	private void Is_Lost()
	{
		// 判斷是否失去連線
		if (m_GS.m_iLost == -1)
		{
			if (m_iMainProc == 3) m_play.Play_Leave();
			else if (m_iMainProc == 4) lobby.Lobby_Leave();
			else if (m_iMainProc == 5) room.Room_Fin();
		}
		
	}
	
	/**
	 * Passes if any table entry has width and height no larger than the screen and the same
	 * densityDpi. Example: 480x854 at 240 dpi fails the last entry on dpi and matches {480, 800,
	 * 240}, so it returns true; 1080x1920 at 480 dpi matches none and returns false.
	 */
	private boolean Size_Chk()
	{
		boolean bSizeOK = true;
		
		// width, height, densityDpi of each supported screen
		int [][] iAry =  {{320, 480, 160}, {480, 720, 240} ,{480, 800, 240} , {640, 960, 320}}; 
		
		int iW = dm.widthPixels;
		int iH = dm.heightPixels;
		int iDpi = dm.densityDpi;
		
		for (int i = iAry.length - 1; i >= 0; i--) 
		{
			if (iAry[i][0] <= iW && iAry[i][1] <= iH && iDpi == iAry[i][2])
			{
				bSizeOK = true;
				break;
			}
			else bSizeOK = false;
		}
		
		return bSizeOK;
	}
	
	/**
	 * Returns true only when the package exists and is enabled; NameNotFoundException gives false.
	 */
	private boolean App_Installed(String packagename)
	{
		boolean ret = true;
		try
		{
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packagename, PackageManager.GET_ACTIVITIES); 
			boolean installed = applicationInfo.enabled; 
			m_GS.Log_Show(log_show, "o", null, " APP 有安裝 " + installed);
			if(!installed) ret = false;
		}
		catch(PackageManager.NameNotFoundException e) 
		{
			m_GS.Log_Show(log_show, "o", null, " APP 無安裝 ");
			ret = false;
		}
		return ret;
	}
	
	
}
