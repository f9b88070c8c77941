/*
 * Sends results and events back to page JavaScript. It builds javascript: URLs that call
 * window.WindVane.fireEvent or window.WindVane.onSuccess and loads them into a web view through
 * NativeXNetworkBridge.webviewLoadUrl. The single instance is created in the static initializer
 * only when DexBridge reports the SDK enabled, so getInstance can return null. The two static send
 * methods do not use that instance.
 */
package com.nativex.msdk.mvjscommon.windvane;

import android.text.TextUtils;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.NativeXNetworkBridge;
import com.safedk.android.utils.Logger;

public final class WindVaneJsDispatcher {
	private static WindVaneJsDispatcher instance;

	static {
		Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/mvjscommon/windvane/f;-><clinit>()V");
		// The singleton is only created while the SDK is enabled
		if (DexBridge.isSDKEnabled("com.nativex")) {
			StartTimeStats stats = StartTimeStats.getInstance();
			stats.startMeasure("com.nativex", "Lcom/nativex/msdk/mvjscommon/windvane/f;-><clinit>()V");
			initInstance();
			stats.stopMeasure("Lcom/nativex/msdk/mvjscommon/windvane/f;-><clinit>()V");
		}
	}

	static void initInstance() {
		instance = new WindVaneJsDispatcher();
	}

	private WindVaneJsDispatcher() {
	}

	public static WindVaneJsDispatcher getInstance() {
		return instance;
	}

	public static void fireEvent(WebView webView, String name, String msg) {
		String jsonMsg;
		String url;
		// A null or empty msg sends '' as the second argument, and any other msg is first encoded
		// with UrlUtils.encode.
		if (TextUtils.isEmpty(msg)) {
			url = String.format("javascript:window.WindVane.fireEvent('%s', '');",
					name);
		} else {
			jsonMsg = UrlUtils.encode(msg);
			url = String.format("javascript:window.WindVane.fireEvent('%s','%s');", name,
					jsonMsg);
		}


		if (webView != null) {
			try {
				NativeXNetworkBridge.webviewLoadUrl(webView, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendOnSuccess(Object callId, String msg) {
		// Any argument that is not a JsCallContext, including null, is ignored. The callback id is
		// inserted unquoted, so a callbackId of 12 with an empty msg yields onSuccess(12,'').
		if (callId instanceof JsCallContext) {
			String url;
			String jsonMsg;
			JsCallContext context = (JsCallContext) callId;
			if (TextUtils.isEmpty(msg)) {
				url = String.format("javascript:window.WindVane.onSuccess(%s,'');",
						context.callbackId);
			} else {
				jsonMsg = UrlUtils.encode(msg);
				url = String.format("javascript:window.WindVane.onSuccess(%s,'%s');", context.callbackId,
						jsonMsg);
			}
			if (context.webView != null) {
				try {
					NativeXNetworkBridge.webviewLoadUrl(context.webView, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
