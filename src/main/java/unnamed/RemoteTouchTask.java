/*
 * Sends queued SensorSamples to a device in arrival order on the thread that runs it. Callers add
 * samples with enqueueTouch; run drains the queue, connecting to the current device's address
 * before each send, and then waits for the next sample. The constructor only builds the connection
 * from the given address, so setDeviceInfo must be called before the first sample reaches run.
 */
package unnamed;

import java.util.ArrayList;

public class RemoteTouchTask implements Runnable{
	private RemoteConnection connection = null; 
	private DeviceInfo2 deviceInfo = null;
	private ArrayList<SensorSamples> touchQueue = new ArrayList<SensorSamples>();
	private boolean stopped = false;	
	
	public RemoteTouchTask(DeviceInfo2 deviceInfo){		
		this.connection = new RemoteConnection(deviceInfo == null ? null : deviceInfo.getAddress());		
	}
	
	public void setDeviceInfo(DeviceInfo2 deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	public synchronized void enqueueTouch(SensorSamples state) {
		touchQueue.add(state);
		LogUtil2.logDebug("OtORemoteTouchTask", "sendTouch");
		notify();
	}
	
	/**
	 * Returns null on an empty queue, which is how run's inner loop knows the queue is drained.
	 */
	private synchronized SensorSamples dequeueTouch() {
		SensorSamples state = null;
		if(touchQueue.size() > 0) {
			state = touchQueue.get(0);
			touchQueue.remove(0);
			LogUtil2.logDebug("OtORemoteTouchTask", "getTouch");
		}
		return state;
	}
	
	@Override
	public void run() {
		while(stopped == false) {
			while(true) {
				SensorSamples state = dequeueTouch();
				if(state == null) break;
				
				connection.connect(deviceInfo.getAddress());
				connection.send(state);
			}
			
			if(stopped == true) break;
			
			synchronized (this) {
				try {
					// Checking the queue again while holding the lock means a sample added after
					// the drain but before this block is sent, not left waiting, because its
					// notify would have come when no thread was waiting. An interrupt is printed
					// and the loop goes on.
					if(touchQueue.isEmpty()) wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}	
	}
}
