/*
 * Builds one GS_Join and one Sound from the same Context and exposes both as public fields.
 * Initial runs only from the constructor, so its null checks always pass and both are created once
 * per instance.
 */
package com.fendatro.CMary_V39;

import android.content.Context;

import com.fendatro.GS.GS_Join;

//************************** File Intro ********************************
//function：Global Class
//******************************************************************
public class Sky_Global
{
	public Sky_Global(Context context)
	{
		m_context = context;
		Initial();
	}
	
	// ******************************* Local Function *******************************
	private void Initial()
	{
		if(this.m_GS == null)
			this.m_GS = new GS_Join(this.m_context);
		
		if(this.m_sound == null)
			this.m_sound = new Sound(this.m_context);
	}
	
	// ******************************* Variable *******************************
	Context m_context;
	/**
	 * Sound construction loads every clip and restores stored volume and mute settings.
	 */
	public GS_Join m_GS;
	public Sound m_sound;
}
