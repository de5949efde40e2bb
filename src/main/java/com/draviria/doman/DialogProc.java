/*
 * Downloads the app package behind a cancellable progress dialog and hands the file to the system
 * installer. The constructor shows the dialog, ties cancel and back to the stopDown flag, and
 * starts a worker thread running startDown. startDown streams the file into the data directory and
 * posts size and percentage to the UI thread after each chunk. When the stream ends, it launches
 * the install intent.
 */
package com.draviria.doman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import g.Http;
import g.Var;

import i.Run;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DialogProc{
	Activity acti;
	AlertDialog alert;
	/**
	 * Written on the UI thread by cancel or back and polled by the worker after each chunk;
	 * volatile makes the write visible to it.
	 */
	volatile boolean stopDown=false;
	int percentLen=0;
	int fileLen=0;
	
	public DialogProc(Activity act){
		acti=act;
		View downView = LayoutInflater.from(act).inflate(R.layout.down_course, null);
		AlertDialog al = new AlertDialog.Builder(act)
		.setTitle("下载中,请稍等")
		.setView(downView)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				stopDown=true;
			}
		})
        .setNegativeButton("取消", new OnClickListener() {
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				stopDown=true;
			}
		}).create();
		al.show();
		
		alert=al;
		// bar and alert must be set before the thread starts, because the progress updates posted
		// from startDown use both.
		bar=downView.findViewById(R.id.progressBar1);
		new Thread(new Run(){
			@Override
			public void run() {
				startDown();
			}
		}).start();
	}
	
	ProgressBar bar;
	void startDown(){		
		String appFile=Var.dataDir+"doman.apk";
		InputStream in=null;
		OutputStream out=null;
		
		int rc=0;
		try{
			URL url = new URL(Http.hostApp);
			HttpURLConnection urlIn=(HttpURLConnection)url.openConnection();
			
			// This is -1 when the server sends no length; the percentage then stays at 0.
			fileLen=urlIn.getContentLength();
			// Lengths above 1 GiB are refused before anything is written.
			if(fileLen>1024*1024*1024) throw new Exception("文件过大!");
			
			in=urlIn.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			out=new FileOutputStream(appFile);
			while((len = in.read(buffer))!=-1) {
				out.write(buffer, 0, len);
				rc+=len;
				
				// Cancelling stops after the current chunk is written; finally still closes both
				// streams, leaving a partial file and no install.
				if(stopDown) return;
				
				// 100L keeps the product in long range, where an int would overflow once rc passes
				// about 21 MB; for example, 1 MiB read of 4 MiB gives 25.
				percentLen=fileLen>0?(int)(100L*rc/fileLen):0;
				acti.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						alert.setTitle("下载中,请稍等("+Toaster.showByte(fileLen)+" : "+percentLen+"%)");
						bar.setProgress(percentLen);
					}
				});
			}
			
			out.flush();
			out.close();
			alert.dismiss();
			
			// A file URI with the package MIME type opens the platform installer for the saved
			// file.
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://"+appFile),
					"application/vnd.android.package-archive");
			acti.startActivity(intent); 
			
		}catch(Exception e){
			Toaster.msg(e.getMessage());
		}finally{
			try{
				if(out!=null){
					out.flush();
					out.close();
				}
				if(in!=null) in.close();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
		
	}
}
