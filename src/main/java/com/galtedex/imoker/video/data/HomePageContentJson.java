/*
 * BaseJsonBean subtype that adds one picURL string; the one-argument constructor sets it after the
 * superclass constructor has run.
 */
package com.galtedex.imoker.video.data;

public class HomePageContentJson extends BaseJsonBean {
	private String picURL;
	public HomePageContentJson() {
		super();
	}
	public HomePageContentJson(String picURL) {
		super();
		this.picURL = picURL;
	}
	public String getPicURL() {
		return picURL;
	}
	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}
}
