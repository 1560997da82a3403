/*
 * Sends queued commands over a UDP transport from one background thread. Callers take the lazily
 * created singleton, give it a transport with setUdp, start it, and call enqueue from any thread.
 * enqueue and run share LOCK, so adding a command and waking the sleeping loop happen as one step.
 * The loop sends one command per pass while MyApplication.isRunning holds.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.imoker.MyApplication;

import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandSenderThread extends Thread {
	/**
	 * Package-visible so dialog handlers in this package can reset it to null.
	 */
	static CommandSenderThread instance;
	private EasybusUdp udp;
	private ConcurrentLinkedQueue<AbstractEasybusCommand> commandQueue;
	public static final Object LOCK = new Object();

	private CommandSenderThread() {
		commandQueue = new ConcurrentLinkedQueue<AbstractEasybusCommand>();
	}

	public static CommandSenderThread getInstance() {
		if (instance == null)
			instance = new CommandSenderThread();
		return instance;
	}

	public void enqueue(AbstractEasybusCommand command) {
		synchronized (LOCK) {
			commandQueue.add(command);
			// Wakes the run loop if it is parked in LOCK.wait on an empty queue.
			LOCK.notify();
		}
	}

	public void setUdp(EasybusUdp udp) {
		this.udp = udp;
	}

	public void run() {
		while (MyApplication.isRunning) {
			// Until setUdp supplies a transport, queued commands stay in the queue unsent.
			if (udp != null) {
				synchronized (LOCK) {
					if (commandQueue.size() > 0) {
						AbstractEasybusCommand command = commandQueue.remove();
						if (command != null) {
							try {
								udp.send(command);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							LOCK.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	static class SenderViewHolder {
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
