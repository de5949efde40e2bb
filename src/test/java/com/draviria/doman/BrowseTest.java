/*
 * Tests the course list against the replacement server. It covers price labels, a purchase refused
 * for lack of points and then made after earning some, and the offline list read from SQLite. It
 * also checks that unchanged versions skip the sort and course fetches, and the date format of
 * DateString.today.
 */
package com.draviria.doman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import g.DateString;
import g.Http;
import g.Var;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class BrowseTest extends AppTestBase {
	/**
	 * A course's label is the info view in the same row as its title.
	 */
	static TextView row(CourseActivity act, String course) {
		View title = find(act.findViewById(R.id.content), course);
		return ((View) title.getParent()).findViewById(R.id.info);
	}

	/**
	 * Clicking the row opens the option popup, where option1 is the learn entry.
	 */
	static void learn(CourseActivity act, String course) {
		((View) find(act.findViewById(R.id.content), course).getParent()).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.option1).performClick();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void listsCoursesAndBuysOneWithEarnedPoints() throws Exception {
		CourseActivity act = launch();
		// The server's catalog holds three courses: 认识数字 is free and 学汉字 costs 10 points.
		assertEquals(3, ((LinearLayout) act.findViewById(R.id.content)).getChildCount());
		assertEquals("免费", row(act, "认识数字").getText().toString());
		assertEquals("10积分", row(act, "学汉字").getText().toString());
		// A new user starts with 0 points.
		assertEquals("积分:0", ((TextView) act.findViewById(R.id.textView1)).getText().toString());

		// With 0 points, the 10-point purchase ends in the 支付失败 dialog.
		learn(act, "学汉字");
		assertEquals("积分支付", title(ShadowAlertDialog.getLatestAlertDialog()));
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("支付失败", title(ShadowAlertDialog.getLatestAlertDialog()));

		// Calling Http.sharedScore directly credits the share reward; the next launch shows 10
		// points.
		Http.sharedScore();
		CourseActivity again = launch();
		assertEquals("积分:10", ((TextView) again.findViewById(R.id.textView1)).getText().toString());
		learn(again, "学汉字");
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		// The purchase finishes in the background. The row then reads 已购买, and the points drop
		// from 10 to 0 both on screen and on the server.
		waitFor(() -> row(again, "学汉字").getText().toString().equals("已购买"));
		assertEquals("积分:0", ((TextView) again.findViewById(R.id.textView1)).getText().toString());
		assertEquals(0, server.point(Var.user.uid));
		assertTrue(server.requests.contains("inseret_pay"));
	}

	@Test
	public void withoutNetworkTheListComesFromTheCache() throws Exception {
		// The first launch fills the SQLite cache. Offline, the second launch sends no request yet
		// still lists three courses and toasts the connection error.
		launch();
		offline();
		sql.DbManage.closeDB(); // the cache opens again
		int before = server.requests.size();
		CourseActivity act = launch();
		assertEquals(3, ((LinearLayout) act.findViewById(R.id.content)).getChildCount());
		assertEquals(before, server.requests.size());
		assertEquals("网络连接失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unchangedVersionsFetchNoSortsOrCoursesAgain() throws Exception {
		launch();
		launch();
		// get_version runs on every launch, but the sort and course fetches happen only the first
		// time. get_course counts 2 because that load asks once per sort, and the catalog has two
		// sorts.
		assertEquals(2, Collections.frequency(server.requests, "get_version"));
		assertEquals(1, Collections.frequency(server.requests, "get_sort"));
		assertEquals(2, Collections.frequency(server.requests, "get_course"));
		// A third launch still lists 数字儿歌 from the cache.
		assertNotNull(find(launch().findViewById(R.id.content), "数字儿歌"));
	}

	@Test
	public void todayCountsMonthsFromOne() {
		// The pattern yyyy-M-d counts months from 1 with no zero padding, so month three shows as
		// 3, not 03.
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(new Date()), DateString.today());
	}
}
