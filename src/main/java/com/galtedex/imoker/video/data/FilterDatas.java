/*
 * One key/value entry of a FilterDataBean list, with a rank string; all three values stay raw
 * strings, and rank is neither parsed nor used for ordering here.
 */
package com.galtedex.imoker.video.data;

public class FilterDatas {

	private String pramKey;
	private String pramValue;
	private String rank;
	
	public void setPramKey(String pramKey) {
		this.pramKey = pramKey;
	}
	public String getPramKey() {
		return pramKey;
	}
	
	public void setPramValue(String pramValue) {
		this.pramValue = pramValue;
	}
	public String getPramValue() {
		return pramValue;
	}
	
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getRank() {
		return rank;
	}
}
