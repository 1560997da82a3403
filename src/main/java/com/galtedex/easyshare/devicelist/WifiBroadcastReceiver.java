/*
 * Turns Wi-Fi broadcasts into connection state held in MyApplication's static fields and into
 * message codes for an optional Handler. Each broadcast first reads the current SSID and BSSID,
 * preferring the SSID of a scan result with the same BSSID. Only network-state-change intents go
 * further: they record the detailed state, clear the current connection and, when connected, store
 * a new ServerConfig built from the name and BSSID. The Handler receives 2 after a connection,
 * then 5 carrying the SSID and gateway IP when the name matches the MAC, and 1 for any state other
 * than CONNECTED.
 */
package com.galtedex.easyshare.devicelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtedex.easyshare.MyApplication;

import java.util.List;

import unnamed.DeviceCommon;
import unnamed.ServerConfig;
import unnamed.WifiUtil;

public class WifiBroadcastReceiver extends BroadcastReceiver{

    /**
     * Null when the no-argument constructor is used, which is why every send below is guarded.
     */
    private Handler handler;

    public WifiBroadcastReceiver() {
    }

    public WifiBroadcastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.e("WifiBroadcastReceiver", "onReceive:");
    	WifiUtil wifiUtil = new WifiUtil(context);
    	WifiInfo wifiInfo = wifiUtil.getConnectionInfo();
    	String serverName = WifiUtil.getSsidWithoutQuotes(wifiInfo);
		String serverKey = wifiInfo.getBSSID();
		wifiUtil.startScan();
		// If the list is null or no BSSID matches, serverName keeps the value read from the
		// connection info.
		List<ScanResult> scanResultList = wifiUtil.getScanResultList();
		if (scanResultList != null)
			for (ScanResult sr : scanResultList) {
				if (sr.BSSID.equals(serverKey)) {
					serverName = sr.SSID;
					break;
				}
			}
		Log.e("WifiBroadcastReceiver", "ssid:" + serverName);
		Log.e("WifiBroadcastReceiver", "bssid:" + serverKey);
        final String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            MyApplication.networkState=info.getDetailedState();
            
            //连接状态发生变化
            //无论当前状态是什么，当前连接被清空
            MyApplication.connection=null;
            // Every state except DISCONNECTED drops the backup connection, so it survives only
            // while fully disconnected.
            if(MyApplication.networkState!=DetailedState.DISCONNECTED)
            {
            	if(MyApplication.backupConnection!=null)
            	{
            		MyApplication.backupConnection=null;
            	}
            }
            //如果当前已经连接上wifi
            if(MyApplication.networkState==DetailedState.CONNECTED)
            {
                ServerConfig serverConfig = new ServerConfig();
                serverConfig.setHost(serverName);
                serverConfig.setPath(serverKey);
                // The running flag records whether DeviceCommon considers the name and BSSID a
                // match, and it alone decides whether message 5 is sent.
                if(DeviceCommon.isSsidMatchingMac(serverName, serverKey))
                {
                	serverConfig.setRunning(true);
                }
                else
                {
                	serverConfig.setRunning(false);
                }
                serverConfig.setSecure(true);
                MyApplication.connection=serverConfig;
                MyApplication.pendingGateway = null;
                // Message 2 goes out before message 5, so the handler sees the plain "connected"
                // notice first.
                if (handler != null)
                    handler.sendEmptyMessage(2);
                if(serverConfig.isRunning())
                {
	                // DhcpInfo gives the gateway as an int, which is widened to long for
	                // longToIpAddress.
	                int gateway = wifiUtil.getWifiManager().getDhcpInfo().gateway;
	                String IP = wifiUtil.longToIpAddress((long)gateway);
	                Log.e("WifiBroadcastReceiver", "gateway is:" + IP);
		            Message msg = new Message();
		            msg.what = 5;
		            Bundle bundle = new Bundle();
		            bundle.putString("SSID", serverName);
		            bundle.putString("IP", IP);
		            msg.setData(bundle);
		            if (handler != null)
		                handler.sendMessage(msg);
                }
           
            }
            //如果当前未连接上wifi
            else
            {
            	// Sent for every non-CONNECTED state, including intermediate ones such as
            	// connecting or obtaining an address.
            	if (handler != null)
            	    handler.sendEmptyMessage(1);
            }
        }
    }
}
