/*
 * Binds a list of Book objects to rows of a list view, one row per book, showing its cover, name,
 * search popularity, author and introduction. The framework asks getCount for the number of rows
 * and then calls getView for each visible position. getView inflates a new row only when no
 * recycled view is passed in; otherwise it reuses the views cached in that row's tag.
 */
package com.solbeno.lovebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Book;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class BooksListAdapter extends BaseAdapter {
	
	private KJBitmap bitmap;
	/**
	 * Only used to get a LayoutInflater for new rows.
	 */
	private Context myCon;
	private List<Book> list;
	/**
	 * Reassigned on every getView call, so between calls it only refers to the holder of the last
	 * row bound.
	 */
	private ViewHolder viewHolder = null;
	
	/**
	 * The list is stored by reference and not copied, so later changes to the caller's list show
	 * after the adapter is told its data changed.
	 */
	public BooksListAdapter(Context con, List<Book> mBook) {
		myCon = con;
		list = mBook;
		bitmap = new KJBitmap();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Book at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(myCon).inflate(
					R.layout.fragment_classify_c_list_item, null);
			
			viewHolder.book_name = (TextView) convertView
					.findViewById(R.id.textview_classify_list_bookname);
			viewHolder.book_popularity = (TextView) convertView
					.findViewById(R.id.textview_classify_list_bookpolularity);
			viewHolder.book_author = (TextView) convertView
					.findViewById(R.id.textview_classify_list_bookauthor);
			
			// The tag keeps the holder by reference, so the two lookups made after this line still
			// end up in the cached holder.
			convertView.setTag(viewHolder);
			viewHolder.book_img = (ImageView) convertView
					.findViewById(R.id.imageview_classify_list_bookimg);
			viewHolder.book_introduction = (TextView) convertView
					.findViewById(R.id.textview_classify_list_bookintroduction);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (list != null && list.size() > 0) {
			// The cover URL goes straight to KJBitmap with no null or empty check.
			bitmap.display(viewHolder.book_img, list.get(position).book_imgsrc); // 设置图片
			// All four text views are set on every bind, so a recycled row shows none of the
			// previous book's text.
			viewHolder.book_name.setText(list.get(position).getBook_name());// 加载图书名
			viewHolder.book_popularity.setText(list.get(position).getBook_popularity()); // 加载图书搜索量
			
			viewHolder.book_author.setText(list.get(position).getBook_author()); // 加载图书作者
			viewHolder.book_introduction.setText(list.get(position).getBook_introduction()); // 加载图书简介
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView book_img;
		public TextView book_name;
		public TextView book_popularity;
		public TextView book_author;
		public TextView book_introduction;
	}

}
