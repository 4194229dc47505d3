/*
 * Checks the app manager screen under Robolectric. It installs two user apps and one system app,
 * waits for the list to fill, and reads each row's text through rows. It then taps uninstall on
 * one user app, delivers a successful result between a pause and a resume, and checks that the row
 * is gone. Last, it taps another row to open that app's settings page. Rows are found by child
 * index, so the expected order is a header followed by its group's apps.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tall screen gives room for every row to be a child of the list at once, which matters
 * because rows are read from the RecyclerView's children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AppManagerActivityTest {

    /** User and system apps under headers with their sizes; uninstall removes the row on RESULT_OK; a row opens app details. */
    @Test
    public void listsAppsUninstallsAndOpensDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File alpha = TestSupport.writeApk("alpha", null);
        File beta = TestSupport.writeApk("beta", "a longer body of code");
        TestSupport.installApp("com.example.alpha", "Alpha", alpha, false);
        TestSupport.installApp("com.example.beta", "Beta", beta, false);
        // The system app uses alpha's file, so its size text matches Alpha's.
        TestSupport.installApp("com.example.sys", "Sys", alpha, true);

        ActivityController<AppManagerActivity_> controller =
            Robolectric.buildActivity(AppManagerActivity_.class, AppManagerActivity_.newIntentBuilder(app).get()).setup();
        AppManagerActivity_ activity = controller.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerviewAppManager);
        // Five children are two headers and three app rows; the list is waited for rather than
        // read right after setup.
        TestSupport.waitFor(5000, () -> list.getChildCount() == 5);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarLoading).getVisibility());
        assertEquals(Arrays.asList("User apps", "Alpha " + alpha.length() + " B", "Beta " + beta.length() + " B",
            "System apps", "Sys " + alpha.length() + " B"), rows(list));
        // The system app's row, at index 4, has no uninstall button.
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.btnUninstall).getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        // Index 2 is Beta, the second user app under the first header.
        list.getChildAt(2).findViewById(R.id.btnUninstall).performClick();
        Intent uninstall = shadow.getNextStartedActivityForResult().intent;
        assertEquals("package:com.example.beta", uninstall.getDataString());
        // The result is delivered between pause and resume, as when the user comes back from the
        // uninstall screen.
        controller.pause();
        shadow.receiveResult(uninstall, Activity.RESULT_OK, null);
        controller.resume();
        // Beta's row is removed, so four children remain.
        TestSupport.waitFor(5000, () -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("User apps", "Alpha " + alpha.length() + " B", "System apps",
            "Sys " + alpha.length() + " B"), rows(list));

        // After the removal, index 1 is Alpha; tapping the row itself rather than a button opens
        // the details page.
        list.getChildAt(1).performClick();
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.alpha", details.getDataString());
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.tvHeaderAppManager);
            // Header rows have the header text view; app rows give the name and the size text
            // joined by a space, e.g. "Alpha" followed by its file length and " B".
            rows.add(header != null ? header.getText().toString()
                : ((TextView) row.findViewById(R.id.tvName)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvSize)).getText());
        }
        return rows;
    }
}
