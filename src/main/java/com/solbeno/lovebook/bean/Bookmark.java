package com.solbeno.lovebook.bean;

/**
 * A bookmark on one page of a chapter, stored with KJDB in the "bookmark" database.
 */
public class Bookmark {

	private int _id;
	private int book_id;
	private int chapter_order;
	private String chapter_name;
	private int page;
	private int begin;
	private String text;
	private String bookPath;

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public int getChapter_order() {
		return chapter_order;
	}

	public void setChapter_order(int chapter_order) {
		this.chapter_order = chapter_order;
	}

	public String getChapter_name() {
		return chapter_name;
	}

	public void setChapter_name(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
}
