/*
 * Shows the settings screen and keeps each control in step with a value saved through PrefHelper.
 * initViews must run first. It creates the shared alarm PendingIntent, restores every control from
 * its saved value, and only then attaches the listeners that write changes back. The auto-boost
 * switch and the duration seek bar both go through scheduleBoost, which sets a repeating wake-up
 * alarm aimed at AutoBoostReceiver; turning the switch off cancels that same PendingIntent. The
 * toggle methods click a control in code, so callers get the same listener path as a tap.
 */
package com.h2.freeantivirus;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.h2.freeantivirus.dialog.PrefHelper;
import com.h2.freeantivirus.dialog.ScreenUtils;
import com.h2.freeantivirus.recevier.AutoBoostReceiver;
import com.h2.freeantivirus.service.BackgroundMainService;
import com.h2.freeantivirus.view.DiscreteSeekBar;
import com.h2.freeantivirus.view.color_dialog.ColorChangeListener;
import com.h2.freeantivirus.view.color_dialog.sliders.LobsterShadeSlider;

public class SettingsActivity extends AppCompatActivity {

    protected CheckBox applockPopupCheckBox;
    protected CheckBox vibrationCheckBox;
    protected CheckBox backgroundServiceCheckBox;
    protected CheckBox scanNotificationCheckBox;

    protected DiscreteSeekBar durationSeekBar;
    protected SwitchCompat autoBoostSwitch;
    protected TextView autoBoostLabel;
    protected TextView durationText;
    /**
     * Alarm interval in hours. It is kept in step with the seek bar and saved under
     * "duration_boost" when a drag ends.
     */
    private int durationHours;
    /**
     * Broadcast PendingIntent for AutoBoostReceiver, built in initViews and null before it runs.
     * Scheduling and cancelling both use this object, so cancel finds the alarm that scheduleBoost
     * set.
     */
    private PendingIntent alarmIntent;

    /**
     * Needs the view fields bound. Each block reads a stored value and calls setChecked or
     * setProgress before attaching its listener, so restoring the screen does not write
     * preferences, start or stop the service, or set an alarm.
     */
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.action_settings));
        }

        //alarmIntent
        Intent intent = new Intent(this, AutoBoostReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        //Init applock popup
        boolean showApplockPopup = PrefHelper.getBoolean(this, "show_applock_popup", true);
        applockPopupCheckBox.setChecked(showApplockPopup);
        applockPopupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefHelper.putBoolean(SettingsActivity.this, "show_applock_popup", isChecked);
            }
        });

        //Init vibration
        boolean vibrationOn = PrefHelper.getBoolean(this, PrefHelper.patternVibrationKey, true);
        vibrationCheckBox.setChecked(vibrationOn);
        vibrationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefHelper.putBoolean(SettingsActivity.this, PrefHelper.patternVibrationKey, isChecked);
            }
        });

        //Init background service
        boolean showBackgroundService = PrefHelper.getBoolean(this, PrefHelper.showAllNotificationKey, true);
        backgroundServiceCheckBox.setChecked(showBackgroundService);
        backgroundServiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefHelper.putBoolean(SettingsActivity.this, PrefHelper.showAllNotificationKey, isChecked);

                // The preference is stored first, then the service follows the box: ticking starts
                // BackgroundMainService and unticking stops it.
                if (isChecked) {
                    startService(new Intent(SettingsActivity.this, BackgroundMainService.class));
                } else {
                    stopService(new Intent(SettingsActivity.this, BackgroundMainService.class));
                }
            }
        });

        //Init scan notification
        boolean showScanNotification = PrefHelper.getBoolean(this, PrefHelper.showScanNotificationKey, true);
        scanNotificationCheckBox.setChecked(showScanNotification);
        scanNotificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefHelper.putBoolean(SettingsActivity.this, PrefHelper.showScanNotificationKey, isChecked);
            }
        });

        //Init auto boost
        boolean autoBoosterOn = PrefHelper.getBoolean(this, "auto_boost", false);
        autoBoostSwitch.setChecked(autoBoosterOn);
        // Greys the label and disables the seek bar while auto boost is off, before any listener
        // is attached.
        updateBoostState(autoBoosterOn);

        //init duration
        int duration = PrefHelper.getInt(this, "duration_boost", 12);
        // Set by hand because the progress listener is not attached yet, so the setProgress call
        // below does not reach durationHours.
        durationHours = duration;
        durationText.setText(String.format(getString(R.string.hours), duration));
        durationSeekBar.setProgress(duration);

        // Turning the switch on reads the interval from the seek bar. durationHours starts at the
        // saved value and follows each change the bar reports.
        autoBoostSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateBoostState(isChecked);
                PrefHelper.putBoolean(SettingsActivity.this, "auto_boost", isChecked);
                if (isChecked) {
                    // The trigger time in scheduleBoost is now, so the first boost is due as soon
                    // as the switch is turned on, subject to the inexact timing.
                    scheduleBoost(durationSeekBar.getProgress());
                } else {
                    // Cancelling with alarmIntent removes the repeating alarm set by
                    // scheduleBoost, because both use the same PendingIntent.
                    AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    manager.cancel(alarmIntent);
                }
            }
        });

        //Init duration
        durationSeekBar.setMin(1);
        durationSeekBar.setMax(72);

        durationSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                durationText.setText(String.format(getString(R.string.hours), value));
                durationHours = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // A finished drag reschedules at once with the new interval, then saves it.
                // setInexactRepeating with the same PendingIntent replaces the earlier alarm
                // instead of adding a second one.
                scheduleBoost(durationHours);
                PrefHelper.putInt(SettingsActivity.this, "duration_boost", durationHours);
            }
        });
    }

    /**
     * Changes only the label colour and whether the bar is enabled. It neither stores the setting
     * nor touches the alarm.
     */
    private void updateBoostState(boolean on) {
        if (on) {
            autoBoostLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
            durationSeekBar.setEnabled(true);
        } else {
            autoBoostLabel.setTextColor(ContextCompat.getColor(this, R.color.grey_700));
            durationSeekBar.setEnabled(false);
        }
    }

    /**
     * Clears "auto_change_wallpapers", then sets a repeating RTC_WAKEUP alarm whose first trigger
     * is the current time. Hours become milliseconds in int arithmetic: 12 hours gives 12 ×
     * 3,600,000 = 43,200,000, and the bar's maximum of 72 gives 259,200,000, inside int range.
     * Inexact repeating lets the system shift each delivery.
     */
    private void scheduleBoost(int hours) {
        PrefHelper.putBoolean(this, "auto_change_wallpapers", false);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                hours * 60 * 60 * 1000,
                alarmIntent);
    }

    /**
     * performClick flips the box and runs its change listener, so the preference is written just
     * as on a tap. The other toggle methods below work the same way.
     */
    protected void toggleApplockPopup() {
        applockPopupCheckBox.performClick();
    }

    protected void toggleVibration() {
        vibrationCheckBox.performClick();
    }

    protected void openColorDialog() {
        showColorDialog(this);
    }

    protected void toggleScanNotification() {
        scanNotificationCheckBox.performClick();
    }

    /**
     * Through the box's listener, this also starts or stops BackgroundMainService.
     */
    protected void toggleBackgroundService() {
        backgroundServiceCheckBox.performClick();
    }

    /**
     * The dialog width is the screen width minus the view_color dimension. The slider and swatch
     * start at the stored colour, or at a fixed default when none is saved.
     */
    private void showColorDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_color_applock);
        dialog.findViewById(R.id.llMainDialog).getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context)
                - getResources().getDimension(R.dimen.view_color));
        final LobsterShadeSlider seekBarColor = (LobsterShadeSlider) dialog.findViewById(R.id.seekbarColor);
        final View viewColor = dialog.findViewById(R.id.viewColor);

        int color = PrefHelper.getInt(context, PrefHelper.backgroundKey, -16738680);
        viewColor.setBackgroundColor(color);
        seekBarColor.setColor(color);

        // onColorPreview only repaints the swatch while the slider moves. onColorChanged stores
        // the colour at once, so Cancel just dismisses and any colour already stored stays stored,
        // while Save stores the slider's current colour again.
        seekBarColor.setColorChangeListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                PrefHelper.putInt(context, PrefHelper.backgroundKey, color);
            }

            @Override
            public void onColorPreview(int color) {
                viewColor.setBackgroundColor(color);
            }
        });

        ((TextView) dialog.findViewById(R.id.tvCancelBattery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) dialog.findViewById(R.id.tvSaveBattery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefHelper.putInt(context, PrefHelper.backgroundKey, seekBarColor.getColor());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Clicking the switch runs its listener, which stores the flag and then schedules or cancels
     * the alarm.
     */
    void toggleAutoBoost() {
        autoBoostSwitch.performClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the call still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
