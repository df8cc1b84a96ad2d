package com.solbeno.lovebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbeno.lovebook.bean.Chapter;

import java.util.List;

/**
 * A row per chapter, showing its title.
 */
public class ChapterListAdapter extends BaseAdapter {

	private Context myCon;
	private List<Chapter> list;

	public ChapterListAdapter(Context con, List<Chapter> list) {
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
			convertView = LayoutInflater.from(myCon).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getTitle());
		return convertView;
	}
}
