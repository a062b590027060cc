/*
 * Steps the level of an ImageView's drawable through a list at a fixed interval, as a countdown
 * driven by the caller's clock. Count_Init stores the view, the interval and a copy of the levels.
 * Count_Start shows the first level and starts timing, and each Count_Run call advances at most
 * one level. m_bFin becomes true after the last level has had its full interval, or on Count_Stop.
 */
package com.fendatro.CMary_V39;

import android.util.Log;
import android.widget.ImageView;

import java.util.Arrays;

public class Copy_2_of_Count_Back {
	private ImageView m_imgv;
	private long m_iTimeDuration; // 每張時間
	public long m_iTimeTotal; // 總時間
	public boolean m_bFin; // 計時結束?
	
	private int[] m_iAry_level;
	
	private long m_iTimeLastCount;
	private int m_iLevelId;
	private int m_iLevel;
	
	private boolean log_show = false;
	
	/*
	 * imgv = ImageView
	 * duration = 每張照片的毫秒數
	 * level = drawable level array
	 */
	public void Count_Init(ImageView imgv, long duration, int[] level){
		m_imgv = imgv;
		m_iTimeDuration = duration;
		m_iAry_level = level.clone();
		
		if(log_show){
			Log.i(null, " imgv id = "+m_imgv.getId());
			Log.i(null, " 每張時間 = "+m_iTimeDuration);
			Log.i(null, " level 順序 = "+Arrays.toString(m_iAry_level));
		}
	}
	
	public void Count_Start(){
		m_bFin = false;
		// The total is the number of levels times the interval. Three levels of 1000 ms give 3000,
		// which is when Count_Run sets m_bFin after the third interval.
		m_iTimeTotal = m_iAry_level.length * m_iTimeDuration;
		
		if(log_show){
			Log.i(null, " 倒數總時間 = "+m_iTimeTotal);
		}

		m_iLevelId = 0;
		// An empty level array throws here, since index 0 is read with no length check.
		m_iLevel = m_iAry_level[m_iLevelId];
		
		boolean chg = m_imgv.getDrawable().setLevel(m_iLevel);
		
		if(log_show){
			Log.i(null, " 是否改變外觀 = "+chg);
		}
		
		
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
			
			if(log_show){
				Log.i(null, " level id = "+m_iLevelId);
				Log.i(null, " level = "+m_iLevel);
				Log.i(null, " imgv level = "+m_imgv.getDrawable().getLevel());
			}
			
			// nowTime is compared with a time taken from System.currentTimeMillis, so callers must
			// pass that same clock. A late call still moves only one step.
			if(nowTime - m_iTimeLastCount >= m_iTimeDuration){ // 換圖
				m_iLevelId++;
				
				// When the index reaches the length, the last level has shown for a full interval,
				// and the drawable keeps that level once m_bFin is set.
				if(m_iLevelId != m_iAry_level.length){ // 還沒結束
					m_iLevel = m_iAry_level[m_iLevelId];
					
					boolean chg = m_imgv.getDrawable().setLevel(m_iLevel);
					
					if(log_show){
						Log.i(null, " 是否改變外觀 = "+chg);
					}
					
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
