/*
 * Shares text to the com.sina.weibo app through WeiXin.share. Only a share screen that started,
 * with add set, calls Http.sharedScore, on a new thread.
 */
package g;

import android.app.Activity;

import i.Run;

public class Sina {
	public static void sharedWeiBo(Activity act, String text, boolean add) {
		if (WeiXin.share(act, text, "com.sina.weibo", null) && add) {
			new Thread(new Run() {
				@Override
				public void run() {
					Http.sharedScore();
				}
			}).start();
		}
	}
}
