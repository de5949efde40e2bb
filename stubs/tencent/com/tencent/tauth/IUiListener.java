// Stand-in for the QQ SDK (a sign-in and share service that can't be had here): the listener its calls complete.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onCancel();

	void onError(UiError e);
}
