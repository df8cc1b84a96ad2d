/*
 * Shows a list of saved bookmarks in a themed dialog and turns a tapped bookmark into a reading
 * position. The list is handed in by the constructor and bound to a list view in onCreate. A tap
 * copies the bookmark's book path, book id, chapter order and chapter name into a new Chapter,
 * opens ViewBookActivity with that chapter and the saved page, then closes the dialog.
 */
package com.solbeno.lovebook.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.adapter.BookmarkListAdapter;
import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;

import java.util.List;

/**
 * 书签列表dialog
 *
 */
public class BookmarkListDialog extends Dialog implements
		OnItemClickListener {
	private ListView markList;
	/**
	 * Click positions index straight into this list, so it must hold the same entries, in the same
	 * order, as the adapter shows.
	 */
	private List<Bookmark> list = null;
	//上下文和适配器
	private Context context;
	private BookmarkListAdapter adapter;
	
public BookmarkListDialog(Context context, int theme,List<Bookmark> list) {
	super(context, theme);
	this.context = context;
	this.list = list;
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mymark);
	markList = (ListView) findViewById(R.id.markid);
	adapter = new BookmarkListAdapter(context, list);
	markList.setAdapter(adapter);
	//设置监听
	markList.setOnItemClickListener(this);
	
	
}
/**
 * 返回按钮取消书签对话框
 */
 @Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
   switch (keyCode) {
   case KeyEvent.KEYCODE_BACK:
	  this.dismiss();
      break;
	}
   return super.onKeyUp(keyCode, event);
}
/**
 * 点击书签跳转页面
 */
public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
	Chapter chapter = new Chapter();
	//设置跳转章节的数据
	chapter.setLocal_url(list.get(index).getBookPath());
	chapter.setBook_id(list.get(index).getBook_id());
	chapter.setOrder(list.get(index).getChapter_order());
	chapter.setTitle(list.get(index).getChapter_name());
	//跳转
	Intent it = new Intent(context,ViewBookActivity.class);
	it.putExtra("chapter", chapter);
	// The saved page travels under the key "index", separate from the chapter extra.
	it.putExtra("index", list.get(index).getPage());
	context.startActivity(it);
	this.dismiss();
}

}
