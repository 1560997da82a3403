/*
 * Drives a screen-casting panel whose progress lives in the shared MyApplication.wfdApState (0
 * initial, 1 connected, 2 connecting, 3 disconnecting, 4 disconnected). A click or an event bus
 * string posts a numbered message to the main-thread handler, which sets the state and updates the
 * tips text, the open button and the arrow animation. Starting enables the display service chosen
 * by the feature flags, then runs the MirroringController on a worker thread, and session-change
 * broadcasts confirm the connection. Stopping sends a "stopmirroring" UDP command from one thread
 * while a second thread waits for the reply, with a 10-second timeout message as a fallback. The
 * momokan fragment's open button is disabled whenever the state is 1, 2 or 3.
 */
package com.galtedex.imoker.control.toutoukan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberen.wfd.IWfdActionCallback;
import com.elberen.wfd.IWfdManagerService;
import com.calvivan.wfd.IWfdService;
import com.galtedex.easycontrol.mirroring.MirroringCommand;
import com.galtedex.easycontrol.mirroring.entity.StopMirroringEntity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.control.momokan.MomokanFragment;

import unnamed.ApUdpClient;
import unnamed.AppConfig;
import unnamed.DeviceCommon;
import unnamed.MirroringController;
import unnamed.ServerAdapter;
import unnamed.WifiConnectUtil;

/**
 * 投投看，右侧投投看
 */
public class ToutoukanFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = ToutoukanFragment.class.getName();

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreate, so receiver registration
	 * in onCreate and unregistration in onDestroy can use it.
	 */
	private Context context;
	private TextView tipsView;
	private TextView openButton;
	private ImageView arrowView;		// 箭头动画
	private MomokanFragment momokanFragment;
	private AnimationDrawable animationDrawable;	//连接动画

	/**
	 * Loop condition of ReceiveMirroringRunnable: set true in disconnectWfdAp, cleared by that
	 * loop after its first reply, by handler messages 4 and 5, and in onDestroy.
	 */
	private boolean receiving;
	/**
	 * Debounce flag: cleared by startToutoukan and by a click while connecting, and set back by
	 * message 10001, which is posted 1000 or 3000 ms later.
	 */
	private boolean clickable;
	/**
	 * Session-change broadcasts are acted on only while this is true, so a paused page does not
	 * change the state.
	 */
	private boolean resumed;
	/**
	 * Runs mirroringController; null means no thread, and startToutoukan checks this so a second
	 * thread is not started.
	 */
	private Thread mirroringThread = null;
	private Thread stopMirroringThread = null;
	private Thread receiveThread = null;
	/**
	 * Shared by the send and receive runnables, either of which may create it; onDestroy
	 * disconnects it and sets it back to null.
	 */
	private ApUdpClient apUdpClient;
	private LinearLayout bgLayout;

	public ToutoukanFragment() {
	}

	/**
	 * The given fragment has its open button toggled by updateOpenButton; with the no-argument
	 * constructor it stays null and those calls are skipped.
	 */
	public ToutoukanFragment(MomokanFragment momokanFragment) {
		this.momokanFragment = momokanFragment;
	}

	/**
	 * The two service references are fetched lazily from MyApplication.servicesObj and cached; the
	 * feature flags decide which one is used.
	 */
	private MirroringController mirroringController;
	private IWfdManagerService wfdManagerService = null;	// broadcom
	private IWfdService wfdServiceTd = null; 				// marvell

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "[onCreate]");
		// Registration lets onEvent receive the "eventbus_*" strings; onDestroy unregisters.
		MyApplication.eventBus.register(this);

		registerWfdApReceiver();

		// The handler is a field initialised when the fragment is constructed, so it already
		// exists when the controller is built here.
		mirroringController = new MirroringController(handler);

		clickable = true;
		resumed = false;
	}

	/**
	 * "eventbus_toutoukan_start" starts directly, skipping the device-type, feature and clickable
	 * checks in clickToutouKanBtn. The QR connect only runs when erweimaType is 1.
	 */
	public void onEvent(final String event) {

		if ("eventbus_toutoukan_start".equals(event)) {
			startToutoukan();
		}

		else if ("eventbus_type_erweima_start".equals(event)) {
			if (MyApplication.erweimaType == 1) {
				WifiConnectUtil.connectDeviceWithErweima(context, MyApplication.erweimaArg1, MyApplication.erweimaArg2, MyApplication.erweimaArg3,
						MyApplication.erweimaArg4, MyApplication.erweimaArg5, MyApplication.erweimaArg6,
						MyApplication.erweimaArg7, MyApplication.erweimaArg8);
			}
		}
	}

	private void registerWfdApReceiver() {
		// VIEWPAGE_BROADCAST lets a sender drive onResume and onPause through the "type" extra;
		// the other two actions report session changes from each service.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elberen.wfd.SESSION_STATE_CHANGED");
		filter.addAction("com.calvivan.wfd.SESSION_STATE_CHANGED");
		filter.addAction("VIEWPAGE_BROADCAST");
		// register wifi receiver
		context.registerReceiver(wfdReceiver, filter);
		Log.d(TAG, "[registerWfdApReceiver]");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View ret = inflater.inflate(R.layout.toutoukan, container, false);
		tipsView = (TextView) ret.findViewById(R.id.tv_toutoukan_tips);
		arrowView = (ImageView) ret.findViewById(R.id.iv_toutoukan_arrow);
		bgLayout = (LinearLayout) ret.findViewById(R.id.toutoukan_bg);
		openButton = (TextView) ret.findViewById(R.id.tv_toutoukan_open);
		openButton.setOnClickListener(this);

		return ret;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "[onResume]");
		// The state is read back from the service before the button is drawn: if the session
		// dropped while the page was away, the state becomes 4 and the button shows the open text
		// again.
		refreshWfdState();

		resumed = true;
		MyApplication.toutoukanFragment = this;
		updateOpenButton();

		// Any connect attempt still running is cancelled on resume, and mirroringThread is nulled
		// so the next start builds a fresh thread.
		if (mirroringController != null) {
			mirroringController.setRunning(false);
			mirroringController.disconnect();
		}

		if (mirroringThread != null) {
			mirroringThread.interrupt();
			mirroringThread = null;
		}
		Log.d(TAG, "[onResume] miracast state = " + MyApplication.wfdApState);
		super.onResume();
	}

	// onResume时对其状态进行检查
	private void refreshWfdState() {
		// Because of the else-if, only one service is queried; with both flags on, the
		// IWfdManagerService branch wins. An exception leaves wfdApState unchanged.
		if (AppConfig.isFeatureEnabled("broadcom")) {
			if (wfdManagerService == null) {
				Log.d(TAG, "[onResume] get mWfdManagerService");
				wfdManagerService = MyApplication.servicesObj.getWfdManagerService();
			}

			if (wfdManagerService == null) {
				Log.e(TAG, "[onResume] mWfdManagerService is null");
			} else {
				try {
					if (wfdManagerService.isSessionConnected()) {
						Log.d(TAG, "[onResume] Miracast ---> connected");
						MyApplication.wfdApState = 1;
					} else {
						Log.d(TAG, "[onResume] Miracast ---> disconnected");
						MyApplication.wfdApState = 4;
						tipsView.setText(getString(R.string.toutoukan_tips));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		else if (AppConfig.isFeatureEnabled("marvell")) {
			if (wfdServiceTd == null) {
				Log.d(TAG, "[onReceive] get mIWfdService_TD");
				wfdServiceTd = MyApplication.servicesObj.getWfdService();
			}
			if (wfdServiceTd == null) {
				Log.e(TAG, "[onReceive] mIWfdService_TD is null");
			} else {
				try {
					if (wfdServiceTd.isActive()) {
						Log.d(TAG, "[onReceive] TD Miracast ---> connected");
						MyApplication.wfdApState = 1;
					} else {
						Log.d(TAG, "[onReceive] TD Miracast ---> disconnected");
						MyApplication.wfdApState = 4;
						tipsView.setText(getString(R.string.toutoukan_tips));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Once this is false, wfdReceiver ignores session-change broadcasts until the next
		// onResume.
		resumed = false;
	}

	/**
	 * Maps wfdApState to the button's text and background. States 0, 4 and any unknown value share
	 * the idle look and re-enable momokan; states 1, 2 and 3 show the end background and disable
	 * momokan. For example, state 2 shows toutoukan_connecting.
	 */
	private void updateOpenButton() {
		Log.d(TAG, "[updateOpenButton] MyApplication.wfdApState = " + MyApplication.wfdApState);
		if (MyApplication.wfdApState == 2) {				//投投看状态   0=初始状态、1=连接成功、2=连接中、3=断开中、4=连接断开
			openButton.setText(R.string.toutoukan_connecting);		// 连接中
			openButton.setBackgroundResource(R.drawable.toutoukan_end_large);
			if (momokanFragment != null) {
				momokanFragment.setOpenEnabled(false);
			}
		} else if (MyApplication.wfdApState == 1) {
			openButton.setText(R.string.toutoukan_close);		// 连接成功
			openButton.setBackgroundResource(R.drawable.toutoukan_end_large);
			if (momokanFragment != null) {
				momokanFragment.setOpenEnabled(false);
			}
		} else if (MyApplication.wfdApState == 0) {
			openButton.setText(R.string.toutoukan_open);
			openButton.setBackgroundResource(R.drawable.momokan_start_large);
			if (momokanFragment != null) {
				momokanFragment.setOpenEnabled(true);
			}
		} else if (MyApplication.wfdApState == 3) {
			openButton.setText(R.string.toutoukan_disconnecting);
			openButton.setBackgroundResource(R.drawable.toutoukan_end_large);
			if (momokanFragment != null) {
				momokanFragment.setOpenEnabled(false);
			}
		} else if (MyApplication.wfdApState == 4) {		// 连接断开
			openButton.setText(R.string.toutoukan_open);
			openButton.setBackgroundResource(R.drawable.momokan_start_large);
			if (momokanFragment != null) {
				momokanFragment.setOpenEnabled(true);
			}
		}else {
			openButton.setText(R.string.toutoukan_open);
			openButton.setBackgroundResource(R.drawable.momokan_start_large);
			if (momokanFragment != null) {
				momokanFragment.setOpenEnabled(true);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "[onAttach]");
		context = activity;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");
		// Undoes the registration in onCreate.
		context.unregisterReceiver(wfdReceiver);
		MyApplication.eventBus.unregister(this);
		// resetMirroring stops the controller and the sender thread, and clearing receiving ends
		// the receive loop. Removing all handler messages stops a pending 10001, 2 or 5 from
		// touching views after destroy.
		resetMirroring();
		receiving = false;
		handler.removeCallbacksAndMessages(null);

		if (apUdpClient != null) {
			try {
				// Errors on disconnect are ignored, because the client is dropped in any case.
				apUdpClient.udp.disconnect();
			} catch (Exception e) {
			}
			apUdpClient = null;
		}

		super.onDestroy();
	}

	/**
	 * 广播投屏成功
	 */
	private void sendMiracastSuccess(){
		// A bare broadcast with no extras, sent only from handler message 2 when a connecting
		// session becomes connected.
		Intent miracastIntent = new Intent();
		miracastIntent.setAction("MIRACAST_SUCCESS");
		context.sendBroadcast(miracastIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_toutoukan_open:
			// The background is changed before the click is handled, whatever the outcome.
			bgLayout.setBackgroundResource(R.drawable.imok_control_bg);//设置背景图颜色
			clickToutouKanBtn();	// button clicked
			break;
		default:
			break;
		}
	}

	/**
	 * 根据状态，开启投投看。
	 */
	private void clickToutouKanBtn() {
		// Without the "wfdap" feature nothing starts: phones whose model is one of the four listed
		// get a version message, and all other phones get a not-supported message.
		if (AppConfig.isFeatureEnabled("wfdap")) {
			// A remote device of type D, B or H is required; otherwise the device-type dialog is
			// shown and the state is not touched.
			if (MyApplication.remoteDevice != null
					&& ("D".equals(MyApplication.remoteDevice.getDevType())
					|| "B".equals(MyApplication.remoteDevice.getDevType())
					|| "H".equals(MyApplication.remoteDevice.getDevType())
					)) {
				// A click in state 0 or 4 starts a session and a click in state 1 posts
				// disconnecting. In state 2 it also blocks clicks for 3000 ms before
				// disconnecting, and in state 3 it does nothing.
				switch (MyApplication.wfdApState) {			// 判断投投看状态   0=初始状态、1=连接成功、2=连接中、3=断开中、4=连接断开
				case 0:
				case 4:
					Log.d(TAG, "[clickToutouKanBtn] start toutoukan ....");
					if (!clickable) {
						Log.e(TAG, "[clickToutouKanBtn] clickable ---> false");
						return;
					}
					startToutoukan();
					break;
				case 1:
					Log.d(TAG, "[clickToutouKanBtn] stop toutoukan ....");
					if (!clickable) {
						Log.e(TAG, "[clickToutouKanBtn] clickable ---> false");
						return;
					}
					// disconnect wfdap
					handler.sendEmptyMessage(3);
					break;
				case 2:
					Log.d(TAG, "[clickToutouKanBtn] stop toutoukan ....");
					if (!clickable) {
						Log.e(TAG, "[clickToutouKanBtn] clickable ---> false");
						return;
					}
					clickable = false;
					// Stopping a connecting session gets a longer lock-out (3000 ms) than starting
					// one (1000 ms).
					handler.sendEmptyMessageDelayed(10001, 3000);		// 防止连击
					Log.d(TAG, "[clickToutouKanBtn] add protect... mIsToutouBtnClickable = false...");
					handler.sendEmptyMessage(3);		//connecting  ---> disconnect
					break;
				case 3:
					Log.d(TAG, "[clickToutouKanBtn] --- MIRCASTSTATE_DISCONNECTING ---");
					break;
				default:
					Log.e(TAG, "[clickToutouKanBtn] --- Unkown State ---");
					break;
				}
			} else {		// 未选择设备类型，弹出选择框
				DeviceCommon.showSelectDeviceTypeDialog(context, getActivity().getFragmentManager(), 1);
			}
		}  else {
			if (!(MyApplication.deviceModel.equals(MyApplication.f1Model)
					|| MyApplication.deviceModel.equals(MyApplication.f1tdModel)
					|| MyApplication.deviceModel.equals(MyApplication.m1Model)
					|| MyApplication.deviceModel.equals(MyApplication.pa20Model))) {
				Toast.makeText(context, R.string.phone_notSupport_to_toutoukan, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, R.string.phone_version_less_to_touotukan, Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 *  open 投投看
	 */
	public void startToutoukan() {
		// The clickable flag and message 1 (state 2, connecting animation) are set before the
		// service calls; the message is handled on the handler's thread once it is free.
		clickable = false;
		handler.sendEmptyMessageDelayed(10001, 1000);		// 防止连击
		handler.sendEmptyMessage(1);		// connecting

		// begin connect ap
		if (AppConfig.isFeatureEnabled("broadcom")) {
			if (wfdManagerService == null) {
				wfdManagerService = MyApplication.servicesObj.getWfdManagerService();
			}
			if (wfdManagerService != null) {
				// The display service is enabled first if it is off, and then put into AP mode.
				try {
					// enable miracast
					if (!wfdManagerService.isEnabled()) {
						wfdManagerService.setEnabled(true);
						Log.d(TAG, "[startToutoukan] Open miracast");
					}
					// start apMode
					wfdManagerService.startApMode();
					Log.d(TAG, "[startToutoukan] Start ApMode");
				} catch (Exception e) {
					// A failure is only logged; the mirroring thread below is still started.
					Log.e(TAG, "Remote exception when accessing WFD service");
				}
			} else {
				Log.e(TAG, "[startToutoukan] AIDL service is null...");
			}
		}
		else if (AppConfig.isFeatureEnabled("marvell")) {		// start TD APMode
			if (wfdServiceTd == null) {
				wfdServiceTd = MyApplication.servicesObj.getWfdService();
			}

			if (wfdServiceTd != null) {
				try {
					Log.d(TAG, "[startToutoukan] Start ApMode");
					wfdServiceTd.start();

				} catch (RemoteException e) {
					Log.e(TAG, "Remote exception when accessing WFD service");
				}
			} else {
				Log.e(TAG, "[startToutoukan] TD AIDL service is null...");
			}
		}
			// start mirroring thread
			if (mirroringThread == null) {
				// The thread is started whatever the service calls returned; it is skipped only
				// while an earlier thread is still recorded.
				Log.d(TAG, "---> startMirroringThread.start()");
				mirroringThread = new Thread(mirroringController);
				mirroringThread.start();
			} else {
				Log.e(TAG, "startMirroringThread...");
			}
	}

	/**
	 * Ends the session from outside this page (the momokan page starting, the app closing), as a
	 * click in the connected state does.
	 */
	public void stop() {
		// Same path as a click in the connected state: message 3 sets state 3 and calls
		// disconnectWfdAp.
		handler.sendEmptyMessage(3);
	}

	/**
	 * 主动断开
	 */
	public void disconnectWfdAp() {
		Log.d(TAG, "[disconnectWfdAp] state = " + MyApplication.wfdApState);

		// sending stop mirroring info and thread which answer to acceept the result

		Log.d(TAG, "[disconnectWfdAp] starting stop mirroring thread...");
		// Runs on the handler thread when reached through message 3, so the 500 ms sleep on the
		// IWfdService path blocks it.
		stopMiracastService();

		// Set before the receive thread starts so that its loop is entered.
		receiving = true;
		// start sending thread
		if (stopMirroringThread == null) {
			// Message 3 calls resetMirroring just before this and nulls stopMirroringThread, so a
			// new sender is started; receiveThread is nulled only by messages 4 and 5.
			stopMirroringThread = new Thread(new StopMirroringRunnable());
			stopMirroringThread.start();
		}
		// start receiving thread
		if (receiveThread == null) {
			receiveThread = new Thread(new ReceiveMirroringRunnable());
			receiveThread.start();
		}

		// If no reply comes within 10 s, message 5 falls through to the message 4 handling and the
		// state ends at 0 anyway; a "stopmirroring" reply removes this message first.
		handler.sendEmptyMessageDelayed(5, 10000);		// stop mirroring timeout
		Log.d(TAG, "[disconnectWfdAp] starting stop mirroring thread...end");
	}

	/**
	 * Used when a broadcast reports the session gone: unless the state is already 4, it stops the
	 * service and posts message 4, skipping the UDP stop exchange.
	 */
	public void disconnectWfdApByBox() {
		Log.d(TAG, "[disconnectWfdApByBox] state = " + MyApplication.wfdApState);
		if (4 == MyApplication.wfdApState) {
			Log.d(TAG, "[disconnectWfdApByBox] init...");
		} else {
			Log.d(TAG, "[disconnectWfdApByBox] ");

			stopMiracastService();
			handler.sendEmptyMessage(4);

			Log.d(TAG, "[disconnectWfdApByBox] end");
		}
	}

	/**
	 * 停止投投看服务，这里对不同的service调用不同的方法。
	 */
	private void stopMiracastService() {
		// The service is fetched again on each call instead of using the cached field.
		if (AppConfig.isFeatureEnabled("broadcom")) {		// Broadcom
			IWfdManagerService aidlService = MyApplication.servicesObj.getWfdManagerService();
			if (aidlService != null) {
				disconnectBroadcom(aidlService);
			}
		}
		else if (AppConfig.isFeatureEnabled("marvell")) {	// Marvell
			IWfdService aidlService = MyApplication.servicesObj.getWfdService();
			if (aidlService != null) {
				disconnectTd(aidlService);
				// sync
				try {
					// Waits 500 ms after stopping, on the calling thread.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//---- Marvell START ---------

	private void disconnectTd(IWfdService wfdService_TD) {
		// stop is called only while the session is active; a null service is just logged.
		if (wfdService_TD == null) {
			Log.d(TAG, "[disconnect] wfdService_TD is null...");
		} else {
			try {
				if (wfdService_TD.isActive()) {
					wfdService_TD.stop();
					Log.d(TAG, "TD Miracast close...");
				}
			} catch (RemoteException e) {
				Log.e(TAG, "failed to disconnect Miracast session");
				e.printStackTrace();
			}
		}
	}

	//---- Marvell END ---------

	//---- Broadcom START ------

	private void disconnectBroadcom(IWfdManagerService mWfdManagerService) {
		if (mWfdManagerService == null) {
			Log.d(TAG, "[disconnBroadcomService] mWfdManagerService is null...");
		} else {
			try {
				// Only a connected session is disconnected, then after a 100 ms wait the service
				// is disabled; if no session is connected, the service stays enabled.
				if (mWfdManagerService.isSessionConnected()) {
					mWfdManagerService.disconnect((IWfdActionCallback) null);
					Log.d(TAG, "[AP] WifiDisplayService disconnected");
					try {
						// sync
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mWfdManagerService.setEnabled(false);
					Log.d(TAG, "[AP] Miracast close...");
				}
			} catch (RemoteException e) {
				Log.e(TAG, "failed to disconnect Miracast session");
				e.printStackTrace();
			}
		}
	}

	//---- Broadcom END --------

	private void resetMirroring() {
		// Sets the command flag to 0, stops the controller, interrupts the mirroring and sender
		// threads and nulls them so later starts create new ones; receiveThread is left alone and
		// ends through the receiving flag.
		if (mirroringController != null) {
			mirroringController.setRunning(false);
			mirroringController.setMirroringCmdFlag(0);
			mirroringController.disconnect();
		}

		if (mirroringThread != null) {
			mirroringThread.interrupt();
			mirroringThread = null;
		}
		if (stopMirroringThread != null) {
			stopMirroringThread.interrupt();
			stopMirroringThread = null;
		}
	}

	//connecting animation
	public void setConnectingAnimation(boolean start) {
		// Starting takes the animation from the arrow's new background and keeps it in
		// animationDrawable, so the stop branch can halt it before showing a fixed frame.
		if (start) {
			arrowView.setBackgroundResource(R.anim.toutoukan_conn_anim);		//连接动画
			animationDrawable = (AnimationDrawable) arrowView.getBackground();
			animationDrawable.start();
		} else {
			if (animationDrawable != null && animationDrawable.isRunning()) {		//结束连接动画
				animationDrawable.stop();
			}
			arrowView.setBackgroundResource(R.drawable.toutoukan_conn_anim6);
		}
	}

	/**
	 * No-op before onCreateView. Disabling also resets the text and clears the page background;
	 * enabling restores only the background and clickability, not the text.
	 */
	public void setOpenEnabled(boolean enabled) {
		if (openButton != null) {
			if (enabled) {
				openButton.setBackgroundResource(R.drawable.toutoukan_start_large);
				openButton.setClickable(true);
			} else {
				openButton.setText(getString(R.string.toutoukan_open));
				openButton.setBackgroundResource(R.drawable.about_shape_bg);
				openButton.setClickable(false);
				bgLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}


	/**
	 * 发送停止投屏socket
	 */
	class StopMirroringRunnable implements Runnable {

		private StopMirroringRunnable() {
			super();
		}

		public void run() {
			try {
				int port = 0;
				Log.d(TAG, "[run] model : " + MyApplication.deviceModel);
				if (AppConfig.isFeatureEnabled("marvell")) {
					port = 6512;
				} else if (AppConfig.isFeatureEnabled("broadcom")) {
					port = 8554;
				} else {
					Log.d(TAG, "unknown model...");
				}

				// A new client replaces the shared field, so the receive loop may be using an
				// older instance.
				apUdpClient =  new ApUdpClient(MyApplication.remoteDevice.getHostAddress());
				String playUrl = "rtsp://" + ServerAdapter.getLocalIpAddress() + ":" + port;
				// 发送停止投屏protocal
				StopMirroringEntity entity = new StopMirroringEntity();
				entity.setPlayUrl(playUrl);
				MirroringCommand command = new MirroringCommand("stopmirroring", false, entity);
				// The command is sent three times back to back with no reply awaited here;
				// ReceiveMirroringRunnable handles the answer.
				for (int i = 0; i < 3; i++) {
					apUdpClient.sendCommand(command);
					Log.d(TAG, "[Stop Miracast] ---> " + playUrl);
				}

			} catch (Exception e) {
				// Any exception, including a null remoteDevice, ends this thread without changing
				// the state; the 10 s timeout still applies.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收停止play socket
	 */
	class ReceiveMirroringRunnable implements Runnable {

		private ReceiveMirroringRunnable() {

		}

		public void run() {
			Log.d(TAG, "---> start ReceiveMirroringRunnable");
			MirroringCommand command = null;

			// Runs until the first non-null packet, which is parsed into a MirroringCommand and
			// posted to the handler as message 21001; null packets and exceptions just repeat the
			// loop while receiving stays true.
			while (receiving) {
				try {
					if (apUdpClient == null) {
						apUdpClient = new ApUdpClient(MyApplication.remoteDevice.getHostAddress());
					}
					if (apUdpClient != null) {
						byte[] data = apUdpClient.receiveCommand();
						if (data != null) {
							if (command == null) {
								command = new MirroringCommand();
							}
							command.dataFromBytes(command.getMsgDataBytes(data));

							receiving = false;	// no receiving

							Log.d(TAG, "set MSG_RECEIVC_MIRRORING");

							// 接收到play stop socket
							Message msg = new Message();
							msg.what = 21001;
							msg.obj = command;
							handler.sendMessage(msg);
						} else {
							Log.w(TAG, "data is empty");
						}

					} else {
						Log.w(TAG, "wfdApUdp is empty");
					}

				} catch (Exception e) {
					// A failed receive is logged and retried on the next pass.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 处理接收到play stop socket数据类
	 *
	 * @param msg
	 */
	private void handleMirroringMessage(Message msg) {
		Log.d(TAG, "handleReceivcMirroring -> begin");
		// A "stopmirroring" reply removes the pending 21001 and the 10 s timeout, stops the sender
		// and posts message 4, whether the result is "success" or not; the result is only logged.
		// "startmirroring" is only logged, and other actions are ignored.
		MirroringCommand command = (MirroringCommand) msg.obj;

		String action = command.getAction();
		// receive stop Miracast and close wifiAp
		if ("stopmirroring".equals(action)) {
			Log.d(TAG, "Receivc STOP_MIRRORING -> begin");

			handler.removeMessages(21001);
			// cancel the 10000 ms stop mirroring timeout
			handler.removeMessages(5);

			if (stopMirroringThread != null) {
				stopMirroringThread.interrupt();
				stopMirroringThread = null;
			}
			if ("success".equals(command.getStopMirroringEntity().getResult())) {
				Log.d(TAG, "Receivc STOP_MIRRORING SUCCESS");
			} else {
				Log.d(TAG, "Receivc STOP_MIRRORING failed");
			}
			handler.sendEmptyMessage(4);		// disconnect miracast
			Log.d(TAG, "Receivc STOP_MIRRORING -> end");
		}

		else if ("startmirroring".equals(action)) {
			Log.d(TAG, "Receivc START_MIRRORING");
		}
	}

	/**
	 * A Wifi service receiver
	 */
	private BroadcastReceiver wfdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d(TAG, "[onReceive] " + intent.getAction());
			Log.d(TAG, "[onReceive] miracast state = " + MyApplication.wfdApState);

			// VIEWPAGE_BROADCAST calls this fragment's own lifecycle methods directly, so resumed
			// and the button follow what the broadcast sender reports.
			if ("VIEWPAGE_BROADCAST".equals(intent.getAction())) {
				String type = intent.getStringExtra("type");
				if ("onResume".equals(type)) {
					onResume();
				} else if ("onPause".equals(type)) {
					onPause();
				}
			}
			else if ("com.elberen.wfd.SESSION_STATE_CHANGED".equals(intent.getAction())) {	// broadcom
				Log.d(TAG, "[onReceive]--- WFD_SESSION_CHANGED_ACTION ---");
				// A session change is handled only while the page is resumed and only when the
				// matching feature flag is on.
				if (resumed) {
					if (AppConfig.isFeatureEnabled("broadcom")) {
						handleBroadcomSession();
					}
				} else {
					Log.e(TAG, "[onReceive]--- Check state first ---");
				}
			}

			else if ("com.calvivan.wfd.SESSION_STATE_CHANGED".equals(intent.getAction())) {	// marvell
				Log.d(TAG, "[onReceive]--- BVC_WFD_SESSION_CHANGED_ACTION ---");
				if (resumed) {
					if (AppConfig.isFeatureEnabled("marvell")) {
						handleMarvellSession();
					}
				} else {
					Log.e(TAG, "[onReceive]--- Check state first ---");
				}
			}
		}

		// Both session handlers work the same way: a connected session posts message 2 after 300
		// ms, and a dropped one goes through disconnectWfdApByBox.
		private void handleBroadcomSession() {

			if (wfdManagerService == null) {
				Log.d(TAG, "[onReceive] get mWfdManagerService");
				wfdManagerService = MyApplication.servicesObj.getWfdManagerService();
			}

			if (wfdManagerService == null) {
				Log.e(TAG, "[onReceive] mWfdManagerService is null");
			} else {
				try {
					if (wfdManagerService.isSessionConnected()) {
						Log.d(TAG, "[onReceive] Miracast session is connected");
						handler.sendEmptyMessageDelayed(2, 300);		// set state connected
					} else {
						Log.d(TAG, "[onReceive] Miracast session is disconnected");
						disconnectWfdApByBox();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void handleMarvellSession() {
			if (wfdServiceTd == null) {
				Log.d(TAG, "[onReceive] get mIWfdService_TD");
				wfdServiceTd = MyApplication.servicesObj.getWfdService();
			}

			if (wfdServiceTd == null) {
				Log.e(TAG, "[onReceive] mIWfdService_TD is null");
			} else {
				try {
					if (wfdServiceTd.isActive()) {
						Log.d(TAG, "[onReceive] TD Miracast session is connected");
						handler.sendEmptyMessageDelayed(2, 300);
					} else {
						Log.d(TAG, "[onReceive] TD Miracast session is disconnected");
						disconnectWfdApByBox();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Toutou Kan state
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// The no-argument Handler binds to the Looper of the thread that builds the fragment, so
		// every view update here runs on that thread. Messages: 1 connecting, 2 connected, 3
		// disconnecting, 4 and 5 disconnected, 10001 re-enable clicks, 21001 UDP reply, 21002
		// connect failure.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:				// btn click state
				Log.d(TAG, "[Handler] TOUTOU_BTN_CLICKABLE_STATE ---> true");
				clickable = true;
				break;
			case 21001:

				Log.d(TAG, "[Handler] MSG_RECEIVC_MIRRORING");
				handleMirroringMessage(msg);
				break;
			case 1:
				Log.d(TAG, "[Handler] MIRACAST_STATE_CONNECTING");
				MyApplication.wfdApState = 2;
				tipsView.setText(getString(R.string.start_mirroring_request));
				setConnectingAnimation(true);
				updateOpenButton();
				break;
			case 2:
				Log.d(TAG, "[Handler] MIRACAST_STATE_CONNECTED");
				Log.d(TAG, "[Handler] wfdApState = " + MyApplication.wfdApState);
				// State 4 goes straight to connected. State 3 means a stop is underway, so the
				// connect is not applied and the flag is reset. Other states (for example 2 after
				// startToutoukan) reset mirroring, set state 1, update the UI and broadcast
				// MIRACAST_SUCCESS.
				if (4 == MyApplication.wfdApState) {
					Log.e(TAG, "[Handler] connected !");
					MyApplication.wfdApState = 1;
					tipsView.setText(getString(R.string.start_mirroring_success));
					updateOpenButton();
					setConnectingAnimation(false);
				} else if (3 == MyApplication.wfdApState) {
					Log.e(TAG, "[Handler] has disconnecting !");
					mirroringController.setMirroringCmdFlag(0);		// flag = 0
				} else {
					if (2 == mirroringController.getMirroringCmdFlag()) {	// already handled
						Log.e(TAG, "[Handler] mirroringCmdFlag = 2");
						return;
					}
					mirroringController.setMirroringCmdFlag(2);	// not re-try reconnection.
					// reset resource
					resetMirroring();
					Log.d(TAG, "[Handler] 1->wfdApState=" + MyApplication.wfdApState);
					MyApplication.wfdApState = 1;
					Log.d(TAG, "[Handler] 2->wfdApState=" + MyApplication.wfdApState);
					tipsView.setText(getString(R.string.start_mirroring_success));			//start mirroing success
					updateOpenButton();
					setConnectingAnimation(false);
					sendMiracastSuccess();
				}
				break;
			// The timeout ends the same way as a normal disconnect, with state 0.
			case 5:
				Log.d(TAG, "[Handler] MSG_RECEIVC_STOP_MIRRORING_TIMEOUT");
				// falls through
			case 4:
				Log.d(TAG, "[Handler] MIRACAST_STATE_DISCONNECT");
				MyApplication.wfdApState = 0;
				tipsView.setText(getString(R.string.disconnect_mirroring));
				updateOpenButton();
				setConnectingAnimation(false);

				// The flag is cleared and both UDP threads are stopped; receiving is cleared
				// before the interrupt so the receive loop exits.
				mirroringController.setMirroringCmdFlag(0);		// cancle connect
				if (stopMirroringThread != null) {
					stopMirroringThread.interrupt();
					stopMirroringThread = null;
				}
				if (receiveThread != null) {
					receiving = false;
					receiveThread.interrupt();
					receiveThread = null;
				}
				break;
			case 3:
				Log.d(TAG, "[Handler] MIRACAST_STATE_DISCONNECTING");
				// The UI is set to disconnecting first, then resetMirroring stops the connect
				// threads, and disconnectWfdAp stops the service and starts the UDP stop exchange.
				MyApplication.wfdApState = 3;
				tipsView.setText(getString(R.string.mirroring_disconnecting));
				updateOpenButton();
				setConnectingAnimation(false);
				resetMirroring();		// stop thread
				disconnectWfdAp();
				break;
			case 21002:
				Log.d(TAG, "[Handler] Timeout -> ");
				// Clears all mirroring threads and returns to state 0 with a failure message and a
				// toast.
				resetMirroring();
				MyApplication.wfdApState = 0;
				tipsView.setText(getString(R.string.start_mirroring_failed));
				updateOpenButton();
				setConnectingAnimation(false);
				Toast.makeText(context, R.string.toutoukan_connect_failed_tips, Toast.LENGTH_LONG).show();
				break;

			case 0:
				// Only the state changes here; the button and tips are left as they are until the
				// next updateOpenButton.
				MyApplication.wfdApState = 0;
				break;
			default:
				break;
			}
		}
	};
}
