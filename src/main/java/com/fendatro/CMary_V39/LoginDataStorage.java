/*
 * Stores a login account, plus the password only when mAllowPswd is set, in private shared
 * preferences named mName, and reads them back. The context must be an Activity, since both
 * methods cast it.
 */
package com.fendatro.CMary_V39;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LoginDataStorage {
	
	private Context mContext;
	private String mName;
	private boolean mAllowPswd = false;
	
	public LoginDataStorage(Context context, String name){
		this.mContext = context;
		this.mName = name;
	}
	
	public LoginDataStorage(Context context, String name, boolean allowPswd){
		this.mContext = context;
		this.mName = name;
		this.mAllowPswd = allowPswd;
	}
	
	public void saveData(String acc, String pwd){
		SharedPreferences shared = ((Activity)this.mContext).getSharedPreferences(this.mName, Context.MODE_PRIVATE);
		if(this.mAllowPswd){
			shared.edit().putString("account", acc)
			.putString("password", pwd).commit();
		}else{
			shared.edit().putString("account", acc).commit();
		}
		
	}
	
	/**
	 * Returns one element (account) or two (account, password), depending on mAllowPswd. Missing
	 * keys read as empty strings.
	 */
	public String[] getData(){
		String[] datas;
		SharedPreferences shared = ((Activity)this.mContext).getSharedPreferences(this.mName, Context.MODE_PRIVATE);
		if(this.mAllowPswd){
			datas = new String[]{
				shared.getString("account", ""),
				shared.getString("password", "")
			};
		}else{
			datas = new String[]{
					shared.getString("account", "")
			};
		}
		return datas;
	}
	
	public boolean allowPassword(){
		return this.mAllowPswd;
	}
}
