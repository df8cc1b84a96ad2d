/*
 * Holds one book's data as public fields with matching getters and setters: metadata such as name,
 * author, cover URL, size and dates, shelf data such as status and reading position, its chapter
 * list and up to three top titles used when the object stands for a category. The adapters read
 * these values through the getters, and one also reads book_imgsrc directly. Since it is
 * Serializable, a Book and everything it references can be passed as one serialized object.
 */
package com.solbeno.lovebook.bean;

import java.io.Serializable;
import java.util.List;

public class Book implements Serializable {

	/**
	 * Separate from book_id; the two are stored and returned independently.
	 */
	public int _id;
	public String book_name; // 书名
	public String book_author; // 作者
	public String book_introduction; // 书籍介绍
	public String book_imgsrc; // 图片地址
	public String book_popularity; // 书本搜索热度
	public String book_size; // 书本大小
	public String book_address; // 书本地址
	public String book_date; // 书本创建时间

	public String book_classify; // 书籍分类
	public String book_status; // 书籍状态, 连载 全本
	public String book_type; // 书籍类型, 玄幻 历史 武侠 等
	public String book_property; // 书籍属性 原创 转载
	public int book_reading_chapter_id = -1; // -1 表示未阅读
	public String book_reading_chapter_name;

	/**
	 * Serialized together with the book, so the list and each Chapter in it must also be
	 * serializable for serialization to succeed; it starts as null.
	 */
	public List<Chapter> chapter_list; // 章节列表
	public int book_id;

	/**
	 * Starts as three empty strings so a new book always has three printable entries.
	 */
	public String[] top = { "", "", "" }; // top 3

	public String getBook_type() {
		return book_type;
	}

	public void setBook_type(String book_type) {
		this.book_type = book_type;
	}

	public String getBook_property() {
		return book_property;
	}

	public void setBook_property(String book_property) {
		this.book_property = book_property;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getBook_size() {
		return book_size;
	}

	public void setBook_size(String book_size) {
		this.book_size = book_size;
	}

	public String getBook_date() {
		return book_date;
	}

	public void setBook_date(String book_date) {
		this.book_date = book_date;
	}

	public String getBook_address() {
		return book_address;
	}

	public void setBook_address(String book_address) {
		this.book_address = book_address;
	}

	public String getBook_popularity() {
		return book_popularity;
	}

	public void setBook_popularity(String book_popularity) {
		this.book_popularity = book_popularity;
	}

	public String getBook_classify() {
		return book_classify;
	}

	public void setBook_classify(String book_classify) {
		this.book_classify = book_classify;
	}

	public String getBook_status() {
		return book_status;
	}

	public void setBook_status(String book_status) {
		this.book_status = book_status;
	}

	public String getBook_author() {
		return book_author;
	}

	public void setBook_author(String book_author) {
		this.book_author = book_author;
	}

	public String getBook_introduction() {
		return book_introduction;
	}

	public void setBook_introduction(String book_introduction) {
		this.book_introduction = book_introduction;
	}

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public String getBook_imgsrc() {
		return book_imgsrc;
	}

	public void setBook_imgsrc(String book_imgsrc) {
		this.book_imgsrc = book_imgsrc;
	}

	public int getBook_reading_chapter_id() {
		return book_reading_chapter_id;
	}

	public void setBook_reading_chapter_id(int book_reading_chapter_id) {
		this.book_reading_chapter_id = book_reading_chapter_id;
	}

	public String getBook_reading_chapter_name() {
		return book_reading_chapter_name;
	}

	public void setBook_reading_chapter_name(String book_reading_chapter_name) {
		this.book_reading_chapter_name = book_reading_chapter_name;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this book's top entries.
	 */
	public String[] getTop() {
		return top;
	}

	public void setTop(String[] top) {
		// Stores any array as given, of any length or null; ClassifyListAdapter pads arrays
		// shorter than three with empty strings but would fail on null.
		this.top = top;
	}

	/**
	 * Null until set, since the field has no initializer.
	 */
	public List<Chapter> getChapter_list() {
		return chapter_list;
	}

	public void setChapter_list(List<Chapter> chapter_list) {
		this.chapter_list = chapter_list;
	}

}
