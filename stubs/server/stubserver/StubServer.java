/*
 * Stand-in for the servers the app talks to, for runs and tests on this machine: the society's
 * server (www.conference-sync.example: data files, update check, information, bookmark sync, like
 * and bookmark counts), the Google Calendar API (www.googleapis.com) and the OAuth token endpoint
 * (accounts.google.com). One HTTPS server on 127.0.0.1:443 with stubs/server/server.p12; the app's
 * JVM reaches it through stubs/server/hosts and trusts it through stubs/server/truststore.p12.
 * It builds the SQLite files it serves from the SQL scripts of stubs/data/scripts (over the schema
 * in src/main/sql) and serves them with stubs/data/files; a file's update stamp is its own time.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes every request through one handler by path. Society methods read a form body and answer
 * XML built by reply(). /data/ streams the SQLite and other files that buildData() wrote into a
 * temp folder during construction. The token and calendar paths share mTokens, so a calendar call
 * passes only with a token that the token endpoint or issueToken() gave out. All other state lives
 * in memory for as long as this JVM runs, and tests reach the single instance through
 * ensureStarted() and may seed it with addInformation, addEvent and issueToken.
 */
public class StubServer {

	/** The calendar and token replies declare their charset, as the real endpoints do. */
	private static final String JSON = "application/json; charset=UTF-8";
	public static final String DATA_URL = "https://www.conference-sync.example/data/";
	private static final String[][] BUILT = { { "ConferenceDB.", "ConferenceDB.sql" }, { "ConferenceDB_en.", "ConferenceDB_en.sql" },
			{ "ExhibitorDB.sql", "ExhibitorDB.sql" }, { "ExhibitorDB_en.sql", "ExhibitorDB_en.sql" } };

	private static StubServer sRunning;

	private final File mStubs;
	private final File mServed;
	private final HttpsServer mServer;
	/** Set by a test to make the society's methods answer HTTP 500. */
	public volatile boolean failing = false;

	private final List<String> mUsers = new ArrayList<String>();
	/** society|kind|user -> number -> {on, update} */
	private final Map<String, Map<String, String[]>> mBookmarks = new HashMap<String, Map<String, String[]>>();
	/** society|method|number -> count */
	private final Map<String, Integer> mCounts = new HashMap<String, Integer>();
	private final List<String[]> mInformation = new ArrayList<String[]>();
	/** calendar id -> event id -> event JSON */
	private final Map<String, Map<String, String>> mCalendars = new HashMap<String, Map<String, String>>();
	private final List<String> mTokens = new ArrayList<String>();

	/** Starts the stand-in once for this JVM and returns it; tests call this. */
	public static synchronized StubServer ensureStarted() throws Exception {
		if (sRunning == null) {
			sRunning = new StubServer(new File(System.getProperty("stubs.dir", "stubs")));
		}
		return sRunning;
	}

	public static synchronized void stopRunning() {
		if (sRunning != null) {
			sRunning.mServer.stop(0);
			sRunning = null;
		}
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("Stand-in server on https://127.0.0.1:443, serving " + sRunning.mServed);
	}

	public StubServer(File stubs) throws Exception {
		mStubs = stubs.getAbsoluteFile();
		mServed = Files.createTempDirectory("stub-served").toFile();
		buildData();
		for (String line : lines(new File(mStubs, "data/users.txt"))) {
			mUsers.add(line);
		}
		for (String line : lines(new File(mStubs, "data/information.txt"))) {
			mInformation.add(line.split("\\|", 5));
		}
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(new File(mStubs, "server/server.p12")), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mServer.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e));
			}
		});
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
	}

	/** The folder of the files served under /data/. */
	public File servedFolder() {
		return mServed;
	}

	private void buildData() throws Exception {
		Class.forName("org.sqlite.JDBC");
		File schema = new File(mStubs, "../src/main/sql/ConferenceDB.sql");
		for (String[] built : BUILT) {
			File script = new File(mStubs, "data/scripts/" + built[1]);
			File target = new File(mServed, built[0]);
			try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + target.getPath());
					Statement st = db.createStatement()) {
				String sql = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
				if (built[0].startsWith("ConferenceDB")) {
					sql = new String(Files.readAllBytes(schema.toPath()), StandardCharsets.UTF_8) + sql;
				}
				st.executeUpdate(sql);
			}
			target.setLastModified(Math.max(script.lastModified(), schema.lastModified()));
		}
		File[] files = new File(mStubs, "data/files").listFiles();
		for (File file : files == null ? new File[0] : files) {
			Files.copy(file.toPath(), new File(mServed, file.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		}
	}

	private static List<String> lines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				lines.add(line.trim());
			}
		}
		return lines;
	}

	private static String stamp(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return format.format(new Date(time));
	}

	private static boolean english(String society) {
		return society.endsWith("_en");
	}

	private static boolean englishFile(String name) {
		return name.startsWith("en_") || name.contains("_en.");
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		if (path.startsWith("/webUpdate/Society/")) {
			if (failing) {
				send(exchange, 500, "text/plain", "failing");
				return;
			}
			String method = path.substring("/webUpdate/Society/".length());
			Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			send(exchange, 200, "text/xml; charset=utf-8", society(method, form));
		} else if (path.startsWith("/data/")) {
			File file = new File(mServed, path.substring("/data/".length()));
			if (!file.isFile() || !file.getParentFile().equals(mServed)) {
				send(exchange, 404, "text/plain", "not found");
				return;
			}
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		} else if (path.equals("/o/oauth2/token")) {
			Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			String refresh = form.get("refresh_token");
			// Any non-empty refresh token is accepted, and client_id and client_secret are never
			// read; Google's endpoint checks all three and answers invalid_grant for an unknown or
			// revoked refresh token.
			if (!"refresh_token".equals(form.get("grant_type")) || refresh == null || refresh.isEmpty()) {
				send(exchange, 400, JSON, "{\"error\":\"invalid_grant\"}");
				return;
			}
			String token = "token-" + UUID.randomUUID();
			synchronized (mTokens) {
				mTokens.add(token);
			}
			send(exchange, 200, JSON, "{\"access_token\":\"" + token + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
		} else if (path.startsWith("/calendar/v3/calendars/")) {
			synchronized (mTokens) {
				// Tokens are never removed from mTokens, so a token keeps passing here past the
				// 3600 seconds its reply states, whereas the real API answers 401 once an access
				// token has expired.
				if (!mTokens.contains(query.get("access_token"))) {
					send(exchange, 401, JSON, "{\"error\":{\"code\":401}}");
					return;
				}
			}
			calendar(exchange, path.substring("/calendar/v3/calendars/".length()).split("/"));
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, status == 204 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (status != 204) {
				out.write(data);
			}
		}
	}

	// ---- the society's methods: XML replies named after the method ----

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String reply(String method, int result, List<Map<String, String>> items, String itemName) {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + method + " result=\"" + result + "\">");
		for (Map<String, String> item : items) {
			out.append('<').append(itemName).append('>');
			for (Map.Entry<String, String> field : item.entrySet()) {
				out.append('<').append(field.getKey()).append('>').append(xml(field.getValue())).append("</").append(field.getKey()).append('>');
			}
			out.append("</").append(itemName).append('>');
		}
		return out.append("</").append(method).append('>').toString();
	}

	private static Map<String, String> item(String... fields) {
		Map<String, String> item = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			item.put(fields[i], fields[i + 1]);
		}
		return item;
	}

	private synchronized String society(String method, Map<String, String> form) {
		String society = form.getOrDefault("SocietyId", "");
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		switch (method) {
		case "getUpdateFile": {
			String since = form.getOrDefault("localdate", "1900/01/01 00:00:00");
			File[] files = mServed.listFiles();
			java.util.Arrays.sort(files);
			for (File file : files) {
				String update = stamp(file.lastModified());
				if (englishFile(file.getName()) == english(society) && update.compareTo(since) > 0) {
					items.add(item("FileName", file.getName(), "Url", DATA_URL + file.getName(), "Size",
							String.valueOf(file.length()), "UpDate", update));
				}
			}
			return reply(method, 0, items, "File");
		}
		case "getInformation": {
			String since = form.getOrDefault("getinfodate", "1900/01/01 00:00:00");
			TreeMap<String, Map<String, String>> sorted = new TreeMap<String, Map<String, String>>();
			for (String[] info : mInformation) {
				if (info[0].equals(society) && info[2].compareTo(since) > 0) {
					sorted.put(info[2] + "|" + info[1], item("InfoNo", info[1], "Title", info[3], "Body", info[4], "UpDate", info[2]));
				}
			}
			items.addAll(sorted.values());
			return reply(method, 0, items, "Information");
		}
		case "setSessionBookmark":
		case "setAbstractBookmark":
		case "setPersonBookmark": {
			String user = form.getOrDefault("UserID", "");
			if (!mUsers.contains(user)) {
				return reply(method, 1, items, "Bookmark");
			}
			String numberField = method.equals("setPersonBookmark") ? "PersonNo" : "No";
			Map<String, String[]> stored = mBookmarks.computeIfAbsent(society + "|" + method + "|" + user,
					k -> new TreeMap<String, String[]>());
			for (String line : form.getOrDefault("Bookmarks", "").split("\n")) {
				String[] mark = line.split(",", 3);
				if (mark.length == 3) {
					String[] old = stored.get(mark[0]);
					if (old == null || mark[2].compareTo(old[1]) > 0) {
						stored.put(mark[0], new String[] { mark[1], mark[2] });
					}
				}
			}
			for (Map.Entry<String, String[]> mark : stored.entrySet()) {
				items.add(item(numberField, mark.getKey(), "IsOn", mark.getValue()[0], "UpDate", mark.getValue()[1]));
			}
			return reply(method, 0, items, "Bookmark");
		}
		case "getAbstractLikeCount":
		case "postAbstractLike":
			return count(method, society, "postAbstractLike", "AbstractNo", form.get("intAbstractNo"), form.get("intLike"),
					"AbstractLikeCount", "LikeCount");
		case "getBookmarkRegisteredCount":
		case "postBookmarkRegistered":
			return count(method, society, "postBookmarkRegistered", "AbstractNo", form.get("intAbstractNo"),
					form.get("intBookmark"), "BookmarkRegisteredCount", "RegisteredCount");
		case "getSessionBookmarkRegisteredCount":
		case "postSessionBookmarkRegistered":
			return count(method, society, "postSessionBookmarkRegistered", "SessionNo", form.get("intSessionNo"),
					form.get("intBookmark"), "SessionBookmarkRegisteredCount", "RegisteredCount");
		default:
			return reply(method, 9, items, "Item");
		}
	}

	/** A count kept per society and number: a post of 1 adds one, of 0 takes one away (not below 0). */
	private String count(String method, String society, String counter, String numberField, String number, String post,
			String itemName, String countField) {
		String key = society + "|" + counter + "|" + number;
		int count = mCounts.getOrDefault(key, 0);
		if (post != null) {
			count = Math.max(0, count + ("1".equals(post) ? 1 : -1));
			mCounts.put(key, count);
		}
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		items.add(item(numberField, number, countField, String.valueOf(count)));
		return reply(method, 0, items, itemName);
	}

	/** Adds an information entry, as the society's staff would. */
	public synchronized void addInformation(String society, int no, String update, String title, String body) {
		mInformation.add(new String[] { society, String.valueOf(no), update, title, body });
	}

	// ---- the calendar: events of one calendar, JSON as the Calendar API gives them ----

	private void calendar(HttpExchange exchange, String[] parts) throws Exception {
		String calendarId = URLDecoder.decode(parts[0], "UTF-8");
		String method = exchange.getRequestMethod();
		Map<String, String> events;
		synchronized (mCalendars) {
			events = mCalendars.computeIfAbsent(calendarId, k -> new LinkedHashMap<String, String>());
		}
		synchronized (events) {
			if (parts.length == 2 && method.equals("GET")) {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				String min = query.getOrDefault("timeMin", "");
				String max = query.getOrDefault("timeMax", "\uffff");
				StringBuilder items = new StringBuilder();
				for (String event : events.values()) {
					String start = field(event, "start");
					// Events are chosen by start time alone, with timeMin inclusive, whereas the
					// Calendar API compares timeMin with the event's end: an event from 09:00 to
					// 11:00 asked for with timeMin 10:00 is listed by the real API but dropped
					// here.
					if (instant(start) >= instant(min) && instant(start) < instant(max)) {
						items.append(items.length() == 0 ? "" : ",").append(event);
					}
				}
				// Every match comes back in one reply, in insertion order and with no
				// nextPageToken, whereas the real list returns pages of at most 250 events by
				// default.
				send(exchange, 200, JSON, "{\"kind\":\"calendar#events\",\"items\":[" + items + "]}");
			} else if (parts.length == 2 && method.equals("POST")) {
				String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
				String id = UUID.randomUUID().toString().replace("-", "");
				// The stored and returned event is the posted JSON with an id put in front,
				// whereas the real API checks the body and adds fields such as status, etag and
				// htmlLink.
				String event = "{\"id\":\"" + id + "\"," + body.substring(1);
				events.put(id, event);
				send(exchange, 200, JSON, event);
			} else if (parts.length == 3 && method.equals("DELETE")) {
				send(exchange, events.remove(parts[2]) != null ? 204 : 404, JSON, "");
			} else {
				// Fetching, updating or patching a single event gets 405 here, though the Calendar
				// API supports all three.
				send(exchange, 405, JSON, "{}");
			}
		}
	}

	/** The dateTime, or an all-day event's date, of an event's start or end object. */
	private static String field(String event, String name) {
		int at = event.indexOf("\"" + name + "\"");
		int key = event.indexOf("\"date", at);
		int open = event.indexOf('"', event.indexOf(':', key) + 1);
		return event.substring(open + 1, event.indexOf('"', open + 1));
	}

	private static long instant(String rfc3339) {
		if (rfc3339.isEmpty() || rfc3339.equals("\uffff")) {
			return rfc3339.isEmpty() ? Long.MIN_VALUE : Long.MAX_VALUE;
		}
		if (rfc3339.length() == 10) {
			return java.time.LocalDate.parse(rfc3339).atStartOfDay(java.time.ZoneId.of("Asia/Tokyo")).toInstant().toEpochMilli();
		}
		return java.time.OffsetDateTime.parse(rfc3339).toInstant().toEpochMilli();
	}

	/**
	 * Puts an event into a calendar, as a user adding it in the calendar would: start and end are
	 * RFC 3339 times, or yyyy-MM-dd dates for an all-day event. Returns its id.
	 */
	public String addEvent(String calendarId, String title, String start, String end) {
		String id = UUID.randomUUID().toString().replace("-", "");
		Map<String, String> events;
		synchronized (mCalendars) {
			events = mCalendars.computeIfAbsent(calendarId, k -> new LinkedHashMap<String, String>());
		}
		synchronized (events) {
			String key = start.length() == 10 ? "date" : "dateTime";
			events.put(id, "{\"id\":\"" + id + "\",\"summary\":\"" + title + "\",\"start\":{\"" + key + "\":\"" + start
					+ "\"},\"end\":{\"" + key + "\":\"" + end + "\"}}");
		}
		return id;
	}

	/** The events of a calendar as JSON objects. */
	public List<String> events(String calendarId) {
		synchronized (mCalendars) {
			Map<String, String> events = mCalendars.get(calendarId);
			return events == null ? new ArrayList<String>() : new ArrayList<String>(events.values());
		}
	}

	/** A token as the sign-in would leave it, so that a test can skip the refresh. */
	public String issueToken() {
		String token = "token-" + UUID.randomUUID();
		synchronized (mTokens) {
			mTokens.add(token);
		}
		return token;
	}
}
