/*
 * Home tab fragment showing two book lists, one in a grid and one in a list, cached in the KJDB
 * store "Book" under book_property 'today' and 'like'. The view and its adapters are built once in
 * inflaterView, which starts a GetBooksListThread with index 0. Each of the two change buttons
 * starts one with index 2 or 1 to refill just one list. TaskMain reads or refetches each list into
 * today_listAll and tuijian_listAll, and OnTaskDone copies them into the lists the adapters were
 * built over. Clicking a book opens BookListActivity with its id and the Book.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.adapter.GetRandomBookListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.MyListView;
import com.solbeno.lovebook.view.XGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 首页小说推广
 *
 */
public class AFrag extends SupportFragment{
	//引用的控件
	@BindView(click = true, id = R.id.btn_afrag_tuijian)
	private Button changed_tuijian;
	@BindView(click = true, id = R.id.btn_afrag_like)
	private Button changed_like;

	//主界面fragment
	private View fragmentView;
	//最新小说
	private XGridView gridview;
	//推荐小说
	private MyListView listview;
	//数据操作类
	private GetBooksList getBooksList;
	//小说数据存储List
	private List<Book> today_booklist;
	private List<Book> tuijian_booklist;
	//获取数据库的数据
	private List<Book> today_listAll;
	private List<Book> tuijian_listAll;

	//数据库
	private KJDB db;
	private GetRandomBookListAdapter today_adapter;
	private BooksListAdapter tuijian_adapter;
	private ThreadWithProgressDialog dialog;

	/**
	 * 加载需要显示的界面，也是初始化的入口
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater,
			ViewGroup container, Bundle arg2) {
		// fragmentView is kept across view teardowns, so later calls return the same view and skip
		// reloading. onDestroyView detaches it from its old parent so it can be attached again.
		if (fragmentView == null) {

			fragmentView = inflater.inflate(
					R.layout.fragment_classify_a_list, container, false);

			//数据操作类
			getBooksList=new GetBooksList();
			//小说数据存储List
			//分别用于新进上传和推荐
			today_booklist=new ArrayList<Book>();
			tuijian_booklist=new ArrayList<Book>();
			//获取数据库的数据
			//分别用于新进上传和推荐
			today_listAll = new ArrayList<Book>();
			tuijian_listAll = new ArrayList<Book>();
			//创建数据库 并获取句柄
			db=KJDB.create(getActivity(),"Book");
			//设置每日更新为GridView
			gridview=(XGridView) fragmentView.findViewById(R.id.gridview_search_tuijian_booklist);
			// The adapters are created over today_booklist and tuijian_booklist. OnTaskDone
			// refills those same lists and calls notifyDataSetChanged rather than building new
			// adapters.
			today_adapter=new GetRandomBookListAdapter(getActivity(),today_booklist);
			gridview.setAdapter(today_adapter);
			//设置推荐为ListView
			listview=(MyListView) fragmentView.findViewById(R.id.listview_classify_tuijian);

			tuijian_adapter=new BooksListAdapter(getActivity(),tuijian_booklist);
			listview.setAdapter(tuijian_adapter);

			dialog = new ThreadWithProgressDialog();
			// The first load uses index 0, which fetches whichever of the two lists has no cached
			// rows and reads the other from the store.
			dialog.Run(getActivity(), new GetBooksListThread(0), "");
		}
		return fragmentView;

	}

	/*
	 * 轮换按钮id和最新上传的GridView的点击响应事件
	 */
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		//最新上传的GridView设置点击监听事件
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击跳转并切换到书籍详情界面
				Intent intent=new Intent(getActivity(),BookListActivity.class);
				// position indexes today_booklist directly. id travels as a string, and the whole
				// Book goes as a second extra.
				intent.putExtra("id",""+today_booklist.get(position).getBook_id());
				intent.putExtra("book",today_booklist.get(position));
				startActivity(intent);
			}
		});
		//推荐为ListView设置点击监听事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击跳转并切换到书籍详情界面
				Intent intent=new Intent(getActivity(),BookListActivity.class);
				intent.putExtra("id",""+tuijian_booklist.get(position).getBook_id());
				intent.putExtra("book",tuijian_booklist.get(position));
				startActivity(intent);
			}
		});

		//换一换推广书籍
		changed_tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 2 refetches only the 'today' list; the 'like' list is simply reread from
				// the store.
				dialog.Run(getActivity(), new GetBooksListThread(2), "");
			}
		});
		//换一换我的收藏
		changed_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.Run(getActivity(), new GetBooksListThread(1), "");
			}
		});
	}

	/**
	 * 当Fragment视图移除时调用
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (fragmentView != null) {
			ViewGroup parent = (ViewGroup) fragmentView.getParent();
			parent.removeView(fragmentView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AFrag"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AFrag");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		today_booklist.clear();
		tuijian_booklist.clear();
		today_listAll.clear();
		tuijian_listAll.clear();
	}

	//加载新数据的线程
	private class GetBooksListThread implements ThreadWithProgressDialogTask {
		private int index = 0;
		//0：全局
		//1:只为我的收藏
		//2:只为推广
		public GetBooksListThread(int index) {
			this.index = index;
		}

		/**
		 * With cached rows present, index 0 reads both lists from the store with no fetch. Index 2
		 * deletes the 'today' rows, fetches new ones and saves them if any came back, while 'like'
		 * is just reread. With no cached 'today' rows, index 0 or 2 fetches them, but index 1
		 * leaves today_listAll empty, which OnTaskDone reports with a toast.
		 */
		public boolean TaskMain() {

			today_listAll.clear();
			tuijian_listAll.clear();

			today_listAll = db.findAllByWhere(Book.class, "book_property='today'");
			if(today_listAll.size()>0){
				if(index==2){
					db.deleteByWhere(Book.class, "book_property='today'");
					// If this fetch returns nothing, the deleted rows are not restored, so the
					// next index 0 run sees an empty cache and fetches again.
					today_listAll=getBooksList.getTodayRandomJsonData(0, 9);
					//加载数据库
					if(today_listAll.size()>0){
						db.save(today_listAll);
					}
				}
			}else{
				if(index==0||index==2){
					today_listAll=getBooksList.getTodayRandomJsonData(0, 9);
					//加载数据库
					if(today_listAll.size()>0){
						db.save(today_listAll);
					}
				}

			}
			tuijian_listAll = db.findAllByWhere(Book.class, "book_property='like'");
			if(tuijian_listAll.size()>0){
				if(index==1){
					// Same scheme as the 'today' block, with index 1 as the refetch-only case for
					// 'like'.
					db.deleteByWhere(Book.class, "book_property='like'");
					tuijian_listAll=getBooksList.getLikeRandomJsonData(0, 9);
					//加载数据库
					if(tuijian_listAll.size()>0){
						db.save(tuijian_listAll);
					}
				}
			}else{
				if(index==0||index==1){
					tuijian_listAll=getBooksList.getLikeRandomJsonData(0, 9);
					//加载数据库
					if(tuijian_listAll.size()>0){
						db.save(tuijian_listAll);
					}
				}

			}
			return true;
		}

		/**
		 * Replaces the lists the adapters hold with the results, here on the UI thread, and tells
		 * each adapter. The temporary list is then cleared for the next run.
		 */
		public boolean OnTaskDone() {
			// Each empty result shows its own toast, so two empty lists give two toasts.
			today_booklist.clear();
			tuijian_booklist.clear();
			if (today_listAll.size() > 0) {
				today_booklist.addAll(today_listAll);
				today_listAll.clear();
			} else {
				ToastShow.shortMessage(getActivity(), "没有更多数据了");
			}
			today_adapter.notifyDataSetChanged();
			if (tuijian_listAll.size() > 0) {
				tuijian_booklist.addAll(tuijian_listAll);
				tuijian_listAll.clear();
			} else {
				ToastShow.shortMessage(getActivity(), "没有更多数据了");
			}
			tuijian_adapter.notifyDataSetChanged();
			return true;
		}

		public boolean OnTaskDismissed() {
			return false;
		}

	}

}
