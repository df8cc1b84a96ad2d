/*
 * Settings page with two on/off toggles and buttons for version info, cache clearing and an about
 * dialog. initWidget reads both toggle states from the private "config" preferences, shows an open
 * or closed icon on each button and wires the click handlers. Each toggle handler flips its field,
 * writes the new value back and swaps the icon, so field, stored value and icon stay in step. The
 * handlers use shared, so initWidget must have run before any click. Page start and end are
 * reported to the analytics agent on resume and pause.
 */
package com.solbeno.lovebook.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.utils.AppUtil;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 首页
 * 	
 */
public class HomeFragment extends SupportFragment {

	@BindView(id = R.id.btn_home_wifi, click = true)
	private Button btn_wifi;
	@BindView(id = R.id.btn_home_clearcache, click = true)
	private Button btn_clearcache;
	@BindView(id = R.id.btn_home_notice, click = true)
	private Button btn_notice;
	@BindView(id = R.id.btn_home_feedback, click = true)
	private Button btn_feedback;
	@BindView(id = R.id.btn_home_update, click = true)
	private Button btn_update;
	@BindView(id = R.id.btn_home_aboutus, click = true)
	private Button btn_aboutus;
	/**
	 * Mirrors the stored "update" flag; it defaults to true when the key is missing.
	 */
	private boolean update = true;
	/**
	 * Mirrors the stored "wifi" flag, also true when the key is missing.
	 */
	private boolean wifi = true;
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;
	private View root_view;
	private Intent intent;
	/**
	 * Holds whichever icon was set last; each use loads a fresh drawable into it.
	 */
	private Drawable drawable =null;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root_view = inflater.inflate(R.layout.fragment_home_main, container,
				false);
		return root_view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		shared = getActivity()
				.getSharedPreferences("config", Context.MODE_PRIVATE);
		update = shared.getBoolean("update", true);
		wifi = shared.getBoolean("wifi", true);
		if (update) {
			drawable = getResources().getDrawable(
					R.drawable.iconfont_open);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_notice.setCompoundDrawables(null, null, drawable, null);
		} else {
			drawable = getResources().getDrawable(
					R.drawable.iconfont_closed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_notice.setCompoundDrawables(null, null, drawable, null);
		}
		if (wifi) {
			drawable=getResources().getDrawable(
					R.drawable.iconfont_open);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_wifi.setCompoundDrawables(null, null, drawable, null);
		} else {
			drawable=getResources().getDrawable(
					R.drawable.iconfont_closed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_wifi.setCompoundDrawables(null, null, drawable, null);
		}

		// setOnClickListener replaces any earlier listener on each button, so these handlers
		// decide what a click does.
		btn_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBookUpdate();
			}
		});
		btn_wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBookWifi();
			}
		});
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUpdateDialog();
			}
		});
		btn_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		btn_clearcache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearCacheDialog();
			}
		});
		btn_aboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAboutUsDialog();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeFragment");
	}

	private void setBookUpdate() {
		// Flips the flag: if it is true, false is written and the closed icon is shown; if it is
		// false, true is written and the open icon is shown. The field changes in the same branch
		// so the next click sees the new state, and commit writes the value synchronously.
		editor = shared.edit();
		if (update) {
			editor.putBoolean("update", false);
			update = false;
			drawable = getResources().getDrawable(
					R.drawable.iconfont_closed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_notice.setCompoundDrawables(null, null, drawable, null);
		} else {
			editor.putBoolean("update", true);
			update = true;
			drawable = getResources().getDrawable(
					R.drawable.iconfont_open);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_notice.setCompoundDrawables(null, null, drawable, null);
		}
		editor.commit();
	}

	private void setBookWifi() {
		// Same toggle pattern as setBookUpdate, for the "wifi" key and btn_wifi.
		editor = shared.edit();
		if (wifi) {
			editor.putBoolean("wifi", false);
			wifi = false;
			drawable=getResources().getDrawable(
					R.drawable.iconfont_closed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_wifi.setCompoundDrawables(null, null, drawable, null);
		} else {
			editor.putBoolean("wifi", true);
			wifi = true;
			drawable=getResources().getDrawable(
					R.drawable.iconfont_open);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_wifi.setCompoundDrawables(null, null, drawable, null);
		}
		editor.commit();
	}

	private void showUpdateDialog() {
		// Shows the version name that AppUtil reports for this app.
		new MyAlertDialog(getActivity())
				.builder()
				.setTitle("版本更新")
				.setMsg(
						"当前版本："
								+ AppUtil.getAppVersionName(getActivity()))
				.show();
	}

	private void showClearCacheDialog() {
		new MyAlertDialog(getActivity())
				.builder()
				.setTitle("清理缓存")
				.setMsg("是否确认要清理？")
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deletes the entries of the app cache directory, then shows the toast
						// whatever the delete results are.
						deleteFilesByDirectory(getActivity().getCacheDir());
						ToastShow.shortMessage(getActivity(), "清理成功");
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
					}
				})
				.show();
	}

	private void deleteFilesByDirectory(File directory) {
		// Guards against a null, missing or non-directory path before listing.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				// File.delete removes a subdirectory only if it is empty, so nested content stays
				// in place.
				item.delete();
			}
		}
	}

	private void showAboutUsDialog() {
		// Info dialog with fixed text and a single confirm button.
		new MyAlertDialog(getActivity())
				.builder()
				.setTitle("关于我们")
				.setMsg("仙果广告")
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();

	}

}
