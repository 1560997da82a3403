/*
 * Static entry points for the host app, each forwarding to the shared DataInfo state and logging
 * the call: report queues one log string, and the other two set the device details and network
 * flag used by the uploader.
 */
package com.galtedex.idc.extern;

import com.galtedex.idc.commit.util.LogEx;
import com.galtedex.idc.modle.DataInfo;

/**
 * 供外部调用的静态接口
 */
public class CallInterface {
	private static final String TAG="CallInterface";

	public static void report(String info){
		DataInfo.addLogInfo(info);
		LogEx.d(TAG, "insert a info ======> "+info);
    }

	/**
	 * 设置mac 和 devicetype
	 */
	public static void setMacAnddevType(String mac,String deviceType){
		DataInfo.setDeviceInfo(mac, deviceType);
		LogEx.d(TAG, "set deviceinfo,mac =  "+mac + ",deviceType = " + deviceType);

    }

	/**
	 * 设置网络状态是否连接
	 */
	public static void setNetworkStatus(boolean networkstatus){
     DataInfo.setNetworkStatus(networkstatus);
     LogEx.d(TAG, "set network status  "+ networkstatus );
    }
}
