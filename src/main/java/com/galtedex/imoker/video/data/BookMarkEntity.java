/*
 * Describes one bookmarked item: its resource and current resource codes, name, type, video type,
 * bookmark date, a poster list and an int bookmark value. Every field except bookMark and poster
 * is a String, so dates and codes are held unparsed.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class BookMarkEntity {
	private String currentResourceCode;
	private String resourceCode;
	/**
	 * Kept as raw text; any date parsing or comparison is left to the reader of this object.
	 */
	private String bookMarkDate;
	private String resourceName;
	private String type;
	private ArrayList<Poster> poster;
	/**
	 * A primitive int, so an unset value reads as 0 and cannot be told apart from a stored 0.
	 */
	private int bookMark;
	private String videoType;
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setCurrentResourceCode(String currentResourceCode) {
		this.currentResourceCode = currentResourceCode;
	}
	public String getCurrentResourceCode() {
		return currentResourceCode;
	}
	public void setBookMarkDate(String bookMarkDate) {
		this.bookMarkDate = bookMarkDate;
	}
	public String getBookMarkDate() {
		return bookMarkDate;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}
	public String getResourceCode() {
		return resourceCode;
	}
	public void setPoster(ArrayList<Poster> poster) {
		this.poster = poster;
	}
	public ArrayList<Poster> getPoster() {
		return poster;
	}
	public void setBookMark(int bookMark) {
		this.bookMark = bookMark;
	}
	public int getBookMark() {
		return bookMark;
	}

}
