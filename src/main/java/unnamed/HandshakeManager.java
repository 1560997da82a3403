/*
 * Runs the screen-mirroring handshake with MyApplication.remoteDevice and reports progress to
 * registered observers. connect() resets state and starts HandshakeThread, which sends a
 * "handshake" command through ScreenUdpSender every five seconds. The sender posts what 0 after
 * each send and what 1 for each reply to this object's handler, which turns them into observer
 * codes: 0 starting, 1 handshake sent, 2 success with protocol, -1 failure (arg1 2 no reply, arg1
 * -1 rejected), 10 start sent, 11 start succeeded, 12 start failed. handshakeState, running and
 * retryCount are shared between the thread and the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtedex.easycontrol.screenmirror.ScreenCommand;
import com.galtedex.imoker.MyApplication;

import java.util.Vector;

public class HandshakeManager {

    private ScreenUdpSender sender;
    private boolean running;
    // 0: sending, 1: sent, 2: success, -1: failed
    private int handshakeState = 0;
    private int retryCount = 0;
    public DeviceInfo2 currentDevice = null;

    private Vector<HandshakeObserver> observers = null;
    private HandshakeThread handshakeThread = null;
    private String protocol;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this manager, and all send and reply callbacks run there; that thread must
     * have a Looper.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what){
                case 0:
                    handleSend(msg);
                    break;
                case 1:
                    handleReceive(msg);
                    break;
                case 2:
                    // no response after all retries
                    handshakeState = -1;
                    Message handshake_failed =new Message();
                    handshake_failed.what = -1;
                    // arg1 2 marks a timeout, which tells it apart from a rejection that
                    // handleReceive reports with arg1 -1.
                    handshake_failed.arg1 = 2;
                    notifyObservers(handshake_failed);
                    break;
            }
        }
    };

    public HandshakeManager() {
        observers = new Vector<HandshakeObserver>();
        Log.d("HandshakeManager", "[HandshakeManager]");
    }

    public void connect()
    {
        Log.d("HandshakeManager", "connectRemoteDevice");
        // The device is read again on every connect, so a newly chosen device is picked up.
        currentDevice = MyApplication.remoteDevice ;

        if(currentDevice != null){
            Log.d("HandshakeManager", "momokan remote ip ---===> "+currentDevice.getAddress());
        }

        handshakeState = 0;
        Message msg = new Message();
        msg.what = 0;
        notifyObservers(msg);

        // getInstance replaces the sender's static handler with this one, so only the manager that
        // connected last receives send and reply callbacks.
        this.sender = ScreenUdpSender.getInstance(handler);
        // httpScheme must be set before the thread starts, because each handshake send passes it
        // as the protocol.
        MyApplication.httpScheme = AppConfig.getScreenProtocol();
        Log.d("HandshakeManager", "[connectRemoteDevice] protocol = "+MyApplication.httpScheme);
        if (handshakeThread != null)
        {
            Log.d("HandshakeManager", "connectRemoteDevice, thread exist");
            retryCount = 0;
            running = false;
            // Clearing running and interrupting ends the old thread's five-second sleep, after
            // which its loop condition fails.
            handshakeThread.interrupt();
            handshakeThread = null;

            try {
                // The pause comes before running is set true again, which gives the interrupted
                // thread a window in which it still sees false.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (handshakeThread == null)
        {
            Log.d("HandshakeManager", "connectRemoteDevice, new thread...");
            running = true;
            handshakeThread = new HandshakeThread();
            handshakeThread.start();
        }
    }

    /**
     * handle send.
     *
     * @param msg
     */
    private void handleSend(Message msg)
    {
        // Maps a confirmed send to an observer code: "handshake" becomes what 1 with the retry
        // count in arg1, "start" becomes what 10, and other actions are ignored. retryCount is
        // read when the handler runs, after the thread may already have incremented it.
        ScreenCommand command = (ScreenCommand) msg.obj;
        String action = command.getAction();
        Log.d("HandshakeManager", "---> handleMsgSend :" + action);

        if("handshake".equals(action))
        {
            Message message = new Message();
            message.what = 1;
            message.arg1 = retryCount;
            notifyObservers(message);
        }
        else if("start".equals(action))
        {
            Message message = new Message();
            message.what = 10;
            notifyObservers(message);
        }
    }

    /**
     * handle receive.
     *
     * @param msg
     */
    private void handleReceive(Message msg)
    {
        // Only "handshake" and "start" replies are handled; for a handshake reply the retry thread
        // is stopped first, whatever the result.
        ScreenCommand command = (ScreenCommand) msg.obj;
        String action = command.getAction();
        Log.d("HandshakeManager", "---> handleMsgReceive :" + action);

        if("handshake".equals(action))
        {
            // Drops reply messages already queued behind this one, so those duplicates are not
            // processed.
            handler.removeMessages(1);
            if (handshakeThread != null)
            {
                retryCount = 0;
                running = false;
                handshakeThread.interrupt();
                handshakeThread = null;
            }
            String result = command.getHandshakeScreenEntity().getResult();
            if("success".equals(result))
            {
                // Guards against duplicate success replies so observers see what 2 only once per
                // connect; connect resets the state to 0.
                if(handshakeState != 2)
                {
                    protocol = command.getHandshakeScreenEntity().getProtocol();
                    Log.d("HandshakeManager", "---> handleMsgReceive HANDSHAKE_STATE_SUCCESS");
                    handshakeState = 2;
                    Message message = new Message();
                    message.what = 2;
                    message.obj = protocol;
                    notifyObservers(message);
                }
            }
            else
            {
                Log.d("HandshakeManager", "---> handleMsgReceive HANDSHAKE_STATE_FAILED");
                handshakeState = -1;
                Message message = new Message();
                message.what = -1;
                message.arg1 = -1;
                // Any result other than "success", including null, counts as a rejection and
                // carries the result string in obj.
                message.obj = result;
                notifyObservers(message);
            }
        }
        else if("start".equals(action))
        {
            String result = command.getStartScreenEntity().getResult();
            if("success".equals(result))
            {
                Log.d("HandshakeManager", "---> handleMsgReceive REFLECTION_STATE_SUCCESS");
                Message message = new Message();
                message.what = 11;
                notifyObservers(message);
            }
            else
            {
                Log.d("HandshakeManager", "---> handleMsgReceive REFLECTION_STATE_FAILED");
                Message message = new Message();
                message.what = 12;
                message.obj = result;
                notifyObservers(message);
            }
        }
    }

    class HandshakeThread extends Thread{
        /**
         * Implementation of Runnable
         */
        @Override
        public void run()
        {
            Log.d("HandshakeManager", "SendHandshakeThread -> begin,mHandshakeState="+handshakeState);
            // The count starts at zero on every run, so a restarted thread gets its full set of
            // attempts. It stops at state 2 or -1, when running is cleared, or after three attempts.
            retryCount = 0;
            while ( (2 != handshakeState) &&
                    (-1 != handshakeState) &&running) {

                // Attempts are made at counts 0, 1 and 2, so the check sees 3 on the fourth pass,
                // about 15 seconds after the first send. It posts the timeout only if no reply has
                // set state 2 or -1.
                if (retryCount > 2) {
                    if (1 == handshakeState
                            || (0 == handshakeState)) {
                        handler.sendEmptyMessage(2);
                    }
                    break;
                } else {
                    // Falls back to the current app-wide device if connect found none.
                    if(currentDevice==null){
                        currentDevice = MyApplication.remoteDevice ;
                    }

                    if(currentDevice==null) {
                        //Remote device is null
                        Log.d("HandshakeManager", "SendHandshakeThread can't get choice device...");
                        // Ends the thread without notifying observers, so they get no failure
                        // message for a missing device.
                        break;
                    }else {

                        Log.d("HandshakeManager", "[mCurrentDevice] ip = "+currentDevice.getAddress());

                        if(currentDevice!=null&&sender!=null){

                            // The device address is both the destination and the host placed in
                            // the command. 1234 is the port written into the command, while the
                            // datagram itself goes to ScreenUdpSender's own port.
                            sender.sendMsg(currentDevice.getAddress(), "handshake",
                                    MyApplication.httpScheme, currentDevice.getAddress(), 1234);
                            Log.d("HandshakeManager", "SendHandshakeThread() -> while " + retryCount + "," +
                                    currentDevice.getAddress() + ",mHandshakeState=" + handshakeState);
                        }
                    }
                }

                // The attempt is counted even when no sender exists, so retries still run out. An
                // interrupt only cuts the wait short: the loop condition still decides.
                retryCount++;
                try {
                    sleep(5000L);
                } catch (InterruptedException e) {
                    Log.e("HandshakeManager", "SendHandshakeThread interrupted exception");
                }
            }
        }
    }

    public synchronized void addObserver(HandshakeObserver han)
    {
        if (observers == null)
        {
            Log.e("HandshakeManager", "---> attach observer is null...");
        }
        else
        {
            // Duplicates are ignored, so an observer is called once per message however often it
            // is added.
            if (!observers.contains(han))
            {
                observers.addElement(han);
            }
            Log.d("HandshakeManager", "---> attach : " + observers.size());
        }

    }

    public synchronized void removeObserver(HandshakeObserver han)
    {
        if (observers != null)
        {
            observers.removeElement(han);
        }
        Log.d("HandshakeManager", "---> detach");
    }

    public void notifyObservers(Message obj) {

        if (observers == null || observers.isEmpty()) {
            Log.e("HandshakeManager", "--->>> notifyObserver invalid ");
        }else {
            Object[] obs = null;
            synchronized (this) {
                // Copies the list under the same lock as add and remove, so observers may register
                // or unregister during a callback without affecting this round.
                obs = observers.toArray();
            }
            Log.d("HandshakeManager", "--->>> notifyObserver what : "
                    + obj.what);
            for (int i = 0; i < obs.length; i++) {
                HandshakeObserver http = (HandshakeObserver) obs[i];
                // Callbacks run on the caller's thread: the handler's thread for most codes, and
                // connect's caller for what 0.
                http.onMessage(obj);
            }
        }
    }
}
