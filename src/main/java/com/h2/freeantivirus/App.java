package com.h2.freeantivirus;

import a.a.a.a.c;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class App
        extends Application
{


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // This must run in attachBaseContext, before onCreate, so classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c.a(this, new com.a.a.a_2());
    }
}
