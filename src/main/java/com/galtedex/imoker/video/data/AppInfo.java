/*
 * Wraps an app-info response: a single ResultObject plus the status and description strings, all
 * stored as given through plain accessors.
 */
package com.galtedex.imoker.video.data;

public class AppInfo implements IData {
	private ResultObject resultObject;
	private String respseDesc;
	/**
	 * Kept as a String, so status codes must be compared as text, not as numbers.
	 */
	private String respseStatus;

	public void setRespseStatus(String respseStatus) {
		this.respseStatus = respseStatus;
	}

	public String getRespseStatus() {
		return respseStatus;
	}

	public void setRespseDesc(String respseDesc) {
		this.respseDesc = respseDesc;
	}

	public String getRespseDesc() {
		return respseDesc;
	}

	public void setResultObject(ResultObject resultObject) {
		this.resultObject = resultObject;
	}

	public ResultObject getResultObject() {
		return resultObject;
	}

}
