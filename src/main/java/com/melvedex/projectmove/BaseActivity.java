/*
 * Tracks whether the app went to the background and restarts location updates when a screen comes
 * back, for every activity that extends it. onStop marks the app as backgrounded only if the
 * window had already lost focus, and a focus loss caused by Back is counted as still focused, so
 * leaving a screen with Back does not count. onStart then reads that flag and, except on the
 * listed screens, restarts location updates when GPS is on. It also opens and closes a Flurry
 * session on each start and stop, and on Marshmallow and later passes permission results to
 * RuntimePermission.
 */
package com.melvedex.projectmove;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.melvedex.projectmove.location.DeviceLocation;
import com.melvedex.projectmove.location.LocationUpdate;
import com.melvedex.projectmove.model.AppData;
import com.melvedex.projectmove.permission.RuntimePermission;
import com.melvedex.projectmove.social.SocialShare;
import com.melvedex.projectmove.utils.Utils;
import com.flurry.android.FlurryAgent;

/**
 * Base Class for all Activity
 */
public class BaseActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Static, so one instance is shared by every activity in the process.
     */
    public static AppData appData;
    public SocialShare socialShare;
    public Dialog progressDialog = null;

    /**
     * Set by appInBackground during onStop and cleared by appInForeground during the next onStart.
     */
    private boolean isAppWentToBg = false;
    private boolean isWindowFocused = false;
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any view is built.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart, so it reads the flag left by the previous onStop.
        appInForeground();
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop and uses the last focus state seen by onWindowFocusChanged.
        appInBackground();
        FlurryAgent.onEndSession(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        isWindowFocused = hasFocus;

        // A focus loss caused by Back is recorded as focused, so the onStop that follows does not
        // set isAppWentToBg.
        if(isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {

        isBackPressed = true;

        super.onBackPressed();

        // Stop location updates when the user presses back
        DeviceLocation.getDeviceLocation().stop();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only Marshmallow and later pass results to the runtime permission helper.
        if (Utils.isMarshmallowOS()) {
            RuntimePermission.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Called when the app comes back from the background.
     */
    private void appInForeground() {

        if(isAppWentToBg) {
            isAppWentToBg = false;

            // getSimpleName gives the runtime subclass name, so for example a returning
            // CouponWidgetActivity reaches the default branch.
            switch (getClass().getSimpleName()) {

                case "LoginActivity":
                case "AppListActivity":
                case "SplashActivity":
                case "NotificationActivity":
                case "MainActivity":
                    break;

                default:

                    // Restart location updates if GPS is enabled
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    // Only the GPS provider is checked; if it is off, updates are not restarted.
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        LocationUpdate.init(this);
                    }

                    break;
            }


        }

    }

    public void appInBackground() {

        // Focus lost for any reason other than Back means the user left the app.
        if(!isWindowFocused) {
            isAppWentToBg = true;
        }
    }
}
