/*
 * Tests the "me" tab of BaseActivity: the Wi-Fi and notice toggles and where they are stored in
 * the "config" preferences, the clear-cache confirm dialog, and the version and about dialogs.
 * openMe switches to the tab with its radio button and settles. open reads a toggle's state only
 * from the colour of its right-hand icon.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BaseActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab, and its stored toggles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		Host.online();
		app = RuntimeEnvironment.getApplication();
	}

	private static Activity openMe() {
		Activity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
		main.findViewById(R.id.radiobtn_base_me).performClick();
		Host.settle();
		return main;
	}

	/** Whether the toggle's icon is the "open" one (green) rather than the "closed" one (grey). */
	private static boolean open(Activity main, int button) {
		// getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
		// icon.
		BitmapDrawable icon = (BitmapDrawable) ((Button) main.findViewById(button)).getCompoundDrawables()[2];
		int centre = icon.getBitmap().getPixel(icon.getBitmap().getWidth() / 2, icon.getBitmap().getHeight() / 2);
		// Only the centre pixel is sampled. Green must beat red by more than 40, so a grey pixel
		// with near-equal channels reads as closed.
		return Color.green(centre) > Color.red(centre) + 40;
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void togglesAreStoredCacheClearsAfterConfirmAndDialogsShowVersionAndAbout() throws Exception {
		Activity main = openMe();
		assertTrue(open(main, R.id.btn_home_wifi));
		main.findViewById(R.id.btn_home_wifi).performClick();
		main.findViewById(R.id.btn_home_notice).performClick();
		assertFalse(open(main, R.id.btn_home_wifi));
		assertFalse(open(main, R.id.btn_home_notice));
		// getBoolean is given true as its default, so reading false proves the app wrote false.
		// The notice toggle is stored under "update".
		assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("wifi", true));
		assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("update", true));

		File cached = new File(app.getCacheDir(), "cover.tmp");
		assertTrue(cached.createNewFile());
		main.findViewById(R.id.btn_home_clearcache).performClick();
		// Cancelling first must leave the file in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		assertTrue(cached.exists());
		main.findViewById(R.id.btn_home_clearcache).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_pos).performClick();
		assertFalse(cached.exists());
		// Confirming both deletes the cache file and dismisses the dialog.
		assertFalse(confirm.isShowing());
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.btn_home_update).performClick();
		assertEquals("当前版本：1.0", dialogText(R.id.txt_msg));
		main.findViewById(R.id.btn_home_aboutus).performClick();
		assertEquals("关于我们", dialogText(R.id.txt_title));
	}

	@Test
	public void storedTogglesShowWhenTheTabOpensAgain() {
		// commit writes synchronously, so the value is stored before the activity reads it.
		// "update" stays unset, so notice still shows open.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("wifi", false).commit();
		Activity main = openMe();
		assertFalse(open(main, R.id.btn_home_wifi));
		assertTrue(open(main, R.id.btn_home_notice));
	}
}
