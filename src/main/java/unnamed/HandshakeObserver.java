/*
 * Defines the callback that receives handshake messages, plus two nested helpers. One holds a
 * protocol, host and port stream target; the other is a thread that passes every received UDP
 * datagram to an observer.
 */
package unnamed;

import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public interface HandshakeObserver {
    public void onMessage(Message msg);

     class HandshakeTarget
     {
        String protocol = "http";
        String host;
        int port = 1234;
        final HandshakeObserver observer;

        public HandshakeTarget(HandshakeObserver observer)
        {
            this.observer = observer;
        }

        public HandshakeTarget(HandshakeObserver observer,String protocol, String host, int port)
        {
            this.observer = observer;
            this.protocol = protocol;
            this.host = host;
            this.port = port;
        }

        public String toString()
        {
            return protocol + "://" + host + ":" + port;
        }

        public void setHost(String host)
        {
            this.host = host;
        }
     }

     class HandshakeReceiveThread extends Thread {

        final HandshakeObserver observer;
        private final DatagramSocket socket;
        private DatagramPacket receivePacket;

        private HandshakeReceiveThread( HandshakeObserver observer, DatagramSocket socket)
        {
            this.observer = observer;
            this.socket = socket;
        }

        @Override
        public void run() {
            while (true)
            {
                // A fresh buffer each time, so a packet already handed to the observer is not
                // overwritten by the next receive; datagrams longer than 1024 bytes are truncated.
                byte[] buf = new byte[1024];
                receivePacket = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(receivePacket);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any receive failure, such as the socket being closed, ends the thread.
                    return;
                }
                handlePacket(receivePacket);
            }
        }

        // Hands each received datagram to the observer
        private void handlePacket(DatagramPacket packet)
        {
            Message msg = new Message();
            // The raw DatagramPacket goes in obj; what stays 0.
            msg.obj = packet;
            observer.onMessage(msg);
        }
    }
}
