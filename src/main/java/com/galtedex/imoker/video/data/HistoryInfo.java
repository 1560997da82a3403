/*
 * Record of one watched resource: its resourceCode, assetName, an int recordTime and a poster
 * list. Unlike the response types, it does not implement IData.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class HistoryInfo{

	private String resourceCode;
	private String assetName;
	private int recordTime;
	private ArrayList<Poster> poster;
	
    /**
     * Leaves both strings and poster null and recordTime 0, for filling through the setters.
     */
    public HistoryInfo(){
    	
    }
    /**
     * Stores the given poster list reference itself, so later changes to that list show through
     * getPosterInfo.
     */
    public HistoryInfo(String reso, String name, int time, ArrayList<Poster> poster ){
    	this.resourceCode = reso;
    	this.assetName = name;
    	this.recordTime = time;
    	this.poster = poster;
    }
	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}
	public String getResourceCode() {
		return resourceCode;
	}
	
	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}
	public String getAssetName() {
		return assetName;
	}
	
	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}
	public int getRecordTime() {
		return recordTime;
	}
	
	public void setPosterInfo(ArrayList<Poster> poster) {
		this.poster = poster;
	}
	public ArrayList<Poster> getPosterInfo() {
		return poster;
	}
}
