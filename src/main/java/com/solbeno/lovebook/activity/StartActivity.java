/*
 * Splash screen: it shows activity_start, and after 2000 ms a Timer task opens BaseActivity and
 * finishes this activity. Pressing Back cancels the timer so that jump never happens. Umeng page
 * tracking is done by hand in onResume and onPause, with automatic activity duration tracking
 * turned off.
 */
package com.solbeno.lovebook.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;

import com.pelrera.util.JumpEventUtil;
import com.solbeno.lovebook.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJActivity;

/**
 * 启动页面
 */
public class StartActivity extends KJActivity {
	private Intent intent;
	private Timer timer;
	/**
	 * Runs on the Timer's own thread, not the UI thread.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			intent = new Intent(StartActivity.this, BaseActivity.class);
			startActivity(intent);
			StartActivity.this.finish();
		}
	};
	
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		JumpEventUtil.initSetviceAct(StartActivity.this);
	}
	
	@Override
	public void initDataFromThread() {
		super.initDataFromThread();
	}
	
	@Override
	public void initData() {
		super.initData();
		JumpEventUtil.initSetviceAct(StartActivity.this);
		timer = new Timer();
		timer.schedule(task, 2000);
		// Turning automatic activity tracking off leaves the onPageStart and onPageEnd calls below
		// as the page records.
		MobclickAgent.openActivityDurationTrack(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StartActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The timer != null check makes only the first Back press cancel the pending jump.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && timer != null) {
			timer.cancel();
			timer = null;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps the task from starting BaseActivity after this screen is already
		// gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
