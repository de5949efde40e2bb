/*
 * Robolectric tests of sharing. After a course is played, its score goes out through four routes:
 * the Tencent stub's weibo request, which must earn the user points on the server, and three
 * ACTION_SEND intents. A QQ Zone share without sign-in must fail. The invite screen, reached from
 * the pay-failed dialogs, must show the user's download link. tap() sends touch-up events to the
 * playing screen, and assertShared() takes and checks the next started intent.
 */
package com.draviria.doman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import g.Http;
import g.Var;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {
	static void tap(PlayCourseActivity act) {
		// A touch-up at x 10, y 100 with zero times and no meta state; the score test sends five
		// of these before it looks for the share button.
		act.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	static void assertShared(PlayCourseActivity act, String component, String text) {
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		// Explicit intents are compared by class name, such as ShareImgUI for WeChat friends, and
		// package-only intents by package, such as com.sina.weibo.
		assertEquals(component, intent.getComponent() == null ? intent.getPackage() : intent.getComponent().getClassName());
		assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theScoreIsSharedAndTheShareEarnsPoints() throws Exception {
		CourseActivity launcher = launch();
		((View) find(launcher.findViewById(R.id.content), "认识数字").getParent()).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.option2).performClick();
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		PlayCourseActivity act = Robolectric.buildActivity(PlayCourseActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		for (int i = 0; i < 5; i++)
			tap(act);
		click(act.getWindow().getDecorView(), "分享成绩");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Expected share text: the course name, 2 stars and a download link that ends with the
		// signed-in user's uid.
		String text = "我在早教课程学习了认识数字课程,获得2颗星." + Http.hostServer + "download.php?id=" + Var.user.uid;

		click(pop.getContentView(), "腾讯微博");
		// The Tencent stub stores every request's path and params in statics, so a non-null
		// lastParams means the weibo post has been sent.
		waitFor(() -> Tencent.lastParams != null);
		assertEquals("t/add_pic_t", Tencent.lastPath);
		assertEquals(text, Tencent.lastParams.getString("content"));
		waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, server.point(Var.user.uid));

		click(pop.getContentView(), "微信好友");
		assertShared(act, "com.tencent.mm.ui.tools.ShareImgUI", text);
		click(pop.getContentView(), "微信朋友圈");
		assertShared(act, "com.tencent.mm.ui.tools.ShareToTimeLineUI", text);
		click(pop.getContentView(), "新浪微博");
		assertShared(act, "com.sina.weibo", text);
		// The points update arrives in the background, and point() can throw while the server
		// lookup fails; the poll treats that as not yet and keeps waiting.
		waitFor(() -> {
			try {
				return server.point(Var.user.uid) == 20;
			} catch (Exception e) {
				return false;
			}
		});
		click(pop.getContentView(), "取消");
		assertFalse(pop.isShowing());
	}

	@Test
	public void qqZoneBeforeSignInSaysNotSignedIn() {
		// Built with no launch and so no sign-in, which is why QQ Zone must answer with the
		// not-signed-in toast.
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		click(invite.getWindow().getDecorView(), "QQ空间");
		assertEquals("未登录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePayFailedDialogOpensTheInviteWithTheUsersLink() throws Exception {
		CourseActivity launcher = launch();
		BrowseTest.learn(launcher, "学汉字");
		// The first OK moves past the first dialog, and the second opens the invite screen whose
		// intent the launcher then holds.
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		// The link is built from server.base, the same loopback prefix the app's host fields point
		// at.
		assertEquals("我正在用早教课程学习,快来一起学吧:" + server.base + "download.php?id=" + Var.user.uid,
				((TextView) invite.findViewById(R.id.textView1)).getText().toString());
	}
}
