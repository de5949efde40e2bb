/*
 * Process-wide static state: the app context and data folder set by DomanApplication, the
 * signed-in user, and the pay and score lists, each paired with an index map.
 */
package g;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Var {
	public static Context appContext = null;
	public static String dataDir = "";
	public static doman_user user = new doman_user();
	// course id -> position in allPay / allScore
	public static List<doman_pay> allPay = new Vector<doman_pay>();
	public static Map<Integer, Integer> payIndex = new Hashtable<Integer, Integer>();
	public static List<doman_score> allScore = new Vector<doman_score>();
	public static Map<Integer, Integer> scoreIndex = new Hashtable<Integer, Integer>();

	public static String getResString(int id) {
		// Needs appContext, which stays null until DomanApplication.onCreate has run.
		return appContext.getString(id);
	}
}
