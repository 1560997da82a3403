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

/**
 * 镜像连接控制器
 *
 */
public class MirroringController implements Runnable {

	private String rtspUrl;
	private ApUdpClient connection;
	
	private boolean running = false;
	private int mirroringCmdFlag = 0;
	private Handler handler;
	// Used by the heartbeat threads below, a copy of HeartbeatManager's that nothing starts.
	private DeviceInfo2 currentDevice;
	private EasybusUdp easybusUdp;
	private int heartbeatCount;
	private int timeoutCount;
	private int lastHeartbeatCount;
	private String topPackage;
	private HeartReceiveThread heartReceiveThread;
	
	public MirroringController(Handler handler) {
		this.handler = handler;
	}

	public void disconnect() {
		if(connection != null){
			try {
				connection.udp.disconnect();
			} catch (Exception e) {
			}

			connection = null;
		}
	}
	
	@Override
	public void run() {
		if (!running)
			running = true;

		int listenerPort = 0;
		int sendCount = 0;
		Log.d("SendStartMirroringRunnable", "model:" + MyApplication.deviceModel);

		if (AppConfig.isFeatureEnabled("marvell")) {
			Log.d("SendStartMirroringRunnable", "connectWifiDisplay -> GaltedexWFD");
			listenerPort = 6512;
		} else if (AppConfig.isFeatureEnabled("broadcom")) {
			listenerPort = 8554;
		} else {
			Log.d("SendStartMirroringRunnable", "unknown model...");
			listenerPort = 0;
		}

		while (running) {
			try {
				if(sendCount < 3 && 2 != mirroringCmdFlag){
					sendCount++;
					if (connection == null) {
						connection = new ApUdpClient(MyApplication.remoteDevice.getHostAddress());
						Log.d("SendStartMirroringRunnable", "[MIRACAST] IP ---> "
								+ MyApplication.remoteDevice.getHostAddress());
					}
		
					rtspUrl = "rtsp://" + ServerAdapter.getLocalIpAddress() + ":" + listenerPort;
					
					StartMirroringEntity entity = new StartMirroringEntity(rtspUrl,"wfd_ap");
					MirroringCommand cmd = new MirroringCommand("startmirroring", false, entity);
					if(2 != mirroringCmdFlag){
						for (int i = 0; i < 10; i++) {
							// send command ...
							connection.sendCommand(cmd);
							Log.d("SendStartMirroringRunnable",
									"connectWifiDisplay -> "
											+ new String(cmd.dataToBytes()));
						}
					}	
					Thread.sleep(5000);
				}else{		
					
					Log.e("SendStartMirroringRunnable", "sendCount > 3 mirroringCmdFlag=" + mirroringCmdFlag);
					running = false;
					Log.d("SendStartMirroringRunnable", "[SendStartMirroringRunnable] set timeout...");
																		
					handler.sendEmptyMessageDelayed(21002, 5000);
					break;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
	}
	
	public void setRunning(boolean flag) {
		running = flag;
	}
	
	public void setMirroringCmdFlag(int flag) {
		Log.d("SendStartMirroringRunnable", "[setMirroringCmdFlag] flag = " + flag);
		mirroringCmdFlag = flag;
	}
	
	public int getMirroringCmdFlag() {
		Log.d("SendStartMirroringRunnable", "[setMirroringCmdFlag] flag = " + mirroringCmdFlag);
		return mirroringCmdFlag;
	}
	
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
			
			while (running) {
				try {
					if (currentDevice == null){
						currentDevice = MyApplication.remoteDevice;
						Log.e("HeartbeatManager", "HeartReceiveThread mCurrentDevice = null");
					}
					if (null == command)
						command = new HeartCommand();
					command.setHeartbeat("HeartReceiveThread");
					if (easybusUdp == null) {
						easybusUdp = new EasybusUdp(currentDevice.getHostAddress(), 12170 );
						easybusUdp.connect();
					}
					if (easybusUdp != null) {

						recData = easybusUdp.receive();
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

						if (sc != null
								&& sc.getSensorStatusEntity() != null) {
							Log.d("HeartbeatManager","[HeartReceiveThread] ---> Sensor");
							Message msg4 = new Message();
							msg4.what = 1007;
							msg4.obj = sc;
							handler.sendMessage(msg4);
						}

						String tempStr = "";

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
					recData = null;
					recDataMsg = null;		
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	class HeartSendThread extends Thread {

		@Override
		public void run() {
			Log.d("HeartbeatManager", "HeartSendThread begin");
			
			HeartCommand command = null;
			timeoutCount = 0;

			boolean isSocketAlive = true;
			
			boolean isNeedSendEasyPackage = false;
			PackageCommand cmd = null;

			if (MyApplication.deviceModel.equals(MyApplication.pa20Model)
					|| (MyApplication.deviceModel.equals(MyApplication.m2Model) || AppConfig.isFeatureEnabled("mkq"))) {
				isNeedSendEasyPackage = true;
			}
			
			while (running) {
				try {
					Thread.sleep(1000);
										
					if (heartbeatCount > 3) {
						isSocketAlive = heartReceiveThread.isAlive();

						Log.e("HeartbeatManager", "heartbeat is alive ---> " + isSocketAlive);			
					} else {
						isSocketAlive = true;
					}
										
					if (timeoutCount <= 10) {

						if (currentDevice  == null){
							currentDevice = MyApplication.remoteDevice;
							Log.e("HeartbeatManager", "HeartSendThread mCurrentDevice = null");
						}
						if (easybusUdp == null) {
							easybusUdp = new EasybusUdp(currentDevice.getHostAddress(), 12170);
							easybusUdp.connect();
						}
						if (null == command)
							command = new HeartCommand();
						easybusUdp.send(command, currentDevice.getHostAddress());
						Log.i("HeartbeatManager",
								">>> Heartbeat -> send [" + heartbeatCount
										+ "] : " + currentDevice.getHostAddress());
						Message msg = new Message();
						msg.what = 1019;
						msg.arg1 = heartbeatCount;
						msg.obj = currentDevice;
						handler.sendMessage(msg);

						if (isNeedSendEasyPackage) {
							cmd = new PackageCommand("easypackage");
							easybusUdp.send(cmd, currentDevice.getHostAddress());
						}

						cmd = new PackageCommand("topapp");
						easybusUdp.send(cmd, currentDevice.getHostAddress());
						cmd = null;
						
					} else {
						Log.e("HeartbeatManager", "HeartSendThread time out...");
						Message msg = new Message();
						msg.what = 1006;
						msg.arg1 = lastHeartbeatCount;
						msg.arg2 = (isSocketAlive ? 1 : 0);

						handler.sendMessage(msg);
						return;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
