/*
 * Checks GetBooksList's JSON parsing without the stub book server. setUp starts a loopback
 * HttpServer that answers any path with the current body and makes it the JVM's HTTP proxy, so
 * every request reaches it whatever URL GetBooksList builds. tearDown stops it and puts the stub
 * book server back as proxy for later tests. Each test sets body before each call it checks.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BookServer;

/** GetBooksList's parsing, against a server that answers every request with a given body. */
@RunWith(RobolectricTestRunner.class)
public class GetBooksListTest {
	private HttpServer server;
	/**
	 * Volatile because the server's handler thread reads what the test thread writes.
	 */
	private volatile String body;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from getAddress for the
		// proxy setting.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length sent is the UTF-8 byte count, not the character count, so non-ASCII
			// bodies arrive whole.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		BookServer.startAsProxy();
	}

	@Test
	public void listsKeepMissingKeysEmptyStopAtANonNumericIdAndNeedAnArray() {
		// The first item has no id and is kept with id 0. The second is complete. The third's id
		// "x" is not numeric, so parsing stops there and the fourth is never read, which leaves
		// two books.
		body = "[{\"title\":\"A\"},{\"id\":\"2\",\"title\":\"B\",\"author\":\"b\"},{\"id\":\"x\"},{\"id\":\"4\"}]";
		List<Book> books = new GetBooksList().getNewNovelJsonData(0, 9);
		assertEquals(2, books.size());
		assertEquals(0, books.get(0).getBook_id());
		assertEquals("A", books.get(0).getBook_name());
		assertNull(books.get(0).getBook_author());
		// Books from this list are marked "shelf".
		assertEquals("shelf", books.get(0).getBook_property());
		assertEquals("b", books.get(1).getBook_author());

		// A JSON object where an array is expected yields an empty list from both calls.
		body = "{\"error\":1}";
		assertTrue(new GetBooksList().getJsonDataById(0, 15, 1).isEmpty());
		assertTrue(new GetBooksList().getJsonDataByBookId(0, 1, 1).isEmpty());
	}

	@Test
	public void rankingSummaryHoldsTheFirstThreeNamesAndStopsAtAGroupWithoutContent() {
		// Group 1 has two titles, so its third top slot is "". Group 2 lacks content, which ends
		// parsing, so group 3 is never read and the ranking has one entry.
		body = "[{\"id\":\"1\",\"content\":[{\"title\":\"A\",\"classify\":\"K\",\"cover\":\"u\"},{\"title\":\"B\"}]},"
				+ "{\"id\":\"2\"},{\"id\":\"3\",\"content\":[]}]";
		List<Book> ranking = new GetBooksList().getClassificationlingRankingNovel();
		assertEquals(1, ranking.size());
		assertArrayEquals(new String[] { "A", "B", "" }, ranking.get(0).getTop());
		assertEquals("K", ranking.get(0).getBook_classify());
		assertEquals("u", ranking.get(0).getBook_imgsrc());
	}

	@Test
	public void bookInfoNumbersItsChaptersAcrossPages() {
		body = "{\"id\":\"5\",\"title\":\"T\",\"chapter\":[{\"catalog\":\"c\",\"content\":\"u\"}]}";
		Chapter chapter = new GetBooksList().getNovelInfoById(1, 10, 5).get(0).getChapter_list().get(0);
		// A chapter's order is the first two arguments multiplied, plus its position, plus one: 1
		// × 10 + 0 + 1 = 11. Its local path ends in book id, then id_order, here "/5/5_11". The
		// later call gives 2 × 1 + 0 + 1 = 3.
		assertEquals(11, chapter.getOrder());
		assertTrue(chapter.getLocal_url().endsWith("/5/5_11"));
		body = "{\"id\":\"5\"}";
		// With no "chapter" key the chapter list is null, not empty.
		assertNull(new GetBooksList().getNovelInfoById(0, 10, 5).get(0).getChapter_list());
		body = "[{\"catalog\":\"c\",\"content\":\"u\"}]";
		chapter = new GetBooksList().getJsonDataByBookId(2, 1, 5).get(0);
		assertEquals(3, chapter.getOrder());
		assertTrue(chapter.getLocal_url().endsWith("/5/5_3"));
	}
}
