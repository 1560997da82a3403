package unnamed;

import android.os.Message;
import android.util.Log;

import com.galtedex.imoker.MyApplication;

/**
 * Observer of heartbeat and handshake events. HeartbeatManager.notifyObservers casts every
 * registered observer to this type and calls onHandshakeMessage on the sender or receiver thread.
 */
public interface HandshakeManager {
    void onHandshakeMessage(Message message);

    /**
     * Resends the handshake every 5 seconds. It stops when the state reaches 2 or -1, when the
     * owner stops running, or when retries run out.
     */
    class SendHandshakeThread extends Thread {
        final HandshakeManager owner;

        SendHandshakeThread(HandshakeManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            Log.d("HandshakeManager", new StringBuffer().append("SendHandshakeThread -> begin,").append("mHandshakeState=").append(HandshakeManager.getHandshakeState(this.owner)).toString());
            // The count starts at zero on every run, so a restarted thread gets its full set of
            // attempts.
            HandshakeManager.setRetryCount(this.owner, 0);
            while (2 != HandshakeManager.getHandshakeState(this.owner) && -1 != HandshakeManager.getHandshakeState(this.owner) && HandshakeManager.isRunning(this.owner)) {
                // Gives up after three attempts and reports a timeout
                if (HandshakeManager.getRetryCount(this.owner) > 2) {
                    // The timeout message 2 is posted only while the state is still 0 or 1. In any
                    // other state the thread ends quietly.
                    if (1 == HandshakeManager.getHandshakeState(this.owner) || HandshakeManager.getHandshakeState(this.owner) == 0) {
                        HandshakeManager.getHandler(this.owner).sendEmptyMessage(2);
                        return;
                    }
                    return;
                }
                // Falls back to the application's selected device. If that is also null, the
                // thread returns without posting a timeout.
                if (this.owner.currentDevice == null) {
                    this.owner.currentDevice = MyApplication.selectedDevice;
                }
                if (this.owner.currentDevice != null) {
                    Log.d("HandshakeManager", new StringBuffer().append("[mCurrentDevice]").append(" ip = ").append(this.owner.currentDevice.getIp()).toString());
                    if (!(this.owner.currentDevice == null || HandshakeManager.getSender(this.owner) == null)) {
                        HandshakeManager.getSender(this.owner).sendCommand(this.owner.currentDevice.getIp(), "handshake", MyApplication.localDeviceName, this.owner.currentDevice.getIp(), 1234);
                        Log.d("HandshakeManager", new StringBuffer().append("SendHandshakeThread() -> while ").append(HandshakeManager.getRetryCount(this.owner)).append(",").append(this.owner.currentDevice.getIp()).append(",mHandshakeState=").append(HandshakeManager.getHandshakeState(this.owner)).toString());
                    }
                    // The attempt is counted even when no sender exists, so retries still run out.
                    HandshakeManager.incrementRetryCount(this.owner);
                    try {
                        // An interrupt only cuts this wait short. The loop condition still decides
                        // whether to stop.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        Log.e("HandshakeManager", "SendHandshakeThread interrupted exception");
                    }
                } else {
                    Log.d("HandshakeManager", "SendHandshakeThread can't get choice device...");
                    return;
                }
            }
        }
    }
}
