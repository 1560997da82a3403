/*
 * Restores or re-establishes the device's login. initLogin reads the in-use user row from
 * LocalDatabase into the global MyApplication.deviceHelper, then either reports an existing login
 * or calls login with the stored name and password. login checks its inputs on the caller's thread
 * and posts them to the user_login endpoint via CloudHttpClient on a new thread. It then copies
 * the returned profile into deviceHelper and inserts or updates the local user row. Progress is
 * reported only as Handler message codes: 1 when initLogin starts, 2 or 13 after a login, 3 on any
 * login failure and 18 when no local user exists; a null handler simply receives nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.fcloud.PhotoActivity;
import com.galtedex.imoker.person.Login;

import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 本机设备登录
 *
 */
public class LoginHelper
{
    /**
     * 查询当前用户：如果已经登录则通知handler，否则调用账户接口自动登录；
     * 如果没有当前用户，则在startFirstTime为false时打开登录界面
     * @param tag
     * @param context
     * @param requestCode
     * @param handler
     */
    public static void initLogin(String tag, Context context, int requestCode, Handler handler, Boolean startFirstTime) {
        Log.d(tag,"[initLogin]");
        Cursor sc;
        // Message 1 goes out before any database work, so the receiver sees it even when the
        // lookup finds nothing.
        if (handler != null)
            handler.obtainMessage(1).sendToTarget();
        LocalDatabase ld = new LocalDatabase(context);
        // Only the first row matching is_use=1 is used if several match.
        sc = ld.queryUser("is_use=1");
        if (sc != null && sc.moveToFirst()) {
            int index_user_name = sc.getColumnIndex("user_name");
            int index_user_password = sc.getColumnIndex("user_password");
            int index_is_login = sc.getColumnIndex("is_login");
            int index_real_id = sc.getColumnIndex("real_id");
            int index_space_size = sc.getColumnIndex("spaceSize");
            int index_use_size = sc.getColumnIndex("useSize");
            int index_birthday = sc.getColumnIndex("birthday");
            int index_nickname = sc.getColumnIndex("nickname");
            int index_sex = sc.getColumnIndex("sex");
            int index_email = sc.getColumnIndex("email");
            int index_head_pic = sc.getColumnIndex("defHeadPicID");
            int index_sign = sc.getColumnIndex("sign");
            int index_user_type = sc.getColumnIndex("userType");
            int index_open_id = sc.getColumnIndex("openId");
            int index_access_token = sc.getColumnIndex("accessToken");
            // Every deviceHelper field listed below is overwritten from the row, so values from an
            // earlier user do not carry over.
            if (MyApplication.deviceHelper == null) {
                MyApplication.deviceHelper = new UserSettings();
            }
            MyApplication.deviceHelper.setName(sc.getString(index_user_name));
            MyApplication.deviceHelper.setPassword(sc.getString(index_user_password));
            MyApplication.deviceHelper.setId(sc.getString(index_real_id));
            MyApplication.deviceHelper.setSpaceSize(sc.getString(index_space_size));
            MyApplication.deviceHelper.setUseSize(sc.getString(index_use_size));
            MyApplication.deviceHelper.setBirthday(sc.getString(index_birthday));
            MyApplication.deviceHelper.setNickname(sc.getString(index_nickname));
            MyApplication.deviceHelper.setSex(sc.getString(index_sex));
            MyApplication.deviceHelper.setEmail(sc.getString(index_email));
            MyApplication.deviceHelper.setDefHeadPicId(sc.getString(index_head_pic));
            MyApplication.deviceHelper.setSign(sc.getString(index_sign));
            MyApplication.deviceHelper.setUserType(sc.getString(index_user_type));
            MyApplication.deviceHelper.setOpenId(sc.getString(index_open_id));
            MyApplication.deviceHelper.setAccessToken(sc.getString(index_access_token));
            MyApplication.deviceHelper.setStatus(sc.getString(index_is_login));

            // An is_login of "1" counts as still logged in and makes no request. Any other value
            // starts a fresh login with the stored credentials, whose outcome arrives later
            // through the handler.
            if (sc.getString(index_is_login).equals("1")) {
                if (handler != null)
                    handler.obtainMessage(2).sendToTarget();
            } else {
                Log.d(tag,"[initLogin] no login ");
                // Only this user type sends a userType and appId with the login, which also makes
                // a success report 13 instead of 2.
                if(MyApplication.deviceHelper.getUserType().equals("qq")){
                    login(MyApplication.deviceHelper.getName(), MyApplication.deviceHelper.getPassword(),"qq","YOUR_QQ_APP_ID", context, handler,tag);
                }else {
                    login(MyApplication.deviceHelper.getName(), MyApplication.deviceHelper.getPassword(),null,null, context, handler,tag);
                }
            }

        } else {
            // startFirstTime is unboxed here, so it must not be null. When it is false, the Login
            // screen is opened for a result with PhotoActivity's class name as the caller extra,
            // and context must be an Activity because it is cast to one.
            if (!startFirstTime) {
                Intent i = new Intent(context, Login.class);
                i.putExtra("caller", PhotoActivity.class.getName());
                ((Activity) context).startActivityForResult(i, requestCode);
            }

            // Message 18 is sent whether or not the Login screen was opened.
            if (handler != null)
                handler.obtainMessage(18).sendToTarget();
        }
        // The cursor and database close here even when a login has just started, because login
        // opens its own LocalDatabase on its thread.
        if (sc != null)
            sc.close();
        ld.close();
    }

    /**
     * Must be called on a thread with a Looper, such as the UI thread, because missing input is
     * reported with a Toast; in that case nothing is sent to the handler.
     */
    public static void login(final String userName, final String password,final String userType,final String openId, Context context,
                             final Handler handler, final String tag) {
        if (StringUtil.isEmpty(userName)) {
            Toast.makeText(context, R.string.cloud_name_null,
                    Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(password)) {
            Toast.makeText(context, R.string.cloud_password_null,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Form fields are name, password and the device IMEI. userType and appId are added
            // only for a typed login, and the openId argument is sent as appId.
            final HashMap params = new HashMap();
            params.put("name", userName);
            params.put("password", password);
            params.put("imei", UpgradeUtils.getImei(context));
            if(userType!= null) {
                params.put("userType", userType);
                params.put("appId", openId);
            }
            // Every call starts a new thread, and its results come back only as handler messages,
            // which the Handler delivers on its own thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String responseString = CloudHttpClient
                                .postForString(
                                        "http://files.example:80/store/user_login",
                                        params);
                        // A reply that StringUtil treats as empty is reported as failure 3 without
                        // parsing.
                        if (StringUtil.isEmpty(responseString)) {
                            if (handler != null)
                                handler.obtainMessage(3).sendToTarget();
                        } else {
                            // The reply must be JSON with ret and retInfo; a missing field throws
                            // JSONException, which the generic catch reports as 3. Only ret "0"
                            // counts as success.
                            JSONObject o = new JSONObject(responseString);
                            String ret = o.getString("ret");
                            String retInfo = o.getString("retInfo");
                            if (!ret.equals("0")) {
                                if (handler != null)
                                    handler.obtainMessage(3).sendToTarget();
                            } else {
                                if (ret.equals("0")) {
                                    // Only identity and profile fields come from result. The
                                    // password is the one that was sent, and sizes, user type,
                                    // open id and access token keep whatever deviceHelper already
                                    // held.
                                    JSONObject obj = o
                                            .getJSONObject("result");
                                    if (MyApplication.deviceHelper == null) {
                                        MyApplication.deviceHelper = new UserSettings();
                                    }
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
                                    LocalDatabase ld = new LocalDatabase(context);
                                    // The store keeps one row per user id: an unknown id is
                                    // inserted and a known one updated, both with the literal "1"
                                    // in two positions and the status just set.
                                    if (!ld.userExists(MyApplication.deviceHelper.getId())) {
                                        ld.insertUser(MyApplication.deviceHelper.getName(), MyApplication.deviceHelper.getPassword(), MyApplication.deviceHelper.getUseSize(), MyApplication.deviceHelper.getSpaceSize(),
                                                MyApplication.deviceHelper.getId(), "1", "1", MyApplication.deviceHelper.getBirthday(),
                                                MyApplication.deviceHelper.getNickname(), MyApplication.deviceHelper.getSex(), MyApplication.deviceHelper.getEmail(),
                                                MyApplication.deviceHelper.getDefHeadPicId(), MyApplication.deviceHelper.getSign(), MyApplication.deviceHelper.getUserType(),
                                                MyApplication.deviceHelper.getOpenId(), MyApplication.deviceHelper.getAccessToken(), MyApplication.deviceHelper.getStatus());
                                    } else {
                                        ld.updateUser(MyApplication.deviceHelper.getId(), MyApplication.deviceHelper.getName(), MyApplication.deviceHelper.getPassword(),
                                                MyApplication.deviceHelper.getUseSize(), MyApplication.deviceHelper.getSpaceSize(), MyApplication.deviceHelper.getId(), "1",
                                                "1", MyApplication.deviceHelper.getBirthday(), MyApplication.deviceHelper.getNickname(), MyApplication.deviceHelper.getSex(),
                                                MyApplication.deviceHelper.getEmail(), MyApplication.deviceHelper.getDefHeadPicId(), MyApplication.deviceHelper.getSign(), MyApplication.deviceHelper.getUserType(),
                                                MyApplication.deviceHelper.getOpenId(), MyApplication.deviceHelper.getAccessToken(), MyApplication.deviceHelper.getStatus());
                                    }
                                    // A plain login reports 2 and a typed login reports 13, so the
                                    // receiver can tell which kind finished.
                                    if (handler != null) {
                                        if(userType == null) {
                                            handler.obtainMessage(2).sendToTarget();
                                        }else{
                                            handler.obtainMessage(13).sendToTarget();
                                        }
                                    }
                                    ld.close();
                                }
                            }
                        }
                    } catch (ConnectTimeoutException e) {
                        Log.e(tag, "ConnectTimeoutException= " + e);
                        if (handler != null)
                            handler.obtainMessage(3).sendToTarget();
                    } catch (Exception e) {
                        Log.e(tag, "e.printStackTrace()= " + e);
                        if (handler != null)
                            handler.obtainMessage(3).sendToTarget();
                    }
                }
            }).start();
        }
    }

}
