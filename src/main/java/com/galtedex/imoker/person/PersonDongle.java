/*
 * Runs the dongle settings screen: it lists nearby Wi-Fi networks, sends the dongle connect,
 * rename, display-offset, reset and restart commands through DeviceCommon, and shows the replies
 * that arrive through onEvent. The receiver, onEvent, click handlers and the Handler all read and
 * write one shared static appState integer, so the way a Wi-Fi event or reply is handled depends
 * on what came before it. Work that touches views is posted to the Handler as numbered messages,
 * and some are sent delayed as timeouts that a later reply cancels with removeMessages. The
 * receiver and the event bus are registered in onResume and released in onStop.
 */
package com.galtedex.imoker.person;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.dongle.DongleCommand;
import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceCommon;
import unnamed.WifiUtil;

public class PersonDongle extends FragmentActivity implements View.OnClickListener{
	private String logTag = "PersonDongle";
	// ui
	private RelativeLayout dongleContent;
	private TextView folderName;
	private ImageButton backBtn;
	private SeekBar progressBar;
	private EditText renameEdit;
	private Button resetBtn;
	private GridView wifiGrid;
	private Button decreaseBtn, plusBtn;
	private TextView versionText, snText;
	private HorizontalScrollView scrollView;
	private ProgressBar scanProgress;
	private ProgressDialog dongleConnectingDialog, connectingWifiDialog , waitDialog;
	private Button controlBtn;

	/**
	 * Public and static, so every instance shares it and outside code can read it. The receiver
	 * moves it to 1 on disconnect, to 2 while connecting to a dongle network and to 3 or 8 once
	 * connected; onEvent, message 25 and clicks set 3, 4 and 5; message 19 sets 10.
	 */
	public static int appState = 1;

	private String dongleName = "";
	private String dongleMac = "";
	private String apSsid = "";
	private int backFlag = 0;
	/**
	 * Static, so its value outlives a single activity instance. It is written both from the
	 * dongle's connect-name reply and from the phone's current connection in message 19.
	 */
	private static String currentSsid = "";
	private String securityType = "";
	private String signalLevel = "0";
	protected boolean isActive = false;
	
	// wifi
	private WifiManager wifiManager;
	private WifiListAdapter adapter;
	/**
	 * Filled only once, by the first scan-results broadcast; the adapter keeps this same list.
	 */
	private List<ScanResult> scanList = new ArrayList<ScanResult>();

	/**
	 * Counts state replies with apstate "2" across the whole activity; onEvent stops polling once
	 * it passes 20, and nothing here sets it back to zero.
	 */
	private int retryCount = 0;
	
	/**
	 * Every UI change driven by receiver or event-bus callbacks goes through this handler, keyed
	 * by msg.what. Some codes are sent with a delay so a later reply can cancel them before they
	 * run.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12: // query the dongle state
				DeviceCommon.sendDongleCommand(new DongleCommand("3"));
				break;
			case 13:
				// Posted 5 s after a connect command is sent. It joins the network named after the
				// current dongle using MyApplication.defaultPassword.
				reconnectSavedWifi(MyApplication.currentDongleName);
				break;
			case 30:
				setInputFocus(passwordEdit, true);
				break;
			// Posted by onEvent when the dongle reports apstate "0" and apSsid is known. It looks
			// up that SSID in the latest scan and runs the same security and signal steps as a
			// grid tap.
			case 25:
				WifiUtil testUtil = new WifiUtil(PersonDongle.this);
				List<ScanResult> scanList = testUtil.getWifiManager().getScanResults();
				for (ScanResult sr : scanList) {
					Log.i(logTag, "ScanResult = "+sr.SSID);
					Log.i(logTag, "ScanResult = "+sr.capabilities);
					if(apSsid.equals(sr.SSID)){
						if (sr.capabilities.contains("WPA")) { 
							securityType = "WPA";
						} else if (sr.capabilities.contains("WEP")) { 
							securityType = "WEP"; 
						} else if (sr.capabilities.contains("ESS")) { 
							securityType = "OPEN";
						}
						signalLevel = ""+testUtil.getWifiManager().calculateSignalLevel(sr.level, 4);
						if (securityType.equals("OPEN")) {
							appState = 4;
							connectOpenWifi(sr.SSID);
							handler.sendEmptyMessageDelayed(13, 5000);
						} else {
							showPasswordDialog(sr);
							handler.sendEmptyMessageDelayed(30, 100);
						}
						// Stops at the first scan entry whose SSID matches, so duplicate SSIDs
						// from several access points use the first one.
						break;
					}
				}
				break;
			case 21: // query the dongle version
				DeviceCommon.sendDongleCommand(new DongleCommand("5"));
				// Arms the timeout: if no action-"5" reply calls removeMessages(23) within 5 s,
				// message 23 clears the version and serial fields.
				handler.sendEmptyMessageDelayed(23, 5000);
				break;
			case 23: // version query timed out
				// Also reached from onEvent after more than 20 apstate-"2" replies, so an
				// exhausted poll ends the same way as a version timeout.
				hideDongleConnecting();
				versionText.setText(String.format(getString(R.string.dongle_version), "") );
				snText.setText(String.format(getString(R.string.reset_sn), "") );
				break;
			case 22:
				DongleCommand dc = (DongleCommand) msg.obj;
				versionText.setText(String.format(getString(R.string.dongle_version),  dc.getVersion()) );
				renameEdit.setText(dc.getDonglename());
				snText.setText(String.format(getString(R.string.reset_sn), dc.getSn()));
				if(StringUtil.isNotEmpty(dc.getDisplayoffset())){
					// setProgress fires DongleSeekListener with fromUser false, so an offset of 50
					// or more reported by the dongle is sent straight back as a config command.
					progressBar.setProgress(Integer.parseInt(dc.getDisplayoffset()));
				}
				break;
			case 20: // rename answer
				// Carries dc.getDonglestate(): "0" shows the failure toast and "1" offers the
				// restart dialog; any other value does nothing.
				String state = msg.obj.toString();
				Log.i(logTag," donglestate=-======= "+state);
				if(state.equals("0")){
					Toast statusToast = Toast.makeText(
							PersonDongle.this,
							getString(R.string.rename_fail),
							100);
					statusToast.setGravity(Gravity.CENTER, 0, 0);
					statusToast.show();
				}else if(state.equals("1")){
					showRestartDialog();
				}
				break;
			case 24: // rename timed out
				Toast statusToast = Toast.makeText(
						PersonDongle.this,
						getString(R.string.rename_fail),
						100);
				statusToast.setGravity(Gravity.CENTER, 0, 0);
				statusToast.show();
				break;
			case 17:
				showDongleConnecting();
				break;
			case 18:
				hideConnectingDialog();
				break;
			case 19:
				// Reached from every CONNECTED broadcast that is not a dongle network. It reloads
				// the dongle name cached by the receiver, records the phone's current SSID as the
				// dongle's network, moves appState to 10 and queues a version query 1 s later.
				hideWaitDialog();
				MyApplication.udpTransport = DeviceCommon.ensureUdpConnection(MyApplication.udpTransport);
					
				SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(PersonDongle.this);
				MyApplication.currentDongleName = sp1.getString("dongleName", "");
				Log.i(logTag, "1361 MyApplication.currentdongle=== " + MyApplication.currentDongleName);
				
				WifiUtil util500 = new WifiUtil(PersonDongle.this);
				currentSsid = WifiUtil.getSsidWithoutQuotes(util500.getConnectionInfo());
				MyApplication.currentApSsid = WifiUtil.getSsidWithoutQuotes(util500.getConnectionInfo());
					
				hideDongleConnecting();
				appState = 10;
				handler.sendEmptyMessageDelayed(21, 1000);
				if(adapter != null){
					// Redraws the grid so the selected marker follows the new
					// MyApplication.currentApSsid.
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.person_dongle);

		initViews();
		// Set to 1 here and back to 0 in onStop.
		MyApplication.dongleSettingsState = 1;
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// Results arrive as SCAN_RESULTS_AVAILABLE_ACTION, which stateReceiver only gets after
		// onResume registers it.
		wifiManager.startScan();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.eventBus.unregister(this);
		unregisterReceiver(stateReceiver);
		if (dongleConnectingDialog != null) {
			// Dialogs are dismissed here, while the hide helpers elsewhere keep them for reuse.
			dongleConnectingDialog.dismiss();
		}

		if (connectingWifiDialog != null) {
			connectingWifiDialog.dismiss();
		}
		MyApplication.dongleSettingsState = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		DeviceCommon.applyWallpaper(this, dongleContent);
		
		// Registering this activity is what routes DongleCommand replies to onEvent.
		MyApplication.eventBus.register(this);
	
		// register connected wifi receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		registerReceiver(stateReceiver, intentFilter);
		// The version query runs 2 s after each resume; the reply or the 5 s timeout it arms then
		// fills versionText and snText.
		handler.sendEmptyMessageDelayed(21, 2000);
		
		if(MyApplication.debugMode){
			controlBtn.setVisibility(View.VISIBLE);
		}else{
			controlBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Caches an item's child views in the convertView tag so recycled grid cells skip
	 * findViewById.
	 */
	static class ViewHolder {
		RelativeLayout itemLayout;
		ImageView deviceIcon;
		ImageView choiceIcon;
		TextView ssidText;
		TextView capabilitiesText;
		ImageView secStateImage;
		ProgressBar refreshProgress;
	}
	
	/**
	 * Wraps the shared scanList. The constructor also sizes the grid to one column per network, so
	 * the grid's width is set only when the adapter is built.
	 */
	class WifiListAdapter extends BaseAdapter {
		private List<ScanResult> results = null;
		int selectedIndex = 0;

		public WifiListAdapter(List<ScanResult> mDevices) {
			results = mDevices;
			updateGridLayout(results);
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PersonDongle.this, R.layout.wifi_grid_item, null);
				viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.device_item_layout);
				viewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.iv_device);
				viewHolder.choiceIcon = (ImageView) convertView.findViewById(R.id.iv_device_choice);
				viewHolder.secStateImage = (ImageView) convertView.findViewById(R.id.wifi_sec_state_img);
				viewHolder.ssidText = (TextView) convertView.findViewById(R.id.device_ssid);
				viewHolder.capabilitiesText = (TextView) convertView.findViewById(R.id.wifistate_capabilities);
				viewHolder.refreshProgress = (ProgressBar) convertView.findViewById(R.id.pb_refresh);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// A cell is highlighted only when its SSID equals MyApplication.currentApSsid, which
			// onEvent and message 19 set.
			ScanResult sr = results.get(position);
			viewHolder.ssidText.setText(sr.SSID);
			// Marks the network the dongle is currently on; none is known until the dongle reports one.
			if(sr.SSID.equals(MyApplication.currentApSsid)){
				viewHolder.choiceIcon.setVisibility(View.VISIBLE);
				viewHolder.itemLayout.setBackgroundResource(R.drawable.dlan_device_bg_sel);
			}else{
				viewHolder.choiceIcon.setVisibility(View.GONE);
				viewHolder.itemLayout.setBackgroundResource(R.drawable.dlan_device_bg);
			}
			// WPA is tested before WEP and ESS because one capabilities string can hold several
			// tokens. For example, "[WPA2-PSK-CCMP][ESS]" is shown as WPA. The security image is
			// hidden only in the open case.
			if (sr.capabilities.contains("WPA")) { 
				viewHolder.capabilitiesText.setText(R.string.dongle_wifi_capabilities_wpa);
			} else if (sr.capabilities.contains("WEP")) { 
				viewHolder.capabilitiesText.setText(R.string.dongle_wifi_capabilities_wep);
			} else if (sr.capabilities.contains("ESS")) { 
				viewHolder.secStateImage.setVisibility(View.GONE);
				viewHolder.capabilitiesText.setText(R.string.dongle_wifi_capabilities_open);
			}
			return convertView;
		}
	}
	
	private void initViews() {
		dongleContent = (RelativeLayout) findViewById(R.id.dongle_content);
		folderName = (TextView)findViewById(R.id.folder_name);
		folderName.setText(R.string.title_settings);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		progressBar = (SeekBar) findViewById(R.id.dongle_progress);
		progressBar.setOnSeekBarChangeListener(new DongleSeekListener());
		
		renameEdit = (EditText) findViewById(R.id.renme_edit);
		// Pressing Done on the keyboard sends the same rename command and 3 s timeout as the
		// rename OK button. Returning false lets the default Done handling still run.
		renameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.i(logTag, "onEditorAction= " + actionId);
					DeviceCommon.sendDongleCommand(new DongleCommand("2", renameEdit.getText().toString()));
					handler.sendEmptyMessageDelayed(24, 3000);
				}
				return false;
			}
		});
		resetBtn = (Button) findViewById(R.id.reset_btn);
		resetBtn.setOnClickListener(this);

		wifiGrid = (GridView) findViewById(R.id.dongle_wifi_grd);
		wifiGrid.setOnItemClickListener(new WifiItemClickListener());
		decreaseBtn = (Button) findViewById(R.id.btn_decrease);
		decreaseBtn.setOnClickListener(this);
		plusBtn = (Button) findViewById(R.id.btn_plus);
		plusBtn.setOnClickListener(this);
		
		versionText = (TextView) findViewById(R.id.dongle_version);
		snText = (TextView) findViewById(R.id.dongle_sn);
		scrollView = (HorizontalScrollView) findViewById(R.id.hsv);
		scanProgress = (ProgressBar) findViewById(R.id.hsv_pro);
		controlBtn = (Button)findViewById(R.id.control_btn);
	}

	/**
	 * Capture Broadcast
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first results broadcast builds the list. Once adapter exists, later scans
			// leave the grid unchanged.
			if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				if (adapter == null) {
					final List<ScanResult> tempList = wifiManager.getScanResults();

					Log.e("WifiList", " WifiList WifiReceiver tempList"+ tempList.size());

					for (int i = 0, size = tempList.size(); i < size; i++) {
						ScanResult scanState = tempList.get(i);
						// skip the dongle's own network
						if(DeviceCommon.isSsidMatchingMac(scanState.SSID, scanState.BSSID)){
							// Takes the single character after the last underscore. For example,
							// "box_D" gives lastIndexOf 3 and substring(4, 5) = "D". Networks that
							// pass the SSID/MAC check and carry this D are kept out of the list.
							String lastStr = scanState.SSID.substring(scanState.SSID.lastIndexOf("_") + 1, scanState.SSID.lastIndexOf("_") + 2);
							if (lastStr.equals("D"))continue;
						}
						scanList.add(scanState);
					}
					
					Log.i("WifiList", " WifiList WifiReceiver mDevices"+ scanList.size());
					adapter = new WifiListAdapter(scanList);
					
					wifiGrid.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// Swaps the scan spinner for the grid once results are shown.
					scanProgress.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				}
			} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// A connection counts as a dongle network only when DeviceCommon.isSsidMatchingMac
				// accepts the SSID/BSSID pair and the character after the last underscore is D.
				// Every other network takes the apSsid path below.
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					WifiUtil testUtil = new WifiUtil(PersonDongle.this);
					Log.i(logTag, "nowState== " + appState);
					String tempSSID = WifiUtil.getSsidWithoutQuotes(testUtil.getConnectionInfo());
					String bssidString = testUtil.getConnectionInfo().getBSSID();;
					Log.i(logTag, "tempSSID=============1 " + tempSSID);
					Log.i(logTag, "tempSSID=============2 " + tempSSID);
					//matching the Dongle with ssid+Mac format.
					if(tempSSID != null && DeviceCommon.isSsidMatchingMac(tempSSID,bssidString)){
						String stringD = tempSSID.substring(tempSSID.lastIndexOf("_") + 1, tempSSID.lastIndexOf("_") + 2);
						if (stringD.equals("D")) {
							MyApplication.currentDongleName = WifiUtil.getSsidWithoutQuotes(testUtil.getConnectionInfo());
							Log.e(logTag, "wifiUtil.getmWifiInfo().getSSID() = " + WifiUtil.getSsidWithoutQuotes(testUtil.getConnectionInfo()));
							DhcpInfo d = testUtil.getWifiManager().getDhcpInfo();
							Log.i(logTag, "DNS 1: " + Formatter.formatIpAddress(d.dns1) + "DNS 2: " + Formatter.formatIpAddress(d.dns2) + "Default Gateway: "	+ Formatter.formatIpAddress(d.gateway));
							// The gateway of the dongle's network is used as the dongle's IP
							// address for the UDP transport set up on the next line.
							MyApplication.dongleIp = Formatter.formatIpAddress(d.gateway);
							MyApplication.udpTransport = DeviceCommon.ensureUdpConnection(MyApplication.udpTransport);
							// Only the first connect, from state 1 or 2, caches the BSSID and
							// name. Message 19 later reads the cached name back from the same
							// default preferences.
							if (appState == 2 || appState == 1) {
								appState = 3;
								dongleMac = testUtil.getConnectionInfo().getBSSID();
								//cache device
								SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PersonDongle.this);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("dongleMac", dongleMac);
								editor.putString("dongleName", MyApplication.currentDongleName);
								editor.commit();

								Log.i(logTag, "dongleMac ===== " + dongleMac);
							} else if (appState == 4) {
								
							}
							// Each queued message 12 sends one state query, command "3", whose
							// reply comes back through onEvent.
							handler.obtainMessage(12).sendToTarget();
							handler.obtainMessage(12).sendToTarget();
							handler.obtainMessage(12).sendToTarget();
						} else {
							WifiUtil testUtil1 = new WifiUtil(PersonDongle.this);
							apSsid = WifiUtil.getSsidWithoutQuotes(testUtil1.getConnectionInfo());
							Log.i(logTag, "nowState= " + appState);
							Log.i(logTag, "965 ap_ssid= " + apSsid);
							Log.i(logTag, "603 dongleIP= " + MyApplication.dongleIp);
							Log.i(logTag, "626 myDongle= " + MyApplication.currentDevice);

							// Both inner branches post message 19, so when appState is not 5 and
							// no device is known, the result does not depend on appState being 10.
							if (appState != 5 && MyApplication.currentDevice == null) { 
								if (appState != 10) {
									handler.obtainMessage(19).sendToTarget();
								} else if (appState == 10) {
									handler.obtainMessage(19).sendToTarget();
								}
							}else{
								// A known device overrides the cached dongle MAC, name and IP
								// before appState becomes 8.
								if (MyApplication.currentDevice != null) {
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PersonDongle.this);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("dongleMac", MyApplication.currentDevice.getDeviceId());
									editor.putString("dongleName", MyApplication.currentDevice.getName());
									editor.commit();
									MyApplication.dongleIp = MyApplication.currentDevice.getHostAddress();
								}
								appState = 8;
								handler.obtainMessage(19).sendToTarget();
							}
						}
					} else {
						WifiUtil testUtil1 = new WifiUtil(PersonDongle.this);
						apSsid = WifiUtil.getSsidWithoutQuotes(testUtil1.getConnectionInfo());
						Log.i(logTag, "nowState= " + appState);
						Log.i(logTag, "965 ap_ssid= " + apSsid);
						Log.i(logTag, "603 dongleIP= " + MyApplication.dongleIp);
						Log.i(logTag, "626 myDongle= " + MyApplication.currentDevice);

						if (appState != 5 && MyApplication.currentDevice == null) {
							if (appState != 10) {
								handler.obtainMessage(19).sendToTarget();
							} else if (appState == 10) {
								handler.obtainMessage(19).sendToTarget();
							}
						}else{
							if (MyApplication.currentDevice != null) {
								SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PersonDongle.this);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("dongleMac", MyApplication.currentDevice.getDeviceId());
								editor.putString("dongleName", MyApplication.currentDevice.getName());
								editor.commit();
								MyApplication.dongleIp = MyApplication.currentDevice.getHostAddress();
							}
							appState = 8;
							handler.obtainMessage(19).sendToTarget();
						}
					}
					// Runs after every CONNECTED event, dongle network or not.
					hideDongleConnecting();
				} else if (info.getState() == NetworkInfo.State.CONNECTING) {
					WifiUtil testUtil = new WifiUtil(PersonDongle.this);
					String tempSSID = WifiUtil.getSsidWithoutQuotes(testUtil.getConnectionInfo());
					Log.i(logTag, "info.getState()============= "+ info.getState());
					Log.i(logTag, "info.DISCONNECTED()============= "+ NetworkInfo.State.DISCONNECTED);
					Log.i(logTag, "info.getState()============= "+ (info.getState() == NetworkInfo.State.DISCONNECTED));
					Log.i(logTag, "tempSSID============= " + tempSSID);
					Log.i(logTag, "getBSSID============= " + testUtil.getConnectionInfo().getBSSID());
					Log.e(logTag, "wifiUtil= " + testUtil.getConnectionInfo());
					// Both SSID and BSSID must be non-null before the dongle pattern check,
					// because getBSSID can be null while the link is still being set up.
					if (WifiUtil.getSsidWithoutQuotes(testUtil.getConnectionInfo()) != null && testUtil.getConnectionInfo().getBSSID() !=null){
						if(DeviceCommon.isSsidMatchingMac(tempSSID, testUtil.getConnectionInfo().getBSSID())){
							String stringD = tempSSID.substring( tempSSID.lastIndexOf("_") + 1,	tempSSID.lastIndexOf("_") + 2);
							if (stringD.equals("D")) {
								// States 14 and 5 survive a reconnect to the dongle, and any other
								// state falls back to 2 so the next CONNECTED event caches the
								// device.
								if (appState != 14 && appState != 5) {
									appState = 2;
								}
							}
						}
					}
				} else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
					// Any disconnect restarts the flow at state 1, so the next dongle connection
					// caches the device again.
					appState = 1;
				}
			}
		}
	};
			
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		// Rename goes out as command "2" with the new name. Message 24 shows the failure toast
		// unless onEvent receives the action-"2" reply and removes it within 3 s.
		case R.id.rename_ok_btn:	
			DeviceCommon.sendDongleCommand(new DongleCommand("2", renameEdit.getText().toString()));
			handler.sendEmptyMessageDelayed(24, 3000);
			break;

		case R.id.rename_cancel_btn:
			setInputFocus(renameEdit, false);
			break;
		case R.id.ok_btn:	
			appState = 4;
			
			// passwordView holds the SSID that showPasswordDialog put there, so the network name
			// is passed as connectDongle's first argument.
			connectDongle(passwordView.getText().toString(), passwordEdit.getText().toString(),securityType, signalLevel , backFlag);

			handler.sendEmptyMessageDelayed(13, 5000);
			break;
			
		case R.id.cancel_btn:
			hidePasswordDialog();
			setInputFocus(passwordEdit, false);
			break;
			
		case R.id.btn_reset_confirm:
			// Command "9" is sent when reset is confirmed, and the screen closes without waiting
			// for a reply.
			DeviceCommon.sendDongleCommand(new DongleCommand("9"));
			onBackPressed();
			break;
			
		case R.id.btn_reset_cancel:
			hideResetDialog();
			break;
			
		case R.id.btn_restart_confirm:
			// Command "10" is sent when restart is confirmed, and the screen also closes right
			// away.
			DeviceCommon.sendDongleCommand(new DongleCommand("10"));
			onBackPressed();
			break;
			
		case R.id.btn_restart_cancel:
			hideRestartDialog();
			break;

		case R.id.btn_decrease:
			// Steps by 2. SeekBar clamps the value to its range, and the programmatic change
			// reaches DongleSeekListener with fromUser false.
			progressBar.setProgress(progressBar.getProgress()-2);
			break;
			
		case R.id.btn_plus:
			progressBar.setProgress(progressBar.getProgress()+2);
			break;
			
		case R.id.reset_btn:
			showResetDialog();
			break;
			
		default:
			break;
		}
	}
	
	private Dialog resetDialog;
	private Button resetConfirmBtn;
	private Button resetCancelBtn;
	
	/**
	 * A new view is inflated on every call but is only used when the dialog is first built. Later
	 * calls reuse the existing dialog and its buttons, then reapply the window size before showing
	 * it.
	 */
	private void showResetDialog(){
		View view = getLayoutInflater().inflate(R.layout.dialog_reset, null);
		if(resetDialog == null){
			resetConfirmBtn = (Button) view.findViewById(R.id.btn_reset_confirm);
			resetConfirmBtn.setOnClickListener(this);
			resetCancelBtn = (Button) view.findViewById(R.id.btn_reset_cancel);
			resetCancelBtn.setOnClickListener(this);
			resetDialog = new Dialog(this, R.style.transparentDialog);
			resetDialog.setContentView(view);
			resetDialog.setCanceledOnTouchOutside(false);	
		}
		Window window = resetDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = 1000;
		lp.height = 600;
		window.setAttributes(lp);
		resetDialog.show();
	}
	
	private void hideResetDialog(){
		if(resetDialog !=null && resetDialog.isShowing()){
			// hide keeps the dialog object so the next show can reuse it.
			resetDialog.hide();
		}
	}
	
	private Dialog restartDialog;
	private Button restartConfirmBtn;
	private Button restartCancelBtn;
	
	/**
	 * Built the same way as the reset dialog. Message 20 opens it when a rename succeeds.
	 */
	private void showRestartDialog(){
		View view = getLayoutInflater().inflate(R.layout.dialog_restart, null);
		if(restartDialog == null){
			restartConfirmBtn = (Button) view.findViewById(R.id.btn_restart_confirm);
			restartConfirmBtn.setOnClickListener(this);
			restartCancelBtn = (Button) view.findViewById(R.id.btn_restart_cancel);
			restartCancelBtn.setOnClickListener(this);
			restartDialog = new Dialog(this, R.style.transparentDialog);
			restartDialog.setContentView(view);
			restartDialog.setCanceledOnTouchOutside(false);	
		}
		Window window = restartDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = 1000;
		lp.height = 600;
		window.setAttributes(lp);
		restartDialog.show();
	}
	
	private void hideRestartDialog(){
		if(restartDialog !=null && restartDialog.isShowing()){
			restartDialog.hide();
		}
	}
	
	/**
	 * The command carries the field securityType, set by the last grid tap or by message 25, not
	 * the securityType parameter. The password dialog closes and the connecting dialog opens
	 * before any reply arrives.
	 */
	private void connectDongle(String dongleName, String wifiPassword, String securityType, String signalStrength, int isBack) {
		DongleCommand connDongleCommand = new DongleCommand("1",dongleName,wifiPassword,this.securityType,signalStrength);
		DeviceCommon.sendDongleCommand(connDongleCommand);
		setInputFocus(passwordEdit, false);
		hidePasswordDialog();
		showConnectingDialog();
		
		Log.e(logTag, "isBack= " + isBack);
	}

	public void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.hide();
		}
	}
	
	Dialog passwordDialog;
	private Button okBtn;
	private Button cancelBtn;
	private TextView passwordView;
	private EditText passwordEdit;
	
	public void hidePasswordDialog(){
		if(passwordDialog != null && passwordDialog.isShowing()){
			passwordDialog.hide();
		}
	}
	
	/**
	 * The dialog and its views are created once and then reused. Each call clears the old password
	 * and shows the chosen SSID, which the OK click reads back.
	 */
	private void showPasswordDialog(final ScanResult sr){
		View view = getLayoutInflater().inflate(R.layout.alert_dialog_wifi_password, null);
		if(passwordDialog == null){
			okBtn = (Button) view.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(this);
			cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(this);
			passwordView = (TextView) view.findViewById(R.id.password_view);
			passwordEdit = (EditText) view.findViewById(R.id.password_edit);
			passwordDialog = new Dialog(this, R.style.transparentDialog);
			passwordDialog.setContentView(view);
			passwordDialog.setCanceledOnTouchOutside(false);
		}
		passwordEdit.setText("");
		passwordView.setText(sr.SSID);
		passwordDialog.show();
	}
	
	public void hideConnectingDialog() {
		if (connectingWifiDialog != null && connectingWifiDialog.isShowing()) {
			connectingWifiDialog.hide();
		}
	}
	
	/**
	 * true moves focus to v and opens the soft keyboard; false closes the keyboard for v's window.
	 */
	private void setInputFocus(android.view.View v, boolean istrue) {
		InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (istrue) {
			v.requestFocus();
			localInputMethodManager.showSoftInput(v, 0);
			return;
		}
		localInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Called through the event bus that onResume registers. Action "3" is a state reply, "5" a
	 * version reply and "2" a rename reply. All view changes are posted to the handler.
	 */
	public void onEvent(DongleCommand dc) {
		String action = dc.getDongleaction();
		if (action.equals("3")) {
			dongleName = dc.getDonglename();
			// Once message 19 has set state 10, state replies are ignored.
			if (appState != 10) {
				if (dc.getApstate().equals("0")) {
					appState = 3;
					handler.obtainMessage(18).sendToTarget();
					if (!apSsid.equals("")) {
						// apSsid, the network the phone was on before joining the dongle, is
						// offered for the dongle to join through message 25.
						handler.obtainMessage(25,dc).sendToTarget();
					}
				} else if (dc.getApstate().equals("1")) {
					appState = 5;
					handler.obtainMessage(18).sendToTarget();
					Log.i(logTag,"onEventAsync= " + dc.getDongleaction() + " 111== " + dc.getConnectname());
					currentSsid = dc.getConnectname();
					MyApplication.currentApSsid = dc.getConnectname();
					MyApplication.dongleIp = dc.getIp();
					// The dongle reported which network it is on, so the phone joins that network
					// with the reported password while the dongle-connecting dialog is shown.
					connectWifi(dc.getConnectname(), dc.getApPassWord());
					handler.obtainMessage(17).sendToTarget();
				} else if (dc.getApstate().equals("2")) {
					retryCount++;
					// Polls every 1 s. For example, the 21st apstate-"2" reply makes retryCount
					// 21, which skips the poll and posts message 23 at once.
					if(retryCount <= 20){
						appState = 4;
						handler.sendEmptyMessageDelayed(12, 1000);
					}else{
						handler.sendEmptyMessage(23);
					}
				}
			}
		} else if (action.equals("5")) { // update version num
			handler.obtainMessage(22, dc).sendToTarget();
			// Cancels the 5 s version timeout armed by message 21.
			handler.removeMessages(23);
		} else if (action.equals("2")) {
			Log.i("onEvent", "cmd.getDonglestate() " + dc.getDonglestate());
			handler.obtainMessage(20, dc.getDonglestate()).sendToTarget();
			handler.removeMessages(24); //remove rename timeout
		}
	}
	
	public class WifiItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			backFlag = 0;
			final ScanResult sr = (ScanResult) adapter.getItem(position);
			// If no token matches, securityType keeps its value from the last tap. signalLevel is
			// the RSSI bucketed into 4 levels, 0 to 3.
			if (sr.capabilities.contains("WPA")) {
				securityType = "WPA";
			} else if (sr.capabilities.contains("WEP")) {
				securityType = "WEP";
			} else if (sr.capabilities.contains("ESS")) {
				securityType = "OPEN";
			}
			WifiUtil testUtil = new WifiUtil(PersonDongle.this);
			signalLevel = "" + testUtil.getWifiManager().calculateSignalLevel(sr.level, 4);
			if (securityType.equals("OPEN")) {
				appState = 4;
				connectOpenWifi(sr.SSID);
				// Open networks skip the password dialog. The dongle is told to connect, and
				// message 13 rejoins the dongle's network 5 s later.
				handler.sendEmptyMessageDelayed(13, 5000);
			} else {
				showPasswordDialog(sr);
				// Focus is requested 100 ms after the dialog is shown, on the main thread that owns the views.
				handler.sendEmptyMessageDelayed(30, 100);
			} 
		}
		
	}
	
	class DongleSeekListener implements SeekBar.OnSeekBarChangeListener {
		int progress;

		private DongleSeekListener() {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			Log.i(logTag, "onProgressChanged-->" + fromUser);
			// Only programmatic changes from the +/- buttons or a version reply are sent here.
			// Finished drags are sent from onStopTrackingTouch instead, so one drag does not send
			// a stream of commands.
			if (false == fromUser) {
				this.progress = progress;
				Log.i(logTag, "progress-->" + progress);
				// Values below 50 are never sent from either callback.
				if(this.progress >= 50){
					sendConfigCommand("", "", progress + "");
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.i(logTag, "onStartTrackingTouch-->" + seekBar.getProgress());
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.i(logTag, "onStopTrackingTouch-->" + seekBar.getProgress());
			if(seekBar.getProgress() >= 50){
				sendConfigCommand("", "", seekBar.getProgress() + "");
			}
		}

	}
	
	/**
	 * Command "4" carries only the display offset, with the joint id and loss left empty.
	 */
	private void sendConfigCommand(String jointId, String disLoss, String disOffset) {
		DeviceCommon.sendDongleCommand(new DongleCommand("4", jointId, disLoss, disOffset));
	}
	
	private void updateGridLayout(List<ScanResult> mDevices) {
		// With no networks the grid keeps a wrap-content width, and setNumColumns is not called.
		if (mDevices == null || mDevices.size() <= 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, MyApplication.screenData.buttonWidth);
			params.setMargins(0, 14, 0, 5);
			wifiGrid.setLayoutParams(params);
			wifiGrid.setColumnWidth(MyApplication.screenData.itemHeight);
			wifiGrid.setHorizontalSpacing(14);
			wifiGrid.setStretchMode(GridView.NO_STRETCH);
			return;
		}
		int length = mDevices.size();
		// The width fits one column per network plus 14 px of spacing, so the HorizontalScrollView
		// can scroll across them. For example, 5 networks with itemHeight 120 give 5 × 134 = 670.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				length * (MyApplication.screenData.itemHeight + 14),
				MyApplication.screenData.buttonWidth);
		params.setMargins(0, 14, 0, 5);
		wifiGrid.setLayoutParams(params);
		wifiGrid.setColumnWidth(MyApplication.screenData.itemHeight);
		wifiGrid.setHorizontalSpacing(14);
		wifiGrid.setStretchMode(GridView.NO_STRETCH);
		wifiGrid.setNumColumns(length);
	}

	private void connectWifi(String ssid, String password) {
		WifiUtil wifiUtil = new WifiUtil(PersonDongle.this);
		WifiConfiguration ssidWifiConfiguration = null;

		// An empty password selects the open configuration. If createConfiguration returns null,
		// nothing is saved.
		if ("".equals(password)) {
			ssidWifiConfiguration = wifiUtil.createConfiguration(ssid, "", 1);
		} else {
			ssidWifiConfiguration = wifiUtil.createConfiguration(ssid, password, 3);
		}
		if(ssidWifiConfiguration != null){
			boolean flag = wifiUtil.saveAndEnableNetwork(ssidWifiConfiguration);
			Log.w(logTag, "flag -> " + flag);
		}
	}
	
	/**
	 * Connects to the given network with the default password.
	 * @param ssid
	 */
	private void reconnectSavedWifi(String ssid){	
		WifiUtil wifiUtil = new WifiUtil(PersonDongle.this);
		// Always uses MyApplication.defaultPassword and the non-empty-password configuration type.
		WifiConfiguration ssidWifiConfiguration = wifiUtil.createConfiguration(ssid,MyApplication.defaultPassword, 3);
		if(ssidWifiConfiguration != null){
			Log.w(logTag, "ssidWifiConfiguration -> " + ssidWifiConfiguration.SSID );
			boolean flag = wifiUtil.saveAndEnableNetwork(ssidWifiConfiguration);
			Log.w(logTag, "flag -> " + flag);
		}
	}
	
	private void connectOpenWifi(String ssid){
		// Sent with an empty password, using the securityType and signalLevel fields set just
		// before.
		DeviceCommon.sendDongleCommand(new DongleCommand("1",ssid,"",securityType,signalLevel));
		showConnectingDialog();
	}
	
	public void showConnectingDialog(){
		if (connectingWifiDialog == null) {
			// Built on first use with the current dongle name in its text. Later calls reuse the
			// dialog, so the name is fixed from that first call.
			connectingWifiDialog = ProgressDialog.show(this, "",
					String.format(this.getString(R.string.connection_wifi_ing), MyApplication.currentDongleName), 
					true, true);
			} else {
				connectingWifiDialog.show();
		}
	}
	
	public void showDongleConnecting() {
		if (dongleConnectingDialog == null) {
			dongleConnectingDialog = ProgressDialog.show(this, "",
					String.format(this.getString(R.string.connection_ing), MyApplication.currentDongleName), 
					true, true);
			} else {
				Log.e(logTag, "mDongleConnectingDialog= " + dongleConnectingDialog);
				// The existing dialog is shown only if hidden, so repeated message 17 posts do not
				// stack dialogs.
				if (!dongleConnectingDialog.isShowing())
				dongleConnectingDialog.show();
		}
	}
	
	public void hideDongleConnecting() {
		if (dongleConnectingDialog != null && dongleConnectingDialog.isShowing()) {
			dongleConnectingDialog.hide();
		}
	}
}
