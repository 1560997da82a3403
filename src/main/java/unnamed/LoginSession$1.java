/*
 * A Runnable that holds what one login call needs and posts the params map to the user_login
 * endpoint through CloudPhotoDb. On success it copies the returned profile into
 * MyApplication.deviceHelper and writes it to the local DbHelper store. Results go only through
 * the optional handler: 3 for any failure, 2 for a plain login and 13 when userType is set.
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

final class LoginSession$1 implements Runnable {
    /**
     * These are the form fields to send; the password entry is also what gets stored locally, so
     * it must hold a String.
     */
    final HashMap params;
    final Handler handler;
    final Context context;
    /**
     * Only checked for null to choose between reporting 2 and 13; its value is not sent from here.
     */
    final String userType;
    final String tag;

    LoginSession$1(HashMap params, Handler handler, Context context, String userType, String tag) {
        this.params = params;
        this.handler = handler;
        this.context = context;
        this.userType = userType;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            String responseString = CloudPhotoDb.postForString(
                    "http://files.example:80/store/user_login",
                    this.params);
            // A reply that StringUtil treats as empty is reported as failure without parsing.
            if (StringUtil.isEmpty(responseString)) {
                if (this.handler != null)
                    this.handler.obtainMessage(3).sendToTarget();
            } else {
                // ret and retInfo must both exist, or a JSONException is thrown and the generic
                // catch reports 3; only ret "0" is success.
                JSONObject o = new JSONObject(responseString);
                String ret = o.getString("ret");
                String retInfo = o.getString("retInfo");
                if (!ret.equals("0")) {
                    if (this.handler != null)
                        this.handler.obtainMessage(3).sendToTarget();
                } else {
                    if (ret.equals("0")) {
                        JSONObject obj = o.getJSONObject("result");
                        // A new MemberListBean is made only when none exists. Otherwise fields not
                        // set below, such as sizes, user type, open id and access token, keep
                        // their earlier values.
                        if (MyApplication.deviceHelper == null) {
                            MyApplication.deviceHelper = new MemberListBean();
                        }
                        //登录
                        MyApplication.deviceHelper.setStatus("1");
                        MyApplication.deviceHelper.setId(obj.getString("id"));
                        MyApplication.deviceHelper.setName(obj.getString("name"));
                        MyApplication.deviceHelper.setPassword((String) params.get("password"));
                        MyApplication.deviceHelper.setBirthday(obj.getString("birthday"));
                        MyApplication.deviceHelper.setNickname(obj.getString("nickname"));
                        MyApplication.deviceHelper.setSex(obj.getString("sex"));
                        MyApplication.deviceHelper.setEmail(obj.getString("email"));
                        MyApplication.deviceHelper.setDefHeadPicId(obj.getString("defHeadPicID"));
                        MyApplication.deviceHelper.setSign(obj.getString("sign"));
                        //更新本地账户
                        DbHelper dbHelper = new DbHelper(this.context);
                        // The store keeps one row per user id: a first login inserts it and later
                        // logins update it with the same values.
                        if (!dbHelper.userExists(MyApplication.deviceHelper.getId())) {
                            dbHelper.insertUser(MyApplication.deviceHelper.getName(),
                                    MyApplication.deviceHelper.getPassword(), MyApplication.deviceHelper.getUseSize(),
                                    MyApplication.deviceHelper.getSpaceSize(), MyApplication.deviceHelper.getId(),
                                    "1", "1", MyApplication.deviceHelper.getBirthday(),
                                    MyApplication.deviceHelper.getNickname(), MyApplication.deviceHelper.getSex(),
                                    MyApplication.deviceHelper.getEmail(), MyApplication.deviceHelper.getDefHeadPicId(),
                                    MyApplication.deviceHelper.getSign(),MyApplication.deviceHelper.getUserType(),
                                    MyApplication.deviceHelper.getOpenId(),MyApplication.deviceHelper.getAccessToken(),MyApplication.deviceHelper.getStatus());
                        } else {
                            dbHelper.updateUser(MyApplication.deviceHelper.getId(),MyApplication.deviceHelper.getName(),
                                    MyApplication.deviceHelper.getPassword(), MyApplication.deviceHelper.getUseSize(),
                                    MyApplication.deviceHelper.getSpaceSize(), MyApplication.deviceHelper.getId(),
                                    "1", "1", MyApplication.deviceHelper.getBirthday(),
                                    MyApplication.deviceHelper.getNickname(), MyApplication.deviceHelper.getSex(),
                                    MyApplication.deviceHelper.getEmail(), MyApplication.deviceHelper.getDefHeadPicId(),
                                    MyApplication.deviceHelper.getSign(),MyApplication.deviceHelper.getUserType(),
                                    MyApplication.deviceHelper.getOpenId(),MyApplication.deviceHelper.getAccessToken(),MyApplication.deviceHelper.getStatus());
                        }
                        if (this.handler != null) {
                            if (this.userType == null) {
                                this.handler.obtainMessage(2).sendToTarget();
                            } else {
                                this.handler.obtainMessage(13).sendToTarget();
                            }
                        }
                        // The store is closed only after the handler has been notified.
                        dbHelper.close();
                    }
                }
            }
        } catch (ConnectTimeoutException e) {
            Log.e(this.tag, "ConnectTimeoutException= " + e);
            if (this.handler != null) {
                this.handler.obtainMessage(3).sendToTarget();
            }
        } catch (Exception e) {
            Log.e(this.tag, "e.printStackTrace()= " + e);
            if (this.handler != null) {
                this.handler.obtainMessage(3).sendToTarget();
            }
        }
    }
}
