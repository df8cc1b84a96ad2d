/*
 * Drives the reading screen, ViewBookActivity, under Robolectric and checks what it leaves behind:
 * chapter files under IOHelper.FILE_ROOT, KJDB rows, toasts, popups and dialogs. Most tests follow
 * the same chain. chapter() fetches a Chapter through GetBooksList, read() launches the reader
 * with it, page() takes the view that is drawn, and swipe() or touch() sends gestures to that
 * view. Each assertion on stored state comes after Host.settle or Host.waitFor, so it sees the
 * result of the actions before it. The last test calls IOHelper.getChapterContent directly, with
 * no activity.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IOHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/**
	 * The Robolectric application, used as the context for intents, KJDB databases and shared
	 * preferences.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		Host.online();
		app = RuntimeEnvironment.getApplication();
	}

	/** The chapter as the book page hands it on: book 1, chapter page*10+1. */
	private static Chapter chapter(int page) {
		// Both get(0) calls throw IndexOutOfBoundsException on an empty book or chapter list. With
		// 10 chapters per page, chapter(1) is chapter 11, which the first test finds stored as
		// 1/1_11.
		return new GetBooksList().getNovelInfoById(page, 10, 1).get(0).getChapter_list().get(0);
	}

	/**
	 * setup() takes the activity through create, start and resume. The chapter travels as the
	 * "chapter" extra, so the reader starts on that chapter.
	 */
	private Activity read(Chapter chapter) {
		Intent intent = new Intent(app, ViewBookActivity.class).putExtra("chapter", chapter);
		Activity reader = Robolectric.buildActivity(ViewBookActivity.class, intent).setup().get();
		Host.settle();
		return reader;
	}

	/**
	 * The first child of the content frame is the page view that gestures go to and that the
	 * colour check draws.
	 */
	private static View page(Activity reader) {
		return ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * y is half the view's height, so the view must already be laid out. Down time and event time
	 * are both "now", and meta state is 0.
	 */
	private static void touch(View page, int action, float x) {
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, page.getHeight() / 2, 0));
	}

	/** A swipe from fromX to toX; a slow one holds still past the long-press time midway. */
	private static void swipe(View page, float fromX, float toX, boolean slow) {
		// The midpoint move comes before any pause. A slow swipe therefore has already moved when
		// the main looper's clock jumps 1 s and runs any delayed messages, such as a long-press
		// timeout.
		touch(page, MotionEvent.ACTION_DOWN, fromX);
		touch(page, MotionEvent.ACTION_MOVE, (fromX + toX) / 2);
		if (slow) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		touch(page, MotionEvent.ACTION_MOVE, toX);
		touch(page, MotionEvent.ACTION_UP, toX);
		Host.settle();
	}

	/**
	 * The first Book row marked 'reading'. It throws if there is none, so the callers poll it
	 * through Host.waitFor.
	 */
	private Book reading() {
		return KJDB.create(app, "Book").findAllByWhere(Book.class, "book_property='reading'").get(0);
	}

	/**
	 * The tests expect null here while no popup has been shown, as the assertNull in the first
	 * test does.
	 */
	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void chapterElevenDownloadsTurnsPagesAndGoesOnToTwelveAndBack() throws Exception {
		Chapter eleven = chapter(1);
		// Seeds the 'reading' row for book 1 whose chapter id and name the reader is expected to
		// update.
		Book book = new Book();
		book.setBook_id(1);
		book.setBook_property("reading");
		KJDB.create(app, "Book").save(book);
		View page = page(read(eleven));
		// The downloaded chapter 11 must be on disk as UTF-8 text once read() returns.
		String text = new String(Files.readAllBytes(new File(IOHelper.FILE_ROOT + "1/1_11").toPath()), "UTF-8");
		assertTrue(text.contains("传说很久以前"));
		// Besides chapter 11, its neighbours 12 and 10 are expected to be fetched ahead.
		Host.waitFor(() -> new File(IOHelper.FILE_ROOT + "1/1_12").exists()
				&& new File(IOHelper.FILE_ROOT + "1/1_10").exists());

		int width = page.getWidth();
		int loads = ShadowDialog.getShownDialogs().size();
		// Swipes right to left up to 40 times and stops as soon as a new dialog appears, which the
		// test treats as loading the next chapter. The first swipe pauses midway, and no popup may
		// open even then.
		for (int i = 0; i < 40 && ShadowDialog.getShownDialogs().size() == loads; i++) {
			swipe(page, width - 10, 10, i == 0);
			assertNull(popup());
		}
		Host.waitFor(() -> reading().getBook_reading_chapter_id() == 12);
		assertEquals("第十二章 再启程", reading().getBook_reading_chapter_name());
		// Left-to-right swipe: one swipe back must return the stored chapter to 11.
		swipe(page, 10, width - 10, false);
		Host.waitFor(() -> reading().getBook_reading_chapter_id() == 11);
	}

	@Test
	public void turningPastTheLastChapterKeepsTheChapterBeingRead() {
		// Book 12, first page of 10, index 2: its third chapter, which is its last, as the
		// bookmark order 3 below confirms.
		Chapter last = new GetBooksList().getNovelInfoById(0, 10, 12).get(0).getChapter_list().get(2);
		Activity reader = read(last);
		View page = page(reader);
		int loads = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < 40 && ShadowDialog.getShownDialogs().size() == loads; i++) {
			swipe(page, page.getWidth() - 10, 10, false);
		}
		// Paging past the end must not download a fourth chapter file.
		assertFalse(new File(IOHelper.FILE_ROOT + "12/12_4").exists());
		// A menu key-up opens the popup that holds the add-bookmark button.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		popup().getContentView().findViewById(R.id.btn_activity_add_bookmark).performClick();
		Bookmark mark = KJDB.create(app, "bookmark").findAll(Bookmark.class).get(0);
		assertEquals(3, mark.getChapter_order());
		assertEquals("第三章 听风", mark.getChapter_name());
	}

	@Test
	public void readMenuSettingsAreStoredShareLinksAndContentsJumpWithABookmark() {
		Activity reader = read(chapter(0));
		View page = page(reader);
		swipe(page, 10, page.getWidth() - 10, false);
		// Swiping back from chapter 1 gives this toast instead of a chapter change.
		assertEquals("没有前一章了", ShadowToast.getTextOfLatestToast());

		// A press held for 1 s and released without moving opens the menu bar popup. A slow swipe,
		// by contrast, opens none (first test).
		touch(page, MotionEvent.ACTION_DOWN, page.getWidth() - 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(page, MotionEvent.ACTION_UP, page.getWidth() - 10);
		// bar keeps the menu bar's content view, because the settings popup replaces what popup()
		// returns.
		View bar = popup().getContentView();
		assertTrue(popup().isShowing());
		bar.findViewById(R.id.bookBtn1).performClick();
		View settings = popup().getContentView();
		// One step up gives 41. The seek bar is then set to 8, and both values must already be in
		// the single ReadConfig row.
		settings.findViewById(R.id.add_fontSize).performClick();
		assertEquals("41", ((TextView) settings.findViewById(R.id.fontSize)).getText().toString());
		((SeekBar) settings.findViewById(R.id.seekBar2)).setProgress(8);
		ReadConfig config = KJDB.create(app, "ReadConfig").findAll(ReadConfig.class).get(0);
		assertEquals(41, config.getFont_size());
		assertEquals(8, config.getLight_size());
		settings.findViewById(R.id.btn_reading_menu_color3).performClick();
		Host.settle();
		// The page is drawn into a bitmap after choosing colour 3. A red channel under 100 at
		// pixel (2,2) shows that the background changed.
		Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shown));
		assertTrue(Color.red(shown.getPixel(2, 2)) < 100);

		bar.findViewById(R.id.bookBtn2).performClick();
		// bookBtn2 starts a chooser whose wrapped EXTRA_INTENT carries the book's link as text.
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/book/id/1.html"));

		bar.findViewById(R.id.bookBtn3).performClick();
		Host.settle();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.markid)).performItemClick(null, 2, 0);
		// Picking item 2 of the contents list must move the reader to chapter 3, which the
		// bookmark then records.
		Host.settle();
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		popup().getContentView().findViewById(R.id.btn_activity_add_bookmark).performClick();
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		Bookmark mark = KJDB.create(app, "bookmark").findAll(Bookmark.class).get(0);
		assertEquals(3, mark.getChapter_order());
		assertEquals("第三章 过路人", mark.getChapter_name());

		// Reopening after finish shows the font size and brightness loaded from ReadConfig rather
		// than defaults.
		reader.finish();
		Activity again = read(chapter(0));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		popup().getContentView().findViewById(R.id.bookBtn1).performClick();
		assertEquals("41", ((TextView) popup().getContentView().findViewById(R.id.fontSize)).getText().toString());
		assertEquals(8, ((SeekBar) popup().getContentView().findViewById(R.id.seekBar2)).getProgress());
	}

	@Test
	public void chapterDownloadNeedsWifiUnlessWifiOnlyIsOffAndFailsOnAMissingText() {
		Chapter first = chapter(0);
		// With Wi-Fi off and the "wifi" preference at its default, the download is refused with a
		// toast and null.
		Host.wifi(false);
		assertNull(IOHelper.getChapterContent(app, first));
		assertEquals("当前WIFI不可用", ShadowToast.getTextOfLatestToast());
		// Setting "wifi" false in the "config" preferences lets the download run without Wi-Fi.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("wifi", false).commit();
		assertTrue(IOHelper.getChapterContent(app, chapter(0)).getContent().contains("荒村在山的背面"));
		Chapter missing = chapter(0);
		// Chapter 99 does not exist on the server, so the fetch must give null rather than an
		// empty text.
		missing.setUrl(missing.getUrl().replace("/1.txt", "/99.txt"));
		missing.setLocal_url(IOHelper.FILE_ROOT + "1/1_99");
		assertNull(IOHelper.getChapterContent(app, missing));
	}
}
