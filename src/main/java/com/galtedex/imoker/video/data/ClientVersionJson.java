/*
 * Holds a single client version string; getPicURL and setPicURL read and write that same
 * clientVersion field, and the no-argument constructor leaves it null.
 */
package com.galtedex.imoker.video.data;

public class ClientVersionJson extends BaseJsonBean{

	public ClientVersionJson() {
		
	}
	public ClientVersionJson(String clientVersion) {
		super();
		this.clientVersion = clientVersion;
	}
	public String getPicURL() {
		return clientVersion;
	}

	public void setPicURL(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	private String clientVersion;
}
