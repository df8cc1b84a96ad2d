package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelrera.util.ContantAdUtil;
import com.pelrera.util.DealMsgUtil;
import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.umeng.message.PushAgent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push links, and DealMsgUtil's dispatch rules. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		Host.online();
		app = RuntimeEnvironment.getApplication();
	}

	/** The push server's part: one custom message, then the screen it opens. */
	private Intent push(String payload) {
		PushAgent.getInstance(app).deliverCustomMessage(payload);
		// Idling the main looper lets the message's path to startActivity finish before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Activity show(Intent intent) {
		Activity activity = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
		Host.settle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> intentClass(Intent intent) {
		try {
			// Loading the class named in the intent lets show build whichever screen a push opens;
			// an unknown name fails the test.
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void pushLinksOpenTheirScreens() {
		show(new Intent(app, BaseActivity.class));

		Intent detail = push("{\"title\":\"t\",\"function\":\"bpq://platform.detail/3\"}");
		assertEquals(BookListActivity.class.getName(), detail.getComponent().getClassName());
		TextView name = show(detail).findViewById(R.id.textview_chapter_list_bookname);
		// The detail link's id 3 makes the screen load that book from the stub server.
		assertEquals("剑起云荒", name.getText().toString());

		Activity popular = show(push("{\"function\":\"bpq://platform.popular/list\"}"));
		assertTrue(popular.findViewById(R.id.sliding_pager).isShown());
		Activity sort = show(push("{\"function\":\"bpq://platform.sort/list\"}"));
		// The sort page may be selected after a later post, so the test waits for pager item 1
		// rather than asserting once.
		Host.waitFor(() -> ((ViewPager) sort.findViewById(R.id.sliding_pager)).getCurrentItem() == 1);
		Activity home = show(push("{\"function\":\"bpq://platform.homepage\"}"));
		assertTrue(home.findViewById(R.id.listview_shelf_booklist).isShown());

		Intent category = push("{\"function\":\"bpq://platform.sortmylistid/2\"}");
		assertEquals(BooksListActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("2", category.getStringExtra("id"));

		push("{\"title\":\"ad\"}");
		// A payload without "function" is logged as-is under "ResponseCar".
		assertEquals("{\"title\":\"ad\"}", ShadowLog.getLogsForTag("ResponseCar").get(0).msg);
	}

	@Test
	public void eachLinkBroadcastsItsFlagAndIdAndRejectedLinksSendNothing() {
		// Each row holds the link after the prefix, the expected flag and the expected id. Flags
		// run 1 to 16 in table order. List links send their word before "/list" as id; mylistid
		// and detail links send their trailing number.
		String[][] links = { { "homepage", "1", "home" }, { "rank/list", "2", "rank" },
				{ "boutique/list", "3", "boutique" }, { "popular/list", "4", "popular" },
				{ "newest/list", "5", "newest" }, { "sort/list", "6", "sort" }, { "sortmylistid/7", "7", "7" },
				{ "special/list", "8", "special" }, { "specialmylistid/21", "9", "21" },
				{ "detail/12", "10", "12" }, { "headline/list", "11", "headline" },
				{ "headlinemylistid/5", "12", "5" }, { "wallpaper/list", "13", "wallpaper" },
				{ "jokes/list", "14", "jokes" }, { "videospecial/list", "15", "videospecial" },
				{ "videospecialmylistid/4", "16", "4" } };
		// The same list is read after each call, relying on it growing as broadcasts are sent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (String[] link : links) {
			DealMsgUtil.analasySelfMsg(app, "{\"function\":\"bpq://platform." + link[0] + "\"}");
			Intent last = sent.get(sent.size() - 1);
			assertEquals(link[0], ContantAdUtil.launchActFlag, last.getAction());
			assertEquals(link[0], Integer.parseInt(link[1]), last.getIntExtra("flag", 0));
			assertEquals(link[0], link[2], last.getStringExtra("id"));
		}
		int count = sent.size();
		// A detail link with no number, a mylistid link with no slash, an empty function and an
		// unknown one each send nothing, as does the non-JSON payload.
		for (String rejected : new String[] { "bpq://platform.detail/", "bpq://platform.sortmylistid", "", "x" }) {
			DealMsgUtil.analasySelfMsg(app, "{\"function\":\"" + rejected + "\"}");
		}
		DealMsgUtil.analasySelfMsg(app, "not json");
		assertEquals(count, sent.size());
		// The first log under the tag is "x", so the valid links and the first three rejected ones
		// logged nothing there.
		assertEquals("x", ShadowLog.getLogsForTag("ResponseCar").get(0).msg);
	}
}
