/*
 * Holds the status that every portal reply shares and that the reply classes extend, so check ret
 * before reading a subclass's data. The empty constructor leaves ret at 0 and errorMsg null, which
 * reads as success.
 */
package com.galtedex.imoker.video.data;

import java.io.Serializable;

/**
 * Status part of the portal's JSON replies: ret is 0 on success, errorMsg tells why not.
 */
public class BaseJsonBean implements IData, Serializable {
	private int ret;
	private String errorMsg;

	public BaseJsonBean() {
	}

	public BaseJsonBean(int ret, String errorMsg) {
		this.ret = ret;
		this.errorMsg = errorMsg;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
