/*
 * Dispatches Handler messages to a HandshakeManager by what code: 0 goes to its static reply
 * handler and 1 to its error handler. Code 2 sets its handshake state to -1 and tells its
 * observers with what -1 and arg1 2. Any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class HandshakeResponseHandler extends Handler {
    final HandshakeManager owner;

    HandshakeResponseHandler(HandshakeManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                HandshakeManager.processHandshakeReply(this.owner, msg);
                return;
            case 1:
                HandshakeManager.processHandshakeError(this.owner, msg);
                return;
            case 2:
                HandshakeManager.setHandshakeState(this.owner, -1);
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
