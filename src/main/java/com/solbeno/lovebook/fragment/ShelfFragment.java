/*
 * Shelf page: a pull-to-refresh list whose header holds a grid of shelf or downloaded books and a
 * card for the book being read. Each data step runs as a GetBooksListThread order through a
 * ThreadWithProgressDialog. TaskMain reads or changes the KJDB "Book" table, and OnTaskDone copies
 * listSelf into listAll, which the grid adapter shows, then updates the header. list_property
 * records which set is showing, so deletes and reloads target that set. onResume creates the
 * dialog and loads the shelf, and the click handlers reuse that dialog, so they rely on onResume
 * having run.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.adapter.GetBookListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IOHelper;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.MyAlertDialog;
import com.solbeno.lovebook.view.XGridView;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 书架
 * 
 */
public class ShelfFragment extends SupportFragment implements
		XListView.IXListViewListener {

	private View view;
	@BindView(id = R.id.imagebutton_shelf_menu, click = true)
	private ImageButton shelf_menu;
	private XListView listview;
	private GetBookListAdapter adapter;
	private Intent intent;
	/**
	 * Backing list of the grid adapter; it is cleared and refilled rather than replaced, so the
	 * adapter keeps seeing the same object.
	 */
	private List<Book> listAll;
	/**
	 * Result of the latest query (shelf or download); TaskMain reassigns it and OnTaskDone copies
	 * it into listAll.
	 */
	private List<Book> listSelf;
	/**
	 * Books stored with book_property 'reading'; only the first one feeds the header card and the
	 * resume action.
	 */
	private List<Book> listRead;
	private XGridView gridview;
	private View headerView;
	private LinearLayout layout;
	private ImageView bookImg;
	private TextView bookName, readPercent;
	private Button myDownload;
	private Button myShoucang;
	private KJDB db;
	private ThreadWithProgressDialog dialog;
	/**
	 * Either "shelf" or "download"; picks which book_property a delete and the reload after it
	 * use.
	 */
	private String list_property="shelf";
	/**
	 * Built by order -2 in TaskMain and read afterwards in OnTaskDone to open the reader.
	 */
	private Chapter chapter=null;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.fragment_shelf, container, false);
		// The header is inflated without being attached; initWidget finds its children and adds it
		// to the list.
		headerView = inflater.inflate(R.layout.fragment_shelf_booklist,
				container, false);
		return view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Opens the "Book" database, whose rows are told apart by the book_property column.
		db = KJDB.create(getActivity(), "Book");
		listAll = new ArrayList<Book>();
		listRead = new ArrayList<Book>();
		listSelf = new ArrayList<Book>();

		listview = (XListView) parentView
				.findViewById(R.id.listview_shelf_booklist);
		listview.setPullRefreshEnable(true);
		// Only pull-to-refresh is active; onLoadMore just stops and reports that there are no more
		// books.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);

		gridview = (XGridView) headerView
				.findViewById(R.id.gridview_shelf_shoucang_booklist);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Book book=listAll.get(position);
				// A book whose popularity field is "-1" does not open the chapter list.
				if(!book.getBook_popularity().equals("-1")){
					intent = new Intent(getActivity(), BookListActivity.class);
					intent.putExtra("id", listAll.get(position).getBook_id() + "");
					startActivity(intent);
				}							
			}
		});
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press asks for confirmation, then runs a delete order with the book's id;
				// returning true keeps a normal click from also firing.
				final Book book=listAll.get(position);
				new MyAlertDialog(getActivity()).builder()
						.setTitle("正在删除").setMsg("是否确认要删除？")
						.setPositiveButton("确定", new View.OnClickListener() {							
							@Override
							public void onClick(View v) {						
								dialog.Run(getActivity(),
										new GetBooksListThread(book.getBook_id()), "");								
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				return true;
			}
		});
		adapter = new GetBookListAdapter(getActivity(), listAll);
		gridview.setAdapter(adapter);

		layout = (LinearLayout) headerView
				.findViewById(R.id.layout_shelf_book_reading);
		bookImg = (ImageView) headerView
				.findViewById(R.id.imageview_shelf_bookimg);
		bookName = (TextView) headerView
				.findViewById(R.id.textview_shelf_bookname);
		readPercent = (TextView) headerView
				.findViewById(R.id.textview_shelf_bookpercent);
		Button goOnReading = (Button) headerView
				.findViewById(R.id.btn_shelf_goonreading);
		goOnReading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A reading record is required, because order -2 reads listRead.get(0).
				if(listRead!=null&&listRead.size()>0){
					dialog.Run(getActivity(),
							new GetBooksListThread(-2), "");									
				}else{
					ToastShow.shortMessage(getActivity(), "未能打开章节");
				}
			}
		});
		
		myShoucang=(Button) headerView.findViewById(R.id.shelf_myshoucang);
		myShoucang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the two button backgrounds to mark the shelf as selected, then reloads the
				// shelf with order -1.
				myShoucang.setBackgroundResource(R.drawable.shape_margin_corners_dark_two);
				myDownload.setBackgroundResource(R.drawable.shape_margin_corners_dark);
				dialog.Run(getActivity(),
						new GetBooksListThread(-1), "");	
				list_property="shelf";
			}
		});
		
		myDownload=(Button) headerView.findViewById(R.id.shelf_myreading);
		myDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks downloads as selected and loads them with order -4.
				myDownload.setBackgroundResource(R.drawable.shape_margin_corners_dark_two);
				myShoucang.setBackgroundResource(R.drawable.shape_margin_corners_dark);
				dialog.Run(getActivity(),
						new GetBooksListThread(-4), "");	
				list_property="download";	
			}
		});

		// The header gets AbsListView params and is added before setAdapter, which older list
		// views require. The list's own adapter is empty, so only the header content shows.
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		if (headerView != null) {
			headerView.setLayoutParams(p);
			listview.addHeaderView(headerView);
			listview.setAdapter(new GetBookListAdapter(getActivity(),
					new ArrayList<Book>()));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new dialog helper is made on each resume; the click handlers use this field.
		dialog = new ThreadWithProgressDialog();
		dialog.Run(getActivity(), new GetBooksListThread(-1), "");

		MobclickAgent.onPageStart("ShelfFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShelfFragment");
	}

	@Override
	protected void widgetClick(View v) {
		v.getId();
		super.widgetClick(v);
	}

	/**
	 * order > 0: delete the book with that id; -1: load shelf; -2: open last read chapter;
	 * -3: drop shelf books without chapters; -4: load downloads
	 */
	private class GetBooksListThread implements ThreadWithProgressDialogTask {

		private int order;

		public GetBooksListThread(int order) {
			this.order = order;
		}

		@Override
		public boolean TaskMain() {
			// A delete removes the row matching the id and the current list_property, then
			// re-queries that set newest first. For example, order 42 with "download" deletes
			// where book_property='download' and book_id=42. listAll is cleared so OnTaskDone
			// refills it.
			if (order > 0&&listSelf.size()>0) {
				listAll.clear();
				if(list_property.equals("shelf")){
					db.deleteByWhere(Book.class, "book_property='shelf' and book_id="+order);
					listSelf = db.findAllByWhere(Book.class, "book_property='shelf' order by _id desc");
				}else if(list_property.equals("download")){
					db.deleteByWhere(Book.class, "book_property='download' and book_id="+order);
					listSelf = db.findAllByWhere(Book.class, "book_property='download' order by _id desc");
				}			
			}
			if(order==-2){
				// Rebuilds the chapter to reopen from the first reading record. local_url is
				// FILE_ROOT + id + "/" + id + "_" + chapter number, so book 7 at chapter 12 gives
				// FILE_ROOT + "7/7_12".
				Book book=listRead.get(0);
				int nub=listRead.get(0).getBook_reading_chapter_id();				
				chapter=new Chapter();
				chapter.setOrder(nub);
				chapter.setTitle(listRead.get(0).getBook_reading_chapter_name());
				chapter.setBook_id(book.getBook_id());
				chapter.setLocal_url(IOHelper.FILE_ROOT+book.getBook_id()+"/"+book.getBook_id()+"_"+nub);
			}
			// Full shelf load: all three lists are reset and the shelf rows are queried newest
			// first.
			if (order == -1) {
				listAll.clear();
				listRead.clear();
				listSelf.clear();
				listSelf = db.findAllByWhere(Book.class, "book_property='shelf' order by _id desc");
				// If the shelf table is empty, books fetched with getNewNovelJsonData(0, 9) are
				// saved, so later loads find them locally.
				if(listSelf.size()==0){
					listSelf = new GetBooksList().getNewNovelJsonData(0,9);
					if (listSelf.size() > 0) {
						for (Book book : listSelf) {
							db.save(book);
						}
					}
				}

				// Reading records are queried separately for the header card.
				listRead = db.findAllByWhere(Book.class,"book_property='reading'");
			}
			// For each shelf book, chapters are fetched with getJsonDataByBookId(0, 1, id). A book
			// that gets an empty result is deleted, then the shelf is re-queried.
			if (order == -3) {
				if (listSelf.size() > 0) {
					for (Book book : listSelf) {
						int id = book.getBook_id();
						List<Chapter> list = new GetBooksList()
								.getJsonDataByBookId(0, 1, id);
						if (list.size() == 0) {
							db.deleteByWhere(Book.class,"book_property='shelf' and book_id=" + id);
						}
					}
					listSelf = db.findAllByWhere(Book.class, "book_property='shelf' order by _id desc");
				}
			}
			// Loads downloaded books newest first; listRead is left unchanged, so the header card
			// keeps its last state.
			if(order==-4){
				listAll.clear();
				listSelf.clear();
				listSelf = db.findAllByWhere(Book.class, "book_property='download' order by _id desc");
			}
			// Always reports success; results are handled in OnTaskDone.
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			// Ends the pull-to-refresh animation for every order, whether or not a refresh started
			// it.
			listview.stopRefresh();

			if (order > 0) {
					ToastShow.shortMessage(getActivity(), "删除成功");
			}
			// -2 only opens the chapter; listAll already holds the shelf.
			if (listSelf != null && order != -2) {
				listAll.addAll(listSelf);
			}
			
			// The grid shows changes to listAll only after this notify.
			adapter.notifyDataSetChanged();
					
			if (order == -2) {
				if(chapter!=null){			
					Intent intent = new Intent(getActivity(), ViewBookActivity.class);
					intent.putExtra("chapter", chapter);
					startActivity(intent);
				}else{
					ToastShow.shortMessage(getActivity(), "获得章节内容失败");
				}
			}			
			// Only the full shelf load updates the reading card. It shows the first reading book's
			// cover, name and author field when that book exists, and hides the card otherwise.
			if (order == -1) {
				if (listRead != null&&listRead.size()>0) {
					layout.setVisibility(View.VISIBLE);
					Book book = listRead.get(0);
					KJBitmap kjb = new KJBitmap();
					kjb.display(bookImg, book.getBook_imgsrc());
					bookName.setText(book.getBook_name());
					readPercent.setText(book.getBook_author());
				} else {
					layout.setVisibility(View.GONE);
				}
			}
			return true;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh makes a new dialog and reruns order -1, the same load as onResume.
		dialog = new ThreadWithProgressDialog();
		dialog.Run(getActivity(), new GetBooksListThread(-1), "");
	}

	@Override
	public void onLoadMore() {
		listview.stopLoadMore();
		ToastShow.shortMessage(getActivity(), "没有更多图书了");
	}
}
