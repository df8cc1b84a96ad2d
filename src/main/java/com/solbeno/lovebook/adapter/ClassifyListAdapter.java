/*
 * Shows one row per category, where each Book in the list stands for a category and carries the
 * category name, a cover image and up to three top book names. getView inflates a row and caches
 * its views in a ViewHolder tag only when the framework passes no reusable view; otherwise it
 * takes the cached holder back from the tag. Each row then shows the category name, three titles
 * wrapped in 《》 and the cover loaded through KJBitmap.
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
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

public class ClassifyListAdapter extends BaseAdapter {
	
	private KJBitmap bitmap;
	private Context myCon;
	private List<Book> list;
	private ViewHolder viewHolder = null;
	/**
	 * Not read or written by any method here; rows come only from the list given to the
	 * constructor.
	 */
	private Map<String, List<Book>> map;
	
	public ClassifyListAdapter(Context con, List<Book> list) {
		myCon = con;
		this.list = list;
		bitmap = new KJBitmap();
	}

	@Override
	public int getCount() {
		// The row count follows the list's current size, because the list is held by reference.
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
		// A null convertView means the framework has no row to recycle, so the views are inflated
		// and looked up once and then kept in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(myCon).inflate(
					R.layout.fragment_classify_b_list_item, null);
			
			viewHolder.classify_img = (ImageView) convertView
					.findViewById(R.id.imageview_classify_b_bookimg);
			viewHolder.classify_name = (TextView) convertView
					.findViewById(R.id.textview_classify_b_classifyname);
			viewHolder.classify_top1 = (TextView) convertView
					.findViewById(R.id.textview_classify_b_top1);
			viewHolder.classify_top2 = (TextView) convertView
					.findViewById(R.id.textview_classify_b_top2);
			viewHolder.classify_top3 = (TextView) convertView
					.findViewById(R.id.textview_classify_b_top3);
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		if (list != null && list.size() > 0) {
			// A Book starts with three top entries, but setTop can replace the array with a shorter
			// one: the missing names stay "", as GetBooksList fills a group of fewer books.
			String[] top = { "", "", "" };
			String[] given = list.get(position).getTop();
			// Copying at most three entries also ignores extra names in a longer array, and with
			// {"A","B"} the third row line shows 《》.
			System.arraycopy(given, 0, top, 0, Math.min(given.length, top.length));
			viewHolder.classify_name.setText(list.get(position)
					.getBook_classify());
			// Each of the three lines is always set, so a recycled row never keeps an old title.
			viewHolder.classify_top1.setText("《" + top[0] + "》");
			viewHolder.classify_top2.setText("《" + top[1] + "》");
			viewHolder.classify_top3.setText("《" + top[2] + "》");
			bitmap.display(viewHolder.classify_img, list.get(position).getBook_imgsrc());
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView classify_img;
		public TextView classify_name;
		public TextView classify_top1;
		public TextView classify_top2;
		public TextView classify_top3;
		/**
		 * Never set or read in this adapter.
		 */
		public int classify_id;
	}


}
