/*
 * One search hit: its code, its name and its posters, which are given as paths relative to
 * posterServer and so differ from the full-URL Poster class.
 */
package com.galtedex.imoker.video.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One search hit.
 */
public class SearchResoure implements Serializable {
	private String resourceCode;
	private String assetName;
	/**
	 * posterServer is the base address for every entry of posterList; each poster's address is
	 * this value joined with a PosterList path.
	 */
	private String posterServer;
	private ArrayList<PosterList> posterList;

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getPosterServer() {
		return posterServer;
	}

	public void setPosterServer(String posterServer) {
		this.posterServer = posterServer;
	}

	public ArrayList<PosterList> getPosterList() {
		return posterList;
	}

	public void setPosterList(ArrayList<PosterList> posterList) {
		this.posterList = posterList;
	}
}
