/*
 * Starts another app's share screen with a plain-text ACTION_SEND intent. send and sendCircle aim
 * at two fixed activities in the WeiXin package, while Sina passes a package only.
 */
package g;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.draviria.doman.Toaster;

public class WeiXin {
	static final String PACKAGE = "com.tencent.mm";

	// hands the text to an app's share screen; false (and a toast) when it can't be started
	static boolean share(Activity act, String text, String pkg, String cls) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null cls limits the intent to the package and lets that app pick the receiver. A class
		// name targets one exact activity.
		if (cls == null)
			intent.setPackage(pkg);
		else
			intent.setComponent(new ComponentName(pkg, cls));
		try {
			act.startActivity(intent);
			return true;
		} catch (Exception e) {
			Toaster.msg("分享失败,未安装该应用!");
			return false;
		}
	}

	public static void send(Activity act, String text) {
		share(act, text, PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI");
	}

	public static void sendCircle(Activity act, String text) {
		share(act, text, PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
	}
}
