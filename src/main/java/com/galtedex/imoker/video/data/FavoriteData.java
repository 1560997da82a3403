/*
 * IData result carrying only a ret status string and its retInfo text, both stored as given.
 */
package com.galtedex.imoker.video.data;

public class FavoriteData implements IData{

	private String ret;
	private String retInfo;
	
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRet() {
		return ret;
	}
	
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
	public String getRetInfo() {
		return retInfo;
	}
}
