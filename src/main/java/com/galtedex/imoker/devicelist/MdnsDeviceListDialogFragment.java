/*
 * Shows a dialog grid of devices of one kind and lets the user pick one to connect to or select.
 * deviceType picks the source: 0 reads Wi-Fi devices, and any other value reads the person-center
 * list; after a pick, 1 starts toutoukan and 2 selects a DLNA device. The grid reloads on message
 * 101 to uiHandler. That message comes from the EventBus mdns-update event, from the shared Wi-Fi
 * receiver this fragment registers with, from message 103, or from the retry thread started when
 * the first list is empty. Registration in onCreate is undone in onDestroy.
 */
package com.galtedex.imoker.devicelist;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import java.util.ArrayList;

import unnamed.DeviceActionHandler;
import unnamed.DeviceAdapter;
import unnamed.DeviceCommon;
import unnamed.WifiConnectUtil;
import unnamed.WifiUtil;
import unnamed.DeviceInfo2;

public class MdnsDeviceListDialogFragment extends DialogFragment implements
		android.widget.AdapterView.OnItemClickListener {
	private static String logTag = MdnsDeviceListDialogFragment.class
			.getSimpleName();
	private DeviceAdapter deviceAdapter;
	private Context context;

	private ProgressBar progressBar;
	private GridView deviceGrid;
	private int deviceType = 0;

	private ArrayList<DeviceInfo2> deviceList;

	public static String selectedSsid = null;

	private static String currentTimeKey = "CURRENT_TIME";

	private static String deviceTypeKey = "DEVICE_TYPE";

	/**
	 * The public no-argument constructor lets the system recreate the fragment; the type then
	 * comes back from the arguments in onCreate.
	 */
	public MdnsDeviceListDialogFragment() {
		super();
	}

	private MdnsDeviceListDialogFragment(int type) {
		super();
		this.deviceType = type;
	}

	/**
	 * currentTime goes into the arguments under CURRENT_TIME. type is set through the private
	 * constructor and also kept in the arguments under DEVICE_TYPE.
	 */
	public static MdnsDeviceListDialogFragment newInstance(String currentTime,
			int type) {
		MdnsDeviceListDialogFragment f = new MdnsDeviceListDialogFragment(type);

		Bundle args = new Bundle();
		args.putString(currentTimeKey, currentTime);
		args.putInt(deviceTypeKey, type);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The arguments override the constructor value, so a recreated fragment keeps its
			// type; with no DEVICE_TYPE key the current value stays.
			deviceType = getArguments().getInt(deviceTypeKey, deviceType);
		}

		MyApplication.eventBus.register(this);

		// The receiver's messages 101 and 104 are handled by uiHandler's switch below; other codes
		// it sends fall through unmatched.
		MyApplication.wifiReceiver.addHandler(uiHandler);
	}

	public void onEvent(String event) {
		// The refresh goes through uiHandler, so the list and adapter changes run on the handler's
		// thread.
		if ("eventbus_mdnsdeviceupdate".equals(event)) {
			uiHandler.sendEmptyMessage(101);
			Log.i(logTag, "mdnsDeviceChangeListener update devicelist");
		}
	}

	@Override
	public void onResume() {
		Log.e(logTag, "onResume==========");
		StatService.onResume(this);

		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for onCreateDialog, which runs after attach and inflates the layout and builds the
		// adapter with it.
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		Log.i(logTag, "[onDestroy]");
		// Pairs with the registrations in onCreate, so no refresh messages arrive after the
		// fragment is destroyed.
		MyApplication.eventBus.unregister(this);
		if (MyApplication.wifiReceiver != null) {
			MyApplication.wifiReceiver.removeHandler(uiHandler);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getDialog() is null when the fragment is not shown as a dialog; otherwise the window
		// gets the shared dialog width, content height and centred gravity.
		if (this.getDialog() != null) {
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.width = MyApplication.screenData.dialogWidth;
			params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			getDialog().getWindow().setAttributes(params);

		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (deviceType == 0) {
			deviceList = DeviceCommon.getWifiDevices(context);
		} else {
			deviceList = DeviceCommon.getPersonCenterDeviceList(context);
		}
		// A null list starts no retry; an empty one starts the polling thread, which reports back
		// through uiHandler.
		if (deviceList != null && deviceList.isEmpty()) {
			new Thread(retryRunnable).start();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.mydialogfragment, null);
		progressBar = (ProgressBar) view
				.findViewById(R.id.search_device_progress);
		deviceGrid = (GridView) view.findViewById(R.id.gv_device);
		deviceAdapter = new DeviceAdapter(deviceList, context, deviceGrid,
				progressBar);
		deviceGrid.setAdapter(deviceAdapter);
		deviceGrid.setOnItemClickListener(this);

		Dialog dialog = new Dialog(context, R.style.transparentDialog);
		dialog.setCanceledOnTouchOutside(true);// 点击背景关闭
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads from the adapter's current items, which message 101 may have replaced since the
		// dialog opened.
		final DeviceInfo2 device = deviceAdapter.getItems().get(position);
		DeviceInfo2 remoteDevice = MyApplication.remoteDevice;
		// Tapping the device already selected (same service name and host address) or the SSID now
		// being joined does nothing.
		if ((remoteDevice != null
				&& device.getHostAddress() != null
				&& device.getServiceName().equals(remoteDevice.getServiceName())
		&& device.getHostAddress().equals(remoteDevice.getHostAddress()))
				|| (MyApplication.connectingSsid != null
						&& device.getServiceName().equals(MyApplication.connectingSsid))) {
			return; // 如果选择的设备是当前设备就不处理
		}
		// Reachable devices go through a silent Wi-Fi connect whose outcome reaches uiHandler via
		// DeviceActionHandler; unreachable ones are selected at once below.
		if (device.getReachable()) {
			WifiConnectUtil.connectDeviceSilently(context, device, view,
					new DeviceActionHandler(context, uiHandler, 0));
		} else {
			MyApplication.remoteDevice = device;
			MyApplication.upnpDevice = null;
			// Only type "D" also becomes currentDevice; any other type clears it.
			if ("D".equals(device.getDevType())) {
				MyApplication.currentDevice = device;
			} else {
				MyApplication.currentDevice = null;
			}

			// 记录历史设备
			new Thread() {
				// The history entry is written off the main thread, keyed by the SSID currently
				// joined.
				public void run() {
					WifiUtil wifiUtil = new WifiUtil(context);
					DeviceCommon.recordHistoryDevice(context,
							WifiUtil.getSsidWithoutQuotes(wifiUtil
									.getConnectionInfo()), device.getDevType(),
							device.getServiceName());
				};
			}.start();

			if (deviceType == 0) {
				MyApplication.eventBus
						.post("eventbus_momokan_start");
			} else if (deviceType == 1) {
				MyApplication.eventBus
						.post("eventbus_toutoukan_start");
			} else if (deviceType == 2) {
				DeviceCommon.selectDlanDevice(MyApplication.remoteDevice,
						context);
			}

			// The dismiss comes after the start event is posted and before the device-change
			// notices.
			getDialog().dismiss();

			if (MyApplication.eventBus != null) {
				// 切换设备的时候，刷新ui
				MyApplication.eventBus
						.post("eventbus_device_change");
				// 切换设备成功之后，置成连接状态
				MyApplication.eventBus
						.post("eventbus_set_device_connect_state");
			}

		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reloads from the same source as onCreateDialog; the adapter is built here if this
			// message arrives before the dialog has created one.
			case 101:
				if (deviceType == 0) {
					deviceList = DeviceCommon.getWifiDevices(context);
				} else {
					deviceList = DeviceCommon.getPersonCenterDeviceList(context);
				}
				if (deviceAdapter == null) {
					deviceAdapter = new DeviceAdapter(deviceList, context,
							deviceGrid, progressBar);
				}else{
					deviceAdapter.setItems(deviceList);
				}
				for (DeviceInfo2 deviceinfo : deviceList) {
					Log.e(logTag, "listener devicename:"
							+ deviceinfo.getServiceName());
				}

				deviceAdapter.notifyDataSetChanged();
				break;
			// Connection failure: the list is reloaded through 101, then the user is told.
			case 103:
				uiHandler.sendEmptyMessage(101);
				Toast.makeText(context, R.string.wifi_fail, Toast.LENGTH_LONG)
						.show();
				break;
			case 104: {
				// WIFI连接成功
				if (getDialog() != null && getDialog().isShowing()) {
					getDialog().dismiss();
				}
				if (deviceType == 0) {
					// For type 0, momokan starts only when the new remote device is "B" or "H"; a
					// "D" device starts nothing here.
					if ("B".equals(MyApplication.remoteDevice.getDevType())
							|| "H".equals(MyApplication.remoteDevice.getDevType())) {
						Log.d(logTag, "start momokan...");
						MyApplication.eventBus
							.post("eventbus_momokan_start");
					}

				} else if (deviceType == 1) {
					Log.d(logTag, "start toutoukan...");
					MyApplication.eventBus
							.post("eventbus_toutoukan_start");
				} else if (deviceType == 2) {
					DeviceCommon.selectDlanDevice(MyApplication.remoteDevice,
							context);
				}
				break;
			}
			case 111: {
				// Sent by retryRunnable after five empty polls; the toast shows only if the dialog
				// is still open.
				if (getDialog() != null && getDialog().isShowing()) {
					getDialog().dismiss();
					Toast.makeText(context,
							"没有搜索到设备，请确认设备是否正常工作！", Toast.LENGTH_LONG).show();
				}
				break;
			}
			}
		}
	};

	/**
	 * Polls up to 5 times, 1 s apart. It stops at the first non-empty device list for deviceType
	 * and has uiHandler reload that list into the adapter.
	 */
	Runnable retryRunnable = new Runnable() {

		@Override
		public void run() {
			// Example: five empty checks raise index to 5 and send 111 after about 5 s; a hit on
			// the third check sends 101 after about 3 s and skips 111.
			int retrycount = 5;
			int index = 0;
			while (index < retrycount) {
				try {
					Thread.sleep(1000);
					ArrayList<DeviceInfo2> found = deviceType == 0 ? DeviceCommon.getWifiDevices(context)
							: DeviceCommon.getPersonCenterDeviceList(context);
					if (found == null || found.isEmpty()) {
						index++;
						continue;
					} else {
						uiHandler.sendEmptyMessage(101);
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (index == 5) {
				// 显示异常信息
				Message message = uiHandler.obtainMessage();
				message.what = 111;
				uiHandler.sendMessage(message);
			}
		}
	};

}
