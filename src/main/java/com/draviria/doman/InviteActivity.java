/*
 * Shows an invite text and shares it through QQ, WeiXin and Sina. The text is built once in
 * onCreate from Shared.inviteInfo, with "$url" replaced by Http.hostServer, Http.appAdd and the
 * user's uid. Every share button then reuses that text.
 */
package com.draviria.doman;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import g.Http;
import g.QQ;
import g.Shared;
import g.Sina;
import g.Var;
import g.WeiXin;

public class InviteActivity extends Activity {
	String inviteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invite);
		// Every "$url" in the template is replaced; a template without one is shown unchanged.
		inviteText = Shared.inviteInfo.replace("$url", Http.hostServer + Http.appAdd + Var.user.uid);
		((TextView) findViewById(R.id.textView1)).setText(inviteText);
		// The back button only finishes this screen.
		findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// an invite earns no share reward
	public void onQQzone(View v) {
		QQ.sharedQQzone(this, inviteText);
	}

	public void onWeiXin(View v) {
		WeiXin.send(this, inviteText);
	}

	public void onWeiXin2(View v) {
		WeiXin.sendCircle(this, inviteText);
	}

	public void onQQWeiBo(View v) {
		QQ.sharedWeiBo(this, inviteText, false);
	}

	public void onSinaWeiBo(View v) {
		Sina.sharedWeiBo(this, inviteText, false);
	}
}
