/*
 * Dispatches Handler messages for a HeartbeatManager: 0 and 1 go to its static reply and error
 * handlers, 2 restarts its heartbeat count and notifies observers, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class HeartbeatResponseHandler extends Handler {
    final HeartbeatManager owner;

    HeartbeatResponseHandler(HeartbeatManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                HeartbeatManager.processHandshakeReply(this.owner, msg);
                return;
            case 1:
                HeartbeatManager.processHandshakeError(this.owner, msg);
                return;
            case 2:
                // Setting -1 rather than 0 allows one extra tick. The send thread's check sees -1
                // through 10 and sends twelve beats before timing out at 11.
                this.owner.heartbeatCount = -1;
                Message m = new Message();
                m.what = -1;
                m.arg1 = 2;
                this.owner.notifyObservers(m);
                return;
            default:
                return;
        }
    }
}
