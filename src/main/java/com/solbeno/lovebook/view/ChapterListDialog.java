/*
 * Shows a book's chapters in a themed dialog and reports the tapped one back to the caller instead
 * of navigating itself. onCreate binds the passed list to a list view. A tap stores that list
 * entry in the chapter field, posts it to the given handler as a message with what set to 3, and
 * closes the dialog, so the handler's owner decides what to open.
 */
package com.solbeno.lovebook.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.adapter.ChapterListAdapter;
import com.solbeno.lovebook.bean.Chapter;

import java.util.List;

/**
 * 章节列表dialog
 *
 */
public class ChapterListDialog extends Dialog implements
		OnItemClickListener {
	private ListView chapterList;
	private List<Chapter> list = null;
	//上下文和适配器
	private Context context;
	private ChapterListAdapter adapter;
	private Chapter chapter = null;
	private Handler handler;
	public ChapterListDialog(Context context, List<Chapter> list,
			int theme,Handler handler,Chapter chapter) {
		super(context, theme);
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.chapter = chapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mychapter);
		// The list is found under the id markid, the same id the bookmark dialog looks up in its
		// own layout.
		chapterList = (ListView) findViewById(R.id.markid);
		adapter = new ChapterListAdapter(context, list);
		chapterList.setAdapter(adapter);
		//设置监听
		chapterList.setOnItemClickListener(this);
		
		
	}
	/**
	 * 返回按钮取消章节对话框
	 */
	 @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	   switch (keyCode) {
	   case KeyEvent.KEYCODE_BACK:
		  this.dismiss();
	      break;
		}
	   // The dialog closes on back release, and the key still goes on to the base Dialog handling
	   // afterwards.
	   return super.onKeyUp(keyCode, event);
	}
	/**
	 * 点击章节，通过handler通知跳转
	 */
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		
		chapter = list.get(index);
		Message msg = new Message();
		msg.what = 3;
		msg.obj = chapter;
		handler.sendMessage(msg);
		this.dismiss();
	}

}
