/*
 * Starts OtOService on boot completion, connectivity changes and hotspot state changes, and copies
 * hotspot stop or start into the system property sys.wifi.softap through PlayUrlHelper. On the f1
 * key-down action it launches this app's launch activity, unless the app is already in front or
 * the package is not installed.
 */
package com.galtedex.imoker.video;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.List;

import unnamed.PlayUrlHelper;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
			startOtOService(context);
		}else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			startOtOService(context);
		}else if("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)){
			// The default 12 is used when the extra is missing; it matches neither 10 nor 13, so
			// nothing is set or started.
			int state = intent.getIntExtra("wifi_state", 12);
			if(state == 10){
				//关闭wifi热点
				PlayUrlHelper.setSystemProperty("sys.wifi.softap", "stop");
				Log.e("BootReceiver", "WIFI_AP_STATE_CHANGED close");
				startOtOService(context);
			}else if(state == 13){
				//打开wifi热点
				PlayUrlHelper.setSystemProperty("sys.wifi.softap", "start");
				Log.e("BootReceiver", "WIFI_AP_STATE_CHANGED open");
				startOtOService(context);
			}
		} else if("android.intent.action.keycode.f1.down".equals(action)){
			//应用已在前台时不再启动
			if(isAppOnTop(context)){
				// Returning here keeps a key press from relaunching an app that is already on top.
				return;
			}
			PackageManager  pm=context.getApplicationContext().getPackageManager();
			List<PackageInfo> infoList = pm.getInstalledPackages(0);
			Intent packagerIntent = new Intent();
			
			boolean isHavePackage = false;
			
			// Linear scan of all installed packages, stopping at the first match.
			for (int i = 0; i < infoList.size(); ++i) {
				
				PackageInfo info = infoList.get(i);
				
				if(info.applicationInfo.packageName.equals("com.galtedex.imoker")){
					
					isHavePackage = true;
					
					break;
					
				}
				
			}
			
			if(isHavePackage){
				
				String packageName = "com.galtedex.imoker";
				
				Intent AppStartIntent=pm.getLaunchIntentForPackage(packageName);
				
				context.startActivity(AppStartIntent);
				
			}
			return;
		}
	}
	
	private void startOtOService(Context context){
		//启动otoService
		Log.d("BootReceiver", "startOtOService");
		// startService on a running service delivers another start command rather than creating a
		// second instance.
		Intent intent2 = new Intent(context, OtOService.class);
		context.startService(intent2);
	}
	
	/** 
	 * Description:判断应用是否在最前端,<br>
	 */
	public static boolean isAppOnTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is asked for; true when its top activity belongs to this
		// package, false when no task is returned.
		List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
		if (appTask.size() > 0 && ("com.galtedex.imoker").equals(appTask.get(0).topActivity.getPackageName())) {
			return true;
		}
		return false;
	}
}
