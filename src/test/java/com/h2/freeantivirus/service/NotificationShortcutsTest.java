/*
 * Presses the buttons of the notification that BackgroundMainService posts in the foreground under
 * Robolectric and checks what each one does. press() inflates the latest notification's content
 * view, clicks one button, runs the main looper and takes the next started activity, so each
 * assertion sees the reaction to exactly one click. The torch tests also read the service's
 * private camera field and its shadow state, and re-inflate the notification to see which torch
 * button shows.
 */
package com.h2.freeantivirus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.h2.freeantivirus.AppManagerActivity_;
import com.h2.freeantivirus.BoostActivity_;
import com.h2.freeantivirus.MainActivity_;
import com.h2.freeantivirus.PermissionActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.applock.SplashAppLockActivity_;
import com.h2.freeantivirus.dialog.FlashMessenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationShortcutsTest {

    private Application app;
    private BackgroundMainService service;

    @Before
    public void setUp() {
        // Static fields can outlive a single test, so they are reset before the service is built
        // and nothing a previous test left in them is seen here.
        FlashMessenger.flashHandler = null;
        FlashMessenger.cameraHandler = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, so the foreground
        // notification that notificationView reads has already been posted.
        service = Robolectric.buildService(BackgroundMainService.class).create().startCommand(0, 1).get();
    }

    /** The notification's buttons open home, boost, app manager, app lock and, with the permission, the camera. */
    @Test
    public void shortcutsOpenTheirScreens() {
        // Granted before any press, since the camera shortcut is only expected to give the capture
        // intent with the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(MainActivity_.class.getName(), press(R.id.imgCoverNotification).getComponent().getClassName());
        assertEquals(BoostActivity_.class.getName(), press(R.id.llNotificationBoost).getComponent().getClassName());
        assertEquals(AppManagerActivity_.class.getName(),
            press(R.id.llNotificationAppManager).getComponent().getClassName());
        Intent lock = press(R.id.llNotificationAppLock);
        assertEquals(SplashAppLockActivity_.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, press(R.id.llNotificationCamera).getAction());
    }

    /** The torch asks for the camera permission through PermissionActivity_; once granted it turns on, off (camera released) and on. */
    @Test
    public void torchAsksForTheCameraThenTurnsOnAndOff() {
        // Denied first so the torch button has to go through the permission screen instead of
        // lighting the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Intent ask = press(R.id.llNotificationFlashing);
        assertEquals(PermissionActivity_.class.getName(), ask.getComponent().getClassName());
        assertNull(camera());
        PermissionActivity_ permission = Robolectric.buildActivity(PermissionActivity_.class, ask).setup().get();
        // The activity asks for the permission during setup; the same request code is passed back
        // below.
        assertEquals(1339, shadowOf(permission).getLastRequestedPermission().requestCode);
        // Granted in the shadow before the callback, because the results array alone does not
        // change what a later permission check reports.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        permission.onRequestPermissionsResult(1339, new String[]{Manifest.permission.CAMERA},
            new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        // Drops the activities started so far, so the null from the next press shows that lighting
        // the torch starts no activity.
        shadowOf(app).clearNextStartedActivities();

        assertNull(press(R.id.llNotificationFlashing));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(View.VISIBLE, notificationView(R.id.llNotificationFlashOff).getVisibility());
        assertEquals(View.GONE, notificationView(R.id.llNotificationFlashing).getVisibility());

        // Kept in a local because the service's field turns null once the torch is off, while the
        // released camera is still checked.
        Camera torch = camera();
        press(R.id.llNotificationFlashOff);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch.getParameters().getFlashMode());
        assertTrue(shadowOf(torch).isReleased());
        assertNull(camera());
        assertEquals(View.VISIBLE, notificationView(R.id.llNotificationFlashing).getVisibility());
        assertEquals(View.GONE, notificationView(R.id.llNotificationFlashOff).getVisibility());

        press(R.id.llNotificationFlashing);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    /** Camera while the torch is on turns the torch off, releases the lit camera and opens the camera app. */
    @Test
    public void cameraWhileTheTorchIsOnReleasesItAndOpensTheCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        press(R.id.llNotificationFlashing);
        Camera torch = camera();
        assertTrue(shadowOf(torch).isPreviewing());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, press(R.id.llNotificationCamera).getAction());
        assertTrue(shadowOf(torch).isReleased());
        assertNull(camera());
        assertEquals(View.VISIBLE, notificationView(R.id.llNotificationFlashing).getVisibility());
    }

    private Camera camera() {
        // Reads the service's private field by name; it is null whenever no camera is held, as
        // after the torch goes off.
        return ReflectionHelpers.getField(service, "camera");
    }

    private View notificationView(int id) {
        // Inflates a new view on every call, so the visibilities always come from the notification
        // as last posted, not from an earlier copy.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app))
            .findViewById(id);
    }

    /** Presses a button of the service's notification; returns the activity that it started, if any. */
    private Intent press(int id) {
        notificationView(id).performClick();
        // Runs the work the click posted to the main looper, so the service has reacted before the
        // activity and camera state are read.
        ShadowLooper.idleMainLooper();
        // Gives null when the click started nothing and consumes the intent it returns, so each
        // press sees only its own activity.
        return shadowOf(app).getNextStartedActivity();
    }
}
