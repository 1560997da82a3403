/*
 * Receives UDP datagrams on a singleton background thread and republishes each as a parsed
 * DongleCommand on the application event bus. After getInstance and setUdp, the loop runs while
 * MyApplication.isRunning holds: it blocks in receive, extracts the message bytes with
 * getMsgDataBytes, fills the command with dataFromBytes and posts it. Any exception is logged and
 * the loop goes on to the next receive.
 */
package unnamed;

import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.dongle.DongleCommand;
import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.imoker.MyApplication;

import java.net.SocketTimeoutException;

public class UdpReceiverThread extends Thread {
	private String TAG = "MsgDataUDPReciver";
	private boolean running = true;
	private EasybusUdp udp;
	private static UdpReceiverThread instance;
	private UdpReceiverThread() {
	}

	public static UdpReceiverThread getInstance() {
		if (instance == null)
			instance = new UdpReceiverThread();
		return instance;
	}

	/**
	 * Supplying a transport is what lets run start reading; until then the loop makes no receive
	 * calls.
	 */
	public void setUdp(EasybusUdp vulcanUdp) {
		this.udp = vulcanUdp;
		running = true;
	}

	public void run() {
		while (MyApplication.isRunning) {
			if (udp != null) {
				try {

					byte[] data = udp.receive();
					Log.e(TAG, "data= " + new String(data));

					// A new command per datagram, so each posted event is a separate object that
					// later receives never overwrite.
					DongleCommand dongleCommand = new DongleCommand();
					byte[] dataByte = dongleCommand.getMsgDataBytes(data);
					String ss = new String(dataByte);
					Log.e(TAG, "ss= " + ss);
					dongleCommand.dataFromBytes(dataByte);
					Log.e(TAG," hb retrun data"+ dongleCommand.getDongleaction());
					 MyApplication.eventBus.post(dongleCommand);

				} catch (Exception e) {
					Log.e(TAG, "Exception" + e);
					if (e instanceof SocketTimeoutException) {
						Log.e(TAG," SocketTimeoutException");
						e.printStackTrace();

					} else if (e instanceof NullPointerException) {
						this.running = false;
					}
				}

			}
		}

	}
	static class ReceiverViewHolder {
		ImageView deviceIcon;
		ImageView feiboxSignal;
		ImageView feiboxWifiState;
		ImageView dongleSignal;
		ImageView dongleWifiState;
		ImageView deviceChoice;
		ImageView dongleSetting;
		RelativeLayout deviceBody;
		RelativeLayout feiboxBody;
		RelativeLayout dongleBody;
		TextView deviceSsid;
		TextView deviceIp;
		ProgressBar refreshProgress;
	}

}
