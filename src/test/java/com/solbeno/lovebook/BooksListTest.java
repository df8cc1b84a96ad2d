/*
 * Drives the category book-list screen under Robolectric against the stub book server, checking
 * which titles show after the first load, a pull-to-refresh, a load-more and each popup-menu
 * choice. One shelf book is saved in the KJDB "Book" table before the activity starts, so the
 * shelf choice has a row to list. names reads titles straight from the adapter, while menu taps a
 * popup choice and then calls Host.settle, so its assertions run only after the background fetch
 * has ended.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.bean.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A category's book list and its menu. */
@RunWith(RobolectricTestRunner.class)
public class BooksListTest {

	@Before
	public void setUp() throws Exception {
		Host.online();
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// Starting at 1 and stopping one short of the count skips the extra row at each end; the
		// last one is the load-more footer that Host.loadMore taps. With five entries, positions 1
		// to 3 are read.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			// A null convertView makes the adapter build a fresh row for each position, so no row
			// view is reused between reads.
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.textview_classify_list_bookname);
			names.append(name.getText()).append(' ');
		}
		return names.toString().trim();
	}

	private static void menu(Activity activity, int choice) {
		activity.findViewById(R.id.btn_activity_menu).performClick();
		// The menu opens as a popup window, so the choice is looked up in the latest PopupWindow
		// Robolectric recorded, not in the activity's layout.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(choice).performClick();
		Host.settle();
	}

	@Test
	public void categoryListPagesRefreshesAndItsMenuShowsShelfPopularAndNewest() {
		Context app = RuntimeEnvironment.getApplication();
		Book shelved = new Book();
		shelved.setBook_id(2);
		shelved.setBook_name("灵山旧梦");
		shelved.setBook_classify("玄幻");
		shelved.setBook_property("shelf");
		KJDB.create(app, "Book").save(shelved);
		// Both extras are strings: "id" selects the category and "name" is its title.
		Intent intent = new Intent(app, BooksListActivity.class).putExtra("id", "1").putExtra("name", "玄幻");
		Activity activity = Robolectric.buildActivity(BooksListActivity.class, intent).setup().get();
		Host.settle();
		ListView list = activity.findViewById(R.id.listview_activity_bookslist);
		assertEquals("剑起云荒 星河问道 灵山旧梦", names(list));
		Host.pullDown(list);
		Host.settle();
		// The same three titles after refresh show that refreshing replaces the rows rather than
		// appending a second copy.
		assertEquals("剑起云荒 星河问道 灵山旧梦", names(list));

		Host.loadMore(list);
		Host.settle();
		// The stub has no second page, so load-more only toasts and leaves the rows as they were.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals("剑起云荒 星河问道 灵山旧梦", names(list));
		// each menu choice starts again from the first page, after load-more too
		menu(activity, R.id.textview_pop_shoucang);
		assertEquals("灵山旧梦", names(list));
		Host.loadMore(list);
		Host.settle();
		assertEquals("灵山旧梦", names(list));
		menu(activity, R.id.textview_pop_renqi);
		assertEquals("星河问道 剑起云荒 灵山旧梦", names(list));
		menu(activity, R.id.textview_pop_zuixin);
		assertEquals("剑起云荒 星河问道 灵山旧梦", names(list));
	}
}
