/*
 * Exercises the settings screen against the MyPreferences preferences and the AlarmManager and
 * ActivityManager shadows. The first test clicks each row and checks the saved boolean, the
 * service stop and restart, the auto-boost alarm and the effect of firing it, and the colour
 * dialog. The second follows the duration seek bar through the alarm's interval, the stored hours
 * and a reopened screen. touch sends a down and an up event at one x position, mid-height, so a
 * slider jumps straight to the value under that point.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.h2.freeantivirus.recevier.AutoBoostReceiver;
import com.h2.freeantivirus.service.BackgroundMainService;
import com.h2.freeantivirus.view.DiscreteSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * One hour in milliseconds, the unit of an alarm's interval; for example, 12 * HOUR is
     * 43200000.
     */
    private static final long HOUR = 60L * 60L * 1000L;

    private Application app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Rows save their boxes, the service box stops and starts the service, auto boost's alarm boosts, the colour is saved. */
    @Test
    public void settingsAreSavedAndApplied() throws Exception {
        // Installs a package for the boost to act on; its name is what getBackgroundPackage must
        // report after the alarm fires.
        TestSupport.installApp("com.example.game", "Game", TestSupport.writeApk("game", null), false);
        SettingActivity_ activity = Robolectric.buildActivity(SettingActivity_.class).setup().get();

        // One click on each of these rows must leave both its box and its stored flag false.
        activity.findViewById(R.id.viewAppLockPopUp).performClick();
        activity.findViewById(R.id.viewVibration).performClick();
        activity.findViewById(R.id.viewNotificationScan).performClick();
        assertFalse(((CheckBox) activity.findViewById(R.id.cbAppLockPopUp)).isChecked());
        assertFalse(prefs.getBoolean("show_applock_popup", true));
        assertFalse(prefs.getBoolean("pattern_vibration", true));
        assertFalse(prefs.getBoolean("show_scan_notification", true));

        // Turning show_all_notification off stops BackgroundMainService, and turning it back on
        // starts it again.
        activity.findViewById(R.id.viewNotificationAll).performClick();
        assertFalse(prefs.getBoolean("show_all_notification", true));
        assertEquals(BackgroundMainService.class.getName(),
            shadowOf(app).getNextStoppedService().getComponent().getClassName());
        activity.findViewById(R.id.viewNotificationAll).performClick();
        assertTrue(prefs.getBoolean("show_all_notification", false));
        assertEquals(BackgroundMainService.class.getName(),
            shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.viewAutoBoost).performClick();
        assertTrue(prefs.getBoolean("auto_boost", false));
        // Enabling auto boost schedules a repeating alarm every 12 hours whose PendingIntent
        // targets AutoBoostReceiver.
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(12 * HOUR, alarm.getIntervalMs());
        assertEquals(AutoBoostReceiver.class.getName(),
            shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        final ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // Firing the alarm runs the receiver. getBackgroundPackage records the package last passed
        // to killBackgroundProcesses, so it shows the boost reached the installed game.
        alarms.fireAlarm(alarm);
        TestSupport.waitFor(5000, () -> am.getBackgroundPackage() != null);
        assertEquals("com.example.game", am.getBackgroundPackage());

        activity.findViewById(R.id.viewBackground).performClick();
        // The colour dialog is shown after the click only once the main looper has run.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View slider = dialog.findViewById(R.id.seekbarColor);
        // A touch a quarter of the way along the slider must change the preview's colour away from
        // the starting value.
        touch(slider, slider.getWidth() / 4f);
        int shade = ((ColorDrawable) dialog.findViewById(R.id.viewColor).getBackground()).getColor();
        assertNotEquals(0xFF009688, shade);
        // tvSaveBattery stores the previewed colour under background_color and closes the dialog.
        dialog.findViewById(R.id.tvSaveBattery).performClick();
        assertEquals(shade, prefs.getInt("background_color", 0));
        assertFalse(dialog.isShowing());
    }

    /** The seek bar's hours become the alarm's interval and are kept on reopening; off cancels; a disabled bar does nothing. */
    @Test
    public void autoBoostIntervalFollowsTheSeekBar() {
        ActivityController<SettingActivity_> first = Robolectric.buildActivity(SettingActivity_.class).setup();
        SettingActivity_ activity = first.get();
        activity.findViewById(R.id.viewAutoBoost).performClick();
        DiscreteSeekBar bar = (DiscreteSeekBar) activity.findViewById(R.id.seekBarDuration);
        // A touch at the full width gives the maximum, 72 hours. The alarm is rescheduled rather
        // than added, so exactly one remains, and duration_boost holds 72.
        touch(bar, bar.getWidth());
        assertEquals(72 * HOUR, alarms.peekNextScheduledAlarm().getIntervalMs());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(72, prefs.getInt("duration_boost", 0));
        first.pause().stop().destroy();

        // A fresh screen reads 72 back into both the bar and the tvTimeDuration label.
        activity = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        bar = (DiscreteSeekBar) activity.findViewById(R.id.seekBarDuration);
        assertEquals(72, bar.getProgress());
        assertEquals(app.getString(R.string.hours, 72),
            ((TextView) activity.findViewById(R.id.tvTimeDuration)).getText().toString());
        // Turning auto boost off cancels the alarm. The bar then ignores touches: a touch at 0
        // schedules nothing and leaves the bar at 72.
        activity.findViewById(R.id.viewAutoBoost).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(prefs.getBoolean("auto_boost", true));
        touch(bar, 0);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(72, bar.getProgress());

        // Turning it on again reschedules at the stored 72 hours. A touch at 0 then gives the
        // minimum, 1 hour, for both the interval and duration_boost.
        activity.findViewById(R.id.viewAutoBoost).performClick();
        assertEquals(72 * HOUR, alarms.peekNextScheduledAlarm().getIntervalMs());
        touch(bar, 0);
        assertEquals(HOUR, alarms.peekNextScheduledAlarm().getIntervalMs());
        assertEquals(1, prefs.getInt("duration_boost", 0));
    }

    /**
     * The down and up events share one x and the vertical middle of the view, ten ms apart, so the
     * view sees a tap at that position rather than a drag.
     */
    private static void touch(View view, float x) {
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
