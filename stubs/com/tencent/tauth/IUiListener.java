// Stand-in for the QQ Connect SDK (com.tencent.tauth), a sign-in service that can't be had: called members only.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
