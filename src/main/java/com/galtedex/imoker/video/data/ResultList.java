/*
 * Holds one store app's name and its list of image URLs; getAppImages returns the stored list
 * itself, so changes made to it change this object.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

/**
 * An app of a store list: its name and the URLs of its images.
 */
public class ResultList {
	private String name;
	private ArrayList<String> appImages;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getAppImages() {
		return appImages;
	}

	public void setAppImages(ArrayList<String> appImages) {
		this.appImages = appImages;
	}
}
