/*
 * Models a recommendation result: one page of AssetInfo records with their resource type, page
 * size, current page, page count, return code and message. Every scalar field is a String, unlike
 * the int paging in VodListData.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class VodReconmendModl  implements IData {
	/**
	 * Paging values arrive as text, so turning page 2 of a 10-per-page list into an offset of 10
	 * needs parsing by the caller first.
	 */
	private String  pageSize;
	private String  curPage;
	private String  retInfo;
	private String  ret;
	private String pageCount;
	private String resourceType;
	/**
	 * Keeps the list reference it is given and stays null until setAssetList is called.
	 */
	private ArrayList<AssetInfo> assetList;
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	public String getResourceType() {
		return resourceType;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}
	public String getCurPage() {
		return curPage;
	}
	public void setAssetList(ArrayList<AssetInfo> assetList) {
		this.assetList = assetList;
	}
	public ArrayList<AssetInfo> getAssetList() {
		return assetList;
	}
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
	public String getRetInfo() {
		return retInfo;
	}
	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	public String getPageCount() {
		return pageCount;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRet() {
		return ret;
	}
}
