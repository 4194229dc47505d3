/*
 * Wraps the scan screen so its progress arc, icons and done button are bound and the scan starts
 * once the layout is set. onCreate installs this class's view-change helper while the superclass
 * creates itself, then inflates activity_clean, and every setContentView overload makes the helper
 * call onViewChanged.
 */
package com.h2.freeantivirus;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.h2.freeantivirus.view.ArcProgress;

public final class CleanActivity_
    extends ScanActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever replaceNotifier returns here is restored through it after super.onCreate.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Registration joins whichever notifier is current, so it must come while helper is
        // installed.
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // This first inflation triggers onViewChanged and so startScan; it reaches this activity
        // after the restore because the helper field is notified directly.
        setContentView(R.layout.activity_clean);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notified after super so the new content is already attached when onViewChanged looks
        // views up; the other two overloads keep this order.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    /**
     * HasViews needs a plain View findViewById(int); Activity's is generic from API 26 on.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed runs on a first back press only while the SDK is below ECLAIR. super is
        // still called.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scanProgress = ((ArcProgress) hasViews.findViewById(R.id.progressClean));
        rotateIcon = ((ImageView) hasViews.findViewById(R.id.imgCricle));
        scanIcon = ((ImageView) hasViews.findViewById(R.id.imgClean));
        doneButton = ((Button) hasViews.findViewById(R.id.btnDone));
        // doneButton keeps its looked-up value even when null; only the listener is skipped in
        // that case.
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CleanActivity_.this.closeScan();
                }

            }
            );
        }
        // Runs after all four fields are set, and again on each later setContentView.
        startScan();
    }

}
