/*
 * Builds RelativeLayout.LayoutParams from anchor rules and margins; callers read the result from
 * the public m_rlayout_params field. When m_bKeepParams is false, each setter starts from fresh
 * WRAP_CONTENT params, so only that call's rules apply. When it is true, rules from successive
 * calls pile up on the one object built in the constructor.
 */
package com.fendatro.CMary_V39;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Layout_Setting {	
	public RelativeLayout.LayoutParams m_rlayout_params;	
	/**
	 * Package-visible. It is false with the no-argument constructor, which leaves m_rlayout_params
	 * null until the first setter creates it.
	 */
	boolean m_bKeepParams;

	public Layout_Setting() {
	}

	public Layout_Setting(boolean bKeepParams) {
		m_bKeepParams = bKeepParams;
		m_rlayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void Set_Params(int i_id, int ileft, int iup, int iright, int idown) {
		int _ileft = 0;
		int _iup = 0;
		int _iright = 0;
		int _idown = 0;
		
		if (!m_bKeepParams) {
			m_rlayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// An id of 0 leaves the params untouched, margins included. A side value of -1 skips that
		// side; any other value adds the rule and becomes that side's margin. For example,
		// Set_Params(id, 8, -1, -1, -1) places the view right of id with a left margin of 8 and
		// the other margins 0.
		if (i_id != 0) {
			if (ileft != -1) {
				_ileft = ileft;
				m_rlayout_params.addRule(RelativeLayout.RIGHT_OF, i_id);
			}
				
			if (iup != -1) {
				_iup = iup;
				m_rlayout_params.addRule(RelativeLayout.BELOW, i_id);
			}
				
			if (iright != -1) {
				_iright = iright;
				m_rlayout_params.addRule(RelativeLayout.LEFT_OF, i_id);
			}
				
			if (idown != -1) {
				_idown = idown;
				m_rlayout_params.addRule(RelativeLayout.ABOVE, i_id);
			}
			m_rlayout_params.setMargins(_ileft, _iup, _iright, _idown);
		}	
	}

	/**
	 * Works like Set_Params, but the booleans pick ALIGN_LEFT, ALIGN_TOP, ALIGN_RIGHT or
	 * ALIGN_BOTTOM against i_id. Margins for unchosen sides are 0, and the id is not checked for
	 * 0.
	 */
	public void Set_Align_Params(int i_id, boolean bleft, boolean bup, boolean bright, boolean bdown, int ileft, int iup, int iright, int idown) {
		int _ileft = 0;
		int _iup = 0;
		int _iright = 0;
		int _idown = 0;
		
		if (!m_bKeepParams)
			m_rlayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (bleft == true) {
			_ileft = ileft;
			m_rlayout_params.addRule(RelativeLayout.ALIGN_LEFT, i_id);
		}
		
		if (bup == true) {
			_iup = iup;
			m_rlayout_params.addRule(RelativeLayout.ALIGN_TOP, i_id);
		}
			
		if (bright == true) {
			_iright = iright;
			m_rlayout_params.addRule(RelativeLayout.ALIGN_RIGHT, i_id);
		}
			
		if (bdown == true) {
			_idown = idown;
			m_rlayout_params.addRule(RelativeLayout.ALIGN_BOTTOM, i_id);
		}
		m_rlayout_params.setMargins(_ileft, _iup, _iright, _idown);
	}

	/**
	 * In this parent-edge variant, each chosen side aligns to that edge of the parent and takes
	 * its margin.
	 */
	public void Set_Align_Params(boolean bleft, boolean bup, boolean bright, boolean bdown, int ileft, int iup, int iright, int idown) {
		int _ileft = 0;
		int _iup = 0;
		int _iright = 0;
		int _idown = 0;
		
		if (!m_bKeepParams)
			m_rlayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (bleft == true) {
			_ileft = ileft;
			m_rlayout_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
			
		if (bup == true) {
			_iup = iup;
			m_rlayout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
			
		if (bright == true) {
			_iright = iright;
			m_rlayout_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
			
		if (bdown == true) {
			_idown = idown;
			m_rlayout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		m_rlayout_params.setMargins(_ileft, _iup, _iright, _idown);
	}

	public void Set_Center(boolean bcenterx, boolean bcentery) {
		if (!m_bKeepParams)
			m_rlayout_params =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// With both flags true, CENTER_IN_PARENT and CENTER_HORIZONTAL are both added, since the
		// second test looks only at bcenterx. CENTER_VERTICAL is added only when bcentery alone is
		// true.
		if (bcenterx == true && bcentery == true)
			m_rlayout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (bcenterx == true)
			m_rlayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		else if (bcentery == true)
			m_rlayout_params.addRule(RelativeLayout.CENTER_VERTICAL);
	}
}
