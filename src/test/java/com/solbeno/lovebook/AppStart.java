package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.MainActlvity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): does the host's part and no more. Starts the stub book server, launches the
 * launcher activity, lets the 2 s splash pass, opens the activity the splash starts, lets its
 * first screen load, and saves a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.online();
		Activity splash = Robolectric.buildActivity(MainActlvity.class).setup().get();
		save(splash, "1-splash");
		Thread.sleep(2500);
		Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
		for (int i = 0; i < 4; i++) { // pages and covers load on their own threads
			Thread.sleep(500);
			Host.settle();
		}
		save(main, "2-main");
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/app-start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + file.getAbsolutePath());
	}
}
