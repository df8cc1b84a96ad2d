package com.solbeno.lovebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row (always the first row, so item positions start
 * at 1) and a load-more footer that shows while setPullLoadEnable(true). Pulling down from the
 * top and releasing calls onRefresh; tapping the footer calls onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far (px) the list must be pulled down from the top before a release refreshes. */
	private static final int PULL_DISTANCE = 100;

	private TextView header, footer;
	private IXListViewListener listener;
	private boolean refreshEnable = true, refreshing, loading;
	private float downY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = row(context, "下拉刷新");
		addHeaderView((View) header.getParent(), null, false);
		footer = row(context, "加载更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView((View) footer.getParent(), null, false);
	}

	/** A row's word, in a frame that stays in the list (a list row itself cannot be gone). */
	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 24, 0, 24);
		row.setText(text);
		new FrameLayout(context).addView(row);
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	/** Watches every touch, including those that begin on a row's own view. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && refreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
				header.setText(ev.getRawY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& ev.getRawY() - downY > PULL_DISTANCE && listener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
