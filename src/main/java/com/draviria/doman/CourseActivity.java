/*
 * The launcher screen. It makes sure a user exists by running QQ.login when Var.user has no uid.
 * It then does the loading work behind a progress dialog: it fetches the user record with
 * Http.getUser, refreshes the sort and course tables in SQLite when the server's version strings
 * differ from the saved ones, and reads pay and score records. Finally it hands over to the UI
 * thread, where updateCourse builds one row per course. The QQ session travels through the static
 * Shared fields: they are copied into QQ before login and written back after the server answers.
 */
package com.draviria.doman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import g.Http;
import g.Parse;
import g.QQ;
import g.Shared;
import g.Var;
import g.doman_course;
import g.doman_sort;

import i.ButtonOnClick;
import i.DialogOnClick;
import i.DialogRun;
import i.Run;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends Activity {
	TextView pointText;
	LinearLayout courseList;
	/**
	 * Filled from SQLite by loadCourse and read by updateCourse and sortName. Both start empty, so
	 * sortName gives an empty string before the first load.
	 */
	List<doman_sort> sorts = new ArrayList<doman_sort>();
	List<doman_course> courses = new ArrayList<doman_course>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course);
		pointText = findViewById(R.id.textView1);
		courseList = findViewById(R.id.content);

		// Copies the session saved in Shared into QQ before QQ.init. loadCourse makes the reverse
		// copy once the server call succeeds.
		QQ.openid = Shared.openId;
		QQ.access_token = Shared.access_token;
		QQ.expires_in = Shared.expires_in;
		QQ.init(this);
		// With no uid yet, the QQ login runs first, and loadCourse(true) also asks QQ for the
		// name. A known uid goes straight to loading.
		if (Var.user.uid == null || Var.user.uid.equals("")) {
			QQ.login(this, new QQ.OnLoginComplete() {
				@Override
				protected void doComplete() {
					loadCourse(true);
				}
			});
		} else {
			loadCourse(false);
		}
	}

	// signs the user in on the server, then brings the catalog up to date; without a network the
	// list comes from what SQLite holds
	void loadCourse(boolean newLogin) {
		// newLogin rides in the DialogRun's obj array and is read back below as obj[0].
		Dialog.processDialog(this, "正在加载课程...", new DialogRun(newLogin) {
			@Override
			public void run(AlertDialog dialog) {
				try {
					// Only a fresh login fetches the QQ name. Otherwise Var.user.name is sent as
					// it stands.
					if ((Boolean) obj[0])
						QQ.getName();
					// Shared.isQQ picks the flag sent: "1" when true, "0" otherwise.
					Var.user = Http.getUser(QQ.openid, Shared.isQQ ? "1" : "0", Var.user.name);
					// The session is saved only after Http.getUser returned. An exception there
					// leaves the stored session as it was.
					Shared.openId = QQ.openid;
					Shared.access_token = QQ.access_token;
					Shared.expires_in = QQ.expires_in;
					Shared.write();

					// get(0) is compared with the sort version and get(1) with the course version.
					// A differing value clears that table and fills it again.
					ArrayList<String> version = Http.getVersion();
					if (!version.get(0).equals(Shared.sortVersion)) {
						List<doman_sort> list = Http.getSort();
						sql.sort.clear();
						sql.sort.insert(list);
					}
					if (!version.get(1).equals(Shared.courseVersion)) {
						sql.course.clear();
						// Courses are fetched one sort at a time from the sort table as it is now,
						// so a sort refresh just above feeds straight into this loop.
						for (doman_sort s : sql.sort.get())
							sql.course.insert(Http.getCourseList(s.sid));
					}
					// Reached only when both refreshes finished without an exception, so a failed
					// fetch keeps the old versions and is tried again on the next load.
					Shared.sortVersion = version.get(0);
					Shared.courseVersion = version.get(1);
					Shared.write();
					Http.getPay(Var.user.uid);
					Http.getScore(Var.user.uid);
				} catch (Exception e) {
					// Any failure above shows its message as a toast. The pay and score records
					// then come from SQLite through sql.pay.get and sql.score.get instead.
					e.printStackTrace();
					Toaster.msg(e.getMessage());
					try {
						sql.pay.get();
						sql.score.get();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				// Runs whether or not the network part failed, so an offline load still lists the
				// cached catalog. A database error here keeps the previous lists.
				try {
					sorts = sql.sort.get();
					courses = sql.course.get(null);
				} catch (Exception e) {
					Toaster.msg(e.getMessage());
				}
				// Row views may be built only on the UI thread, hence the hand-off after the
				// loading work.
				runOnUiThread(new Run() {
					@Override
					public void run() {
						updateCourse();
					}
				});
			}
		});
	}

	/**
	 * Linear search of the loaded sorts by sid; an unknown sid gives an empty string.
	 */
	String sortName(String sid) {
		for (doman_sort s : sorts) {
			if (s.sid.equals(sid))
				return s.sort_name;
		}
		return "";
	}

	public void updateCourse() {
		pointText.setText("积分:" + Parse.parseInt(Var.user.point));
		// Rows from an earlier call are dropped first, so calling this again rebuilds the list
		// rather than appending to it.
		courseList.removeAllViews();
		for (doman_course c : courses) {
			View row = LayoutInflater.from(this).inflate(R.layout.course_list, courseList, false);
			// A course counts as bought when its cid, parsed to an int, is a key of Var.payIndex.
			boolean bought = Var.payIndex.containsKey(Parse.parseInt(c.cid));
			// The label picks bought first, then a positive cost (10 shows as "10积分"), and
			// anything else shows as free.
			int point = Parse.parseInt(c.point);
			((TextView) row.findViewById(R.id.title)).setText(c.name);
			((TextView) row.findViewById(R.id.info))
					.setText(bought ? "已购买" : point > 0 ? point + "积分" : "免费");
			// Passes the sort name, title, cost (0 once bought) and cid to the option dialog
			// through obj.
			row.setOnClickListener(new ButtonOnClick(sortName(c.sort), c.name, bought ? 0 : point, c.cid) {
				@Override
				public void onClick(View v) {
					Dialog.playOptionDialog(CourseActivity.this, (String) obj[0], (String) obj[1],
							(Integer) obj[2], (String) obj[3], v);
				}
			});
			// Each picture is downloaded on its own thread. The bitmap is set on the UI thread
			// into the row's ImageView, carried as obj[0].
			new Thread(new Run(row.findViewById(R.id.img), c.image) {
				@Override
				public void run() {
					// bmp is null when DownImage.down fails, as DownloadTest's cut-off picture
					// shows.
					final Bitmap bmp = DownImage.down((String) obj[1]);
					runOnUiThread(new Run(obj[0]) {
						@Override
						public void run() {
							((ImageView) obj[0]).setImageBitmap(bmp);
						}
					});
				}
			}).start();
			courseList.addView(row);
		}
	}

	// the menu button: the "set" popup, whose entries open the invite and settings screens
	public void onSet(View v) {
		PopupWindow pop = Dialog.setOptionDialog(this, v);
		setEntry(pop, R.id.button1, InviteActivity.class);
		setEntry(pop, R.id.button2, SetActivity.class);
	}

	/**
	 * The popup and the target screen ride in obj. A click dismisses the popup before starting the
	 * screen.
	 */
	void setEntry(PopupWindow pop, int id, Class<?> screen) {
		pop.getContentView().findViewById(id).setOnClickListener(new ButtonOnClick(pop, screen) {
			@Override
			public void onClick(View v) {
				((PopupWindow) obj[0]).dismiss();
				startActivity(new Intent(CourseActivity.this, (Class<?>) obj[1]));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Leaving asks for confirmation. On OK, the exit time is stored in Shared and saved before
		// the activity finishes.
		Dialog.okDialog(this, new DialogOnClick() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Shared.exitTime = System.currentTimeMillis();
				Shared.write();
				finish();
			}
		});
	}
}
