/*
 * Settings screen for the app lock, covering the lock mode row, the pattern visibility and
 * vibration switches, and device admin. setupSettings fills each control from prefs or
 * DevicePolicyManager and wires the switches to commit changes straight back. The row click
 * handlers forward to their switch with performClick, so tapping a row and tapping the switch go
 * through the same listener. Choosing a lock mode clears the saved setup and starts the matching
 * setup screen. onResume resyncs the admin switch after the system activation screen.
 */
package com.h2.freeantivirus.applock;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2.freeantivirus.BaseActivity;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.dialog.PrefKeys;
import com.h2.freeantivirus.recevier.AdminReceiver;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_settings) public class SettingsBaseActivity extends BaseActivity {

    /**
     * Each switch has a matching row whose click handler forwards to it.
     */
    @ViewById SwitchCompat patternVisibleSwitch, vibrationSwitch, adminSwitch;
    @ViewById LinearLayout lockModeRow;
    @ViewById TextView lockModeSummaryText, lockModeTitleText;
    /**
     * Both are set in setupSettings, and onResume and the admin listener depend on that having run
     * first.
     */
    private DevicePolicyManager devicePolicyManager = null;
    private ComponentName adminComponent = null;

    @AfterViews void setupSettings() {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        adminComponent = new ComponentName(this, AdminReceiver.class);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A "lock" value of 1 is shown as classic; any other value, including the default 2, is
        // shown as pattern.
        if (prefs.getInt("lock", 2) == 1) {
            lockModeSummaryText.setText(
                    String.format(getResources().getString(R.string.secured_with_lock),
                            getResources().getString(R.string.classic)));
        } else {

            lockModeSummaryText.setText(String.format(getResources().getString(R.string.secured_with_lock),
                    getResources().getString(R.string.pattern)));
        }

        // With PrefKeys.lockTime true (default false) the lock mode row is disabled and greyed,
        // and nothing on this screen changes it afterwards.
        updateRowsEnabled(prefs.getBoolean(PrefKeys.lockTime, false));
        // patternVisibleSwitch mirrors PrefKeys.patternVisible (default true). The pattern screens
        // turn stealth mode on when it is false.
        boolean patternVisible = prefs.getBoolean(PrefKeys.patternVisible, true);
        patternVisibleSwitch.setChecked(patternVisible);

        patternVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // commit writes synchronously, so the pattern screens read the new value the next
                // time they open.
                prefsEditor.putBoolean(PrefKeys.patternVisible, isChecked);
                prefsEditor.commit();
            }
        });

        boolean patternVibration = prefs.getBoolean(PrefKeys.patternVibration, true);
        vibrationSwitch.setChecked(patternVibration);
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefsEditor.putBoolean(PrefKeys.patternVibration, isChecked);
                prefsEditor.commit();
            }
        });

        // Set before the listener is attached, so this initial sync does not trigger admin
        // changes.
        adminSwitch.setChecked(devicePolicyManager.isAdminActive(adminComponent));
        adminSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switch only synced to the current admin state (e.g. from onResume)
                if (isChecked == devicePolicyManager.isAdminActive(adminComponent)) {
                    return;
                }
                // Deactivation happens at once, while activation only opens the system consent
                // screen, whose result reaches the switch through onResume.
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                } else {
                    Intent activateDeviceAdminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    activateDeviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                            adminComponent);
                    activateDeviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            getString(R.string.device_admin_explanation));
                    startActivity(activateDeviceAdminIntent);
                }
            }
        });
    }

    /**
     * If timeEnabled is true, the row is disabled and the title and summary turn grey_500; if
     * false, the row is enabled with a black title and a grey_700 summary.
     */
    private void updateRowsEnabled(boolean timeEnabled) {
        if (timeEnabled) {
            lockModeRow.setEnabled(false);
            lockModeTitleText.setTextColor(ContextCompat.getColor(this, R.color.grey_500));
            lockModeSummaryText.setTextColor(ContextCompat.getColor(this, R.color.grey_500));
        } else {
            lockModeRow.setEnabled(true);
            lockModeTitleText.setTextColor(ContextCompat.getColor(this, R.color.black));
            lockModeSummaryText.setTextColor(ContextCompat.getColor(this, R.color.grey_700));
        }
    }

    @Override public void onResume() {
        super.onResume();
        // If this changes the value it fires the listener, whose guard returns because the switch
        // now equals the real admin state.
        adminSwitch.setChecked(devicePolicyManager.isAdminActive(adminComponent));
    }

    @Click void lockModeRowClick() {
        showLockTypeDialog(SettingsBaseActivity.this);
    }

    @Click void patternVisibleRowClick() {
        // performClick toggles the switch and fires its change listener, the same as tapping the
        // switch itself.
        patternVisibleSwitch.performClick();
    }

    @Click void vibrationRowClick() {
        vibrationSwitch.performClick();
    }

    @Click void adminSwitchRowClick() {
        adminSwitch.performClick();
    }

    private void showLockTypeDialog(final Context context) {
        // Dialog index 0 is classic and 1 is pattern, but the click handler compares the chosen
        // text, not the index.
        final CharSequence[] items = { getString(R.string.classic), getString(R.string.pattern) };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int item) {
                // A choice commits "first_run" false and "lock" 2, so the next pattern screen treats
                // the user as having no pattern.
                prefsEditor.putBoolean("first_run", false);

                prefsEditor.putInt("lock", 2);
                prefsEditor.commit();
                // Classic opens the PIN screen, and any other choice opens pattern setup.
                if (items[item].equals(getString(R.string.classic))) {
                    PinActivity_.builder(context).start();
                } else {
                    LockViewActivity_.builder(context).start();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Calling setLayout after show() widens the dialog to the full screen width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Up finishes the screen, and the base class's result is still returned for every item.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
