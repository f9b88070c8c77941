/*
 * Turns a bridge message string into a call on a named exposed object. registerUrl builds a
 * pattern from a bridge URL, and onJsMessage matches each message against that pattern.
 * onJsMessage then looks up the object on the web view and finds its (Object, String) method by
 * reflection. It posts the call to a main-looper handler, and handleMessage runs the method there
 * with the call context and the parameter string.
 */
package com.nativex.msdk.mvjscommon.windvane;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WindVaneJsBridge implements Handler.Callback, JsBridge {

	protected final int mode;

	protected Context context;

	protected WindVaneWebView webView;

	protected Pattern urlPattern;

	protected String currentUrl;

	protected Handler handler;

	public WindVaneJsBridge(Context context) {
		mode = 1;
		this.context = context;
		// The handler uses the main looper with this class as its callback, so the reflective call
		// runs on the main thread whatever thread onJsMessage is called on.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public final void setWebView(WindVaneWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onJsMessage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		JsCallContext context = null;
		if (url != null) {
			Matcher matcher = urlPattern.matcher(url);
			if (matcher.matches()) {
				context = new JsCallContext();
				int count = matcher.groupCount();
				// Group 5, when present, holds the parameters, and groups 1 to 3 give the object
				// name, callback id and method name. A pattern with fewer than 3 groups drops the
				// message.
				if (count >= 5) {
					context.params = matcher.group(5);
				}
				if (count >= 3) {
					context.objectName = matcher.group(1);
					context.callbackId = matcher.group(2);
					context.methodName = matcher.group(3);
				} else {
					context = null;
				}
			}
		}
		if (context == null)
			return;
		context.webView = webView;
		String objectName = context.objectName;
		Object jsObject = null;
		if (context.webView != null) {
			jsObject = context.webView.getJsObject(objectName);
		}
		if (jsObject == null) {
			return;
		}
		try {
			com.nativex.msdk.mvjscommon.reflect.ReflectHelper.ReflectMethod method = com.nativex.msdk.mvjscommon.reflect.ReflectHelper
					.forClass(this.context.getClassLoader(),
							jsObject.getClass().getName())
					.getMethod(context.methodName, Object.class, String.class);
			method.prepare();
			if (jsObject != null && jsObject instanceof JsExposedObject) {
				context.jsObject = jsObject;
				context.method = method;
				context.jsObject = jsObject;
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = context;
				handler.sendMessage(msg);
			}
		} catch (com.nativex.msdk.mvjscommon.reflect.ReflectHelper.Errors.MethodLookupException e) {

		} catch (Exception e) {

		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		JsCallContext context = (JsCallContext) msg.obj;
		if (context == null) {
			return false;
		}
		try {
			switch (msg.what) {
				case 1: {
					Object jsObject = context.jsObject;
					// Null or empty params are passed as "", so the target method never receives
					// null.
					context.method.invoke(jsObject, context, TextUtils.isEmpty(context.params)? "":context.params);
					return true;
				}
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public final boolean registerUrl(String url) {
		// When the URL is invalid, the previous pattern and URL are kept.
		if (UrlUtils.isValidBridgeUrl(url)) {
			urlPattern = UrlUtils.buildPattern(url);
			currentUrl = url;
			return true;
		} else {
			return false;
		}
	}

}
