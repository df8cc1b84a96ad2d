package com.solbeno.lovebook.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager. Tapping a tab shows its page, and the tab of
 * the current page stands out.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private static final int SELECTED_COLOR = Color.rgb(0x2E, 0x7D, 0x32);
	private static final int NORMAL_COLOR = Color.DKGRAY;

	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextColor(i == position ? Color.WHITE : NORMAL_COLOR);
			tab.setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
		}
	}
}
