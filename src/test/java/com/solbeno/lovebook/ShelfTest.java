/*
 * Drives the shelf screen, BaseActivity, and checks how it fills and reads the "Book" KJDB
 * database. Each test opens the shelf with openShelf() after setUp has brought the host online and
 * stored show=false in the "show" preferences. Tests either start with an empty database and check
 * what the screen stores, or save rows first and check what the grid and the reading panel show.
 * The database counts are checked alongside the adapter counts, so stored rows and shown items
 * must agree.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shelf, and its database caching. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	/**
	 * The same "Book" database the activity reads, which the tests both seed and inspect.
	 */
	private KJDB db;

	@Before
	public void setUp() throws Exception {
		Host.online();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("show", Context.MODE_PRIVATE).edit().putBoolean("show", false).commit();
		db = KJDB.create(app, "Book");
	}

	/**
	 * An unsaved Book with popularity "1". property picks the list it belongs to: 'shelf',
	 * 'reading' or 'download'.
	 */
	private static Book book(int id, String name, String property) {
		Book book = new Book();
		book.setBook_id(id);
		book.setBook_name(name);
		book.setBook_popularity("1");
		book.setBook_property(property);
		return book;
	}

	/**
	 * Host.settle runs before the activity is returned, so the grid reflects the shelf's startup
	 * loading.
	 */
	private Activity openShelf() {
		Activity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Host.settle();
		return main;
	}

	@Test
	public void emptyShelfIsFilledFromServerAndEachBookOpensDeletesAndSwitches() {
		Activity main = openShelf();
		GridView grid = main.findViewById(R.id.gridview_shelf_shoucang_booklist);
		// An empty database leads to nine books from the server, each stored as a 'shelf' row.
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals(9, db.findAllByWhere(Book.class, "book_property='shelf'").size());

		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(BookListActivity.class.getName(), open.getComponent().getClassName());
		// The book id arrives as a String extra and is pasted into the where clause below.
		String firstId = open.getStringExtra("id");

		// The long-click listener is called directly, and the dialog's btn_pos confirms the
		// deletion.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Host.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals(0, db.findAllByWhere(Book.class, "book_property='shelf' and book_id=" + firstId).size());

		// With one 'download' row saved, the shelf_myreading tab shows exactly 1 item. Going back
		// to shelf_myshoucang shows 8, so the deletion persisted.
		db.save(book(5, "深夜的便利店", "download"));
		main.findViewById(R.id.shelf_myreading).performClick();
		Host.settle();
		assertEquals(1, grid.getAdapter().getCount());
		main.findViewById(R.id.shelf_myshoucang).performClick();
		Host.settle();
		assertEquals(8, grid.getAdapter().getCount());
	}

	@Test
	public void refreshShowsTheBookBeingReadAndContinueOpensItsChapter() {
		Activity main = openShelf();
		View reading = main.findViewById(R.id.layout_shelf_book_reading);
		// The reading panel stays hidden while no 'reading' row exists.
		assertEquals(View.GONE, reading.getVisibility());
		Book book = book(1, "星河问道", "reading");
		book.setBook_reading_chapter_id(2);
		// The row is saved after the shelf opened, so only the pull-down refresh can make the
		// panel show it.
		db.save(book);

		Host.pullDown(main.findViewById(R.id.listview_shelf_booklist));
		Host.settle();
		assertEquals(View.VISIBLE, reading.getVisibility());
		assertEquals("星河问道", ((TextView) main.findViewById(R.id.textview_shelf_bookname)).getText().toString());
		main.findViewById(R.id.btn_shelf_goonreading).performClick();
		Host.settle();
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewBookActivity.class.getName(), read.getComponent().getClassName());
		Chapter chapter = (Chapter) read.getSerializableExtra("chapter");
		// The continue button rebuilds the Chapter from the stored row: order 2 and a local file
		// named <book>_<chapter> under the book's folder.
		assertEquals(2, chapter.getOrder());
		assertTrue(chapter.getLocal_url().endsWith("/1/1_2"));
	}

	@Test
	public void storedShelfIsShownWithoutAskingTheServer() {
		db.save(book(7, "大明驿卒", "shelf"));
		GridView grid = openShelf().findViewById(R.id.gridview_shelf_shoucang_booklist);
		// One stored 'shelf' row gives exactly one grid item, not the nine a server fill would
		// add.
		assertEquals(1, grid.getAdapter().getCount());
	}
}
