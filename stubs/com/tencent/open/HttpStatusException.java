// Stand-in for the QQ Connect SDK (com.tencent.open), a sign-in service that can't be had: called members only.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
