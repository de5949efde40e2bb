/*
 * A feedback form. onSend trims the text and rejects an empty message with a toast; otherwise it
 * sends the text with Http.feedback behind a progress dialog. Success closes the screen, and
 * failure toasts the error message.
 */
package com.draviria.doman;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import g.Http;

import i.DialogRun;

public class FeedBackActivity extends Activity {
	EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back);
		text = findViewById(R.id.editText1);
	}

	public void onSend(View v) {
		String msg = text.getText().toString().trim();
		// Input made only of spaces trims to empty and is refused here, so no request goes out.
		if (msg.equals("")) {
			Toaster.msg("请输入反馈内容!");
			return;
		}
		Dialog.processDialog(this, "正在发送中...", new DialogRun(msg) {
			@Override
			public void run(AlertDialog dialog) {
				try {
					Http.feedback((String) obj[0]);
					Toaster.msg("发送成功,谢谢您的反馈!");
					finish();
				} catch (Exception e) {
					Toaster.msg("发送失败!" + e.getMessage());
				}
			}
		});
	}
}
