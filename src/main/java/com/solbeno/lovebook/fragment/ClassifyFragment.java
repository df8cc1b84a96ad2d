/*
 * Shows three child pages in a ViewPager with a tab strip, plus a search box that opens the
 * book-list screen. onCreate puts the three page fragments into the shared list, and the adapter's
 * getItem reads that list by position while getCount uses the titles array, so the two must stay
 * the same length and order. The root view is inflated once and kept across view recreation.
 * onDestroyView detaches it from its old parent so the next onCreateView can return it again.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.utils.LogCat;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 分类
 * 
 */
public class ClassifyFragment extends Fragment {

	/**
	 * Page fragments in tab order; getItem returns these by index, so list entry 0 pairs with
	 * titles[0].
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private AFrag afrag;
	private BFrag bfrag;
	private CFrag cfrag;
	/**
	 * Tab labels; their count is what getCount reports, so each title needs a matching entry in
	 * list.
	 */
	String[] titles = { "热门", "分类", "精选" };
	private PagerSlidingTabStrip tabs;
	@BindView(id = R.id.sliding_pager)
	private ViewPager pager;
	private View root_view;
	private Button search;
	@BindView(id = R.id.edit_title_fragmenttitle)
	private EditText edit;

	public class MyAdapter extends FragmentPagerAdapter {
		String[] _titles = new String[] {};

		public MyAdapter(FragmentManager fm, String[] _titles) {
			super(fm);
			this._titles = _titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}

		@Override
		public int getCount() {
			return _titles.length;
		}

		/**
		 * 获取Fragment
		 */
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		afrag = new AFrag();
		bfrag = new BFrag();
		cfrag = new CFrag();
		// Clearing first keeps exactly three entries even if onCreate runs again on this instance.
		list.clear();
		list.add(afrag);
		list.add(bfrag);
		list.add(cfrag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call; later calls reuse it, so initView and its
		// listeners run a single time.
		if (root_view == null) {
			root_view = inflater.inflate(R.layout.activity_slidingtab,
					container, false);
			initView();
		}
		return root_view;
	}

	private void initView() {
		pager = (ViewPager) root_view.findViewById(R.id.sliding_pager);
		tabs = (PagerSlidingTabStrip) root_view.findViewById(R.id.sliding_tabs);
		// The child fragment manager is used because the pages are nested inside this fragment.
		pager.setAdapter(new MyAdapter(getChildFragmentManager(), titles));
		tabs.setViewPager(pager);
		search = (Button) root_view.findViewById(R.id.btn_fragment_sousuo);
		edit = (EditText) root_view.findViewById(R.id.edit_title_fragmenttitle);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edit.getText().toString().trim();
				// The text is trimmed first, so input of only spaces also counts as empty and
				// shows the toast instead of searching.
				if (content.equals("")) {
					ToastShow
							.shortMessage(getActivity(),
									"内容不能为空");
				} else {
					Intent intent = new Intent(getActivity(),
							BooksListActivity.class);
					intent.putExtra("content", content);
					// The fixed id "-2" is sent together with the search text to the list screen.
					intent.putExtra("id", "-2");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the kept root from its parent lets onCreateView hand the same view to a new
		// container.
		if (root_view != null) {
			ViewGroup vg = (ViewGroup) root_view.getParent();
			vg.removeView(root_view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassifyFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassifyFragment");
	}

	public void setSelectCurrentItem(int item) {
		try {
			// pager is set only once onCreateView has run, so an earlier call only logs.
			if (pager != null) {
				pager.setCurrentItem(item);
			} else {
				LogCat.log("pager为空");
			}
		} catch (Exception e) {
			LogCat.log("e-------"+e);
			e.printStackTrace();
		}

	}

}
