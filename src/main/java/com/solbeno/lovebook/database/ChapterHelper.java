/*
 * Thread whose run() opens the KJDB store "Book", takes the first book whose book_property is
 * 'reading' and writes the given chapter order and name onto it. Calling start() does this work
 * off the caller's thread.
 */
package com.solbeno.lovebook.database;

import android.content.Context;

import com.solbeno.lovebook.bean.Book;

import java.util.List;

import org.kymjs.kjframe.KJDB;

public class ChapterHelper extends Thread{
	private Context context;
	private int order;
	private String chapterName;
	private KJDB db;
	private Book book;
	public ChapterHelper(Context context,int order,String chapterName){
		this.context=context;
		this.order=order;
		this.chapterName=chapterName;
	}
	@Override
	public void run() {
		super.run();
		//得到数据库db
		db=KJDB.create(context,"Book");	
				List<Book> list=db.findAllByWhere(Book.class,"book_property='reading'");
				// When no row is marked 'reading', nothing is written.
				if(list.size()>0){
					book=list.get(0);
					book.setBook_property("reading");
					book.setBook_reading_chapter_id(order);
					book.setBook_reading_chapter_name(chapterName);
					db.update(book);	
				}		
	}
	
}
