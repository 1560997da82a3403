/*
 * Wraps the imoker.db database for two tables: connected_wifi_list, which holds previously
 * connected networks or devices, and cloud_user, which holds locally stored accounts with their
 * login flags. The constructor opens a writable handle at once, and every method uses that handle.
 * After close, no other method works until open runs again. The lookup methods read the connection
 * history newest first and return the first stored name that also appears in the caller's current
 * list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class LocalDatabase {
	private Context context;

	private DbHelper helper;

	private SQLiteDatabase database;

    public LocalDatabase(Context context) {
        this.context = context;
        open();
    }

    /**
     * 打开数据库
     * Open database
     */
	public void open() {
        // Each call builds a new helper. getWritableDatabase runs DbHelper.onCreate or onUpgrade
        // when the file is new or outdated.
        helper = new DbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * 关闭数据库
     * Close database
     */
    public void close() {
        database.close();
        helper.close();
    }


	 /**
	* 插入连接成功的wifi/ap
	*/
	public long insertWifi(String deviceName, String wifiName, String deviceType, long connectTime, int connectCount) {
		// Returns the new row id, or -1 if the insert fails. Nothing checks for an existing row
		// with the same device name.
		ContentValues  values = new ContentValues();
		values.put("device_name", deviceName);
		values.put("wifi_name", wifiName);
		values.put("device_type", deviceType);
		values.put("connected_time", connectTime);
		values.put("connect_count", connectCount);
		return this.database.insert("connected_wifi_list", "_id", values);
	}

	public boolean updateWifi(String deviceName, String wifiName, String deviceType, long connectTime, int connectCount) {
		ContentValues  values = new ContentValues();
		values.put("device_name", deviceName);
		values.put("wifi_name", wifiName);
		values.put("device_type", deviceType);
		values.put("connected_time", connectTime);
		values.put("connect_count", connectCount);
		// Matches rows by device_name only, so this cannot rename a device; true means at least
		// one row was updated.
		return this.database.update("connected_wifi_list", values, "device_name= ?", new String[]{deviceName}) > 0;

	}

	public Cursor queryWifi(String selections,String[] selectionArgs) {
		// selections is a WHERE clause with ? placeholders filled from selectionArgs; null for
		// both returns every row.
		return this.database.query("connected_wifi_list", new String[]{"_id", "device_name", "wifi_name", "device_type", "connected_time", "connect_count"}, selections, selectionArgs, null, null,  null);
	}

	/**
	 * 根据 orderby 对查询结果进行排序
	 */
	public Cursor queryWifiSorted(String selections,String[] selectionArgs, String orderby) {
		// orderby goes straight into ORDER BY, e.g. "connected_time DESC" for newest first.
		return this.database.query("connected_wifi_list", new String[]{"_id", "device_name", "wifi_name", "device_type", "connected_time", "connect_count"}, selections, selectionArgs, null, null,  orderby);
	}


	/**
	 * 获取最后连接的Ap
	 */
	public String getLastConnectWifi(List<ScanResult> scanResultList, boolean isAp) {
		String lastConnectWifiName = null;
		Cursor cursor = null;
		int deviceNameColumnIndex = 0;
		int wifiNameColumnIndex = 0;

		// An empty scan list returns null without touching the database.
		if(scanResultList == null || scanResultList.size() < 1) {
			DeviceCommon.logConnectDevice( "DatabaseAdapter", "getLastConnectWifi", "scanResultList is null or size = 0");
			return lastConnectWifiName;
		}

		try   {
			// Newest rows come first, so the first match is the most recent network still in
			// range. Example: history holds B (newer) then A, and the scan sees only A. B matches
			// no SSID, then A matches and is returned.
			cursor = queryWifiSorted(null, null, "connected_time DESC");
			wifiNameColumnIndex = cursor.getColumnIndex("wifi_name");
			deviceNameColumnIndex = cursor.getColumnIndex("device_name");

			if(cursor != null) {
				while (cursor.moveToNext()) {
					// For access points the stored device name is compared with the SSID,
					// otherwise the stored Wi-Fi name.
					if (isAp) {
						lastConnectWifiName = cursor.getString(deviceNameColumnIndex);
					} else {
						lastConnectWifiName = cursor.getString(wifiNameColumnIndex);
					}

					DeviceCommon.logConnectDevice( "DatabaseAdapter", "getLastConnectWifi", "cursor.name = " + lastConnectWifiName);

					for(ScanResult scanResult : scanResultList) {
						if(lastConnectWifiName != null && lastConnectWifiName.equals(scanResult.SSID)) {
							DeviceCommon.logConnectDevice( "DatabaseAdapter", "getLastConnectWifi", "historyWifiName = " + lastConnectWifiName);
							return lastConnectWifiName;
						}
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		// Reached when no stored name is in the scan list or when the query throws.
		return null;
	}

	/**
	 * 获取最后连接的DlnaDevice
	 */
	public DeviceInfo2 getLastConnectDevice(ArrayList<DeviceInfo2> dlnaDeviceList) {
		Cursor cursor = null;
		int deviceNameColumnIndex = 0;
		String lastConnectDeviceName = null;

		try
		{
			// Same newest-first walk as getLastConnectWifi. Here device_name is compared with each
			// device's service name, and the matching device object is returned.
			cursor = queryWifiSorted(null, null, "connected_time DESC");
			deviceNameColumnIndex = cursor.getColumnIndex("device_name");

			if(cursor != null) {
				while (cursor.moveToNext()) {
					lastConnectDeviceName = cursor.getString(deviceNameColumnIndex);
					if(lastConnectDeviceName != null && dlnaDeviceList != null && dlnaDeviceList.size() > 0) {
						for(DeviceInfo2 dlnaDevice : dlnaDeviceList) {
							if(lastConnectDeviceName.equals(dlnaDevice.getServiceName())) {
								return dlnaDevice;
							}
						}
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

    	 
     /////////////////////////////7 登录用户列表start//////////////////////////////////////////////
    
	public Cursor queryUser(String realId) {
		// realId is used as the whole WHERE clause, not as a bound value, so callers pass a
		// condition; null returns every user row with all columns.
		return this.database.query("cloud_user", null, realId, null, null, null, null);
	}
	
	
	public long insertUser(String userName, String userPassword, String userSize, String spaceSize, String realId,
			String isUse, String isLogin , String birthday,  String nickname,
			String sex, String email, String defaultHeadId, String sign, String userType,
			String openId, String accessToken, String phone) {
		ContentValues  values = new ContentValues();
		values.put("user_name", userName);
		values.put("user_password", userPassword);
		values.put("useSize", userSize);
		values.put("spaceSize", spaceSize);
		values.put("real_id", realId);
		values.put("is_use", isUse);
		values.put("is_login", isLogin);
		values.put("birthday", birthday);
		values.put("nickname", nickname);
		values.put("sex", sex);
		values.put("email", email);
		values.put("defHeadPicID", defaultHeadId);
		values.put("sign", sign);
		values.put("userType", userType);
		values.put("openId", openId);
		values.put("accessToken", accessToken);
		values.put("phone", phone);
		// Adds a new row even if real_id already exists; userExists is the check for that.
		return this.database.insert("cloud_user", "_id", values);
	}
	/**
	 * 登出：将数据库当前登录用户的登录状态设置成logout
	 */
	public boolean setLoginState(int state) {
		ContentValues  values = new ContentValues();
		// State 1 logs out but keeps the account marked in use, and state 0 clears both flags. Any
		// other value leaves the values empty.
		if (state == 1) {
			values.put("is_login", "0");
			values.put("is_use", "1");
			
		} else if (state == 0) {
			values.put("is_login", "0");
			values.put("is_use", "0");
		}
		// Only rows currently marked is_use = 1 change, so a second call after state 0 finds no
		// row and returns false.
		return this.database.update("cloud_user", values, "is_use= 1", null) > 0 ? true : false;
	}
	
	public boolean userExists(String realId) {
		Cursor cursor = this.database.query("cloud_user", new String[]{"_id"}, "real_id= ?", new String[]{realId}, null, null, null);
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	/**
	 * 登录：将本地数据库存储的用户登录状态设置为已登录
	 */
	public boolean markUserLoggedIn(String realId) {
		ContentValues  values = new ContentValues();
		values.put("is_use", "1");
		values.put("is_login", "1");
		// Sets both flags for the matching real_id only; other rows keep their flags.
		return this.database.update("cloud_user", values, "real_id= ?", new String[]{realId}) > 0;
	}
	

	
	/**
	 * realId selects the row and uId becomes its new real_id, so passing the same value for both
	 * keeps the key. defHeadPicURL is not touched.
	 */
	public boolean updateUser(String realId, String userName, String userPassword, String userSize, String spaceSize, String uId,
			String isUse, String isLogin , String birthday, String nickname,
			String sex, String email, String defaultHeadId, String sign, String userType,
			String openId, String accessToken, String phone) {
		ContentValues  values = new ContentValues();
		values.put("user_name", userName);
		values.put("user_password", userPassword);
		values.put("useSize", userSize);
		values.put("spaceSize", spaceSize);
		values.put("real_id", uId);
		values.put("is_use", isUse);
		values.put("is_login", isLogin);
		values.put("birthday", birthday);
		values.put("nickname", nickname);
		values.put("sex", sex);
		values.put("email", email);
		values.put("defHeadPicID", defaultHeadId);
		values.put("sign", sign);
		values.put("userType", userType);
		values.put("openId", openId);
		values.put("accessToken", accessToken);
		values.put("phone", phone);
		return this.database.update("cloud_user", values, "real_id= ?", new String[]{realId}) > 0;
	}
	
	
	/**
	 * Changes only the two avatar columns of the user with this real_id.
	 */
	public boolean updateUserHead(String realId, String defaultHeadId, String defaultHeadurl) {
		ContentValues  values = new ContentValues();
		values.put("defHeadPicID", defaultHeadId);
		values.put("defHeadPicURL", defaultHeadurl);
		return this.database.update("cloud_user", values, "real_id= ?", new String[]{realId}) > 0;
	}

	
	private Context getContext(){
		return context;

	}
	          
//////////////////////7 登录用户列表end//////////////////////////////////////////////         
              
}
