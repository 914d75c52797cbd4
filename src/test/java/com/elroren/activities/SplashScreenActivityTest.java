/*
 * Checks the splash screen after its three-second delay. When storage permission is already
 * granted, it starts the tabs screen and finishes. When the permission is denied, it shows an
 * alert: the positive button opens this app's settings page, the negative button starts nothing,
 * and both finish the activity.
 */
package com.elroren.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private SplashScreenActivity splashFor3Seconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the looper clock by three seconds, so the splash screen's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void withStoragePermissionOpensTheTabsAfterTheDelay() {
        // Granted before the activity is built, so its check finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        SplashScreenActivity splash = splashFor3Seconds();

        assertEquals(ScrollableTabsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionShowsTheAlertWhoseButtonsLeave() {
        // Each button is tried on a new splash activity, so one run's dialog or finish state does
        // not affect the other.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            SplashScreenActivity splash = splashFor3Seconds();
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            // Clears the intents recorded so far, so the check below sees only what the button
            // click started.
            shadowOf(splash).clearNextStartedActivities();

            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Idling runs any work the button click posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(splash.isFinishing());
            Intent settings = shadowOf(splash).getNextStartedActivity();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
                // The settings intent's data is this app's package URI.
                assertEquals("package:com.elroren.activities", settings.getDataString());
            } else {
                // The negative button starts no activity at all.
                assertEquals(null, settings);
            }
        }
    }
}
