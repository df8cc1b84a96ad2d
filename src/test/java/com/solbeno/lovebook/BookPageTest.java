package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.utils.IOHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The book page, and the wifi-only rule of its download. */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {
	private Context app;
	private KJDB books;

	@Before
	public void setUp() throws Exception {
		Host.online();
		app = RuntimeEnvironment.getApplication();
		books = KJDB.create(app, "Book");
	}

	private Activity open(String id) {
		Intent intent = new Intent(app, BookListActivity.class).putExtra("id", id);
		Activity page = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		Host.settle();
		return page;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsAndChaptersLoadPageByPageAndAChapterOpensInTheReader() {
		Activity page = open("1");
		assertEquals("星河问道", text(page, R.id.textview_chapter_list_bookname));
		assertEquals("作者 : 林远舟", text(page, R.id.textview_chapter_list_bookauthor));
		ListView list = page.findViewById(R.id.listview_booklist);
		assertEquals(2 + 10 + 1, list.getAdapter().getCount());
		Host.loadMore(list);
		Host.settle();
		assertEquals(2 + 12 + 1, list.getAdapter().getCount());

		list.performItemClick(null, 12, 0);
		Intent read = shadowOf(page).getNextStartedActivity();
		Chapter chapter = (Chapter) read.getSerializableExtra("chapter");
		assertEquals(11, chapter.getOrder());
		assertEquals("第十一章 失落的星", chapter.getTitle());
		Book reading = books.findAllByWhere(Book.class, "book_property='reading'").get(0);
		assertEquals(11, reading.getBook_reading_chapter_id());
		assertTrue(chapter.getLocal_url().endsWith("/1/1_11"));
		assertEquals(ViewBookActivity.class.getName(), read.getComponent().getClassName());
	}

	@Test
	public void addingToTheShelfTwiceSaysItIsThere() {
		Activity page = open("3");
		page.findViewById(R.id.btn_chapterlist_addshelf).performClick();
		assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.btn_chapterlist_addshelf).performClick();
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		assertEquals(1, books.findAllByWhere(Book.class, "book_property='shelf' and book_id=3").size());

		// a book whose details do not load is added as the list handed it on
		Book given = new Book();
		given.setBook_id(99);
		Intent intent = new Intent(app, BookListActivity.class).putExtra("id", "99").putExtra("book", given);
		Activity unknown = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		Host.settle();
		unknown.findViewById(R.id.btn_chapterlist_addshelf).performClick();
		assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, books.findAllByWhere(Book.class, "book_property='shelf' and book_id=99").size());
	}

	@Test
	public void downloadWaitsForWifiUnlessWifiOnlyIsOff() {
		Host.wifi(false);
		Activity page = open("2");
		page.findViewById(R.id.btn_chapterlist_read).performClick();
		assertEquals("当前WIFI不可用", ShadowToast.getTextOfLatestToast());
		assertEquals(0, books.findAllByWhere(Book.class, "book_property='download'").size());

		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("wifi", false).commit();
		page.findViewById(R.id.btn_chapterlist_read).performClick();
		Host.settle();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		assertEquals(1, books.findAllByWhere(Book.class, "book_property='download' and book_id=2").size());
		Host.waitFor(() -> new File(IOHelper.FILE_ROOT + "2/2_1").exists() && new File(IOHelper.FILE_ROOT + "2/2_2").exists()
				&& new File(IOHelper.FILE_ROOT + "2/2_3").exists());
		page.findViewById(R.id.btn_chapterlist_read).performClick();
		Host.settle();
		assertEquals("已加入离线下载列表", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarksDialogOpensABookmarkInTheReader() {
		Activity page = open("4");
		page.findViewById(R.id.btn_chapterlist_mark).performClick();
		Host.settle();
		assertEquals("还未添加任何书签", ShadowToast.getTextOfLatestToast());

		Bookmark mark = new Bookmark();
		mark.setBook_id(4);
		mark.setChapter_order(2);
		mark.setChapter_name("第二章 修表铺");
		mark.setPage(1);
		mark.setText("面馆对面");
		KJDB.create(app, "bookmark").save(mark);
		page.findViewById(R.id.btn_chapterlist_mark).performClick();
		Host.settle();
		ListView marks = ShadowDialog.getLatestDialog().findViewById(R.id.markid);
		marks.performItemClick(null, 0, 0);
		Intent read = shadowOf(page).getNextStartedActivity();
		assertEquals(1, read.getIntExtra("index", -1));
		assertEquals(2, ((Chapter) read.getSerializableExtra("chapter")).getOrder());
	}
}
