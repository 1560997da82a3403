/*
 * Holds the list of search hits under the key result, nested inside SearchJson's own result.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

/**
 * The hits of a search.
 */
public class SearchResourceJson {
	private ArrayList<SearchResoure> result;

	public ArrayList<SearchResoure> getResult() {
		return result;
	}

	public void setResult(ArrayList<SearchResoure> result) {
		this.result = result;
	}
}
