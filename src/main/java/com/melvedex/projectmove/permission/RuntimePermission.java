package com.melvedex.projectmove.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melvedex.projectmove.service.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android 6 runtime permissions for the current activity (one shared instance). Permissions that
 * are already granted are not asked again; the activity forwards the system's answer to
 * onRequestPermissionResult, which reports one grant state per permission.
 */
public class RuntimePermission {

    public static final String TITLE = "Permission Required";
    public static final String MESSAGE = "This screen needs the requested permissions to work. Please allow them to continue.";

    private static final int REQUEST_CODE = 4321;
    private static RuntimePermission instance;

    private WeakReference<Activity> activity;
    /** The request waiting for the system's answer; null when none is pending. */
    private IOnPermissionResult pendingCallback;
    private ResultSet pendingResult;

    /** Receives the grant state of every requested permission. */
    public interface IOnPermissionResult {
        void onPermissionResult(ResultSet resultSet);

        void onRationaleRequested(IOnRationaleProvided callback, String... permissions);
    }

    /** Called once the rationale was shown; the request then goes on. */
    public interface IOnRationaleProvided {
        void onRationaleProvided();
    }

    /** Grant state per requested permission. */
    public static class ResultSet {
        private final Map<String, Boolean> grants = new HashMap<>();

        public boolean isPermissionGranted(String permission) {
            Boolean granted = grants.get(permission);
            return granted != null && granted;
        }
    }

    public static RuntimePermission getInstance() {
        if (instance == null)
            instance = new RuntimePermission();
        return instance;
    }

    /** The activity that asks; set before requestPermissions. */
    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Asks for the permissions not yet granted. When the system says a rationale is due, the
     * callback gets onRationaleRequested first and the request continues on onRationaleProvided.
     */
    public void requestPermissions(final IOnPermissionResult callback, String... permissions) {
        final Activity act = activity != null ? activity.get() : null;
        if (act == null)
            return;
        final ResultSet resultSet = new ResultSet();
        final List<String> missing = new ArrayList<>();
        List<String> rationale = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(act, permission) == PackageManager.PERMISSION_GRANTED;
            resultSet.grants.put(permission, granted);
            if (!granted) {
                missing.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(act, permission))
                    rationale.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionResult(resultSet);
            return;
        }
        if (!rationale.isEmpty()) {
            callback.onRationaleRequested(new IOnRationaleProvided() {
                @Override
                public void onRationaleProvided() {
                    askSystem(act, callback, resultSet, missing);
                }
            }, rationale.toArray(new String[0]));
        } else {
            askSystem(act, callback, resultSet, missing);
        }
    }

    private void askSystem(Activity act, IOnPermissionResult callback, ResultSet resultSet, List<String> missing) {
        pendingCallback = callback;
        pendingResult = resultSet;
        ActivityCompat.requestPermissions(act, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The system's answer, forwarded by the activity. A second delivery of the same answer (or an
     * answer to another request code) is ignored, as the pending request is dropped on the first.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null)
            return;
        IOnPermissionResult callback = pendingCallback;
        ResultSet resultSet = pendingResult;
        pendingCallback = null;
        pendingResult = null;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            resultSet.grants.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        callback.onPermissionResult(resultSet);
    }

    /**
     * Shown after a denial: Retry runs onRetry (which asks again); Close leaves the screen, which
     * cannot work without the permissions.
     */
    public static void showAlertDialog(final Activity activity, String title, String message, View.OnClickListener onRetry) {
        NetworkUtils.showDialog(activity, title, message, "Retry", onRetry, "Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        }, false);
    }
}
