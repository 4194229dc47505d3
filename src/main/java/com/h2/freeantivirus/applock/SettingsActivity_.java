/*
 * Builds the settings screen from activity_settings. Each time the content view is set,
 * onViewChanged binds three switches, two lock-mode labels and the lock-mode row into inherited
 * fields. It then attaches click listeners to four rows and only after that calls setupSettings.
 * Clicks go to the base class's row-handling methods; no listeners are placed on the switches
 * themselves. onCreate registers this activity on its own notifier while that notifier is
 * temporarily current, then restores the previous one before setting the layout. The nested
 * builder launches the screen with no extras.
 */
package com.h2.freeantivirus.applock;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2.freeantivirus.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Settings screen. It binds the switches and labels, wires row clicks to the toggle methods, then
 * calls setupSettings.
 */
public final class SettingsActivity_ extends SettingsBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * setContentView notifies this helper directly, so binding still runs after onCreate has
     * restored the earlier current notifier.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        // Must come between the two replaceNotifier calls so that registration reaches
        // annotationHelper.
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        setContentView(R.layout.activity_settings);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds every field and listener, then calls setupSettings again.
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    /**
     * HasViews needs a plain View findViewById(int); Activity's is generic from API 26 on.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static SettingsActivity_.SettingsIntentBuilder builder(Context context) {
        return new SettingsActivity_.SettingsIntentBuilder(context);
    }

    /**
     * Forwards the back key to onBackPressed() on platforms before API 5.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press below API 5 is forwarded, and the base class still
        // receives the key afterwards.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null. A view of a different type throws ClassCastException
        // at the cast.
        adminSwitch = ((SwitchCompat) hasViews.findViewById(R.id.switchAdmin));
        lockModeTitleText = ((TextView) hasViews.findViewById(R.id.tvLockMode));
        patternVisibleSwitch = ((SwitchCompat) hasViews.findViewById(R.id.switchPatternVisible));
        vibrationSwitch = ((SwitchCompat) hasViews.findViewById(R.id.switchVibration));
        lockModeSummaryText = ((TextView) hasViews.findViewById(R.id.tvLockModeDescription));
        lockModeRow = ((LinearLayout) hasViews.findViewById(R.id.viewLockMode));
        {
            // Looked up into a local because only its click matters. The null check skips wiring
            // when the layout lacks the row.
            View view = hasViews.findViewById(R.id.viewPatternVisible);
            if (view!= null) {
                // setOnClickListener replaces any earlier listener, so rebinding on a new layout
                // does not stack handlers.
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        // Qualified with SettingsActivity_.this to reach the outer activity from
                        // the anonymous listener.
                        SettingsActivity_.this.patternVisibleRowClick();
                    }

                }
                );
            }
        }
        {
            // Reuses the field bound above, so this row is wired only when lockModeRow was found.
            if (lockModeRow!= null) {
                lockModeRow.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SettingsActivity_.this.lockModeRowClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.viewVibration);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SettingsActivity_.this.vibrationRowClick();
                    }

                }
                );
            }
        }
        {
            // The admin row is wired to adminSwitchRowClick. Like the others, it stays unwired
            // when absent.
            View view = hasViews.findViewById(R.id.viewAdmin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SettingsActivity_.this.adminSwitchRowClick();
                    }

                }
                );
            }
        }
        // Runs last, after all six fields are bound and every row that is present has its
        // listener, so setupSettings sees the finished view state.
        setupSettings();
    }

    public static class SettingsIntentBuilder
            extends ActivityIntentBuilder<SettingsActivity_.SettingsIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public SettingsIntentBuilder(Context context) {
            super(context, SettingsActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order is support fragment, platform fragment, Activity context, then other
            // context. Only the last cannot return a result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // From API 16 (JELLY_BEAN) the options overloads carry lastOptions. Earlier
                    // releases start without them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        // A non-Activity context starts the screen without a result, so
                        // requestCode has no effect here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
