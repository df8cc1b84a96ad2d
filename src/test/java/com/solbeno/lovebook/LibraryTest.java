/*
 * Exercises four library pieces once each, all hosted by a bare Activity.
 * ThreadWithProgressDialogDirect runs a task and reports to success or failure listeners.
 * ThreadDialog shows a loading dialog. DatabaseOpenHelper creates its database and table. PageView
 * attaches as a content view.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbeno.lovebook.database.DatabaseOpenHelper;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogDirect;
import com.solbeno.lovebook.view.PageView;
import com.solbeno.lovebook.view.ThreadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library pieces that nothing in the app calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void directTaskReportsToItsListenersAndTheOtherPiecesWork() throws InterruptedException {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		StringBuilder heard = new StringBuilder();
		// The task returning true reaches the success listener. The one below that throws reaches
		// the failure listener. Together they make "ok failed".
		ThreadWithProgressDialogDirect.run(host, () -> true, () -> heard.append("ok ") != null,
				() -> heard.append("failed ") != null, null, "");
		Host.settle();
		ThreadWithProgressDialogDirect.run(host, () -> {
			throw new IllegalStateException();
		}, () -> heard.append("ok ") != null, () -> heard.append("failed") != null, null, "");
		Host.settle();
		assertEquals("ok failed", heard.toString());
		Thread[] worker = new Thread[1];
		// Listeners may be null. The array captures the worker thread so the test can check it
		// ends rather than lingering.
		ThreadWithProgressDialogDirect.run(host, () -> (worker[0] = Thread.currentThread()) != null, null, null, null, "");
		Host.settle();
		worker[0].join(5000);
		assertFalse(worker[0].isAlive());

		ThreadDialog loading = new ThreadDialog(host);
		// The constructor shows the dialog itself and starts an animation on its image.
		assertTrue(loading.isShowing());
		assertNotNull(loading.findViewById(R.id.loadimg).getAnimation());

		SQLiteDatabase db = new DatabaseOpenHelper(host).getWritableDatabase();
		ContentValues song = new ContentValues();
		song.put("songname", "a");
		db.insert(DatabaseOpenHelper.DATABASE_TALE_NAME, null, song);
		// The row inserted through the table-name constant is found in "collection", so the
		// constant names that table.
		Cursor rows = db.rawQuery("select songname from collection", null);
		assertEquals(1, rows.getCount());
		rows.close();
		assertTrue(host.getDatabasePath(DatabaseOpenHelper.DBNAME).exists());

		PageView view = new PageView(host);
		host.setContentView(view);
		// Attaching via setContentView proves the view can be built and attached with only a
		// Context.
		assertTrue(view.isAttachedToWindow());
	}
}
