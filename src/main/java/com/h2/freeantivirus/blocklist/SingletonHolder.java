/*
 * Holds one eagerly created Otto bus for the whole app. The private constructor means that
 * INSTANCE is the only bus, so every post and every registration goes through the same object.
 */
package com.h2.freeantivirus.blocklist;

import android.content.Context;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Subscribers register and unregister themselves, on the main thread;
 * posts reach every registered @Subscribe method for the event's type.
 */
public class SingletonHolder extends Bus {

    private static final SingletonHolder INSTANCE = new SingletonHolder();

    private SingletonHolder() {
        super();
    }

    public static SingletonHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the scan status card on each resume. The bus is ready as soon as it exists, and the
     * card's own subscriber method does nothing, so there is nothing to set up here.
     */
    public void init(Context context) {
    }
}
