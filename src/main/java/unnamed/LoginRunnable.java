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
                json.getString("retInfo");
                if (!ret.equals("0")) {
                    if (handler != null) {
                        handler.obtainMessage(3).sendToTarget();
                    }
                } else if (ret.equals("0")) {
                    JSONObject retInfoJson = json.getJSONObject("result");
                    if (MyApplication.flagV == null) {
                        MyApplication.flagV = new UserSettings();
                    }

                    MyApplication.flagV.setStatus("1");
                    MyApplication.flagV.setLoginName(retInfoJson.getString("id"));
                    MyApplication.flagV.setMobile(retInfoJson.getString("name"));
                    MyApplication.flagV.setEmail((String) params.get("password"));
                    MyApplication.flagV.setVersion(retInfoJson.getString("birthday"));
                    MyApplication.flagV.setAppName(retInfoJson.getString("nickname"));
                    MyApplication.flagV.setType(retInfoJson.getString("sex"));
                    MyApplication.flagV.setChannel(retInfoJson.getString("email"));
                    MyApplication.flagV.setImei(retInfoJson.getString("defHeadPicID"));
                    MyApplication.flagV.setBrandName(retInfoJson.getString("sign"));

                    LocalDatabase localdatabase = new LocalDatabase(context);
                    if (!localdatabase.markUserLoggedIn(MyApplication.flagV.getLoginName())) {
                        localdatabase.insertUser(MyApplication.flagV.getMobile(), MyApplication.flagV.getEmail(),
                                MyApplication.flagV.getQq(), MyApplication.flagV.getAddress(),
                                MyApplication.flagV.getLoginName(), "1", "1", MyApplication.flagV.getVersion(),
                                MyApplication.flagV.getAppName(), MyApplication.flagV.getType(),
                                MyApplication.flagV.getChannel(), MyApplication.flagV.getImei(),
                                MyApplication.flagV.getBrandName(), MyApplication.flagV.getResolution(),
                                MyApplication.flagV.getModel(), MyApplication.flagV.getOsVersion(),
                                MyApplication.flagV.getExtra());
                    } else {
                        localdatabase.updateUser(MyApplication.flagV.getLoginName(), MyApplication.flagV.getMobile(),
                                MyApplication.flagV.getEmail(), MyApplication.flagV.getQq(),
                                MyApplication.flagV.getAddress(), MyApplication.flagV.getLoginName(), "1", "1",
                                MyApplication.flagV.getVersion(), MyApplication.flagV.getAppName(),
                                MyApplication.flagV.getType(), MyApplication.flagV.getChannel(),
                                MyApplication.flagV.getImei(), MyApplication.flagV.getBrandName(),
                                MyApplication.flagV.getResolution(), MyApplication.flagV.getModel(),
                                MyApplication.flagV.getOsVersion(), MyApplication.flagV.getExtra());
                    }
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
