/*
 * Owns one view inflated from R.layout.processing and lets callers attach it to and detach it from
 * any container. The constructor inflates it once and gives it RelativeLayout parameters sized
 * from two dimension resources and centered in the parent. Process_Add attaches it only while it
 * has no parent, and Process_Remove detaches it from whichever parent holds it.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

//************************** File Intro ********************************
//function：Class of processing
//******************************************************************
public class Processing
{
	public Processing(Context context)
	{
		this.m_context = context;
		View_Init();
	}
	
	// ********************** Layout ********************************
	public void Process_Add(ViewGroup vg)
	{
		// Adding a view that already has a parent throws IllegalStateException; this check makes a
		// repeat call a no-op, even when the current parent is a different container than vg.
		if(this.m_v_processing.getParent() == null)
			vg.addView(this.m_v_processing);
	}
	
	public void Process_Remove()
	{
		ViewGroup vg = (ViewGroup)this.m_v_processing.getParent();
		if(vg != null)
			vg.removeView(this.m_v_processing);
	}
	
	// ************************** View Initial ******************************
	private void View_Init()
	{
		View_Find();
		View_Set();
	}
	
	private void View_Find()
	{
		// Inflating with a null root yields no layout parameters from the root, which is why
		// View_Set assigns them explicitly.
		this.m_v_processing = LayoutInflater.from(this.m_context).inflate(R.layout.processing, null);
	}
	
	private void View_Set()
	{
		int w = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_w);
		int h = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_h);
		
    	RelativeLayout.LayoutParams rllp_processing = new RelativeLayout.LayoutParams(w, h);
    	// The centering rule takes effect only when the parent is a RelativeLayout.
    	rllp_processing.addRule(RelativeLayout.CENTER_IN_PARENT);
    	this.m_v_processing.setLayoutParams(rllp_processing);
	}

	private View m_v_processing;
	Context m_context;
}
