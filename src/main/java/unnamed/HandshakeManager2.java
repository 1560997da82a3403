/*
 * Implementations must accept calls from more than one thread, since both senders and receivers
 * deliver messages.
 */
package unnamed;

import android.os.Message;

/**
 * Observer of heartbeat and handshake events. HeartbeatManager.notifyObservers casts every
 * registered observer to this type and calls onHandshakeMessage on the sender or receiver thread.
 */
public interface HandshakeManager2 {
    void onHandshakeMessage(Message message);
}
