/*
 * Checks the memory boost flow. The main screen takes its RAM figures from a shadowed
 * ActivityManager, and its Boost button starts the boost screen. The boost screen ends background
 * apps, replaces its running animation with a result view, and closes on Done. The boost activity
 * is only created at first and later started and resumed, so the test can check the animation and
 * the hidden result before that happens.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.h2.freeantivirus.view.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {

    /**
     * Bytes in a mebibyte, used to build the memory figures and the expected size texts.
     */
    private static final long MB = 1024L * 1024L;

    /** The RAM tab shows the used memory in the arc and text; Boost ends background apps, shows the result; Done closes. */
    @Test
    public void ramTabBoostsMemoryAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No active network is reported for the whole test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2000 * MB;
        // Used memory is total minus available: 2000 - 800 = 1200 MB, which is 60 percent of the
        // total.
        memory.availMem = 800 * MB;
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setMemoryInfo(memory);
        TestSupport.installApp("com.example.game", "Game", TestSupport.writeApk("game", null), false);

        MainActivity_ main = TestSupport.launchMain();
        final TextView ramText = (TextView) main.findViewById(R.id.tvRam);
        TestSupport.waitFor(5000, () -> ramText.getText().length() > 0);
        assertEquals(Formatter.formatFileSize(app, 1200 * MB) + " / " + Formatter.formatFileSize(app, 2000 * MB),
            ramText.getText().toString());
        // 1200 / 2000 = 0.6, so the arc shows 60.
        assertEquals(60, ((ArcProgress) main.findViewById(R.id.arcProgressRam)).getProgress());

        main.findViewById(R.id.btnBoost).performClick();
        Intent boostIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BoostActivity_.class.getName(), boostIntent.getComponent().getClassName());
        // Built from the started intent, so the boost screen gets whatever the main screen put in
        // it.
        ActivityController<BoostActivity_> controller = Robolectric.buildActivity(BoostActivity_.class, boostIntent);
        // Only created here, so the checks below see the screen before start and resume.
        BoostActivity_ boost = controller.create().get();
        final View result = boost.findViewById(R.id.viewOptimus);
        assertEquals(View.VISIBLE, boost.findViewById(R.id.imgBoost).getVisibility());
        assertTrue(((AnimationDrawable) boost.findViewById(R.id.imgBoost).getBackground()).isRunning());
        assertEquals(View.GONE, result.getVisibility());
        controller.start().resume().visible();
        TestSupport.waitFor(5000, () -> result.getVisibility() == View.VISIBLE);
        // The shadow records the package last passed to killBackgroundProcesses, and the one
        // installed app is the one ended.
        assertEquals("com.example.game", am.getBackgroundPackage());
        assertEquals(View.GONE, boost.findViewById(R.id.imgBoost).getVisibility());

        boost.findViewById(R.id.btnDone).performClick();
        // Done finishes the boost screen.
        assertTrue(boost.isFinishing());
    }
}
