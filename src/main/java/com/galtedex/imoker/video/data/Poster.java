/*
 * Holds one poster address; it is Serializable so that assets and bookmarks holding poster lists
 * can be serialized too.
 */
package com.galtedex.imoker.video.data;

import java.io.Serializable;

/**
 * One poster of an asset; localPath is the full image URL.
 */
public class Poster implements Serializable {
	private String localPath;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
