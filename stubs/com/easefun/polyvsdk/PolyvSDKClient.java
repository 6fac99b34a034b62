// Stand-in for the Polyv video SDK's com.easefun.polyvsdk.PolyvSDKClient (the served AAR loads a
// native library and cannot start on the JVM): keeps the config code; there is no native player
// to set up and no crash reporter to start.
package com.easefun.polyvsdk;

import android.content.Context;

public class PolyvSDKClient {

    private static PolyvSDKClient instance;

    private String config;

    public static synchronized PolyvSDKClient getInstance() {
        if (instance == null) {
            instance = new PolyvSDKClient();
        }
        return instance;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void initSetting(Context context) {
    }

    public void initCrashReport(Context context) {
    }
}
