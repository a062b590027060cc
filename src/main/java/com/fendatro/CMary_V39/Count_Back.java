/*
 * Runs the same countdown as the level-based version, but each step swaps the ImageView to the
 * next drawable resource id. Call Count_Init, then Count_Start, then Count_Run with the current
 * System.currentTimeMillis value until m_bFin turns true.
 */
package com.fendatro.CMary_V39;

import android.util.Log;
import android.widget.ImageView;

import java.util.Arrays;

public class Count_Back {
	private ImageView m_imgv;
	private long m_iTimeDuration; // 每張時間
	public long m_iTimeTotal; // 總時間
	public boolean m_bFin; // 計時結束?
	
	private int[] m_iAry_Id;
	
	private long m_iTimeLastCount;
	private int m_iResId;
	private int m_iRes;
	
	private boolean log_show = false;
	
	/*
	 * imgv = ImageView
	 * duration = 每張照片的毫秒數
	 * id = R.drawable.id array
	 */
	public void Count_Init(ImageView imgv, long duration, int[] id){
		m_imgv = imgv;
		m_iTimeDuration = duration;
		// The copy stops later changes to the caller's array from altering the sequence.
		m_iAry_Id = id.clone();
		
		if(log_show){
			Log.i(null, " imgv id = "+m_imgv.getId());
			Log.i(null, " 每張時間 = "+m_iTimeDuration);
			Log.i(null, " resource id = "+Arrays.toString(m_iAry_Id));
		}
	}
	
	public void Count_Start(){
		m_bFin = false;
		m_iTimeTotal = m_iAry_Id.length * m_iTimeDuration;
		
		if(log_show){
			Log.i(null, " 倒數總時間 = "+m_iTimeTotal);
		}

		m_iResId = 0;
		m_iRes = m_iAry_Id[m_iResId];
		m_imgv.setImageResource(m_iRes);
		
		m_iTimeLastCount = System.currentTimeMillis();
	}
	
	/*
	 * nowTime = 當前時間點
	 */
	public void Count_Run(long nowTime){
		if(log_show){
			Log.i(null, " 倒數結束? "+m_bFin);
		}
		
		if(m_bFin == false){
			if(nowTime - m_iTimeLastCount >= m_iTimeDuration){
				m_iResId++;
				// Once the last id has shown for one interval, the index equals the length and the
				// countdown ends without changing the image.
				if(m_iResId != m_iAry_Id.length){
					m_iRes = m_iAry_Id[m_iResId];
					m_imgv.setImageResource(m_iRes);
					m_iTimeLastCount = System.currentTimeMillis();
				}else{
					m_bFin=true;
				}
			}
		}
	}
	
	public void Count_Stop(){
		if(m_bFin==false)
			m_bFin = true;
	}
}
