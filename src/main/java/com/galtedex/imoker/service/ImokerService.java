/*
 * Runs two network device searches, one through MdnsDeviceFinder and one through DlnaDeviceFinder,
 * and lets other components start or stop either one by posting string events on the application
 * event bus. onCreate registers with the bus, creates and starts both finders and starts
 * BackService; onDestroy unregisters and stops both.
 */
package com.galtedex.imoker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galtedex.imoker.MyApplication;
import com.galtedex.mobiledlna.BackService;

import unnamed.DlnaDeviceFinder;
import unnamed.MdnsDeviceFinder;

public class ImokerService extends Service {

	private MdnsDeviceFinder mdnsFinder;
	private DlnaDeviceFinder dlnaFinder;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Called by the event bus; unknown strings are ignored. A start event creates a finder only
	 * when none exists and otherwise restarts the existing one, so repeated start events reuse one
	 * instance.
	 */
	public void onEvent(String event) {
		if("eventbus_startdlnafind".equals(event)) {
			if(dlnaFinder == null) {
				startDlnaFind();
			} else {
				dlnaFinder.start();
			}
		}else if("eventbus_stopdlnafind".equals(event)) {
			if(dlnaFinder != null) {
				dlnaFinder.stop();
			}
		} else if("eventbus_startmdnsfind".equals(event)) {
			if(mdnsFinder == null) {
				startMdnsFind();
			} else {
				mdnsFinder.startSearch();
			}
			
		} else if("eventbus_stopmdnsfind".equals(event)) {
			if(mdnsFinder != null) {
				mdnsFinder.stopSearch();
			}
		}
	}
	
	@Override
	public void onCreate() {
		
		Log.i("ImokerService", "onCreate........");
		MyApplication.eventBus.register(this);
		startMdnsFind();
		startDlnaFind();
		// The phone's own renderer, which control points on the network can play to.
		startService(new Intent(this, BackService.class));
		super.onCreate();
	}
	
	public void startMdnsFind() {
		mdnsFinder = new MdnsDeviceFinder(this);
		mdnsFinder.startSearch();
	}
	
	public void startDlnaFind() {
		dlnaFinder = new DlnaDeviceFinder(this);
		dlnaFinder.start();
	}

	@Override
	public void onDestroy() {
		Log.i("ImokerService", "onDestroy........");
		MyApplication.eventBus.unregister(this);
		// Both finders were created in onCreate, so they are non-null here.
		mdnsFinder.stopSearch();
		dlnaFinder.stop();
		super.onDestroy();
	}
	
}
