/*
 * Backend stand-in (not the app's real server, which can't be had): a small HTTP server on
 * 127.0.0.1 built on the JDK's com.sun.net.httpserver. It answers the app's calls from the data file
 * stubs/backend/data/backend-data.json and an in-memory Store, with the reply envelope
 * {"result":{"code","message"},"body"} (code 1 success, 0 refused).
 *   GET /api/<name>?a=1&b=2 and POST /api/<name> (form) -> the public method <name>(Map) of an area
 *   class (UserApi, HomeApi, KnowledgeApi, PracticeApi, BookApi, PushApi, QaApi);
 *   /page/<name>?... -> plain HTML pages (HomeApi.page); /files/books/<bookId>.txt|png -> BookApi.file.
 * Tests start it in-process (testing.BackendRule); by hand: BackendServer.main [port], default 8088.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

	/** Thrown by an area method to refuse a call: the reply gets code 0 and this message. */
	public static class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	private final Store store;
	private final Object[] areas;
	private final HomeApi home;
	private final BookApi books;
	private HttpServer http;

	public BackendServer(Store store) {
		this.store = store;
		home = new HomeApi(store);
		books = new BookApi(store);
		areas = new Object[] { new UserApi(store), home, new KnowledgeApi(store), new PracticeApi(store), books,
				new PushApi(store), new QaApi(store) };
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(Store.load());
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("backend stand-in listening on " + server.baseUrl());
	}

	/** Listens on 127.0.0.1:port; port 0 takes a free port. */
	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		store.baseUrl = baseUrl();
	}

	public void stop() {
		http.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			Map<String, String> params = params(exchange);
			if (path.startsWith("/api/")) {
				send(exchange, 200, "application/json", call(path.substring(5), params).getBytes("UTF-8"));
			} else if (path.startsWith("/page/")) {
				String html = home.page(path.substring(6), params);
				send(exchange, html == null ? 404 : 200, "text/html", (html == null ? "" : html).getBytes("UTF-8"));
			} else {
				byte[] file = path.startsWith("/files/") ? books.file(path.substring(7)) : null;
				String range = exchange.getRequestHeaders().getFirst("Range");
				if (file != null && range != null && range.matches("bytes=\\d+-")) {
					// A resumed download: the bytes from N on, or 416 when N is past the end.
					int from = Integer.parseInt(range.substring(6, range.length() - 1));
					if (from >= file.length) {
						exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
						send(exchange, 416, "text/plain", new byte[0]);
					} else {
						exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
						send(exchange, 206, "text/plain", Arrays.copyOfRange(file, from, file.length));
					}
					return;
				}
				send(exchange, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "text/plain",
						file == null ? new byte[0] : file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	/** Runs the area method named like the URLs builder and wraps its body in the envelope. */
	private String call(String name, Map<String, String> params) throws Exception {
		for (Object area : areas) {
			Method method;
			try {
				method = area.getClass().getMethod(name, Map.class);
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				synchronized (store) {
					return reply(1, "成功", method.invoke(area, params));
				}
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof Refused) {
					return reply(0, e.getCause().getMessage(), null);
				}
				throw e;
			}
		}
		return reply(0, "没有这个接口：" + name, null);
	}

	private static String reply(int code, String message, Object body) {
		JSONObject result = new JSONObject();
		result.put("code", code);
		result.put("message", message);
		result.put("msg", message);
		JSONObject reply = new JSONObject();
		reply.put("result", result);
		reply.put("body", body);
		return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
	}

	/** The query's parameters, then a POST form's. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		if ("POST".equals(exchange.getRequestMethod())) {
			decode(new String(read(exchange.getRequestBody()), "UTF-8"), params);
		}
		return params;
	}

	private static void decode(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type.startsWith("image/") ? type : type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
