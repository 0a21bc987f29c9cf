/*
 * Stores this application as AppBase's context, records the app's uid for traffic counts, and then
 * initialises the crash module with this application.
 */
package com.evvitix.webviewtv;

import app.AppBase;
import app.AppInfo;
import app.crash.CrashModule;

/**
 * The Application; its class name (at least 32 characters) is the playlist's key.
 */
public final class TvApplication extends AppBase {
    @Override
    public void onCreate() {
        super.onCreate();
        AppBase.setContext(this);
        AppInfo.uid = getApplicationInfo().uid;
        CrashModule.instance.initialize(this);
    }
}
