/*
 * Holds one advertisement record: an id and two poster image URLs, one full-screen and one small.
 * Each is stored as given through plain setters and getters with no checks, so any field may be
 * null until set.
 */
package com.galtedex.imoker.video.data;

public class Advertise {
	private String id;
	private String fullScreenPosterUrl;
	private String smallPosterUrl;
	
	public void setFullScreenPosterUrl(String fullScreenPosterUrl) {
		this.fullScreenPosterUrl = fullScreenPosterUrl;
	}
	public String getFullScreenPosterUrl() {
		return fullScreenPosterUrl;
	}
	public void setSmallPosterUrl(String smallPosterUrl) {
		this.smallPosterUrl = smallPosterUrl;
	}
	public String getSmallPosterUrl() {
		return smallPosterUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	
}
