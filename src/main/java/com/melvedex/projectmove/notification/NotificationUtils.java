package com.melvedex.projectmove.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.melvedex.projectmove.R;

import java.util.List;

/**
 * ===========================================================================================================
 * <font color=blue><b>NotificationUtils</b></font> <br>
 * <b>Purpose:</b>
 * <ul>
 * <li>Used to handle giving notification icons.</li>
 * <li>Utility method for push notification handling.</li>
 * </ul>
 * <b>Description: </b>
 * This utility class provides the notification icon and checks whether the application
 * process is running.
 * It contains an asynctask which checks whether the application is running in foreground
 * or background on the run time.
 * ===========================================================================================================
 */
public class NotificationUtils {

    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            boolean isOnForeground = false;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return isOnForeground;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    isOnForeground = true;
                    break;
                }
            }
            return isOnForeground;
        }
    }

    /**
     * <b><font color="green">isAppRunning()</font></b> is a static boolean which
     * checks whether a process of the application is currently running.
     * @param context - <font color="orange">context</font>
     * @return - boolean
     */
    @SuppressWarnings("deprecation")
    static boolean isAppRunning(Context context) {
        String PackageName=context.getApplicationContext().getPackageName();
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for(int i = 0; i < procInfos.size(); i++)
        {
            if(procInfos.get(i).processName.equals(PackageName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * <b><font color="green">getNotificationIcon()</font></b> is a static which returns the
     * icon used for the notifications on every API level.
     * @return - int
     */
    static int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        if(useWhiteIcon)
        {
        }
        return R.mipmap.ic_launcher;
    }

}
