/*
 * IData result for a paged program list: ret and retInfo strings, pageSize and curPage kept as
 * strings, and a list of EPGProgramEntity rows. The list is stored and returned as the same
 * reference, so edits made through getProgram change this object's contents.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class EPGData implements IData{
	private String ret;
	private String pageSize;
	private String curPage;
	private String retInfo;
	private ArrayList<EPGProgramEntity> program;
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getPageSize() {
		return pageSize;
	}
	
	public void setProgram(ArrayList<EPGProgramEntity> program) {
		this.program = program;
	}
	public ArrayList<EPGProgramEntity> getProgram() {
		return program;
	}
	
	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}
	public String getCurPage() {
		return curPage;
	}
	
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
	public String getRetInfo() {
		return retInfo;
	}
	
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRet() {
		return ret;
	}
}
