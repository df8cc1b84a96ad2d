/*
 * Tests the splash screen MainActlvity, then BaseActivity's tab switching and its exit prompt. The
 * first test depends on order: the first BaseActivity built opens on the classify tab and the next
 * one on the shelf, so whatever the app keeps to tell a first launch carries over between builds
 * within the test.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.MainActlvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Host.online();
	}

	@Test
	public void splashOpensClassifyOnFirstLaunchAndShelfLater() {
		Activity splash = Robolectric.buildActivity(MainActlvity.class).setup().get();
		// waitFor keeps running the main looper, so delayed posts fire until the splash finishes
		// itself after starting the next screen.
		Host.waitFor(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());

		Activity first = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
		Host.settle();
		assertTrue(((RadioButton) first.findViewById(R.id.radiobtn_base_search)).isChecked());
		// isShown is true only if the view and every ancestor are visible, so this proves the
		// classify page is the one on screen.
		assertTrue(first.findViewById(R.id.sliding_pager).isShown());

		// Built without the splash's intent, as a later launch.
		Activity later = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Host.settle();
		assertTrue(later.findViewById(R.id.listview_shelf_booklist).isShown());

		// Back on the splash leaves it, pressed twice too.
		Activity left = Robolectric.buildActivity(MainActlvity.class).setup().get();
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second back press straight after the first still leaves the splash finishing.
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(left.isFinishing());
	}

	@Test
	public void tabsSwitchAndBackAsksBeforeExit() {
		Activity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
		main.findViewById(R.id.radiobtn_base_me).performClick();
		Host.settle();
		assertTrue(main.findViewById(R.id.btn_home_wifi).isShown());
		assertFalse(main.findViewById(R.id.sliding_pager).isShown());
		main.findViewById(R.id.radiobtn_base_shelf).performClick();
		Host.settle();
		assertTrue(main.findViewById(R.id.listview_shelf_booklist).isShown());
		assertFalse(main.findViewById(R.id.btn_home_wifi).isShown());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button dismisses the prompt and keeps the activity running. The neutral
		// button below exits.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.settle();
		assertTrue(main.isFinishing());
	}
}
