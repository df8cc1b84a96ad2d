/*
 * Stand-in for the KJFrame library (org.kymjs.kjframe), which no registry serves: written from
 * this app's callers only. onCreateView returns inflaterView's view after binding the @BindView
 * fields from it and calling initWidget.
 */
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SupportFragment extends Fragment implements View.OnClickListener {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		AnnotateUtil.initBindView(this, view);
		initWidget(view);
		return view;
	}

	protected void initWidget(View parentView) {
	}

	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
