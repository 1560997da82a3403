/*
 * Holds a list of BookMark objects in a field named after the type. The no-argument constructor
 * leaves the list null, and the other stores the given list without copying it.
 */
package com.galtedex.imoker.video.data;

import java.util.ArrayList;

public class BookMarksJson extends BaseJsonBean {

	public BookMarksJson() {

	}

	public BookMarksJson(ArrayList<BookMark> bookMark) {
		super();
		BookMark = bookMark;
	}

	public ArrayList<BookMark> getBookMark() {
		return BookMark;
	}

	public void setBookMark(ArrayList<BookMark> bookMark) {
		BookMark = bookMark;
	}

	private ArrayList<BookMark> BookMark;

}
