/*
 * Stand-in for the KJFrame library (org.kymjs.kjframe), which no registry serves: written from
 * this app's callers only. onCreate runs setRootView, binds the @BindView fields, starts
 * initDataFromThread on a background thread, then calls initData and initWidget.
 */
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		AnnotateUtil.initBindView(this, getWindow().getDecorView());
		new Thread() {
			@Override
			public void run() {
				initDataFromThread();
			}
		}.start();
		initData();
		initWidget();
	}

	public void setRootView() {
	}

	public void initDataFromThread() {
	}

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
