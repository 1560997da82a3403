/*
 * Wraps the search reply, whose result object holds the hit list, so the hits are read as
 * getResult().getResult().
 */
package com.galtedex.imoker.video.data;

/**
 * Reply of the search service.
 */
public class SearchJson {
	private SearchResourceJson result;

	public SearchResourceJson getResult() {
		return result;
	}

	public void setResult(SearchResourceJson result) {
		this.result = result;
	}
}
