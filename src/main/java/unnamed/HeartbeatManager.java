/*
 * Keeps a heartbeat with the remote device and turns the packets it sends back into observer
 * messages. The constructor starts a send thread and a receive thread. The threads share one
 * lazily created UDP endpoint, the running flag and heartbeatCount. The sender adds one to the
 * count each second and the receiver resets it on every heartbeat packet, so the count measures
 * seconds without an answer. Each thread delivers Messages to the registered HandshakeManager2
 * observers on its own thread: 1019 per beat sent, 1006 on timeout, 1007 for sensor settings, and
 * 1008 and 1009 for the top package and activity.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easycontrol.inputcontrol.HeartCommand;
import com.galtedex.easycontrol.setting.SettingCommand;
import com.galtedex.imoker.MyApplication;
import com.galtedex.packageinfo.PackageCommand;

import java.util.Vector;

/**
 * Keeps a UDP heartbeat with MyApplication.remoteDevice on port 12170. One thread sends a beat
 * every second. Another thread receives packets and forwards what they carry to observers as
 * Messages.
 */
public class HeartbeatManager {
    /**
     * Created by whichever thread first needs it, from currentDevice's host address and port
     * 12170, then shared by both threads for sending and receiving.
     */
    private EasybusUdp udp = null;
    /**
     * Copied from MyApplication.remoteDevice at construction; each thread copies it again at the
     * start of a pass if it is null.
     */
    private DeviceInfo2 currentDevice = null;
    private HeartSendThread sendThread = null;
    private HeartReceiveThread receiveThread = null;
    /**
     * Last package name decoded from a packet on the listed device models or with the feature flag
     * on; also sent out as a 1008 message.
     */
    private String topPackage = "";
    /**
     * Seconds since the last heartbeat packet arrived. The send thread adds one per tick; the
     * receive thread sets 0 on a heartbeat and 10 on a forced interrupt. A value above 10 at the
     * check ends the sender with a 1006 message. It is package-private because
     * HeartbeatResponseHandler also writes it.
     */
    int heartbeatCount = 0;
    /**
     * Kept free of duplicates by addObserver; notifyObservers walks a copy rather than the vector
     * itself.
     */
    private Vector<HandshakeManager2> observers = null;
    /**
     * Each loop tests this before every pass, so clearing it stops a thread once its current pass
     * ends.
     */
    private boolean running;
    /**
     * 0 normally and 1 after the remote sends force_interrupted; passed as arg1 of the 1006
     * message so observers can tell a forced stop from silence.
     */
    private int interruptCode = 0;

    public HeartbeatManager() {
        Log.d("HeartbeatManager", "HeartbeatManager...");
        this.observers = new Vector<>();
        if (this.sendThread != null) {
            Log.e("HeartbeatManager", "HeartbeatManager, heartSendThread exist");
            this.running = false;
            this.sendThread.interrupt();
            this.sendThread = null;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.receiveThread != null) {
            Log.e("HeartbeatManager", "HeartbeatManager, heartReceiveThread exist");
            this.running = false;
            this.receiveThread.interrupt();
            this.receiveThread = null;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        // MyApplication.remoteDevice must be set before construction, because getHostAddress() is called
        // on it straight away.
        this.currentDevice = MyApplication.remoteDevice;
        Log.e("HeartbeatManager", new StringBuffer().append("HeartbeatManager").append(" mCurrentDevice ---> ").append(this.currentDevice.getHostAddress()).toString());
        // Set before the threads start, because each loop returns at once while it is false.
        this.running = true;
        Log.d("HeartbeatManager", new StringBuffer().append("HeartbeatManager").append(" heartSendThread = ").append(this.sendThread).toString());
        if (this.sendThread == null) {
            this.sendThread = new HeartSendThread();
            this.sendThread.start();
        } else {
            Log.e("HeartbeatManager", new StringBuffer().append("HeartbeatManager").append(" heartSendThread is null ").toString());
        }
        Log.d("HeartbeatManager", new StringBuffer().append("HeartbeatManager").append(" heartReceiveThread = ").append(this.receiveThread).toString());
        if (this.receiveThread == null) {
            this.receiveThread = new HeartReceiveThread();
            this.receiveThread.start();
            return;
        }
        Log.e("HeartbeatManager", new StringBuffer().append("HeartbeatManager").append(" heartReceiveThread is null ").toString());
    }

    public void release() {
        Log.d("HeartbeatManager", "release");
        // Cleared first so each loop sees it after being interrupted. Interrupting the sender cuts
        // its one-second sleep short, the exception is caught inside the loop, and the next test
        // of running makes it return.
        this.running = false;
        if (this.sendThread != null) {
            Log.d("HeartbeatManager", "release heartSendThread ");
            this.sendThread.interrupt();
            this.sendThread = null;
        }
        if (this.receiveThread != null) {
            Log.d("HeartbeatManager", "release heartReceiveThread ");
            this.receiveThread.interrupt();
            this.receiveThread = null;
        }
    }

    /**
     * getHostAddress() is called for the log line, so this throws if no device has been set.
     */
    public DeviceInfo2 getCurrentDevice() {
        Log.d("HeartbeatManager", new StringBuffer().append("getCurrentDevice ===> ").append(this.currentDevice.getHostAddress()).toString());
        return this.currentDevice;
    }

    public void addObserver(HandshakeManager2 observer) {
        if (this.observers == null) {
            Log.e("HeartbeatManager", "---> attach observer is null...");
            return;
        }
        // Duplicates, judged by equals, are skipped, so an observer added twice is still notified
        // once per message.
        if (!this.observers.contains(observer)) {
            this.observers.addElement(observer);
        }
        Log.d("HeartbeatManager", new StringBuffer().append("---> attach : ").append(this.observers.size()).toString());
    }

    public void removeObserver(HandshakeManager2 observer) {
        if (this.observers != null) {
            // Removes one occurrence; removing an observer that was never added changes nothing.
            this.observers.removeElement(observer);
        }
        Log.d("HeartbeatManager", "---> detach");
    }

    /**
     * Runs on whichever thread calls it, here the send or receive thread, so observer callbacks
     * happen off the main thread.
     */
    public void notifyObservers(Message message) {
        if (this.observers != null && !this.observers.isEmpty()) {
            Object[] arrLocal;
            // The loop below works on this snapshot, so observers added or removed during a
            // callback only affect later messages.
            synchronized (this) {
                arrLocal = this.observers.toArray();
            }
            for (int i = 0; i < arrLocal.length; i++) {
                ((HandshakeManager2) arrLocal[i]).onHandshakeMessage(message);
            }
            return;
        }
        Log.e("HeartbeatManager", "--->>> notifyObserver invalid ");
    }

    class HeartSendThread extends Thread {
        HeartSendThread() {
        }

        @Override
        public void run() {
            Log.d("HeartbeatManager", "HeartSendThread begin");
            HeartCommand command = null;
            HeartbeatManager.this.heartbeatCount = 0;
            // Decided once when the thread starts: only the two listed device models, or the
            // feature flag, add the easypackage query to each tick.
            boolean sendPackageQuery = MyApplication.deviceModel.equals(MyApplication.pa20Model) || MyApplication.deviceModel.equals(MyApplication.m2Model) || AppConfig.isFeatureEnabled("mkq");
            while (true) {
                if (!HeartbeatManager.this.running) {
                    return;
                }
                try {
                    // The sleep comes before the send, so the first beat goes out one second after
                    // start.
                    Thread.sleep(1000);
                    boolean threadStatus = true;
                    // Once the count passes 3, the receive thread's liveness is read. A timeout
                    // needs a count above 10, so arg2 of 1006 always reports it: 1 if the receive
                    // thread is still running, 0 if it has ended.
                    if (HeartbeatManager.this.heartbeatCount > 3) {
                        threadStatus = HeartbeatManager.this.receiveThread.isAlive();
                        Log.e("HeartbeatManager", new StringBuffer().append("heartbeat is alive ---> ").append(threadStatus).toString());
                    }
                    // Post-increment compares the old value. With no replies, the ticks that see 0
                    // through 10 send beats 1 to 11, and the tick that sees 11 times out about
                    // twelve seconds after start. The count grows before the send, so a pass whose
                    // send throws still moves toward the timeout.
                    if (HeartbeatManager.this.heartbeatCount++ > 10) {
                        Log.e("HeartbeatManager", "HeartSendThread time out...");
                        Message message = new Message();
                        message.what = 1006;
                        message.arg1 = HeartbeatManager.this.interruptCode;
                        message.arg2 = threadStatus ? 1 : 0;
                        HeartbeatManager.this.notifyObservers(message);
                        // The thread ends here and sends no more beats; only the constructor
                        // starts send threads.
                        return;
                    } else {
                        if (HeartbeatManager.this.currentDevice == null) {
                            HeartbeatManager.this.currentDevice = MyApplication.remoteDevice;
                            Log.e("HeartbeatManager", "HeartSendThread mCurrentDevice = null");
                        }
                        if (HeartbeatManager.this.udp == null) {
                            HeartbeatManager.this.udp = new EasybusUdp(HeartbeatManager.this.currentDevice.getHostAddress(), 12170);
                            HeartbeatManager.this.udp.connect();
                        }
                        if (command == null) {
                            command = new HeartCommand();
                        }
                        HeartbeatManager.this.udp.send(command, HeartbeatManager.this.currentDevice.getHostAddress());
                        Log.i("HeartbeatManager", new StringBuffer().append(">>> Heartbeat -> send [").append(HeartbeatManager.this.heartbeatCount).append("] : ").append(HeartbeatManager.this.currentDevice.getHostAddress()).toString());
                        // 1019 tells observers a beat went out, with the count after the increment
                        // in arg1 and the device in obj.
                        Message message2 = new Message();
                        message2.what = 1019;
                        message2.arg1 = HeartbeatManager.this.heartbeatCount;
                        message2.obj = HeartbeatManager.this.currentDevice;
                        HeartbeatManager.this.notifyObservers(message2);
                        if (sendPackageQuery) {
                            PackageCommand packageCommand2 = new PackageCommand("easypackage");
                            HeartbeatManager.this.udp.send(packageCommand2, HeartbeatManager.this.currentDevice.getHostAddress());
                        }
                        // The top-app query goes out on every tick, whatever the model.
                        PackageCommand packageCommand3 = new PackageCommand("topapp");
                        HeartbeatManager.this.udp.send(packageCommand3, HeartbeatManager.this.currentDevice.getHostAddress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class HeartReceiveThread extends Thread {
        HeartReceiveThread() {
        }

        @Override
        public void run() {
            Log.d("HeartbeatManager", "HeartReceiveThread begin");
            byte[] heartBytes = null;
            String heartText = null;
            PackageCommand topAppCommand = null;
            PackageCommand packageNameCommand = null;
            SettingCommand settingCommand = null;
            HeartCommand heartCommand = null;
            while (HeartbeatManager.this.running) {
                try {
                    if (HeartbeatManager.this.currentDevice == null) {
                        HeartbeatManager.this.currentDevice = MyApplication.remoteDevice;
                        Log.e("HeartbeatManager", "HeartReceiveThread mCurrentDevice = null");
                    }
                    if (heartCommand == null) {
                        heartCommand = new HeartCommand();
                    }
                    heartCommand.setHeartbeat("HeartReceiveThread");
                    if (HeartbeatManager.this.udp == null) {
                        HeartbeatManager.this.udp = new EasybusUdp(HeartbeatManager.this.currentDevice.getHostAddress(), 12170);
                        HeartbeatManager.this.udp.connect();
                    }
                    if (HeartbeatManager.this.udp != null) {
                        // The payload taken out by getMsgDataBytes is turned into text with the
                        // platform default charset and compared with the two control words below.
                        heartBytes = HeartbeatManager.this.udp.receive();
                        byte[] msgDataBytes = heartCommand.getMsgDataBytes(heartBytes);
                        heartCommand.dataFromBytes(msgDataBytes);
                        heartText = new String(msgDataBytes);
                    }
                    // A heartbeat packet resets both the silence count and the interrupt code, so
                    // the timeout starts again from zero.
                    if ("easyheartbeat".equals(heartText)) {
                        HeartbeatManager.this.interruptCode = 0;
                        HeartbeatManager.this.heartbeatCount = 0;
                        Log.i("HeartbeatManager", new StringBuffer().append(">>> Heartbeat <- receive [").append(HeartbeatManager.this.heartbeatCount).append("] : ").append(HeartbeatManager.this.currentDevice.getHostAddress()).toString());
                    } else if ("force_interrupted".equals(heartText)) {
                        HeartbeatManager.this.interruptCode = 1;
                        // Setting 10 and ending this thread makes the sender time out soon. Its
                        // next tick sees 10 and sends once more; the tick after sees 11 and sends
                        // 1006 with arg1 1 and arg2 0, since this thread is no longer alive.
                        HeartbeatManager.this.heartbeatCount = 10;
                        Log.e("HeartbeatManager", "HeartReceiveThread FORCE_INTERRUPTED...");
                        return;
                    } else {
                        // Any other packet is offered in turn to each decoder below on the same
                        // bytes, and each decoder that yields data leads to a message, so one
                        // packet can produce several.
                        Log.i("HeartbeatManager", "command.getHeartbeat() ,other");
                        if (settingCommand == null) {
                            settingCommand = new SettingCommand();
                        }
                        settingCommand.dataFromBytes(settingCommand.getMsgDataBytes(heartBytes));
                        // 1007 is sent only when the packet decoded to a sensor status.
                        if (!(settingCommand == null || settingCommand.getSensorStatusEntity() == null)) {
                            Log.d("HeartbeatManager", "[HeartReceiveThread] ---> Sensor");
                            Message message = new Message();
                            message.what = 1007;
                            message.obj = settingCommand;
                            HeartbeatManager.this.notifyObservers(message);
                        }
                        // Same model and flag test as the sender's easypackage query. These
                        // devices can get a 1008 from this decoder and another from getToppackage
                        // below.
                        if (MyApplication.deviceModel.equals(MyApplication.pa20Model) || MyApplication.deviceModel.equals(MyApplication.m2Model) || AppConfig.isFeatureEnabled("mkq")) {
                            if (packageNameCommand == null) {
                                packageNameCommand = new PackageCommand("topapp");
                            }
                            packageNameCommand.dataFromBytes(packageNameCommand.getMsgDataBytes(heartBytes));
                            if (packageNameCommand != null) {
                                HeartbeatManager.this.topPackage = packageNameCommand.getPackageName();
                                Log.d("HeartbeatManager", new StringBuffer().append("[HeartReceiveThread] ").append(HeartbeatManager.this.topPackage).toString());
                                Message message2 = new Message();
                                message2.what = 1008;
                                message2.obj = HeartbeatManager.this.topPackage;
                                HeartbeatManager.this.notifyObservers(message2);
                            }
                        }
                        if (topAppCommand == null) {
                            topAppCommand = new PackageCommand("topapp");
                        }
                        topAppCommand.dataFromBytes(topAppCommand.getMsgDataBytes(heartBytes));
                        if (topAppCommand != null) {
                            // 1009 goes out for every packet that reaches this branch, carrying
                            // whatever getTopactivity returned.
                            String topActivity = topAppCommand.getTopactivity();
                            Message message3 = new Message();
                            message3.what = 1009;
                            message3.obj = topActivity;
                            HeartbeatManager.this.notifyObservers(message3);
                            String topPackageName = topAppCommand.getToppackage();
                            // An empty top package name produces no second 1008.
                            if (!topPackageName.equals("")) {
                                Message message4 = new Message();
                                message4.what = 1008;
                                message4.obj = topPackageName;
                                HeartbeatManager.this.notifyObservers(message4);
                            }
                        }
                    }
                    // Cleared after each handled packet so its bytes and text are not held through
                    // the next read.
                    heartBytes = null;
                    heartText = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
