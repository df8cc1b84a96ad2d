/*
 * Binds Book objects to the items of the classify page's book list, with the same binding as the
 * shelf adapter but using the classify item layout and its view ids. Each item shows a cover, a
 * name cut to four characters, the status and the popularity. Views are inflated and cached in a
 * ViewHolder tag only when the framework passes no reusable view, and are otherwise taken back
 * from the tag.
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

public class GetRandomBookListAdapter extends BaseAdapter {
	
	private KJBitmap bitmap;
	private Context myCon;
	private List<Book> list;
	/**
	 * Replaced on every getView call, so it only ever points at the holder of the row just bound.
	 */
	private ViewHolder viewHolder = null;
	
	public GetRandomBookListAdapter(Context con, List<Book> mBook) {
		myCon = con;
		list = mBook;
		// One KJBitmap instance serves every row of this adapter.
		bitmap = new KJBitmap();
	}

	@Override
	public int getCount() {
		// Reads the list size on each call, so appending to the caller's list and notifying the
		// adapter adds rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflating only when convertView is null keeps the findViewById lookups to once per
		// created row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(myCon).inflate(
					R.layout.fragment_classify_booklist_item, null);

			viewHolder.book_img = (ImageView) convertView
					.findViewById(R.id.imageview_classify_item_bookimage);
			viewHolder.book_name = (TextView) convertView
					.findViewById(R.id.textview_classify_item_bookname);
			viewHolder.book_status = (TextView) convertView
					.findViewById(R.id.textview_classify_book_status);
			viewHolder.book_pro = (TextView) convertView
					.findViewById(R.id.textview_classify_book_pro);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			String img_url = list.get(position).getBook_imgsrc();
			// Without this branch a recycled item with no cover URL would keep the cover of the
			// book it showed before; the default drawable is set instead.
			if (img_url != null && !img_url.equals("")) {
				bitmap.display(viewHolder.book_img, list.get(position).getBook_imgsrc());
			}else {
				viewHolder.book_img.setImageDrawable(myCon.getResources().getDrawable(R.drawable.ic_cover_default_local));
			}
			
			String temp = list.get(position).getBook_name();
			// A name such as "ABCDEFG" of seven characters becomes "ABCD...", and names of four
			// characters or fewer are shown unchanged.
			if (temp.length()>4){
				temp = temp.substring(0,4) + "...";
			}
			viewHolder.book_name.setText(temp); //加载图书名
			viewHolder.book_status.setText(list.get(position).getBook_status()); //加载图书状态
			viewHolder.book_pro.setText(list.get(position).getBook_popularity()); //加载图书搜索热度
			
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
