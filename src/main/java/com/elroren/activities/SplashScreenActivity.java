/*
 * Shows a full-screen splash drawable for three seconds. It then opens ScrollableTabsActivity if
 * write-external-storage permission is held, and otherwise requests that permission. The
 * permission result either opens the same activity or shows a dialog that leads to the app's
 * settings page or closes the app. AdBlocker.init runs with this activity before the delayed step
 * is posted. A single Handler carries that step, and onDestroy clears it.
 */
package com.elroren.activities;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.File;

public class SplashScreenActivity extends Activity {

    /**
     * Delay in milliseconds before the splash moves on.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Matched in onRequestPermissionsResult; results with any other code fall through the switch
     * untouched.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    File feedFile;
    String fileName;
    /**
     * Built during activity construction on the main thread, so the posted runnable runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDeviceDetailsAndSplashScreen();

        AdBlocker.init(this);

        // The permission state is read once here, so a change during the delay is not seen by the
        // runnable.
        final boolean status = isStoragePermissionGranted();

        // onDestroy removes the posted runnable, so leaving during the delay starts nothing.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (status){
                    Intent i = new Intent(SplashScreenActivity.this, ScrollableTabsActivity.class);
                    startActivity(i);

                    finish();
                }else {

                    // The user's answer arrives asynchronously in onRequestPermissionsResult,
                    // which continues or shows the alert.
                    ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST_CODE);
                }

            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Builds the splash layout in code: a vertical LinearLayout filling the window, with its
     * background taken from a drawable looked up by name.
     */
    public void setDeviceDetailsAndSplashScreen() {

        LinearLayout layout_MainMenu = new LinearLayout(this);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);

        layout_MainMenu.setLayoutParams(params);

        layout_MainMenu.setOrientation(LinearLayout.VERTICAL);

        setContentView(layout_MainMenu);

        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) would then
        // throw Resources.NotFoundException.
        int id = getResources().getIdentifier("splash_screen", "drawable", getPackageName());

        layout_MainMenu.setBackgroundDrawable(getResources().getDrawable(id));

    }

    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent i = new Intent(SplashScreenActivity.this, ScrollableTabsActivity.class);
                    startActivity(i);

                    finish();
                    Log.e(TAG, "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e(TAG, "Permission Denied, You cannot use local drive .");
                    showAlert();
                }
                break;
        }
    }


    public void showAlert() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        // The dialog is cancelable, so dismissing it with back leaves the splash on screen with no
        // timer pending.
        builder.setMessage("Application needs Write Permission to access the to work on offline mode, Please enable Store permission from Settings-Apps & Notification - App Permission- Store")

                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        // Opens this app's details page in system settings. The new-task,
                        // no-history and exclude-from-recents flags keep that screen out of the
                        // back stack and recents. The splash then finishes, so the app must be
                        // relaunched after the permission is granted.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        finish();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining closes the splash, which ends the app's launch.
                        finish();
                        dialog.cancel();
                    }
                });

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }


}
