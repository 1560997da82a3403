/*
 * start() runs initDlna on a new thread, which on first use takes the DlnaManager singleton and
 * creates a DlnaEventListener, registers the listener, starts the manager and searches. stop()
 * destroys the manager and logs the controller's device count before and after. The stopped flag
 * gates both methods, so a repeated start or stop does nothing until the other one has run.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import org.cybergarage.upnp.DeviceList;

/**
 * Finds DLNA devices through DlnaManager and passes its device events on to DeviceRegistry, the
 * holder's control listener and any DeviceListListener. An instance starts in the stopped state.
 */
public class DlnaDeviceFinder {

	private Context context;
	private DlnaManager dlnaManager;
	private DlnaEventListener dlnaListener;
	private boolean stopped = true;
	
	private ArrayList<DeviceListListener> listeners;
	
	public DlnaDeviceFinder(Context context) {
		this.context = context;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				initDlna();				
			}
		}).start();
	}
	
	private void initDlna() {
        // Only acts from the stopped state, so a second start() before stop() does not restart the
        // manager or register the listener again.
        if(stopped) {
            if(dlnaManager == null)
                dlnaManager = DlnaManager.getInstance();
            if(dlnaListener == null)
                dlnaListener = new DlnaEventListener();
            dlnaManager.setContext(context);
            dlnaManager.setListener(dlnaListener);
            dlnaManager.start();
            dlnaManager.search();
            stopped = false;
        }
	}
	
	public void stop() {
		if(!stopped)
		{
			stopped = true;
			// The two logs bracket destroy() and show how many controller devices remain after it.
			DeviceCommon.logConnectDevice("DeviceFindWithDlna", "cleanAway", "dlna destory qian size:"+DlnaManager.getInstance().getController().getDeviceList().size());
			DlnaManager.getInstance().destroy();
			DeviceCommon.logConnectDevice("DeviceFindWithDlna", "cleanAway", "dlna destory hou size:"+DlnaManager.getInstance().getController().getDeviceList().size());
		}
	}

	class DlnaEventListener implements DlnaManager.DlanListener {

		private DlnaEventListener() {
		}

		@Override
		public void onDeviceEvent(int actionType, String dmsUri) {
			// Codes 3 and 4 refresh the renderer list, handing it first to DeviceRegistry, then to
			// the registry's control listener, then to each DeviceListListener.
			if (actionType == 4 || actionType == 3) {
				DeviceList list = DlnaManager.getInstance()
						.getRendererDevices();
				DeviceRegistry.getInstance().setDevices(list);
				DlnaManager.DlanListener control = DeviceRegistry.getInstance().getControl();
				if (control != null) {
					control.onDeviceEvent(actionType, dmsUri);
				}
				
				Log.i("DeviceFindWithDlna", "DlanDeviceList.size:"+list.size());
				
				// A null or empty listeners list skips the fan-out.
				if (listeners != null && listeners.size() > 0) {
					for (DeviceListListener l : listeners) {
						l.onDeviceListChanged(list);
					}
				}
			} else if (actionType == 2) {
				// Code 2 broadcasts an add intent carrying the dms_uri extra, code 1 below
				// broadcasts the matching remove intent, and other codes do nothing.
				Intent intent = new Intent("com.galtedex.easyshare.render.server.add");
				intent.putExtra("dms_uri", dmsUri);
				context.sendBroadcast(intent);
				System.out.println("askjdflkajslkdfj-->" + dmsUri);
			} else if (actionType == 1) {
				Intent intent = new Intent("com.galtedex.easyshare.render.server.remove");
				intent.putExtra("dms_uri", dmsUri);
				context.sendBroadcast(intent);
			}

		}

	}

}
