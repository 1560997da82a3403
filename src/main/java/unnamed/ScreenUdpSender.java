/*
 * Sends screen-mirroring commands over one UDP socket to remote port 12170 and listens for replies
 * on the same socket. sendMsg records a ScreenTarget describing where the stream should go and
 * sends a "handshake", "start" or "stop" command, and each successful send posts what 0 to the
 * current handler. A background thread decodes replies and posts them as what 1. On a successful
 * handshake it sends "start" automatically, with a scheme chosen from the reply.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.galtedex.easycontrol.screenmirror.ScreenCommand;
import com.galtedex.easycontrol.screenmirror.entity.HandshakeScreenEntity;
import com.galtedex.easycontrol.screenmirror.entity.StartScreenEntity;
import com.galtedex.easycontrol.screenmirror.entity.StopScreenEntity;
import com.galtedex.imoker.MyApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ScreenUdpSender{
    private String tag = "SendUdpSocket";
    private DatagramPacket sendPacket = null;
    private DatagramPacket receivePacket = null;
    private DatagramSocket socket = null;

    /**
     * Last destination resolved by sendData. handlePacket sends the automatic start to this
     * address, so replies are treated as coming from the last target.
     */
    private InetAddress address = null;
    /**
     * Destination port for every datagram; the 1234 in ScreenTarget is only a value carried inside
     * the command.
     */
    private int port = 12170;
    private ScreenTarget target = null;
    public static ScreenUdpSender instance = null;
    private static Handler handler = null;

    class ScreenTarget
    {
        String protocol = "http";
        String host;
        int port = 1234;

        public ScreenTarget()
        {

        }

        public ScreenTarget(String protocol, String host, int port)
        {
            this.protocol = protocol;
            this.host = host;
            this.port = port;
        }

        public String toString()
        {
            return protocol + "//" + host + ":" + port;
        }

        public void setHost(String host)
        {
            this.host = host;
        }
    }

    public static ScreenUdpSender getInstance(Handler mHandler)
    {
        if(instance == null)
        {
            instance = new ScreenUdpSender();
        }
        // The handler is replaced on every call, even when the instance already exists, so
        // callbacks go to the most recent caller.
        handler = mHandler;
        return instance;
    }

    private ScreenUdpSender(){
        // The socket and its single receive thread are set up once, when the singleton is built.
        initSocket();
    }

    private void initSocket() {
        Log.d(tag, "====SendUdpSocket InitSocker");
        ensureSocket();
        // receive thread
        ReceiveLoopThread mReceiveThread = new ReceiveLoopThread();
        mReceiveThread.start();
    }

    private DatagramSocket ensureSocket() {
        if (socket == null) {
            try {
                socket = new DatagramSocket();
            } catch (SocketException e) {
                Log.d(tag, "==== creatDatagramSocket Exception ===");
                e.printStackTrace();
            }
        }
        // Returns null if creation failed; the exception is only logged.
        return socket;
    }

    public void sendMsg(String toIP,String action, String protocol, String host, int port)
    {
        Log.i(tag, "send msg " + protocol + " - " + host + " - " + port);
        // A new target is built per call, so the next start or stop carries these values.
        target = new ScreenTarget(protocol, host, port);
        Log.i(tag, "send msg " + target.toString() );
        sendData(toIP,action);
    }

    private void sendData(String toIP,String action)
    {
        Log.d(tag, "SendDatatoRemoteDevcie: " + action);

        if(socket==null)
        {
            Log.d(tag, "===============gSocket is null will to creat");
            ensureSocket();
        }
        if(target == null)
        {
            target = new ScreenTarget();
            target.setHost(toIP);
        }

        ScreenCommand cmd = null;
        if("handshake".equals(action))
        {
            // The handshake carries the target's port and protocol.
            HandshakeScreenEntity entity = new HandshakeScreenEntity(target.port, target.protocol, "unicast", "ts", "720p", 1536);//720p
            cmd = new ScreenCommand("handshake",false,entity);
        } else if("start".equals(action))
        {
            StartScreenEntity entity = new StartScreenEntity(target.toString(), "h.264", "aac", "720p", 1536);//720p
            cmd = new ScreenCommand("start", false, entity);
        } else if("stop".equals(action))
        {
            StopScreenEntity entity = new StopScreenEntity(null, target.toString());
            cmd = new ScreenCommand("stop", false, entity);
        }

        try {
            address = InetAddress.getByName(toIP);
        } catch (UnknownHostException e1) {

            Log.d(tag, "============\tInetAddress mSendAddr Exception ==========");
            e1.printStackTrace();
        }
        // An unrecognised action leaves cmd null, so nothing is sent and no what 0 is posted.
        if (cmd != null)
        {
            try
            {
                byte[] data = cmd.toBytes();
                sendPacket=new DatagramPacket(data,data.length,address,port);
                socket.send(sendPacket);
                // Posted only after socket.send returns, so what 0 means the datagram left this
                // socket.
                notifyHandler(0, cmd);
                Log.d(tag, "====action " + cmd.getAction());
            } catch (IOException e) {
                Log.d(tag, "============  gSocket Send Data Exception  ============");
                e.printStackTrace();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    class ReceiveLoopThread extends Thread {
        @Override
        public void run() {
            // Runs for the life of the process, with a fresh 1024-byte buffer for each datagram.
            while (true)
            {
                byte[] buf = new byte[1024];
                receivePacket = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(receivePacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handlePacket(receivePacket);
            }
        }
    }

    private void handlePacket(DatagramPacket packet)
    {
        ScreenCommand receivedCommand = new ScreenCommand();
        try
        {
            // Passes the whole 1024-byte buffer, not just the received length; a null result skips
            // the packet without notifying.
            byte[] mData = receivedCommand.getMsgDataBytes(packet.getData());
            if (mData != null)
            {
                receivedCommand.dataFromBytes(mData);
                // Observers hear about the reply before the automatic start below is sent.
                notifyHandler(1, receivedCommand);

                if("handshake".equals(receivedCommand.getAction()))
                {
                    HandshakeScreenEntity handshakeScreenEntity = receivedCommand.getHandshakeScreenEntity();
                    Log.d(tag, "receive handshake,result="+ handshakeScreenEntity.getResult());
                    if("success".equals(handshakeScreenEntity.getResult()))
                    {
                        String protocol = handshakeScreenEntity.getProtocol();
                        // An "http" reply starts with scheme "mmkhttp" and the remote host as the
                        // stream host. Any other protocol uses "udp" and this device's WLAN
                        // address, so the stream is pointed here.
                        if("http".equals(protocol))
                        {
                            MyApplication.mmkHttpScheme = "mmkhttp";
                            sendMsg(address.getHostAddress(), "start", "mmkhttp", address.getHostAddress(), 1234);
                        }
                        else
                        {
                            MyApplication.mmkHttpScheme = "udp";
                            sendMsg(address.getHostAddress(), "start", "udp", NetUtil.getWlanAddress(), 1234);
                        }
                    }
                    else
                    {
                        //failed
                        Log.w(tag, "handshake failed.");
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void notifyHandler(int what, ScreenCommand obj)
    {
        // obtainMessage(...).sendToTarget() queues the message on the handler's own Looper, so
        // handling happens on that thread, not the network thread.
        if (handler != null)
            handler.obtainMessage(what, obj).sendToTarget();
    }

    public void clearHandler()
    {
        // The handler is static, so this stops callbacks for every user until getInstance is
        // called again.
        handler = null;
    }

}
