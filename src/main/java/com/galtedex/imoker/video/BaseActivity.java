/*
 * Shared base for activity-group screens. On creation it logs, keeps itself as context, creates a
 * LoadingDialog and reads server addresses from a content provider into AppConfig3. A provider
 * value replaces the AppConfig3 value only when non-empty, and one trailing slash is then stripped
 * from both base URLs. A home key event calls finishAll, which finishes each activity in the
 * static list that is not already finishing.
 */
package com.galtedex.imoker.video;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig3;
import unnamed.LoadingDialog;
import unnamed.Logger2;

public abstract class BaseActivity extends ActivityGroup {

	private  static List<Activity> activityStack = new ArrayList<Activity>();

 
	private String serverAddress;

	private String adsServerAddress;

 
	public Context context = null;
 
	
	protected  Gson gson = new Gson();
	 /**
	  * Content provider table read by loadServerAddress for the columns server_address and
	  * ads_server_address.
	  */
	 public static final Uri AUTH_URI = Uri.parse("content://com.fiship.cibn.authAdress/AuthAdressRecord");
 
	private String getClassName() {
		return this.getClass().getSimpleName();
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger2.log(3, getClassName(), "-- onCreate --");
		super.onCreate(savedInstanceState);
		addActivity(this);
		loadServerAddress();
		context = this;
		  // context must be assigned first because the dialog is built from it.
		  localDb = new LoadingDialog(context); 
	}

	@Override
	protected void onPause() {
		Logger2.log(3, getClassName(), "-- onRestart --");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger2.log(3, getClassName(), "-- onResume --");
		super.onResume();

	}

	/**
	 * 监听Home键
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The event still goes on to the default dispatch after finishAll.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			finishAll();
		}
 

		return super.dispatchKeyEvent(event);
	}

	/**
	 * 将所有activity都移除栈
	 */
	private synchronized void finishAll() {
		for (Activity act : activityStack) {
			if (!act.isFinishing()) {
				act.finish();
			}
			activityStack = null;
		}
		Logger2.log(3, Logger2.getTag(), "-- finishAll --");
	}

	public static void addActivity(Activity act) {
	}


	public  void loadServerAddress() {
	   Cursor cursor =  getContentResolver().query(AUTH_URI, new String[] { "server_address", "ads_server_address" }, null, null, null);
		// Any exception while reading is ignored and the fields keep what was read before it; a
		// null cursor fails inside the try and is ignored the same way.
		try {
			// Every row is read and later rows overwrite earlier ones, so the last non-null value
			// of each column wins; a null column keeps the previous value.
			while (cursor.moveToNext()) {
				if(cursor.getString(0) != null){
					serverAddress = cursor.getString(0);
				}
				if(cursor.getString(1) != null){
					adsServerAddress = cursor.getString(1);
				}
			}
		} catch(Exception e){}
		finally {
			if (cursor != null)
				cursor.close();
		}
		
		if(!TextUtils.isEmpty(adsServerAddress)){
			AppConfig3.appBaseUrl = adsServerAddress;
		}
		
		if(!TextUtils.isEmpty(serverAddress)){
			AppConfig3.epgBaseUrl = serverAddress;
		}
		
		// 优先从数据驱动取得地址，为空时使用固定静态地址
		
		if (AppConfig3.appBaseUrl.endsWith("/")) {
			// Only one slash is removed: a value ending in two slashes keeps one.
			AppConfig3.appBaseUrl = AppConfig3.appBaseUrl.substring(0,
					AppConfig3.appBaseUrl.length() - 1);
		}
		
		if (AppConfig3.epgBaseUrl.endsWith("/")) {
			AppConfig3.epgBaseUrl = AppConfig3.epgBaseUrl.substring(0,
					AppConfig3.epgBaseUrl.length() - 1);
		}
		}
 
	
	 public LoadingDialog localDb;
}
