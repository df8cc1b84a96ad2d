/*
 * Main screen that swaps three tab fragments (shelf, classify, home) inside one container and can
 * be steered by the id extra of its launching intent. initWidget builds the fragments, shows
 * classify on the very first run and shelf afterwards, and wires the radio buttons. It then calls
 * pushIntent, so an id such as popular overrides that default. For popular, sort and boutique, a
 * one-shot timer task later selects a page inside the classify fragment on the UI thread.
 * Lifecycle hooks report page time to the analytics agent, and the back key asks for confirmation
 * before finishing.
 */
package com.solbeno.lovebook.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrera.util.JumpEventUtil;
import com.solbeno.lovebook.R;
import com.solbeno.lovebook.constants.Constants;
import com.solbeno.lovebook.fragment.ClassifyFragment;
import com.solbeno.lovebook.fragment.HomeFragment;
import com.solbeno.lovebook.fragment.ShelfFragment;
import com.solbeno.lovebook.utils.IgaUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**主页Activity*/
public class BaseActivity extends KJActivity {
	@BindView(id = R.id.radiobtn_base_shelf)
	private RadioButton rbtn_shelf;
	@BindView(id = R.id.radiobtn_base_search)
	private RadioButton rbtn_search;
	@BindView(id = R.id.radiobtn_base_me)
	private RadioButton rbtn_me;
	@BindView(id = R.id.layout_fragment_sousuo)
	private LinearLayout layout;
	@BindView(id = R.id.edit_title_fragmenttitle)
	private EditText edit_sousuo;
	@BindView(id = R.id.tv_fragment_title)
	private TextView tv_title;

	/**
	 * Indexed shelf 0, classify 1, home 2. The timer task relies on classify being at index 1.
	 */
	private Fragment[] fragments;
	/**
	 * The fragment currently shown. It starts as a blank placeholder so the first switchContent
	 * call has something to hide.
	 */
	private Fragment fragment;
	private ShelfFragment shelf;
	private ClassifyFragment classify;
	private HomeFragment home;
	private FragmentTransaction transaction;
	private FragmentManager manager;

	private SharedPreferences shared;
	private Editor editor;
	private Timer timer;
	/**
	 * Launch id set by pushIntent and read later by the timer task. It is non-null whenever that
	 * task is scheduled.
	 */
	private String id;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 集客Act.onCreat()
		IgaUtil.intiIgaMainAct_Oncreat(this, BaseActivity.this);
		JumpEventUtil.initSetviceAct(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		timer = new Timer();
		manager = getSupportFragmentManager();
		fragment = new Fragment();
		shelf = new ShelfFragment();
		classify = new ClassifyFragment();
		home = new HomeFragment();
		fragments = new Fragment[3];
		fragments[0] = shelf;
		fragments[1] = classify;
		fragments[2] = home;
		shared = getSharedPreferences("show", Context.MODE_PRIVATE);
		// The preference defaults to true, so only the first launch enters here. The flag is
		// written with a synchronous commit before the classify tab is shown.
		if (shared.getBoolean("show", true)) {// 第一次运行加载列表
			editor = shared.edit();
			editor.putBoolean("show", false);
			editor.commit();
			rbtn_search.setChecked(true);
			switchContent(fragment, classify);
		} else {
			switchContent(fragment, shelf);
		}
		initListener();

		// Must run after the default tab is chosen so the launch id can replace it.
		pushIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BaseActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// 集客Act.onResume()
		IgaUtil.intiIgaMainAct_OnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BaseActivity");
		MobclickAgent.onPause(this);// 统计时长
		// 集客Act.onPause()
		IgaUtil.intiIgaMainAct_OnPause(this);
	}

	private void initListener() {
		rbtn_shelf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchContent(fragment, shelf);
			}
		});
		rbtn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchContent(fragment, classify);
			}
		});
		rbtn_me.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchContent(fragment, home);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		// Clears the shared Constants.list_rid list on every widget click before the base class
		// handles the click.
		Constants.list_rid.clear();
		super.widgetClick(v);
	}

	/**
	 * Does nothing if to is already shown. The first time a fragment is shown it is added to
	 * base_main_content; after that it is only unhidden, so tab fragments stay added and are not
	 * re-created.
	 */
	private void switchContent(Fragment from, Fragment to) {
		if (fragment != to) {
			fragment = to;
			transaction = manager.beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.base_main_content, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否确定退出？")
					.setIcon(android.R.drawable.ic_menu_more)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();

								}
							}).create();
			dialog.show();
			// Returning true consumes the key, so the activity finishes only from the dialog's
			// confirm button.
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a task that is still pending after the activity is gone.
		timer.cancel();
	}

	/**
	 * A TimerTask can be scheduled only once. That holds here because the launch ids are distinct
	 * and pushIntent schedules the task in at most one branch. Timer runs it on a background
	 * thread, so the page selection is posted to the UI thread: popular selects page 0, sort page
	 * 1 and boutique page 2.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (id.equals("popular")) {
						((ClassifyFragment) fragments[1]).setSelectCurrentItem(0);
					}
					if (id.equals("sort")) {
						((ClassifyFragment) fragments[1]).setSelectCurrentItem(1);
					}
					if (id.equals("boutique")) {
						((ClassifyFragment) fragments[1]).setSelectCurrentItem(2);
					}
				}
			});
		}
	};

	private void pushIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			if (id != null) {
				// Ids other than these four leave the default tab unchanged.
				if (id.equals("home")) {
					rbtn_shelf.setChecked(true);
					switchContent(fragment, shelf);
				}
				if (id.equals("popular")) {
					rbtn_search.setChecked(true);
					switchContent(fragment, classify);
					// Fragment transactions commit asynchronously, so the page selection is
					// deferred by 10 ms instead of made right after switchContent.
					timer.schedule(task, 10);
				}
				if (id.equals("sort")) {
					rbtn_search.setChecked(true);
					switchContent(fragment, classify);
					timer.schedule(task, 10);
				}
				if (id.equals("boutique")) {
					rbtn_search.setChecked(true);
					switchContent(fragment, classify);
					timer.schedule(task, 10);
				}
			}
		}
	}

}
