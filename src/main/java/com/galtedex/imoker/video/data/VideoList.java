/*
 * Wraps a list of VideoItem entries with a response status and description, the same shape VASData
 * uses for VASEntity records, as an IData result.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class VideoList implements IData {
	private String respseStatus;
	private String respseDesc;
	/**
	 * Stays null until setResultObject is called, so callers should check before iterating.
	 */
	private ArrayList<VideoItem> resultObject;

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

	public ArrayList<VideoItem> getResultObject() {
		return resultObject;
	}

	public void setResultObject(ArrayList<VideoItem> resultObject) {
		this.resultObject = resultObject;
	}

}
