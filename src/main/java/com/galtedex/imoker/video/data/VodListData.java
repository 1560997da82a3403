/*
 * Holds one page of VodEntity records with paging data and a return code and message. Every count
 * is an int, so an object whose setters were never called reads as return code 0 and a zero-size
 * page.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class VodListData implements IData {
	private int ret;
	private String retInfo;
	/**
	 * Nothing ties totalCount, totalPage and pageSize together, so a total of 45 items at 10 per
	 * page only gives 5 pages if the setter was called with 5.
	 */
	private int totalCount;
	private int totalPage;
	private int curPage;
	private int pageSize;
	/**
	 * Null until setData is called, so a zero totalCount does not by itself mean an empty list is
	 * present.
	 */
	private ArrayList<VodEntity> data;

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setData(ArrayList<VodEntity> data) {
		this.data = data;
	}

	public ArrayList<VodEntity> getData() {
		return data;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}

	public String getRetInfo() {
		return retInfo;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getRet() {
		return ret;
	}

}
