/*
 * Performs a login request and, on success, fills the shared MyApplication.deviceHelper, stores
 * the user in LocalDatabase, and reports the outcome through the optional Handler. Every failure
 * path sends message 3: an empty response, a non-zero ret, a missing JSON key or any thrown
 * exception. Success sends 2 when mode is null and 13 otherwise. With a null handler, the outcome
 * shows only in deviceHelper and in the database.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;

import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

final class LoginRunnable implements Runnable {
    /**
     * Sent as the request parameters; on success, its password entry is also copied into
     * deviceHelper.
     */
    final HashMap params;
    final Handler handler;
    final Context context;
    final String mode;
    final String tag;

    LoginRunnable(HashMap params, Handler handler, Context context, String mode, String tag) {
        this.params = params;
        this.handler = handler;
        this.context = context;
        this.mode = mode;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            String result = LoginHelper.request("http://cloud.example:80/fCloud/user_login", params);
            if (StringUtil.isEmpty(result)) {
                if (handler != null) {
                    handler.obtainMessage(3).sendToTarget();
                }
            } else {
                JSONObject json = new JSONObject(result);
                String ret = json.getString("ret");
                // The value is discarded, but getString throws JSONException when retInfo is
                // absent, which turns even a ret of "0" into message 3.
                json.getString("retInfo");
                if (!ret.equals("0")) {
                    if (handler != null) {
                        handler.obtainMessage(3).sendToTarget();
                    }
                } else if (ret.equals("0")) {
                    JSONObject retInfoJson = json.getJSONObject("result");
                    // Created on first use so the first login has an object to fill; later logins
                    // overwrite this same shared instance.
                    if (MyApplication.deviceHelper == null) {
                        MyApplication.deviceHelper = new UserSettings();
                    }

                    // Besides the renames that UserSettings documents, the submitted password from
                    // params goes into email and the response's email goes into channel. Any key
                    // missing from result throws and ends in message 3.
                    MyApplication.deviceHelper.setStatus("1");
                    MyApplication.deviceHelper.setLoginName(retInfoJson.getString("id"));
                    MyApplication.deviceHelper.setMobile(retInfoJson.getString("name"));
                    MyApplication.deviceHelper.setEmail((String) params.get("password"));
                    MyApplication.deviceHelper.setVersion(retInfoJson.getString("birthday"));
                    MyApplication.deviceHelper.setAppName(retInfoJson.getString("nickname"));
                    MyApplication.deviceHelper.setType(retInfoJson.getString("sex"));
                    MyApplication.deviceHelper.setChannel(retInfoJson.getString("email"));
                    MyApplication.deviceHelper.setImei(retInfoJson.getString("defHeadPicID"));
                    MyApplication.deviceHelper.setBrandName(retInfoJson.getString("sign"));

                    LocalDatabase localdatabase = new LocalDatabase(context);
                    // If markUserLoggedIn returns false, insertUser is called with the full
                    // record. If it returns true, updateUser is called, receiving loginName both
                    // as its first argument and again among the values.
                    if (!localdatabase.markUserLoggedIn(MyApplication.deviceHelper.getLoginName())) {
                        localdatabase.insertUser(MyApplication.deviceHelper.getMobile(), MyApplication.deviceHelper.getEmail(),
                                MyApplication.deviceHelper.getQq(), MyApplication.deviceHelper.getAddress(),
                                MyApplication.deviceHelper.getLoginName(), "1", "1", MyApplication.deviceHelper.getVersion(),
                                MyApplication.deviceHelper.getAppName(), MyApplication.deviceHelper.getType(),
                                MyApplication.deviceHelper.getChannel(), MyApplication.deviceHelper.getImei(),
                                MyApplication.deviceHelper.getBrandName(), MyApplication.deviceHelper.getResolution(),
                                MyApplication.deviceHelper.getModel(), MyApplication.deviceHelper.getOsVersion(),
                                MyApplication.deviceHelper.getExtra());
                    } else {
                        localdatabase.updateUser(MyApplication.deviceHelper.getLoginName(), MyApplication.deviceHelper.getMobile(),
                                MyApplication.deviceHelper.getEmail(), MyApplication.deviceHelper.getQq(),
                                MyApplication.deviceHelper.getAddress(), MyApplication.deviceHelper.getLoginName(), "1", "1",
                                MyApplication.deviceHelper.getVersion(), MyApplication.deviceHelper.getAppName(),
                                MyApplication.deviceHelper.getType(), MyApplication.deviceHelper.getChannel(),
                                MyApplication.deviceHelper.getImei(), MyApplication.deviceHelper.getBrandName(),
                                MyApplication.deviceHelper.getResolution(), MyApplication.deviceHelper.getModel(),
                                MyApplication.deviceHelper.getOsVersion(), MyApplication.deviceHelper.getExtra());
                    }
                    // The message is sent before the database is closed, so the handler may react
                    // while close is still pending.
                    if (handler != null) {
                        if (mode == null) {
                            handler.obtainMessage(2).sendToTarget();
                        } else {
                            handler.obtainMessage(13).sendToTarget();
                        }
                    }
                    localdatabase.close();
                }
            }
        } catch (ConnectTimeoutException obj) {
            // ConnectTimeoutException is caught ahead of the general case only so it can be logged
            // differently; both paths send message 3.
            Log.e(tag, "ConnectTimeoutException= " + obj);
            if (handler != null) {
                handler.obtainMessage(3).sendToTarget();
            }
        } catch (Exception obj) {
            Log.e(tag, "e.printStackTrace()= " + obj);
            if (handler != null) {
                handler.obtainMessage(3).sendToTarget();
            }
        }
    }

}
