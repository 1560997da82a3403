/*
 * Wraps a bookmark list response: a ret code, retInfo text and the BookMark list of BookMarkEntity
 * records.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class BookMarkData implements IData{
	private String ret;
	private String retInfo; 
	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
	public String getRetInfo() {
		return retInfo;
	}
	/**
	 * Null until setBookMark is called; the setter stores the given list itself, not a copy.
	 */
	private ArrayList<BookMarkEntity> BookMark;

	public void setBookMark(ArrayList<BookMarkEntity> BookMark) {
		this.BookMark = BookMark;
	}
	public ArrayList<BookMarkEntity> getBookMark() {
		return BookMark;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRet() {
		return ret;
	}

}
