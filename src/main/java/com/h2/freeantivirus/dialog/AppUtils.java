/*
 * Static helpers shared across the app: classifying an app's flags, formatting byte counts,
 * looking up running services, coloring error text, and posting one replaceable notification. None
 * of them keeps state.
 */
package com.h2.freeantivirus.dialog;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.h2.freeantivirus.R;

import java.util.List;
import java.util.Locale;

/**
 * Small shared helpers: app kinds, sizes, services, error text and notifications.
 */
public class AppUtils {

    /** The id of the install-scan notifications, so each replaces the one before. */
    private static final int NOTIFICATION_ID = 2222;

    /**
     * An app that the user installed: neither a system app nor an update of one.
     */
    public static boolean isUserApp(ApplicationInfo info) {
        // Excluding FLAG_UPDATED_SYSTEM_APP as well as FLAG_SYSTEM means an updated system app is
        // not counted as a user app.
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
    }

    /**
     * A byte count as text, e.g. 512 B, 1.5 KB, 23.4 MB.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Dividing by 1024.0 keeps the fraction, so 1536 gives 1.5 KB rather than 1 KB.
        double value = size / 1024.0;
        int unit = 0;
        // Each step divides by 1024 again: 1048576 gives 1.0 MB. The unit stops at TB, so larger
        // counts show many thousands of TB. Negative sizes are all below 1024 and come out as "-5
        // B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US always uses a dot as the decimal mark, whatever the device's language.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Whether a service of this app with the given class name is running.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            // Only the class name is compared, not the package. A service elsewhere with the same
            // class name would also match.
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the message in the view as an error: in red, in place of the view's text.
     */
    public static void showErrorText(Context context, TextView textView, String message) {
        textView.setText(message);
        // The red color stays on the view until something sets another color.
        textView.setTextColor(ContextCompat.getColor(context, R.color.red_500));
    }

    /**
     * A notification with the app icon and the message that opens the target activity when
     * touched, and goes away then.
     */
    public static void showNotification(Context context, String message, Class<?> target) {
        Intent intent = new Intent(context, target);
        // CLEAR_TOP brings an existing instance of the target to the front instead of stacking a
        // new one. NEW_TASK lets the intent start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT: calls for the same target reuse one
        // PendingIntent and refresh it, rather than creating new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Because of the fixed id, each call replaces the notification shown before.
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
