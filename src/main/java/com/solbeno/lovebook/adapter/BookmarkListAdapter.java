package com.solbeno.lovebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbeno.lovebook.bean.Bookmark;

import java.util.List;

/**
 * A row per bookmark, showing its chapter name and the text it starts with.
 */
public class BookmarkListAdapter extends BaseAdapter {

	private Context myCon;
	private List<Bookmark> list;

	public BookmarkListAdapter(Context con, List<Bookmark> list) {
		myCon = con;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(myCon).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Bookmark mark = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mark.getChapter_name());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(mark.getText());
		return convertView;
	}
}
