// Working replacement for the app's server, which can't be reached here. It serves what g.Http asks of
// "/forum/doman/" on loopback: user.php (form POSTs, JSON answers), img/<file>, course/<sort>/<course>.dat
// (the course folder zipped and scrambled) and doman.apk. Its data is kept in memory and loaded from the
// catalog beside it (stubs/server/catalog). Compiled for the tests and the start, not into the app.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import g.Http;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs an HttpServer on a loopback port the system picks, and routes every request under the doman
 * path through handle. handle logs the request in requests, then answers from the catalog files or
 * from the in-memory maps, with 404 for anything it can't find. user.php bodies are parsed into an
 * ordered form map, and user answers for the first action key its checks meet, in their fixed
 * order, so a form with several action keys gets only that one branch. Course archives are built
 * again for each request, and a Range header of the form bytes=N- makes the reply start at byte N
 * with status 206. user, point and score synchronize on the server object, and useInApp must be
 * called before the app makes its first request.
 */
public class AppServer {
	public static final String CATALOG = "stubs/server/catalog/";
	// the course files' scramble: every byte xor-ed with this key, which g.ZipWarper.Cryptzip undoes
	static final int KEY = 0x5A;

	final Properties catalog = new Properties();
	final HttpServer http;
	public final String base;
	public int appVersion;
	// users by openid; purchases and scores by uid
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONArray> pays = new HashMap<String, JSONArray>();
	final Map<String, Map<String, JSONObject>> scores = new HashMap<String, Map<String, JSONObject>>();
	public final List<String> feedbacks = new Vector<String>();
	// each request's action (user.php's first field) or file path, in order, for a run to read
	public final List<String> requests = new Vector<String>();

	public AppServer() throws Exception {
		InputStreamReader in = new InputStreamReader(new FileInputStream(CATALOG + "catalog.properties"), StandardCharsets.UTF_8);
		catalog.load(in);
		in.close();
		appVersion = Integer.parseInt(catalog.getProperty("app_version"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/forum/doman/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/forum/doman/";
	}

	// the setting: points the app's host fields at this server
	public AppServer useInApp() {
		Http.hostServer = base;
		Http.hostName = base + "user.php";
		Http.hostImage = base + "img/";
		Http.hostCourse = base + "course/";
		Http.hostApp = base + "doman.apk";
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring("/forum/doman/".length());
			if (path.equals("user.php")) {
				Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				requests.add(form.keySet().iterator().next());
				send(ex, 200, "application/json", user(form).toString().getBytes(StandardCharsets.UTF_8), 0);
				return;
			}
			requests.add(path);
			if (path.startsWith("img/")) {
				File f = new File(CATALOG + path);
				if (f.isFile())
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()), 0);
				else
					send(ex, 404, "text/html", "not found".getBytes(), 0);
			} else if (path.startsWith("course/") && path.endsWith(".dat")) {
				File dir = new File(CATALOG + path.substring(0, path.length() - 4));
				if (!dir.isDirectory()) {
					send(ex, 404, "text/html", "not found".getBytes(), 0);
					return;
				}
				byte[] dat = scramble(dir);
				String range = ex.getRequestHeaders().getFirst("Range");
				if (range != null && range.startsWith("bytes=")) {
					int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
					send(ex, 206, "text/plain", dat, from);
				} else {
					send(ex, 200, "text/plain", dat, 0);
				}
			} else if (path.equals("doman.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", ("package version " + appVersion).getBytes(), 0);
			} else {
				send(ex, 404, "text/html", "not found".getBytes(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data, int from) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length - from);
		OutputStream out = ex.getResponseBody();
		out.write(data, from, data.length - from);
		out.close();
	}

	static Map<String, String> form(String body) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	// the course folder zipped, then every byte xor-ed with KEY
	static byte[] scramble(File dir) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File f : dir.listFiles()) {
			zip.putNextEntry(new ZipEntry(f.getName()));
			zip.write(Files.readAllBytes(f.toPath()));
			zip.closeEntry();
		}
		zip.close();
		byte[] dat = bytes.toByteArray();
		for (int i = 0; i < dat.length; i++)
			dat[i] ^= KEY;
		return dat;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("error", false);
	}

	static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("error", true).put("msg", msg);
	}

	JSONObject byUid(String uid) {
		for (JSONObject u : users.values()) {
			if (u.optString("uid").equals(uid))
				return u;
		}
		return null;
	}

	String[] list(String key) {
		return catalog.getProperty(key).split(",");
	}

	JSONObject course(String cid) throws Exception {
		String p = "course." + cid + ".";
		return new JSONObject().put("cid", cid).put("name", catalog.getProperty(p + "name"))
				.put("image", catalog.getProperty(p + "image")).put("point", catalog.getProperty(p + "point"))
				.put("price", catalog.getProperty(p + "price")).put("sort", catalog.getProperty(p + "sort"))
				.put("info", catalog.getProperty(p + "info"));
	}

	synchronized JSONObject user(Map<String, String> f) throws Exception {
		if (f.containsKey("user_id")) {
			JSONObject u = users.get(f.get("user_id"));
			if (u == null) {
				u = new JSONObject().put("uid", (users.size() + 1) + "").put("name", f.get("name"))
						.put("point", "0").put("invite", "0");
				users.put(f.get("user_id"), u);
			}
			u.put("login_date", today());
			JSONObject res = ok();
			for (String k : new String[] { "uid", "name", "login_date", "point", "invite" })
				res.put(k, u.get(k));
			return res;
		}
		if (f.containsKey("get_version")) {
			JSONArray list = new JSONArray().put(new JSONObject().put("number", catalog.getProperty("sort_version")))
					.put(new JSONObject().put("number", catalog.getProperty("course_version")));
			return ok().put("list", list).put("shared", catalog.getProperty("shared"))
					.put("invite", catalog.getProperty("invite"));
		}
		if (f.containsKey("get_sort")) {
			JSONArray list = new JSONArray();
			for (String sid : list("sorts"))
				list.put(new JSONObject().put("sid", sid).put("sort_name", catalog.getProperty("sort." + sid)));
			return ok().put("list", list);
		}
		if (f.containsKey("get_course")) {
			JSONArray list = new JSONArray();
			for (String cid : list("courses")) {
				if (catalog.getProperty("course." + cid + ".sort").equals(f.get("get_course")))
					list.put(course(cid));
			}
			return ok().put("list", list);
		}
		if (f.containsKey("get_pay")) {
			JSONArray list = pays.get(f.get("get_pay"));
			return ok().put("list", list == null ? new JSONArray() : list);
		}
		if (f.containsKey("inseret_pay")) {
			String uid = f.get("inseret_pay");
			JSONObject u = byUid(uid);
			String price = catalog.getProperty("course." + f.get("course_id") + ".point");
			if (u == null || price == null)
				return fail("用户或课程不存在!");
			int point = u.getInt("point"), cost = Integer.parseInt(price);
			if (point < cost)
				return fail("积分不足!");
			u.put("point", (point - cost) + "");
			JSONArray list = pays.computeIfAbsent(uid, k -> new JSONArray());
			list.put(new JSONObject().put("pid", (list.length() + 1) + "").put("course_id", f.get("course_id"))
					.put("pay_date", today()).put("point", price));
			return ok();
		}
		if (f.containsKey("get_score")) {
			JSONArray list = new JSONArray();
			Map<String, JSONObject> s = scores.get(f.get("get_score"));
			if (s != null)
				for (JSONObject o : s.values())
					list.put(o);
			return ok().put("list", list);
		}
		if (f.containsKey("inseret_score")) {
			Map<String, JSONObject> s = scores.computeIfAbsent(f.get("inseret_score"), k -> new LinkedHashMap<String, JSONObject>());
			JSONObject old = s.get(f.get("course_id"));
			String sid = old == null ? (s.size() + 1) + "" : old.getString("sid");
			s.put(f.get("course_id"), new JSONObject().put("sid", sid).put("course_id", f.get("course_id"))
					.put("score_val", f.get("score")).put("create_date", today()).put("award", f.get("pic")));
			return ok();
		}
		if (f.containsKey("shared_score")) {
			JSONObject u = byUid(f.get("shared_score"));
			if (u == null)
				return fail("用户不存在!");
			u.put("point", (u.getInt("point") + Integer.parseInt(catalog.getProperty("share_reward"))) + "");
			return ok();
		}
		if (f.containsKey("feedback")) {
			feedbacks.add(f.get("feedback"));
			System.out.println("feedback from user " + f.get("uid") + ": " + f.get("feedback"));
			return ok();
		}
		if (f.containsKey("get_app_version"))
			return ok().put("app_version", appVersion);
		return fail("unknown request");
	}

	// a user's points as the server holds them
	public synchronized int point(String uid) throws Exception {
		return byUid(uid).getInt("point");
	}

	// that user's score for a course, or null
	public synchronized JSONObject score(String uid, String cid) {
		Map<String, JSONObject> s = scores.get(uid);
		return s == null ? null : s.get(cid);
	}
}
