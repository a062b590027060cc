/*
 * Moves an ImageView by stepping its RelativeLayout margins toward a target position by a fixed
 * distance per call. babyGo sets the target as an offset from the stored margins. chkBaby, called
 * repeatedly, moves one step on each axis and snaps to the target once it is within a step.
 */
package com.fendatro.CMary_V39;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public class babyMove{

	private ImageView m_imgBaby ;	    				// 小朋友
	
	private int m_iLeftMargin ;							// 左邊界
	
	private int m_iTopMargin ;							// 上邊界
	
	private int m_iBabyX = 0 ;							// 小朋友x座標
	
	private int m_iBabyY = 0 ;							// 小朋友y座標
	
	private int m_iDis ;								// 每次移動的距離
	
	private int m_iProc = 1 ;							// 流程
	
	public babyMove (ImageView img , int leftmargin , int topmargin , int dis){

		m_imgBaby = img ;
		m_iLeftMargin = leftmargin ;
		m_iTopMargin = topmargin ;
		m_iDis = dis ;

		// The target starts at the current margins, so chkBaby changes nothing until babyGo is
		// called; the image's layout params must be RelativeLayout params.
		RelativeLayout.LayoutParams babyParams = (RelativeLayout.LayoutParams) m_imgBaby.getLayoutParams();	
		
		m_iBabyX = babyParams.leftMargin ;					// 一開始的x座標
		m_iBabyY = babyParams.topMargin ;					// 一開始的y座標							
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	
	/** 移動小朋友 */
	public void chkBaby(){
		
		RelativeLayout.LayoutParams babyParams = (RelativeLayout.LayoutParams) m_imgBaby.getLayoutParams();
		
		boolean chgXY = false ;
	
		if ( babyParams.leftMargin != m_iBabyX ){
									
			if ( babyParams.leftMargin > m_iBabyX )
				babyParams.leftMargin -= m_iDis ;
			else
				babyParams.leftMargin += m_iDis ;
			
			chgXY = true ;
		}
		
		if ( babyParams.topMargin != m_iBabyY ){
			
			if ( babyParams.topMargin > m_iBabyY )
				babyParams.topMargin -= m_iDis ;
			else
				babyParams.topMargin += m_iDis ;
			
			chgXY = true ;
		}
			
		// Snapping stops back-and-forth jitter when the gap is not a multiple of the step.
		// Example: with target 100, margin 130 and step 8, the margin goes to 122, then 114, then
		// 106, which is within 8 and becomes 100 in the same call.
		if (chgXY){
			
			if ( Math.abs(babyParams.leftMargin - m_iBabyX ) <= m_iDis)			
				babyParams.leftMargin = m_iBabyX ;
			
			if ( Math.abs(babyParams.topMargin - m_iBabyY ) <= m_iDis)			
				babyParams.topMargin = m_iBabyY ;

			m_imgBaby.setLayoutParams(babyParams);
		}		
	}
	
	/** 設定小朋友座標 */
	public void babyGo(int X , int Y){
		
		m_iBabyX = m_iLeftMargin + X ;
		m_iBabyY = m_iTopMargin + Y ;
	}
	
	/** 設定小朋友相關變數 */
	public void Baby_Set(int left , int top , int dis){
		
		this.m_iLeftMargin = left ;
		this.m_iTopMargin = top ;
		this.m_iDis = dis ;		
	}
	
}
