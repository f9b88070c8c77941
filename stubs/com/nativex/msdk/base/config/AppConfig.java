// Stand-in for NativeX's AppConfig (NativeX SDK is not served): the app id the SDK was set up with.
package com.nativex.msdk.base.config;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private String appId;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String id) {
        appId = id;
    }
}
