/*
 * Boutique-novel tab fragment backed by a paged XListView. page is shared state: onRefresh resets
 * it to 0 and onLoadMore bumps it, and then each starts a GetBooksListThread. That thread's
 * TaskMain fetches the page into list, and its OnTaskDone replaces or extends listAll, the list
 * the BooksListAdapter was built over. Tapping a row opens BookListActivity with the book's id and
 * the Book.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.adapter.BooksListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 最大的顶部菜单“首页”下的 精品小说 小说展示页
 *
 */
public class CFrag extends SupportFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	//界面
	private View fragmentView;
	//列表
	private XListView listview;
	//小说数据存储List
	private List<Book> list;
	private List<Book> listAll;
	//列表适配器
	private BooksListAdapter adapter;
	//本地数据更新（根据滚动条更新）
	private int page=0;
	//小说数据获取器
	private GetBooksList getBooksList;

	private ThreadWithProgressDialog dialog;

	/**
	 * 加载需要显示的界面，也是初始化的入口
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater,
			ViewGroup container, Bundle arg2) {
		// Built once and reused across view teardowns; onDestroyView detaches the kept view from
		// its old parent.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_bookslist_main,
					container, false);
			//小说数据获取器
			getBooksList=new GetBooksList();
			//小说数据存储List
			list=new ArrayList<Book>();
			listAll=new ArrayList<Book>();
			//获取列表
			listview=(XListView) fragmentView.findViewById(R.id.listview_fragment_songslist);
			//设置列表的监听器
			listview.setOnItemClickListener(this);
			listview.setXListViewListener(this);
			listview.setPullLoadEnable(true);
			//列表适配器
			adapter=new BooksListAdapter(getActivity(),listAll);
			listview.setAdapter(adapter);

			dialog = new ThreadWithProgressDialog();
			dialog.Run(getActivity(), new GetBooksListThread(15), "加载中...");
		}

		return fragmentView;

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
		MobclickAgent.onPageStart("CFrag");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CFrag");
	}

	/*
	 * 重新加载数据的具体实现方法
	 */
	@Override
	public void onRefresh() {
		page=0;
		dialog.Run(getActivity(), new GetBooksListThread(15), "加载中...");

	}

	/*
	 * 加载更多数据的具体实现方法
	 */
	@Override
	public void onLoadMore() {
		// The page is advanced before the request is issued, and put back if it brings nothing.
		page++;
		dialog.Run(getActivity(), new GetBooksListThread(10), "加载中...");

	}

	/*
	 * 列表点击响应方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//实现跳转
		Intent intent=new Intent(getActivity(),BookListActivity.class);
		//携带小说ID值
		//携带小说信息
		intent.putExtra("id",""+listAll.get(position-1).getBook_id());
		intent.putExtra("book",listAll.get(position-1));
		startActivity(intent);
	}

	/*
	 * 内部加载小说的类
	 */
	private class GetBooksListThread implements ThreadWithProgressDialogTask {
		/**
		 * limit only picks replace or append in OnTaskDone; the fetch in TaskMain always asks for
		 * 15 per page.
		 */
		private int limit;
		public GetBooksListThread(int limit){
			this.limit=limit;
		}
		/*
		 * 用于刷新，清空再加载
		 */
		public boolean OnTaskDone() {
			listview.stopRefresh();
			listview.stopLoadMore();
			//存在数据
			if(list!=null&&list.size()>0){
				//用于刷新，清空再加载
				if(limit==15){
					listAll.clear();
					listAll.addAll(list);
				}
				//用于加载，累加
				else
				{
					listAll.addAll(list);
				}
				//更新适配器的数据
				adapter.notifyDataSetChanged();
				list.clear();
			}else {
				// A page that brought nothing is asked for again by the next load-more.
				if(page>0){
					page--;
				}
				ToastShow.shortMessage(getActivity(), "没有更多数据了");
			}
			return false;
		}

		public boolean OnTaskDismissed() {

			return false;
		}

		public boolean TaskMain() {
			// page is read when the task runs, so it must already hold the value set by onRefresh
			// or onLoadMore.
			list=getBooksList.getNovelBoutiqueJsonData(page, 15);
			return true;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both lists are emptied and then dropped together. inflaterView recreates them only while
		// fragmentView is null.
		list.clear();
		listAll.clear();
		list=null;
		listAll=null;
	}


}
