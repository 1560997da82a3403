/*
 * Holds process-wide state as public static fields that other classes read and overwrite, such as
 * the current and backup connections, the Wi-Fi network state, scan results, the selected hotspot
 * index, preference key names and the update endpoint. At startup, onCreate replaces the built-in
 * server address with the value stored under "serverAddr" in the default shared preferences, if
 * one is stored, and then rebuilds the update URL from it.
 */
package com.galtedex.easyshare;

import android.app.Application;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.DeviceList;

import unnamed.ServerConfig;

public class MyApplication extends Application {
	//当前连接的不可靠连接
	public static ServerConfig backupConnection;
	//保存当前没有密码的wifi信息
	public static WifiInfo wifiInfo = null;
	//当前显示的对话框
	public static DialogFragment dialog = null;

	//保存从打开应用一直到退出应用过程中搜索到的所有设备
	public static DeviceList deviceList = null;
	//模式
	public static int mode=1;
	//热点选中序号
	public static int selectedIndex=-1;
	//搜索设备
	public static List<ScanResult> scanResults=new ArrayList<ScanResult>();
	//以前搜索设备
	public static List<ScanResult> previousScanResults=new ArrayList<ScanResult>();
	//自动连接验证
	public static String authDataKey="auto_connect_device_data";
	//选择设备名称
	public static String deviceNameKey="selected_device_name";
	//选择设备IP
	public static String deviceIPKey="selected_device_ip";
	//连接状态
	public static NetworkInfo.DetailedState networkState=NetworkInfo.DetailedState.SCANNING;
	//可靠连接
	public static ServerConfig connection;
	//网关
	public static String pendingGateway=null;
	
	//服务器地址 
	public static String serverUrl = "http://update.galtedex.com";
	 
	//App版本更新下载地址路径 
	public static  String updatePath = "/update/app/easyshare/f1/";
	 
	//App版本更新下载文件名称
	public static String updateFileName = "easyshare.json";
	 
	//App软件版本更新下载Url
	public static  String updateUrl = serverUrl +updatePath + updateFileName;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// The stored address replaces the default for the rest of the process.
		serverUrl = this.readServerAddress();
		// updateUrl was built from the default serverUrl during static initialisation, so it must
		// be rebuilt here or it keeps pointing at the default host.
		updateUrl = serverUrl +updatePath + updateFileName;
		 
	}
	
	 private String readServerAddress()
	 {
	        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
	        // The current serverUrl is passed as the fallback, so when no "serverAddr" entry
	        // exists the default address stays unchanged.
	        return prefs.getString("serverAddr", serverUrl);
	 }
}
