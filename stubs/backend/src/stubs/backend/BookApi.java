/*
 * Backend stand-in, books: a subject's books for the shelf and the files behind them
 * (stubs/backend/data/books/<bookId>.txt and .png). A paid book (forFree 2) keeps userBookStatus 0,
 * no downloadUrl and no file until a test activates it in the Store: the purchase check stays.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookApi {

	private final Store store;

	public BookApi(Store store) {
		this.store = store;
	}

	/** GET userId, subjectId: {ebookList: [{bookId, subjectId, name, bookCover, bookVersion, downloadUrl, forFree, userBookStatus, userId}]} */
	public Object getMyBookList(Map<String, String> p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject book : store.where("books", "subjectId", p.get("subjectId"))) {
			JSONObject row = (JSONObject) book.clone();
			int bookId = book.getIntValue("bookId");
			row.put("userId", p.get("userId"));
			row.put("userBookStatus", store.activatedBooks.contains(bookId) ? 1 : 0);
			row.put("bookCover", store.baseUrl + "/files/books/" + bookId + ".png");
			row.put("downloadUrl", readable(bookId) ? store.baseUrl + "/files/books/" + bookId + ".txt" : "");
			list.add(row);
		}
		JSONObject body = new JSONObject();
		body.put("ebookList", list.isEmpty() ? null : list);
		return body;
	}

	/** /files/books/<bookId>.png (cover) or .txt (the book, free or activated only); null if none. */
	public byte[] file(String path) throws IOException {
		synchronized (store) {
			String name = path.startsWith("books/") ? path.substring(6) : "";
			if (name.endsWith(".txt") && !readable(Store.num(name.substring(0, name.length() - 4)))) {
				return null;
			}
			return name.matches("\\d+\\.(txt|png)") ? Store.resource(path) : null;
		}
	}

	private boolean readable(int bookId) {
		JSONObject book = store.first("books", "bookId", bookId);
		return book != null && (book.getIntValue("forFree") == 1 || store.activatedBooks.contains(bookId));
	}
}
