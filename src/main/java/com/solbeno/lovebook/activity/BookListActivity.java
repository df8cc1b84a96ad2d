/*
 * Shows one book's details in a list header above its chapter list, and offers three actions:
 * offline download, bookmarks and adding the book to the shelf. Each network or database job runs
 * as a GetBookThread through ThreadWithProgressDialog: TaskMain does the work away from the UI,
 * and OnTaskDone applies the result to the views. The task's order code picks the job: 1 loads a
 * page of book info and chapters, 2 queues every chapter for download, and 3 reads bookmarks. The
 * tasks share the activity's fields: list holds the latest fetch, listAll backs the adapter, and
 * page and book are also shared. The id and book set in initData are read by the first load, which
 * initWidget starts.
 */
package com.solbeno.lovebook.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.adapter.ChapterListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.download.ChapterDownload;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IgaUtil;
import com.solbeno.lovebook.utils.Network;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.BookmarkListDialog;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;

/**
 * 章节列表页面
 */
public class BookListActivity extends KJActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Backed by listAll, so rows appear only after OnTaskDone copies a fetch into listAll and
	 * calls notifyDataSetChanged.
	 */
	private ChapterListAdapter adapter;
	@BindView(id = R.id.btn_activity_back)
	private ImageButton btn_cancel;
	
	private XListView listview;
	/**
	 * list is the latest fetched page (replaced on each order-1 load); listAll accumulates every
	 * page shown.
	 */
	private List<Chapter> list,listAll;
	/**
	 * list_info is the info query result, where exactly one entry counts as found; list_download
	 * holds rows already marked 'download' for this id.
	 */
	private List<Book> list_info,list_download;
	/**
	 * page is the zero-based page for 10-chapter requests; an id of -1 means none was given.
	 */
	private int page = 0,id=-1;
	private GetBooksList getBooksList;
	
	private ImageView book_img;
	private TextView book_name,book_author,book_classify,book_popularity,book_introduction;
	private ThreadWithProgressDialog dialog; 
	private KJDB db;
	private List<Bookmark> list_bookmark;
	private Book book;
	
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bookchapter_list);
		
	}

	@Override
	public void initData() {
		super.initData();
		getBooksList = new GetBooksList();
		// The id arrives as a string extra; parseInt throws if it is missing or not numeric, while
		// "-1" falls back to the passed book.
		id = Integer.parseInt(getIntent().getStringExtra("id"));
		// The passed book stands until the book's info loads, and gives the id when it is -1.
		book = (Book)getIntent().getSerializableExtra("book");
		if(id==-1){
			id = book.getBook_id();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void initWidget() {
		super.initWidget();
		
		PushAgent.getInstance(this).onAppStart();
		list = new ArrayList<Chapter>();
		listAll = new ArrayList<Chapter>();
		list_download = new ArrayList<Book>();
		list_info = new ArrayList<Book>();
		dialog =  new ThreadWithProgressDialog();
		listview = (XListView) findViewById(R.id.listview_booklist);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Inflated with no parent and added later as a list header, so the first chapter sits at
		// list position 2 (see onItemClick).
		View view = LayoutInflater.from(this).inflate(R.layout.activity_bookchapter_list_head, null);
		book_img = (ImageView) view.findViewById(R.id.imageview_chapter_list_bookimg);
		book_name = (TextView) view.findViewById(R.id.textview_chapter_list_bookname);
		book_author = (TextView) view.findViewById(R.id.textview_chapter_list_bookauthor);
		book_classify = (TextView) view.findViewById(R.id.textview_chapter_list_bookclassify);
		book_popularity = (TextView) view.findViewById(R.id.textview_chapter_list_bookpopularity);
		book_introduction = (TextView) view.findViewById(R.id.textview_chapter_list_bookintroduction);
		
		Button downloadBook = (Button) view.findViewById(R.id.btn_chapterlist_read);
		Button myBookmark = (Button) view.findViewById(R.id.btn_chapterlist_mark);
		Button addShelf = (Button) view.findViewById(R.id.btn_chapterlist_addshelf);
		
		downloadBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pre = getSharedPreferences("config", MODE_PRIVATE);
				// The Wi-Fi-only setting defaults to true; while it is on and Wi-Fi is down,
				// nothing is queued.
				boolean wifi = pre.getBoolean("wifi", true);
				if(wifi){
					if(Network.isWifiConnected(BookListActivity.this)){//如果处于WIFI环境下
						dialog.Run(BookListActivity.this, new GetBookThread(2), "");
					}else{//提示当前WIFI不可用
						ToastShow.shortMessage(BookListActivity.this, "当前WIFI不可用");
					}
				}else{
					ToastShow.shortMessage(BookListActivity.this, "开始下载");
					dialog.Run(BookListActivity.this, new GetBookThread(2), "");
				}
				
			}
		});
		
		myBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.Run(BookListActivity.this, new GetBookThread(3), "");
			}
		});
		
		addShelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//书架
				KJDB db = KJDB.create(BookListActivity.this, "Book");
				//查询数据
				List<Book> list = db.findAllByWhere(Book.class, "book_id="+book.getBook_id()+" and book_property='shelf'");
				//查询添加
				if(list.size()>0){
					//如果书已经加入书架
					ToastShow.shortMessage(BookListActivity.this, "已加入书架");
				}else{//如果还未加入书架
					// The book may still be the one passed in the Intent if the info load has not
					// finished yet.
					book.setBook_property("shelf");//设置书籍属性为已加入书架
					db.save(book);//添加或更新书籍
					ToastShow.shortMessage(BookListActivity.this, "加入书架成功");
				}
			}
		});
		
		listview.addHeaderView(view);
		adapter = new ChapterListAdapter(this, listAll);
		listview.setAdapter(adapter);
		
		//获取书章列表
		dialog.Run(this, new GetBookThread(1), "");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BookListActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		IgaUtil.intiIgaOtherAct_OnResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookListActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
	}

	@Override
	public void onRefresh() {
		// A refresh drops every shown chapter and restarts at page 0, so the next OnTaskDone
		// rebuilds listAll from scratch.
		listAll.clear();
		page=0;
		dialog.Run(this, new GetBookThread(1), "");
	}

	@Override
	public void onLoadMore() {
		// If this page comes back empty, OnTaskDone steps page back so the next pull asks for the
		// same page again.
		page++;
		dialog.Run(this, new GetBookThread(1), "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are not chapters. For example, tapping position 2 opens listAll[0] and
		// stores reading chapter id 1, so the stored id is one-based.
		if(position>=2) {
			db = KJDB.create(this, "Book");
			//查询阅读
			List<Book> list = db.findAllByWhere(Book.class, "book_property='reading'");
			//查询添加
			if(list.size()>0){
				// Only one 'reading' row is kept, so any earlier one is deleted before this book
				// is saved as the one being read.
				db.deleteByWhere(Book.class, "book_property='reading'");
			}
			book.setBook_property("reading");
			book.setBook_reading_chapter_id(position-1);
			book.setBook_reading_chapter_name(listAll.get(position-2).getTitle());
			db.save(book);
			
			Intent intent = new Intent(this, ViewBookActivity.class);
			intent.putExtra("chapter", listAll.get(position-2));
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptied and then nulled when the activity is destroyed; a task finishing after this
		// would meet null lists.
		list.clear();
		listAll.clear();
		list = null;
		listAll=null;
	}
	
	/**
	 * 获取章节列表
	 */
	private class GetBookThread implements ThreadWithProgressDialogTask {
		/**
		 * The order code passed in: 1 = chapter page, 2 = download, 3 = bookmarks.
		 */
		private int order =-1;

		public GetBookThread(int order) {
			this.order=order;
		}

		@Override
		public boolean TaskMain() {
			if(order==1){
				list.clear();
				if(id!=-1){
					// Asks for page `page` of 10 chapters; the chapter list is taken only when
					// exactly one book comes back.
					list_info = getBooksList.getNovelInfoById(page, 10, id);
					if(list_info.size()==1){
						list = list_info.get(0).getChapter_list();
					}
				}
			}
			
			if(order==2){
				list.clear();
				KJDB db = KJDB.create(BookListActivity.this, "Book");
				// If a 'download' row already exists for this id, nothing is fetched, and
				// OnTaskDone only reports it.
				list_download = db.findAllByWhere(Book.class, "book_property='download'  and book_id ="+id);
				if(list_download.size()>0){
					
				}else{
					// Page 0 with size 10000 asks for the whole chapter list in one request.
					list = getBooksList.getJsonDataByBookId(0, 10000, id);
					// A pool of three threads, so at most three chapters download at the same
					// time.
					ExecutorService executorService = Executors.newFixedThreadPool(3);
					for(final Chapter item:list){
						executorService.execute(new Runnable() {
							@Override
							public void run() {
								ChapterDownload chapterDownload = new ChapterDownload(BookListActivity.this, item);
								chapterDownload.run();
							}
						});
					}
					// The queued downloads still run; the threads end after the last one.
					executorService.shutdown();
					// The book is marked 'download' as soon as the jobs are queued, before any
					// chapter has finished.
					book.setBook_property("download");
					db.save(book);
				}
			}
			if(order==3){
				KJDB db = KJDB.create(BookListActivity.this, "bookmark");
				// Read from the separate "bookmark" database, filtered by this book's id.
				list_bookmark = db.findAllByWhere(Bookmark.class, "book_id ="+id);
			}
			
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Runs after TaskMain; stopping both indicators ends whichever pull gesture started
			// the load.
			if(order==1){
				listview.stopRefresh();
				listview.stopLoadMore();
				
				if(list_info.size()==1){
					// The fetched book replaces the passed one, so later shelf and reading saves
					// store the full info.
					book = list_info.get(0);
					KJBitmap bitmap = new KJBitmap();
					bitmap.display(book_img, book.getBook_imgsrc());
					book_name.setText(book.book_name);
					book_author.setText("作者 : "+book.book_author);
					book_classify.setText("分类 ："+book.getBook_classify());
					book_popularity.setText("人气 : "+book.getBook_popularity());
					// Two ideographic spaces indent the first line of the introduction.
					book_introduction.setText("\u3000\u3000"+book.getBook_introduction());
				}
				// Example: if page 2 comes back empty, page falls back to 1, so the next load-more
				// asks for page 2 again.
				if(list.size()>0){
		            listAll.addAll(list);
		            adapter.notifyDataSetChanged();
				}else{
					ToastShow.shortMessage(BookListActivity.this, "没有更多内容了");
					if(page>0){
						page--;
					}
				}
			}
			if(order==2){
				// The result of the check in TaskMain: an existing download row means nothing new
				// was queued.
				if(list_download.size()>0){
					ToastShow.shortMessage(BookListActivity.this, "已加入离线下载列表");
				}else{
					ToastShow.shortMessage(BookListActivity.this, "开始下载");
				}
			}
			if(order==3){
				// The dialog is shown only when at least one bookmark exists; otherwise a toast
				// says there are none.
				if(list_bookmark.size()>0){
					BookmarkListDialog dialog = new BookmarkListDialog(BookListActivity.this, R.style.FullHeightDialog,list_bookmark);
					dialog.show();
				}else{
					ToastShow.shortMessage(BookListActivity.this, "还未添加任何书签");
				}
			}
			return true;
		}
	}

}
