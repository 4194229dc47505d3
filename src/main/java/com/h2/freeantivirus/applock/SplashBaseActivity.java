/*
 * Entry screen that forwards to the configured lock or, when none is set, shows an intro pager
 * with a choice of PIN or pattern lock. The pager gets a MainPagerAdapter and an optional
 * CirclePageIndicator, and the redirect decision is then made from the "lock" preference.
 */
package com.h2.freeantivirus.applock;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.h2.freeantivirus.BaseActivity;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.adapter.MainPagerAdapter;
import com.h2.freeantivirus.view.CirclePageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_splash) public class SplashBaseActivity extends BaseActivity {

    @ViewById ViewPager viewPager;
    @ViewById LinearLayout container;

    @AfterViews void setupIntro() {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // The indicator may be missing from the layout, hence the null check.
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        if (indicator != null) {
            indicator.setViewPager(viewPager);
        }

        // 1 and 3 open the PIN lock, 2 the pattern lock, anything else shows the choice
        final int lockType = prefs.getInt("lock", 0);
        // Hidden first so the choice is not shown while forwarding, and made visible only when no
        // lock type matches.
        container.setVisibility(View.INVISIBLE);
        if (lockType == 1 || lockType == 3) {
            PinActivity_.builder(this).start();
            finish();
        } else if (lockType == 2) {
            LockViewActivity_.builder(this).start();
            finish();
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both buttons finish after starting the lock screen, so Back from it does not return here.
     */
    @Click void pinLockButton() {
        PinActivity_.builder(this).start();
        finish();
    }

    @Click void patternLockButton() {
        LockViewActivity_.builder(this).start();
        finish();
    }
}
