/*
 * Detects shakes from the accelerometer and calls one OnShakeListener. Construction gets the
 * SensorManager and registers at normal delay, recording success in m_bSensor. Each reading is
 * scaled by 100, compared with the previous reading in Shake, then stored as the previous one, so
 * detection depends on the change between consecutive samples, not on absolute acceleration.
 */
package com.fendatro.CMary_V39;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

//************************** File Intro ********************************
//function：Shake detection by accelerometer
//******************************************************************
public class ShakeEventListener implements SensorEventListener
{ 
	/** Minimum movement to consider for a shake */
	private final int SHAKE_THRESHOLD = 1500; 

	/** The listener that listen to shakes  */
	private OnShakeListener m_ShakeListener; 

	private SensorManager m_sm_sensor;
	private float m_iPrvX, m_iPrvY, m_iPrvZ;
	private float m_iX, m_iY, m_iZ;
	/**
	 * Public so callers can read the latest per-axis changes computed by Shake.
	 */
	public float m_iDisX, m_iDisY, m_iDisZ;
	private Context m_context;
	public boolean m_bSensor;

	public ShakeEventListener(Context context)
	{
		m_context = context;
		Initial();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy){} 
	
	public void onSensorChanged(SensorEvent event)
	{
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
		{ 
			// Scaling by 100 makes the threshold of 1500 mean a change above 15 m/s² between
			// consecutive samples. Example: X goes from 2.0 to 18.0, giving 200 and 1800, a
			// difference of 1600, which counts as a shake.
			m_iX = event.values[0] * 100;
			m_iY = event.values[1] * 100;
			m_iZ = event.values[2] * 100;
			
			// The listener is called once per qualifying sample, so a sustained shake can call it
			// many times.
			if(Shake() == true && this.m_ShakeListener != null) //偵測到搖晃就呼叫接口函數
			{
				this.m_ShakeListener.onShake();
			}
			
			// Previous values update after every accelerometer event, whether or not it triggered;
			// the first sample is compared with the initial zeros.
			m_iPrvX = m_iX; 
			m_iPrvY = m_iY;
			m_iPrvZ = m_iZ;
	  	} 
	 } 

	public void setOnShakeListener(OnShakeListener listener)
	{ 
		this.m_ShakeListener = listener; 
	} 
	
	public interface OnShakeListener
	{ 
		public void onShake(); 
	}
	
	private void Initial()
	{
		m_bSensor = false;
		m_iX = m_iY = m_iZ = m_iPrvX = m_iPrvY = m_iPrvZ = 0;
		m_sm_sensor = (SensorManager)m_context.getSystemService(Context.SENSOR_SERVICE);
		if(m_sm_sensor != null)
		{
			RegisterSensor();
			// registerListener returns false when it cannot register; unregistering then drops any
			// partial registration, and m_bSensor stays false.
			if(m_bSensor == false)
				UnRegisterSensor();
		}
	}
	
	public void RegisterSensor()
	{
		// Uses m_sm_sensor directly, so it must be called only when a SensorManager was obtained.
		m_bSensor = m_sm_sensor.registerListener(this, 
				m_sm_sensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
			SensorManager.SENSOR_DELAY_NORMAL); 
	}
	
	public void UnRegisterSensor()
	{
		if(m_sm_sensor != null)
			m_sm_sensor.unregisterListener(this);
	}

	// 只有 X、Y 軸的變化量會觸發搖晃，Z 軸只記錄變化量
	private boolean Shake()
	{
		// X is tested first and returns early, so when X triggers, m_iDisY and m_iDisZ keep values
		// from an earlier sample; m_iDisZ updates only when neither X nor Y triggers.
		m_iDisX = Math.abs(m_iPrvX - m_iX);
		if(m_iDisX > SHAKE_THRESHOLD)
			return true;
		m_iDisY = Math.abs(m_iPrvY - m_iY);
		if(m_iDisY > SHAKE_THRESHOLD)
			return true;
		m_iDisZ = Math.abs(m_iPrvZ - m_iZ);
		
		return false;
	}
}
