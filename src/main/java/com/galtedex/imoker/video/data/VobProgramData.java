/*
 * Holds one page of EPGProgramEntity records together with the page size, current page, return
 * code and return info, all exposed through plain accessors as an IData result.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class VobProgramData implements IData {
	/**
	 * Page size and current page are Strings, so callers must parse them before doing any page
	 * arithmetic.
	 */
	private String pageSize;
	private ArrayList<EPGProgramEntity>  program;
	private String curPage;
	private String retInfo;
	private String ret;
	
	public void setPageSize(String pageSize){
		this.pageSize=pageSize;
	}
	public String getPageSize(){
		return this.pageSize;
	}
	
	/**
	 * Stores the given list reference directly; changes the caller makes to that list afterwards
	 * show through getProgram.
	 */
	public void setProgram(ArrayList<EPGProgramEntity> Program){
		this.program=Program;
	}
	public ArrayList<EPGProgramEntity> getProgram(){
		return this.program;
	}
	
	public void setCurPage(String curPage){
		this.curPage=curPage;
	}
	public String getCurPage(){
		return this.curPage;
	}
	
	public void setRetInfo(String retInfo){
		this.retInfo=retInfo;
	}
	public String getRetInfo(){
		return this.retInfo;
	}
	
	public void setRet(String ret){
		this.ret=ret;
	}
	public String getRet(){
		return this.ret;
	}
}
