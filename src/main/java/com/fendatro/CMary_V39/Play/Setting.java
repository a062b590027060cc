/*
 * Drives a sound settings panel through a small state machine advanced by repeated Set_Proc calls.
 * State 1 binds the views and listeners, 2 only passes through, 3 loads saved volumes and mute
 * marks into the sound object and widgets, 4 enables input, and 0 idles. Listener callbacks do
 * nothing until a pre-draw pass of the panel sets m_bInit, which also starts the background music.
 * Check boxes mute a channel and disable its bar, seek bars set a channel volume from progress /
 * 100, and the back button saves volumes and mute flags through DataStorage, stops the music and
 * sets m_iSetFin to 1 for the caller.
 */
package com.fendatro.CMary_V39.Play;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.fendatro.CMary_V39.DataStorage;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;
import com.fendatro.CMary_V39.Sound;

public class Setting {
	/**
	 * Gates the debug log of the music volume in Volume_Storage; false here, so nothing is logged.
	 */
	private boolean m_bLog = false;
	private Context m_context;
	private Sound	m_sound;

	/**
	 * Current step for Set_Proc. Each step handler sets the next value, so one call runs exactly
	 * one step in the order 1, 2, 3, 4, 0.
	 */
	public int		m_iSetProc;
	/**
	 * Stays 0 until the back button is accepted, then becomes 1; nothing in this class resets it.
	 */
	public int		m_iSetFin;

	private RelativeLayout			m_rl_setting;
	private MyImageButton			m_ibtn_com_back;
	private CheckBox				m_chk_sound_bgm;
	private CheckBox				m_chk_sound_se;
	private CheckBox				m_chk_sound_voice;
	private SeekBar					m_sb_sound_bgm;
	private SeekBar					m_sb_sound_se;
	private SeekBar					m_sb_sound_voice;

	/**
	 * Gate for all three listener types. It is false from construction until onPreDraw runs, so
	 * setProgress and setChecked calls made while loading do not feed back into m_sound.
	 */
	public boolean					m_bInit;
	
	/**
	 * The context must be an Activity, because View_Find casts it to look up the panel's views.
	 */
	public Setting(Context context, Sound sound)
	{
		m_context = context;
		m_sound = sound;
		
		m_bInit = false;

		m_iSetProc = 1;
		m_iSetFin = 0;
	}
	
	// [INI] Set_Proc------------------------------------------------------------------------------------------------
	public void Set_Proc()
	{
		// Values outside 0 to 4 match no case and do nothing.
		switch(m_iSetProc)
		{
			case 0:
				Idle();
				break;
			case 1:
				View_Init();
				break;
			case 2:
				View_Set();
				break;
			case 3:
				Initial();
				break;
			case 4:
				User_Enable();
				break;
		}
	}
	// [END] Set_Proc------------------------------------------------------------------------------------------------
	
	// [INI] Idle------------------------------------------------------------------------------------------------------
	private void Idle()
	{
		
	}
	// [END] Idle------------------------------------------------------------------------------------------------------

	// [INI] View_Init-------------------------------------------------------------------------------------------------
	private void View_Init()
	{
		// View_Listen calls View_Enable, which uses the views found here, so the find must come
		// first.
		View_Find();
		View_Listen();
		
		m_iSetProc = 2;
	}
	// [END] View_Init-------------------------------------------------------------------------------------------------
	
	// [INI] View_Set--------------------------------------------------------------------------------------------------
	private void View_Set()
	{
		// Only advances the step, so the values load one tick after the views are bound.
		m_iSetProc = 3;
	}
	// [END] View_Set--------------------------------------------------------------------------------------------------

	// [INI] Initial---------------------------------------------------------------------------------------------------
	private void Initial()
	{
		// The bars and boxes are set while m_bInit is still false, so their listeners return
		// early. Volume_Set passes the volumes to m_sound itself, and the mute flags are only read
		// from m_sound.
		Volume_Set();
		Mute_Set();

		// Marking the panel ready and starting the music wait until the panel is about to draw.
		m_rl_setting.getViewTreeObserver().addOnPreDrawListener(Lis_Set_Loaded);
		
		m_iSetProc = 4;
	}
	// [END] Initial---------------------------------------------------------------------------------------------------
	
	// [INI] User_Enable-----------------------------------------------------------------------------------------------
	private void User_Enable()
	{
		// Runs on the tick after Initial, possibly before onPreDraw has set m_bInit. In that case
		// the controls are enabled but their listeners still return early.
		View_Enable(true);
		m_iSetProc = 0;
	}
	// [END] User_Enable-----------------------------------------------------------------------------------------------
	
	// [INI] View_Find-------------------------------------------------------------------------------------------------
	private void View_Find()
	{
		m_rl_setting = (RelativeLayout) ((Activity) m_context).findViewById(R.id.rl_setting);
		m_ibtn_com_back = (MyImageButton) ((Activity) m_context).findViewById(R.id.ibtn_com_back);
		
		m_chk_sound_bgm = (CheckBox) ((Activity) m_context).findViewById(R.id.chk_sound_bgm);
		m_chk_sound_se = (CheckBox) ((Activity) m_context).findViewById(R.id.chk_sound_se);
		m_chk_sound_voice = (CheckBox) ((Activity) m_context).findViewById(R.id.chk_sound_voice);
		
		m_sb_sound_bgm = (SeekBar) ((Activity) m_context).findViewById(R.id.sb_sound_bgm);
		m_sb_sound_se = (SeekBar) ((Activity) m_context).findViewById(R.id.sb_sound_se);
		m_sb_sound_voice = (SeekBar) ((Activity) m_context).findViewById(R.id.sb_sound_voice);
	}
	// [END] View_Find-------------------------------------------------------------------------------------------------

	// [INI] View_Enable-----------------------------------------------------------------------------------------------
	private void View_Enable(boolean bEnable)
	{
		// With false, only the back button and the boxes are disabled; the seek bars are left as
		// they are.
		m_ibtn_com_back.setEnabled(bEnable);
		m_chk_sound_bgm.setEnabled(bEnable);
		m_chk_sound_se.setEnabled(bEnable);
		m_chk_sound_voice.setEnabled(bEnable);

		// With true, only the bars of muted channels change: they are disabled and their pressed
		// state is cleared. Bars of unmuted channels are not re-enabled here.
		if(bEnable)
		{
			// Muted channels keep their volume bar disabled
			boolean bMute = m_sound.m_bMuteBgm;
			if(bMute == true)
			{
				m_sb_sound_bgm.setPressed(false);
				m_sb_sound_bgm.setEnabled(!bMute);
			}

			bMute = m_sound.m_bMuteSe;
			if(bMute == true)
			{
				m_sb_sound_se.setPressed(false);
				m_sb_sound_se.setEnabled(!bMute);
			}
			
			bMute = m_sound.m_bMuteVoice;
			if(bMute == true)
			{
				m_sb_sound_voice.setPressed(false);
				m_sb_sound_voice.setEnabled(!bMute);
			}
		}
	}
	// [END] View_Enable-----------------------------------------------------------------------------------------------
	
	// [INI] View_Listen-----------------------------------------------------------------------------------------------
	private void View_Listen()
	{
		// Input stays off from binding until User_Enable runs.
		View_Enable(false);
		
		m_ibtn_com_back.setOnClickListener(Lis_Com_Back);
		m_chk_sound_bgm.setOnCheckedChangeListener(Lis_Checked);
		m_chk_sound_se.setOnCheckedChangeListener(Lis_Checked);
		m_chk_sound_voice.setOnCheckedChangeListener(Lis_Checked);
		m_sb_sound_bgm.setOnSeekBarChangeListener(Lis_Volume_Chg);
		m_sb_sound_se.setOnSeekBarChangeListener(Lis_Volume_Chg);
		m_sb_sound_voice.setOnSeekBarChangeListener(Lis_Volume_Chg);
	}
	// [END] View_Listen-----------------------------------------------------------------------------------------------
	
	// [INI] Mute_Chk-------------------------------------------------------------------------------------------------
	private void Mute_Chk(int iViewId, boolean bChk)
	{
		// Maps the listener's view id to a channel, and an unknown id does nothing. The box is set
		// to bChk, the bar is disabled while the channel is muted, and m_sound is given the mute
		// state.
		if(iViewId == R.id.chk_sound_bgm)
		{
			m_chk_sound_bgm.setChecked(bChk);
			m_sb_sound_bgm.setEnabled(!bChk);
			m_sound.Sound_Mute_Bgm(bChk);
			
			// Unmuting the music also resumes it, passing 5, the same first argument Sound_Bgm
			// uses.
			if(!bChk)
				m_sound.Sound_Bgm_Resume(5);
		}
		else if(iViewId == R.id.chk_sound_se)
		{
			m_chk_sound_se.setChecked(bChk);
			m_sb_sound_se.setEnabled(!bChk);
			m_sound.Sound_Mute_Se(bChk);
		}
		else if(iViewId == R.id.chk_sound_voice)
		{
			m_chk_sound_voice.setChecked(bChk);
			m_sb_sound_voice.setEnabled(!bChk);
			m_sound.Sound_Mute_Voice(bChk);
		}
	}
	// [END] Mute_Chk--------------------------------------------------------------------------------------------------
	
	// [INI] Volume_Set------------------------------------------------------------------------------------------------
	private void Volume_Set()
	{
		// Volumes are stored as strings in the "Volume" storage. An empty string keeps the default
		// of 1, so a stored "0.5" gives volume 0.5 and bar progress 50, while nothing stored gives
		// 1 and progress 100. Float.parseFloat throws on any other non-numeric text.
		DataStorage ds = new DataStorage( m_context, "Volume" );
		String szVol_Bgm = ds.getData("vol_bgm");
		String szVol_Se = ds.getData("vol_se");
		String szVol_Voice = ds.getData("vol_voice");
		
		float fVol_Bgm = 1;
		float fVol_Se = 1;
		float fVol_Voice = 1;
		
		if(!szVol_Bgm.equals("")) fVol_Bgm = Float.parseFloat(szVol_Bgm);
		if(!szVol_Se.equals("")) fVol_Se = Float.parseFloat(szVol_Se);
		if(!szVol_Voice.equals("")) fVol_Voice = Float.parseFloat(szVol_Voice);
		
		m_sound.Sound_Bgm_Vol(fVol_Bgm);
		m_sound.Sound_Se_Vol(fVol_Se);
		m_sound.Sound_Voice_Vol(fVol_Voice);
		
		// Volume maps to the bar as volume × 100, and the int cast drops any fraction.
		m_sb_sound_bgm.setProgress((int)(fVol_Bgm * 100));
		m_sb_sound_se.setProgress((int)(fVol_Se * 100));
		m_sb_sound_voice.setProgress((int)(fVol_Voice * 100));
	}
	// [END] Volume_Set------------------------------------------------------------------------------------------------
	
	// [INI] Mute_Set------------------------------------------------------------------------------------------------
	private void Mute_Set()
	{
		// Only true flags are applied. For an unmuted channel the box keeps whatever state the
		// layout gave it.
		boolean bMute = m_sound.m_bMuteBgm;
		if(bMute == true)
		{
			m_chk_sound_bgm.setChecked(bMute);
		}
		
		bMute = m_sound.m_bMuteSe;
		if(bMute == true)
		{
			m_chk_sound_se.setChecked(bMute);
		}
		
		bMute = m_sound.m_bMuteVoice;
		if(bMute == true)
		{
			m_chk_sound_voice.setChecked(bMute);
		}
	}
	// [END] Mute_Set------------------------------------------------------------------------------------------------

	// [INI] Sound_Bgm------------------------------------------------------------------------------------------------
	private void Sound_Bgm(boolean bPlay)
	{
		// Sound_Stop makes the same call with false to stop the music.
		m_sound.Sound_Bgm(5, bPlay, true);
	}
	// [END] Sound_Bgm------------------------------------------------------------------------------------------------
	
	// [INI] Sound_Stop------------------------------------------------------------------------------------------------
	private void Sound_Stop()
	{
		Sound_Bgm(false);
	}
	// [END] Sound_Stop------------------------------------------------------------------------------------------------
	
	// [INI] Volume_Storage------------------------------------------------------------------------------------------------
	private void Volume_Storage()
	{
		// Writes six keys, with the mute flags saved as "true" or "false". Volume_Set reads back
		// only the three volume keys.
		DataStorage ds = new DataStorage( m_context, "Volume" );
		if(m_bLog) Log.i(null, ( m_sound.Sound_Vol_Bgm() + "")); 
		ds.saveData("vol_bgm", String.valueOf(m_sound.Sound_Vol_Bgm()));
		ds.saveData("vol_se", String.valueOf(m_sound.Sound_Vol_Se()));
		ds.saveData("vol_voice", String.valueOf(m_sound.Sound_Vol_Voice()));
		
		ds.saveData("mute_bgm", String.valueOf(m_sound.m_bMuteBgm));
		ds.saveData("mute_se", String.valueOf(m_sound.m_bMuteSe));
		ds.saveData("mute_voice", String.valueOf(m_sound.m_bMuteVoice));
	}
	// [END] Volume_Storage------------------------------------------------------------------------------------------------
	
	// [INI] Setting_Release------------------------------------------------------------------------------------------------
	public void Setting_Release()
	{
		// View_Find is the only place that sets these references again.
		m_rl_setting = null;
		m_ibtn_com_back = null;
		m_chk_sound_bgm = null;
		m_chk_sound_se = null;
		m_chk_sound_voice = null;
		m_sb_sound_bgm = null;
		m_sb_sound_se = null;
		m_sb_sound_voice = null;
		
		System.gc();
	}
	// [END] Setting_Release------------------------------------------------------------------------------------------------
	
	// [INI] Lis_Set_Loaded----------------------------------------------------------------------------------------------
	private ViewTreeObserver.OnPreDrawListener Lis_Set_Loaded = new ViewTreeObserver.OnPreDrawListener()
	{
		
		@Override
		public boolean onPreDraw()
		{
			// Removed on the first call, so the music starts once for each Initial.
			m_rl_setting.getViewTreeObserver().removeOnPreDrawListener(Lis_Set_Loaded);
			
			Sound_Bgm(true);
			m_bInit = true;
			
			// Returning false cancels this drawing pass; the panel draws on a later pass.
			return false;
		}
	};
	// [END] Lis_Set_Loaded----------------------------------------------------------------------------------------------
	
	// [INI] Lis_Com_Back------------------------------------------------------------------------------------------------
	private View.OnClickListener Lis_Com_Back = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clicks before loading finishes are ignored.
			if(m_bInit == false) return;

			// Input is disabled first so nothing changes during the save. The current volumes are
			// then read from m_sound and saved, the music stops, and only then is the finish flag
			// set.
			View_Enable(false);
			Volume_Storage();
			Sound_Stop();
			m_iSetFin = 1;
		}
	};
	// [END] Lis_Com_Back------------------------------------------------------------------------------------------------
	
	// [INI] Lis_Chk_Chg------------------------------------------------------------------------------------------------
	private CompoundButton.OnCheckedChangeListener Lis_Checked = new CompoundButton.OnCheckedChangeListener()
	{
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(m_bInit == false) return;

			// Mute_Chk picks the channel from this id.
			int iViewId = buttonView.getId();
			Mute_Chk(iViewId, isChecked);
		}
	};
	// [END] Lis_Chk_Chg------------------------------------------------------------------------------------------------
	
	// [INI] Lis_Volume_Chg------------------------------------------------------------------------------------------------
	private SeekBar.OnSeekBarChangeListener Lis_Volume_Chg = new SeekBar.OnSeekBarChangeListener()
	{
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Once ready, progress becomes volume by dividing by 100, so progress 75 gives 0.75.
			// The value is not saved until back is pressed.
			if(m_bInit == false) return;
			
			// Matches the bar by identity against the three bound seek bars.
			if(seekBar == m_sb_sound_bgm)
			{
				m_sound.Sound_Bgm_Vol( progress / 100.0f );
			}
			else if(seekBar == m_sb_sound_se)
			{
				m_sound.Sound_Se_Vol( progress / 100.0f );
			}
			else if(seekBar == m_sb_sound_voice)
			{
				m_sound.Sound_Voice_Vol( progress / 100.0f );
			}
		}
	};
	// [END] Lis_Volume_Chg------------------------------------------------------------------------------------------------
}
