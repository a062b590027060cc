/*
 * Wraps three sound groups, background music, effects and voices, loaded from raw resources, with
 * volume and mute per group. Construction loads all clips, then restores volume and mute from the
 * "Volume" DataStorage store. Play calls honor the matching mute flag, while stop, volume, pause
 * and resume pass straight to the groups. Muting stops playback and blocks later plays; unmuting
 * restarts nothing, and the setters here write nothing back to storage.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.util.Log;

import com.sky.sound.SkySoundGroup;
import com.sky.sound.SkySoundGroup2;

//************************** File Intro ********************************
//function：Sound Class
//******************************************************************
public class Sound
{
	public Sound(Context context)
	{
		m_context = context;
		Initial();
	}
	
	private void Initial()
	{
		Log_Show(m_bLog, "ba", null, " Sound Initial ");
		
		// Callers address music by these slot numbers, for example Sound_Bgm(3, ...) for
		// R.raw.lobby.
		this.m_sg_bgm = new SkySoundGroup(7);
		this.m_sg_bgm.set_sound(0, m_context, R.raw.loading);
		this.m_sg_bgm.set_sound(1, m_context, R.raw.login);
		this.m_sg_bgm.set_sound(2, m_context, R.raw.play);
		this.m_sg_bgm.set_sound(3, m_context, R.raw.lobby);
		this.m_sg_bgm.set_sound(4, m_context, R.raw.room);
		this.m_sg_bgm.set_sound(5, m_context, R.raw.setting);
		this.m_sg_bgm.set_sound(6, m_context, R.raw.bgm_23);
		
		// The capacity of 25 matches the 25 add_sound calls that follow.
		this.m_sg2_se = new SkySoundGroup2(25);
		this.m_sg2_se.add_sound(m_context, R.raw.se09);
		this.m_sg2_se.add_sound(m_context, R.raw.se01);
		this.m_sg2_se.add_sound(m_context, R.raw.se07);
		this.m_sg2_se.add_sound(m_context, R.raw.se08);
		this.m_sg2_se.add_sound(m_context, R.raw.se06);
		this.m_sg2_se.add_sound(m_context, R.raw.se02);
		this.m_sg2_se.add_sound(m_context, R.raw.se03);
		this.m_sg2_se.add_sound(m_context, R.raw.se04);
		this.m_sg2_se.add_sound(m_context, R.raw.se05);
		this.m_sg2_se.add_sound(m_context, R.raw.se20);
		this.m_sg2_se.add_sound(m_context, R.raw.se10);
		this.m_sg2_se.add_sound(m_context, R.raw.se11);
		this.m_sg2_se.add_sound(m_context, R.raw.se12);
		this.m_sg2_se.add_sound(m_context, R.raw.se08_2);
		this.m_sg2_se.add_sound(m_context, R.raw.se_guess_win);
		this.m_sg2_se.add_sound(m_context, R.raw.se16);
		this.m_sg2_se.add_sound(m_context, R.raw.se17);
		this.m_sg2_se.add_sound(m_context, R.raw.se18);
		this.m_sg2_se.add_sound(m_context, R.raw.se21);
		this.m_sg2_se.add_sound(m_context, R.raw.se22);
		this.m_sg2_se.add_sound(m_context, R.raw.f01_2);
		this.m_sg2_se.add_sound(m_context, R.raw.se24);
		this.m_sg2_se.add_sound(m_context, R.raw.se25);
		this.m_sg2_se.add_sound(m_context, R.raw.se26);
		this.m_sg2_se.add_sound(m_context, R.raw.se27);
		
		// Voice slots 0 to 6 are the numbers callers pass to Sound_Voice_Play and
		// Sound_Voice_Stop.
		this.m_sg_voice = new SkySoundGroup(7);
		this.m_sg_voice.set_sound(0, m_context, R.raw.voice_welcome);
		this.m_sg_voice.set_sound(1, m_context, R.raw.voice_coin_in);
		this.m_sg_voice.set_sound(2, m_context, R.raw.voice_coin_out);
		this.m_sg_voice.set_sound(3, m_context, R.raw.voice_great);
		this.m_sg_voice.set_sound(4, m_context, R.raw.voice_pity);
		this.m_sg_voice.set_sound(5, m_context, R.raw.voice_congratulation);
		this.m_sg_voice.set_sound(6, m_context, R.raw.voice_again);
		
		Volume_Init();
		Mute_Init();
	}
	
	private void Volume_Init()
	{
		// Each result is compared with "", so getData must return a non-null string; an empty
		// value leaves the group's default volume, and non-numeric text makes Float.parseFloat
		// throw NumberFormatException.
		DataStorage ds = new DataStorage(this.m_context, "Volume");
		String sz_vol_bgm = ds.getData("vol_bgm");
		String sz_vol_se = ds.getData("vol_se");
		String sz_vol_voice = ds.getData("vol_voice");
		Log_Show(m_bLog, "g", null, sz_vol_bgm);
		if(!sz_vol_bgm.equals(""))
	    {
			this.m_sg_bgm.m_iVol = Float.parseFloat(sz_vol_bgm);
			Sound_Bgm_Vol(this.m_sg_bgm.m_iVol);
		}
		if(!sz_vol_se.equals(""))
	    {
			this.m_sg2_se.m_fVol = Float.parseFloat(sz_vol_se);
			Sound_Se_Vol(this.m_sg2_se.m_fVol);
		}
		if(!sz_vol_voice.equals(""))
	    {
			this.m_sg_voice.m_iVol = Float.parseFloat(sz_vol_voice);
			Sound_Voice_Vol(this.m_sg_voice.m_iVol);
		}
	}
	
	private void Mute_Init()
	{
		DataStorage ds = new DataStorage(this.m_context, "Volume");
		// Defaults are unmuted; Boolean.parseBoolean returns true only for "true" in any case, so
		// any other stored text reads as unmuted.
		this.m_bMuteVoice = false;
		this.m_bMuteSe = false;
		this.m_bMuteBgm = false;
		String mute = ds.getData("mute_bgm");
		if(!mute.equals(""))
    {
			this.m_bMuteBgm = Boolean.parseBoolean(mute);
		}
		mute = ds.getData("mute_se");
		if(!mute.equals(""))
    {
			this.m_bMuteSe = Boolean.parseBoolean(mute);
		}
		mute = ds.getData("mute_voice");
		if(!mute.equals(""))
    {
			this.m_bMuteVoice = Boolean.parseBoolean(mute);
		}
	}
	
	// ************************** Basic Function ******************************
	// 播放或停止 bgm
	public void Sound_Bgm(int iNumber, boolean bPlay, boolean bLoop)
	{
		// A muted request or bPlay false both stop iNumber; m_iBgmId records only tracks actually
		// started.
		if(bPlay && !this.m_bMuteBgm)
		{
			this.m_sg_bgm.play(iNumber, bLoop);
			this.m_iBgmId = iNumber;
		}
		else
			this.m_sg_bgm.stop(iNumber);
	}
	
	// 重進 bgm
	public void Sound_Bgm_Resume(int iNumber)
	{
		// Resumes regardless of m_bMuteBgm.
		this.m_sg_bgm.resume(iNumber);
	}

	// 按鈕
	public void Sound_Btn()
	{
		// The button click always uses effect number 9 from the list built in Initial.
		if(!this.m_bMuteSe)
			this.m_sg2_se.play(9, false);
	}
		
	// SE音效播放
	public void Sound_Se_Play(int iNumber, boolean bLoop)
	{
		if(!this.m_bMuteSe)
			this.m_sg2_se.play(iNumber, bLoop);
	}
	
	// SE音效停止
	public void Sound_Se_Stop(int iNumber)
	{
		// iNumber is ignored; stop() is called on the whole effect group.
		this.m_sg2_se.stop();
	}
	
	// 確認SE音效是否已經在播放
	public boolean Sound_Se_Playing(int iNumber)
	{
		boolean bResult;
		// isplay reports an int, and only the value 1 counts as playing.
		if(this.m_sg2_se.isplay(iNumber) == 1)
			bResult = true;
		else
			bResult = false;
		return bResult;
	}

	// 播聲音
	public void Sound_Voice_Play(int iNumber, boolean bLoop)
	{
		if(!this.m_bMuteVoice)
			this.m_sg_voice.play(iNumber, bLoop);
	}
	
	// 聲音停止
	public void Sound_Voice_Stop(int iNumber)
	{
		this.m_sg_voice.stop(iNumber);
	}
	
	// ************************** Vol Function ******************************
	// 控制 bgm vol
	public void Sound_Bgm_Vol(float fVol)
	{
		// The new volume is not saved to the Volume store here, so construction later restores
		// whatever is stored.
		this.m_sg_bgm.volume(fVol);
	}
	
	// 控制 se vol
	public void Sound_Se_Vol(float fVol)
	{	
		this.m_sg2_se.volume(fVol);
	}
	
	// 控制 voice vol
	public void Sound_Voice_Vol(float fVol)
	{
		this.m_sg_voice.volume(fVol);
	}

	// ************************** Mute Function ******************************
	// 靜音 bgm
	public void Sound_Mute_Bgm(boolean b)
	{
		if(b)
		{
			this.m_bMuteBgm = true;
			// Passes -1 as the track number to the music group's stop.
			Sound_Bgm(- 1, false, true);
		}
		else
			this.m_bMuteBgm = false;
	}

	// 靜音 se
	public void Sound_Mute_Se(boolean b)
	{
		if(b)
		{
			this.m_bMuteSe = true;
			// Because Sound_Se_Stop ignores its argument, this stops the whole effect group.
			Sound_Se_Stop(- 1);
		}
		else
			this.m_bMuteSe = false;
	}

	// 靜音 voice
	public void Sound_Mute_Voice(boolean b)
	{
		if(b)
		{
			this.m_bMuteVoice = true;
			Sound_Voice_Stop(- 1);
		}
		else
			this.m_bMuteVoice = false;
	}
		
	// ************************ Vol Report Function **************************
	// 回傳 bgm vol
	public float Sound_Vol_Bgm()
	{
		return this.m_sg_bgm.m_iVol;
	}
	
	// 回傳 se vol
	public float Sound_Vol_Se()
	{
		return this.m_sg2_se.m_fVol;
	}
	
	// 回傳 voice vol
	public float Sound_Vol_Voice()
	{
		return this.m_sg_voice.m_iVol;
	}
	
	// ********************************* OnResume & OnPause ******************************
	public void OnPause()
	{
		this.m_sg_bgm.OnPause();
		this.m_sg2_se.pause();
		this.m_sg_voice.OnPause();
	}
	
	public void OnResume()
	{
		// Music and voice groups take a boolean on resume while the effect group does not; the
		// values are passed through unchanged.
		this.m_sg_bgm.OnResume(true);
		this.m_sg2_se.resume();
		this.m_sg_voice.OnResume(false);
	}
	
	public void Close()
	{
		this.m_sg_bgm.close();
		this.m_sg2_se.close();
		this.m_sg_voice.close();
	}

	// ******************************* Log *******************************
	public void Log_Show(boolean bShow, String color, String tag, String szText)
	{
		// m_bLog is false and nothing here changes it, so no call logs; when enabled, "ba", "bu",
		// "o" and "g" map to verbose, debug, warn and info, and any other code logs nothing.
		if(m_bLog && bShow)
		{
			if(color == "ba")
				Log.v(tag, szText);
			else if(color == "bu")
				Log.d(tag, szText);
			else if(color == "o")
				Log.w(tag, szText);
			else if(color == "g")
				Log.i(tag, szText);
		}
	}
	
	// ******************************* Variable *******************************
	private boolean m_bLog = false;
	
	Context m_context;
	
	public boolean m_bMuteSe;
	public boolean m_bMuteBgm;
	public boolean m_bMuteVoice;
	
	private SkySoundGroup m_sg_bgm;
	private SkySoundGroup m_sg_voice;
	private SkySoundGroup2 m_sg2_se;
	private int m_iBgmId;
	private int m_iSeId;
	private int m_iVoiceId;
}
