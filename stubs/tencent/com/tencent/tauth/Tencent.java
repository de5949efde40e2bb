// Stand-in for the QQ SDK (a sign-in and share service that can't be had here). It signs in at once, with a
// new openid and token, and answers requests itself: ret 0 while the session is valid, else an error.
// The last request is kept in lastPath and lastParams, so that a run can see what was sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	static final long SESSION_SECONDS = 90L * 24 * 3600;

	public static String lastPath;
	public static Bundle lastParams;

	String openId;
	String accessToken;
	long expiresAt;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + 1000L * Long.parseLong(expiresIn);
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && !accessToken.equals("") && System.currentTimeMillis() < expiresAt;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		setOpenId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
		setAccessToken(UUID.randomUUID().toString().replace("-", ""), SESSION_SECONDS + "");
		try {
			JSONObject res = new JSONObject();
			res.put("ret", 0);
			res.put("openid", openId);
			res.put("access_token", accessToken);
			res.put("expires_in", SESSION_SECONDS + "");
			listener.onComplete(res);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return 0;
	}

	public JSONObject request(String graphPath, Bundle params, String httpMethod) throws JSONException {
		lastPath = graphPath;
		lastParams = params;
		JSONObject res = new JSONObject();
		if (!isSessionValid()) {
			res.put("ret", 100030);
			res.put("msg", "token is invalid");
			return res;
		}
		res.put("ret", 0);
		if (graphPath.equals("user/get_user_info"))
			res.put("nickname", "QQ" + openId.substring(0, 6));
		return res;
	}
}
