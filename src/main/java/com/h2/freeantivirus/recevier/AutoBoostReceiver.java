/*
 * On each alarm broadcast, runs MemoryBoostTask.boostMemory on a new thread with the application
 * context, keeping the work off the main thread that onReceive runs on.
 */
package com.h2.freeantivirus.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.h2.freeantivirus.task.MemoryBoostTask;

/**
 * Fired by the auto boost alarm that SettingsActivity sets. Boosts memory as the boost screen
 * does, on a worker thread, keeping the broadcast alive until it is done.
 */
public class AutoBoostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        // goAsync keeps the broadcast pending after onReceive returns. The finally block calls
        // finish even when boostMemory throws, so the broadcast is always ended.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MemoryBoostTask.boostMemory(appContext);
                } finally {
                    result.finish();
                }
            }
        }).start();
    }
}
