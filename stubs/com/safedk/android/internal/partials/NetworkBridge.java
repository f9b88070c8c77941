// Stand-in for SafeDK's network partial bridges (shared by the per-SDK ones): passes each wrapped call to the platform.
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetworkBridge {
    public static URLConnection urlOpenConnection(URL url) throws IOException {
        return url.openConnection();
    }

    public static void urlConnectionConnect(URLConnection connection) throws IOException {
        connection.connect();
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }

    public static String httpUrlConnectionGetResponseMessage(HttpURLConnection connection) throws IOException {
        return connection.getResponseMessage();
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection connection) {
        connection.disconnect();
    }

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager manager) {
        return manager.getActiveNetworkInfo();
    }

    public static NetworkInfo connectivityManagerGetNetworkInfo(ConnectivityManager manager, int type) {
        return manager.getNetworkInfo(type);
    }

    public static boolean networkInfoIsConnected(NetworkInfo info) {
        return info.isConnected();
    }

    public static boolean networkInfoIsAvailable(NetworkInfo info) {
        return info.isAvailable();
    }

    public static void webviewLoadUrl(WebView view, String url) {
        view.loadUrl(url);
    }

    // SafeDK's page-finished hook: nothing is inspected here.
    public static void webViewOnPageFinished(WebView view, String url) {
    }
}
