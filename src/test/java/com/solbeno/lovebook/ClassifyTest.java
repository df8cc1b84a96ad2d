/*
 * Exercises the classify tab of BaseActivity against the stub book server: the two hot-pick lists
 * and their KJDB cache, the category ranking, the boutique tab and search. The app caches picks in
 * the "Book" table, marked "today" or "like" in book_property. stored reads them back, which is
 * how the tests tell which list a change button refetched. Each test opens the main screen through
 * openClassify, which settles so the first fetches have finished before anything is asserted.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.bean.Book;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hot picks, categories, boutique and search, on the classify tab. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {
	/**
	 * Opened in setUp on the same "Book" table the app writes picks to, so tests can both seed it
	 * and inspect it.
	 */
	private KJDB db;

	@Before
	public void setUp() throws Exception {
		Host.online();
		db = KJDB.create(RuntimeEnvironment.getApplication(), "Book");
	}

	private static Activity openClassify() {
		// No tab is clicked, so the tests rely on a fresh start opening on the classify tab.
		Activity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Host.settle();
		return main;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<Book> stored(String property) {
		// The property is pasted into the where-clause unquoted-escaped, so callers pass only
		// fixed words such as "today" and "like".
		return db.findAllByWhere(Book.class, "book_property='" + property + "'");
	}

	@Test
	public void hotPicksAreStoredAndEachChangeButtonReplacesOnlyItsOwnList() {
		Activity main = openClassify();
		android.widget.GridView today = main.findViewById(R.id.gridview_search_tuijian_booklist);
		ListView like = main.findViewById(R.id.listview_classify_tuijian);
		assertEquals(9, today.getAdapter().getCount());
		assertEquals(9, like.getAdapter().getCount());
		List<Book> before = stored("today");
		// The local _id of the first cached "like" book, compared after the today-change to show
		// that the like rows were not rewritten.
		int likeKey = stored("like").get(0).get_id();

		main.findViewById(R.id.btn_afrag_tuijian).performClick();
		Host.settle();
		List<Book> after = stored("today");
		assertEquals(9, after.size());
		// A different first _id means the "today" rows were replaced by newly inserted ones, not
		// kept.
		assertNotEquals(before.get(0).get_id(), after.get(0).get_id());
		assertEquals(likeKey, stored("like").get(0).get_id());

		today.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(BookListActivity.class.getName(), open.getComponent().getClassName());
		// The chapter-list screen gets the book id as a string extra, so it is compared with ""
		// plus the int id.
		assertEquals("" + after.get(0).getBook_id(), open.getStringExtra("id"));

		// a change that brings nothing (server out of reach) empties its list and tells the list
		System.setProperty("http.proxyPort", "1");
		main.findViewById(R.id.btn_afrag_like).performClick();
		Host.settle();
		assertEquals(0, like.getAdapter().getCount());
		// Checking the ListView's own count as well as the adapter's shows the list was told of
		// the change, not only the adapter emptied.
		assertEquals(0, like.getCount());
		assertEquals(9, today.getCount());
	}

	@Test
	public void storedPicksAreShownAndOnlyTheMissingListIsFetched() {
		Book cached = new Book();
		cached.setBook_name("缓存");
		cached.setBook_property("today");
		db.save(cached);
		Activity main = openClassify();
		android.widget.GridView today = main.findViewById(R.id.gridview_search_tuijian_booklist);
		// One cached "today" row is enough for the grid to use the cache (1, not the 9 the server
		// gives), while the empty "like" cache is still fetched.
		assertEquals(1, today.getAdapter().getCount());
		assertEquals(9, ((ListView) main.findViewById(R.id.listview_classify_tuijian)).getAdapter().getCount());
	}

	@Test
	public void rankingShowsEachCategoryWithItsTopThreeAndOpensItsList() {
		Activity main = openClassify();
		ListView ranking = main.findViewById(R.id.listview_classify_list);
		ListAdapter adapter = ranking.getAdapter();
		// Four categories plus the two extra rows at the ends.
		assertEquals(4 + 2, adapter.getCount());
		View row = adapter.getView(1, null, ranking);
		assertEquals("玄幻", text(row, R.id.textview_classify_b_classifyname));
		// Each top name is shown wrapped in title brackets, in the order the server listed them.
		assertEquals("《星河问道》", text(row, R.id.textview_classify_b_top1));
		assertEquals("《剑起云荒》", text(row, R.id.textview_classify_b_top2));
		assertEquals("《灵山旧梦》", text(row, R.id.textview_classify_b_top3));
		assertEquals("武侠", text(adapter.getView(4, null, ranking), R.id.textview_classify_b_classifyname));

		ranking.performItemClick(row, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(BooksListActivity.class.getName(), open.getComponent().getClassName());
		// Opening a category passes its id and name, the two extras BooksListActivity is started
		// with elsewhere.
		assertEquals("1", open.getStringExtra("id"));
		assertEquals("玄幻", open.getStringExtra("name"));

		Host.pullDown(ranking);
		Host.settle();
		// Refresh installs a new adapter rather than updating the old one, and the count stays the
		// same.
		assertNotSame(adapter, ranking.getAdapter());
		assertEquals(4 + 2, ranking.getAdapter().getCount());
	}

	@Test
	public void boutiqueTabListsBoutiqueBooksRefreshesLoadsMoreAndOpensOne() {
		Activity main = openClassify();
		((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(2).performClick();
		Host.settle();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.sliding_pager)).getCurrentItem());
		ListView boutique = main.findViewById(R.id.listview_fragment_songslist);
		assertEquals(5 + 2, boutique.getAdapter().getCount());
		View row = boutique.getAdapter().getView(1, null, boutique);
		assertEquals("星河问道", text(row, R.id.textview_classify_list_bookname));

		Host.loadMore(boutique);
		Host.settle();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// Load-more past the last page only toasts; the seven entries stay.
		assertEquals(5 + 2, boutique.getAdapter().getCount());
		Host.pullDown(boutique);
		Host.settle();
		assertEquals(5 + 2, boutique.getAdapter().getCount());

		boutique.performItemClick(row, 1, 0);
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void searchOpensTheMatchingBooksAndABlankBoxOnlyWarns() {
		Activity main = openClassify();
		View bar = (View) main.findViewById(R.id.btn_fragment_sousuo).getParent();
		EditText box = bar.findViewById(R.id.edit_title_fragmenttitle);
		// A box holding only spaces counts as empty: the warning toast shows and no screen starts.
		box.setText("  ");
		main.findViewById(R.id.btn_fragment_sousuo).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		box.setText("萧寒");
		main.findViewById(R.id.btn_fragment_sousuo).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		// Search opens BooksListActivity with id "-2" instead of a category id.
		assertEquals("-2", search.getStringExtra("id"));
		Activity results = Robolectric.buildActivity(BooksListActivity.class, search).setup().get();
		Host.settle();
		ListView list = results.findViewById(R.id.listview_activity_bookslist);
		// One match plus the two extra end rows.
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("孤舟刀客", text(list.getAdapter().getView(1, null, list), R.id.textview_classify_list_bookname));
	}
}
