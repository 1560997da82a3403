/*
 * IData result holding ret and retInfo strings plus a list of FilterDatas entries; the list is
 * kept by reference, so changes made through getDatas reach this object.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class FilterDataBean implements IData{

	private String ret;
	private String retInfo;
	private ArrayList<FilterDatas> datas;
	
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
	public String getRetInfo() {
		return retInfo;
	}
	
	public void setDatas(ArrayList<FilterDatas> datas) {
		this.datas = datas;
	}
		
	public ArrayList<FilterDatas> getDatas() {
		return datas;
	}
	
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRet() {
		return ret;
	}
}
