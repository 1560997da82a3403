/*
 * Handles a tap on a device row. A tap on the device that is already selected is ignored, a
 * reachable device is connected through WifiUtil with this object as callback, and any other
 * device becomes the selected one at once. The selection lives in MyApplication's static fields
 * (remoteDevice, upnpDevice, currentDevice, deviceSession, connectingSsid), and the list update
 * message and the event bus posts let other screens pick it up.
 */
package com.galtedex.imoker.person;

// Was nested in PersonDeviceActivity; it repeats the fragment's own onItemClick (see README).
/**
 * Dongle item点击事件
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener,CloudHttpClient {

    /**
     * Unlike the fragment's onItemClick, this compares against MyApplication.remoteDevice and
     * connects through WifiUtil.connectDevice, passing itself as the callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceInfo2 deviceInfo = (DeviceInfo2) adapter.getItems().get(position);
        DeviceInfo2 current = MyApplication.remoteDevice;
        // The same device means an equal service name and an equal host address; a row without a
        // host address never counts as the current one, so it is always handled.
        if(current!=null && deviceInfo.getHostAddress()!=null
                && deviceInfo.getServiceName().equals(current.getServiceName())
                && deviceInfo.getHostAddress().equals(current.getHostAddress())){
            return;
        }
        // A reachable device is passed to WifiUtil together with this listener; an unreachable one
        // is made the current device directly.
        if(deviceInfo.getReachable()){
            WifiUtil.connectDevice(context, deviceInfo, view, this);
        }else {
            MyApplication.remoteDevice = deviceInfo;
            MyApplication.upnpDevice = null;
            // Only a device of type "D" is also kept as currentDevice; any other type clears it.
            if ("D".equals(deviceInfo.getDevType())) {
                MyApplication.currentDevice = deviceInfo;
            } else {
                MyApplication.currentDevice = null;
            }
            // The history record is written on a new thread, using the SSID of the current
            // connection together with the device's type and service name.
            new Thread() {
                @Override
                public void run() {
                    ClassifyGridAdapter wifiHelper = new ClassifyGridAdapter(context);
                    VideoItemUtils.recordHistoryDevice(context, wifiHelper.getConnectionInfo().getSSID(),
                            deviceInfo.getDevType(), deviceInfo.getServiceName());
                }
            }.start();

            handler.sendEmptyMessage(UPDATE_DEVICE_LIST);
            if (MyApplication.eventBus != null) {
                MyApplication.eventBus.post("eventbus_device_change");
            }
            MyApplication.eventBus.post("eventbus_set_device_connect_state");
        }
    }

    /**
     * Forwards to the fragment's handleDongleItemClick.
     */
    public void onDongleItemClick(ClassifyGridAdapter wifi, DeviceInfo2 deviceInfo2, View view, int position) {
        PersonDeviceActivity.this.handleDongleItemClick(wifi, deviceInfo2, view, position);
    }

    /**
     * Callback when a device is to be reached over Wi-Fi. It clears the current device state,
     * stores the service name in MyApplication.connectingSsid, starts waiting for that network
     * through handler, and then queues a list reload.
     */
    public void connectDevice(DeviceInfo2 deviceInfo, View view) {
        // The previous device and the password-error flag are cleared before the wait starts,
        // while deviceSession keeps the device that is being joined.
        MyApplication.remoteDevice = null;
        MyApplication.upnpDevice = null;
        MyApplication.connectingSsid = deviceInfo.getServiceName();
        MyApplication.wifiPasswordError = false;
        WifiUtil.waitForWifiConnect(context, deviceInfo.getServiceName(), handler);
        MyApplication.deviceSession = deviceInfo;
        handler.sendEmptyMessage(UPDATE_DEVICE_LIST);
    }


}
