/*
 * Wraps the Tencent SDK for QQ login, profile lookup and posting. init lazily creates one shared
 * Tencent instance and applies the openid and token held in static fields. OnLoginComplete stores
 * the returned credentials before running the subclass's doComplete. Both share methods need the
 * stored openid plus a valid SDK session: sharedWeiBo logs in and then calls itself again, while
 * sharedQQzone only toasts. Posts run inside Dialog.processDialog and report back through Toaster.
 */
package g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.draviria.doman.Dialog;
import com.draviria.doman.Toaster;

import i.DialogRun;

import org.json.JSONException;
import org.json.JSONObject;

public class QQ {
	// 在应用管理中心的应用id
	static final String APP_ID = "YOUR_QQ_APP_ID";
	public static Tencent mTencent=null;
	public static String openid="",access_token="",expires_in="0";
	public static void init(Context context)
	{
		if(mTencent==null)
		{
			mTencent=Tencent.createInstance(APP_ID,context);
			// Saved credentials are applied only when the instance is first created and all three
			// are non-empty; later calls keep the existing instance untouched.
			if(!openid.equals("") && !access_token.equals("") && !expires_in.equals(""))
			{
				mTencent.setOpenId(openid);
				mTencent.setAccessToken(access_token, expires_in);
			}
		}
	}
	public static void login(final Activity act,final OnLoginComplete listener)
	{
		init(act);
		// The scope string asks for basic profile, sharing and weibo posting rights.
		mTencent.login(act,"get_simple_userinfo,add_share,add_t", listener);
	}
	abstract public static class OnLoginComplete implements IUiListener
	{
		abstract protected void doComplete();

		/**
		 * Cancelling does nothing, so doComplete never runs and no message is shown; onError below
		 * behaves the same.
		 */
		@Override
		public void onCancel() {
			
		}

		@Override
		public void onComplete(JSONObject response) {
			try {
				// Fields are assigned in order, so a reply missing access_token has already
				// replaced openid before the failure toast. doComplete runs only when all three
				// keys exist.
				openid=response.getString("openid");
				access_token = response.getString("access_token");
				expires_in = response.getString("expires_in");
				doComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				String err="";
				try {
					// The toast shows the reply's "msg" when present, otherwise an empty reason.
					err = response.getString("msg");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Toaster.msg("登录失败:"+err);
			}
		}

		@Override
		public void onError(UiError e) {
			
		}
	}
	public static void getName() throws Exception
	{
		// A nonzero "ret" becomes an exception; on success only the user's name is changed.
		JSONObject res=mTencent.request("user/get_user_info", null, "POST");
		int ret=res.getInt("ret");
		if(ret!=0)
		{
			throw new Exception("用户信息获取失败");
		}
		Var.user.name=res.getString("nickname");
	}
	public static class OnQQzoneComplete implements IUiListener
	{
		@Override
		public void onCancel() {
			
		}
		@Override
		public void onComplete(JSONObject response) {
			
		}
		@Override
		public void onError(UiError error) {
			
		}
	}
	public static void sharedQQzone(final Activity act,final String msg)
	{
		// The static openid set at login is checked first, then the SDK's own session and id.
		if(openid.equals(""))
			Toaster.msg("未登录!");
		else
		{
			if(!mTencent.isSessionValid() || mTencent.getOpenId()==null || mTencent.getOpenId().equals(""))
			{
				Toaster.msg("未登录!");
			}
			else
			{
				Dialog.processDialog(act,"正在发送中...",new DialogRun(){
				@Override
				public void run(AlertDialog progress) {
					try {
						Bundle params = new Bundle();
						// The app download link is sent as both the shared url and its source.
						params.putString("url",Http.hostApp);
						params.putString("title", "title");
						params.putString("comment", "comment");
						params.putString("summary", "summary");
						params.putString("site", "appserver");
						params.putString("fromurl",Http.hostApp);
						JSONObject res=mTencent.request("share/add_share", params, "POST");
						int ret=res.getInt("ret");
						if(ret!=0)
						{
							Toaster.msg("发送失败!"+res.getString("msg"));
						}
						else
						{
							Toaster.msg("发送成功!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toaster.msg("发送失败!");
					}
				}});
			}
		}
	}
	public static void sharedWeiBo(final Activity act,final String msg,final boolean add)
	{
		if(openid.equals(""))
			login(act,new OnLoginComplete(){
			@Override
			protected void doComplete() {
				// Login callbacks re-enter with the same arguments, so the session checks run
				// again before posting.
				sharedWeiBo(act,msg,add);
			}});
		else
		{
			if(!mTencent.isSessionValid() || mTencent.getOpenId()==null || mTencent.getOpenId().equals(""))
			{
				login(act,new OnLoginComplete(){
				@Override
				protected void doComplete() {
					sharedWeiBo(act,msg,add);
				}});				
			}
			else
			{
		        Dialog.processDialog(act,"正在发送中...",new DialogRun(){
				@Override
				public void run(AlertDialog progress) {
					try {
						Bundle params = new Bundle();
						params.putString("content", msg);
						JSONObject res=mTencent.request("t/add_pic_t", params, "POST");
						int ret=res.getInt("ret");
						if(ret!=0)
						{
							Toaster.msg("发送失败!"+res.getString("msg"));
						}
						else
						{
							if(add)
								Http.sharedScore();
							Toaster.msg("发送成功!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toaster.msg("发送失败!");
					}
				}});
			}
		}
	}
}
