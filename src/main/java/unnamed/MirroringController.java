/*
 * Repeatedly sends a "startmirroring" command over UDP to the remote device, offering an RTSP URL
 * built from the local IP and a port chosen by the enabled feature. Each round sends the command
 * ten times and then sleeps five seconds. After three rounds, or once another thread sets the
 * command flag to 2, the loop stops and posts message 21002 to the handler. Other threads stop it
 * through setRunning and setMirroringCmdFlag; disconnect drops the UDP client.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.galtedex.easycontrol.mirroring.MirroringCommand;
import com.galtedex.easycontrol.mirroring.entity.StartMirroringEntity;
import com.galtedex.imoker.MyApplication;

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
	
	public MirroringController(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Errors while disconnecting are ignored, so the reference is always cleared and the next
	 * round builds a fresh client.
	 */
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
		// run always forces running to true, so calling setRunning(false) before the thread starts
		// does not stop it.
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
			// With no matching feature the URL ends in ":0".
			listenerPort = 0;
		}

		while (running) {
			try {
				// sendCount goes 1, 2, 3 over three rounds, and the fourth pass takes the timeout
				// branch.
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
					// An interrupt during this sleep lands in the catch below and the loop
					// continues.
					Thread.sleep(5000);
				}else{		
					
					Log.e("SendStartMirroringRunnable", "sendCount > 3 mirroringCmdFlag=" + mirroringCmdFlag);
					running = false;
					Log.d("SendStartMirroringRunnable", "[SendStartMirroringRunnable] set timeout...");
																		
					handler.sendEmptyMessageDelayed(21002, 5000);
					break;
				}
			
			} catch (Exception e) {
				// Failed rounds still count, because sendCount was already incremented.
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
}
