/*
 * Stand-in for the catalogue server, which cannot be reached here. It answers every request that
 * com.calranex.net.MusicApi builds (form POSTs to /api/...), computed from the request and the data
 * in stubs/catalogue/, in the shapes the app's parsers read; it also serves the plain GETs: cover
 * images (solid-colour PNGs made at run time), song media and the upgrade APK (with Range
 * requests), and the upgrade URL /repository/ws/version/update.html (a 302 to the APK); a picture
 * that the data lists as "nocover" gets 404. GET /stub/expire-tokens is a test hook (expireTokens),
 * and so is GET /stub/media (media(baseUrl, query): pace or cut the media transfers, list their ranges).
 * JDK only (com.sun.net.httpserver), bound to 127.0.0.1. From Java: CatalogueServer.start(0), then
 * point the app at baseUrl(); from the shell:
 *   java -cp target/classes com.calranex.stub.CatalogueServer [port]
 * The data folder is the system property "calranex.catalogue.dir", else stubs/catalogue found from
 * the working directory or above the compiled classes.
 */
package com.calranex.stub;

import static com.calranex.stub.Catalogue.json;
import static com.calranex.stub.Catalogue.list;
import static com.calranex.stub.Catalogue.map;

import com.calranex.stub.Catalogue.Album;
import com.calranex.stub.Catalogue.Artist;
import com.calranex.stub.Catalogue.Category;
import com.calranex.stub.Catalogue.Song;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class CatalogueServer {

	/** responseHeader statuses: the app's own (101, 1201, 1202) and this stand-in's errors */
	static final int NO_MORE = 101, BAD_TOKEN = 1201, TOKEN_EXPIRED = 1202, BAD_REQUEST = 400, NOT_FOUND = 404,
			NO_SUCH_FORMAT = 2003, NO_SUCH_ORDER = 2004;
	static final int TOKEN_LIFETIME = 24 * 3600;

	private static final List<String> FEEDBACK = Collections.synchronizedList(new ArrayList<String>());

	private final Catalogue data;
	private final HttpServer server;
	private final AtomicInteger counter = new AtomicInteger(1000);
	/** access token → expiry (ms); refresh token → token secret; access token → device id */
	private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
	private final Map<String, String> devices = new ConcurrentHashMap<>();
	/** order id → item id, format; member id → confirmed downloads */
	private final Map<String, String[]> orders = new ConcurrentHashMap<>();
	private final Map<String, AtomicInteger> downloads = new ConcurrentHashMap<>();
	/** media transfers: bytes sent per 100 ms (0: all at once); a cut ends those under way; Range headers seen */
	private volatile int mediaRate;
	private final AtomicInteger mediaCuts = new AtomicInteger();
	private final List<String> mediaRanges = Collections.synchronizedList(new ArrayList<String>());

	private CatalogueServer(Catalogue data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "catalogue-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
	public static CatalogueServer start(int port) {
		try {
			return new CatalogueServer(Catalogue.load(dataDir()), port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** e.g. "http://127.0.0.1:8765", without a trailing slash: MusicApi.siteUrl */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Makes every access token issued so far expired, so that the next request gets status 1202. */
	public void expireTokens() {
		for (String token : accessTokens.keySet()) {
			accessTokens.put(token, 0L);
		}
	}

	/**
	 * The same for the stand-in at the given address, whichever class loader started it (each
	 * Robolectric sandbox loads its own copy of this class, so its instance may not be at hand).
	 */
	public static void expireTokens(String baseUrl) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/stub/expire-tokens").openConnection();
			if (c.getResponseCode() != 200) {
				throw new IllegalStateException("expire-tokens: HTTP " + c.getResponseCode());
			}
			c.disconnect();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Test hook on the stand-in at the given address: "rate=N" sends media N bytes per 100 ms from
	 * now on (0: at once), "cut=1" breaks the media transfers under way, as a lost network does.
	 * Returns the Range header of every media request so far, one a line ("null" for none).
	 */
	public static String media(String baseUrl, String query) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/stub/media?" + query).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The feedback texts received so far, oldest first. */
	public static List<String> feedback() {
		synchronized (FEEDBACK) {
			return new ArrayList<>(FEEDBACK);
		}
	}

	public static void main(String[] args) {
		CatalogueServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Catalogue stand-in at " + s.baseUrl() + " (data: " + s.data.dir + ")");
	}

	static File dataDir() {
		String dir = System.getProperty("calranex.catalogue.dir");
		if (dir != null) {
			return new File(dir);
		}
		File here = new File("stubs/catalogue");
		if (!here.isDirectory()) {
			try {
				File d = new File(CatalogueServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				for (; d != null; d = d.getParentFile()) {
					if (new File(d, "stubs/catalogue").isDirectory()) {
						return new File(d, "stubs/catalogue");
					}
				}
			} catch (Exception e) {
				// falls back to the working directory
			}
		}
		return here;
	}

	// ---- dispatch ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (path.startsWith("/api/")) {
				sendJson(ex, api(path, p, base(ex)));
			} else if (path.startsWith("/images/")) {
				image(ex, path, p);
			} else if (path.equals("/stub/expire-tokens")) {
				expireTokens();
				send(ex, 200, "text/plain", "expired".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/stub/media")) {
				if (p.containsKey("rate")) {
					mediaRate = number(p.get("rate"), 0);
				}
				if (p.containsKey("cut")) {
					mediaCuts.incrementAndGet();
				}
				send(ex, 200, "text/plain", String.join("\n", mediaRanges).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/media/")) {
				Matcher m = Pattern.compile("/media/(\\d+)\\.\\w+").matcher(path);
				File file = m.matches() && data.songs.containsKey(Integer.valueOf(m.group(1)))
						? data.formats.values().iterator().next() : null;
				mediaRanges.add(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
				sendFile(ex, file, "audio/mpeg", mediaRate, mediaCuts);
			} else if (path.equals("/repository/ws/version/update.html")) {
				upgrade(ex, p);
			} else if (path.startsWith("/repository/apk/") && data.version != null) {
				sendFile(ex, path.equals(apkPath()) ? new File(data.dir, data.version[2]) : null,
						"application/vnd.android.package-archive", 0, null);
			} else if (path.equals("/")) {
				send(ex, 200, "text/html; charset=UTF-8",
						"<html><body>Calranex catalogue stand-in</body></html>".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			// the client closed early, e.g. after reading only the headers of a probe GET
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** form body (UTF-8, as BaseHttpClient.createPost sends it) and query string together */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
		}
		for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			if (!part.isEmpty()) {
				int eq = part.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** absolute addresses in replies follow the address the client used */
	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host == null ? baseUrl() : "http://" + host;
	}

	// ---- the /api requests (MusicApi's builders) ----

	private Object api(String path, Map<String, String> p, String base) {
		// the token requests, the mid and feedback go without a token (the app does not log in for them)
		switch (path) {
		case "/api/token":
			return issueToken(p.containsKey("deviceId") ? p.get("deviceId") : "unknown", null, null);
		case "/api/token/refresh": {
			String refresh = p.get("refreshToken");
			String secret = refresh == null ? null : refreshTokens.get(refresh);
			if (secret == null || !secret.equals(p.get("tokenSecret"))) {
				return header(BAD_TOKEN, "unknown refresh token");
			}
			return issueToken(devices.get(refresh), refresh, secret);
		}
		case "/api/mid": {
			String device = p.get("accessToken") == null ? null : devices.get(p.get("accessToken"));
			long n = device != null ? device.hashCode() & 0xffffffffL : counter.incrementAndGet();
			return map("data", String.format("M%014d", n));
		}
		case "/api/feedback": {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) {
				return header(BAD_REQUEST, "empty feedback");
			}
			FEEDBACK.add(content);
			return header(0, "ok");
		}
		default:
			break;
		}
		String token = p.get("accessToken");
		Long expiry = token == null ? null : accessTokens.get(token);
		if (expiry == null) {
			return header(BAD_TOKEN, "no valid access token");
		}
		if (expiry < System.currentTimeMillis()) {
			return header(TOKEN_EXPIRED, "access token expired");
		}
		int offset = number(p.get("offset"), 0), limit = number(p.get("limit"), 20);
		String code = p.get("categoryCode");
		switch (path) {
		case "/api/categories":
			return response(map("docs", map("rankCategories", categories("rank", base), "albumCategories",
					categories("album", base), "artistCategories", categories("artist", base), "genres",
					categories("genre", base))));
		case "/api/category/albums":
		case "/api/category/artists":
		case "/api/category/items": {
			if (code == null) {
				return header(BAD_REQUEST, "categoryCode missing");
			}
			Category cat = data.category(code);
			boolean albums = path.endsWith("albums"), artists = path.endsWith("artists");
			List<?> all = albums ? data.albumsIn(code) : artists ? data.artistsIn(code) : data.songs(code, null, null, null);
			List<?> page = page(all, offset, limit);
			if (page == null) {
				return header(NO_MORE, "no more items");
			}
			List<Object> docs = new ArrayList<>();
			for (Object o : page) {
				docs.add(albums ? Catalogue.albumJson((Album) o) : artists ? Catalogue.artistJson((Artist) o)
						: Catalogue.itemJson((Song) o));
			}
			Map<String, Object> result = map("categoryID", cat == null ? 0 : cat.id, "name", cat == null ? code : cat.name,
					"categoryCode", code, "categoryType", code, "offset", offset, "size", docs.size());
			if (artists) {
				String image = base + "/images/category/" + code + ".png";
				result.putAll(map("image", image, "thumbnail", image, "description", cat == null ? "" : cat.name));
			}
			result.put(albums ? "albums" : artists ? "artists" : "items", docs);
			return response(map("docs", result));
		}
		case "/api/genre/items":
		case "/api/album/items":
		case "/api/artist/items": {
			List<Song> songs;
			if (path.startsWith("/api/genre")) {
				songs = p.get("genre") == null ? null : data.songs(null, p.get("genre"), null, null);
			} else if (path.startsWith("/api/album")) {
				int id = number(p.get("albumId"), -1);
				songs = data.albums.containsKey(id) ? data.songs(null, null, id, null) : null;
			} else {
				int id = number(p.get("artistId"), -1);
				songs = data.artists.containsKey(id) ? data.songs(null, null, null, id) : null;
			}
			if (songs == null) {
				return header(NOT_FOUND, "no such genre, album or artist");
			}
			return songPage(songs, offset, limit, false);
		}
		case "/api/search": {
			String query = p.get("query");
			if (query == null || query.trim().isEmpty()) {
				return header(BAD_REQUEST, "empty query");
			}
			return songPage(data.search(query), offset, limit, true);
		}
		case "/api/lyric": {
			Song song = data.songs.get(number(p.get("itemId"), -1));
			if (!"LRC-LRC".equals(p.get("format"))) {
				return header(NO_SUCH_FORMAT, "no such lyric format");
			}
			if (song == null || song.lyric == null) {
				return header(NOT_FOUND, "no lyric");
			}
			return response(map("docs", map("itemID", String.valueOf(song.id), "filenameext", "lrc", "subitemtype",
					"LRC-LRC", "content", song.lyric)));
		}
		case "/api/purchase":
		case "/api/download": {
			String itemId = p.get("itemId"), format = p.get("format"), member = String.valueOf(p.get("memberId"));
			if (!data.songs.containsKey(number(itemId, -1))) {
				return header(NOT_FOUND, "no such item");
			}
			if (!data.formats.containsKey(format)) {
				return header(NO_SUCH_FORMAT, "format not available: " + format);
			}
			AtomicInteger count = downloads.computeIfAbsent(member, m -> new AtomicInteger());
			if (path.equals("/api/purchase")) {
				// every song is free here and none is bought yet
				String orderId = "O" + counter.incrementAndGet();
				orders.put(orderId, new String[] { itemId, format });
				return response(map("docs", map("orderid", orderId, "mustbuyItem", false, "purchaseflag", false,
						"redownload", false, "monthlydlcount", count.get(), "dailydlcount", count.get(), "fee", 0, "point", 0)));
			}
			String orderId = p.get("orderId");
			String[] order = orderId == null ? null : orders.get(orderId);
			if (order == null || !order[0].equals(itemId)) {
				return header(NO_SUCH_ORDER, "unknown order");
			}
			String file = data.formats.get(format).getName();
			int n = count.incrementAndGet();
			return response(map("docs", map("orderid", orderId, "url", base + "/media/" + itemId
					+ file.substring(file.lastIndexOf('.')), "monthlydlcount", n, "dailydlcount", n)));
		}
		case "/api/version": {
			String[] v = data.version;
			boolean latest = compareVersions(p.get("version"), v[1]) >= 0;
			return response(map("version_info", map("id", Integer.parseInt(v[0]), "version", v[1], "prompt",
					latest ? "已是最新版本" : v[3], "latest", latest)));
		}
		case "/api/banners": {
			Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(String.valueOf(p.get("size")));
			int width = m.matches() ? Math.min(Integer.parseInt(m.group(1)), 1024) : 480;
			List<Object> banners = new ArrayList<>();
			for (String[] b : data.banners) {
				banners.add(map("id", Integer.parseInt(b[0]), "name", b[1], "attrList", list(
						map("attrName", "image", "attrValue", base + "/images/banner/" + b[0] + ".png?w=" + width + "&h=" + width / 4),
						map("attrName", "link", "attrValue", base + b[3]), map("attrName", "display", "attrValue", b[2]))));
			}
			return map("data", banners);
		}
		default:
			return null;
		}
	}

	private Map<String, Object> issueToken(String device, String refresh, String secret) {
		String access = "AT" + counter.incrementAndGet() + Long.toHexString(System.nanoTime());
		if (refresh == null) {
			refresh = "RT" + counter.incrementAndGet() + Long.toHexString(System.nanoTime());
			secret = "TS" + Long.toHexString(Double.doubleToLongBits(Math.random()));
			refreshTokens.put(refresh, secret);
			devices.put(refresh, device);
		}
		accessTokens.put(access, System.currentTimeMillis() + TOKEN_LIFETIME * 1000L);
		devices.put(access, device);
		return response(map("docs", map("access_token", access, "refresh_token", refresh, "token_secret", secret,
				"expires_in", TOKEN_LIFETIME)));
	}

	private List<Object> categories(String kind, String base) {
		List<Object> list = new ArrayList<>();
		for (Category cat : data.categories(kind)) {
			list.add(Catalogue.categoryJson(cat, base));
		}
		return list;
	}

	/** {"response":{"start","numFound","docs":[...]}}, or status 101 past the end */
	private static Object songPage(List<Song> songs, int offset, int limit, boolean search) {
		List<Song> page = page(songs, offset, limit);
		if (page == null) {
			return header(NO_MORE, "no more items");
		}
		List<Object> docs = new ArrayList<>();
		for (Song s : page) {
			docs.add(search ? Catalogue.searchJson(s) : Catalogue.itemJson(s));
		}
		return response(map("start", offset, "numFound", songs.size(), "docs", docs));
	}

	/** the page at offset, or null when a later page (offset > 0) starts past the end */
	private static <T> List<T> page(List<T> all, int offset, int limit) {
		if (offset < 0 || (offset > 0 && offset >= all.size())) {
			return null;
		}
		return all.subList(offset, Math.min(all.size(), offset + Math.max(1, Math.min(limit, 100))));
	}

	private static Map<String, Object> response(Object body) {
		return map("response", body);
	}

	private static Map<String, Object> header(int status, String info) {
		return map("responseHeader", map("status", status, "errorinfo", info));
	}

	private static int number(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** compares dotted versions part by part as numbers; a missing version is the oldest */
	static int compareVersions(String a, String b) {
		if (a == null || a.isEmpty()) {
			return -1;
		}
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? number(x[i], 0) : 0, i < y.length ? number(y[i], 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	// ---- plain GETs ----

	private String apkPath() {
		return "/repository/apk/calranex-" + data.version[1] + ".apk";
	}

	/** the upgrade URL (ApkUpgrader): a 302 to the APK while "ver" is older than the latest version */
	private void upgrade(HttpExchange ex, Map<String, String> p) throws IOException {
		if (data.version == null || compareVersions(p.get("ver"), data.version[1]) >= 0) {
			send(ex, 200, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Location", base(ex) + apkPath());
		send(ex, 302, "text/plain", new byte[0]);
	}

	/** /images/{kind}/{name}.png[?w=&h=]: a solid-colour PNG, its colour taken from the path */
	private void image(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		if (!path.matches("/images/[a-z]+/[A-Za-z0-9_]+\\.(png|jpg)")
				|| data.noCovers.contains(path.substring(8, path.lastIndexOf('.')))) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		int w = Math.max(1, Math.min(number(p.get("w"), 96), 1024)), h = Math.max(1, Math.min(number(p.get("h"), 96), 1024));
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		send(ex, 200, "image/png", png(w, h, rgb));
	}

	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			byte[] row = new byte[1 + 3 * w];
			for (int x = 0; x < w; x++) {
				row[1 + 3 * x] = (byte) (rgb >> 16);
				row[2 + 3 * x] = (byte) (rgb >> 8);
				row[3 + 3 * x] = (byte) rgb;
			}
			for (int y = 0; y < h; y++) {
				z.write(row);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		// width, height, 8 bits per sample, RGB, no interlace
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array());
		out.write(t);
		out.write(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/**
	 * whole file, or the "Range: bytes=a-b" part of it (b clamped to the last byte); rate bytes a
	 * 100 ms when rate > 0, stopping early once cuts changes
	 */
	private static void sendFile(HttpExchange ex, File file, String type, int rate, AtomicInteger cuts) throws IOException {
		if (file == null || !file.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		byte[] all = Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
			sendPaced(ex, 200, type, all, rate, cuts);
			return;
		}
		long from, to;
		if (m.group(1).isEmpty()) {
			from = Math.max(0, all.length - Long.parseLong(m.group(2)));
			to = all.length - 1;
		} else {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? all.length - 1 : Math.min(Long.parseLong(m.group(2)), all.length - 1);
		}
		if (from >= all.length || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(all, (int) from, part, 0, part.length);
		sendPaced(ex, 206, type, part, rate, cuts);
	}

	private static void sendPaced(HttpExchange ex, int status, String type, byte[] body, int rate, AtomicInteger cuts)
			throws IOException {
		if (rate <= 0 || body.length == 0) {
			send(ex, status, type, body);
			return;
		}
		int cut = cuts.get();
		ex.getResponseHeaders().set("Content-Type", type);
		// a part goes chunked, so that a cut ends it early but cleanly, as the connection drops
		ex.sendResponseHeaders(status, status == 206 ? 0 : body.length);
		OutputStream out = ex.getResponseBody();
		for (int at = 0; at < body.length && cuts.get() == cut; at += rate) {
			out.write(body, at, Math.min(rate, body.length - at));
			out.flush();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		out.close();
	}

	private static void sendJson(HttpExchange ex, Object reply) throws IOException {
		if (reply == null) {
			send(ex, 404, "text/plain", "no such request".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json; charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** sends the body with its Content-Length */
	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
