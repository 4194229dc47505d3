/*
 * Application subclass that installs MultiDex as soon as the base context is attached, before
 * onCreate, and then starts Crashlytics reporting through Fabric in onCreate.
 */
package com.h2.freeantivirus;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class App
        extends Application
{


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
