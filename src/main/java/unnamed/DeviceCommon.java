/*
 * Builds the phone's list of nearby devices and manages the links to them. Wi-Fi scan results are
 * kept only when the hotspot's SSID suffix matches its BSSID. They are then merged with the mDNS
 * devices in MyApplication.deviceList and the DLNA controller's devices, the router gateway is
 * dropped, and the current or last DLNA device is moved to the front. The SSID rules rest on
 * parseDeviceType, isSsidMatchingMac and its two MAC suffix schemes. Other static helpers open the
 * UDP link to the dongle for the shared sender and receiver thread singletons, switch the DLNA
 * renderer, record connection history in LocalDatabase and show the device-type chooser dialog.
 * Shared state lives in MyApplication statics and those singletons.
 */
package unnamed;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.dongle.DongleCommand;
import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.devicelist.MdnsDeviceListDialogFragment;
import com.google.zxing.client.android.CaptureActivity;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cybergarage.upnp.Device;

public class DeviceCommon {
	/**
	 * Counts calls to getPersonCenterDeviceList for its log line; it is a plain static int with no
	 * synchronization.
	 */
	static int callCount = 0;

	// 加载之前的壁纸
	public static void applyWallpaper(Context context, View v) {
		// The key defaults to "wallpaper_one". A stored value other than the three known keys
		// leaves the view's background as it was.
		final SharedPreferences mShared = PreferenceManager
				.getDefaultSharedPreferences(context);
		final String mWallpaper = mShared.getString("wallpaper",
				"wallpaper_one");
		if (mWallpaper.equals("wallpaper_one")) {
			v.setBackgroundResource(R.drawable.wallpaper_one);
		} else if (mWallpaper.equals("wallpaper_two")) {
			v.setBackgroundResource(R.drawable.wallpaper_two);
		} else if (mWallpaper.equals("wallpaper_three")) {
			v.setBackgroundResource(R.drawable.wallpaper_three);
		}
	}

	/***
	 * 获取个人中心的设备列表：合并wifi扫描、mdns扫描和dlna扫描到的设备
	 * 
	 * @param context
	 */
	public static ArrayList<DeviceInfo2> getPersonCenterDeviceList(
			Context context) {
		Log.i("Common", "getPersonCenterDeviceList number = " + (++callCount));
		long start_t = System.currentTimeMillis();
		// Hotspots here have already passed the SSID/MAC type filter and been deduplicated.
		// scanWifiDevices always returns a list, so this is never null.
		ArrayList<DeviceInfo2> wifList = scanWifiDevices(context);

		ArrayList<DeviceInfo2> dlanList = null;
		// The controller's DLNA list is read once here and reused by the whole merge; this first
		// pass only logs it.
		List<Device> listDlna = DlnaManager.getInstance().getController()
				.getDeviceList();
		if (listDlna != null && listDlna.size() > 0) {
			for (Device dlnaDev : listDlna) {
				String name = dlnaDev.getFriendlyName();
				String ip = dlnaDev.getLocation();
				logConnectDevice("Common", "getPersonCenterDeviceList","dlnaDev.name = " + name + " && ip = " + ip);
			}
		} else {
			logConnectDevice("Common", "getPersonCenterDeviceList","dlnaList.size = 0");
		}

		// 网关ip，用于过滤掉dlna扫描到路由器的情况
		WifiManager mWifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpinfo = mWifiMgr.getDhcpInfo();
		// DhcpInfo.gateway holds the first octet in its low byte, and longToIp prints that byte
		// first, so DLNA hosts can be compared with the gateway as dotted text.
		String ipW = longToIp(dhcpinfo.gateway);

		// dlanList stays null only when both the mDNS list and the DLNA list are empty. Otherwise
		// it starts as a copy of the mDNS devices and DLNA devices are added to it.
		if (((MyApplication.deviceList != null && MyApplication.deviceList.size() > 0) || (listDlna != null && listDlna
				.size() > 0))) {
			dlanList = new ArrayList<DeviceInfo2>();
			if ((MyApplication.deviceList != null) && (MyApplication.deviceList.size() > 0)) {
				dlanList.addAll(MyApplication.deviceList);
			}

			// 跟据device和mdns进行过滤
			if ((dlanList != null) && (dlanList.size() > 0)) {
				if ((listDlna != null) && (listDlna.size() > 0)) {
					// hECFlag records that the current DLNA device already has an mDNS entry. It
					// is reset after each DLNA device so the next one is tested afresh.
					boolean hECFlag = false;
					for (int i = 0; i < listDlna.size(); i++) {
						String ecName = listDlna.get(i).getFriendlyName();
						String ecIp = parseHostFromLocation(listDlna.get(i)
								.getLocation());
						if (TextUtils.isEmpty(ecIp)) {
							continue;
						}
						// 过滤掉路由器的ip
						if (ecIp.equals(ipW)) {
							continue;
						}
						// A DLNA device with a null friendly name skips the comparison, so hECFlag
						// stays false and the device is added.
						if ((ecName != null) && (ecIp != null)) {
							for (int j = 0; j < dlanList.size(); j++) {
								if ((ecIp.equals(dlanList.get(j)
										.getHostAddress()))
										&& (dlanList.get(j).getServiceName()
												.contains(ecName))) {
									hECFlag = true;
									break;
								}
							}
						}

						if (!hECFlag) {
							// Unmatched DLNA devices get an empty id, a type read from the name's
							// suffix and reachable=false, which the debug logs print as
							// iswifi=false.
							dlanList.add(createDeviceInfo(ecName, ecIp, "",
									parseDeviceType(ecName), false));
						} else {
							hECFlag = false;
						}
					}
				}
			}
			// 如果mdns没有扫描到，则显示dlna扫描到的
			else {
				// With no mDNS devices, every DLNA device whose host is present and is not the
				// gateway is added unchanged.
				if ((listDlna != null) && (listDlna.size() > 0)) {
					for (int i = 0; i < listDlna.size(); i++) {
						String ecName = listDlna.get(i).getFriendlyName();
						String ecIp = parseHostFromLocation(listDlna.get(i)
								.getLocation());
						if (TextUtils.isEmpty(ecIp)) {
							continue;
						}
						if (ecIp.equals(ipW)) {
							continue;
						}
						dlanList.add(createDeviceInfo(ecName, ecIp, "",
								parseDeviceType(ecName), false));
					}
				}
			}

		} else {
			dlanList = null;
		}

		if (MyApplication.isDebug) {
			if (wifList != null && wifList.size() > 0) {
				for (DeviceInfo2 wifidev : wifList) {
					String wiftpname = wifidev.getServiceName();// wifi扫描下来的热点名称
					String masktp = wifidev.getDeviceId(); // wifi扫描下来的mask
					String type = wifidev.getDevType();
					boolean iswifi = wifidev.getReachable();
					String ip = wifidev.getHostAddress();
					Log.i("Common", "getPersonCenterDeviceList wifiDevices name:" + wiftpname + "---mac:" + masktp
							 + "---deviceType:" + type + "---iswifi:" + iswifi
							 + "---ip:" + ip);
				}
			}
			if (dlanList != null && dlanList.size() > 0) {
				for (DeviceInfo2 wifidev : dlanList) {
					String wiftpname = wifidev.getServiceName();
					String masktp = wifidev.getDeviceId();
					String type = wifidev.getDevType();
					boolean iswifi = wifidev.getReachable();
					String ip = wifidev.getHostAddress();
					Log.i("Common", "getPersonCenterDeviceList mdnsDevices name:" + wiftpname + "---mac:" + masktp
							 + "---deviceType:" + type + "---iswifi:" + iswifi
							
							 + "---ip:" + ip);
				}
			}
		}

		ArrayList<DeviceInfo2> deviceInfoList = new ArrayList<DeviceInfo2>();

		List<DeviceInfo2> tempList2 = new ArrayList<DeviceInfo2>();
		List<DeviceInfo2> tempList3 = new ArrayList<DeviceInfo2>();

		if (wifList != null && wifList.size() > 0)
			deviceInfoList.addAll(wifList);

		if (deviceInfoList != null && deviceInfoList.size() != 0) {
			for (DeviceInfo2 device : deviceInfoList) {
				// Drops the first H-type hotspot whose SSID is the network the phone is on, but
				// only while a current device is set. Breaking right after remove keeps the
				// for-each iterator from advancing over the changed list, which would throw
				// ConcurrentModificationException.
				if( "H".equals(device.getDevType())
						&& (MyApplication.currentSsid != null)
						&& (MyApplication.currentSsid.equals(device.getServiceName()))
						&& (MyApplication.currentDevice != null) ){
					deviceInfoList.remove(device);
					break;
				}
			}

			// 如果他在DlnaList中，我们暂时把他放到另一个对象中
			if (dlanList != null && dlanList.size() > 0) {
				// Any Wi-Fi entry that shares a service name or a host address with a DLNA/mDNS
				// entry is collected. D types go to tempList2 and the rest go to tempList3. Both
				// lists are removed below, so the network-side entry is the one that remains.
				for (int i = 0; i < dlanList.size(); i++) {
					DeviceInfo2 dlnaInfo = dlanList.get(i);
					String dlnaName = dlnaInfo.getServiceName();
					String dlnaIp = dlnaInfo.getHostAddress();
					for (int j = 0; j < deviceInfoList.size(); j++) {
						DeviceInfo2 devInfo2 = deviceInfoList.get(j);
						if ((dlnaName != null && dlnaName.equals(devInfo2.getServiceName())) || 
							(dlnaIp != null && dlnaIp.equals(devInfo2.getHostAddress()))) {
							if ("D".equals(devInfo2.getDevType())) 
								tempList2.add(devInfo2);
							else 
								tempList3.add(devInfo2);
						}
					}
				}
			}

				// wifi 和dlan中相同的project设备，移除
				if (tempList2 != null && tempList2.size() > 0) {
					deviceInfoList.removeAll(tempList2);
				}
				
				if (tempList3 != null && tempList3.size() > 0) {
					deviceInfoList.removeAll(tempList3);
				}

				// 对比完毕后，将剩余的全部排序
				Collections.sort(deviceInfoList);

				// dlna设备添加到列表最前面
				if ((dlanList != null) && dlanList.size() > 0) {
					deviceInfoList.addAll(0, dlanList);
				}
			}
		 else {
			// With no Wi-Fi hotspots, the list is just the DLNA/mDNS entries, unsorted.
			if ((dlanList != null) && (dlanList.size() > 0)) {
				deviceInfoList.addAll(dlanList);
			}
		}

		// 当前连接的设备移到列表最前面
		if (MyApplication.currentDevice != null) {
			String hisDevName = MyApplication.currentDevice.getServiceName();
			for (int j = 0; j < deviceInfoList.size(); j++) {
				DeviceInfo2 hisDev = deviceInfoList.get(j);
				if (hisDevName.equals(hisDev.getServiceName())) {
					deviceInfoList.remove(hisDev);
					deviceInfoList.add(0, hisDev);
					break;
				}
			}
		}

		// 对应上次扫描到的dlna和这次称为无线网络的连接切换
		if (MyApplication.lastDlnaDevice != null
				&& MyApplication.lastDlnaSsid != null
				&& MyApplication.lastDlnaSsid.equals(MyApplication.currentSsid)) {
			boolean iFKAll = false;
			for (DeviceInfo2 deviceinfo : deviceInfoList) {
				if (deviceinfo.getServiceName().equals(
						MyApplication.lastDlnaDevice.getServiceName())
						&& MyApplication.lastDlnaDevice.getHostAddress().equals(
								deviceinfo.getHostAddress())) {
					MyApplication.lastDlnaDevice = null;
					iFKAll = true;
					break;
				}
			}

			// If the remembered DLNA device is not in the list, it goes to index 0, ahead even of
			// the current device, and it is kept for the next call. When it is found, it is
			// cleared so it is not inserted again.
			if (!iFKAll) {
				deviceInfoList.add(0, MyApplication.lastDlnaDevice);
			}
		}

		if (MyApplication.isDebug) {
			for (DeviceInfo2 wifidev : deviceInfoList) {
				String wiftpname = wifidev.getServiceName();
				String masktp = wifidev.getDeviceId();
				String type = wifidev.getDevType();
				boolean iswifi = wifidev.getReachable();
				Log.i("Common",
						"getPersonCenterDeviceList personCenterDevice name:"
								+ wiftpname + "---mac:" + masktp
								+ "---deviceType:" + type + "---iswifi:"
								+ iswifi);
			}
		}
		// The logged time covers the Wi-Fi scan, the DLNA read and the whole merge.
		Log.i("Common",
				"getPersonCenterDeviceList  time = "
						+ (System.currentTimeMillis() - start_t));
		return deviceInfoList;
	}

	/*
	 * 从ssid中解析设备类型：倒数第6位须为"_"，倒数第5位为类型标识
	 */
	public static String parseDeviceType(String ssid) {
		// SSIDs of six characters or fewer, or without "_" at length-6, give "". For example,
		// "TV_D1A2B" has 8 characters, "_" at index 2 and "D" at index 3, so the result is "D".
		// Only D, B and H are returned; any other letter there gives "". getDeviceTypeFromSsid
		// differs: it returns whatever character sits there.
		String type = "";
		if ((ssid != null) && (ssid.length() > 6)) {
			int mindex = ssid.length() - 5;
			int dindex = ssid.length() - 6;
			String devPrey = ssid.substring(dindex, mindex);
			if (!"_".equals(devPrey)) {
				return type;
			}

			// 类型
			String typeWF = ssid.substring(ssid.length() - 5, ssid.length() - 4);
			if ("D".equals(typeWF)) {
				type = "D";
			} else if ("B".equals(typeWF)) {
				type = "B";
			} else if ("H".equals(typeWF)) {
				type = "H";
			} 
		}
		return type;
	}

	/**
	 * 
	 * 根据位置来获得IP地址，如 http://host:port/xxxx
	 * 
	 * @param location
	 * @return
	 */
	public static String parseHostFromLocation(String location) {
		if (location != null) {
			String temp[] = location.split(":");
			if (temp.length >= 2) {
				// 去掉开头的"//"
				String host = temp[1].substring(2);
				return host;
			}
		}
		return null;
	}

	/**
	 * 从个人中心设备列表中筛选出B、H类型的设备
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<DeviceInfo2> getWifiDevices(Context context) {
		ArrayList<DeviceInfo2> devList = new ArrayList<DeviceInfo2>();
		// Runs the full merge, including a fresh Wi-Fi scan and DLNA read, then keeps only B and H
		// types. DLNA/mDNS entries with other or empty types are dropped.
		ArrayList<DeviceInfo2> scanWifiList = getPersonCenterDeviceList(context);
		for (DeviceInfo2 wifidev : scanWifiList) {
			if ("B".equals(wifidev.getDevType())
					|| "H".equals(wifidev.getDevType())) {
				devList.add(wifidev);
			}
		}

		return devList;
	}

	/**
	 * 扫描WiFi热点列表
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<DeviceInfo2> scanWifiDevices(Context context) {
		// 根据wifi得到一个devicelist
		WifiUtil mWifiU = new WifiUtil(context);
		// 确保wifi是打开的
		mWifiU.enableWifi();
		// Results are read right after the scan request. If WifiUtil returns null, the method
		// returns an empty list.
		mWifiU.startScan();
		List<ScanResult> scanWifiList = mWifiU.getScanResultList();
		WifiInfo mWifiInfo = mWifiU.getConnectionInfo();
		ArrayList<DeviceInfo2> infoWifilList = new ArrayList<DeviceInfo2>();
		if (scanWifiList != null) {
			for (int i = 0; i < scanWifiList.size(); i++) {
				ScanResult wifi = scanWifiList.get(i);
				// 仅扫描标识在规则内的热点
				String type = getDeviceTypeFromSsid(wifi.SSID, wifi.BSSID);
				if (!"B".equals(type) && !"M".equals(type) && !"P".equals(type)
						&& !"T".equals(type) && !"D".equals(type) && !"H".equals(type)) {
					continue;
				}
				DeviceInfo2 info;
				Log.i("Common", "wifi.name:" + wifi.SSID + "----wifi.bssid:"
						+ wifi.BSSID);
				// 当前已连接的热点，使用网关作为设备地址
				if (mWifiInfo != null && wifi.BSSID.equals(mWifiInfo.getBSSID())
						&& (mWifiInfo.getIpAddress() != 0)) {
					long detIp = mWifiU.getWifiManager().getDhcpInfo().gateway;
					String HostAddr = mWifiU.longToIpAddress(detIp);
					info = new DeviceInfo2(wifi.SSID,
							"TV_iFly_Server", 5, "12345678", HostAddr);
					info.setTimeout(3000);
					info.setLastSeen(System.currentTimeMillis());
					info.setDeviceId(wifi.BSSID);
				} else {
					info = new DeviceInfo2();
					info.setName(wifi.SSID);
					info.setDeviceId(wifi.BSSID);
				}

				info.setDevType(type);
				info.setReachable(true);
				// WPA is checked first, so capabilities listing both WPA and WEP are labelled WPA.
				// ESS without either is labelled OPEN. With none of the three, the serial number
				// is left unset.
				if (wifi.capabilities.contains("WPA")) {
					info.setSerialNumber("WPA");
				} else if (wifi.capabilities.contains("WEP")) {
					info.setSerialNumber("WEP");
				} else if (wifi.capabilities.contains("ESS")) {
					info.setSerialNumber("OPEN");
				}
				info.setPriority(WifiUtil.calculateSignalLevel(wifi.level));
				infoWifilList.add(info);
			}

			// Hotspots sharing the last five characters of their service name keep only the first
			// one scanned. The list is changed in place.
			infoWifilList = removeDuplicateNames(infoWifilList);
		}

		if (infoWifilList != null) {
			Log.i("Common", "scanWifiList.size() = " + infoWifilList.size());
			logConnectDevice("Common", "scanDeviceWifi", "scanWifiList.size() = "
					+ infoWifilList.size());
		} else
			Log.i("Common", "scanWifiList.size() = 0");

		return infoWifilList;
	}

	/**
	 * 匹配ssid(设备热点)是否来自此mac(设备地址)
	 * 
	 * @param ssid
	 * @param mac
	 * @return 是返回true
	 * 
	 * */
	public static boolean isSsidMatchingMac(String ssid, String mac) {
		// 判断两个变量是否为null 如果为空则返回false
		if (ssid == null || mac == null)
			return false;
		// 一级匹配
		String suffix = computeSuffixFromMac(mac);
		String ssidSuffix = "";
		if (ssid != null && ssid.length() > 3) {
			ssidSuffix = ssid.substring(ssid.length() - 3);
		}
		boolean ssidMatch = false;
		// The SSID must end in "_" plus five letters or digits, and its last three characters must
		// equal the MAC-derived suffix, ignoring case. For example, SSID "TV_D1t4v" with MAC
		// "aa:bb:cc:1d:24:3f" matches under this first scheme, whose suffix is "t4v".
		if (ssid.matches("^[\\s\\S]*_[0-9a-zA-Z]{5}$")
				&& ssidSuffix.equalsIgnoreCase(suffix))
			ssidMatch = true;
		// 二级匹配
		if (!ssidMatch) {
			// This is the fallback scheme. For the same MAC it gives "75R", so "TV_D175R" also
			// matches.
			suffix = computeBase36Suffix(mac);
			ssidSuffix = "";
			if (ssid != null && ssid.length() > 3) {
				ssidSuffix = ssid.substring(ssid.length() - 3);
			}
			if (ssid.matches("^[\\s\\S]*_[0-9a-zA-Z]{5}$")
					&& ssidSuffix.equalsIgnoreCase(suffix))
				ssidMatch = true;
		}
		// 无法匹配
		return ssidMatch;
	}

	/**
	 * 从ssid解析出标识
	 * 
	 * @param ssid
	 * @param mac
	 * @return 返回标识
	 * 
	 * */
	public static String getDeviceTypeFromSsid(String ssid, String mac) {
		// 查看是否能与mac匹配
		if (isSsidMatchingMac(ssid, mac)) {
			// 是返回标识
			return ssid.substring(ssid.length() - 5, ssid.length() - 4);
		} else {
			// 否返回空串
			return "";
		}
	}

	/*
	 * 根据mac地址第4段起的各段计算ssid后缀
	 * 
	 * @param mac
	 * 
	 * @return 后缀字符串，mac为空时返回null
	 */
	public static String computeSuffixFromMac(String mac) {
		String mSuffixFromMac = null;
		// A null or empty MAC gives null, which never equals an SSID suffix in isSsidMatchingMac.
		if (mac == null || mac.length() <= 0) {
			return mSuffixFromMac;
		}
		String[] sMac = mac.split(":");
		StringBuilder suffix = new StringBuilder();
		// Segments from index 3 on each add one character, so a six-segment MAC yields three. Each
		// segment needs two characters and a hex first digit; otherwise the indexing or parseInt
		// throws.
		for (int i = 3; i < sMac.length; i++) {
			// 将mac地址转换为字符数组（分割后的），然后取第一个字符
			char[] macs = sMac[i].toCharArray();
			String first = String.valueOf(macs[0]);
			String second = String.valueOf(macs[1]);
			int digit = Integer.parseInt(first, 16);
			// 判断是否为奇数
			if (digit % 2 != 0) {
				// 为奇数时转换第二个字符
				if (second.matches("[0-9]")) {
					char secondNumber = macs[1];
					second = String.valueOf((char) (secondNumber + 55));
				} else if (second.matches("[a-f]")) {
					char secondNumber = macs[1];
					second = String.valueOf((char) (secondNumber + 16));
				}
			}
			suffix.append(second);
		}

		mSuffixFromMac = suffix.toString();
		return mSuffixFromMac;
	}

	/***
	 * Base36策略，取设备MAC地址第5段起的十六进制值，进行36进制转化，取后3个 字母和数字(a-zA-Z0-9)。
	 * 
	 * @param mac
	 * @return
	 */
	public static String computeBase36Suffix(String mac) {
		String core = null;
		if (mac == null || mac.length() <= 0) {
			return core;
		}
		String[] macs = mac.split(":");
		StringBuilder hexStr = new StringBuilder();
		// Segments from index 4 on are joined as hex digits. "aa:bb:cc:1d:24:3f" gives "243f" =
		// 9279, which is "75r" in base 36 (7*1296 + 5*36 + 27). More than eight joined hex digits
		// exceed int, and then parseInt throws.
		for (int i = 4; i < macs.length; i++) {
			hexStr.append(macs[i].toString());
		}
		// 将16进制转化为36进制
		core = Integer.toString(Integer.parseInt(hexStr.toString(), 16), 36);
		// 若转化后长度不足3位，则在前面补0，如果超过3位则取后面3位
		int count = core.length();
		// Results shorter than three characters are left-padded with zeros, and longer ones keep
		// their last three. For example, "ffff" = 65535 is "1ekf", which is cut to "ekf" and then
		// uppercased to "EKF".
		if (count == 1) {
			core = "00" + core;
		} else if (count == 2) {
			core = "0" + core;
		} else if (count == 0) {
			core = "000";
		} else if (count > 3) {
			core = core.substring(count - 3);
		}
		core = core.toUpperCase();
		return core;
	}

	/**
	 * 确认环境已经准备
	 * 
	 * @param udp
	 * @return
	 */
	public static EasybusUdp ensureUdpConnection(EasybusUdp udp) {
		// Both thread objects are process-wide singletons. The link chosen below is handed to
		// both, so sending and receiving use the same EasybusUdp.
		CommandSenderThread commandSenderThread = CommandSenderThread
				.getInstance();
		UdpReceiverThread udpReceiverThread = UdpReceiverThread.getInstance();
		EasybusUdp eUdp = null;
		// With no existing link, a new one to the dongle on port 12170 is created and connected.
		// Connect failures are only printed, so the returned link may be unconnected.
		if (udp == null) {
			eUdp = new EasybusUdp(MyApplication.dongleIp, 12170);
			try {
				eUdp.connect();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else {
			// An existing link is reused when its remote host ends with the dongle IP. Otherwise
			// it is disconnected and replaced. In both cases connect is called on the result.
			if (!udp.getRemoteHost().endsWith(MyApplication.dongleIp)) {
				try {
					udp.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				eUdp = new EasybusUdp(MyApplication.dongleIp, 12170);
			} else {
				eUdp = udp;
			}

			try {
				eUdp.connect();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}

		udpReceiverThread.setUdp(eUdp);
		commandSenderThread.setUdp(eUdp);
		Log.e("MsgDataUDPReciver", "msgReciver= " + udpReceiverThread.isAlive());
		// The receiver is started here only after it holds the link, and only if it is not already
		// running. The sender thread is started by sendDongleCommand instead.
		if (!udpReceiverThread.isAlive()) {
			udpReceiverThread.start();
		}

		return eUdp;
	}

	/**
	 * 通过CommandSenderThread向dongle发送遥控器指令
	 * 
	 * @param dongleCommand
	 */
	public static void sendDongleCommand(DongleCommand dongleCommand) {
		final CommandSenderThread commandSenderThread = CommandSenderThread
				.getInstance();
		// Starts the sender singleton on first use, then hands the command to it through enqueue.
		if (!commandSenderThread.isAlive()) {
			commandSenderThread.start();
		}
		commandSenderThread.enqueue(dongleCommand);
	}

	/***
	 * 选择手机菜单中dlna的切换
	 * 
	 * @param target
	 *            目标设备信息
	 * @param context
	 */
	public static void selectDlanDevice(final DeviceInfo2 target,
			final Context context) {
		if (target != null) {

			// A new DLNA search is fired, but the matching below uses the controller's list as it
			// stands now. That list is copied into a local one before use.
			DlnaMediaUtil.triggerSearch();
			String temp = "";
			// 手机端DLNA切换
			ArrayList<Device> listDlna = new ArrayList<Device>();
			if ((DlnaManager.getInstance().getController().getDeviceList() != null)
					&& (DlnaManager.getInstance().getController()
							.getDeviceList().size() > 0)) {
				listDlna.addAll(DlnaManager.getInstance().getController()
						.getDeviceList());
			}

			for (Device mdnsInfo : listDlna) {
				logConnectDeviceValues("Common", "selectDlanDevice", "name", mdnsInfo.getFriendlyName(), "ip", mdnsInfo.getLocation());
			}

			// Nothing is switched when the target has no host address.
			if (!TextUtils.isEmpty(target.getHostAddress())) {
				// 拿着刚刚点进来的Dlna设备的ip，去集合中找到对应的存起来
				for (int j = 0; j < listDlna.size(); j++) {
					if (listDlna
							.get(j)
							.getFriendlyName()
							.contains(target.getServiceName())
							|| (listDlna.get(j).getLocation()
									.indexOf(target.getHostAddress()) != -1)) {
						temp = listDlna.get(j).getLocation();
						MyApplication.upnpDevice = listDlna.get(j);
						logConnectDevice("Common", "selectDlanDevice", "temp:" + temp);
						break;
					}
				}

				// With no match in the list, the device is built from the target's type and host
				// on a worker thread. The render broadcast is sent only if that build returns a
				// device; otherwise a toast reports that DLNA is not open.
				if (TextUtils.isEmpty(temp)) {
					new Thread() {
						public void run() {
							MyApplication.upnpDevice = DlnaManager.createDlnaDevice(
									target.getDevType(),
									target.getHostAddress());
							if (MyApplication.upnpDevice != null) {
								Intent intent = new Intent(
										"com.galtedex.easyshare.render");
								context.sendBroadcast(intent);
							} else {
								// The toast is shown on the main thread, so this worker thread can end.
								ToastUtil.showOnMainThread(context,
										context.getString(R.string.dlna_not_open),
										Toast.LENGTH_SHORT);
							}
						}
					}.start();
				} else {
					// When wfdApState is 1, the other casting fragment is stopped before the
					// render broadcast. If that fragment is null, this is only logged.
					if (MyApplication.wfdApState == 1) {
						Log.i("Common", "开启dlna 关闭投投看");
						if (MyApplication.toutoukanFragment != null) {
							MyApplication.toutoukanFragment.stop();
						} else {
							Log.i("Common", "MyApplication.toutoukanManager is null");
						}
					}
					context.sendBroadcast(new Intent("com.galtedex.easyshare.render"));
				}
			}
		}
	}

	/**
	 * 近期连接
	 * 
	 * @param context
	 * @param serviceName
	 * @param devId
	 * @param deviceName
	 */

	public static void recordHistoryDevice(Context context,
			String serviceName, String devId, String deviceName) {
		// A null deviceName records nothing. If a row is found by device_name, its connect_count
		// rises by one and its time and id are updated; otherwise a new row is inserted with count
		// 1. serviceName is passed as the device type.
		Cursor cursor = null;
		try {
			// 插入历史连接记录
			if (deviceName != null) {

				LocalDatabase db = new LocalDatabase(context);
				cursor = db.queryWifi("device_name= ?", new String[] { deviceName });
				String devType = serviceName;
				if (cursor != null) {
					int numColumn = cursor.getColumnIndex("connect_count");
					if (cursor.moveToNext()) {
						int connectCount = cursor.getInt(numColumn);
						boolean updateStatus = db.updateWifi(deviceName,
								devType, devId, System.currentTimeMillis(),
								connectCount + 1);
						if (updateStatus) {
							Log.i("Common", "database 更新记录成功");
						} else {
							Log.i("Common", "database 更新记录失败");
						}
					} else {
						long entityID = db.insertWifi(deviceName,
								devType, devId, System.currentTimeMillis(), 1);
						if (entityID == -1) {
							Log.i("Common", "database 插入记录失败");
						} else {
							Log.i("Common", "database 插入记录成功");
						}
					}
				} else {
					Log.i("Common", "cursor is null");
				}
				// The cursor is closed and nulled on the normal path so the finally block does not
				// close it again. The finally block covers exceptions thrown before this point.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * 创建设备对象
	 * 
	 * @param ecName
	 *            // 名称
	 * @param ecIp
	 *            // ip
	 * @param serverId
	 *            // 服务ID
	 * @param devType
	 *            // 设备类型
	 * @param isWifi
	 *            // 是否是wifi扫描
	 * @return
	 */
	public static DeviceInfo2 createDeviceInfo(String ecName,

			String ecIp, String serverId, String devType, boolean isWifi) {
		// Every device built here gets the same fixed server type, the literal 5 and "12345678", a
		// 3000 timeout and the current time as last seen. Only the name, host, id, type and
		// reachability vary.
		DeviceInfo2 dev = new DeviceInfo2(ecName,
				"TV_iFly_Server", 5, "12345678", ecIp);
		dev.setTimeout(3000);
		dev.setLastSeen(System.currentTimeMillis());
		dev.setDeviceId(serverId);
		dev.setReachable(isWifi);
		dev.setDevType(devType);
		return dev;
	}

	public static DeviceInfo2 createDeviceFromScan(ScanResult wifi) {
		// Unlike scanWifiDevices, no type filter is applied and the host is empty. A hotspot that
		// fails the SSID/MAC check gets type "".
		String type = getDeviceTypeFromSsid(wifi.SSID, wifi.BSSID);
		DeviceInfo2 info = new DeviceInfo2(wifi.SSID, "TV_iFly_Server", 5, "12345678", "");
		info.setTimeout(3000);
		info.setLastSeen(System.currentTimeMillis());
		info.setDeviceId(wifi.BSSID);
		info.setDevType(type);
		info.setReachable(true);
		if (wifi.capabilities.contains("WPA")) {
			info.setSerialNumber("WPA");
		} else if (wifi.capabilities.contains("WEP")) {
			info.setSerialNumber("WEP");
		} else if (wifi.capabilities.contains("ESS")) {
			info.setSerialNumber("OPEN");
		}
		info.setPriority(WifiUtil.calculateSignalLevel(wifi.level));
		return info;
	}

	/**
	 * 根据wifi扫描到的各个热点名称，判断名称后5位，是否有重复，挑选出重复的设备删除
	 */
	public static ArrayList<DeviceInfo2> removeDuplicateNames(
			ArrayList<DeviceInfo2> list) {
		ArrayList<String> tempNames = new ArrayList<String>();
		ArrayList<DeviceInfo2> removeDevs = null;
		int count = 0;

		// Keys each device on the last five characters of its service name; the first device with
		// a key stays and later ones are removed. A name shorter than five characters makes
		// substring throw.
		for (int i = 0; i < list.size(); i++) {
			count = list.get(i).getServiceName().length();
			String name = list.get(i).getServiceName().substring(count - 5);
			// 已有重复的，挑出来
			if (tempNames.contains(name)) {
				if (removeDevs == null) {
					removeDevs = new ArrayList<DeviceInfo2>();
				}
				removeDevs.add(list.get(i));
			}
			// 没有，则存储
			else {
				tempNames.add(name);
			}
		}

		if (removeDevs != null && removeDevs.size() > 0) {
			// removeAll removes by equals. The list passed in is changed and returned, not copied.
			list.removeAll(removeDevs);
		}

		return list;
	}

	/***
	 * 根据mdnsip判断，在列表中，判断下ip，如果同一网段下，仅选择第一个显示，其他的被删除
	 * 
	 * @param ip
	 * @param list
	 * @return
	 */
	public static ArrayList<DeviceInfo2> filterSameSubnet(String ip,
			ArrayList<DeviceInfo2> list) {
		String regex = "\\.";
		String tempIp = "";
		// The prefix is the first two octets, and it is set only when ip has more than two
		// dot-separated parts. Otherwise no network filter is applied.
		if (!TextUtils.isEmpty(ip)) {
			String ips[] = ip.split(regex);
			if (ips.length > 2) {
				tempIp = ips[0] + "." + ips[1];
			}
		}

		// ip1 ip2 的前2段相同,则判断是同一网段
		ArrayList<String> sameHost = new ArrayList<String>();
		ArrayList<DeviceInfo2> removeDevs = new ArrayList<DeviceInfo2>();
		String host = "";
		DeviceInfo2 dev = null;
		for (int i = 0; i < list.size(); i++) {
			dev = list.get(i);
			host = list.get(i).getHostAddress();
			if (!TextUtils.isEmpty(tempIp) && !host.contains(tempIp)) {
				removeDevs.add(dev);
				continue;
			}

			if (sameHost.contains(host)) {
				if (removeDevs == null) {
					removeDevs = new ArrayList<DeviceInfo2>();
				}
				removeDevs.add(dev);
			} else {
				sameHost.add(host);
			}
		}

		if (removeDevs != null && removeDevs.size() > 0) {
			list.removeAll(removeDevs);
		}

		return list;
	}

	/**
	 * 得到“近期连接”之中最近一次连接的设备信息
	 * 
	 * @param list
	 *            扫描到的设备集合 ，和数据库之中对比
	 * @param context
	 *            上下文
	 * @return
	 */
	public static DeviceInfo2 getLastConnectDevice(
			ArrayList<DeviceInfo2> list, Context context) {
		DeviceInfo2 found = null;
		// A null or empty list returns null without opening the database. The match against
		// history is done by LocalDatabase.
		if (list == null || list.size() == 0) {
			return found;
		}
		LocalDatabase db = new LocalDatabase(context);
		found = db.getLastConnectDevice(list);
		db.close();
		
		logConnectDevice("Common", "getHistoryDevice","lastConnectDevice = " + found);
		return found;
	}

	/***
	 * 得到“近期连接”之中最近一次连接的wifi
	 * 
	 * @param context
	 * @return
	 */
	public static String getLastConnectWifi(Context context) {
		boolean un1 = false;
		String found = "";
		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// device_ap defaults to true and is passed to the database lookup together with fresh scan
		// results. With no scan results, the method returns "".
		un1 = mPreferences.getBoolean("device_ap", true);
		logConnectDeviceValue("Common", "getHistoryWifi","deviceApFlag", un1);

		WifiUtil mWifiU = new WifiUtil(context);
		mWifiU.enableWifi();
		mWifiU.startScan();

		List<ScanResult> resultList = mWifiU.getScanResultList();
		if (resultList != null && resultList.size() > 0) {
			LocalDatabase db = new LocalDatabase(context);
			found = db.getLastConnectWifi(resultList, un1);
			db.close();
		} else {
			logConnectDeviceValue("Common", "getHistoryWifi", "scanResultList", "scanResultList is null or empty");
		}
		logConnectDevice("Common", "getHistoryWifi","lastConnectWifi = " + found);
		return found;
	}

	/**
	 * 智能搜索，进行类型的搜索和判断
	 * 
	 * @param context
	 * @param manager
	 * @param selectTag
	 */
	public static void showSelectDeviceTypeDialog(final Context context,
			final FragmentManager manager, final int selectTag) {
		final Dialog dialog = new Dialog(context, R.style.transparentDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View mAlertDialogContent = inflater.inflate(
				R.layout.alert_dialog_selectdevicetype, null);

		TextView tv_title1 = (TextView) mAlertDialogContent
				.findViewById(R.id.tv_title1);
		TextView tv_selectdevicetype_title = (TextView) mAlertDialogContent
				.findViewById(R.id.tv_selectdevicetype_title);
		TextView tv_title2 = (TextView) mAlertDialogContent
				.findViewById(R.id.tv_title2);

		// With a current device, its name is shown between two fixed strings. Without one, a
		// no-device message is shown and the other two views are cleared.
		if (MyApplication.currentDevice != null) {
			tv_title1.setText(context.getText(R.string.selectdevicetype_title1));
			tv_selectdevicetype_title.setText(MyApplication.currentDevice.getServiceName()); // 设备名称
			tv_title2.setText(context.getText(R.string.selectdevicetype_title2));
		} else {
			tv_title1
					.setText(R.string.selectdevicetype_title_nodevice);
			tv_selectdevicetype_title.setText("");
			tv_title2.setText("");
		}

		Button bt_automatic = (Button) mAlertDialogContent
				.findViewById(R.id.bt_automatic);
		// This button and the ll_automatic row below behave the same. Each sets
		// MyApplication.erweimaType to selectTag before showing the device list fragment, then
		// dismisses this dialog.
		bt_automatic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyApplication.erweimaType = selectTag;
				MdnsDeviceListDialogFragment
						.newInstance("my_dialog", selectTag)
						.show(manager, "MYDIALOG");
				dialog.dismiss();
			}
		});

		Button bt_erweima = (Button) mAlertDialogContent
				.findViewById(R.id.bt_erweima);
		// This button and the ll_erweima row below behave the same. Each sets
		// MyApplication.erweimaType to selectTag, starts the QR scan activity and dismisses this
		// dialog.
		bt_erweima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyApplication.erweimaType = selectTag;
				Intent intent = new Intent(context, CaptureActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});

		LinearLayout ll_erweima = (LinearLayout) mAlertDialogContent
				.findViewById(R.id.ll_erweima);
		ll_erweima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyApplication.erweimaType = selectTag;
				Intent intent = new Intent(context, CaptureActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		LinearLayout ll_automatic = (LinearLayout) mAlertDialogContent
				.findViewById(R.id.ll_automatic);
		ll_automatic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyApplication.erweimaType = selectTag;
				MdnsDeviceListDialogFragment
						.newInstance("my_dialog", selectTag)
						.show(manager, "MYDIALOG");
				dialog.dismiss();
			}
		});
		// 设置自定义布局
		dialog.setContentView(mAlertDialogContent);
		// 设置为点击外面区域可取消
		dialog.setCanceledOnTouchOutside(true);

		// The window size and centring are applied after setContentView and before show.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	public static String longToIp(long ip) {
		int[] ipInt = new int[4];
		ipInt[0] = (int) ((ip >> 24) & 0xFF);
		ipInt[1] = (int) ((ip >> 16) & 0xFF);
		ipInt[2] = (int) ((ip >> 8) & 0xFF);
		ipInt[3] = (int) (ip & 0xFF);
		return Integer.toString(ipInt[3]) + "." + Integer.toString(ipInt[2])
				+ "." + Integer.toString(ipInt[1]) + "."
				+ Integer.toString(ipInt[0]);
	}

	/**
	 * 设备DLNA搜索相关打印信息
	 * 
	 * @param tag
	 * @param method
	 * @param message
	 */
	public static void logDeviceFind(String tag, String method, String message) {

		// Uses the "MDNS_DeviceFind:[method]--->" prefix so device-discovery lines can be filtered
		// apart from connection lines.
		Log.d(tag, "MDNS_DeviceFind:[" + method + "]--->" + message);
	}

	/**
	 * 设备连接相关打印信息
	 * 
	 * @param tag
	 * @param method
	 * @param message
	 */
	public static void logConnectDevice(String tag, String method, String message) {

		// Uses the "ConnectDevice:[method]--->" prefix shared by the two variants below.
		Log.d(tag, "ConnectDevice:[" + method + "]--->" + message);
	}

	public static void logConnectDeviceValue(String tag, String method,
			String key, Object value) {

		// Appends "key = value"; value is printed through string concatenation, so a null prints
		// as "null".
		Log.d(tag, "ConnectDevice:[" + method + "]--->" + key + " = " + value);
	}

	public static void logConnectDeviceValues(String tag, String method,
			String key, String value, String key2, Object value2) {

		// Prints two key/value pairs joined by " && ", as selectDlanDevice does for each DLNA
		// device's name and location.
		Log.d(tag, "ConnectDevice:[" + method + "]--->" + key + " = " + value
				+ " && " + key2 + " = " + value2);
	}

}
