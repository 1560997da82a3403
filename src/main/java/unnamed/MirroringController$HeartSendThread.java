/*
 * Once a second, while running stays true, sends a heartbeat command to currentDevice over the
 * shared UDP channel on port 12170. After it comes an "easypackage" request on the pa20 or m2
 * model or with "mkq", then always a "topapp" request, and 1019 is posted with heartbeatCount and
 * the device. When timeoutCount goes above 10, it posts 1006 and ends. HeartReceiveThread resets
 * the counters whenever a heartbeat reply arrives.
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

// Was nested in MirroringController; with HeartReceiveThread it repeats HeartbeatManager's heartbeat, and nothing starts it (see README).
	class HeartSendThread extends Thread {

		@Override
		public void run() {
			Log.d("HeartbeatManager", "HeartSendThread begin");
			
			HeartCommand command = null;
			// timeoutCount is set to zero at start, so a newly started sender does not take the
			// timeout branch at once.
			timeoutCount = 0;

			boolean isSocketAlive = true;
			
			boolean isNeedSendEasyPackage = false;
			PackageCommand cmd = null;

			// The model check is made once, so a model or feature change takes effect only in a
			// new thread.
			if (MyApplication.deviceModel.equals(MyApplication.pa20Model)
					|| (MyApplication.deviceModel.equals(MyApplication.m2Model) || AppConfig.isFeatureEnabled("mkq"))) {
				isNeedSendEasyPackage = true;
			}
			
			while (running) {
				try {
					Thread.sleep(1000);
										
					// Once heartbeatCount is above 3, the receive thread's liveness is sampled;
					// the result is reported as arg2 of 1006, 1 for alive and 0 for not.
					if (heartbeatCount > 3) {
						isSocketAlive = heartReceiveThread.isAlive();

						Log.e("HeartbeatManager", "heartbeat is alive ---> " + isSocketAlive);			
					} else {
						isSocketAlive = true;
					}
										
					// Example: a timeoutCount of 10 still sends, while 11 takes the else branch,
					// posts 1006 with lastHeartbeatCount and returns.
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

						// A new "topapp" command is built on every pass rather than reused.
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
