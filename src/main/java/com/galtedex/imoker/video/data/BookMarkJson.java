/*
 * Holds one BookMark object; the no-argument constructor leaves it null and the other constructor
 * stores the given one.
 */
package com.galtedex.imoker.video.data;

public class BookMarkJson extends BaseJsonBean{


	public BookMarkJson() {
		
	}
	public BookMarkJson(BookMark BookMark) {
		super();
		this.BookMark = BookMark;
	}
	public BookMark getBookMark() {
		return BookMark;
	}

	public void setBookMark(BookMark bookMark) {
		BookMark = bookMark;
	}

	private BookMark BookMark;

}
