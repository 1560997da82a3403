// Stand-in for the QQ Connect SDK (com.tencent.tauth), a sign-in service that can't be had: called members
// only. No QQ is reached: a sign-in reports "cancelled", and an open-API request "network unavailable",
// unless a test's own call has given the answer (giveLoginResult, giveRequestResult).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.NetworkUnavailableException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject loginResult;
    private static final Map<String, JSONObject> requestResults = new HashMap<String, JSONObject>();

    private String openId;
    private String accessToken;

    /** Test hook: the next sign-ins complete with this reply ({"openid","access_token"}); null cancels. */
    public static void giveLoginResult(JSONObject result) {
        loginResult = result;
    }

    /** Test hook: requests to this open-API path complete with this reply. */
    public static void giveRequestResult(String path, JSONObject result) {
        requestResults.put(path, result);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        // Only the token's presence counts here, while the SDK's session check also requires that
        // the token has not yet expired.
        return accessToken != null;
    }

    public String getOpenId() {
        return openId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (loginResult == null) {
            listener.onCancel();
            return 0;
        }
        openId = loginResult.optString("openid", null);
        accessToken = loginResult.optString("access_token", null);
        listener.onComplete(loginResult);
        return 0;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        accessToken = null;
        return login(activity, scope, listener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is always false and nothing is delivered, whereas the SDK passes the result of its
        // sign-in screen on to the waiting IUiListener.
        return false;
    }

    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
        JSONObject result = requestResults.get(graphPath);
        if (result == null || !isSessionValid()) {
            listener.onNetworkUnavailableException(new NetworkUnavailableException("no QQ here"), state);
        } else {
            listener.onComplete(result, state);
        }
    }
}
