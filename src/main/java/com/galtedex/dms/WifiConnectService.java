/*
 * Runs as a bound service that hands out a Messenger: clients send numbered commands to
 * ClientHandler, which drives the Wi-Fi connector and starts, stops or binds DMSService. Wi-Fi
 * state changes from the WifiConnector listener and DMS callbacks from the bound DmsService are
 * all posted to StateHandler. StateHandler caches them in wifiState, dmsState and sdOn and
 * forwards them to the registered client messenger as Bundles under "state". onCreate registers
 * screen receivers and starts and binds DMS; onDestroy undoes each of these steps. After each
 * screen-off it takes a fresh partial wake lock.
 */
package com.galtedex.dms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;

import unnamed.DMSServiceCallback;
import unnamed.DmsService;
import unnamed.ScreenHelper;
import unnamed.WifiConnector;
import unnamed.WifiUtil;

public class WifiConnectService extends Service {

	private static String tag = WifiConnectService.class.getSimpleName();

	/**
	 * Codes sent to the client via ordinal(); the declared values run 0 to 11 in declaration
	 * order, so each ordinal equals its value.
	 */
	public static enum ServiceCommand {
		MSG_TEST("MSG_TEST", 0), MSG_REG_STATE("MSG_REG_STATE", 1), MSG_REGISTER_CLIENT(
				"MSG_REGISTER_CLIENT", 2), MSG_AUTO_CONNECT_ENABLE(
				"MSG_AUTO_CONNECT_ENABLE", 3), MSG_AUTO_CONNECT_DISABLE(
				"MSG_AUTO_CONNECT_DISABLE", 4), MSG_DMS_DISABLE("MSG_DMS_DISABLE",
				5), MSG_CONNECT_AP("MSG_CONNECT_AP", 6), MSG_DMS_ENABLE(
				"MSG_DMS_ENABLE", 7), MSG_UNREGISTER_CLIENT(
				"MSG_UNREGISTER_CLIENT", 8), MSG_DMS_ON_STATE("MSG_DMS_ON_STATE",
				9), MSG_DMS_SD_ON_STATE("MSG_DMS_SD_ON_STATE", 10), MSG_WIFI_ON_STATE

		("MSG_WIFI_ON_STATE", 11);
		private String label;

		ServiceCommand(String label, int value) {
			this.label = label;
			this.value = value;
		}

		private int value;

	};

	/**
	 * Indexed by message code in ClientHandler's log line to print a readable name.
	 */
	public static ServiceCommand[] serviceCommands;

	static {
		serviceCommands = ServiceCommand.values();
	}

	/**
	 * Internal message codes for StateHandler; its switch matches 0 as Wi-Fi state, 1 as DMS state
	 * and 2 as storage state.
	 */
	public static enum StateMessage {
		MSG_WIFI_ON_STATE("MSG_WIFI_ON_STATE", 0), MSG_DMS_ON_STATE(
				"MSG_DMS_ON_STATE", 1), MSG_DMS_ON_SD_STATE("MSG_DMS_ON_SD_STATE",
				2);
		private String label;
		private int value;

		private StateMessage(String label, int value) {
			this.label = label;
			this.value = value;
		}
	}

	public static StateMessage[] stateMessages;

	static {
		stateMessages = StateMessage.values();
	}

	/**
	 * Reply messenger of the one registered client; null means state updates are dropped by
	 * sendToClient.
	 */
	private Messenger clientMessenger;
	/**
	 * The Handler is built while the service is constructed, so it binds to that thread's looper,
	 * normally the main one.
	 */
	final Messenger messenger = new Messenger(new ClientHandler(this));

	DmsConnection connection;
	WifiConnector wifi;

	WifiConnectApplication app;

	private PowerManager.WakeLock wakeLock;

	/**
	 * On screen-off, a background thread waits 3 seconds and then holds a partial wake lock,
	 * keeping the CPU running while the screen stays off.
	 */
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				new Thread() {
					@Override
					public void run() {
						try {
							// wait 3 seconds before taking the wake lock
							Thread.sleep(1000 * 3);
							Log.i("ACTION_SCREEN_OFF Receiver",
									"Keep Screen dim");
							PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
							// Releases a lock left from an earlier screen-off first, so repeated
							// screen-offs keep at most one lock held.
							if (wakeLock != null && wakeLock.isHeld())
								wakeLock.release();
							wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
									"MyWakeLock");
							wakeLock.acquire();
						} catch (InterruptedException e) {
						}
					}
				}.start();
				Log.i("ACTION_SCREEN_OFF Receiver", "Screen just went OFF");
			}
		}
	};
	boolean sdOn = true;

	private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.i("ACTION_SCREEN_ON Receiver", "Screen just went ON");
			}
		}
	};

	private BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// Re-runs ScreenHelper.init, which onCreate also calls, each time the user unlocks
				// the device.
				ScreenHelper.init(WifiConnectService.this);
				Log.i("ACTION_USER_PRESENT Receiver", "Screen user unlock");
			}
		}
	};

	/**
	 * Posts from binder threads and the Wi-Fi listener go through this handler, so state fields
	 * are changed on one thread.
	 */
	private StateHandler stateHandler = new StateHandler(this);

	/**
	 * Posts the raw Wi-Fi state as arg1 rather than acting on it directly, leaving StateHandler to
	 * forward it and start or stop DMS.
	 */
	private WifiConnector.StateListener wifiStateListener = new WifiConnector.StateListener() {
		@Override
		public void onStateChanged(int value) {
			stateHandler.obtainMessage(
					WifiConnectService.StateMessage.MSG_WIFI_ON_STATE.ordinal(),
					value, 0).sendToTarget();
		}
	};

	/**
	 * Returns true only when a client is registered and the send succeeds; a RemoteException, such
	 * as a dead client, is logged and gives false.
	 */
	private boolean sendToClient(int what, Bundle bundle) {
		boolean ret = false;
		if (clientMessenger != null) {
			Message message = Message.obtain();
			message.what = what;
			if (bundle != null) {
				message.setData(bundle);
			}
			try {
				clientMessenger.send(message);
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Last known states, replayed to a client when it registers (command 2).
	 */
	int wifiState = 0;
	int dmsState = 0;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(tag, "onBind()");
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(tag, "onCreate()");

		ScreenHelper.init(this);

		registerReceiver(screenOnReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_ON));
		registerReceiver(screenOffReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
		registerReceiver(userPresentReceiver, new IntentFilter(
				Intent.ACTION_USER_PRESENT));

		app = (WifiConnectApplication) getApplication();
		// Marks the app enabled; StateHandler forwards DMS state only while this flag is set.
		app.setEnabled(true);
		wifi = new WifiConnector(this, app, wifiStateListener);
		connection = new DmsConnection(this);

		// Binding uses flags 0, without BIND_AUTO_CREATE, so it does not create DMSService itself;
		// startDms is what starts it.
		connection.bindDms();
		connection.startDms();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(tag, "onDestroy()");

		ScreenHelper.release();
		if (wakeLock != null)
			wakeLock.release();

		// Each receiver registered in onCreate must be unregistered here, or the system reports a
		// leaked receiver.
		unregisterReceiver(screenOnReceiver);
		unregisterReceiver(screenOffReceiver);
		unregisterReceiver(userPresentReceiver);

		wifi.stop();
		connection.unbindDms();
		connection.stopDms();
		// Cleared last so that any DMS state still queued is no longer forwarded.
		app.setEnabled(false);
	}

	/**
	 * Deprecated start callback; it only logs, so starts through startService do no extra work
	 * here.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(tag, "onStart()");
	}

	/**
	 * Owns the binding to DmsService and relays its callbacks into StateHandler; bound records
	 * whether bindService succeeded so unbindDms unbinds only once.
	 */
	class DmsConnection implements ServiceConnection {
		Context context;
		boolean bound = false;
		DmsService dmsService;

		public DmsConnection(Context context) {
			this.context = context;
		}

		public void bindDms() {
			bound = context.bindService(
					new Intent(DmsService.class.getName()).setClass(context, DMSService.class), this, 0);
		}

		/**
		 * Unbinds before removing the callback; dmsService is not cleared here, only in
		 * onServiceDisconnected.
		 */
		public void unbindDms() {
			if (bound) {
				context.unbindService(this);
				bound = false;
			}
			if (dmsService != null) {
				try {
					dmsService.removeCallback(callback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Starts DMSService only when its static state reads 0; stopDms below stops it only when
		 * the state is nonzero, so repeated calls are harmless.
		 */
		public void startDms() {
			if (DMSService.getState() == 0) {
				startService(new Intent(context, DMSService.class));
			}
		}

		public void stopDms() {
			if (DMSService.getState() != 0) {
				stopService(new Intent(context, DMSService.class));
			}
		}

		/**
		 * Runs on binder threads; each callback only posts to stateHandler. The mute flag is
		 * turned into arg1 1 or 0 for the storage-state message.
		 */
		DMSServiceCallback.DMSServiceCallbackStub callback = new DMSServiceCallback.DMSServiceCallbackStub() {
			@Override
			public void onVolumeChanged(int value) throws RemoteException {
				Log.d(tag + "." + DMSServiceCallback.class.getSimpleName(),
						"onState() " + value);
				stateHandler.obtainMessage(
						StateMessage.MSG_DMS_ON_STATE.ordinal(), value, 0)
						.sendToTarget();
			}

			@Override
			public void onMuteChanged(boolean value) throws RemoteException {
				Log.d(tag + "." + DMSServiceCallback.class.getSimpleName(),
						"onExternalStorageState() " + value);
				int val = value ? 1 : 0;
				stateHandler.obtainMessage(
						StateMessage.MSG_DMS_ON_SD_STATE.ordinal(), val, 0)
						.sendToTarget();
			}
		};

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(tag + "." + DmsConnection.class.getSimpleName(),
					"onServiceConnected()");
			// Registers the callback and then posts the current state and running flag, so the
			// client gets values without waiting for a change.
			dmsService = DmsService.DmsServiceStub.asInterface(service);
			try {
				dmsService.addCallback(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			try {
				stateHandler.obtainMessage(
						StateMessage.MSG_DMS_ON_STATE.ordinal(),
						dmsService.getState(), 0).sendToTarget();
				int val = dmsService.isRunning() ? 1 : 0;
				stateHandler.obtainMessage(
						StateMessage.MSG_DMS_ON_SD_STATE.ordinal(), val, 0)
						.sendToTarget();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(tag + "." + DmsConnection.class.getSimpleName(),
					"onServiceDisconnected()");
			dmsService = null;
		}

	}

	/**
	 * Static with a weak reference so queued messages don't keep the service alive.
	 */
	static class ClientHandler extends Handler {
		private final WeakReference<WifiConnectService> serviceRef;

		ClientHandler(WifiConnectService service) {
			serviceRef = new WeakReference<WifiConnectService>(service);
		}

		@Override
		public void handleMessage(Message paramMessage) {
			// Bounds-checks what before indexing serviceCommands, so an unknown code logs null
			// instead of throwing.
			Log.i(tag + "." + ClientHandler.class.getSimpleName(), "msg="
					+ (paramMessage.what >= 0
							&& paramMessage.what < serviceCommands.length
							? serviceCommands[paramMessage.what] : null)
					+ "paramMessage.what= "
					+ paramMessage.what);
			WifiConnectService service = serviceRef.get();
			Bundle bundle;
			// command codes sent by the bound client
			switch (paramMessage.what) {
			case 1:
				break;
			case 2:
				service.clientMessenger = paramMessage.replyTo;
				service.connection.bindDms();
				bundle = new Bundle();
				bundle.putInt("state", service.dmsState);
				service.sendToClient(ServiceCommand.MSG_DMS_ON_STATE.ordinal(), bundle);
				// Wi-Fi state is read fresh from the connector, while DMS state comes from the
				// cached field.
				service.wifiState = service.wifi.getState();
				bundle = new Bundle();
				bundle.putInt("state", service.wifiState);
				service.sendToClient(ServiceCommand.MSG_WIFI_ON_STATE.ordinal(), bundle);
				break;
			case 3:
				service.clientMessenger = null;
				break;
			// Codes 4 and 6 both connect to the app's configured AP; 6 stops DMS first.
			case 4:
				service.wifi.connect2(service.app.getApSsid());
				break;
			case 5:
				service.wifi.stop();
				service.connection.stopDms();
				break;
			case 6:
				service.connection.stopDms();
				service.wifi.connect2(service.app.getApSsid());
				break;
			// Code 7 starts DMS, then binds to it.
			case 7:
				service.connection.startDms();
				service.connection.bindDms();
				break;
			case 8:
				service.connection.stopDms();
				break;
			default:
				super.handleMessage(paramMessage);
				break;
			}
		}
	}

	/**
	 * Only this handler writes the cached state fields, so updates from binder threads are applied
	 * in posting order.
	 */
	class StateHandler extends Handler {

		private final WeakReference<WifiConnectService> serviceRef;

		public StateHandler(WifiConnectService service) {
			serviceRef = new WeakReference<WifiConnectService>(service);
		}

		@Override
		public void handleMessage(Message msg) {

			WifiConnectService service = serviceRef.get();
			Bundle bundle;
			// msg.what is a StateMessage ordinal
			switch (msg.what) {

			case 1: // MSG_DMS_ON_STATE
				service.dmsState = msg.arg1;
				if (service.app.isEnabled()) {
					// DMS state 2 is never forwarded to the client; every other value is, under
					// "state".
					switch (service.dmsState) {
					case 2:
						WifiInfo wifiInfo = service.wifi.getConnectionInfo();
						if (wifiInfo != null)
							WifiUtil.getSsidWithoutQuotes(wifiInfo);
						break;
					default:
						bundle = new Bundle();
						bundle.putInt("state", service.dmsState);
						service.sendToClient(
								ServiceCommand.MSG_DMS_ON_STATE.ordinal(),
								bundle);
						break;
					}
				}
				break;

			case 0: // MSG_WIFI_ON_STATE
				service.wifiState = msg.arg1;
				bundle = new Bundle();
				bundle.putInt("state", service.wifiState);
				service.sendToClient(
						ServiceCommand.MSG_WIFI_ON_STATE.ordinal(), bundle);

				// Wi-Fi state 1 starts and binds DMS, and 2 stops it; any other value is only
				// forwarded. For example, arg1 = 1 sends state 1 to the client and then calls
				// startDms and bindDms.
				switch (service.wifiState) {
				case 1:
					service.connection.startDms();
					service.connection.bindDms();
					break;
				case 2:
					service.connection.stopDms();
					break;
				}
				break;
			case 2: // MSG_DMS_ON_SD_STATE
				// Only arg1 1 is acted on: sdOn becomes true and true is sent; arg1 0 changes
				// nothing and sends nothing.
				if (msg.arg1 == 1) {
					service.sdOn = true;

					bundle = new Bundle();
					bundle.putBoolean("state", service.sdOn);
					service.sendToClient(ServiceCommand.MSG_DMS_SD_ON_STATE
							.ordinal(), bundle);
				}
				break;
			default:
				break;
			}
		}
	}

}
