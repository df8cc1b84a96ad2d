/*
 * Binds Book objects to the items of the shelf book list, each showing a cover, a shortened name,
 * the book status and its popularity. getView follows the recycle pattern: it inflates and caches
 * views in a ViewHolder tag only when no view is offered, and otherwise reuses the tag. Books
 * without a cover URL get a bundled default cover instead of a KJBitmap load.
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

public class GetBookListAdapter extends BaseAdapter {
	
	private KJBitmap bitmap;
	private Context myCon;
	private List<Book> list;
	/**
	 * Holds the holder of the row being bound, and is replaced on each getView call.
	 */
	private ViewHolder viewHolder = null;
	
	public GetBookListAdapter(Context con, List<Book> mBook) {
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
		// The position is returned in place of the Book, so callers look the book up in their own
		// list.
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
					R.layout.fragment_shelf_booklist_item, null);

			viewHolder.book_img = (ImageView) convertView
					.findViewById(R.id.imageview_gridview_item_bookimage);
			viewHolder.book_name = (TextView) convertView
					.findViewById(R.id.textview_gridview_item_bookname);
			viewHolder.book_status = (TextView) convertView
					.findViewById(R.id.textview_shelf_book_status);
			viewHolder.book_pro = (TextView) convertView
					.findViewById(R.id.textview_shelf_book_pro);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (list != null && list.size() > 0) {
			String img_url = list.get(position).getBook_imgsrc();
			// A null or empty URL shows the local default cover; setting it explicitly also
			// replaces the cover left on a recycled row.
			if (img_url != null && !img_url.equals("")) {
				bitmap.display(viewHolder.book_img, list.get(position).getBook_imgsrc());
			}else {
				viewHolder.book_img.setImageDrawable(myCon.getResources().getDrawable(R.drawable.ic_cover_default_local));
			}
			
			String temp = list.get(position).getBook_name();
			// Names longer than four characters are cut to four plus "...", so "ABCDEF" shows as
			// "ABCD..." while "ABCD" stays whole; getBook_name must not be null here.
			if (temp.length() > 4) {
				temp = temp.substring(0, 4) + "...";
			}
			viewHolder.book_name.setText(temp);
			// Status and popularity are strings from the Book and go to setText as they are.
			viewHolder.book_status.setText(list.get(position).getBook_status());
			viewHolder.book_pro.setText(list.get(position).getBook_popularity());
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView book_img;
		public TextView book_name;
		public TextView book_status;
		public TextView book_pro;
	}

}
