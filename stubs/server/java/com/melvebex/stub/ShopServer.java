// Stand-in for the shop's HTTP API, which can't be had: a small HTTP server (JDK httpserver + Gson)
// that answers every ApiType path "api/<name>" with {"code","message","result"} from an in-memory
// Store. POST bodies are form-urlencoded UTF-8 or multipart/form-data. It also serves /img/* as
// PNGs and /huodong/<banner_id> as the banners' activity pages.
package com.melvebex.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {
	public static final int DEFAULT_PORT = 8780;
	public static final String OK = "1000", FAILED = "1001", BAD_PARAM = "1002", NOT_LOGGED_IN = "1004";
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	public interface Api {
		Object handle(Call c) throws Fail;
	}

	/** A business error: its code and readable message go back to the app. */
	public static class Fail extends Exception {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}

		Fail(String message) {
			this(FAILED, message);
		}
	}

	/** One request: its parameters, uploaded files and the store. */
	public static class Call {
		final Store store;
		final Map<String, String> params;
		final Map<String, byte[]> files;
		String message = "操作成功";

		Call(Store store, Map<String, String> params, Map<String, byte[]> files) {
			this.store = store;
			this.params = params;
			this.files = files;
		}

		String str(String key) {
			String v = params.get(key);
			return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
		}

		String need(String key) throws Fail {
			String v = str(key);
			if (v == null) {
				throw new Fail(BAD_PARAM, "缺少参数" + key);
			}
			return v;
		}

		int num(String key, int def) throws Fail {
			String v = str(key);
			try {
				return v == null ? def : (int) Double.parseDouble(v);
			} catch (NumberFormatException e) {
				throw new Fail(BAD_PARAM, "参数" + key + "格式不正确");
			}
		}

		double amount(String key) throws Fail {
			try {
				return Double.parseDouble(need(key));
			} catch (NumberFormatException e) {
				throw new Fail(BAD_PARAM, "参数" + key + "格式不正确");
			}
		}

		String untId() {
			String v = str("unt_id");
			return v == null ? "44" : v;
		}

		/** The customer named by customer_id whose token is current, else "1004". */
		Store.Customer customer() throws Fail {
			Store.Customer c = known();
			String token = str("token");
			if (c == null || token == null || !c.tokens.contains(token)) {
				throw new Fail(NOT_LOGGED_IN, "请先登录");
			}
			return c;
		}

		/** The customer named by customer_id, for the calls that carry no token; null if none. */
		Store.Customer known() {
			String id = str("customer_id");
			return id == null ? null : store.customers.get(id);
		}

		Store.Product product(String key) throws Fail {
			Store.Product p = store.products.get(need(key));
			if (p == null) {
				throw new Fail("商品不存在");
			}
			return p;
		}
	}

	public final Store store;
	private final Map<String, Api> routes = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);

	private ShopServer(HttpServer http) {
		this.http = http;
		store = Store.load("http://127.0.0.1:" + http.getAddress().getPort() + "/");
		AccountApi.register(this);
		CatalogApi.register(this);
		OrderApi.register(this);
		http.createContext("/", this::serve);
		http.setExecutor(executor);
	}

	/** Starts a server with fresh seed data; port 0 picks a free port. */
	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("shop stub server on http://127.0.0.1:" + s.port() + "/");
	}

	void route(String name, Api api) {
		routes.put("/api/" + name, api);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] png;
				synchronized (store) {
					png = store.uploads.get(path.substring(5));
				}
				reply(ex, 200, "image/png", png != null ? png : png(path.substring(5)));
				return;
			}
			if (path.startsWith("/huodong/")) {
				for (Store.Banner b : store.banners) {
					if (path.equals("/huodong/" + b.banner_id)) {
						String html = "<html><head><meta charset=\"utf-8\"><title>" + b.name + "</title></head><body><h3>" + b.name + "</h3>" + b.content + "</body></html>";
						reply(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
						return;
					}
				}
			}
			Api api = routes.get(path);
			if (api == null) {
				reply(ex, 404, "application/json;charset=utf-8", envelope(BAD_PARAM, "接口不存在", null));
				return;
			}
			Map<String, String> params = new LinkedHashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, type, params, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			byte[] json;
			synchronized (store) {
				Call call = new Call(store, params, files);
				try {
					Object result = api.handle(call);
					json = envelope(OK, call.message, result);
				} catch (Fail f) {
					json = envelope(f.code, f.getMessage(), null);
				}
			}
			reply(ex, 200, "application/json;charset=utf-8", json);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "application/json;charset=utf-8", envelope(FAILED, "服务器内部错误", null));
		} finally {
			ex.close();
		}
	}

	/** An ordered JSON object from key, value pairs. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static byte[] envelope(String code, String message, Object result) {
		return GSON.toJson(map("code", code, "message", message, "result", result)).getBytes(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void parseForm(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		Matcher bm = BOUNDARY.matcher(type);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int headEnd = indexOf(body, blank, start);
			int end = indexOf(body, next, start);
			if (headEnd < 0 || end < 0 || headEnd > end) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
			Matcher name = NAME.matcher(head);
			if (name.find()) {
				if (FILENAME.matcher(head).find()) {
					files.put(name.group(1), content);
				} else {
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 64x64 PNG whose colour comes from the name, with a lighter frame. */
	static byte[] png(String name) throws IOException {
		int size = 64, h = name.hashCode();
		int[] rgb = {60 + (h & 0x9f), 60 + ((h >> 8) & 0x9f), 60 + ((h >> 16) & 0x9f)};
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				boolean frame = x < 4 || y < 4 || x >= size - 4 || y >= size - 4;
				for (int k = 0; k < 3; k++) {
					raw[y * (1 + size * 3) + 1 + x * 3 + k] = (byte) (frame ? (rgb[k] + 255) / 2 : rgb[k]);
				}
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
