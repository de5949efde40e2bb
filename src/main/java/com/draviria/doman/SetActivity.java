/*
 * Settings screen that binds a checkbox to the notification flag in Shared and handles about,
 * feedback, close and update-check taps. The update check runs inside a progress dialog, asks the
 * server for the latest version code, and compares it with the installed versionCode. A newer
 * server version opens the download dialog on the UI thread; otherwise, or on any error, the
 * result is reported through Toaster.
 */
package com.draviria.doman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import g.Http;
import g.Shared;
import g.Var;

import i.DialogRun;
import i.Run;

public class SetActivity extends Activity {
	CheckBox checkBoxNotify;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set);
        checkBoxNotify=this.findViewById(R.id.checkBox1);
        // The box starts from the in-memory flag, which holds the stored value only after
        // Shared.read has run.
        checkBoxNotify.setChecked(Shared.isNotify);
        checkBoxNotify.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
        	@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the static flag changes here; it reaches preferences the next time
				// Shared.write is called.
				Shared.isNotify=isChecked;
			}});
    }    
    /**
     * Public methods taking a single View match the form Android requires for layout onClick
     * handlers.
     */
    public void onAbout(View v)
    {
    	Dialog.about(this);
    }
    public void onFeedBack(View v)
    {
    	startActivity(new Intent(this,FeedBackActivity.class));
    }
    void downApp()
    {
    	new DialogProc(this);
    }
	public void onCancel(View v)
	{
		finish();
	}
    public void onUpdate(View v)
    {
		// Without the application context neither the package lookup nor Toaster can work, so the
		// tap does nothing.
		if(Var.appContext!=null)
		{
			try
			{
				Dialog.processDialog(this,"正在检查更新...", new DialogRun(){
				@Override
				public void run(AlertDialog dialog) {
					try
					{
					int lastVer=Http.getAppVersion();
					PackageInfo info=Var.appContext.getPackageManager().getPackageInfo(Var.appContext.getPackageName(),0);
					int verCode=info.versionCode;
					dialog.dismiss();
					// A strict comparison of integer version codes: server 5 against installed 4
					// offers the download, while equal codes count as current.
					if(lastVer>verCode)
					{
						// downApp builds a dialog bound to this activity, so it is posted to the
						// UI thread rather than run in the dialog callback.
						SetActivity.this.runOnUiThread(new Run(){
						@Override
						public void run() {
							downApp();
						}});
					}
					else
					{
						Toaster.msg("当前已是最新版本.");
					}
					}catch(Exception e)
					{
						e.printStackTrace();
						// Failures from Http, such as the no-connection exception thrown by post,
						// surface here as their message text.
						Toaster.msg(e.getMessage());
					}
				}});
			}catch(Exception e)
			{
				e.printStackTrace();
			}	
		}    	
    }
}
