/*
 * Turns a threat count sent to a started service into one notification, then stops the service.
 * onStartCommand reads the count from the intent. showResult picks the message and the screen that
 * a tap opens. The notification is posted under a fixed id, so each new result replaces the one
 * before.
 */
package com.h2.freeantivirus.antivirus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.h2.freeantivirus.MainActivity_;
import com.h2.freeantivirus.R;

/**
 * Shows the outcome of a scan as a notification and stops. Its "state" extra is the number of
 * threats found: above 0 the notification opens the threat list, otherwise the main screen.
 */
public class NotificationManagerServices extends Service {
    private static final int NOTIFICATION_ID = 2;

    /**
     * Returns null because the service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or a missing extra counts as 0, so the no-threat message is shown.
        int threats = intent != null ? intent.getIntExtra("state", 0) : 0;
        showResult(threats);
        // stopSelf(startId) stops the service only if no later start has arrived, so a newer
        // request is not cut short.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showResult(int threats) {
        String message;
        Intent target;
        // For example, threats = 3 gives the threats-found text followed by " 3", and a tap opens
        // MaliciousResultAct; 0 or a negative count takes the else branch.
        if (threats > 0) {
            message = getString(R.string.pl_threats_found_txt) + " " + threats;
            target = new Intent(this, MaliciousResultAct.class);
        } else {
            message = getString(R.string.dash_NoThreatFound);
            target = new Intent(this, MainActivity_.class);
        }
        // NEW_TASK lets the activity start from outside any existing activity task; CLEAR_TOP
        // brings an existing instance forward instead of stacking another copy.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, target,
            PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
