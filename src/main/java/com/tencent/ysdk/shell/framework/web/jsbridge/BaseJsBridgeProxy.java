/*
 * Lets pages in a WebView call Java handlers by URL. invoke hands handleUrl to
 * a.a.a.a.b.f.a_2.a().b; handleUrl takes the host as the method name, the first path segment as
 * the sequence id and the second as the callback name. A callBatch URL instead carries a JSON
 * array in its param query, which runBatch rebuilds into one such URL per item. invokeMethod finds
 * a public method of that name taking (Uri, int, String, String) on the runtime class, so handlers
 * here and in subclasses must keep that signature. Results go back through mJsBridge with
 * callback, seqId and method, and -2 or -3 are sent on failure paths.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import a.a.a.a.b.e.d;
import a.a.a.a.b.h.i;
import a.a.a.a.c.u.c;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.web.browser.e;
import com.tencent.ysdk.shell.framework.web.browser.f;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridgeProxy {

	protected WebView webView;
	protected Context context;
	/**
	 * Built from the same WebView and context in both constructors; every handler passes its
	 * result to one of its a(...) overloads.
	 */
	public a_2 mJsBridge;

	public static final String STATUS_OK = "1";// 成功
	public static final String STATUS_NO = "0";// 失败


	/**
	 * 页面操作：重新加载
	 */
	public static final int PAGE_CONTROL_RELOAD = 0;
	/**
	 * 页面操作：回退
	 */
	public static final int PAGE_CONTROL_GO_BACK = 1;
	/**
	 * 页面操作：前进
	 */
	public static final int PAGE_CONTROL_GO_FORWARD = 2;


	/**
	 * Passed to f.a when closing and to f.c when hiding the close button; the two-argument
	 * constructor sets it to 2.
	 */
	protected int windowMode;


	public BaseJsBridgeProxy(WebView webView, Context context)
	{
		this.webView = webView;
		this.context = context;
		mJsBridge = new a_2(webView, context);
		windowMode = 2;
	}


	public BaseJsBridgeProxy(WebView webView, Context context, int windowMode) {
		this.webView = webView;
		this.context = context;
		mJsBridge = new a_2(webView, context);
		this.windowMode = windowMode;
	}

	private void runBatch(Uri uri) throws JSONException {
		String param = uri.getQueryParameter("param");
		JSONArray batch = new JSONArray(param);
		int len = batch.length();
		for (int index = 0; index < len; ++index) {
			JSONObject item = batch.getJSONObject(index);
			String method = item.getString("method");
			int seqId = item.getInt("seqid");
			String callback = null;
			if (item.has("callback")) {
				callback = item.optString("callback");
			}
			StringBuilder url = new StringBuilder();
			url.append("jsb://").append(method).append("/").append(seqId)
					.append("/").append(i.a(callback) ? "" : callback).append("?");
			if (item.has("args")) {
				JSONObject args = item.getJSONObject("args");
				if (args != null) {
					Iterator<String> iter = args.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						String value = Uri.decode(args.getString(key));
						url.append(key).append("=").append(Uri.encode(value))
								.append("&");
					}
				}
			}
			invokeMethod(Uri.parse(url.toString()), method, seqId, callback);
		}
	}

	private void copyToClipboard(Uri uri, final int seqId,
			final String method, final String callback) {
		String content = uri.getQueryParameter("content");
		// Above API 10 the android.content ClipboardManager with ClipData is used, otherwise the
		// older text ClipboardManager. Both send an empty result on success; if the service is
		// null, -2 is sent instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				ClipData clip = i.a(content) ? ClipData
						.newPlainText(null, "") : ClipData.newPlainText(null,
						content);
				clipboard.setPrimaryClip(clip);
				mJsBridge.a(callback, seqId, method, "");
				return;
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				if (i.a(content)) {
					clipboard.setText("");
				} else {
					clipboard.setText(content);
				}
				mJsBridge.a(callback, seqId, method, "");
				return;
			}
		}
		mJsBridge.a(callback, seqId, method, -2);
	}

	private void invokeMethod(Uri url, String method, int seqId, String callback) {
		try {
			// getMethod matches only public methods, inherited ones included, so private helpers
			// such as copyToClipboard cannot be called by name. When i.a(method) is true nothing
			// runs, and -2 is sent if the callback passes the same check. A missing method or a
			// handler that throws ends in the catch, which sends -3.
			if (!i.a(method)) {
				this.getClass()
						.getMethod(method, Uri.class, int.class, String.class, String.class)
						.invoke(this, url, seqId, method, callback);
			} else if (!i.a(callback)) {
				mJsBridge.a(callback, seqId, method, -2);
			}
		} catch (Exception e) {
			d.b("JSBridge method has error");
			d.a(e.toString());
			if (!i.a(callback)) {
				mJsBridge.a(callback, seqId, method, -3);
			}
		}
	}

	public void invoke(final String url) {
		// handleUrl does not run on the caller's thread; it is wrapped in a Runnable and given to
		// a.a.a.a.b.f.a_2.a().b.
		a.a.a.a.b.f.a_2.a().b(new Runnable() {
			@Override
			public void run() {
				handleUrl(url);
			}
		});
	}

	private void handleUrl(String url) {
		Uri uri = Uri.parse(url);
		String method = uri.getHost();
		if (TextUtils.isEmpty(method)) {
			return;
		}
		List<String> segs = uri.getPathSegments();
		int seqId = 0;
		String callback = null;
		if (segs != null && segs.size() > 0) {
			try {
				seqId = Integer.parseInt(segs.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (segs.size() > 1) {
				callback = segs.get(1);
			}
		}
		if (!method.equals("callBatch")) {
			invokeMethod(uri, method, seqId, callback);
		} else {
			try {
				runBatch(uri);
			} catch (Exception e) {
				d.a(e.toString());
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * A missing flag, or text that fails to parse, leaves mode 0 and calls b(false); 1 calls
	 * b(true); any other number does nothing. No result is sent to the page.
	 */
	private void setFloatWindowFlag(Uri uri, final int seqId,
			final String method, final String callback) {
		int mode = 0;
		try {
			String s = uri.getQueryParameter("flag");
			mode = i.a(s) ?  0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		switch (mode) {
		case 0:
			a.a.a.a.c.l.d.a_2.f().b(false);
			break;
		case 1:
			a.a.a.a.c.l.d.a_2.f().b(true);
			break;

		default:
			break;
		}
	}
	
	
	public void closeWebView(Uri uri, final int seqId, final String method, final String callback) {
		// Both close paths pass windowMode to f.a, so closing from a URL and from the JavaScript
		// interface act the same.
		f.a(windowMode);
	}

	public void closeWebViewFromJavascriptInterface() {
		f.a(windowMode);
	}

	
	
	public void getYYBLiteVersion(Uri uri, final int seqId, final String method, final String callback) {
		String res = com.tencent.ysdk.shell.framework.o.b.a();
		mJsBridge.a(callback, seqId, method, res);
	}
	

	public void getYSDKVersion(Uri uri, final int seqId, final String method, final String callback) {
		String res = com.tencent.ysdk.shell.framework.d.m().t();
		mJsBridge.a(callback, seqId, method, res);
	}

	
	public void isMyAPPInstalled(Uri uri, final int seqId, final String method,
			final String callback) {

		boolean flag = com.tencent.ysdk.shell.framework.d.m().b(ePlatform.MyApp);
		// The boolean is sent as the string "1" or "0".
		int status = flag ? 1 : 0;
		mJsBridge.a(callback, seqId, method, String.valueOf(status));

	}
	


	
	/**
	 * A missing or non-numeric type stays 0, which, like any value other than 1 or 2, reloads the
	 * page. The empty result is sent even when webView is null.
	 */
	public void pageControl(Uri uri, int seqId, String method, String callback) {
		int type = 0;
		try {
			type = Integer.parseInt(uri.getQueryParameter("type"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webView != null) {
			if (type == PAGE_CONTROL_GO_BACK) {
				webView.goBack();
			} else if (type == PAGE_CONTROL_GO_FORWARD) {
				webView.goForward();
			} else {
				webView.reload();
			}
		}
		mJsBridge.a(callback, seqId, method, "");
	}
	

	
	public void onResume() {
	    HashMap map = new HashMap();
        map.put("state", "1");
        // Unlike onPause, this passes a map with state 1 as an extra argument. Both use the
        // callback name activityStateCallback, seqId 0, a null method and the event name as the
        // result.
        mJsBridge.a("activityStateCallback", 0, null, "onResume", map);	
	}
	
	public void onPause() {
        mJsBridge.a("activityStateCallback", 0, null, "onPause");	
	}



	
	public void onWebViewClose() {	}
	
	
	/**
	 * Its only effect is setFloatWindowFlag with the same arguments, and it sends no result to the
	 * page.
	 */
	public void showErrorPage(final Uri uri, final int seqId, final String method, final String callback) {

		// Off the main thread the call is handed to a.a.a.a.b.f.a_2.a().a instead of running
		// directly; setClipboard and toast use the same check.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			a.a.a.a.b.f.a_2.a().a(new Runnable() {		
				@Override
				public void run() {
					setFloatWindowFlag(uri, seqId, method, callback);
				}
			});
		} else {
			setFloatWindowFlag(uri, seqId, method, callback);
		}
	}
	

	
	public void setClipboard(final Uri uri, final int seqId, final String method, final String callback) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			a.a.a.a.b.f.a_2.a().a(new Runnable() {
				
				@Override
				public void run() {
					copyToClipboard(uri, seqId, method, callback);
				}
			});
		} else {
			copyToClipboard(uri, seqId, method, callback);
		}
	
	}
	
	public void setShake(Uri uri, int seqId, String method, final String callback) {
		// Answers with -3 and does nothing else.
		mJsBridge.a(callback, seqId, method, -3);
	}

	
	/**
	 * duration 1 gives LENGTH_LONG; an absent, non-numeric or any other value gives LENGTH_SHORT.
	 * The text is read before the thread check so both branches show the same value.
	 */
	public void toast(final Uri uri, final int seqId, final String method, final String callback) {
		int duration = 0;
		try {
			String value = uri.getQueryParameter("duration");
			duration = i.a(value) ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		final int dura = duration;
		final String text = uri.getQueryParameter("text");
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			a.a.a.a.b.f.a_2.a().a(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(com.tencent.ysdk.shell.framework.d.m().d(),
							text, dura == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(com.tencent.ysdk.shell.framework.d.m().d(), text,
					dura == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
		
	}
	


	public void userLogout(Uri uri, final int seqId, final String method, final String callback) {
		d.a("YSDK_LOGIN_ANTI_ADDICTION", "logout");
 	 	// Logs out of YSDK, then passes a UserLoginRet with ret 1, flag 3105, login type 3 and the
 	 	// message user logout to a.a.a.a.c.v.b.c().b. No result is sent to the page.
 	 	a.a.a.a.b.f.a_2.a().a(new Runnable() {
			@Override
			public void run() {
				a.a.a.a.c.u.f.a("YSDK_User_Logout",
				0, "user logout", null, System.currentTimeMillis(), true, c.Click, "");
				YSDKApi.logout();

				UserLoginRet userLoginRet = new UserLoginRet();
				userLoginRet.setLoginType(3);
				userLoginRet.ret = 1;
				userLoginRet.setLoginType(3);
				userLoginRet.flag = 3105;
				userLoginRet.msg = "user logout";
				a.a.a.a.c.v.b.c().b(userLoginRet);
			}
		});
		
	}

	
	public void visitorLogin(Uri uri, final int seqId, final String method, final String callback) {

		// Like registerRealName, this only calls a method on a.a.a.a.c.f.a_2.b() and sends no
		// result.
		a.a.a.a.c.f.a_2.b().k();
	}

	public void jumpFloatWindowTab(Uri uri, final int seqId, final String method, String callback) {
		try {
			String url = uri.getQueryParameter("url");
			// An index other than -1 is passed to a(index). For -1 the url goes to o.c.a_2.a
			// together with the value of d.m().g() and 8. Any exception is only logged.
			int index = a.a.a.a.c.l.d.a_2.f().d(url);
			if (index != -1) {
				a.a.a.a.c.l.d.a_2.f().a(index);
			} else {
				com.tencent.ysdk.shell.framework.o.c.a_2.a(com.tencent.ysdk.shell.framework.d.m().g(), url, 8);
			}
		} catch (Exception e) {
			d.c("YSDK", "jumpFloatWindowTab");
		}
	}
	
	public void registerRealName(Uri uri, final int seqId, final String method, final String callback) {
		a.a.a.a.c.f.a_2.b().f();
	}

	
	public void hideH5CloseBtn(Uri uri, final int seqId, final String method, String callback) {
		// f.c may return null for this windowMode, in which case nothing happens.
		e browser = f.c(windowMode);
		if(browser != null) {
			browser.b();
		}
	}

	public void getChannel(Uri uri, int seqId, String method, String callback) {
		String channel = com.tencent.ysdk.shell.framework.d.m().h();
		mJsBridge.a(callback, seqId, method, channel);
	}

	public void getGameScreenDir(Uri uri, int seqId, String method, String callback) {
		// String.valueOf turns the value from j().a() into text before it is sent.
		mJsBridge.a(callback, seqId, method,
				String.valueOf(com.tencent.ysdk.shell.framework.d.m().j().a()));
	}
}
