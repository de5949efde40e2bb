/*
 * Plays the course described by course.xml in courseDir. It shows either a video, or a timed
 * slideshow of content cards with a voice track, and then a test where each item offers two cards
 * and the user taps one. playMode chooses the starting stage and afterwards tracks it: 0 content,
 * 1 waiting for an answer, 2 showing right/wrong feedback, 3 test finished, 4 final screen with
 * touches ignored. Cards are painted into a DrawPlay buffer that DrawView shows, and bitmaps are
 * decoded just before use and unlinked afterwards. Reaching the score screen uploads the star
 * count on a worker thread and builds the share text.
 */
package com.draviria.doman;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import g.Http;
import g.QQ;
import g.Shared;
import g.Sina;
import g.Var;
import g.WeiXin;

import i.Run;

public class PlayCourseActivity extends Activity {

	/**
	 * Static settings read in onCreate; playMode is also the live stage flag for the touch
	 * handler.
	 */
	public static int playMode = 0;
	public static String courseDir = "";
	public static String cid = "0";
	public static String sortName = "";
	public static String courseName = "";
	
	View testScore;
	public static int height = 0, width = 0;
	/**
	 * Screen metrics stored statically when onCreate runs.
	 */
	public static float density = 0f, zoom = 0f;
	
	CourseXML cXml;
	DrawPlay draw;
	DrawView dView;
	
	MediaPlayer media = new MediaPlayer();
	Handler hand = new Handler();
	
	/**
	 * curAnswer is 1 for the left card and 2 for the right card, matching the halves tested in
	 * onTouchEvent.
	 */
	int contentIndex = 0, testIndex = 0, curAnswer = 1, rightNum = 0;
	String awardPic = "";
	/**
	 * Evaluated when the instance is built, so it uses whatever courseName holds then; the score
	 * stage replaces it.
	 */
	String sharedText = "在杜曼早教:" + courseName + " 课程";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		// For example, 320 dpi gives 16.0.
		density = dm.densityDpi / 20.0f;
		int longSide = 0;
		if(height < width){
			longSide = width;
		}
		else{
			longSide = height;
		}
		// Long side in inches divided by 4, e.g. 1920 px at 480 dpi gives 4 / 4 = 1.0.
		zoom = ((float)longSide / dm.densityDpi) / 4.0f;
		try{
			draw = new DrawPlay(width, height);
			cXml = new CourseXML(courseDir + "course.xml");
		}
		catch(Exception e){
			Toaster.msg(e.getMessage());
			finish();
			return;
		}
		
		// Video is used only in content mode with a non-empty contentVideo; every other start goes
		// through DrawView.
		if(playMode == 0 && !cXml.contentVideo.equals("")){
			playVideo();
		}
		else{
			dView = new DrawView(this);
			setContentView(dView);
			if(playMode == 0){
				playContent.run();
			}
			else{
				// With no test items, mode 4 makes later taps do nothing.
				if(cXml.testCards.size() == 0){
					setContentView(R.layout.no_test);
					playMode = 4;
				}
				else{
					playTest();
				}
			}
		}
	}

	void playVideo(){
		setContentView(R.layout.activity_play_course);		
		
		video = findViewById(R.id.videoView1);
		Uri uri = Uri.parse(courseDir + cXml.contentVideo);
		
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer player) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				setContentView(R.layout.content_over); 
			}
			
		});
		video.setVideoURI(uri);
		video.start();
	}
	
	VideoView video;
	
	
	class DrawView extends View{

		public DrawView(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas){
			draw.DrawToCanvas(canvas);
			// When the canvas is taller than the stored screen height, the strip below it is
			// painted white.
			if(canvas.getHeight() > height){
				canvas.drawRect(0, height, canvas.getWidth(), canvas.getHeight(), draw.white);
			}
		}
	}
	
	/**
	 * Counts finished passes over the content cards.
	 */
	int playRepeat = 0;
	Runnable playContent = new Runnable(){

		@Override
		public void run() {
			// Passes repeat until playRepeat reaches contentRepeat - 1. With contentRepeat 3,
			// passes 0, 1 and 2 run, then content_over is shown; 0 or 1 gives a single pass.
			if(contentIndex == cXml.contentCards.size()){
				if(playRepeat >= cXml.contentRepeat - 1){
					try{
						setContentView(R.layout.content_over);
					}
					catch(Exception e){
						Toaster.msg(e.getMessage());
					}
					return;
				}
				else{
					playMode = 0;
					contentIndex = 0;
					playRepeat++;
				}
			}
			
			CourseXML.Card card = cXml.contentCards.get(contentIndex);
			if(card.type == 3 && card.bmp == null){
				card.bmp = BitmapFactory.decodeFile(courseDir + card.text);
			}
			// The voice track restarts at the first card of every pass.
			if(contentIndex == 0){
				try{
					media.reset();
					media.setDataSource(courseDir + cXml.contentVoice);
					media.prepare();
					media.start();
				}
				catch(Exception e){
					Toaster.msg("声音播放失败!");
				}
			}
			long t1 = System.currentTimeMillis();
			draw.clear();
			drawCard(card, 0, 0, width, height);
			dView.invalidate();
			// Time spent decoding nothing and drawing, subtracted twice from the next delay.
			long t2 = System.currentTimeMillis() - t1;
			
			contentIndex++;
			// The last card stays twice as long (contentTime 2000 gives 4000). The following run
			// sees contentIndex equal to the size and ends or repeats. Other cards wait
			// contentTime - 2*t2, e.g. 2000 - 2*30 = 1940.
			if(contentIndex == cXml.contentCards.size()){
				hand.postDelayed(playContent, cXml.contentTime * 2L);
			}
			else{
				hand.postDelayed(playContent, cXml.contentTime - t2 * 2);
			}
			
			// Drops the card's bitmap reference once drawn, so a later pass decodes it again.
			card.bmp = null;
			
			// preload the next picture card
			if(contentIndex < cXml.contentCards.size()){
				card = cXml.contentCards.get(contentIndex);
				if(card.type == 3 && card.bmp == null){
					card.bmp = BitmapFactory.decodeFile(courseDir + card.text);
				}
			}
		}		
	};	
	
	void playTest(){
		if(testIndex == cXml.testCards.size()){
			playMode = 3;
			setContentView(R.layout.test_over_prize);
			TextView rightTxt = findViewById(R.id.TextView01);
			ImageView img = findViewById(R.id.imageView1);
			TextView noTxt = findViewById(R.id.textView1);
			img.setVisibility(View.INVISIBLE);
			noTxt.setVisibility(View.INVISIBLE);
			rightTxt.setText("测试完成,正确个数:" + rightNum);	
			
			// The prize only appears at testNumber or more correct answers. awardPic keeps the
			// sortName/courseName/testPic path that is later sent with the score.
			if(rightNum >= cXml.testNumber){
				try {
					media.reset();
					media.setDataSource(courseDir + cXml.testVoice);
					media.prepare();
					media.start();
				} catch (Exception e) {
					Toaster.msg("声音播放失败!");
				}
				awardPic = sortName + "/" + courseName + "/" + cXml.testPic;
				Bitmap bmp = BitmapFactory.decodeFile(courseDir + cXml.testPic);
				if(bmp == null){
					noTxt.setVisibility(View.VISIBLE);
					noTxt.setText("奖品图片打开失败!");
				}
				else{
					img.setVisibility(View.VISIBLE);
					img.setImageBitmap(bmp);
				}
			}
			else{
				noTxt.setVisibility(View.VISIBLE);
				noTxt.setText("没有拿到奖品!");
			}
		}
		else{
			// Left and right cards are drawn into the two screen halves, and the item's answer is
			// stored for the touch handler.
			CourseXML.TestItem item = cXml.testCards.get(testIndex);
			curAnswer = item.answer;
			if(item.item1.type == 3 && item.item1.bmp == null){
				item.item1.bmp = BitmapFactory.decodeFile(courseDir + item.item1.text);
			}
			if(item.item2.type == 3 && item.item2.bmp == null){
				item.item2.bmp = BitmapFactory.decodeFile(courseDir + item.item2.text);
			}
			try {
				media.reset();
				media.setDataSource(courseDir + item.voice);
				media.prepare();
				media.start();
			} catch (Exception e) {
				Toaster.msg("声音播放失败!");
			}
			
			draw.clear();
			drawCardTest(item.item1, 0, 0, width / 2, height);
			drawCardTest(item.item2, width / 2, 0, width / 2, height);
			draw.DrawBack();
			dView.invalidate();
			
			// Advanced right away, so the next call shows the following item or, after the last,
			// the result screen.
			testIndex++;
			if(item.item1.type == 3 && item.item1.bmp != null){
				item.item1.bmp = null;
			}
			if(item.item2.type == 3 && item.item2.bmp != null){
				item.item2.bmp = null;
			}
		}
	}
	
	/**
	 * Text cards in a half-width cell are capped at font size 13; other types draw as in drawCard.
	 */
	void drawCardTest(CourseXML.Card card, int x, int y, int w, int h){
		if(card.type == 2){
			int _font = card.font;
			if(_font > 13)
				_font = 13;
			draw.DrawText(card.text, w / 2 + x, h / 2 + y, card.color, _font);
		}
		else{
			drawCard(card, x, y, w, h);
		}
	}

	/**
	 * Type 0 uses RandomDraw without a bitmap, 1 with the card's bitmap, 2 centred text, 3 a full
	 * picture; any other type draws nothing.
	 */
	void drawCard(CourseXML.Card card, int x, int y, int w, int h){
		switch(card.type){
		case 0:
			draw.RandomDraw(null, card.number, x, y, w, h);
			break;
		case 1:
			draw.RandomDraw(card.bmp, card.number, x, y, w, h);
			break;
		case 2:
			draw.DrawText(card.text, w / 2 + x, h / 2 + y, card.color, card.font);
			break;
		case 3:
			draw.DrawPic(card.bmp, x, y, w, h);
			break;
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		media.stop();
		media.release();
		// Removing the pending playContent stops the slideshow from running after the activity is
		// gone.
		hand.removeCallbacks(playContent);
	}
	
	/**
	 * Resets score state for a new attempt. It creates dView when the video path left it unset.
	 */
	void startTest(){
		rightNum = 0;
		playMode = 1;
		testIndex = 0;
		awardPic = "";
		if(cXml.testCards.size() == 0){
			setContentView(R.layout.no_test);
			playMode = 4;
		}
		else{
			if(dView == null)
				dView = new DrawView(this);
			setContentView(dView);
			playTest();
		}
	}
	
	void startReplay(){
		playMode = 0;
		contentIndex = 0;
		playRepeat = 0;
		if(!cXml.contentVideo.equals("")){
			playVideo();
		}
		else{
			setContentView(dView);
			playContent.run();
		}
	}
	
	public void onQQzone(View v){
		QQ.sharedQQzone(this, sharedText);
	}
	public void onWeiXin(View v){
		WeiXin.send(this, sharedText);
	}
	public void onWeiXin2(View v){
		WeiXin.sendCircle(this, sharedText);
	}
	public void onQQWeiBo(View v){
		QQ.sharedWeiBo(this, sharedText, true);
	}
	public void onSinaWeiBo(View v){
		Sina.sharedWeiBo(this, sharedText, true);
	}
	
	public void onTestClick(View v){
		startTest();
	}
	
	public void onReplayClick(View v){
		startReplay();
	}
	
	public void shareScore(View v){
		Dialog.shareScore(this);
	}
	
	void nextTest(){
		setContentView(dView);
		playMode = 1;
		playTest();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(playMode != 0){
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(playMode == 1){
					int answer;
					// A tap exactly on the midline counts as the left answer 1.
					if(event.getX() > width / 2)
						answer = 2;
					else
						answer = 1;
					if(answer == curAnswer){
						setContentView(R.layout.right_answer);
						rightNum++;
					}
					else{
						setContentView(R.layout.wrong_answer);
					}
					// Mode 2 makes the next tap call nextTest.
					playMode = 2;
				}
				else if(playMode == 2){
					nextTest();
				}
				else if(playMode == 3){
					// Integer division scales to five stars: 3 right out of 4 gives 15 / 4 = 3.
					final int starNum = rightNum * 5 / cXml.testCards.size();
					// Fills the $url, $course and $number placeholders of the shared template.
					sharedText = Shared.sharedInfo.replace("$url", Http.hostServer + Http.appAdd + Var.user.uid)
							.replace("$course", courseName)
							.replace("$number", starNum + "");
					// The score upload runs off the main thread; the score screen is shown without
					// waiting for it.
					new Thread(new Run(){
						@Override
						public void run() {
							try{
								Http.insertScore(Var.user.uid, cid, starNum, awardPic); 
							}
							catch(Exception e){
								e.printStackTrace();
								Toaster.msg("分数更新失败!\r\n" + e.getMessage());
							}
						}						
					}).start();
					setContentView(R.layout.test_score);
					RatingBar rb = findViewById(R.id.ratingBar1);
					TextView sTxt = findViewById(R.id.textView3);
					rb.setProgress(starNum * 2);
					sTxt.setText(starNum + "颗星");
					playMode = 4;
				}
			}
		}
		// Every touch is consumed, including those ignored in modes 0 and 4.
		return true;
	}
	
}
