/*
 * Holds the server base address used by every request and every full media URL. initServerAddr
 * loads it from the private "server_config" preferences and falls back to NET_SERVER. It must run
 * before getServerAddr, which returns null until then.
 */
package com.galtedex.imoker.video.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class NetAddrConfig {
    /**DEBUG**/
    private static final String TAG = "NetAddrConfig";
    /**public data**/
    public static final String NET_PHOTO_TYPE = "photomusicserver";
    /**
     * Same value as NET_PHOTO_TYPE, so photo and music requests share one server path.
     */
    public static final String NET_MUSIC_TYPE = "photomusicserver";
    
    public static final String NET_SERVER = "http://203.0.113.10:9081/";
    /**server addr**/
    private static String mNetServerAddr;
    
    /**public method**/
    public void initServerAddr(Context context){
        SharedPreferences sp = context.getSharedPreferences("server_config", 0);
        // A stored address must end with "/", because callers append "photomusicserver" directly.
        mNetServerAddr = sp.getString("addr", "");
        
        if(TextUtils.isEmpty(mNetServerAddr)){
            mNetServerAddr = NET_SERVER;
        }
        
        Log.d(TAG, "getServerAddr : " + mNetServerAddr);
    }
    /**
     * @return the mNetServerAddr
     */
    public static String getServerAddr() {
        return mNetServerAddr;
    }
    
}
