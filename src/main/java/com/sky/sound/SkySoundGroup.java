/*
 * Holds a fixed number of SkySound slots indexed by id and applies a shared volume to them. It
 * remembers the last id played so activity pause and resume can stop and restart just that sound.
 * While paused, play only records the id and starts nothing.
 */
package com.sky.sound;

import android.content.Context;

public class SkySoundGroup {
	private SkySound[] m_snd;
	private int m_iNum = 0;
	private int m_iId;
	private boolean m_bPause;
	/**
	 * Applied to each sound loaded later by set_sound, and updated by volume.
	 */
	public float m_iVol = 1;
	
	public SkySoundGroup(int iNum)
	{
		if (iNum > 0)
		{
			m_snd = new SkySound[iNum];
			m_iNum = iNum;
		}
		m_iId = -1;
		m_bPause = false;
	}
	
	public boolean set_sound(int iId, Context context, int iRes)
	{
		if (iId < m_iNum)
		{
			if (m_snd[iId] != null)
			{
				// Replacing a slot releases the old player first.
				m_snd[iId].close();
			}
			m_snd[iId] = new SkySound(context, iRes);
			if (m_snd[iId].IsOK())
			{
				m_snd[iId].volume(m_iVol);
				return true;
			}
			else return false;
		}
		return false;
	}

	public void play(int iId, boolean bLoop)
	{
		if (!m_bPause)
		{
			if (iId < m_iNum && m_snd[iId] != null)
			{
				m_snd[iId].play(bLoop);
			}
		}
		m_iId = iId;
	}
	public void stop(int iId)
	{
		// A negative id stops every loaded slot.
		if (iId < 0)
		{
			for (int i = 0; i < m_iNum; i++)
			{
				if (m_snd[i] != null)
				{
					m_snd[i].stop();
				}
			}
		}
		else if (iId < m_iNum && m_snd[iId] != null)
		{
			m_snd[iId].stop();
		}
	}
	public void resume(int iId)
	{
		if (iId < m_iNum && m_snd[iId] != null)
		{
			m_snd[iId].resume();
		}
	}
	
	public void OnResume(boolean bResume)
	{
		if (bResume &&  m_iId >= 0)
		{
			resume(m_iId);
		}
		m_bPause = false;
	}
	public void OnPause()
	{
		// m_iId is -1 until the first play, so a pause before that stops every slot.
		stop(m_iId);
		m_bPause = true;
	}
	
	public int isplay(int iId)
	{
		if (iId < m_iNum && m_snd[iId] != null)
		{
			return m_snd[iId].isPlay() ? 1 : 0;
		}
		// Returns -1 for an out-of-range id or empty slot; otherwise 1 if playing and 0 if not.
		return -1;
	}
	
	public void volume(float fVol) 
	{
		m_iVol = fVol;
		for (int i = 0; i < m_iNum; i++)
		{
			if (m_snd[i] != null)
			{
				m_snd[i].volume(fVol);
			}
		}
	}
	
	public void close()
	{
		for (int i = 0; i < m_iNum; i++)
		{
			if (m_snd[i] != null)
			{
				m_snd[i].close();
			}
		}
	}
}
