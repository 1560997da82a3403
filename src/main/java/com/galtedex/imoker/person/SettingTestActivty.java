/*
 * Reads and changes a remote device's video resolution, frame rate and bitrate, and starts or
 * stops a test UI on it, over one shared UDP connection. Spinner choices are kept in static
 * fields, and each button click builds SettingCommand objects that are sent one per
 * SendControlThread. A single ReceiveThread, started in onCreate, loops on receive(), decodes each
 * reply and posts it as message 10 to the handler, which updates labels and spinners. The device
 * is read from MyApplication.remoteDevice at every send and receive, and when it is null senders
 * post message 20 while the receiver stops. onDestroy clears running and disconnects the shared
 * connection.
 */
package com.galtedex.imoker.person;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easycontrol.setting.SettingCommand;
import com.galtedex.easycontrol.setting.entity.StartTestUIEntity;
import com.galtedex.easycontrol.setting.entity.StopTestUIEntity;
import com.galtedex.easycontrol.setting.entity.VideoBitratecapEntity;
import com.galtedex.easycontrol.setting.entity.VideoFrameratecapEntity;
import com.galtedex.easycontrol.setting.entity.VideoResolutionEntity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import unnamed.DeviceCommon;
import unnamed.DeviceInfo2;

public class SettingTestActivty extends Activity implements OnClickListener {
	private Button getButton, startButton, stopButton;
	private LinearLayout contentLayout;
	private Spinner resolutionSpinner, bitrateSpinner, frameRateSpinner;
	private ArrayAdapter<String> resolutionAdapter, bitrateAdapter,
			frameRateAdapter;
	/**
	 * Replies with a current value are matched against these strings by getPosition, so a value
	 * from the device only moves a spinner when its text is exactly one of these entries.
	 */
	private String[] frameRateValues = { "15", "20", "30", "45", "60" };
	private String[] bitrateValues = { "2048", "3072", "4096", "5120", "6144",
			"7168", "8192", "9216", "10240" };
	private String[] resolutionValues = { "720p", "480p", "640*480" };
	private TextView resolutionLabel, frameRateLabel, bitrateLabel,
			resolutionValueText, frameRateValueText, bitrateValueText;
	/**
	 * Static, so the values are shared by all instances of this activity; the spinner listeners
	 * write them, and the Start click and the handler's set-success branches read them.
	 */
	private static String selectedResolution, selectedFrameRate,
			selectedBitrate;
	/**
	 * Overwritten from MyApplication.remoteDevice by every send and receive thread, so it holds
	 * whatever device the last thread read.
	 */
	private DeviceInfo2 device;
	/**
	 * Loop condition of ReceiveThread; onCreate sets it true before starting the thread and
	 * onDestroy sets it false.
	 */
	private boolean running = true;
	private EasybusUdp udp = null;
	/**
	 * Built in a field initializer, so it is bound to the thread that constructs the activity and
	 * handleMessage runs there, keeping all view updates off the worker threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply posted by ReceiveThread: "action" is the command name and "data" is the
			// current value for get replies or the result text for set replies.
			case 10:
				Bundle data = msg.getData();
				String systemState = data.getString("action");
				String responseDatas = data.getString("data");
				if ("getresolutioncap".equals(systemState)) {
					// An empty value leaves the text and spinner unchanged, which also covers
					// replies whose action matched none of the receiver's branches.
					if (!TextUtils.isEmpty(responseDatas)) {
						resolutionValueText.setText(responseDatas);
						// getPosition gives -1 when the reply is not in the adapter's array, for
						// example a device reporting "1080p".
						resolutionSpinner.setSelection(resolutionAdapter
								.getPosition(responseDatas));
						Log.i("SettingTestActivty",
								"msgData updataText tv_spfbl=" + responseDatas);
					}
				} else if ("getframeratecap".equals(systemState)) {
					if (!TextUtils.isEmpty(responseDatas)) {
						frameRateValueText.setText(responseDatas);
						frameRateSpinner.setSelection(frameRateAdapter
								.getPosition(responseDatas));
						Log.i("SettingTestActivty", "msgData updataText tv_spz="
								+ responseDatas);
					}
				} else if ("getvideobitratecap".equals(systemState)) {
					if (!TextUtils.isEmpty(responseDatas)) {
						bitrateValueText.setText(responseDatas);
						bitrateSpinner.setSelection(bitrateAdapter
								.getPosition(responseDatas));
						Log.i("SettingTestActivty", "msgData updataText tv_spml="
								+ responseDatas);
					}
				} else if ("setframerate".equals(systemState)) {
					// Only the exact text "success" counts; anything else, including an empty
					// string, shows set_fail. On success the shown value is selectedFrameRate as
					// it is when the reply arrives, so a spinner change made between sending and
					// the reply shows the newer value.
					if ("success".equals(responseDatas)) {
						frameRateLabel
								.setText(R.string.set_success);
						frameRateValueText.setText(selectedFrameRate);
					} else {
						frameRateLabel.setText(R.string.set_fail);
					}
				} else if ("setresolution".equals(systemState)) {
					if ("success".equals(responseDatas)) {
						resolutionLabel
								.setText(R.string.set_success);
						resolutionValueText.setText(selectedResolution);
					} else {
						resolutionLabel.setText(R.string.set_fail);
					}
				} else if ("setvideobitrate".equals(systemState)) {
					if ("success".equals(responseDatas)) {
						bitrateLabel.setText(R.string.set_success);
						bitrateValueText.setText(selectedBitrate);
					} else {
						bitrateLabel.setText(R.string.set_fail);
					}
				}
				break;
			// Posted by a SendControlThread that found no remote device.
			case 20:
				Toast.makeText(SettingTestActivty.this,
						R.string.select_device_first, Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};

	/**
	 * Holds the most recently started sender; every send from onClick overwrites it.
	 */
	private SendControlThread currentSendThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingtext);
		contentLayout = (LinearLayout) findViewById(R.id.bg_content);
		DeviceCommon.applyWallpaper(SettingTestActivty.this, contentLayout);	
		getButton = (Button) findViewById(R.id.bt_get);
		startButton = (Button) findViewById(R.id.bt_start);
		stopButton = (Button) findViewById(R.id.bt_stop);

		resolutionSpinner = (Spinner) findViewById(R.id.fbl);
		bitrateSpinner = (Spinner) findViewById(R.id.spml);
		frameRateSpinner = (Spinner) findViewById(R.id.spz);

		resolutionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, resolutionValues);
		bitrateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bitrateValues);
		frameRateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, frameRateValues);

		resolutionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bitrateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		frameRateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		resolutionSpinner.setAdapter(resolutionAdapter);
		frameRateSpinner.setAdapter(frameRateAdapter);
		bitrateSpinner.setAdapter(bitrateAdapter);

		// The listeners also receive each spinner's initial selection once laid out, so the
		// selected fields start at the first array entries rather than staying null.
		resolutionSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectedResolution = resolutionSpinner
								.getItemAtPosition(position).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		frameRateSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectedFrameRate = frameRateSpinner
								.getItemAtPosition(position).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		bitrateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedBitrate = bitrateSpinner.getItemAtPosition(position)
						.toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		resolutionSpinner.setVisibility(View.VISIBLE);
		frameRateSpinner.setVisibility(View.VISIBLE);
		bitrateSpinner.setVisibility(View.VISIBLE);

		getButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		resolutionLabel = (TextView) findViewById(R.id.tx_spfbl);
		frameRateLabel = (TextView) findViewById(R.id.tx_spz);
		bitrateLabel = (TextView) findViewById(R.id.tx_spml);
		resolutionValueText = (TextView) findViewById(R.id.tv_spfbl);
		frameRateValueText = (TextView) findViewById(R.id.tv_spz);
		bitrateValueText = (TextView) findViewById(R.id.tv_spml);

		// Reset before the receiver starts, so its loop runs.
		running = true;
		new ReceiveThread().start();

		// 默认获取状态
		requestCapabilities();
	}

	@Override
	public void onClick(View v) {
		// Get repeats the capability query; Start sends one set command for each non-empty
		// selection and then always sends starttestui; Stop sends stoptestui.
		switch (v.getId()) {
		case R.id.bt_get:
			requestCapabilities();
			break;
		// A missing selection shows its toast and skips only that setting. The three set commands
		// and starttestui each run on their own thread, so the order in which they reach the
		// device is not fixed by this code.
		case R.id.bt_start:
			// 设置清晰度
			if (TextUtils.isEmpty(selectedResolution)) {
				Toast.makeText(SettingTestActivty.this, R.string.null_fbl,
						Toast.LENGTH_SHORT).show();
			} else {
				VideoResolutionEntity resolution = new VideoResolutionEntity(
						selectedResolution);
				SendControlThread sendThread = new SendControlThread(
						"setresolution", false, resolution);
				currentSendThread = sendThread;
				sendThread.start();
			}
			// 设置帧率
			if (TextUtils.isEmpty(selectedFrameRate)) {
				Toast.makeText(SettingTestActivty.this, R.string.null_spz,
						Toast.LENGTH_SHORT).show();
			} else {
				VideoFrameratecapEntity frameratecap = new VideoFrameratecapEntity(
						selectedFrameRate);

				SendControlThread sendThread = new SendControlThread(
						"setframerate", false, frameratecap);
				currentSendThread = sendThread;
				sendThread.start();
			}
			// 设置码率
			if (TextUtils.isEmpty(selectedBitrate)) {
				Toast.makeText(SettingTestActivty.this, R.string.null_spml,
						Toast.LENGTH_SHORT).show();
			} else {

				VideoBitratecapEntity bitratecap = new VideoBitratecapEntity(
						selectedBitrate);
				SendControlThread sendThread = new SendControlThread(
						"setvideobitrate", false, bitratecap);
				currentSendThread = sendThread;
				sendThread.start();
			}

			// Sent even when one or more set commands were skipped above.
			StartTestUIEntity startTest = new StartTestUIEntity();
			SendControlThread sendThread = new SendControlThread("starttestui",
					false, startTest);
			currentSendThread = sendThread;
			sendThread.start();
			break;
		case R.id.bt_stop:
			StopTestUIEntity stopTest = new StopTestUIEntity();
			SendControlThread sendThread1 = new SendControlThread("stoptestui",
					false, stopTest);
			currentSendThread = sendThread1;
			sendThread1.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends three get commands with empty entities, each on its own thread; the answers come back
	 * through ReceiveThread and the handler. Called from onCreate and from the Get button.
	 */
	private void requestCapabilities() {
		VideoResolutionEntity resolution = new VideoResolutionEntity();
		SendControlThread sendThread = new SendControlThread(
				"getresolutioncap", false, resolution);
		sendThread.start();

		VideoFrameratecapEntity frameratecap = new VideoFrameratecapEntity();
		SendControlThread sendThread1 = new SendControlThread("getframeratecap",
				false, frameratecap);
		sendThread1.start();

		VideoBitratecapEntity bitratecap = new VideoBitratecapEntity();
		SendControlThread sendThread2 = new SendControlThread(
				"getvideobitratecap", false, bitratecap);
		sendThread2.start();
	}

	/**
	 * Sends exactly one command and ends. Every call site in this class passes false for
	 * needResponse; the constructors differ only in entity type, each handing action, flag and
	 * entity to the matching SettingCommand constructor.
	 */
	class SendControlThread extends Thread {
		SettingCommand command = null;

		public SendControlThread(String action, boolean needResponse,
				StartTestUIEntity entity) {
			super();
			this.command = new SettingCommand(action, needResponse, entity);
		}

		public SendControlThread(String action, boolean needResponse,
				StopTestUIEntity entity) {
			super();
			this.command = new SettingCommand(action, needResponse, entity);
		}

		public SendControlThread(String action, boolean needResponse,
				VideoBitratecapEntity entity) {
			super();
			this.command = new SettingCommand(action, needResponse, entity);
		}

		public SendControlThread(String action, boolean needResponse,
				VideoFrameratecapEntity entity) {
			super();
			this.command = new SettingCommand(action, needResponse, entity);
		}

		public SendControlThread(String action, boolean needResponse,
				VideoResolutionEntity entity) {
			super();
			this.command = new SettingCommand(action, needResponse, entity);
		}

		@Override
		public void run() {
			Log.d("SettingTestActivty", "sendControlThread -> begin");
			try {
				// The device is read when the thread runs, not when the click happens, so a device
				// chosen later is still used.
				device = MyApplication.remoteDevice;
				if (device == null) {
					handler.sendEmptyMessage(20);
					return;
				}
				// The shared connection is created under the activity's lock, which ReceiveThread
				// takes too, so only one is made.
				synchronized (SettingTestActivty.this) {
					if (udp == null) {
						udp = new EasybusUdp(device.getAddress(), 12170);
						udp.connect();
					}
				}
				if (this.command == null) {
					this.command = new SettingCommand();
				}
				// Sends to the device's address as read by this thread, while the connection
				// itself was built with the address seen by whichever thread created it first.
				udp.send(this.command, device.getAddress());
				Log.i("SettingTestActivty", "send:" + this.command.getAction());
			} catch (Exception e) {
				// Failures are only printed; the screen gives no feedback for a failed send.
				e.printStackTrace();
			}

			Log.d("SettingTestActivty", "sendControlThread -> end");
			// Thread.run does nothing here because no Runnable was passed to the constructor.
			super.run();
		}

	}

	/**
	 * One instance per onCreate; it ends when running is false or no device is selected.
	 */
	class ReceiveThread extends Thread {

		@Override
		public void run() {
			Log.d("SettingTestActivty", "ReceiverThread -> begin");
			byte[] incomingData = null;
			String tem;
			SettingCommand command = null;
			while (running) {
				// Any exception, including a failed receive or decode, is swallowed and the loop
				// tries again at once while running stays true.
				try {
					device = MyApplication.remoteDevice;
					if (device == null) {
						// no device selected: stop without the end log
						return;
					}
					// The send and receive threads share one connection to port 12170. Whichever
					// thread gets here first creates it with the device address of that moment,
					// under the activity's lock that the send threads take too, so only one is
					// made; it is kept until the activity ends. receive() waits outside the lock.
					synchronized (SettingTestActivty.this) {
						if (udp == null) {
							udp = new EasybusUdp(device.getAddress(), 12170);
							udp.connect();
						}
					}
					if (udp != null) {
						incomingData = udp.receive();
					}
					// One SettingCommand is reused across replies; dataFromBytes refills it from
					// each new payload.
					if (command == null) {
						command = new SettingCommand();
					}
					byte[] msgDataByte = command.getMsgDataBytes(incomingData);
					command.dataFromBytes(msgDataByte);

					String action = command.getAction();
					tem = "";
					// Get replies carry the device's current value and set replies carry a result.
					// Any other action, such as starttestui, leaves tem empty, and the message is
					// still posted, where the handler ignores it.
					if ("getresolutioncap".equals(action)) {
						tem = command.getVideoResolutionEntity().getCurrent();
					} else if ("getframeratecap".equals(action)) {
						tem = command.getVideoFrameratecapEntity().getCurrent();
					} else if ("getvideobitratecap".equals(action)) {
						tem = command.getVideoBitratecapEntity().getCurrent();
					} else if ("setresolution".equals(action)) {
						tem = command.getVideoResolutionEntity().getResult();
					} else if ("setvideobitrate".equals(action)) {
						tem = command.getVideoResolutionEntity().getResult();
					} else if ("setframerate".equals(action)) {
						tem = command.getVideoResolutionEntity().getResult();
					}

					Log.i("SettingTestActivty", "msgData:"
							+ new String(msgDataByte));
					// The bundle keys "action" and "data" must match the ones handleMessage reads.
					Bundle bundle = new Bundle();
					bundle.putString("action", action);
					bundle.putString("data", tem);
					Message msg = new Message();
					msg.what = 10;
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
			Log.d("SettingTestActivty", "ReceiverThread -> end");
			super.run();
		}

	}

	@Override
	protected void onDestroy() {
		// Lets the receive loop end after its current iteration, and closes the shared
		// connection, which also ends a receive() that is waiting.
		running = false;
		// Takes the same lock the worker threads use to create the connection, so it sees a
		// connection they have just made.
		synchronized (this) {
			if (udp != null) {
				udp.disconnect();
			}
		}
		super.onDestroy();
	}
}
