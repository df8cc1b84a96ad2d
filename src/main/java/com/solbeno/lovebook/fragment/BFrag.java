/*
 * Category tab fragment. A GetBooksListThread fetches the category ranking through
 * getClassificationlingRankingNovel into list, and OnTaskDone moves it into listAll and binds a
 * fresh ClassifyListAdapter to the XListView. The first load starts from inflaterView, and
 * pull-to-refresh repeats it. Load-more is disabled, and onLoadMore does nothing. Tapping a row
 * opens BooksListActivity for that category.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.adapter.ClassifyListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 分类推广小说
 */
public class BFrag extends SupportFragment implements XListView.IXListViewListener{
	//获取数据实体
	private  View fragmentView;
	private  List<Book> list;
	private  List<Book> listAll;
	private  Intent intent;
	//列表
	@BindView(id = R.id.listview_classify_list)
	private XListView listview;
	//数据操作类
	private GetBooksList getData;
	private ClassifyListAdapter adapter;
	private ThreadWithProgressDialog dialog;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The view is built once and reused; onDestroyView detaches it from its old parent so it
		// can be attached again.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_classify_classify_home, container, false);
			// 列表操作类
			list = new ArrayList<Book>();
			listAll = new ArrayList<Book>();
			getData = new GetBooksList();
			// 列表控件
			listview = (XListView) fragmentView.findViewById(R.id.listview_classify_list);
			listview.setXListViewListener(this);
			listview.setPullLoadEnable(false);
			dialog = new ThreadWithProgressDialog();
			dialog.Run(getActivity(),new GetBooksListThread(), "");
		}
		return fragmentView;
	}
	/**
	 * 列表点击跳转到分类书单
	 */
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent=new Intent(getActivity(),BooksListActivity.class);
				// id is the raw position while name is read from position-1. For example, tapping
				// position 3 sends id "3" and the classify name of listAll[2].
				intent.putExtra("id", ""+position);
				intent.putExtra("name", listAll.get(position-1).getBook_classify());
				startActivity(intent);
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
	/**
	 * 页面统计，用于友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BFrag"); // 统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BFrag");
	}
	//用于刷新时被调用
	@Override
	public void onRefresh() {
		dialog.Run(getActivity(), new GetBooksListThread(), "");
	}

	@Override
	public void onLoadMore() {
	}
	/**
	 * 获取小说数据，放入按分类列表之中
	 *
	 */
	private class GetBooksListThread implements ThreadWithProgressDialogTask {
		public boolean OnTaskDone() {
			listview.stopRefresh();
			// A null result leaves listAll holding the previous categories. Otherwise its contents
			// are replaced, and list is emptied for the next run.
			if(list!=null){
				listAll.clear();
				listAll.addAll(list);
				list.clear();
			}
			// A new adapter is set on every completion instead of notifying the old one, and it is
			// built over listAll.
			adapter=new ClassifyListAdapter(getActivity(),listAll);
			listview.setAdapter(adapter);
			return false;
		}
		public boolean OnTaskDismissed() {

			return false;
		}
		@Override
		public boolean TaskMain() {
			// Only the fetch happens here; listAll and the view are touched in OnTaskDone.
			list=getData.getClassificationlingRankingNovel();
			return true;
		}
	}

}
