/*
 * Holds app settings and the logged-in user's fields in static variables and copies them to and
 * from one private SharedPreferences file. read loads every stored key into these statics and
 * Var.user, while write stores them back with commit. Both do nothing while Var.appContext is
 * null, as do isInit and setInit, which keep a separate one-time flag. write and clear never touch
 * that flag.
 */
package g;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared {
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Share text templates with $course, $number and $url placeholders; Http.getVersion replaces
	 * them in memory and write persists the new text.
	 */
	public static String sharedInfo="在杜曼早教:$course课程,获得$number颗心.$url";
	public static String inviteInfo="正在使用杜曼早教:$url";
	public static String courseVersion="";
	public static String sortVersion="";
	public static String openId="";
	public static boolean isQQ=true;
	public static String access_token="";
	public static String expires_in="";
	public static long exitTime=0;
	public static boolean isNotify=true;
	/**
	 * Only login credentials and user fields are reset, and the result is saved at once. Version
	 * strings, isQQ, templates, exitTime and isNotify keep their values, and QQ's own static
	 * openid is a separate field left unchanged.
	 */
	public static void clear()
	{
		openId="";
		access_token="";
		expires_in="";
		Var.user.uid="";
		Var.user.name="";
		Var.user.point="";
		Var.user.invite="";
		write();
	}
	public static boolean isInit()
	{
		if (Var.appContext != null) {
			SharedPreferences settings = Var.appContext.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
			return settings.getBoolean("isInit", false);
		}
		return false;		
	}
	public static void setInit()
	{
		if (Var.appContext != null) {
			SharedPreferences settings = Var.appContext.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isInit", true);
			editor.commit();
		}
	}
	public static void read() {
		if (Var.appContext != null) {
			SharedPreferences settings = Var.appContext.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
			courseVersion=settings.getString("courseVersion", "");
			sortVersion=settings.getString("sortVersion", "");
			openId=settings.getString("openId", "");
			access_token=settings.getString("access_token", "");
			expires_in=settings.getString("expires_in", "");
			isQQ=settings.getBoolean("isQQ", true);
			Var.user.uid=settings.getString("uid", "");
			Var.user.name=settings.getString("name", "");
			Var.user.point=settings.getString("point", "");
			Var.user.invite=settings.getString("invite", "");
			
			// The current in-memory text is the fallback, so before any write the built-in
			// templates stay in effect.
			sharedInfo=settings.getString("sharedInfo", sharedInfo);
			inviteInfo=settings.getString("inviteInfo", inviteInfo);
			exitTime=settings.getLong("exitTime", 0L);
			isNotify=settings.getBoolean("isNotify", true);
		}
	}
	public static void write()
	 {
		if(Var.appContext!=null)
		{
		  SharedPreferences settings = Var.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor = settings.edit();
		  editor.putString("courseVersion", courseVersion);
		  editor.putString("sortVersion", sortVersion);
		  editor.putString("openId", openId);
		  editor.putString("access_token", access_token);
		  editor.putString("expires_in", expires_in);
		  editor.putBoolean("isQQ", isQQ);
		  editor.putString("uid", Var.user.uid);
		  editor.putString("name", Var.user.name);
		  editor.putString("point", Var.user.point);
		  editor.putString("invite", Var.user.invite);
		  editor.putLong("exitTime", exitTime);
		  editor.putBoolean("isNotify", isNotify);
		  editor.putString("sharedInfo", sharedInfo);
		  editor.putString("inviteInfo", inviteInfo);
		  // commit writes synchronously on the calling thread and returns success as a boolean,
		  // which is ignored here.
		  editor.commit();
		}
	}
}
