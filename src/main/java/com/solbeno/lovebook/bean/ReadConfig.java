package com.solbeno.lovebook.bean;

/**
 * The reader's settings, stored with KJDB in the "ReadConfig" database.
 */
public class ReadConfig {

	private int _id;
	private int book_id;
	private int begin_position;
	private int font_size;
	private int light_size;
	private boolean mode;

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public int getBegin_position() {
		return begin_position;
	}

	public void setBegin_position(int begin_position) {
		this.begin_position = begin_position;
	}

	public int getFont_size() {
		return font_size;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

	public int getLight_size() {
		return light_size;
	}

	public void setLight_size(int light_size) {
		this.light_size = light_size;
	}

	public boolean isMode() {
		return mode;
	}

	public void setMode(boolean mode) {
		this.mode = mode;
	}
}
