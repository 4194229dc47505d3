package com.h2.freeantivirus;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import b.a.a.b.c;

import com.h2.freeantivirus.view.ArcProgress;

/**
 * Final subclass of ScanActivity. It sets R.layout.activity_clean as its content, binds the
 * progress and icon views, and starts the scan.
 */
public final class CleanActivity_
    extends ScanActivity
    implements b.a.a.b.a_2, b.a.a.b.b_2
{

    private final c helper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever c.a returns here is restored via c.a after super.onCreate.
        c previousHelper = c.a(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousHelper);
        // Set after super.onCreate, so the superclass runs without content.
        setContentView(R.layout.activity_clean);
    }

    private void registerHelper(Bundle savedInstanceState) {
        c.a((b.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.a((b.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.a((b.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.a((b.a.a.b.a_2) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed runs on a first back press only while b.a.a.a_2.a() is below 5. super is
        // still called.
        if (b.a.a.a_2.a() < 5
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(b.a.a.b.a_2 hasViews) {
        scanProgress = ((ArcProgress) hasViews.findViewById(R.id.progressClean));
        rotateIcon = ((ImageView) hasViews.findViewById(R.id.imgCricle));
        scanIcon = ((ImageView) hasViews.findViewById(R.id.imgClean));
        doneButton = ((Button) hasViews.findViewById(R.id.btnDone));
        // Without btnDone in the layout, no close handler is attached.
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CleanActivity_.this.closeScan();
                }

            }
            );
        }
        // Runs after all four fields are assigned.
        startScan();
    }

}
