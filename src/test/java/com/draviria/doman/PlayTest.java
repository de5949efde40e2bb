/*
 * Tests PlayCourseActivity with native graphics. A course plays its content cards on timers, which
 * are checked by counting pixels of known colours in the off-screen bitmap. Then the start-test
 * button appears, and taps are scored as right or wrong until a star rating shows. The score
 * reaches both the server and the SQLite score cache. Further tests cover a broken course.xml,
 * CourseXML's defaults, a repeating course, a video course, a course without a test, and a result
 * too low for a prize.
 */
package com.draviria.doman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import g.Var;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;

import server.AppServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest extends AppTestBase {
	/**
	 * The course list launched before each test; play intents are queued on it as started
	 * activities.
	 */
	CourseActivity launcher;

	@Before
	public void nativeGraphicsOnMainThread() throws Exception {
		// native graphics must first load on the main thread; the app decodes its pictures on others
		BitmapFactory.decodeFile(AppServer.CATALOG + "img/math.png");
		launcher = launch();
	}

	// the course unpacked in place and opened the way DownCourse opens it
	PlayCourseActivity open(String sort, String course, int mode) throws Exception {
		// Copies the catalog folder into the data folder so DownCourse finds the course already
		// unpacked and no download is needed.
		File to = new File(Var.dataDir + "course/" + sort + "/" + course);
		to.mkdirs();
		for (File f : new File(AppServer.CATALOG + "course/" + sort + "/" + course).listFiles())
			Files.copy(f.toPath(), new File(to, f.getName()).toPath());
		new DownCourse(sort, course, launcher, mode);
		// The intent that DownCourse queued on the launcher is used to build the play screen.
		return Robolectric.buildActivity(PlayCourseActivity.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get();
	}

	static void later(long ms) {
		// Advances the main looper's clock by ms, firing any timers that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static int pixels(PlayCourseActivity act, int color) {
		// Counts pixels of one exact ARGB colour in the drawing's off-screen bitmap.
		Bitmap bmp = act.draw.memBm;
		int n = 0;
		for (int y = 0; y < bmp.getHeight(); y++)
			for (int x = 0; x < bmp.getWidth(); x++)
				if (bmp.getPixel(x, y) == color)
					n++;
		return n;
	}

	static void tap(PlayCourseActivity act, boolean left) {
		// An ACTION_UP at x 10 counts as the left side and one at width minus 10 as the right; y
		// is 100 either way.
		act.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left ? 10 : PlayCourseActivity.width - 10, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View screen(PlayCourseActivity act, String text) {
		return find(act.getWindow().getDecorView(), text);
	}

	@Test
	public void playsTheContentThenTheTestAndKeepsTheScore() throws Exception {
		BrowseTest.learn(launcher, "认识数字");
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		PlayCourseActivity act = Robolectric.buildActivity(PlayCourseActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		assertEquals(PlayCourseActivity.height, act.dView.getHeight()); // no action bar above the drawing
		assertTrue(pixels(act, 0xFFFF4028) > 0); // dots
		// Each later(2000) moves on to the next content card, which is checked by a colour that
		// card draws.
		later(2000);
		assertTrue(pixels(act, 0xFFFF4028) > 0); // icons
		later(2000);
		assertTrue(pixels(act, Color.RED) > 0); // text, colour 255
		later(2000);
		assertTrue(pixels(act, 0xFFE53935) > 0); // the picture
		// The start-test button is absent while content plays and appears after a further 4000 ms.
		assertNull(screen(act, "开始测试"));
		later(4000);
		screen(act, "开始测试").performClick();

		// The test screen's background colour shows before any answer is given.
		assertTrue(pixels(act, 0xFFFF8F00) > 0); // test_back behind the choices
		// Left taps answer the items in turn: the first counts as right and the third as wrong.
		// After the fourth the imageView1 result picture shows, and after the fifth the rating
		// reads two stars.
		tap(act, true);
		assertNotNull(screen(act, "回答正确!"));
		tap(act, true);
		tap(act, true);
		assertNotNull(screen(act, "回答错误!"));
		tap(act, true);
		assertEquals(View.VISIBLE, act.findViewById(R.id.imageView1).getVisibility());
		tap(act, true);
		assertEquals(2f, ((RatingBar) act.findViewById(R.id.ratingBar1)).getRating(), 0);
		assertEquals("2颗星", ((TextView) act.findViewById(R.id.textView3)).getText().toString());
		// The score upload runs in the background. The server keeps it for course id 1 with
		// score_val 2 and an award path inside the course folder.
		waitFor(() -> server.score(Var.user.uid, "1") != null);
		JSONObject score = server.score(Var.user.uid, "1");
		assertEquals("2", score.getString("score_val"));
		assertEquals("数学/认识数字/prize.png", score.getString("award"));
		// Reloading from SQLite indexes the stored score under course id 1 in Var.scoreIndex.
		sql.score.get();
		assertEquals("2", Var.allScore.get(Var.scoreIndex.get(1)).score_val);
	}

	@Test
	public void aBrokenCourseFileClosesThePlayScreen() throws Exception {
		File xml = new File(Var.dataDir + "course/数学/认识数字/course.xml");
		xml.getParentFile().mkdirs();
		// An unclosed course tag cannot be parsed, so the play screen is already finishing once it
		// is set up.
		Files.write(xml.toPath(), "<course>".getBytes());
		BrowseTest.learn(launcher, "认识数字");
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		assertTrue(Robolectric.buildActivity(PlayCourseActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get().isFinishing());
	}

	@Test
	public void courseXmlRules() throws Exception {
		File xml = new File(Var.dataDir, "rules.xml");
		FileWriter w = new FileWriter(xml);
		// Rules as the assertions pin them: the first card's type, colour and font 0 give
		// Color.BLUE and font 6. A bare card defaults to black and type 0, and missing repeat and
		// time attributes give 0. right_number sets testNumber, and an option's font and the
		// item's answer are read as numbers.
		w.write("<course><content><card type=\"2\" color=\"16711680\" font=\"0\">a</card><card/></content>"
				+ "<test right_number=\"2\"><item answer=\"2\"><option type=\"2\" font=\"20\">x</option><option/></item></test></course>");
		w.close();
		CourseXML c = new CourseXML(xml.getPath());
		assertEquals(Color.BLUE, c.contentCards.get(0).color);
		assertEquals(6, c.contentCards.get(0).font);
		assertEquals(Color.BLACK, c.contentCards.get(1).color);
		assertEquals(0, c.contentCards.get(1).type);
		assertEquals(0, c.contentRepeat);
		assertEquals(0, c.contentTime);
		assertEquals(2, c.testNumber);
		assertEquals(20, c.testCards.get(0).item1.font);
		assertEquals(2, c.testCards.get(0).answer);
	}

	@Test
	public void contentRepeats() throws Exception {
		PlayCourseActivity act = open("识字", "学汉字", 0);
		// 4000 ms is not enough for 学汉字, because its content repeats; another 2000 ms brings the
		// start-test button.
		later(1000 + 2000 + 1000);
		assertNull(screen(act, "开始测试"));
		later(2000);
		assertNotNull(screen(act, "开始测试"));
	}

	@Test
	public void aVideoCourseShowsTheEndPageWhenItCompletes() throws Exception {
		PlayCourseActivity act = open("数学", "数字儿歌", 0);
		VideoView video = act.findViewById(R.id.videoView1);
		// The video path is the course folder plus song.mp4.
		assertEquals(PlayCourseActivity.courseDir + "song.mp4", shadowOf(video).getVideoURIString());
		// Calling the completion listener directly acts as the end of playback.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertNotNull(screen(act, "开始测试"));
		screen(act, "开始测试").performClick();
		// This course has no test items, so starting the test shows 本课程没有测试.
		assertNotNull(screen(act, "本课程没有测试"));
	}

	@Test
	public void tooFewRightAnswersGiveNoPrize() throws Exception {
		// In mode 1 the taps start at once, with no content to wait through.
		PlayCourseActivity act = open("识字", "学汉字", 1);
		tap(act, true);
		tap(act, true);
		tap(act, true);
		assertNotNull(screen(act, "回答错误!"));
		// After four left taps with too few right answers, the result reads 没有拿到奖品!.
		tap(act, true);
		assertNotNull(screen(act, "没有拿到奖品!"));
	}
}
