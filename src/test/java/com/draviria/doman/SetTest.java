/*
 * Robolectric tests of the settings screen that the launcher's menu popup opens: sending feedback,
 * checking for and downloading an update, the about dialog, refusing blank feedback, and keeping
 * the notify switch across an exit. settings() drives the menu and builds SetActivity from the
 * intent the launcher started, and next() does the same for any screen another one started. The
 * tests lean on launch(), click(), waitFor(), clickOk() and the server field inherited from
 * AppTestBase, reading and setting the server's feedbacks, requests and appVersion.
 */
package com.draviria.doman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import g.Shared;
import g.Var;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SetTest extends AppTestBase {
	// the settings screen, opened from the launcher's set popup
	SetActivity settings(CourseActivity launcher) {
		click(launcher.getWindow().getDecorView(), "菜单");
		// The menu's popup is fetched from the application shadow as the latest one shown, so no
		// other popup may open between these two clicks.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "设置");
		// getNextStartedActivity consumes the intent, so later reads on the launcher see only
		// screens started after this one.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SetActivity.class, intent).setup().get();
	}

	/**
	 * Call only after from has started a screen, because the intent is taken, and consumed, from
	 * from's started-activity queue.
	 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void feedbackUpdateAndAbout() throws Exception {
		SetActivity set = settings(launch());

		click(set.getWindow().getDecorView(), "意见反馈");
		FeedBackActivity feedback = next(set, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.editText1)).setText("课程很好");
		click(feedback.getWindow().getDecorView(), "发送");
		// Sending happens in the background and the screen finishes only after the send completes,
		// so the server's list is read after this wait.
		waitFor(feedback::isFinishing);
		assertEquals("课程很好", server.feedbacks.get(0));

		click(set.getWindow().getDecorView(), "检查更新");
		// peek leaves the intent in place, so it can be taken on the next line once it exists.
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Var.dataDir + "doman.apk");
		assertEquals("file://" + apk.getPath(), install.getDataString());
		// The server answers the apk request with "package version " plus its appVersion, so with
		// version 2 the downloaded file must hold exactly "package version 2".
		assertArrayEquals("package version 2".getBytes(), Files.readAllBytes(apk.toPath()));

		// Lowering the server's version makes the second check end with the up-to-date toast
		// instead of another download.
		server.appVersion = 1;
		click(set.getWindow().getDecorView(), "检查更新");
		waitFor(() -> "当前已是最新版本.".equals(ShadowToast.getTextOfLatestToast()));

		click(set.getWindow().getDecorView(), "关于我们");
		assertEquals("关于我们", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void anEmptyFeedbackIsNotSent() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		click(feedback.getWindow().getDecorView(), "发送");
		assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		// launch() is never called here, so the request log stays empty only if the blank text
		// stops the send before any request is made.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void theNotifySwitchIsKeptWhenTheLauncherExits() throws Exception {
		CourseActivity launcher = launch();
		SetActivity set = settings(launcher);
		((CheckBox) set.findViewById(R.id.checkBox1)).performClick();
		assertFalse(Shared.isNotify);
		launcher.onBackPressed();
		assertEquals("确定要退出么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(launcher.isFinishing());
		// isNotify is forced back to true in memory, so only the value stored at exit can make
		// read() turn it false again.
		Shared.isNotify = true;
		Shared.read();
		assertFalse(Shared.isNotify);
		assertTrue(Shared.exitTime > 0);
	}
}
