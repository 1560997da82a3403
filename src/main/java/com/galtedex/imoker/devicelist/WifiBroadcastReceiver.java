/*
 * Listens for Wi-Fi network-state and supplicant-state broadcasts, keeps the connection and
 * device-selection fields in MyApplication current, and notifies the rest of the app. UI parts
 * register Handlers through addHandler and receive numeric messages (101, 102, 104, 107), while
 * wider changes go out as EventBus strings. On connect it chooses the selected device: an SSID
 * accepted by isSsidMatchingMac yields a gateway-built device or brings back the saved one.
 * Otherwise it keeps or restores what it can, and if nothing is selected it picks an unreachable
 * person-center device. Any other state clears the selection and stops discovery.
 */
package com.galtedex.imoker.devicelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.video.data.ServerAddressData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressAgency;
import unnamed.CustomerHttpClient;
import unnamed.DeviceCommon;
import unnamed.WifiUtil;
import unnamed.DeviceInfo2;

public class WifiBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Created on the first addHandler and null until then, which the send loops check.
	 */
	private ArrayList<Handler> handlers;

	public void addHandler(Handler handler) {
		if (handlers == null) {
			handlers = new ArrayList<Handler>();
		}
		// Duplicates are skipped, so a handler registered twice still gets each message once.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	// 移除消息接收队列
	public void removeHandler(Handler handler) {
		// Removing a handler that was never added leaves the list unchanged.
		if (handlers != null && handlers.size() > 0) {
			handlers.remove(handler);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final WifiUtil wifiUtil = new WifiUtil(context);
		WifiInfo wifiInfo = wifiUtil.getConnectionInfo();
		// wifi的SSID
		String wifiSSID = WifiUtil.getSsidWithoutQuotes(wifiInfo);
		String bSSID = wifiInfo.getBSSID();
		DeviceCommon.logConnectDevice("WifiBroadcastReceiver", "onReceive",
				"ssid = " + wifiSSID);
		DeviceCommon.logConnectDevice("WifiBroadcastReceiver", "onReceive",
				"bssid = " + bSSID);
		Log.i("WifiBroadcastReceiver",
				"wifiInfo.getIpAddress() = "
						+ wifiUtil.longToIpAddress(wifiInfo.getIpAddress())
						+ "------>action : " + intent.getAction());
		// 必须重新查看一下扫描结果
		wifiUtil.startScan();
		// The SSID of the scan entry with the same BSSID replaces the quote-stripped one; with no
		// match the connection's value stays.
		List<ScanResult> scanResultList = wifiUtil.getScanResultList();
		if (scanResultList != null) {
			for (ScanResult scanResult : scanResultList) {
				if (scanResult.BSSID.equals(bSSID)) {
					wifiSSID = scanResult.SSID;
					break;
				}
			}
		}

		String action = intent.getAction();

		// WiFi状态的切换
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Every network-state broadcast drops serviceHelper; deviceSession is kept only when
			// the state is DISCONNECTED.
			MyApplication.wifiState = networkInfo.getDetailedState();
			MyApplication.serviceHelper = null;
			if (MyApplication.wifiState != NetworkInfo.DetailedState.DISCONNECTED) {
				if (MyApplication.deviceSession != null) {
					MyApplication.deviceSession = null;
				}
			}
			// WIFI连接成功
			if (MyApplication.wifiState == NetworkInfo.DetailedState.CONNECTED) {
				DeviceCommon.logConnectDevice("WifiBroadcastReceiver",
						"onReceive", wifiSSID + " wifi has Connected");
				// currentSsid and currentBssid record the joined network, and connectingSsid is
				// cleared because the join has finished.
				MyApplication.currentSsid = wifiSSID;
				MyApplication.currentBssid = bSSID;
				MyApplication.connectingSsid = null;
				// routeSsid survives only when it equals the new SSID, so from here on it is
				// either null or equal to currentSsid.
				if (MyApplication.routeSsid != null) {
					if (!MyApplication.routeSsid.equals(wifiSSID)) {
						MyApplication.routeSsid = null;
					}
				}
				// The local HTTP server starts on connect and is stopped in the disconnect branch.
				MyApplication.startHttpServer();
				MyApplication.currentDevice = null;

				// SSID and BSSID are checked together; a match takes the device-network branch,
				// and any other network goes to the else below.
				if (DeviceCommon.isSsidMatchingMac(wifiSSID, bSSID)) {
					// When the network the saved device went onto (currentApSsid) is joined, that
					// device is restored as chosen but marked unreachable, and handlers get 107.
					if (MyApplication.savedDevice != null
							&& wifiSSID != null
							&& wifiSSID.equals(MyApplication.currentApSsid)) {
						// Here the restored device is flagged not reachable before it is selected;
						// the ordinary-network branch below restores it without that change.
						MyApplication.savedDevice.setReachable(false);
						MyApplication.remoteDevice = MyApplication.savedDevice;
						DeviceCommon.logConnectDevice("WifiBroadcastReceiver",
								"onReceive",
								"MyApplication.choiceDeviced = "
										+ MyApplication.remoteDevice
												.getServiceName());

						if (handlers != null && handlers.size() > 0) {
							for (Handler handler : handlers) {
								handler.sendEmptyMessage(107);
								Log.i("WifiBroadcastReceiver",
										"AppConstants.MESSAGE_WIFI_CONNECT_PROGESS_HIDE");
							}
						}
					} else {
						// Otherwise a device is built from the DHCP gateway address. Types "B" and
						// "D" get a new DeviceInfo2 and "H" gets nothing. Only "D" becomes
						// savedDevice; for it gatewayIp is stored and ensureUdpConnection runs
						// once, whether or not handlers are registered.
						String gatewayIp = wifiUtil.longToIpAddress(wifiUtil
								.getWifiManager().getDhcpInfo().gateway);
						// An unrecognized type behaves like "H": remoteDevice keeps whatever it
						// held before, yet handlers still get 104.
						String deviceType = DeviceCommon
								.getDeviceTypeFromSsid(wifiSSID, bSSID);
						if ("B".equals(deviceType)||"D".equals(deviceType)) {
							MyApplication.remoteDevice = DeviceCommon
									.createDeviceInfo(wifiSSID, gatewayIp,
											bSSID, deviceType, true);
							DeviceCommon
									.logConnectDevice(
											"WifiBroadcastReceiver",
											"onReceive",
											"MyApplication.choiceDeviced = "
													+ MyApplication.remoteDevice
															.getServiceName());
						} else if ("H"
								.equals(deviceType)) {

						}
						if ("D".equals(deviceType)) {
							MyApplication.savedDevice = MyApplication.remoteDevice;
							MyApplication.dongleIp = gatewayIp;
							MyApplication.udpTransport = DeviceCommon
									.ensureUdpConnection(MyApplication.udpTransport);
						}

						// Cleared here, so a later connect to the same SSID no longer restores
						// savedDevice until currentApSsid is set again.
						MyApplication.currentApSsid = null;
						if (handlers != null && handlers.size() > 0) {
							for (Handler handler : handlers) {
								handler.sendEmptyMessage(104);
								// For type "D", each handler gets 104 then 102.
								if ("D"
										.equals(deviceType)) {
									handler.sendEmptyMessage(102);
									Log.i("WifiBroadcastReceiver",
											"wifi 连接飞飞棒");
								}
							}
						} else if (handlers == null) {
							Log.i("WifiBroadcastReceiver",
									"WifiBroadcastReceiver handlerList null");
						} else {
							Log.i("WifiBroadcastReceiver",
									"WifiBroadcastReceiver handlerList.size()=0");
						}

					}
				} else {
					// On an ordinary network, a selected "B" device and any upnp device are
					// cleared.
					if (MyApplication.remoteDevice != null
							&& "B"
									.equals(MyApplication.remoteDevice
											.getDevType())) {
						MyApplication.remoteDevice = null;
						DeviceCommon.logConnectDevice("WifiBroadcastReceiver",
								"onReceive", "MyApplication.choiceDeviced = "
										+ MyApplication.remoteDevice);
						MyApplication.upnpDevice = null;
					}
					if (MyApplication.savedDevice != null && wifiSSID != null
							&& wifiSSID.equals(MyApplication.currentApSsid)) {
						MyApplication.remoteDevice = MyApplication.savedDevice;
						DeviceCommon.logConnectDevice("WifiBroadcastReceiver",
								"onReceive",
								"MyApplication.choiceDeviced = "
										+ MyApplication.remoteDevice
												.getServiceName());
						if (handlers != null && handlers.size() > 0) {
							for (Handler handler : handlers) {
								handler.sendEmptyMessage(107);
								Log.i("WifiBroadcastReceiver",
										"AppConstants.MESSAGE_WIFI_CONNECT_PROGESS_HIDE");
							}
						}
					}
					// routeSsid was kept above only when it equals wifiSSID, and currentSsid was
					// just set to wifiSSID, so this fires whenever routeSsid is non-null and
					// handlers exist.
					if (MyApplication.routeSsid != null
							&& MyApplication.routeSsid.equals(MyApplication.currentSsid)
							&& handlers != null
							&& handlers.size() > 0) {
						for (Handler handler : handlers) {
							handler.sendEmptyMessage(104);
						}
					}

				}

				// Discovery restarts on every connect; the disconnect branch posts the matching
				// stop events.
				if (MyApplication.eventBus != null) {
					MyApplication.eventBus
							.post("eventbus_startdlnafind");
					MyApplication.eventBus
							.post("eventbus_startmdnsfind");
				}

				// With nothing selected, the fallback looks only at person-center devices marked
				// unreachable: a single one is taken directly, several go to getLastConnectDevice,
				// and none leaves remoteDevice null.
				if (MyApplication.remoteDevice == null) {
					ArrayList<DeviceInfo2> deviceList = DeviceCommon
							.getPersonCenterDeviceList(context);
					ArrayList<DeviceInfo2> unConnectDeviceList = new ArrayList<DeviceInfo2>();
					for (DeviceInfo2 deviceinfo : deviceList) {
						if (!deviceinfo.getReachable()) {
							unConnectDeviceList.add(deviceinfo);
						}
					}
					DeviceInfo2 lastDevice = null;
					if (unConnectDeviceList != null) {
						if (unConnectDeviceList.size() == 1) {
							lastDevice = unConnectDeviceList.get(0);
						} else if (unConnectDeviceList.size() > 1) {
							lastDevice = DeviceCommon.getLastConnectDevice(
									unConnectDeviceList, context);
						}

					}
					MyApplication.remoteDevice = lastDevice;
					if (MyApplication.remoteDevice == null) {
						DeviceCommon.logConnectDevice("WifiBroadcastReceiver",
								"onReceive", "MyApplication.choiceDeviced = "
										+ MyApplication.remoteDevice);
					} else {
						DeviceCommon.logConnectDevice("WifiBroadcastReceiver",
								"onReceive", "MyApplication.choiceDeviced = "
										+ MyApplication.remoteDevice
												.getServiceName());
					}
				}

				// History uses the raw connection SSID, not the scan-resolved wifiSSID, and is
				// skipped when the selection has no service name.
				String deviceSsid = WifiUtil.getSsidWithoutQuotes(wifiInfo);
				String serviceName = null;
				String devType = null;
				if (MyApplication.remoteDevice != null) {
					devType = MyApplication.remoteDevice.getDevType();
					serviceName = MyApplication.remoteDevice.getServiceName();
				}
				if (!TextUtils.isEmpty(serviceName)) {
					DeviceCommon.recordHistoryDevice(context, deviceSsid,
							devType, serviceName);
				}
				// The same three notices go out in the disconnect branch, after the handler
				// messages there.
				if (MyApplication.eventBus != null) {
					// 切换设备的时候，刷新ui
					MyApplication.eventBus
							.post("eventbus_device_change");
					// 切换设备成功之后，置成连接状态
					MyApplication.eventBus
							.post("eventbus_set_device_connect_state");
					MyApplication.eventBus
							.post("eventbus_wifi_change");
				}
				// The address fetch starts only while EPG_URL is still null, with startupPending
				// set first.
				if (ServerAddressData.EPG_URL == null) {
					AddressAgency.startupPending=true;
					AddressAgency.getInstance(context).startFetch();
				}
				// Any cached HTTP client is dropped on each connect.
				if (CustomerHttpClient.getClient() != null) {
					CustomerHttpClient.setCustomerHttpClient(null);
					Log.e("CustomerHttpClient",
							"CustomerHttpClient.setCustomerHttpClient(null)-->"
									+ CustomerHttpClient.getClient());
				}
				// Handling ends here; a network-state broadcast never reaches the supplicant check
				// below.
				return;
			} else {

				// Example: while joining "X" in state CONNECTING, connectingSsid is "X"; at
				// DISCONNECTED, DISCONNECTING or FAILED it goes back to null. The dialog's click
				// guard reads this value.
				MyApplication.connectingSsid = wifiSSID;
				// currentSsid and currentBssid become empty strings, not null, in every
				// non-connected state.
				MyApplication.currentSsid = "";
				MyApplication.currentBssid = "";
				// WIFI连接断开
				if (MyApplication.wifiState == NetworkInfo.DetailedState.DISCONNECTED
						|| MyApplication.wifiState == NetworkInfo.DetailedState.DISCONNECTING) {
					MyApplication.stopHttpServer();
					MyApplication.connectingSsid = null;
				} else if (MyApplication.wifiState == NetworkInfo.DetailedState.FAILED) {

					MyApplication.connectingSsid = null;
				}

				// Every non-connected state, CONNECTING included, clears remoteDevice and
				// upnpDevice.
				MyApplication.remoteDevice = null;
				DeviceCommon.logConnectDevice("WifiBroadcastReceiver",
						"onReceive", "MyApplication.choiceDeviced = "
								+ MyApplication.remoteDevice);
				MyApplication.upnpDevice = null;

				if (MyApplication.eventBus != null) {
					MyApplication.eventBus
							.post("eventbus_stopmdnsfind");
					MyApplication.eventBus
							.post("eventbus_stopdlnafind");

				}
				// The shared device list is emptied before handlers are told to reload with 101.
				if (MyApplication.deviceList != null) {
					MyApplication.deviceList.clear();
				}
				if (handlers != null && handlers.size() > 0) {
					for (Handler handler : handlers) {
						handler.sendEmptyMessage(101);
						Log.i("WifiBroadcastReceiver",
								"WifiBroadcastReceiver wifi change:" + handler);
					}
				} else if (handlers == null) {
					Log.i("WifiBroadcastReceiver",
							"WifiBroadcastReceiver handlerList null");
				} else {
					Log.i("WifiBroadcastReceiver",
							"WifiBroadcastReceiver handlerList.size()=0");
				}
				if (MyApplication.eventBus != null) {
					// 切换设备的时候，刷新ui
					MyApplication.eventBus
							.post("eventbus_device_change");
					// 切换设备成功之后，置成连接状态
					MyApplication.eventBus
							.post("eventbus_set_device_connect_state");
					MyApplication.eventBus
							.post("eventbus_wifi_change");
				}
				Log.i("WifiBroadcastReceiver", "current ssid = "
						+ MyApplication.currentSsid);
			}
		}

		if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			Bundle extras = intent.getExtras();
			// getInt returns 0 when the error extra is absent, so only an explicit authentication
			// error sets the flag.
			final int nWifiPwdErrorRet = extras.getInt(WifiManager.EXTRA_SUPPLICANT_ERROR);
			if (nWifiPwdErrorRet == WifiManager.ERROR_AUTHENTICATING) {
				DeviceCommon.logConnectDevice("WifiBroadcastReceiver",
						"onReceive", "wifi password is error...");
				// wifi 密码错误
				MyApplication.wifiPasswordError = true;
				// Handlers get the same 101 reload as on disconnect.
				if (handlers != null && handlers.size() > 0) {
					for (Handler handler : handlers) {
						handler.sendEmptyMessage(101);
						Log.i("WifiBroadcastReceiver",
								"WifiBroadcastReceiver wifi change:" + handler);
					}
				}
			}
			Log.i("WifiBroadcastReceiver",
					"SUPPLICANT_STATE_CHANGED_ACTION nWifiPwdErrorRet = "
							+ nWifiPwdErrorRet);
		}
	}

}
