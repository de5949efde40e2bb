/*
 * Shows short toasts from any thread through the shared application context, and adds two helpers:
 * creating a directory path and formatting a byte count.
 */
package com.draviria.doman;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import g.Var;

import java.io.File;

public class Toaster {
	String msgString;
	private Toaster(String msg)
	{
		// The message is kept in a field so the posted Runnable can read it later on the main
		// thread.
		msgString=msg;
		Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(Var.appContext,msgString, Toast.LENGTH_SHORT).show();
			}});
	}
	public static void msg(String msg)
	{
		if(Var.appContext!=null)
		{
			// threads without a looper hand the toast to the main thread
			if(Looper.myLooper()==null)
				new Toaster(msg);
			else
				Toast.makeText(Var.appContext,msg, Toast.LENGTH_SHORT).show();
		}
	}
	public static void createDir(String dir)
	{
		File f = new File(dir);
	    // mkdirs also creates any missing parent directories; its boolean result is ignored.
	    if (!f.exists())
	    	f.mkdirs();
	}
	/**
	 * Integer division truncates and each limit is inclusive: 1024 gives "1024 Byte", 1500 gives
	 * "1 KB", 1048576 gives "1024 KB"; negative sizes fall into the Byte branch.
	 */
	public static String showByte(int size)
	{
		if(size<=1024)
		{
			return size+" Byte";
		}
		if(size<=1048576)
		{
			return size/1024+" KB";
		}
		if(size<=1073741824)
		{
			return size/1024/1024+" MB";
		}
		return size/1024/1024/1024+" GB";
	}
	
}
