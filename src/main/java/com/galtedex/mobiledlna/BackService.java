package com.galtedex.mobiledlna;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;

import unnamed.DlnaManager;

/**
 * 后台服务，主要提供对DMR功能的支持
 */
public class BackService extends Service{
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// The wait for an address runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				//start media renderer
				//must get a ip before start
				int a=10;
				while(a-- > 0){
					try{
						Thread.sleep(1000);
					} catch (InterruptedException e){
						e.printStackTrace();
					}
					String hostIp = HostInterface.getHostAddress(0);
					if(hostIp != null && !hostIp.equals("")){
						break;
					}
					Log.d("HomePlayer", "must get a ip before start media renderer");
				}
				//启动DlnaManager!!
				DlnaManager.getInstance().init(BackService.this);
				// Control points' actions on the renderer open the player windows.
				MediaRenderer renderer = DlnaManager.getInstance().getRenderer();
				renderer.setActionListener(new RenderActionListener(getApplicationContext()));
				renderer.start();
			}
		}.start();
	}

}
