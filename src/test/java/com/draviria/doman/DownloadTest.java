/*
 * Tests course and picture downloads against the replacement server. A course .dat file is fetched
 * once, unpacked under Var.dataDir and opened in PlayCourseActivity. A partly written file
 * resumes, and a file that is not a course is deleted. Offline nothing is fetched, and a picture
 * is kept in the image folder only when it arrives whole.
 */
package com.draviria.doman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import g.Http;
import g.Var;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;

import server.AppServer;

public class DownloadTest extends AppTestBase {
	/**
	 * The free course's sort and course folder, used for both the catalog path and the local path.
	 */
	static final String COURSE = "course/数学/认识数字";

	static File dat() {
		// The downloaded file sits beside its unpacked folder with a .dat suffix.
		return new File(Var.dataDir + COURSE + ".dat");
	}

	static Intent opened(CourseActivity act) throws Exception {
		// Waits until the app asks to start an activity, then takes that intent.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	void assertUnpacked() throws Exception {
		// Each unpacked file must match the catalog's copy byte for byte.
		assertEquals(Var.dataDir + COURSE + "/", PlayCourseActivity.courseDir);
		for (String f : new String[] { "course.xml", "apple.png" })
			assertArrayEquals(Files.readAllBytes(new File(AppServer.CATALOG + COURSE, f).toPath()),
					Files.readAllBytes(new File(PlayCourseActivity.courseDir, f).toPath()));
	}

	// the first bytes of the course file written as if a download had stopped there
	void partWritten(byte[] head) throws Exception {
		dat().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(dat());
		out.write(head);
		out.close();
	}

	@Test
	public void learnDownloadsUnpacksAndOpensTheCourseOnce() throws Exception {
		CourseActivity act = launch();
		BrowseTest.learn(act, "认识数字");
		Intent play = opened(act);
		assertEquals(PlayCourseActivity.class.getName(), play.getComponent().getClassName());
		assertUnpacked();
		// The .dat file is removed in the background once the course is unpacked.
		waitFor(() -> !dat().exists());
		assertEquals(0, PlayCourseActivity.playMode);

		// A second learn opens the course again without fetching the .dat a second time.
		BrowseTest.learn(act, "认识数字");
		assertNotNull(opened(act));
		assertEquals(1, Collections.frequency(server.requests, "course/数学/认识数字.dat"));
	}

	@Test
	public void aPartWrittenFileResumes() throws Exception {
		CourseActivity act = launch();
		// Fetches the whole file straight from the server, URL-encoding the path parts, and keeps
		// its first 100 bytes as a download that stopped early.
		byte[] all = new URL(Http.hostCourse + URLEncoder.encode("数学", "UTF-8") + "/"
				+ URLEncoder.encode("认识数字.dat", "UTF-8")).openStream().readAllBytes();
		partWritten(java.util.Arrays.copyOf(all, 100));
		// The app continues from those 100 bytes and still unpacks identical files.
		BrowseTest.learn(act, "认识数字");
		opened(act);
		assertUnpacked();
	}

	@Test
	public void aFileThatIsNotACourseIsDeleted() throws Exception {
		CourseActivity act = launch();
		// 100 zero bytes are not a course: unpacking fails, the file is deleted and no screen
		// opens.
		partWritten(new byte[100]);
		BrowseTest.learn(act, "认识数字");
		waitFor(() -> "文件解压失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dat().exists());
		assertNull(shadowOf(act).peekNextStartedActivity());
	}

	@Test
	public void withoutNetworkNothingIsFetched() throws Exception {
		CourseActivity act = launch();
		offline();
		BrowseTest.learn(act, "认识数字");
		// Reads the same net_failed string resource that the app toasts.
		waitFor(() -> Var.getResString(R.string.net_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.requests.contains("course/数学/认识数字.dat"));
	}

	@Test
	public void aPictureIsFetchedOnceThenReadFromTheFolder() throws Exception {
		// Two calls cost one request, because the second reads image/word.png from the data
		// folder.
		assertNotNull(DownImage.down("word.png"));
		assertNotNull(DownImage.down("word.png"));
		assertEquals(1, Collections.frequency(server.requests, "img/word.png"));
		assertTrue(new File(Var.dataDir + "image/word.png").exists());
	}

	@Test
	public void aPictureCutOffPartwayIsNotKept() throws Exception {
		// A one-shot local server that promises 1000 bytes, sends 100 and then resets the
		// connection.
		ServerSocket cut = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = cut.accept()) {
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: 1000\r\n\r\n".getBytes());
				s.getOutputStream().write(new byte[100]);
				Thread.sleep(500);
				s.setSoLinger(true, 0); // the connection drops
			} catch (Exception e) {
			}
		}).start();
		// Pointing hostImage at this server makes DownImage.down fetch from it.
		Http.hostImage = "http://" + cut.getInetAddress().getHostAddress() + ":" + cut.getLocalPort() + "/";
		// The short body gives null and leaves no partial picture file behind.
		assertNull(DownImage.down("word.png"));
		assertFalse(new File(Var.dataDir + "image/word.png").exists());
		cut.close();
	}
}
