/*
 * Wraps one private SharedPreferences file named by the caller. It writes typed values with a
 * blocking commit on each call and reads them back by key. The constructor also takes a getAll
 * snapshot and records its size. getData2 reads from that snapshot, so values saved later are seen
 * by the getData overloads but not by getData2.
 */
package com.fendatro.CMary_V39;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class DataStorage {
	private Context m_context;
	private SharedPreferences m_shared_data;
	private Map<String, ?> m_map_data;
	private String m_szName;
	public int m_iDataSize;
	
	/**
	 * 如果還沒建立,會自動建立
	 * @param name
	 */
	public DataStorage(Context context, String name){
		m_context = context;
		m_szName = name;
		
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException.
		m_shared_data = ((Activity)m_context).getSharedPreferences(m_szName, Context.MODE_PRIVATE);
		m_map_data = m_shared_data.getAll();
		m_iDataSize = m_map_data.size();
	}
	
	/**
	 * 儲存資料
	 */
	public void saveData(String key, String value){
		// commit finishes writing before it returns; its success result is discarded.
		m_shared_data.edit().putString(key, value).commit();
	}
	public void saveData(String key, int value){
		m_shared_data.edit().putInt(key, value).commit();
	}
	public void saveData(String key, boolean value){
		m_shared_data.edit().putBoolean(key, value).commit();
	}
	public void saveData(String key, float value){
		m_shared_data.edit().putFloat(key, value).commit();
	}
	public void saveData(String key, long value){
		m_shared_data.edit().putLong(key, value).commit();
	}
	
	/**
	 * 取出資料
	 * @return Object
	 */
	public Object getData2(String key){
		return m_map_data.get(key);
	}
	
	/**
	 * 取出資料
	 * @param key
	 * @return data型態 (String, int, boolean, float, long)
	 */
	public String getData(String key){
		String szData = null;
		
		if(key != null){
			// Gives an empty string for a missing key, and null only when the key itself is null.
			szData = m_shared_data.getString(key, "");
		}
		
		return szData;
	}
	public int getData(String key, int defValue){
		int iData = defValue;
		
		if(key != null){
			// If the key was stored with another type, SharedPreferences throws ClassCastException
			// instead of returning defValue.
			iData = m_shared_data.getInt(key, defValue);
		}
		
		return iData;
	}
	public boolean getData(String key, boolean defValue){
		boolean bData = defValue;
		
		if(key != null){
			bData = m_shared_data.getBoolean(key, defValue);
		}
		
		return bData;
	}
	public float getData(String key, float defValue){
		float iData = defValue;
		
		if(key != null){
			iData = m_shared_data.getFloat(key, defValue);
		}
		
		return iData;
	}
	public long getData(String key, long defValue){
		long iData = defValue;
		
		if(key != null){
			iData = m_shared_data.getLong(key, defValue);
		}
		
		return iData;
	}
	
}
