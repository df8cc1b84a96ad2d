package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;

import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;
import com.solbeno.lovebook.utils.BookPage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** BookPage's paging and its bookmark toggle. */
@RunWith(RobolectricTestRunner.class)
public class BookPageRulesTest {

	@Test
	public void opensAtTheGivenPageKnowsItsEndsAndTogglesBookmarksPerPage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ReadConfig config = new ReadConfig();
		config.setFont_size(40);
		Chapter chapter = new Chapter();
		chapter.setBook_id(9);
		chapter.setOrder(2);
		chapter.setTitle("t");
		StringBuilder text = new StringBuilder();
		for (int line = 1; line <= 12; line++) {
			text.append("line").append(line).append('\n');
		}
		chapter.setContent(text.toString());
		// 470 px high at 40 px type: 5 lines a page, so 3 pages.
		BookPage page = new BookPage(host, 320, 470, config, chapter, new Handler(), 1);
		assertEquals("line6", page.getCurPage().get(0));
		assertFalse(page.isFirstPage());
		assertFalse(page.isLastPage());
		assertTrue(page.nextPage());
		assertTrue(page.isLastPage());
		assertEquals("line11", page.getCurPage().get(0));
		assertTrue(page.prePage());
		assertTrue(page.prePage());
		assertTrue(page.isFirstPage());

		KJDB marks = KJDB.create(host, "bookmark");
		page.setBookmark();
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		page.nextPage();
		page.setBookmark();
		page.prePage();
		page.setBookmark();
		assertEquals("删除书签成功", ShadowToast.getTextOfLatestToast());
		List<Bookmark> left = marks.findAll(Bookmark.class);
		assertEquals(1, left.size());
		assertEquals(1, left.get(0).getPage());
		assertEquals("line6", left.get(0).getText());
	}
}
