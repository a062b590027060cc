/*
 * Plays short sounds through a SoundPool limited to one stream, keeping the last stream id so
 * stop, pause, resume and volume act on it. While paused, play does nothing.
 */
package com.sky.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SkySoundGroup2 {
	private SoundPool m_SndPool;
	private int m_iMax, m_iNow;
	public float m_fVol = 1;
	private boolean m_bPause = false;
	private int m_iLoop;
	private int m_iStreamId;
	public SkySoundGroup2(int iMax)
	{		 
		m_iMax = iMax;
		m_iNow = 0;
		// With a maximum of one stream, starting a new sound ends the one already playing.
		m_SndPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	}
	
	public boolean add_sound(Context context, int res)
	{
		if (m_iNow < m_iMax)
		{
            // load returns 0 on failure, so only a successful load counts toward m_iNow.
            int	iSoundId = m_SndPool.load(context, res, 1);
            if (iSoundId != 0) 
            {
            	m_iNow += 1;
            	
            	return true;
            }
		}
		return false;
	}

	public void play(int pos, boolean loop)
	{
		if (m_bPause) return;
		if (pos < m_iNow)
		{
			if (loop)
			{
				// The sound ID used is pos+1, so position 0 plays ID 1; a loop of -1 repeats until
				// stopped, and 0 plays once.
				m_iStreamId = m_SndPool.play(pos+1, m_fVol, m_fVol, 1, -1, 1f);	
				m_iLoop = pos+1;
			}
			else
			{
				m_iStreamId = m_SndPool.play(pos+1, m_fVol, m_fVol, 1, 0, 1f);
				m_iLoop = 0;
			}
		}
	}
	public void stop()
	{
		m_SndPool.stop(m_iStreamId);
		m_iStreamId = 0;
	}
	public void pause()
	{
		if (m_iStreamId != 0)
			m_SndPool.pause(m_iStreamId);
		m_bPause = true;
	}
	public void resume()
	{
		if (m_iStreamId != 0)
			m_SndPool.resume(m_iStreamId);
		m_bPause = false;
	}
	
	public int isplay( int pos)
	{
		// Returns 1 while a looped stream is active: after play(2, true), m_iLoop is 3, so this
		// gives 1 until stop clears the stream id.
		return (m_iStreamId != 0 && m_iLoop > 0) ? 1 : 0 ;
	}
	
	public void volume(float fVol) 
	{
		m_fVol = fVol;
		if (m_iStreamId != 0)
			m_SndPool.setVolume(m_iStreamId, m_fVol, m_fVol);
	}
	
	public void close()
	{
		if (m_SndPool != null) 
            m_SndPool.release();
	}
}
