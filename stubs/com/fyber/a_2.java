// Stand-in for Fyber's obfuscated Fyber entry point (Fyber SDK is not served): keeps the app id, user id and token.
package com.fyber;

import android.app.Activity;

public class a_2 {
    /** SDK version */
    public static final String a = "stand-in";
    private static a_2 instance;
    private final String appId;
    private String userId;
    private String securityToken;
    private final a_3 settings = new a_3();

    private a_2(String appId) {
        this.appId = appId;
    }

    /** with(appId, activity) */
    public static a_2 a(String appId, Activity activity) {
        if (instance == null || !appId.equals(instance.appId)) {
            instance = new a_2(appId);
        }
        return instance;
    }

    /** withUserId */
    public a_2 a(String id) {
        userId = id;
        return this;
    }

    /** withSecurityToken */
    public a_2 b(String token) {
        securityToken = token;
        return this;
    }

    /** start */
    public a_3 b() {
        return settings;
    }

    /** Fyber.Settings */
    public static class a_3 {
        private boolean notifyUserOnCompletion;
        private boolean closeOfferWallOnRedirect;

        /** notifyUserOnCompletion */
        public a_3 a(boolean notify) {
            notifyUserOnCompletion = notify;
            return this;
        }

        /** closeOfferWallOnRedirect */
        public a_3 b(boolean close) {
            closeOfferWallOnRedirect = close;
            return this;
        }
    }
}
