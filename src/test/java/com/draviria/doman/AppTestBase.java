/*
 * Base class for the app's Robolectric tests. Before each test it starts an AppServer wired into
 * the app and clears the static state the app keeps. Its helpers launch the course screen and pump
 * the main looper while background threads finish. They also find views by their text, cut the
 * network, and click views or dialog buttons.
 */
package com.draviria.doman;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import g.QQ;
import g.Var;
import g.doman_user;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.AppServer;

// Each test gets a new replacement server, and the app's static state as a fresh process has it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer().useInApp();
		// Closing the database makes the next use open it again for this test.
		sql.DbManage.closeDB();
		QQ.mTencent = null;
		QQ.openid = "";
		Tencent.lastPath = null;
		// A new doman_user has a null uid, so the next CourseActivity goes through QQ.login again.
		Var.user = new doman_user();
		g.Shared.read();
		// The pay and score lists and their index maps are cleared together so that list positions
		// and index entries stay in step.
		Var.allPay.clear();
		Var.payIndex.clear();
		Var.allScore.clear();
		Var.scoreIndex.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// runs the main looper while background work goes on, until the condition holds (10 s at most)
	static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 500 rounds of a 20 ms sleep plus a looper idle let background threads post their
		// results. The final assert fails the test with "timed out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	// the launcher, with its course list loaded
	static CourseActivity launch() throws Exception {
		CourseActivity act = Robolectric.buildActivity(CourseActivity.class).setup().get();
		LinearLayout list = act.findViewById(R.id.content);
		// Returns only after rows exist, that is, after loadCourse's hand-off to the UI thread has
		// run updateCourse.
		waitFor(() -> list.getChildCount() > 0);
		return act;
	}

	// the view under root that shows this text
	static View find(View root, String text) {
		// Depth-first search that returns the first view whose text matches exactly, or null when
		// there is none.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	static void offline() {
		// With no active network info, the tests expect the app to report a network failure and
		// send no requests.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void click(View root, String text) {
		find(root, text).performClick();
		// Idling after the click runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
