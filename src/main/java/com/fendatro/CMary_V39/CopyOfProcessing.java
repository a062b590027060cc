/*
 * Builds one overlay view from the processing layout, sized to the resolution_w and resolution_h
 * dimensions and centred. The constructor inflates it once; callers can then show it in any
 * ViewGroup and hide it again.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CopyOfProcessing {
	Context m_context;
	private View m_v_processing;
	
	public CopyOfProcessing(Context context){
		m_context = context;
		View_Init();
	}
	
	private void View_Init(){
		View_Find();
		View_Set();
	}
	
	private void View_Find(){
		m_v_processing = LayoutInflater.from(m_context).inflate( R.layout.processing, null );
	}
	
	private void View_Set(){
		int w, h;
		w = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_w);
		h = m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_h);
	    RelativeLayout.LayoutParams rllp_processing = new RelativeLayout.LayoutParams( w, h );
	    
	    // CENTER_IN_PARENT only works when the container given to Process_Add is a RelativeLayout.
	    rllp_processing.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );

		m_v_processing.setLayoutParams( rllp_processing );
	}
	
	/**
	 * Loading
	 */
    public void Process_Add( ViewGroup vg ){
    	// A View can have only one parent, so it is added only when detached; repeated calls keep
    	// a single copy.
    	if(m_v_processing.getParent()==null){
    		vg.addView(m_v_processing);
    	}
    }
    
    public void Process_Remove(){
    	ViewGroup vg = (ViewGroup) m_v_processing.getParent();
    	
    	if(vg != null){
    		vg.removeView(m_v_processing);
    	}
    }
}
