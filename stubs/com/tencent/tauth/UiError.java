// Stand-in for the QQ Connect SDK (com.tencent.tauth), a sign-in service that can't be had: called members only.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
