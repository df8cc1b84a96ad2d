/*
 * Behaves as the StartActivity splash screen, adding Amca.init on creation and Amca.c on Back,
 * with any exception printed and the key event still passed on.
 */
package com.solbeno.lovebook.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.hhl.zv.dcch.Amca;

/***
 * MainActivity
 */
public class MainActlvity extends StartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Amca.init(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first Back press-down counts, not repeats or the release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			try {
				Amca.c(getApplicationContext(), this, 6);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
