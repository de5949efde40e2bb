/*
 * Sends the app's form-encoded POST requests, all but one to a single server script. Every request
 * passes through post, which checks connectivity, appends a check field and returns the body of a
 * 200 reply. The other methods send one action field, turn a true "error" flag in the JSON reply
 * into an exception carrying "msg", and map list entries into model objects. The pay and score
 * methods also rebuild the shared lists and index maps in Var, mirror them into the sql.pay and
 * sql.score tables, and persist changed user fields through Shared.write.
 */
package g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Http {
	public static final String hostUrl = "https://www.appserver.example";
	/**
	 * The script URL used by every request in this class.
	 */
	public static String hostName = hostUrl + "/forum/doman/" + "user.php";
	public static String hostImage = hostUrl + "/forum/doman/" + "img/";
	public static String hostCourse = hostUrl + "/forum/doman/" + "course/";
	public static String hostServer = hostUrl + "/forum/doman/";
	public static String appAdd = "download.php?id=";

	/**
	 * Download link for the app package, sent as the shared link in QQ posts.
	 */
	public static String hostApp = hostServer + "doman.apk";

	public static String[] encptry = new String[] { "^", "-", "d", "T", "s",
			"p", "W", "]", "<", "o" };

	// encodes the digits of id, prefixed with the encoded digit count
	public static String num2str(int id) {
		String idStr = "";
		int len = 0;
		// Digits are taken from the lowest up and prepended, so they keep their written order: 407
		// yields encptry[4], encptry[0], encptry[7] with len 3. Zero or a negative id skips the
		// loop and leaves len 0.
		while (id > 0) {
			idStr = encptry[id % 10] + idStr;
			id /= 10;
			len++;
		}
		// The count always takes two entries: 407 is prefixed by encptry[0] and encptry[3], while
		// a ten-digit id gets encptry[1] and encptry[0].
		if (len < 10)
			return encptry[0] + encptry[len] + idStr;
		return encptry[len / 10] + encptry[len % 10] + idStr;
	}

	public static boolean isConnect() {
		boolean netstate = false;
		// Returns false when there is no context, no connectivity service, no active network, or
		// an exception, which is only logged.
		if (Var.appContext != null) {
			try {
				ConnectivityManager connManager = (ConnectivityManager) Var.appContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connManager != null) {
					NetworkInfo info = connManager.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							netstate = true;
						}
					}
				}
			} catch (Exception e) {
				Log.v("error", e.toString());
			}
		}
		return netstate;
	}

	public static String post(String url, BasicNameValuePair... arg)
			throws Exception {
		// Fails before any request is built, so callers show this message through their own
		// exception handling.
		if (!isConnect())
			throw new Exception("网络连接失败!");
		HttpPost httpRequest = new HttpPost(url);
		ArrayList<BasicNameValuePair> arr = new ArrayList<BasicNameValuePair>();
		// The caller's pairs go first; the check field is always appended last.
		for (BasicNameValuePair v : arg)
			arr.add(v);
		// request check key: two encoded numbers whose xor is fixed
		int key1 = new Random(System.currentTimeMillis()).nextInt(184260);
		// key1 lies in 0..184259 and key2 is derived from it by xor, so key1 ^ key2 equals 0x2cfcd
		// for every key1. Seeding with the current time gives the same key1 to two calls made in
		// the same millisecond.
		int key2 = 0x2cfcd ^ key1;
		arr.add(new BasicNameValuePair("jkdie", num2str(key1) + num2str(key2)));
		// The form is encoded as UTF-8 so non-ASCII values such as feedback text survive.
		httpRequest.setEntity(new UrlEncodedFormEntity(arr, "UTF-8"));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			// Any non-200 status becomes an exception quoting the status line; its body is not
			// read.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			} else {
				throw new Exception("错误码:" + httpResponse.getStatusLine().toString());
			}
		} finally {
			// Each call creates its own client, and this shutdown runs after success and after any
			// exception alike.
			client.getConnectionManager().shutdown();
		}
	}

	public static Vector<doman_sort> getSort() throws Exception {
		String res = post(hostName, new BasicNameValuePair("get_sort", ""));
		JSONObject json = new JSONObject(res);
		// getBoolean throws if "error" is missing, so a malformed reply fails like a server error.
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
		JSONArray arr = json.getJSONArray("list");
		Vector<doman_sort> list = new Vector<doman_sort>();
		for (int i = 0; i < arr.length(); i++) {
			doman_sort sort = new doman_sort();
			sort.sid = arr.getJSONObject(i).getString("sid");
			sort.sort_name = arr.getJSONObject(i).getString("sort_name");
			list.add(sort);
		}
		return list;
	}

	public static ArrayList<String> getVersion() throws Exception {
		String res = post(hostName, new BasicNameValuePair("get_version", "0"));
		JSONObject json = new JSONObject(res);
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
		JSONArray arr = json.getJSONArray("list");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < arr.length(); i++) {
			list.add(arr.getJSONObject(i).getString("number"));
		}
		Shared.sharedInfo = json.getString("shared");
		Shared.inviteInfo = json.getString("invite");
		return list;
	}

	public static void insertPay(String user_id, String cid, int price)
			throws Exception {
		// The user id travels as the value of the action key; price is not sent, and local state
		// changes only after the server reports no error.
		String res = post(hostName, new BasicNameValuePair("inseret_pay",
				user_id), new BasicNameValuePair("course_id", cid));
		JSONObject json = new JSONObject(res);
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
		// Point is a string: "30" with price 10 becomes "20", and an empty value parses as 0,
		// giving "-10".
		int point = Parse.parseInt(Var.user.point);
		doman_pay p = new doman_pay();
		p.course_id = cid;
		p.point = price + "";
		Var.allPay.add(p);
		// The new pay is appended, so its position in allPay is size - 1, keyed by the numeric
		// course id.
		Var.payIndex.put(Parse.parseInt(cid), Var.allPay.size() - 1);
		point -= price;
		Var.user.point = point + "";
		// The reduced point is saved to preferences before the pay row is stored in the local
		// table.
		Shared.write();
		sql.pay.insert(p);
	}

	public static void getPay(String user_id) throws Exception {
		String res = post(hostName, new BasicNameValuePair("get_pay", user_id));
		JSONObject json = new JSONObject(res);
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
		JSONArray arr = json.getJSONArray("list");
		// The index is rebuilt from scratch with i as the position in the new list; if a course id
		// repeats, its later entry wins.
		Var.payIndex.clear();
		List<doman_pay> list = new Vector<doman_pay>();
		for (int i = 0; i < arr.length(); i++) {
			doman_pay pay = new doman_pay();
			pay.pid = arr.getJSONObject(i).getString("pid");
			pay.course_id = arr.getJSONObject(i).getString("course_id");
			pay.pay_date = arr.getJSONObject(i).getString("pay_date");
			pay.point = arr.getJSONObject(i).getString("point");
			Var.payIndex.put(Parse.parseInt(pay.course_id), i);
			list.add(pay);
		}
		// The local table is cleared and refilled so it mirrors exactly the list the server
		// returned.
		Var.allPay = list;
		sql.pay.clear();
		sql.pay.insert(list);
	}

	public static void sharedScore() {
		// Skipped without a logged-in uid, and errors are only printed, so callers never learn
		// whether it worked.
		if (Var.user.uid != null && !Var.user.uid.equals("")) {
			try {
				post(hostName,
						new BasicNameValuePair("shared_score", Var.user.uid));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void getScore(String user_id) throws Exception {
		String res = post(hostName, new BasicNameValuePair("get_score", user_id));
		JSONObject json = new JSONObject(res);
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
		JSONArray arr = json.getJSONArray("list");
		Var.scoreIndex.clear();
		List<doman_score> list = new Vector<doman_score>();
		for (int i = 0; i < arr.length(); i++) {
			doman_score s = new doman_score();
			s.sid = arr.getJSONObject(i).getString("sid");
			s.course_id = arr.getJSONObject(i).getString("course_id");
			s.score_val = arr.getJSONObject(i).getString("score_val");
			s.create_date = arr.getJSONObject(i).getString("create_date");
			s.award = arr.getJSONObject(i).getString("award");
			Var.scoreIndex.put(Parse.parseInt(s.course_id), i);
			list.add(s);
		}
		Var.allScore = list;
		sql.score.clear();
		sql.score.insert(list);
	}

	public static void insertScore(String user_id, String cid, int score,
			String award) throws Exception {
		doman_score p = new doman_score();
		p.course_id = cid;
		p.score_val = score + "";
		p.award = award;
		// Local state changes before the server call: an existing course is updated in place, a
		// new one is appended at size - 1. A later network or server error leaves these changes in
		// place even though the method throws.
		Integer index = Var.scoreIndex.get(Parse.parseInt(cid));
		if (index != null) {
			Var.allScore.get(index).score_val = p.score_val;
			Var.allScore.get(index).award = award;
			sql.score.update(cid, p.score_val, award);
		} else {
			Var.allScore.add(p);
			Var.scoreIndex.put(Parse.parseInt(cid), Var.allScore.size() - 1);
			sql.score.insert(p);
		}
		// The award value is sent under the key "pic".
		String res = post(hostName, new BasicNameValuePair("inseret_score",
				user_id), new BasicNameValuePair("course_id", cid),
				new BasicNameValuePair("score", score + ""),
				new BasicNameValuePair("pic", award)
				);
		JSONObject json = new JSONObject(res);
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
	}

	public static List<doman_course> getCourseList(String sort) throws Exception {
		String res = post(hostName, new BasicNameValuePair("get_course", sort));
		JSONObject json = new JSONObject(res);
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
		JSONArray arr = json.getJSONArray("list");
		List<doman_course> list = new Vector<doman_course>();
		// getString throws on a missing key, so one incomplete entry fails the whole list.
		for (int i = 0; i < arr.length(); i++) {
			doman_course course = new doman_course();
			course.cid = arr.getJSONObject(i).getString("cid");
			course.name = arr.getJSONObject(i).getString("name");
			course.image = arr.getJSONObject(i).getString("image");
			course.point = arr.getJSONObject(i).getString("point");
			course.price = arr.getJSONObject(i).getString("price");
			course.sort = arr.getJSONObject(i).getString("sort");

			course.info = arr.getJSONObject(i).getString("info");

			list.add(course);
		}
		return list;
	}

	/**
	 * The reply is not parsed, so only post's connectivity and status errors reach the caller.
	 */
	public static void feedback(String msg) throws Exception {
		post(hostName, new BasicNameValuePair("feedback", msg),
				new BasicNameValuePair("uid", Var.user.uid));
	}

	public static doman_user getUser(String user_id, String isQQ, String name)
			throws Exception {
		doman_user user = new doman_user();
		String res = post(hostName,
				new BasicNameValuePair("user_id", user_id),
				new BasicNameValuePair("is_qq", isQQ),
				new BasicNameValuePair("name", name));
		JSONObject json = new JSONObject(res);
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
		// User fields come from the top level of the reply, not from a "list" array.
		user.uid = json.getString("uid");
		user.name = json.getString("name");
		user.login_date = json.getString("login_date");
		user.point = json.getString("point");
		user.invite = json.getString("invite");
		return user;
	}

	public static int getAppVersion() throws Exception {
		String res = post(hostName,
				new BasicNameValuePair("get_app_version", "0"));
		JSONObject json = new JSONObject(res);
		boolean err = json.getBoolean("error");
		if (err)
			throw new Exception(json.getString("msg"));
		// The version code that SetActivity compares with the installed versionCode.
		return json.getInt("app_version");
	}

	public static String getLocalIpAddress() {
		try {
			String ipv4 = "";
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				// Collects every non-loopback address of every interface, whatever its family,
				// each followed by CRLF; a SocketException yields an empty string.
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipv4 += inetAddress.getHostAddress()
								+ "\r\n";
					}
				}
			}
			return ipv4;
		} catch (SocketException ex) {
		}
		return "";
	}
}
