/*
 * Fragment that shows the personal-center device grid and reacts to dongle state reports. The
 * device list always comes from DeviceCommon.getPersonCenterDeviceList. It is reloaded in place by
 * refreshDeviceList when the handler gets UPDATE_DEVICE_LIST, or replaced by LoadDevicesTask on
 * pull-to-refresh. Event bus callbacks and the wifi receiver feed work into the one handler, which
 * also drives the wifi-switch progress dialog and the dongle config dialog. The handler and event
 * bus registration made in onCreateView is undone in onDestroy. Tapping a device either connects
 * to it silently when reachable, or makes it the application's remote device and announces the
 * change on the event bus.
 */
package com.galtedex.imoker.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galtedex.dongle.DongleCommand;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.view.pullToRefreshView.PullToRefreshBase;
import com.galtedex.imoker.view.pulltorefreshgridview.PullToRefreshGridView;

import java.util.ArrayList;

import unnamed.DeviceActionHandler;
import unnamed.DeviceAdapter;
import unnamed.DeviceCommon;
import unnamed.DeviceInfo2;
import unnamed.WifiConnectUtil;
import unnamed.WifiUtil;

public class PersonDeviceActivity extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Milliseconds LoadDevicesTask sleeps before it reads the device list.
     */
    private static final int DELAY=500;
    /**
     * Message what codes that handler switches on; SWITCH_WIFI and FEIFEI_FAILED carry an SSID
     * string in obj.
     */
    private static final int UPDATE_DEVICE_LIST = 101;
    private static final int PCIN_REMOTE = 102;
    private static final int WIFI_CONNECT_ERROR = 103;
    private static final int CENTER_DEVICES = 104;

    private static final int SWITCH_WIFI = 106;
    private static final int DONGLE_FAILED = 107;
    private static final int FEIFEI_FAILED = 108;

    private ArrayList<DeviceInfo2> devices;
    private DeviceAdapter adapter;
    private GridView gridView;
    private PullToRefreshGridView refreshGridView;

    private Context context;
    private ImageView emptyBg;
    private TextView emptyTips;

    /**
     * Created on the first showSwitchWifiDialog call and reused afterwards; dismissProgressDialog
     * only hides it, so the same instance is shown again.
     */
    private ProgressDialog progressDialog = null;

    /**
     * 更新设备显示界面消息（UI）
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case SWITCH_WIFI:
                    String mSsid = (String) msg.obj;
                    showSwitchWifiDialog(mSsid);
                    break;
                case UPDATE_DEVICE_LIST:
                    refreshDeviceList();
                    break;
                case WIFI_CONNECT_ERROR:
                    // The refresh is queued as a separate message rather than run inline, so it
                    // happens after the toast is shown.
                    handler.sendEmptyMessage(UPDATE_DEVICE_LIST);
                    Toast.makeText(context, R.string.wifi_fail, Toast.LENGTH_LONG).show();
                    break;
                case CENTER_DEVICES:
                    handler.sendEmptyMessage(UPDATE_DEVICE_LIST);
                    // setSelection runs before the queued refresh, since the refresh only runs
                    // when the handler reaches that later message.
                    gridView.setSelection(0);
                    break;
                case PCIN_REMOTE:
                    // Sends action "3", the same action value that onEvent(DongleCommand) acts on.
                    DeviceCommon.sendDongleCommand(new DongleCommand("3"));
                    break;
                case DONGLE_FAILED:
                    dismissProgressDialog();
                    break;
                case FEIFEI_FAILED:
                    // obj holds the phone's current SSID, which becomes the name shown in the
                    // config prompt.
                    String mssid = (String) msg.obj;
                    showConfigDialog(mssid);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle saveInstance) {
        View root = inflater.inflate(R.layout.automatic_devices, container, false);
        context = this.getActivity();
        initViews(root);

        // Both registrations live on application-wide objects, so onDestroy must remove them or
        // this fragment stays referenced after it is gone.
        MyApplication.wifiReceiver.addHandler(handler);
        MyApplication.eventBus.register(this);
        return root;
    }

    @SuppressWarnings("unused")
    public void onEvent(String strCommand) {
        // Only this exact string triggers a refresh; any other string event is ignored.
        if("eventbus_mdnsdeviceupdate".equals(strCommand)){
            handler.sendEmptyMessage(UPDATE_DEVICE_LIST);
            Log.i("PerosnDevice", "mdnsDeviceChangeListener update devicelist");
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(DongleCommand dongleCommand) {
        Log.i("PerosnDevice", "person device onevent");
        // Dongle replies are handled only while dongleSettingsState is 0, and only for action "3";
        // every other action just logs.
        if (MyApplication.dongleSettingsState==0){
            if (dongleCommand.getDongleaction().equals("3")){ //只有飞飞棒连接状态
                //当前连接的wifi
                String mssid = WifiUtil.getSsidWithoutQuotes(new WifiUtil(context).getConnectionInfo());
                // Only apstate "1" can lead to a wifi switch; "0", "2" and any other value each
                // post FEIFEI_FAILED and return.
                if (dongleCommand.getApstate().equals("0")){
                    Message msg =new Message();
                    msg.what = FEIFEI_FAILED;
                    msg.obj = mssid;
                    handler.sendMessage(msg);
                    Log.e("PerosnDevice","飞飞棒没用配置");
                    return;
                }else if (dongleCommand.getApstate().equals("1")){
                    final String DWifiName = dongleCommand.getConnectname();
                    final String DWifiPwd = dongleCommand.getApPassWord();
                    Log.i("PerosnDevice","mima DWifiName="+DWifiName+"---DWifiPwd=***");
                    // stringI keeps the network the phone was on, currentApSsid the network the
                    // dongle reports.
                    MyApplication.stringI = mssid;
                    MyApplication.currentApSsid = DWifiName;
                    //切换wifi
                    if (!DWifiName.equals(mssid)){
                        if (WifiConnectUtil.connectWifiNetwork(context, DWifiName, DWifiPwd)){
                            MyApplication.dongleIp = dongleCommand.getIp();
                            // The timeout check gets this handler, so whatever it posts comes back
                            // through handleMessage.
                            WifiConnectUtil.checkWifiConnectTimeout(context,
                                    DWifiName, handler);
                            Message msg =new Message();
                            msg.what = SWITCH_WIFI;
                            msg.obj = DWifiName;
                            handler.sendMessage(msg);

                        }
                    }
                    Log.e("PerosnDevice", "飞飞棒已经配置过了");
                    return;
                }else if (dongleCommand.getApstate().equals("2")){
                    Log.e("PerosnDevice","飞飞棒正在连接中");
                    Message msg =new Message();
                    msg.what = FEIFEI_FAILED;
                    msg.obj = mssid;
                    handler.sendMessage(msg);
                    return;
                }else {
                    Log.e("PerosnDevice", "飞飞棒连接异常");
                    Message msg =new Message();
                    msg.what = FEIFEI_FAILED;
                    msg.obj = mssid;
                    handler.sendMessage(msg);
                    return;
                }
            }else{
                Log.e("PerosnDevice", "没用收到飞飞棒连接状态");
                return;
            }
        }
    }

    /**
     * Asks whether to configure dSSID; the positive button opens PersonDongle, and the negative
     * one only closes the dialog.
     */
    public void showConfigDialog(String dSSID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dongle_setting);
        String message = "您是否现在对"+dSSID+"配置?";
        builder.setMessage(message)
                .setPositiveButton(R.string.dongle_setting_yes,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, PersonDongle.class);
                                context.startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.dongle_setting_no, null).show();
    }
    /**
     * 显示wifi切换对话框
     */
    private void showSwitchWifiDialog(String dWifiIfo){
        // The first call creates a cancelable, indeterminate dialog; later calls only change its
        // text and show it again.
        if(progressDialog == null && context != null){
            progressDialog = ProgressDialog.show(context, "", "正在切换wifi至"+dWifiIfo, true, true);
        } else {
            progressDialog.setMessage("正在切换wifi至"+dWifiIfo);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.hide();
        }
    }

    /**
     *初始化屏幕，加载设备
     */
    private void initViews(View root) {

        emptyBg = (ImageView) root.findViewById(R.id.empty_device_bg);
        emptyTips = (TextView) root.findViewById(R.id.empty_device_tips);
        refreshGridView = (PullToRefreshGridView) root.findViewById(R.id.person_devices_grd);
        gridView = refreshGridView.getRefreshableView();
        // Each pull starts a new LoadDevicesTask, which ends the pull indicator in onPostExecute.
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                new LoadDevicesTask().execute();
            }
        });

        // The first load runs synchronously on this thread; a null or empty result shows the empty
        // background and tips instead of devices.
        devices = DeviceCommon.getPersonCenterDeviceList(context);
        adapter = new DeviceAdapter(devices, context);
        gridView.setAdapter(adapter);

        if(devices!=null && devices.size()>0){
            emptyBg.setVisibility(View.GONE);
            emptyTips.setVisibility(View.GONE);
        }else{
            emptyBg.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.VISIBLE);
        }

        gridView.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
    /**
     * Fragment销毁
     */
    @Override
    public void onDestroy() {
        Log.i("PerosnDevice", "onDestroy========================");

        MyApplication.wifiReceiver.removeHandler(handler);
        MyApplication.eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * 更新显示
     */
    private void refreshDeviceList() {
        // The existing list object is cleared and refilled rather than replaced, so an adapter
        // already holding it sees the new contents. For example, a list of 3 becomes empty and
        // then takes whatever getPersonCenterDeviceList returns; with a null context it stays
        // empty and the empty placeholder shows.
        if (devices == null)
            devices = new ArrayList();
        if (devices != null && devices.size() > 0) {
            devices.clear();
        }
        if (context != null) {

            devices.addAll(DeviceCommon.getPersonCenterDeviceList(context));
            Log.i("PerosnDevice", "设备列表更新次数："+ ++MyApplication.intH);
        }

        if(devices!=null && devices.size()>0){
            emptyBg.setVisibility(View.GONE);
            emptyTips.setVisibility(View.GONE);
        }else{
            emptyBg.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.VISIBLE);
        }
        // An adapter is created only if none exists; otherwise the list is handed to it and it is
        // told to redraw.
        if (adapter == null && context != null) {
            adapter = new DeviceAdapter(devices, context);
            gridView.setAdapter(adapter);
        }else{
            adapter.setItems(devices);
        }
        adapter.notifyDataSetChanged();
        gridView.requestFocusFromTouch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's own items, which are the list last given to it.
        DeviceInfo2 deviceInfo = (DeviceInfo2) adapter.getItems().get(position);
        DeviceInfo2 current = MyApplication.remoteDevice;
        // Tapping the device that is already remoteDevice (same service name and host address)
        // does nothing.
        if(current!=null && deviceInfo.getHostAddress()!=null
                && deviceInfo.getServiceName().equals(current.getServiceName())
                && deviceInfo.getHostAddress().equals(current.getHostAddress())){
            return;
        }

        // A device whose service name equals MyApplication.connectingSsid is ignored as well.
        if (MyApplication.connectingSsid != null) {
            if (deviceInfo.getServiceName().equals(MyApplication.connectingSsid)) {
                return; // DoNothing
            }
        }

        // Reachable devices connect through WifiConnectUtil, with a DeviceActionHandler wrapping
        // handler so results return as messages. Unreachable ones become the remote device at
        // once, and currentDevice is set only when the type is "D".
        if(deviceInfo.getReachable()){
            WifiConnectUtil.connectDeviceSilently(context, deviceInfo, view, new DeviceActionHandler(context, handler, 0));
        }else {
            MyApplication.remoteDevice = deviceInfo;

            MyApplication.upnpDevice = null;

            if("D".equals(deviceInfo.getDevType())){
                MyApplication.currentDevice = deviceInfo;
            }else{
                MyApplication.currentDevice = null;
            }
            // The history record, including the SSID lookup, runs on a separate thread, so the
            // click handler does not wait for it.
            new Thread(){
                @Override
                public void run() {
                    WifiUtil wifiHelper = new WifiUtil(context);
                    DeviceCommon.recordHistoryDevice(context, WifiUtil.getSsidWithoutQuotes(wifiHelper.getConnectionInfo()),
                            deviceInfo.getDevType(),deviceInfo.getServiceName());
                }
            }.start();
            handler.sendEmptyMessage(UPDATE_DEVICE_LIST);
            if(MyApplication.eventBus!=null) {
                MyApplication.eventBus.post("eventbus_device_change");
            }

            // With the block above, a non-null event bus gets eventbus_device_change twice, then
            // eventbus_set_device_connect_state.
            if(MyApplication.eventBus!=null) {
                MyApplication.eventBus.post("eventbus_device_change");
                MyApplication.eventBus.post("eventbus_set_device_connect_state");
            }
        }
    }

    /**
     * 刷新列表
     */
    class LoadDevicesTask extends AsyncTask<Void, Void, ArrayList<DeviceInfo2>>{

        /**
         * Loads on the worker thread after the DELAY pause; an interrupted sleep is ignored and
         * the load still runs.
         */
        @Override
        protected ArrayList<DeviceInfo2> doInBackground(Void... params) {
            try {
                Thread.sleep(DELAY);
            } catch (InterruptedException e) {
            }
            // A new list is built here on the worker thread; devices, the views and the adapter
            // are touched only in onPostExecute, on the UI thread.
            ArrayList<DeviceInfo2> loaded = new ArrayList<DeviceInfo2>();
            if (context != null) {
                loaded.addAll(DeviceCommon.getPersonCenterDeviceList(context));
                Log.i("PerosnDevice", "设备列表更新次数："+ ++MyApplication.intH);
            }
            return loaded;
        }

        @Override
        protected void onPostExecute(ArrayList<DeviceInfo2> result) {
            // The loaded list replaces devices.
            devices = result;
            // result is never null, so only its size decides whether the empty placeholder shows.
            // devices now points to this new list, which a later refreshDeviceList clears and
            // refills in place.
            if(devices!=null && devices.size()>0){
                emptyBg.setVisibility(View.GONE);
                emptyTips.setVisibility(View.GONE);
            }else{
                emptyBg.setVisibility(View.VISIBLE);
                emptyTips.setVisibility(View.VISIBLE);
            }
            if (adapter == null && context != null) {
                adapter = new DeviceAdapter(devices, context);
                gridView.setAdapter(adapter);
            }else{
                adapter.setItems(devices);
            }
            adapter.notifyDataSetChanged();
            gridView.requestFocusFromTouch();

            // Ends the pull-to-refresh indicator; without this call the grid would stay in its
            // refreshing state.
            refreshGridView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

}
