/*
 * Reads UDP packets from currentDevice on port 12170 for as long as running stays true, and sorts
 * each one by its heartbeat payload. "easyheartbeat" resets heartbeatCount and timeoutCount, which
 * HeartSendThread checks before each send. "force_interrupted" sets the counters to 1 and 10 and
 * ends this thread. Any other packet is parsed again as settings and package data and posted to
 * handler with codes 1007, 1008 and 1009. currentDevice, easybusUdp, running, the counters and
 * topPackage are shared with the sender thread, and whichever thread runs first creates the UDP
 * channel.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easycontrol.inputcontrol.HeartCommand;
import com.galtedex.easycontrol.mirroring.MirroringCommand;
import com.galtedex.easycontrol.mirroring.entity.StartMirroringEntity;
import com.galtedex.easycontrol.setting.SettingCommand;
import com.galtedex.imoker.MyApplication;
import com.galtedex.packageinfo.PackageCommand;

// Was nested in MirroringController; with HeartSendThread it repeats HeartbeatManager's heartbeat, and nothing starts it (see README).
	/**
	 *
	 * 心跳包接收
	 *
	 */
	class HeartReceiveThread extends Thread {

		@Override
		public void run() {
			Log.d("HeartbeatManager", "HeartReceiveThread begin");
			
			byte[] recData = null;
			String recDataMsg = null;
			
			PackageCommand pc = null;
			PackageCommand pc2 = null;
			SettingCommand sc = null;
			HeartCommand command = null;
			
			// Each pass sits inside a try, so a failed receive or parse is printed and the loop
			// goes on; it stops only when running turns false or on force_interrupted.
			while (running) {
				try {
					if (currentDevice == null){
						currentDevice = MyApplication.remoteDevice;
						Log.e("HeartbeatManager", "HeartReceiveThread mCurrentDevice = null");
					}
					if (null == command)
						command = new HeartCommand();
					command.setHeartbeat("HeartReceiveThread");
					// The channel is created and connected once and then reused by both threads.
					if (easybusUdp == null) {
						easybusUdp = new EasybusUdp(currentDevice.getHostAddress(), 12170 );
						easybusUdp.connect();
					}
					if (easybusUdp != null) {

						recData = easybusUdp.receive();
						// Only the heartbeat part of the packet becomes recDataMsg; recData is
						// kept so the command types below can parse the same packet.
						byte[] dataFrom = command.getMsgDataBytes(recData);
						command.dataFromBytes(dataFrom);

						recDataMsg =  new String(dataFrom);
					}
					if ("easyheartbeat".equals(recDataMsg)) {
						heartbeatCount = 0;
						timeoutCount = 0;
						Log.i("HeartbeatManager",
								">>> Heartbeat <- receive ["
										+ heartbeatCount + "] : "
										+ currentDevice.getHostAddress());
					} else if ("force_interrupted".equals(recDataMsg)) {
						heartbeatCount = 1;
						timeoutCount = 10;
						Log.e("HeartbeatManager",
								"HeartReceiveThread FORCE_INTERRUPTED...");
						return;
					} else {
						Log.i("HeartbeatManager",
								"command.getHeartbeat() ,other");
						if (null == sc)
							sc = new SettingCommand();
						byte[] dataFrom2 = sc.getMsgDataBytes(recData);
						sc.dataFromBytes(dataFrom2);

						// Only a packet that decodes to a sensor status is posted as 1007. The
						// same SettingCommand instance is posted each time and refilled by later
						// packets.
						if (sc != null
								&& sc.getSensorStatusEntity() != null) {
							Log.d("HeartbeatManager","[HeartReceiveThread] ---> Sensor");
							Message msg4 = new Message();
							msg4.what = 1007;
							msg4.obj = sc;
							handler.sendMessage(msg4);
						}

						String tempStr = "";

						// On the pa20 or m2 model, or when feature "mkq" is on, the packet is also
						// read for its package name, which is stored in topPackage and posted as
						// 1008.
						if (MyApplication.deviceModel
								.equals(MyApplication.pa20Model) || (MyApplication.deviceModel
										.equals(MyApplication.m2Model) || AppConfig.isFeatureEnabled("mkq"))) {
							if (null == pc2)
								pc2 = new PackageCommand("topapp");
							byte[] dataPkg2 = null;
							
								dataPkg2 = pc2.getMsgDataBytes(recData);
								pc2.dataFromBytes(dataPkg2);

							if (pc2 != null) {

								tempStr = pc2.getPackageName();
								topPackage = tempStr;
								Log.d("HeartbeatManager",
										"[HeartReceiveThread] " + tempStr );
								Message msg5 = new Message();
								msg5.what = 1008;
								msg5.obj = tempStr;
								handler.sendMessage(msg5);
							}
						}						
						if (null == pc) {
							pc = new PackageCommand("topapp");
						}
						byte[] dataFrom3 = pc.getMsgDataBytes(recData);
						pc.dataFromBytes(dataFrom3);
						// Every non-heartbeat packet posts its top activity as 1009, and its top
						// package as 1008 when that is not empty, so on the models above 1008 can
						// be posted twice for one packet.
						if (pc != null) {
							String top = pc.getTopactivity();
							Message msg6 = new Message();
							msg6.what = 1009;
							msg6.obj = top;
							handler.sendMessage(msg6);
							String pkg = pc.getToppackage();
							if(!pkg.equals("")){
								Message msg7 = new Message();
								msg7.what = 1008;
								msg7.obj = pkg;
								handler.sendMessage(msg7);
							}
						}												
					}
					// Both are cleared so the next pass classifies only its own packet.
					recData = null;
					recDataMsg = null;		
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
