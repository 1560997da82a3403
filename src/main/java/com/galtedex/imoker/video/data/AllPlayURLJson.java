/*
 * Carries a list of PlayURLNew entries in playUrls; the list stays null until it is set.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class AllPlayURLJson {
	private ArrayList<PlayURLNew> playUrls;

	public ArrayList<PlayURLNew> getPlayUrls() {
		return playUrls;
	}

	public void setPlayUrls(ArrayList<PlayURLNew> playUrls) {
		this.playUrls = playUrls;
	}
}
