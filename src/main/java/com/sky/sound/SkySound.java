/*
 * Wraps one MediaPlayer built from a resource, with play from the start, a pause-based stop, and
 * resume that restores the last looping choice. Each method checks for a null player, which
 * MediaPlayer.create returns when it fails, so a failed load makes every call do nothing.
 */
package com.sky.sound;

import android.content.Context;
import android.media.MediaPlayer;

public class SkySound {
	private MediaPlayer m_MediaPlayer = null;
	private boolean m_bPlayLoop = false;

	public SkySound(Context context, int iRes)
	{
		m_MediaPlayer = MediaPlayer.create(context, iRes); 
	}

	public boolean IsOK()
	{
		if (m_MediaPlayer == null) return false;
		else return true;
	}
	
	public void close()
	{
		if (m_MediaPlayer != null)
		{
			m_MediaPlayer.stop();
			m_MediaPlayer.release();
		}
	}

	public void play(boolean bLoop)
	{
		if(m_MediaPlayer != null)
		{
			m_bPlayLoop = bLoop;
			// Pausing, then seeking to 0, makes a call during playback restart the sound from its
			// beginning.
			if (m_MediaPlayer.isPlaying()) m_MediaPlayer.pause();
			m_MediaPlayer.setLooping(bLoop);
			m_MediaPlayer.seekTo(0);
			m_MediaPlayer.start();
		}
	}
	public void play()
	{
		if(m_MediaPlayer != null)
		{
			m_bPlayLoop = false;
			if (m_MediaPlayer.isPlaying()) m_MediaPlayer.pause();
			m_MediaPlayer.setLooping(false);
			m_MediaPlayer.seekTo(0);
			m_MediaPlayer.start();
		}
	}
	
	public void stop()
	{
		if(m_MediaPlayer != null )
		{
			if (m_MediaPlayer.isPlaying())
			{
				m_MediaPlayer.setLooping(false);
	    		// Uses pause rather than MediaPlayer.stop, so the player stays prepared and resume
	    		// can start it again.
	    		m_MediaPlayer.pause();
			}
    	}
	}
	public void resume()
	{
		if(m_MediaPlayer != null )
		{
			if (!m_MediaPlayer.isPlaying())
			{
				// Restores the looping flag that stop cleared, as set by the last play call.
				m_MediaPlayer.setLooping(m_bPlayLoop);
	    		m_MediaPlayer.start();
			}
		}
	}
	
	public boolean isPlay()
	{
		if(m_MediaPlayer == null) return false;
		else return m_MediaPlayer.isPlaying();
	}
	
	public void volume(float fVol) 
	{
		if(m_MediaPlayer != null )
		{
			m_MediaPlayer.setVolume(fVol, fVol);
		}
	}
	
}
