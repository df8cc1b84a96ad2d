/*
 * Lists books in pages of 15, either as search results (index -2, using the "content" extra) or
 * for a category index. For a category, the mode comes from ClassifyMenu through the handler:
 * order 1 lists shelf books from the local database that match the category name, 2 the popularity
 * list, and 3 (the default) the regular list. GetBooksListThread fetches in TaskMain, and
 * OnTaskDone merges the result: page 0 replaces listAll, later pages append to it, and an empty
 * result steps page back. Tapping a book opens BookListActivity with its id and the Book.
 */
package com.solbeno.lovebook.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IgaUtil;
import com.solbeno.lovebook.utils.LogCat;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.ClassifyMenu;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;

/**
 * 列表加载Activity
 */
public class BooksListActivity extends KJActivity implements XListView.IXListViewListener {
	@BindView(click = true, id = R.id.btn_activity_menu)
	private ImageButton classifyMenu;
	@BindView(click = true, id = R.id.btn_activity_back)
	private ImageButton back;
	
	private XListView listview;
	private List<Book> list,listAll,listShelf;
	private BooksListAdapter adapter;
	/**
	 * order starts at 3, so the first load uses the regular category list.
	 */
	private int page = 0,index=-1,order=3;
	private GetBooksList getBooksList;
	private ThreadWithProgressDialog dialog; 
	private String name, content;

	/**
	 * Receives the menu choice from ClassifyMenu: msg.what 1 to 3 sets the order and reloads for
	 * the same index.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Resetting page to 0 makes OnTaskDone clear listAll, so the new mode's rows replace
			// the old ones instead of appending.
			page = 0; // 每个菜单选项都从第一页重新加载
			switch (msg.what) {
			case 1: // 点击了已有书籍
				order=1;
				dialog.Run(BooksListActivity.this, new GetBooksListThread(index), "");
				break;
			case 2:
				order=2;
				dialog.Run(BooksListActivity.this, new GetBooksListThread(index), "");
				break;
			case 3:
				order=3;
				dialog.Run(BooksListActivity.this, new GetBooksListThread(index), "");
			default:
				break;
			}
		}
	};

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookslist_main);
	}

	@Override
	public void initData() {
		super.initData();
		// An index of -2 means search, and only then is the "content" query read.
		index = Integer.parseInt(getIntent().getStringExtra("id"));
		name = getIntent().getStringExtra("name");
		if(index==-2){
			content = getIntent().getStringExtra("content");
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		PushAgent.getInstance(this).onAppStart();
		getBooksList = new GetBooksList();
		list = new ArrayList<Book>();
		listAll = new ArrayList<Book>();
		listShelf = new ArrayList<Book>();
		listview = (XListView) findViewById(R.id.listview_activity_bookslist);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		adapter = new BooksListAdapter(this, listAll);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BooksListActivity.this, BookListActivity.class);
				// position-1 maps the list row to listAll; the id is sent as a string because
				// BookListActivity parses it with parseInt.
				intent.putExtra("id", listAll.get(position-1).book_id+"");
				intent.putExtra("book", listAll.get(position-1));
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		classifyMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu gets the handler, so its choice comes back as a Message rather than a
				// callback.
				new ClassifyMenu(BooksListActivity.this, handler).show(classifyMenu);
			}
		});
		dialog =  new ThreadWithProgressDialog(); 
		dialog.Run(this, new GetBooksListThread(index), "");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BooksListActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		IgaUtil.intiIgaOtherAct_OnResume(this);//IGA
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BooksListActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
	}

	@Override
	public void onRefresh() {
		// The shown rows are not cleared here; with page back at 0, OnTaskDone replaces them once
		// the data arrives.
		page=0;
		dialog.Run(this, new GetBooksListThread(index), "");
	}

	@Override
	public void onLoadMore() {
		page++;
		dialog.Run(this, new GetBooksListThread(index), "");
	}
	
	/**
	 * 获取网络小说线程
	 */
	private class GetBooksListThread implements ThreadWithProgressDialogTask {
		/**
		 * The index is captured when the task is created; order and page are read from the
		 * activity when the task runs.
		 */
		private int index;
		public GetBooksListThread(int index) {
			this.index = index;
		}

		@Override
		public boolean TaskMain() {
			if(index==-2){
				list = getBooksList.getJsonDataByContent(page,15, content);
			}
			
			if(index!=-2){//-2表示搜索
				//书架查询
				if(order==1){//如果点击最新添加
					KJDB db = KJDB.create(BooksListActivity.this, "Book");
					// Not paged: every shelf book of this category, newest first by _id.
					listShelf = db.findAllByWhere(Book.class, "book_property='shelf' and book_classify='"+name+"'  order by _id desc");
				}if(order==2){
					list = getBooksList.getClassificationlingPopularityNovelById(page, 15, index);
				}if(order==3){
					list = getBooksList.getJsonDataById(page, 15, index);
				}
			}
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			listview.stopRefresh();
			listview.stopLoadMore();
			
			// Search results are cleared on page 0 even when the result is empty, so a search with
			// no hits shows an empty list.
			if(index==-2){//搜索书籍返回
				if(page==0){
					listAll.clear();
				}
				if (list.size()>0) {
					listAll.addAll(list);
				}else{
					ToastShow.shortMessage(BooksListActivity.this, "没有更多数据了");
					if(page>0){
						page--;
					}
				}
				adapter.notifyDataSetChanged();
			}
			if(index!=-2){//书籍列表或分类榜单
				if(order==1){
					if(page==0){
						listAll.clear();
					}
					// The shelf query is not paged: it all comes on page 0, and a later page has no more.
					if (page==0&&listShelf.size()>0) {
						listAll.addAll(listShelf);
					}else{
						ToastShow.shortMessage(BooksListActivity.this, "没有更多数据了");
						if(page>0){
							page--;
						}
					}
					adapter.notifyDataSetChanged();
				}
				if(order==2||order==3){//重新加载数据
					// A null or empty result leaves listAll untouched and shows the toast.
					if (list!=null&&list.size()>0) {
						if(page==0){
							listAll.clear();
						}
						listAll.addAll(list);
						// list is emptied after its rows are copied into listAll.
						list.clear();
						adapter.notifyDataSetChanged();
					}else{
						ToastShow.shortMessage(BooksListActivity.this, "没有更多数据了");
						if(page>0){
							page--;
						}
					}
				}
			}
			return true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogCat.log("我被摧毁了");
		list.clear();
		listAll.clear();
		listAll=null;
		listview=null;
	}
}
