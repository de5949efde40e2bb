/*
 * Static helpers that build the app's dialogs and popups: a background-task progress dialog, exit
 * confirmation, message and about boxes, point-payment prompts, and anchored popup menus. Click
 * handlers are anonymous subclasses of Run or ButtonOnClick that take their context as constructor
 * arguments and read it back by position from obj. The argument order and the indices used must
 * therefore stay in step. dip2px converts density-independent sizes for padding and popup
 * placement.
 */
package com.draviria.doman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import i.ButtonOnClick;
import i.DialogOnClick;
import i.DialogRun;
import i.Run;

public class Dialog {
    /**
     * Multiplies by screen density and adds 0.5 so the cast rounds to the nearest pixel; for
     * example, 10 dp at density 2.25 gives 22.5 + 0.5 and returns 23.
     */
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    } 
    
    /**
     * Inverse of dip2px, with the same round-to-nearest step.
     */
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    } 
    
	/**
	 * Shows a progress dialog, then runs r on a new thread with that dialog. Any exception becomes
	 * a toast of its message, and finally dismisses the dialog whether r succeeds or fails.
	 */
	public static void processDialog(final Activity act,String msg,final DialogRun r){
		AlertDialog progress=ProgressDialog.show(act, "请稍候...", msg);
		progress.show();
		
		new Thread(new Run(progress,r){
			@Override
			public void run(){
				// obj holds the constructor arguments in order: index 0 is the dialog and index 1
				// the task.
				AlertDialog progress=(AlertDialog)obj[0];
				try{
					DialogRun r=(DialogRun)obj[1];
					r.run(progress);
				}catch(Exception e){
					
					Toaster.msg(e.getMessage());
				}finally{
					progress.dismiss();
				}
			}
		}).start();
	}
	
	static String[] playOption={"学习","测试"};
	static String[] setOption={"邀请好友","个人中心","设置"};
	
	/**
	 * Does nothing; AlertDialog buttons dismiss their dialog by themselves, so passing this just
	 * closes it.
	 */
	static OnClickListener nullListener=new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {}};
		
	public static void okDialog(Activity act,OnClickListener okListener,OnClickListener cancelListener){
		AlertDialog alert = new AlertDialog.Builder(act)
	      .setTitle("提示")
	      .setMessage("确定要退出么？")
	      .setPositiveButton("确定", okListener)
	      .setNegativeButton("取消", cancelListener)
	      .create();
		alert.show();
	}
	
	/**
	 * Here the cancel button only closes the dialog.
	 */
	public static void okDialog(Activity act,OnClickListener okListener){
		okDialog(act,okListener,nullListener);
	}
	
	public static void OK(Activity act,String title,String msg){
		AlertDialog.Builder alert = new AlertDialog.Builder(act)
	      .setTitle(title)
	      .setMessage(msg)
	      .setNegativeButton("确定", nullListener);
		alert.show();
	}
	
	public static void about(Activity act){
		
		TextView textView=new TextView(act);
		// Linkify.ALL makes web addresses, e-mail addresses and phone numbers in the text
		// clickable.
		textView.setAutoLinkMask(Linkify.ALL);
		textView.setTextSize(20); 
		int px=dip2px(act,10);
		textView.setPadding(px,px, px,px);
		
		textView.setText(Html.fromHtml("更多精彩内容，请登录小树苗网站：<br> <a href='http://www.sapling-site.example'>http://www.sapling-site.example</a>"));
		
		AlertDialog.Builder alert = new AlertDialog.Builder(act)
	      .setTitle("关于我们")
	      .setView(textView)
	      .setNegativeButton("确定", nullListener);
		alert.show();
	}
	
	/**
	 * point appears only in the message text; charging is left to onOk.
	 */
	public static void payDialog(int point,Activity act,DialogOnClick onOk){
		
		AlertDialog alert = new AlertDialog.Builder(act)
	      .setTitle("积分支付")
	      .setMessage("分享成绩单,邀请好友可获得积分!学习本课程需要花费"+point+"积分,立即支付?")
	      .setPositiveButton("确定", onOk)
	      .setNegativeButton("取消", new DialogOnClick(){
				@Override
				public void onClick(DialogInterface dialog, int which) {}})
	      .create();
		alert.show();
	}
	
	public static void payFailedDialog(final Activity act){
		AlertDialog alert = new AlertDialog.Builder(act)
	      .setTitle("支付失败")
	      .setMessage("您的积分不足,您可以购买VIP学习所有课程也可以邀请好友获取积分,立即邀请好友?")
	      .setPositiveButton("确定", new DialogOnClick(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming opens InviteActivity, where points can be earned; cancel only
					// closes.
					act.startActivity(new Intent(act,InviteActivity.class));
				}
	      })
	      .setNegativeButton("取消", new DialogOnClick(){
				@Override
				public void onClick(DialogInterface dialog, int which) {}})
	      .create();
		alert.show();
	}
	
	public static PopupWindow setOptionDialog(Activity act, View vi){
		
		View downView = LayoutInflater.from(act).inflate(R.layout.set, null);
			
		PopupWindow pop = new PopupWindow(downView, 
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// An empty BitmapDrawable supplies the background that older platform versions need before
		// outside touches or the back key will dismiss a PopupWindow.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
				
		// Shown below the anchor and raised 6 px; the popup is returned so the caller can dismiss
		// it.
		pop.showAsDropDown(vi,0,-6);
		
		return pop;
	}
	
	/**
	 * Two-choice popup whose options both call DownCourse.payCourse with the same course data,
	 * passing 0 from option1 and 1 from option2.
	 */
	public static void playOptionDialog(final CourseActivity act,String sort,String course,int point,String cid, View vi){
		View downView = LayoutInflater.from(act).inflate(R.layout.opt_test, null);
		
		PopupWindow pop = new PopupWindow(downView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		
		View vo1=downView.findViewById(R.id.option1);
		vo1.setOnClickListener(new ButtonOnClick(sort,course,act,point,cid,pop){
			// This field initializer runs after the superclass constructor has stored the
			// arguments, so obj[5] is the popup passed last.
			PopupWindow pop=(PopupWindow)obj[5];
			
			@Override
			public void onClick(View v) {
				try {
					pop.dismiss();
					
					// obj follows the constructor order: 0 sort, 1 course, 2 activity, 3 point as
					// a boxed Integer, 4 cid.
					DownCourse.payCourse((String)obj[0],(String)obj[1],(CourseActivity)obj[2],0,(Integer)obj[3],(String)obj[4]);
				} catch (Exception e) {
					Toaster.msg("课程下载失败!\r\n"+e.getMessage());
				}
			}
		});
			
		View vo2=downView.findViewById(R.id.option2);
		vo2.setOnClickListener(new ButtonOnClick(sort,course,act,point,cid,pop){
			PopupWindow pop=(PopupWindow)obj[5];
			
			@Override
			public void onClick(View v) {
				try {
					pop.dismiss();
					
					DownCourse.payCourse((String)obj[0],(String)obj[1],(CourseActivity)obj[2],1,(Integer)obj[3],(String)obj[4]);
				} catch (Exception e) {
					Toaster.msg("课程下载失败!\r\n"+e.getMessage());
				}
			}
		});
		
		int[] location = new int[2];
		vi.getLocationOnScreen(location);
		int height=dip2px(act,135);
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: screen 1920 px, anchor top at 1700 with height 100, density 2 so height is 270.
		// Since 1700+270+100 exceeds 1920, the popup opens upward with yoff -375, so its top sits
		// at 1700+100-375 = 1425.
		if(location[1] + height + vi.getHeight() > dm.heightPixels){//判断需要向上弹出还是向下弹出显示
			downView.setBackgroundResource(R.drawable.option_dialog2);
			pop.showAsDropDown(vi, 0, -height-5-vi.getHeight());
		}else{
			pop.showAsDropDown(vi);
		}
	}
	
	public static void shareScore(Activity act){
		View downView = LayoutInflater.from(act).inflate(R.layout.share_score, null);
		
		PopupWindow pop = new PopupWindow(downView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		
		// Placed at the bottom centre of the window that holds the test_score view; that view only
		// supplies the window.
		pop.showAtLocation((View)act.findViewById(R.id.test_score), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		
		// button6 closes the popup.
		Button cal=downView.findViewById(R.id.button6);
		cal.setOnClickListener(new ButtonOnClick(pop){
			PopupWindow pop=(PopupWindow)obj[0];
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
}
