/*
 * Holds a list of Catalog entries plus a return code and message, as an IData result with plain
 * accessors.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class VodCatalog  implements IData {
	private String ret;
	private String retInfo;
	private ArrayList<Catalog> Catalog;
	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public ArrayList<Catalog> getCatalog() {
		return Catalog;
	}
	public void setCatalog(ArrayList<Catalog> catalog) {
		// Assigns the field without a this qualifier, which works because the parameter name
		// differs from the field name in case.
		Catalog = catalog;
	}
	public String getRetInfo() {
		return retInfo;
	}
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
	
}
