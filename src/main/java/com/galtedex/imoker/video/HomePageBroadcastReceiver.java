package com.galtedex.imoker.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @Description: 接收首页广播
 */
public class HomePageBroadcastReceiver extends BroadcastReceiver{

	PageResumeListener resumeListener ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Fires only for action VIEWPAGE_BROADCAST with extra type "onResume". resumeListener must
		// be assigned before such a broadcast arrives.
		if(intent.getAction().equals("VIEWPAGE_BROADCAST") && "onResume".equals(intent.getStringExtra("type"))){
			resumeListener.onPageResumed();
		}
	}
	//回调，截取到首页广播后使用该回调进行处理
	interface PageResumeListener{
		/**
		 * 
		 * @Description: 首页广播回调
		 */
		void onPageResumed();
	}
}
