/*
 * Wraps an advertisement list response: a status string, a description and the resultObject list
 * of Advertise records, each exposed through plain accessors.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class AdvertiseList implements IData {
	/**
	 * Left null until setResultObject is called, so check it before iterating.
	 */
	private ArrayList<Advertise> resultObject;
	private String respseStatus;//200 成功 600 未登录 700 异常  
	private String respseDesc;//响应描述，只是失败状态下才有 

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

	public ArrayList<Advertise> getResultObject() {
		return resultObject;
	}

	public void setResultObject(ArrayList<Advertise> resultObject) {
		this.resultObject = resultObject;
	}
}
