/*
 * Sets up process-wide state before any activity: the app context and files folder go into Var,
 * then the saved settings are read with Shared.read.
 */
package com.draviria.doman;

import android.app.Application;

import g.Shared;
import g.Var;

public class DomanApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Var.appContext = this;
		Var.dataDir = getFilesDir().getPath() + "/";
		Shared.read();
	}
}
