/*
 * Joins the phone's Wi-Fi to device hotspots and routers, either for a device picked from a list
 * or from the values of a scanned code, and follows each join until it succeeds, fails or times
 * out. Each connect path looks for a saved network through WifiUtil. When none fits, it builds a
 * configuration with a security code (1 open, 2 WEP, 3 WPA), saves and enables it, and reports
 * through a DeviceActionCallback, a dialog, a toast or an event-bus string. The password dialogs
 * and the router path call watchConnecting, whose thread polls the MyApplication statics
 * connectingSsid and wifiPasswordError once a second. They also call showConnectingDialog, whose
 * Handler reacts to messages 101, 103 and 104 once registered with MyApplication.wifiReceiver.
 * Other state is shared through MyApplication statics such as remoteDevice, routeSsid and
 * erweimaType, and the erweimaArg fields written by onErweimaScanned are read later by the router
 * path and by the 104 case.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import java.util.List;

/**
 * Holds only static methods and no fields of its own, so every piece of state that outlives a call
 * is kept in MyApplication.
 */
public class WifiConnectUtil {
    /**
     * Only rejoins a network that is already saved on the phone and never builds a new
     * configuration, so an unsaved name just logs "config is null". Nothing happens when wifiName
     * is null or already equals the current SSID, which is compared after getSsidWithoutQuotes.
     */
    public static void connectWifi(Context context, final String wifiName) {
        WifiUtil wifiUtil = new WifiUtil(context);
        if (wifiName != null && !wifiName.equals(WifiUtil.getSsidWithoutQuotes(wifiUtil.getConnectionInfo()))) {
            WifiConfiguration config = wifiUtil.matchConfiguredNetwork(wifiName);
            if (config != null) {
                if (wifiUtil.saveAndEnableNetwork(config)) {
                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectWifi", "addNetwork success");
                } else {
                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectWifi", "addNetwork fail");
                }
            } else {
                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectWifi", "config is null");
            }
        } else {
            DeviceCommon.logConnectDevice("WifiConnectUtil", "connectWifi", "wifiName is null or current wifi is wifiName");
        }
    }

    /**
     * Dispatches on the device type. "B" and "H" go to connectFeiBox with the given password, and
     * "D" goes to connectWithDefaultPassword, which ignores password. Every other type and a null
     * device are only logged, and the callback is not called.
     */
    public static void connectDevice(Context context, DeviceInfo2 device, String password, View view, DeviceActionCallback callback) {
        if (device == null) {
            DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDevice", "device is null");
        } else {
            if ("B".equals(device.getDevType())|| "H".equals(device.getDevType())) {
                connectFeiBox(context, device, password, view, callback);
            } else if ("D".equals(device.getDevType())) {
                connectWithDefaultPassword(context, device, view, callback);
            } else {
                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDevice", "device type is not B/T/D");
            }
        }
    }

    /**
     * Same dispatch as connectDevice but with no password. "B" and "H" go to
     * connectFeiBoxSilently, which leaves protected networks to the callback, and a null device or
     * any other type returns without a log line.
     */
    public static void connectDeviceSilently(Context context, DeviceInfo2 device, View view, DeviceActionCallback callback) {
        if (device != null) {
            if ("B".equals(device.getDevType())|| "H".equals(device.getDevType())) {
                connectFeiBoxSilently(context, device, view, callback);
            } else if ("D".equals(device.getDevType())) {
                connectWithDefaultPassword(context, device, view, callback);
            }
        }
    }

    /**
     * 连接B/H类型设备的热点
     *
     * @param context  上下文
     * @param device   设备
     * @param password 密码
     * @param view     视图
     * @param callback 回调
     */
    public static void connectFeiBox(Context context, DeviceInfo2 device, String password, View view, DeviceActionCallback callback) {
        // The serial number serves as the security type ("OPEN", "WEP" or "WPA"). A saved network
        // of that name is reused only when its stored keys give the same type, and a reused
        // network keeps its saved key, so the password argument is then ignored.
        WifiUtil wifiUtil = new WifiUtil(context);
        WifiConfiguration config = getWifiConfiguration(device.getServiceName(), wifiUtil, device.getSerialNumber());
        // With nothing reusable, a new configuration is built: "OPEN" needs no password (code 1),
        // while "WEP" (2) and "WPA" (3) need a non-empty one. With an empty password, or a serial
        // number that is none of the three, config stays null and only "config is null" is logged.
        if (config == null) {
            if ("OPEN".equals(device.getSerialNumber())) {
                config = wifiUtil.createConfiguration(device.getServiceName(), "", 1);
            } else {
                if (!TextUtils.isEmpty(password)) {
                    if ("WEP".equals(device.getSerialNumber())) {
                        config = wifiUtil.createConfiguration(device.getServiceName(), password, 2);
                    } else if ("WPA".equals(device.getSerialNumber())) {
                        config = wifiUtil.createConfiguration(device.getServiceName(), password, 3);
                    }
                }
            }
        }
        // onDeviceSelected runs only after the network was saved and enabled; on failure just the
        // log line is written and the caller gets no result.
        if (config != null) {
            if(wifiUtil.saveAndEnableNetwork(config)){
                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectFeiBox", "addNetwork success");
                if (callback != null){
                    callback.onDeviceSelected(device, view);
                }
            }else {
                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectFeiBox", "addNetwork is faile");
            }
        } else {
            DeviceCommon.logConnectDevice("WifiConnectUtil", "connectFeiBox", "config is null");
        }
    }

    /**
     * 连接B/H类型设备的热点，需要密码时交给回调处理
     *
     * @param context  上下文
     * @param device   设备
     * @param view     视图
     * @param callback 回调
     */
    public static void connectFeiBoxSilently(Context context, DeviceInfo2 device, View view, DeviceActionCallback callback) {
        WifiUtil wifiUtil = new WifiUtil(context);
        WifiConfiguration config = getWifiConfiguration(device.getServiceName(), wifiUtil, device.getSerialNumber());
        // Without a reusable saved network, an open device is joined at once. A "WEP" or "WPA"
        // device goes to callback.onItemClick with the WifiUtil and code 2 or 3, so the password
        // step is left to the callback, and an unknown serial number does nothing.
        if (config == null) {
            if ("OPEN".equals(device.getSerialNumber())) {
                config = wifiUtil.createConfiguration(device.getServiceName(), "", 1);
                if (wifiUtil.saveAndEnableNetwork(config)) {
                    if (callback != null) {
                        callback.onDeviceSelected(device, view);
                    }
                }
            } else if ("WEP".equals(device.getSerialNumber())) {
                callback.onItemClick(wifiUtil, device, view,2);
            } else if ("WPA".equals(device.getSerialNumber())) {
                callback.onItemClick(wifiUtil, device, view,3);
            }
        } else {
            // A saved network whose keys match the serial-number type is enabled with its stored
            // key, with no password step.
            if (wifiUtil.saveAndEnableNetwork(config)) {
                if (callback != null) {
                    callback.onDeviceSelected(device, view);
                }
            }
        }
    }

    /**
     * 连接有默认密码的设备
     *
     * @param context  上下文
     * @param device   设备
     * @param view     视图
     * @param callback 回调
     */
    public static void connectWithDefaultPassword(Context context, DeviceInfo2 device, View view, DeviceActionCallback callback) {
        // Any saved network with the device's service name is reused whatever its security,
        // because matchConfiguredNetwork is called directly rather than through
        // getWifiConfiguration's type check.
        WifiUtil wifiUtil = new WifiUtil(context);
        WifiConfiguration config = wifiUtil.matchConfiguredNetwork(device.getServiceName());
        if (config == null) {
            // Code 1 is kept for "OPEN" and for any serial number other than "WEP" or "WPA", and
            // the same fixed default password is passed with every code.
            int pwdType = 1;

            if ("WEP".equals(device.getSerialNumber())) {
                pwdType = 2;
            } else if ("WPA".equals(device.getSerialNumber())) {
                pwdType = 3;
            }
            config = wifiUtil.createConfiguration(device.getServiceName(), "12345678", pwdType);
        }
        // onDeviceSelected runs only when saving and enabling succeeded; a failed save leaves no
        // log line here.
        if (wifiUtil.saveAndEnableNetwork(config)) {
            callback.onDeviceSelected(device, view);
        }
    }

    /**
     * 连接wifi
     *
     * @param context  上下文
     * @param SSID     ssid
     * @param Password 密码
     * @return
     */
    public static boolean connectWifiNetwork(Context context, String SSID, String Password) {
        // Only two kinds are built. Exactly "" gives an open network (code 1), and any other
        // value, null included, is passed on as a WPA key (code 3); there is no WEP case.
        WifiUtil wifiUtil = new WifiUtil(context);
        WifiConfiguration config;
        if ("".equals(Password)) {
            config = wifiUtil.createConfiguration(SSID, "", 1);
        } else {
            config = wifiUtil.createConfiguration(SSID, Password, 3);
        }
        // Returns false when no configuration was built or saving failed. No timeout watcher or
        // connecting dialog is started here, so the join is not followed after it is enabled.
        boolean flag = false;
        if (config != null) {
            flag = wifiUtil.saveAndEnableNetwork(config);
            Log.w("WifiConnectUtil", "flag -> " + flag);
        }

        return flag;
    }

    /**
     * 显示密码输入框
     *
     * @param context         上下文
     * @param handler         Handler
     * @param wifiUtil        WifiUtil
     * @param deviceInfo      设备信息
     * @param int_wifi_pwdtyp 密码类型
     */
    public static void showPasswordDialog(final Context context, final Handler handler, final WifiUtil wifiUtil, final DeviceInfo2 deviceInfo, final int int_wifi_pwdtyp) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogAndInMSGView = inflater.inflate(R.layout.alert_dialog_wifi_password, null);
        TextView view = (TextView) dialogAndInMSGView.findViewById(R.id.password_view);
        final EditText editText = (EditText) dialogAndInMSGView
                .findViewById(R.id.password_edit);
        Button ok = (Button) dialogAndInMSGView.findViewById(R.id.ok_btn);
        Button cancel = (Button) dialogAndInMSGView.findViewById(R.id.cancel_btn);

        // Touching outside does not close the dialog, so it closes only through Cancel or through
        // OK after input that passes both checks.
        final Dialog dialog = new Dialog(context, R.style.transparentDialog);
        dialog.setContentView(dialogAndInMSGView);
        dialog.setCanceledOnTouchOutside(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input gets its own toast before the length check, and failing either check
                // returns early with the dialog still open for another try. For example "abc"
                // shows password_too_short, while "abcdefgh" (8 characters) passes.
                String Password = editText.getText().toString();
                if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(context, R.string.password_null, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (Password.length() < 8) {
                    Toast.makeText(context, R.string.password_too_short, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new configuration always uses int_wifi_pwdtyp and deviceInfo's service name;
                // no saved network of that name is looked up first.
                WifiConfiguration config = wifiUtil.createConfiguration(
                        deviceInfo.getServiceName(), Password, int_wifi_pwdtyp);

                // Only after a successful save are the previous remote and UPnP devices cleared
                // and the session switched to deviceInfo. watchConnecting sets connectingSsid and
                // starts the timeout thread before the connecting dialog is shown, and the two
                // event strings are posted only when an event bus exists.
                if (wifiUtil.saveAndEnableNetwork(config)) {
                    MyApplication.remoteDevice = null;
                    MyApplication.upnpDevice = null;
                    // 设置超时
                    watchConnecting(context, deviceInfo.getServiceName(), handler);
                    MyApplication.deviceSession = deviceInfo;
                    showConnectingDialog(context);
                    if (null != MyApplication.eventBus) {
                        MyApplication.eventBus.post("eventbus_device_change");
                        MyApplication.eventBus.post("eventbus_set_device_connect_state");
                    }
                }
                // Once the input passed the checks, the dialog is dismissed whether or not saving
                // succeeded, and a failed save shows no message.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        editText.setText("");
        view.setText(deviceInfo.getServiceName());
        dialog.show();
    }

    /**
     * 显示带有进度条的密码输入框
     *
     * @param context         上下文
     * @param handler         Handler
     * @param wifiUtil        WifiUtil
     * @param deviceInfo      设备信息
     * @param item            视图
     * @param int_wifi_pwdtyp 密码类型
     */
    public static void showPasswordDialogWithProgress(final Context context, final Handler handler, final WifiUtil wifiUtil, final DeviceInfo2 deviceInfo, final View item, final int int_wifi_pwdtyp) {
        // item must contain views with the ids pb_refresh and device_ip. They are looked up once
        // here and changed only after a successful save, which replaces the separate connecting
        // dialog that showPasswordDialog uses.
        final ProgressBar progressBar = (ProgressBar) item
                .findViewById(R.id.pb_refresh);
        final TextView ip_text = (TextView) item.findViewById(R.id.device_ip);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogAndInMSGView = inflater
                .inflate(R.layout.alert_dialog_wifi_password, null);
        TextView view = (TextView) dialogAndInMSGView
                .findViewById(R.id.password_view);
        final EditText editText = (EditText) dialogAndInMSGView
                .findViewById(R.id.password_edit);
        Button ok = (Button) dialogAndInMSGView.findViewById(R.id.ok_btn);
        Button cancel = (Button) dialogAndInMSGView
                .findViewById(R.id.cancel_btn);
        final Dialog dialog = new Dialog(context, R.style.transparentDialog);
        dialog.setContentView(dialogAndInMSGView);
        dialog.setCanceledOnTouchOutside(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Password = editText.getText().toString();
                if (TextUtils.isEmpty(Password)) {
                    Toast.makeText(context, R.string.password_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (Password.length() < 8) {
                    Toast.makeText(context, R.string.password_too_short,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                WifiConfiguration config = wifiUtil.createConfiguration(
                        deviceInfo.getServiceName(), Password, int_wifi_pwdtyp);

                // Follows the same steps as showPasswordDialog after a successful save, except
                // that progress is shown inside item: its spinner becomes visible and its IP line
                // shows the connecting text.
                if (wifiUtil.saveAndEnableNetwork(config)) {
                    MyApplication.remoteDevice = null;
                    MyApplication.upnpDevice = null;
                    // 设置超时
                    watchConnecting(context, deviceInfo.getServiceName(), handler);
                    MyApplication.deviceSession = deviceInfo;
                    progressBar.setVisibility(View.VISIBLE);
                    ip_text.setText(R.string.wifi_connnting);
                    if (null != MyApplication.eventBus) {
                        MyApplication.eventBus.post("eventbus_device_change");
                        MyApplication.eventBus.post("eventbus_set_device_connect_state");
                    }
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        editText.setText("");
        view.setText(deviceInfo.getServiceName());
        dialog.show();
    }

    /**
     * 显示连接设备提示框
     * @param context 上下文
     */
    public static void showConnectingDialog(final Context context){
        // Shows a status dialog and keeps it in step with the join through a Handler registered
        // with MyApplication.wifiReceiver. The Handler is referenced only by that receiver, so
        // when wifiReceiver is null it gets no messages and nothing here updates or closes the
        // dialog.
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogAndInMSGView = inflater.inflate(R.layout.connect_device_dialog, null);
        final TextView statusText = (TextView) dialogAndInMSGView.findViewById(R.id.tv_connect_tips);
        statusText.setText(R.string.wifi_connnting);
        final Dialog dialog = new Dialog(context, R.style.transparentDialog);
        dialog.setContentView(dialogAndInMSGView);
        dialog.setCanceledOnTouchOutside(false);

        // 注册receiver刷新
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // new Handler() with no argument binds to the Looper of the calling thread, so
                // this method must run on a thread with a Looper, and every case below runs on
                // that thread.
                switch (msg.what) {
                    // Message 103 ends the attempt with a failure toast. The dialog is closed and
                    // the handler unregistered only if the dialog is still showing, and
                    // erweimaType and routeSsid are reset so a later 104 does not run the
                    // code-scan follow-up for this attempt.
                    case 103: {
                        Log.i("WifiConnectUtil", "MESSAGE_WIFI_CONNECT_FAIL");
                        Toast.makeText(context, R.string.wifi_fail, Toast.LENGTH_LONG).show();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();

                            if (MyApplication.wifiReceiver != null) {
                                MyApplication.wifiReceiver.removeHandler(this);
                            }
                        }
                        MyApplication.erweimaType = -1;
                        MyApplication.routeSsid = null;
                        break;
                    }
                    // Message 101 only refreshes the status line. wifiPasswordError is tested
                    // first, so it wins over any wifiState: with the flag set and the state
                    // CONNECTED, the line still shows the password-error text. Only the FAILED
                    // branch also unregisters this handler; the password-error branch just closes
                    // the dialog.
                    case 101: {
                        Log.i("WifiConnectUtil", "MESSAGE_UPDATE_DEVICELIST_OR_MOMOKAN");
                        if (statusText != null) {
                            if (MyApplication.wifiPasswordError) {
                                statusText.setText(R.string.text_wifi_connect_pwderror);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else if (MyApplication.wifiState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                                statusText.setText(R.string.connection_ip);
                            } else if (MyApplication.wifiState == NetworkInfo.DetailedState.CONNECTED) {
                                statusText.setText(R.string.wifi_success);
                            } else if (MyApplication.wifiState == NetworkInfo.DetailedState.DISCONNECTED) {
                                statusText.setText(R.string.wifi_connnting);
                            } else if (MyApplication.wifiState == NetworkInfo.DetailedState.FAILED) {
                                statusText.setText(R.string.text_wifi_connect_fail);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    if (MyApplication.wifiReceiver != null) {
                                        MyApplication.wifiReceiver.removeHandler(this);
                                    }
                                }
                            } else {
                                statusText.setText(R.string.wifi_connnting);
                            }
                        }
                        break;
                    }
                    // Message 104 closes the dialog and unregisters the handler, then for the
                    // code-scan router path builds the remote device from the stored values before
                    // reporting success.
                    case 104:
                        Log.i("WifiConnectUtil", "MESSAGE_WIFI_CONNECT_SUCCESS");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();

                            if (MyApplication.wifiReceiver != null) {
                                MyApplication.wifiReceiver.removeHandler(this);
                            }
                        }
                        // A routeSsid equal to currentSsid means the phone has joined the router
                        // named in the QR code. The device is then built from the stored
                        // QR values erweimaArg3 (SSID) and erweimaArg5 (IP) as type "B".
                        if (MyApplication.routeSsid != null && MyApplication.routeSsid.equals(MyApplication.currentSsid)) {
                            if (!TextUtils.isEmpty(MyApplication.erweimaArg3) && !TextUtils.isEmpty(MyApplication.erweimaArg5)) {
                                MyApplication.erweimaDevice = DeviceCommon.createDeviceInfo(MyApplication.erweimaArg3, MyApplication.erweimaArg5, "", "B", false);
                                MyApplication.remoteDevice = MyApplication.erweimaDevice;
                                if (MyApplication.eventBus != null) {
                                    MyApplication.eventBus.post("eventbus_device_change");
                                    MyApplication.eventBus.post("eventbus_set_device_connect_state");
                                }
                            } else {
                                Log.e("WifiConnectUtil", "EVENTBUS_TYPE_CONNECTROUTE deviceSSID or deviceIP is null");
                                if (TextUtils.isEmpty(MyApplication.erweimaArg3)) {
                                    Toast.makeText(context, context.getString(R.string.erweima_error_nodevicename), Toast.LENGTH_LONG).show();
                                } else if (TextUtils.isEmpty(MyApplication.erweimaArg5)) {
                                    Toast.makeText(context, context.getString(R.string.erweima_error_nodeviceip), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        // The success toast shows whenever remoteDevice is non-null at this point,
                        // whether it was set just above or earlier.
                        if (MyApplication.remoteDevice != null) {
                            Toast.makeText(context, context.getString(R.string.connectdevice_success), Toast.LENGTH_SHORT).show();
                        }
                        // erweimaType picks the follow-up after a code-driven join: 0, 1 and 3
                        // post event strings, and 2 passes remoteDevice to selectDlanDevice. -1
                        // and any other value do nothing, and the reset to -1 makes the follow-up
                        // run at most once.
                        switch (MyApplication.erweimaType) {
                            case 0:
                                MyApplication.eventBus.post("eventbus_momokan_start");
                                break;
                            case 1:
                                MyApplication.eventBus.post("eventbus_toutoukan_start");
                                break;
                            case 2:
                                DeviceCommon.selectDlanDevice(MyApplication.remoteDevice, context);
                                break;
                            case 3:
                                MyApplication.eventBus.post("eventbus_type_erweima_end");
                                break;
                        }
                        MyApplication.erweimaType = -1;
                        break;
                }
            }
        };
        // Once registered, the Handler stays with the receiver until one of the cases above
        // removes it.
        if (MyApplication.wifiReceiver != null) {
            MyApplication.wifiReceiver.addHandler(handler);
        }
        dialog.show();
    }

    /**
     * Starts the timeout watcher on the network being joined. connectingSsid must name it first, as
     * the watcher runs only while it does; and an error left from an earlier attempt is cleared, so
     * that it does not end the new watcher and remove the network just saved.
     */
    static void watchConnecting(Context context, String ssid, Handler handler) {
        MyApplication.connectingSsid = ssid;
        MyApplication.wifiPasswordError = false;
        checkWifiConnectTimeout(context, ssid, handler);
    }

    /**
     * 检查连接是否超时
     *
     * @param context  上下文
     * @param wifiName wifi名称
     * @param handler  Handler
     */
    public static void checkWifiConnectTimeout(final Context context, final String wifiName, final Handler handler) {
        // The polling runs on its own thread because it sleeps for up to about thirty seconds.
        // Each call starts a separate thread, linked to the rest of the code only through the
        // connectingSsid, wifiPasswordError and wifiState statics and the optional handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // num counts finished passes of the loop. An interrupted sleep is printed and
                // still counted, so the limit is thirty passes rather than exactly thirty seconds.
                int num = 0;
                Log.i("WifiConnectUtil", "wifiConnectCheckTimeout:" + wifiName);
                // The watcher runs only while connectingSsid still equals this wifiName.
                // Setting it to another name or to null ends the loop within about one second, so
                // callers must assign connectingSsid before calling this method (watchConnecting
                // does) or the thread exits at once.
                while (wifiName.equals(MyApplication.connectingSsid)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    num++;
                    // A password error is checked after each sleep. Clearing connectingSsid
                    // ends the loop, and removing the saved network keeps the rejected password
                    // from being used on the next attempt.
                    if (MyApplication.wifiPasswordError) {
                        MyApplication.connectingSsid = null;
                        WifiUtil wifiUtil = new WifiUtil(context);
                        WifiConfiguration wifiCon = wifiUtil.matchConfiguredNetwork(wifiName);
                        wifiUtil.getWifiManager().removeNetwork(wifiCon.networkId);
                        wifiUtil.getWifiManager().saveConfiguration();
                        break;
                    } else if (num >= 30) {
                        MyApplication.wifiState = NetworkInfo.DetailedState.FAILED;
                        MyApplication.connectingSsid = null;
                        WifiUtil wifiUtil = new WifiUtil(context);
                        WifiConfiguration wifiCon = wifiUtil.matchConfiguredNetwork(wifiName);
                        wifiUtil.getWifiManager().removeNetwork(wifiCon.networkId);
                        wifiUtil.getWifiManager().saveConfiguration();
                        // A null handler means there is no owner thread to notify: the toast is
                        // shown on the main thread, and this thread ends.
                        if (handler == null) {
                            ToastUtil.showOnMainThread(context, context.getString(R.string.wifi_fail), Toast.LENGTH_LONG);
                        } else {
                            handler.sendEmptyMessage(103);
                        }
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 解析字符编码串：每段以长度位(1-3)开头，后接该长度的字符编码
     *
     * @param SSID 编码串
     * @return 解析后的字符串
     */
    public static String parseCharCodes(String SSID) {
        // Reads segments that each start with a digit 1, 2 or 3 giving how many decimal digits
        // follow, and turns each digit group into one char. For example "265266" splits into 2|65
        // and 2|66 and gives "AB", and "3100" gives "d".
        StringBuilder sb = new StringBuilder();
        int len = 0;
        try {
            if (SSID != null) {
                while (SSID.length() > 0) {
                    // Any other first digit leaves len at its previous value, or at 0 in the first
                    // segment, where parseInt of the empty substring throws and the catch returns
                    // what was decoded so far. For example "2657" gives "A": the last segment "7"
                    // reuses len 2 and its substring runs past the end.
                    if (SSID.startsWith("1")) {
                        len = 1;
                    } else if (SSID.startsWith("2")) {
                        len = 2;
                    } else if (SSID.startsWith("3")) {
                        len = 3;
                    }
                    // The number is cast straight to a char, so any value from 0 to 999 becomes
                    // one character; a segment shorter than its stated length throws and ends
                    // decoding with the partial result.
                    int code = Integer.parseInt(SSID.substring(1, len + 1));
                    sb.append((char) code);
                    if (SSID.length() == (len + 1)) {
                        SSID = "";
                    } else {
                        SSID = SSID.substring((len + 1));
                    }
                }
            }
        } catch (Exception e) {
            // Null input or any parsing error returns whatever was built, possibly the empty
            // string, and the caller gets no error.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 二维码连接设备
     *
     * @param context        上下文
     * @param deviceOpenWifi 设备是否开启wifi
     * @param deviceSE       设备加密类型
     * @param deviceSSID     设备SSID
     * @param deviceWifiPwd  设备wifi密码
     * @param deviceIP       设备IP
     * @param devicePort     设备端口
     * @param routePwd       路由密码
     * @param routeSSID      路由SSID
     */
    //扫二维码
    public static void connectDeviceWithErweima(final Context context, String deviceOpenWifi, final String deviceSE, String deviceSSID, String deviceWifiPwd, final String deviceIP, final String devicePort, String routePwd, final String routeSSID) {
        // The local Handler only shows toasts for the early exits: 1 no router SSID, 2 router not
        // in the scan, 3 no device name, 4 no device IP, 5 device hotspot not in the scan. It
        // binds to the calling thread, which therefore needs a Looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(context, context.getString(R.string.erweima_boxnowifi_noroute_tips), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(context, context.getString(R.string.erweima_boxnowifi_routenoexist_tips), Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(context, context.getString(R.string.erweima_error_nodevicename), Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        Toast.makeText(context, context.getString(R.string.erweima_error_nodeviceip), Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        Toast.makeText(context, R.string.match_value_false, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        //1.设备名称为空
        if (TextUtils.isEmpty(deviceSSID)) {
            // An empty device SSID stops the method before Wi-Fi is switched on or anything is
            // stored.
            DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "deviceSSID is null,could not connect device...");
            handler.sendEmptyMessage(3);
        } else {
            WifiUtil wifiUtil = new WifiUtil(context);
            // Wi-Fi is switched on before the scans below; each findScanResult call blocks this
            // thread for up to six scans and about three seconds.
            wifiUtil.enableWifi();

            // Only the exact string "1" selects the device's own hotspot; any other value, null
            // included, takes the router path.
            if (deviceOpenWifi != null && deviceOpenWifi.equals("1")) {//2. 盒子开启wifi
                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "device has open wifi...");
                if (TextUtils.isEmpty(deviceWifiPwd)) {
                    deviceWifiPwd = "";
                }
                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "deviceWifiPwd = " + (TextUtils.isEmpty(deviceWifiPwd) ? deviceWifiPwd : "******"));
                //扫描当前设备的环境，来获取设备的信息
                ScanResult scanResult = findScanResult(context, wifiUtil, deviceSSID);
                // The matching scan result becomes a device record passed to connectDevice with a
                // new DeviceActionHandler and no view, so its type picks the connect path just as
                // a list selection would.
                if (scanResult != null) {
                    DeviceInfo2 deviceTemp = DeviceCommon.createDeviceFromScan(scanResult);

                    connectDevice(context, deviceTemp, deviceWifiPwd, null,new DeviceActionHandler(context,null,1));
                } else {
                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "didnot find device from current environment");
                    handler.sendEmptyMessage(5);
                }
            } else {//3. 盒子未开启wifi，使用路由器
                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "盒子未开启热点...");
                if (!TextUtils.isEmpty(routeSSID)) {//有路由器信息
                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "routeSSID = " + routeSSID);
                    // routeSsid is stored before any check, so that the 104 case in
                    // showConnectingDialog can recognise the router once the phone has joined it.
                    MyApplication.routeSsid = routeSSID;
                    // When the phone is already on the router, Wi-Fi is left as it is. The first
                    // device in deviceList whose service name equals the router SSID becomes
                    // remoteDevice.
                    if (routeSSID.equals(MyApplication.currentSsid)) {
                        DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "手机已经连接路由" + routeSSID);
                        boolean flag = false;
                        //获取设备 已经连接的路由
                        if (MyApplication.deviceList != null && MyApplication.deviceList.size() > 0) {
                            for (DeviceInfo2 deviceTemp : MyApplication.deviceList) {
                                if (routeSSID.equals(deviceTemp.getServiceName())) {
                                    MyApplication.remoteDevice = deviceTemp;
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (!flag && MyApplication.routeSsid != null && MyApplication.routeSsid.equals(MyApplication.currentSsid)) {
                            // When no listed device matched, a "B" device is built from the stored
                            // erweimaArg3 and erweimaArg5. Both must be non-empty, or the missing one
                            // is reported through message 3 or 4.
                            if (!TextUtils.isEmpty(MyApplication.erweimaArg3) && !TextUtils.isEmpty(MyApplication.erweimaArg5)) {
                                MyApplication.erweimaDevice = DeviceCommon.createDeviceInfo(MyApplication.erweimaArg3, MyApplication.erweimaArg5, "", "B", false);
                                MyApplication.remoteDevice = MyApplication.erweimaDevice;
                                flag = true;
                            } else {
                                if (TextUtils.isEmpty(MyApplication.erweimaArg3)) {
                                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "deviceSSID is null");
                                    handler.sendEmptyMessage(3);
                                } else if (TextUtils.isEmpty(MyApplication.erweimaArg5)) {
                                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "deviceIP is null");
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        }

                        // Success is reported only when one of the two lookups set a device;
                        // otherwise toast 3 or 4 was already queued above.
                        if (flag) {
                            if (MyApplication.remoteDevice != null) {
                                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "MyApplication.choiceDeviced = " + MyApplication.remoteDevice);
                                Toast.makeText(context, context.getString(R.string.connectdevice_success), Toast.LENGTH_SHORT).show();
                            }
                            if (MyApplication.eventBus != null) {
                                MyApplication.eventBus.post("eventbus_device_change");
                                MyApplication.eventBus.post("eventbus_set_device_connect_state");
                            }
                        }
                    } else {//手机未连接路由
                        DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "手机还未连接路由" + routeSSID);
                        //扫描当前环境中的路由
                        ScanResult routeScanResult = findScanResult(context, wifiUtil, routeSSID);
                        if (routeScanResult != null) {//扫描到了
                            DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "手机要连接路由的信息：" + routeScanResult.toString());
                            //4. 判断路由是否需要输入密码，需要的话，弹出输入密码框
                            // 根据路由加密类型，连接到wifi
                            String type = "OPEN";
                            // The router's security is read from the scan capabilities, with "WPA"
                            // tested before "WEP". For example "[WPA2-PSK-CCMP][ESS]" contains
                            // "WPA" and gives type WPA, and capabilities with neither give OPEN.
                            if (routeScanResult.capabilities.contains("WPA")) {
                                type = "WPA";
                            } else if (routeScanResult.capabilities.contains("WEP")) {
                                type = "WEP";
                            }
                            // A saved router network is reused only if its stored keys give the
                            // same type; otherwise a new one is built from routePwd.
                            WifiConfiguration config = getWifiConfiguration(routeSSID, wifiUtil, type);
                            DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "routePwd = " + (TextUtils.isEmpty(routePwd) ? routePwd : "******"));
                            if (config == null) {
                                //使用密码
                                DeviceInfo2 device = new DeviceInfo2();
                                // The temporary device gets the router SSID as its name. When a
                                // protected router has no routePwd, the password dialog opens with
                                // a null handler and the method returns, leaving the OK button to
                                // continue the join.
                                device.setName(routeSSID);

                                if (routeScanResult.capabilities.contains("WPA")) {
                                    if (TextUtils.isEmpty(routePwd)) {
                                        Log.i("WifiConnectUtil", "WPA routeSSID is null");
                                        showPasswordDialog(context, null, wifiUtil, device, 3);
                                        return;
                                    }
                                    config = wifiUtil.createConfiguration(routeSSID, routePwd, 3);
                                } else if (routeScanResult.capabilities.contains("WEP")) {
                                    if (TextUtils.isEmpty(routePwd)) {
                                        Log.i("WifiConnectUtil", "WEP routeSSID is null");
                                        showPasswordDialog(context, null, wifiUtil, device, 2);
                                        return;
                                    }
                                    config = wifiUtil.createConfiguration(routeSSID, routePwd, 2);
                                } else {
                                    // An open router needs no key, so any routePwd is ignored
                                    // there.
                                    config = wifiUtil.createConfiguration(routeSSID, "", 1);
                                }
                            }
                            if (config != null) {
                                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", config.toString());
                                // After a successful save, watchConnecting gets a null handler, so
                                // a timeout is reported by a main-thread toast rather than a
                                // message, while showConnectingDialog follows the join through the
                                // Wi-Fi receiver.
                                if(wifiUtil.saveAndEnableNetwork(config)){
                                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "addNetwork is success");
                                    // 设置超时
                                    watchConnecting(context, routeSSID, (Handler) null);
                                    showConnectingDialog(context);
                                }else {
                                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "addNetwork is faile");
                                }
                            } else {
                                DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "config is null");
                            }
                        } else {
                            DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "在当前环境中没有该路由信息");
                            handler.sendEmptyMessage(2);
                        }
                    }
                } else {//没有路由器信息
                    DeviceCommon.logConnectDevice("WifiConnectUtil", "connectDeviceWithErweima", "routeSSID is null");
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * 通过路由SSID，来获取存储的wifi信息
     *
     * @param routeSSID 路由SSID
     * @param wifiUtil  WifiUtil
     * @param routeType 路由加密类型
     * @return WifiConfiguration
     */
    public static WifiConfiguration getWifiConfiguration(String routeSSID, WifiUtil wifiUtil, String routeType) {
        // Returns the saved network named routeSSID. It returns null when none is saved, or when
        // routeType is non-empty and differs from the type derived from the saved keys.
        WifiConfiguration wifiConfig = wifiUtil.matchConfiguredNetwork(routeSSID);
        if (null != wifiConfig) {
            String wpa = wifiConfig.preSharedKey;
            String wep = wifiConfig.wepKeys[0];
            // Non-empty keys are logged as asterisks, while an empty or null key is logged as it
            // is.
            DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiConfiguration", "wpa preSharedKey = " + (TextUtils.isEmpty(wpa) ? wpa : "******"));
            DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiConfiguration", "wep preSharedKey = " + (TextUtils.isEmpty(wep) ? wep : "******"));
            String type = "";
            // The type comes from the keys alone, with WPA tested before WEP and only the first
            // WEP key read. Both empty gives OPEN, a non-empty preSharedKey gives WPA even if
            // wepKeys[0] is also set, and wepKeys[0] alone gives WEP. For example a saved WEP
            // network asked for as "WPA" returns null, while an empty routeType accepts any saved
            // network.
            if (TextUtils.isEmpty(wep) && TextUtils.isEmpty(wpa)) {
                type = "OPEN";
            } else if (!TextUtils.isEmpty(wpa)) {
                type = "WPA";
            } else if (!TextUtils.isEmpty(wep)) {
                type = "WEP";
            }
            DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiConfiguration", "type = " + type);
            // 已保存的加密类型与期望的不一致时不使用
            if (!TextUtils.isEmpty(routeType) && !type.equals(routeType)) {
                wifiConfig = null;
            }
        }

        DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiConfiguration", "wifi capabilities = " + routeType);
        DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiConfiguration", "config = " + wifiConfig);

        return wifiConfig;
    }

    /**
     * 通过名称扫描范围内连接点
     *
     * @param context 上下文
     * @param wifiUtil WifiUtil
     * @param name wifi名称
     * @return ScanResult
     */
    public static ScanResult findScanResult(Context context, WifiUtil wifiUtil, String name) {
        // Scans up to six times and returns the first result whose SSID equals name exactly. After
        // each miss it sleeps 500 ms, so a network that never appears blocks the caller for about
        // three seconds plus scan time before null is returned.
        int number = 0;
        List<ScanResult> checkList = null;
        while (number < 6) {
            wifiUtil.startScan();
            checkList = wifiUtil.getScanResultList();
            if (checkList != null && checkList.size() > 0) {
                DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiFromEnvironment", "ScanResult size = " + checkList.size());
                for (ScanResult scanResult : checkList) {
                    // name must be non-null because equals is called on it, and the comparison is
                    // case-sensitive.
                    if (name.equals(scanResult.SSID)) {
                        DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiFromEnvironment", "ScanResult = " + scanResult.toString());
                        return scanResult;
                    }
                }
            } else {
                DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiFromEnvironment", "ScanResult size = 0");
            }

            number++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiFromEnvironment", "number = " + number);
        }
        DeviceCommon.logConnectDevice("WifiConnectUtil", "getWifiFromEnvironment", "ScanResult = null");

        return null;
    }

    /**
     * 扫描到二维码：把文字拆成连接设备的8个值
     * The text holds the eight values of connectDeviceWithErweima in its order, separated by
     * commas: openWifi, SE, SSID, Wi-Fi password, IP, port, router password, router SSID. Both SSIDs
     * come as char codes (see parseCharCodes). The values are stored for the screen that started
     * the scan, which connects on "eventbus_type_erweima_start".
     *
     * @param text 二维码内容
     * @return false when the text is not a device code; nothing is stored then
     */
    public static boolean onErweimaScanned(String text) {
        // The split limit of -1 keeps trailing empty fields, so "1,0,265,,,,," still yields eight
        // values; a plain split would drop the empty tail and fail the count check. A null text
        // gives zero values and is rejected.
        String[] values = text == null ? new String[0] : text.split(",", -1);
        if (values.length != 8) {
            Log.e("WifiConnectUtil", "not a device QR code: " + text);
            return false;
        }
        // Each value replaces the one kept from any earlier scan. Values 3 and 8 go through
        // parseCharCodes, so a malformed code there stores a shortened or empty name rather than
        // failing the scan.
        MyApplication.erweimaArg1 = values[0];
        MyApplication.erweimaArg2 = values[1];
        MyApplication.erweimaArg3 = parseCharCodes(values[2]);
        MyApplication.erweimaArg4 = values[3];
        MyApplication.erweimaArg5 = values[4];
        MyApplication.erweimaArg6 = values[5];
        MyApplication.erweimaArg7 = values[6];
        MyApplication.erweimaArg8 = parseCharCodes(values[7]);
        // The start event is posted only after all eight fields are set; without an event bus the
        // values are still stored but nothing is posted.
        if (MyApplication.eventBus != null) {
            MyApplication.eventBus.post("eventbus_type_erweima_start");
        }
        return true;
    }
}
