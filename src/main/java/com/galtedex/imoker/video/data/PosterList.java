/*
 * Holds one relative poster path, which is joined to the hit's posterServer to give the image's
 * address.
 */
package com.galtedex.imoker.video.data;

/**
 * A poster of a search hit: a path relative to the hit's posterServer.
 */
public class PosterList {
	private String localPath;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
