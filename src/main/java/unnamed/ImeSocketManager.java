/*
 * Keeps one UDP link to the remote device's input-method service on port 12170 and relays keyboard
 * commands both ways. sendCommand re-points the socket at MyApplication.remoteDevice and sends
 * from a new thread. The receive thread started by the constructor loops forever, decodes each
 * reply into an ImeCommand and broadcasts its fields to this app's package.
 * MyApplication.remoteDevice must be set before construction, and the static context must be set
 * before the first reply arrives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easycontrol.inputcontrol.ImeCommand;
import com.galtedex.imoker.MyApplication;

import java.net.SocketException;
import java.net.UnknownHostException;

public class ImeSocketManager {

    private String tag = "SendAndReceiveUdpSocket";
    public ImeCommand pendingCommand = null;
    /**
     * Set to 1 by sendCommand and back to 0 after a send succeeds; it is static, so every instance
     * shares it.
     */
    public static int sendFlag = 0;
    public EasybusUdp socket = null;
    public static String serverIp;
    public static Context context;
    public static ImeSocketManager instance = null;

    class UdpSendThread extends Thread{

        private final ImeCommand command;

        UdpSendThread(ImeCommand command){
            this.command = command;
        }

        @Override
        public void run(){
            try{
                // With no socket the command is not sent; only a reconnect is tried.
                if(socket != null)
                {
                    socket.send(command);
                    sendFlag = 0;
                    Log.i(tag, "----> SendThread msg sent...");
                }
                else
                {
                    connect();
                }

            }catch(Exception e){
                e.printStackTrace();

            }
        }
    }

    class UdpReceiveThread extends Thread{

        @Override
        public void run(){
            while(true){
                // Exceptions are caught inside the loop, so one bad packet doesn't stop receiving.
                try{

                    if(socket!=null)
                    {
                        Log.i("SendAndReceiveUdpSocket","SendAndReceiveUdpSocket->ReciveThread->remoteIp:" + socket.getRemoteHost() + ", remotePort:" + socket.getRemotePort());
                        byte[] data = socket.receive();

                        Log.i(tag, "ReciveThread===receive success====1");

                        ImeCommand receivedCommand = new ImeCommand();
                        byte[] mData = receivedCommand.getMsgDataBytes(data);

                        Log.i(tag, "ReciveThread===receive success====2 " + mData);
                        receivedCommand.dataFromBytes(mData);

                        Log.i(tag, "ReciveThread===receive success====3 " + receivedCommand.getInputContent());

                        Message imeMsg = new Message();
                        imeMsg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("action",receivedCommand.getAction());
                        bundle.putString("command",receivedCommand.getCommand());
                        bundle.putString("inputcontent", receivedCommand.getInputContent());
                        bundle.putInt("inputtype", receivedCommand.getInputType());
                        bundle.putInt("imeoptins", receivedCommand.getImeoptins());
                        imeMsg.setData(bundle);
                        // setPackage limits delivery to receivers in this app. Receivers must read
                        // the same Bundle keys, spelled as written here.
                        Intent intent=new Intent().setAction("com.galtedex.easycontrol.ime").setPackage(context.getPackageName()).putExtras(bundle);
                        context.sendBroadcast(intent);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    public static ImeSocketManager getInstance()
    {
        if(instance == null)
        {
            instance = new ImeSocketManager();
        }
        return instance;
    }

    public ImeSocketManager()
    {
        // Every construction connects and starts another receive thread; getInstance caches one
        // instance, so going through it this happens once.
        connect();
        UdpReceiveThread udpReceiveThread = new UdpReceiveThread();
        udpReceiveThread.start();
    }

    public void connect()
    {
        // Dereferences remoteDevice directly, so a null device throws here.
        serverIp = MyApplication.remoteDevice.getAddress();

        if(socket==null){
            socket = new EasybusUdp(serverIp, 12170);
        }else{
            // Keeps the socket if its remote host string ends with the current address; otherwise
            // it is replaced with one aimed at the new device.
            if(!socket.getRemoteHost().endsWith(serverIp)){
                try{
                    socket.disconnect();
                    socket = new EasybusUdp(serverIp, 12170);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        Log.d(tag,"serverIp=" + serverIp);

        try {
            // Connect runs on every call, also for a reused socket; failures are only printed.
            socket.connect();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void sendCommand(ImeCommand cmd) {
        Log.i(tag, "SendAndReceiveUdpSocket---->sendMsgToTV-------");
        // Stored so TouchPoint's send thread can read the latest command.
        pendingCommand = cmd;
        sendFlag=1;
        connect();
        new UdpSendThread(cmd).start();
    }

}
