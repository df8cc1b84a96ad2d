/*
 * Fetches novel listings, novel details and chapter lists from a remote HTTP JSON API and maps
 * each JSON object onto Book or Chapter beans. Each method builds a GET URL from its arguments
 * plus AppUtil.lingkendString, sends it through HttpGetUtil.get, logs the raw reply, and walks the
 * parsed JSON, copying known keys into setters. Each Book is tagged through setBook_property with
 * a string that marks which feed produced it. The Book-list methods share the field list, and each
 * replaces it with a fresh ArrayList before filling it. Any exception is printed and swallowed, so
 * callers get whatever was collected so far, possibly partial but never null.
 */
package com.solbeno.lovebook.interfaces;

import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.utils.AppUtil;
import com.solbeno.lovebook.utils.HttpGetUtil;
import com.solbeno.lovebook.utils.IOHelper;
import com.solbeno.lovebook.utils.LogCat;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBooksList {

	/**
	 * Holds the result of the most recent Book-list call. Each such method assigns a new ArrayList
	 * here first, so a list returned earlier keeps its contents when a later call runs. The
	 * ranking method reuses it as a per-group buffer, so afterwards it holds only the last group's
	 * books.
	 */
	private List<Book> list = null;

	/**
	 * 
	 * @Title: getNewNovelJsonData
	 * @Description: 最新小说 page 页数 limit 返回数据条数
	 */
	public List<Book> getNewNovelJsonData(int page, int limit) {
		// Requests the newest-novels feed, passing page and limit unchanged into the query string;
		// the reply must be a JSON array of book objects, and an empty array gives an empty list.
		try {
			list = new ArrayList<Book>();
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getSelectedNovel.php?" + "page=" + page + "&limit="
					+ limit + AppUtil.lingkendString);
			LogCat.log("json串：" + json);
			// A null reply skips parsing and returns the empty list; a reply that is not a JSON
			// array makes the JSONArray constructor throw, which the catch below turns into the
			// same empty result.
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Book content = new Book();
					if (obj != null) {
						// Every key is optional: a missing key leaves that Book field at whatever
						// default Book gives it, and the remaining keys are still read.
						if (obj.has("id")) {
							// parseInt throws NumberFormatException when the id text is not a
							// plain integer, for example "12a"; that exits the loop through the
							// catch, so the books parsed before it are returned and the rest are
							// dropped.
							content.setBook_id(Integer.parseInt(obj
									.getString("id")));
						}
						if (obj.has("title")) {
							content.setBook_name(obj.getString("title"));
						}
						if (obj.has("cover")) {
							content.setBook_imgsrc(obj.getString("cover"));
						}
						if (obj.has("author")) {
							content.setBook_author(obj.getString("author"));
						}
						if (obj.has("size")) {
							content.setBook_size(obj.getString("size"));
						}
						if (obj.has("date")) {
							content.setBook_date(obj.getString("date"));
						}
						if (obj.has("introduction")) {
							content.setBook_introduction(obj
									.getString("introduction"));
						}
						if (obj.has("popularity")) {
							content.setBook_popularity(obj
									.getString("popularity"));
						}
						if (obj.has("classify")) {
							content.setBook_classify(obj.getString("classify"));
						}
						if (obj.has("state")) {
							content.setBook_status(obj.getString("state"));
						}
						if (obj.has("address")) {
							content.setBook_address(obj.getString("address"));
						}
						// Marks these books as coming from the newest feed; the other feeds use
						// "collection", "today" or "like".
						content.setBook_property("shelf");
					}
					list.add(content);
				}
			}

		} catch (Exception e) {
			// Network, JSON and number errors all land here, and the method still returns the list
			// built up to the failure.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getNovelBoutiqueJsonData
	 * @Description: 小说精品 page 页数 limit 返回数据条数
	 */
	public List<Book> getNovelBoutiqueJsonData(int page, int limit) {
		// Same parsing as the newest feed, but against the boutique endpoint and with every book
		// tagged "collection".
		try {
			list = new ArrayList<Book>();
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getNovelBoutique.php?" + "page=" + page + "&limit="
					+ limit + AppUtil.lingkendString);
			LogCat.log("json串：" + json);
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Book content = new Book();
					if (obj != null) {
						if (obj.has("id")) {
							content.setBook_id(Integer.parseInt(obj
									.getString("id")));
						}
						if (obj.has("title")) {
							content.setBook_name(obj.getString("title"));
						}
						if (obj.has("cover")) {
							content.setBook_imgsrc(obj.getString("cover"));
						}
						if (obj.has("author")) {
							content.setBook_author(obj.getString("author"));
						}
						if (obj.has("size")) {
							content.setBook_size(obj.getString("size"));
						}
						if (obj.has("date")) {
							content.setBook_date(obj.getString("date"));
						}
						if (obj.has("introduction")) {
							content.setBook_introduction(obj
									.getString("introduction"));
						}
						if (obj.has("popularity")) {
							content.setBook_popularity(obj
									.getString("popularity"));
						}
						if (obj.has("classify")) {
							content.setBook_classify(obj.getString("classify"));
						}
						if (obj.has("state")) {
							content.setBook_status(obj.getString("state"));
						}
						if (obj.has("address")) {
							content.setBook_address(obj.getString("address"));
						}
						// Tag differs from the newest feed so callers can tell the two sources
						// apart by property alone.
						content.setBook_property("collection");
					}
					list.add(content);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getTodayRandomJsonData
	 * @Description: 小说今日推荐
	 */
	public List<Book> getTodayRandomJsonData(int page, int limit) {
		// page and limit are accepted but never put into the URL, so every call fetches whatever
		// the random endpoint returns; getLikeRandomJsonData hits the same endpoint and differs
		// only in the tag.
		try {
			list = new ArrayList<Book>();
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getRandomNovel.php?" + AppUtil.lingkendString);
			LogCat.log("json串：" + json);
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Book content = new Book();
					if (obj != null) {
						if (obj.has("id")) {
							content.setBook_id(Integer.parseInt(obj
									.getString("id")));
						}
						if (obj.has("title")) {
							content.setBook_name(obj.getString("title"));
						}
						if (obj.has("cover")) {
							content.setBook_imgsrc(obj.getString("cover"));
						}
						if (obj.has("author")) {
							content.setBook_author(obj.getString("author"));
						}
						if (obj.has("size")) {
							content.setBook_size(obj.getString("size"));
						}
						if (obj.has("date")) {
							content.setBook_date(obj.getString("date"));
						}
						if (obj.has("introduction")) {
							content.setBook_introduction(obj
									.getString("introduction"));
						}
						if (obj.has("popularity")) {
							content.setBook_popularity(obj
									.getString("popularity"));
						}
						if (obj.has("classify")) {
							content.setBook_classify(obj.getString("classify"));
						}
						if (obj.has("state")) {
							content.setBook_status(obj.getString("state"));
						}
						if (obj.has("address")) {
							content.setBook_address(obj.getString("address"));
						}
						// Only this tag distinguishes the result from getLikeRandomJsonData.
						content.setBook_property("today");
					}
					list.add(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getLikeRandomJsonData
	 * @Description: 小说猜你喜欢
	 */
	public List<Book> getLikeRandomJsonData(int page, int limit) {
		// Same request as getTodayRandomJsonData, so page and limit are ignored here as well;
		// books are tagged "like".
		try {
			list = new ArrayList<Book>();
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getRandomNovel.php?" + AppUtil.lingkendString);
			LogCat.log("json串：" + json);
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Book content = new Book();
					if (obj != null) {
						if (obj.has("id")) {
							content.setBook_id(Integer.parseInt(obj
									.getString("id")));
						}
						if (obj.has("title")) {
							content.setBook_name(obj.getString("title"));
						}
						if (obj.has("cover")) {
							content.setBook_imgsrc(obj.getString("cover"));
						}
						if (obj.has("author")) {
							content.setBook_author(obj.getString("author"));
						}
						if (obj.has("size")) {
							content.setBook_size(obj.getString("size"));
						}
						if (obj.has("date")) {
							content.setBook_date(obj.getString("date"));
						}
						if (obj.has("introduction")) {
							content.setBook_introduction(obj
									.getString("introduction"));
						}
						if (obj.has("popularity")) {
							content.setBook_popularity(obj
									.getString("popularity"));
						}
						if (obj.has("classify")) {
							content.setBook_classify(obj.getString("classify"));
						}
						if (obj.has("state")) {
							content.setBook_status(obj.getString("state"));
						}
						if (obj.has("address")) {
							content.setBook_address(obj.getString("address"));
						}
						content.setBook_property("like");
					}
					list.add(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getJsonDataById
	 * @Description: 根据类型获取小说列表
	 */
	public List<Book> getJsonDataById(int page, int limit, int id) {
		// Fetches one page of novels for the category given by id, which is sent as the id query
		// parameter; results are tagged "collection".
		try {
			list = new ArrayList<Book>();
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getClassificationlingNovel.php?" + "page=" + page
					+ "&limit=" + limit + "&id=" + id
					+ AppUtil.lingkendString);
			LogCat.log("getJsonDataById-json：" + json);
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Book content = new Book();
					if (obj != null) {
						if (obj.has("id")) {
							content.setBook_id(Integer.parseInt(obj
									.getString("id")));
						}
						if (obj.has("title")) {
							content.setBook_name(obj.getString("title"));
						}
						if (obj.has("cover")) {
							content.setBook_imgsrc(obj.getString("cover"));
						}
						if (obj.has("author")) {
							content.setBook_author(obj.getString("author"));
						}
						if (obj.has("size")) {
							content.setBook_size(obj.getString("size"));
						}
						if (obj.has("date")) {
							content.setBook_date(obj.getString("date"));
						}
						if (obj.has("introduction")) {
							content.setBook_introduction(obj
									.getString("introduction"));
						}
						if (obj.has("popularity")) {
							content.setBook_popularity(obj
									.getString("popularity"));
						}
						if (obj.has("classify")) {
							content.setBook_classify(obj.getString("classify"));
						}
						if (obj.has("state")) {
							content.setBook_status(obj.getString("state"));
						}
						if (obj.has("address")) {
							content.setBook_address(obj.getString("address"));
						}
						content.setBook_property("collection");
					}
					list.add(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getNovelInfoById
	 * @Description: 根据小说ID获取详情
	 */
	public List<Book> getNovelInfoById(int page, int limit, int id) {
		// Unlike the list feeds, the reply is one JSON object describing a single novel, so the
		// returned list holds at most one Book.
		try {
			list = new ArrayList<Book>();
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getNovelInfo.php?" + "page=" + page
					+ "&limit=" + limit + "&id=" + id+AppUtil.lingkendString);
			LogCat.log("getNovelInfo-json：" + json);
			if (json != null) {
				// If the reply is a JSON array instead of an object, this constructor throws and
				// the caught exception leaves the list empty.
				JSONObject obj = new JSONObject(json);
				Book content = new Book();
				if (obj != null) {

					if (obj.has("id")) {
						content.setBook_id(Integer.parseInt(obj
								.getString("id")));
					}
					if (obj.has("title")) {
						content.setBook_name(obj.getString("title"));
					}
					if (obj.has("cover")) {
						content.setBook_imgsrc(obj.getString("cover"));
					}
					if (obj.has("author")) {
						content.setBook_author(obj.getString("author"));
					}
					if (obj.has("size")) {
						content.setBook_size(obj.getString("size"));
					}
					if (obj.has("date")) {
						content.setBook_date(obj.getString("date"));
					}
					if (obj.has("introduction")) {
						content.setBook_introduction(obj
								.getString("introduction"));
					}
					if (obj.has("popularity")) {
						content.setBook_popularity(obj
								.getString("popularity"));
					}
					if (obj.has("classify")) {
						content.setBook_classify(obj.getString("classify"));
					}
					if (obj.has("state")) {
						content.setBook_status(obj.getString("state"));
					}
					if (obj.has("address")) {
						content.setBook_address(obj.getString("address"));
					}
					// Tagged "collection" like the category and search results, not with a
					// detail-specific tag.
					content.setBook_property("collection");
					
					// The chapter array is optional; without it the Book is returned with no
					// chapter list set.
					if(obj.has("chapter")){
						JSONArray jsonArray = obj.getJSONArray("chapter");
						
						List<Chapter> chapter_list = new ArrayList<Chapter>();
						for(int j=0;j<jsonArray.length();j++){
							JSONObject obj_j= jsonArray.getJSONObject(j);
							if(obj_j!=null){
								Chapter chapter = new Chapter();
								// The chapter's book id comes from the method argument, not from
								// the "id" key in the reply.
								chapter.setBook_id(id);
								// Order is 1-based and counts across pages: the page-th slice of
								// limit chapters starts at page*limit+1.
								chapter.setOrder(page*limit+j+1);
								// Example: id 42, page 1 of 10, third chapter (j = 2) gives
								// FILE_ROOT + "/42/42_13".
								chapter.setLocal_url(IOHelper.FILE_ROOT+"/"+id+"/"+id+"_"+(page*limit+j+1));
								// catalog becomes the title and content becomes the remote url,
								// while local_url above is a derived file path under
								// IOHelper.FILE_ROOT.
								if(obj_j.has("catalog")){
									chapter.setTitle(obj_j.getString("catalog"));
								}
								if(obj_j.has("content")){
									chapter.setUrl(obj_j.getString("content"));
								}
								chapter_list.add(chapter);
							}
						}
						content.setChapter_list(chapter_list);
					}
					// The Book is added only after its chapters parse; an exception inside the
					// chapter loop skips this line, so the caller gets an empty list instead of a
					// half-filled book.
					list.add(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getClassificationlingPopularityNovelById
	 * @Description: 根据小说类型查询最热小说
	 */
	public List<Book> getClassificationlingPopularityNovelById(int page, int limit, int id) {
		// Fetches one page of the most popular novels in the category id, parsed exactly like the
		// other list feeds and tagged "collection".
		try {
			list = new ArrayList<Book>();
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getClassificationlingPopularityNovel.php?" + "page=" + page
					+ "&limit=" + limit + "&id=" + id+AppUtil.lingkendString);
			LogCat.log("getClassificationlingPopularityNovel-json：" + json);
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Book content = new Book();
					if (obj != null) {
						if (obj.has("id")) {
							content.setBook_id(Integer.parseInt(obj
									.getString("id")));
						}
						if (obj.has("title")) {
							content.setBook_name(obj.getString("title"));
						}
						if (obj.has("cover")) {
							content.setBook_imgsrc(obj.getString("cover"));
						}
						if (obj.has("author")) {
							content.setBook_author(obj.getString("author"));
						}
						if (obj.has("size")) {
							content.setBook_size(obj.getString("size"));
						}
						if (obj.has("date")) {
							content.setBook_date(obj.getString("date"));
						}
						if (obj.has("introduction")) {
							content.setBook_introduction(obj
									.getString("introduction"));
						}
						if (obj.has("popularity")) {
							content.setBook_popularity(obj
									.getString("popularity"));
						}
						if (obj.has("classify")) {
							content.setBook_classify(obj.getString("classify"));
						}
						if (obj.has("state")) {
							content.setBook_status(obj.getString("state"));
						}
						if (obj.has("address")) {
							content.setBook_address(obj.getString("address"));
						}
						content.setBook_property("collection");
					}
					list.add(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getJsonDataByBookId
	 * @Description: 根据小说id获取章节列表
	 */
	public List<Chapter> getJsonDataByBookId(int page, int limit, int id) {
		// This local list shadows the field, so fetching chapters leaves the field list untouched.
		List<Chapter> list = new ArrayList<Chapter>();
		try {
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getNovelChapter.php?" + "page=" + page
					+ "&limit=" + limit + "&id=" + id+AppUtil.lingkendString);
			LogCat.log("getJsonDataByBookId-json：" + json);
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Chapter content = new Chapter();
					if (obj != null) {
						// Each chapter takes the book id from the argument, since the reply's
						// chapter objects carry only catalog and content.
						content.setBook_id(id);
						// Order and file name count across pages: the page-th slice of limit
						// chapters starts at page*limit+1. Example: id 7, page 2 at limit 1 gives
						// order 3 and FILE_ROOT + "/7/7_3".
						content.setOrder(page * limit + i + 1);
						content.setLocal_url(IOHelper.FILE_ROOT + "/" + id + "/" + id + "_" + (page * limit + i + 1));
						// Missing catalog or content keys leave title or url unset while order and
						// local path are still filled in.
						if (obj.has("catalog")) {
							content.setTitle(obj.getString("catalog"));
						}
						if (obj.has("content")) {
							content.setUrl(obj.getString("content"));
						}
					}
					list.add(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getJsonDataByContent
	 * @Description: 根据关键字搜索小说列表
	 */
	public List<Book> getJsonDataByContent(int page, int limit, String key) {
		// Searches novels by keyword with paging; books are tagged "collection" like the category
		// results.
		try {
			list = new ArrayList<Book>();
			// URLEncoder encodes the key as UTF-8 form data, so "a b" becomes "a+b" and non-ASCII
			// characters become percent-escaped bytes before they enter the query string.
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getSearchNovel.php?" + "key=" + URLEncoder.encode(key, "utf-8") + "&page="
					+ page + "&limit=" + limit+ AppUtil.lingkendString);
			LogCat.log("getJsonDataByContent-json：" + json);
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Book content = new Book();
					if (obj != null) {
						if (obj.has("id")) {
							content.setBook_id(Integer.parseInt(obj
									.getString("id")));
						}
						if (obj.has("title")) {
							content.setBook_name(obj.getString("title"));
						}
						if (obj.has("cover")) {
							content.setBook_imgsrc(obj.getString("cover"));
						}
						if (obj.has("author")) {
							content.setBook_author(obj.getString("author"));
						}
						if (obj.has("size")) {
							content.setBook_size(obj.getString("size"));
						}
						if (obj.has("date")) {
							content.setBook_date(obj.getString("date"));
						}
						if (obj.has("introduction")) {
							content.setBook_introduction(obj
									.getString("introduction"));
						}
						// The classify and popularity keys are read in a different order here than
						// in the other methods, which has no effect since each key fills its own
						// field.
						if (obj.has("classify")) {
							content.setBook_classify(obj.getString("classify"));
						}
						if (obj.has("popularity")) {
							content.setBook_popularity(obj
									.getString("popularity"));
						}
						if (obj.has("state")) {
							content.setBook_status(obj.getString("state"));
						}
						if (obj.has("address")) {
							content.setBook_address(obj.getString("address"));
						}
						content.setBook_property("collection");
					}
					list.add(content);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title: getClassificationlingRankingNovel
	 * @Description: 获取所有类型的总小说排行
	 */
	public List<Book> getClassificationlingRankingNovel() {
		// Collects one summary Book per category group; the individual books of each group are not
		// returned.
		List<Book> listAll = new ArrayList<Book>();
		try {
			String json = HttpGetUtil.get("http://books.example/api/mh/"
					+ "getClassificationlingRankingNovel.php?"+ AppUtil.lingkendString);
			LogCat.log("getClassificationlingRankingNovel-json：" + json);
			if (json != null) {
				// Expects an array of group objects, each with an "id" and a "content" array of
				// book objects.
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					// The id value is not kept, but getString throws when the key is absent, which
					// stops parsing and returns only the groups already summarized.
					obj.getString("id");
					// A fresh buffer per group, so each summary reads only the books of its own
					// group.
					list = new ArrayList<Book>();
					// getJSONArray throws when a group has no "content" array, ending the whole
					// parse at that group.
					JSONArray jsonArray_2 = obj.getJSONArray("content");
					for (int j = 0; j < jsonArray_2.length(); j++) {
						JSONObject obj_j = jsonArray_2.getJSONObject(j);
						Book content = new Book();
						if (obj_j != null) {
							if (obj_j.has("id")) {
								content.setBook_id(Integer.parseInt(obj_j
										.getString("id")));
							}
							if (obj_j.has("title")) {
								content.setBook_name(obj_j.getString("title"));
							}
							if (obj_j.has("cover")) {
								content.setBook_imgsrc(obj_j.getString("cover"));
							}
							if (obj_j.has("author")) {
								content.setBook_author(obj_j
										.getString("author"));
							}
							if (obj_j.has("size")) {
								content.setBook_size(obj_j.getString("size"));
							}
							if (obj_j.has("date")) {
								content.setBook_date(obj_j.getString("date"));
							}
							if (obj_j.has("introduction")) {
								content.setBook_introduction(obj_j
										.getString("introduction"));
							}
							if (obj_j.has("popularity")) {
								content.setBook_popularity(obj_j
										.getString("popularity"));
							}
							if (obj_j.has("classify")) {
								content.setBook_classify(obj_j
										.getString("classify"));
							}
							if (obj_j.has("state")) {
								content.setBook_status(obj_j.getString("state"));
							}
							if (obj_j.has("address")) {
								content.setBook_address(obj_j
										.getString("address"));
							}
							content.setBook_property("collection");
						}
						list.add(content);
					}
					// Summary entry holding the names of the top three books
					Book content_p = new Book();
					// Names are padded with empty strings so top always has three entries; a group
					// with two books, A and B, yields {"A", "B", ""}.
					String[] names = new String[] { "", "", "" };
					for (int k = 0; k < list.size() && k < names.length; k++) {
						names[k] = list.get(k).getBook_name();
					}
					content_p.setTop(names);
					// An empty group keeps the padded names but gets no image, name or category,
					// since there is no first book to copy from.
					if (list.size() > 0) {
						// The summary shows the first book's cover, name and category, so the
						// order of the server's content array decides which book leads.
						content_p.setBook_imgsrc(list.get(0).getBook_imgsrc());
						content_p.setBook_name(list.get(0).getBook_name());
						content_p.setBook_classify(list.get(0)
								.getBook_classify());
					}
					// Added once per group after its books are read, so summaries follow the order
					// of the reply's groups.
					listAll.add(content_p);
				}
			}
		} catch (Exception e) {
			// An exception partway through still returns the summaries of all groups finished
			// before it.
			e.printStackTrace();
		}
		return listAll;
	}
}
