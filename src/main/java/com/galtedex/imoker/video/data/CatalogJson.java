/*
 * Holds a list of Catalog objects. The constructor and setter take a parameter named bookMark but
 * store it, unchanged, as the Catalog list.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class CatalogJson extends BaseJsonBean {

	public CatalogJson() {

	}

	public CatalogJson(ArrayList<Catalog> bookMark) {
		super();
		Catalog = bookMark;
	}

	public ArrayList<Catalog> getCatalog() {
		return Catalog;
	}

	public void setCatalog(ArrayList<Catalog> bookMark) {
		Catalog = bookMark;
	}

	private ArrayList<Catalog> Catalog;

}
