/*
 * Stores one finger position (x, y) and a boolean flag, and also holds two inner threads that
 * drive input-method traffic through the ImeSocketManager singleton. The send thread transmits
 * ImeSocketManager's pendingCommand. The receive thread loops forever, decoding replies and
 * broadcasting them the same way ImeSocketManager's own receive thread does. Both inner classes
 * are non-static, so creating one needs a TouchPoint instance.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.galtedex.easycontrol.inputcontrol.ImeCommand;

/**
 * 坐标类，记录手指坐标和动作
 */
public class TouchPoint {
    private float x;
    private float y;
    private boolean flag;
    /**
     * Leaves x and y at 0 and flag false.
     */
    public TouchPoint(){

    }
    public TouchPoint(float x,float y,boolean flag){
        this.x=x;
        this.y=y;
        this.flag=flag;
    }
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    public float getX() {
        return x;
    }
    public float getY() {
        return y;
    }
    public boolean isFlag() {
        return flag;
    }

    class ImeSendThread extends Thread {
        @Override
        public void run() {
            try {
                // Each getInstance call may build the singleton on first use, which connects and
                // starts its own receive thread too.
                if (ImeSocketManager.getInstance().socket != null) {
                    // Sends whatever pendingCommand sendCommand stored last, not a command
                    // captured when this thread was made.
                    ImeSocketManager.getInstance().socket.send(ImeSocketManager.getInstance().pendingCommand);
                    // sendFlag is static; it is reached here through the instance.
                    ImeSocketManager.getInstance().sendFlag = 0;
                    Log.i("SendAndReceiveUdpSocket", "----> SendThread msg sent...");
                } else {
                    ImeSocketManager.getInstance().connect();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    class ImeReceiveThread extends Thread {
        @Override
        public void run() {
            while (true) {
                // Exceptions are caught per iteration, so the loop keeps going after a bad packet.
                try {

                    if (ImeSocketManager.getInstance().socket != null) {
                        Log.i("SendAndReceiveUdpSocket", "SendAndReceiveUdpSocket->ReciveThread->remoteIp:" + ImeSocketManager.getInstance().socket.getRemoteHost() + ", remotePort:" + ImeSocketManager.getInstance().socket.getRemotePort());
                        byte[] data = ImeSocketManager.getInstance().socket.receive();

                        Log.i("SendAndReceiveUdpSocket", "====ReciveThread===receive success====1");

                        ImeCommand receivedCommand = new ImeCommand();
                        byte[] mData = receivedCommand.getMsgDataBytes(data);

                        Log.i("SendAndReceiveUdpSocket", "====ReciveThread===receive success====2 " + mData);
                        receivedCommand.dataFromBytes(mData);

                        Log.i("SendAndReceiveUdpSocket", "====ReciveThread===receive success====3 " + receivedCommand.getInputContent());

                        Message imeMsg = new Message();
                        imeMsg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("action", receivedCommand.getAction());
                        bundle.putString("command", receivedCommand.getCommand());
                        bundle.putString("inputcontent", receivedCommand.getInputContent());
                        bundle.putInt("inputtype", receivedCommand.getInputType());
                        bundle.putInt("imeoptins", receivedCommand.getImeoptins());
                        imeMsg.setData(bundle);
                        // Uses the static ImeSocketManager.context, which must be set before a
                        // reply arrives; delivery is limited to this app's package.
                        Intent intent = new Intent().setAction("com.galtedex.easycontrol.ime").setPackage(ImeSocketManager.context.getPackageName()).putExtras(bundle);
                        ImeSocketManager.context.sendBroadcast(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
