/*
 * Stub book server: stands in for the book API at http://books.example/ (no such server can be had
 * here). Serves GetBooksList's calls (/api/mh/*.php), the chapter texts (/text/<book>/<n>.txt) and
 * the covers (/cover/<category>.png) from the catalogue in stubs/server/data, computing each answer
 * from the data and the query. The app reaches it through the JVM's proxy setting, so it answers
 * absolute request URIs (GET http://books.example/api/mh/...).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BookServer {

	static final String BASE = "http://books.example";

	static class Book {
		int id, category, popularity;
		String title, author, date, state, introduction;
		boolean boutique;
		List<String[]> chapters = new ArrayList<String[]>(); // {title, text}
	}

	private static HttpServer server;
	private final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Book> books = new LinkedHashMap<Integer, Book>();

	/** Starts the server once on a free port and points the JVM's HTTP proxy setting at it. */
	public static synchronized int startAsProxy() throws IOException {
		if (server == null) {
			BookServer data = new BookServer();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", data::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-book-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	BookServer() throws IOException {
		for (String line : read("catalogue.txt").split("\n")) {
			String[] f = line.split("\t");
			if (f[0].equals("C")) {
				categories.put(Integer.parseInt(f[1]), f[2]);
			} else if (f[0].equals("B")) {
				Book b = new Book();
				b.id = Integer.parseInt(f[1]);
				b.category = Integer.parseInt(f[2]);
				b.title = f[3];
				b.author = f[4];
				b.date = f[5];
				b.popularity = Integer.parseInt(f[6]);
				b.state = f[7];
				b.boutique = f[8].equals("1");
				b.introduction = f[9];
				for (String part : read("texts/" + b.id + ".txt").split("## ")) {
					int end = part.indexOf('\n');
					if (end > 0) {
						b.chapters.add(new String[] { part.substring(0, end).trim(), part.substring(end + 1) });
					}
				}
				books.put(b.id, b);
			}
		}
	}

	private static byte[] bytes(String name) throws IOException {
		InputStream in = BookServer.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try (in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static String read(String name) throws IOException {
		return new String(bytes(name), StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		try {
			Object body = answer(path, q);
			if (body == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (body instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) body);
			} else {
				boolean text = body instanceof String;
				String type = text ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
				send(ex, 200, type, (text ? (String) body : toJson(body)).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The answer for path and query: a List or Map (JSON), chapter text, PNG bytes, or null for 404. */
	Object answer(String path, Map<String, String> q) throws IOException {
		if (path.startsWith("/text/")) {
			String[] p = path.substring("/text/".length()).replace(".txt", "").split("/");
			Book b = books.get(Integer.parseInt(p[0]));
			int n = Integer.parseInt(p[1]);
			return b == null || n < 1 || n > b.chapters.size() ? null : b.chapters.get(n - 1)[1];
		}
		if (path.startsWith("/cover/")) {
			return bytes(path.replace("/cover/", "cover_"));
		}
		List<Book> all = new ArrayList<Book>(books.values());
		switch (path) {
		case "/api/mh/getSelectedNovel.php":
			return list(page(newestFirst(all), q));
		case "/api/mh/getNovelBoutique.php":
			all.removeIf(b -> !b.boutique);
			return list(page(all, q));
		case "/api/mh/getRandomNovel.php":
			Collections.shuffle(all);
			return list(all.subList(0, Math.min(9, all.size())));
		case "/api/mh/getClassificationlingNovel.php":
			return list(page(newestFirst(inCategory(all, q)), q));
		case "/api/mh/getClassificationlingPopularityNovel.php":
			return list(page(byPopularity(inCategory(all, q)), q));
		case "/api/mh/getSearchNovel.php":
			String key = q.getOrDefault("key", "");
			all.removeIf(b -> !b.title.contains(key) && !b.author.contains(key));
			return list(page(all, q));
		case "/api/mh/getClassificationlingRankingNovel.php":
			List<Object> ranking = new ArrayList<Object>();
			for (int id : categories.keySet()) {
				Map<String, Object> group = new LinkedHashMap<String, Object>();
				group.put("id", String.valueOf(id));
				group.put("content", list(byPopularity(inCategory(all, Map.of("id", String.valueOf(id))))));
				ranking.add(group);
			}
			return ranking;
		case "/api/mh/getNovelInfo.php":
			Book b = books.get(Integer.parseInt(q.getOrDefault("id", "0")));
			if (b == null) {
				return null;
			}
			Map<String, Object> info = json(b);
			info.put("chapter", chapters(b, q));
			return info;
		case "/api/mh/getNovelChapter.php":
			Book c = books.get(Integer.parseInt(q.getOrDefault("id", "0")));
			return c == null ? new ArrayList<Object>() : chapters(c, q);
		default:
			return null;
		}
	}

	private List<Book> inCategory(List<Book> all, Map<String, String> q) {
		int id = Integer.parseInt(q.getOrDefault("id", "0"));
		List<Book> found = new ArrayList<Book>(all);
		found.removeIf(b -> b.category != id);
		return found;
	}

	private static List<Book> newestFirst(List<Book> list) {
		list.sort(Comparator.comparing((Book b) -> b.date).reversed());
		return list;
	}

	private static List<Book> byPopularity(List<Book> list) {
		list.sort(Comparator.comparingInt((Book b) -> b.popularity).reversed());
		return list;
	}

	/** The page-th slice of limit items, page counted from 0; a limit of 0 or less means all. */
	static <T> List<T> page(List<T> all, Map<String, String> q) {
		int limit = Integer.parseInt(q.getOrDefault("limit", "0"));
		if (limit <= 0) {
			return all;
		}
		int from = Integer.parseInt(q.getOrDefault("page", "0")) * limit;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + limit));
	}

	private List<Object> chapters(Book b, Map<String, String> q) {
		List<Integer> orders = new ArrayList<Integer>();
		for (int n = 1; n <= b.chapters.size(); n++) {
			orders.add(n);
		}
		List<Object> array = new ArrayList<Object>();
		for (int n : page(orders, q)) {
			Map<String, Object> chapter = new LinkedHashMap<String, Object>();
			chapter.put("catalog", b.chapters.get(n - 1)[0]);
			chapter.put("content", BASE + "/text/" + b.id + "/" + n + ".txt");
			array.add(chapter);
		}
		return array;
	}

	private List<Object> list(List<Book> list) {
		List<Object> array = new ArrayList<Object>();
		for (Book b : list) {
			array.add(json(b));
		}
		return array;
	}

	private Map<String, Object> json(Book b) {
		int size = 0;
		for (String[] chapter : b.chapters) {
			size += chapter[1].length();
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", String.valueOf(b.id));
		o.put("title", b.title);
		o.put("cover", BASE + "/cover/" + b.category + ".png");
		o.put("author", b.author);
		o.put("size", size + "字");
		o.put("date", b.date);
		o.put("introduction", b.introduction);
		o.put("popularity", String.valueOf(b.popularity));
		o.put("classify", categories.get(b.category));
		o.put("state", b.state);
		o.put("address", BASE + "/book/" + b.id);
		return o;
	}

	/** JSON text of a Map (object), List (array) or String. */
	static String toJson(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			out.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
			}
			return out.append('}').toString();
		}
		if (value instanceof List) {
			out.append('[');
			for (Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(toJson(item));
			}
			return out.append(']').toString();
		}
		out.append('"');
		for (char ch : String.valueOf(value).toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append('"').toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
