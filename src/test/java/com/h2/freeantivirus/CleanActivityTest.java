/*
 * Runs the clean screen in two stages. After create alone, the Done button is still hidden. After
 * start and resume, the test waits up to 10000 for Done to appear, then checks the final state:
 * the arc at 100, the circle image hidden and the check-mark icon shown. A click on Done must
 * finish the activity.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.h2.freeantivirus.view.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    /** The clean screen prepares, runs the arc to 100, shows the check mark and Done, and Done closes it. */
    @Test
    public void cleanRunsToCheckMarkAndDoneCloses() throws Exception {
        // Only create runs here, so the state before the screen starts its work can be checked.
        ActivityController<CleanActivity_> controller = Robolectric.buildActivity(CleanActivity_.class,
            new Intent(RuntimeEnvironment.getApplication(), CleanActivity_.class)).create();
        final CleanActivity_ activity = controller.get();
        final View done = activity.findViewById(R.id.btnDone);
        assertEquals(View.GONE, done.getVisibility());

        controller.start().resume();
        // Done turning visible marks the end of the run, so the checks that follow read the final
        // state rather than a midway one.
        TestSupport.waitFor(10000, () -> done.getVisibility() == View.VISIBLE);
        assertEquals(100, ((ArcProgress) activity.findViewById(R.id.progressClean)).getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.imgCricle).getVisibility());
        ImageView icon = (ImageView) activity.findViewById(R.id.imgClean);
        // getCreatedFromResId on the drawable's shadow tells which resource the icon was loaded
        // from.
        assertEquals(R.drawable.checkmark_520, shadowOf(icon.getDrawable()).getCreatedFromResId());

        done.performClick();
        assertTrue(activity.isFinishing());
    }
}
