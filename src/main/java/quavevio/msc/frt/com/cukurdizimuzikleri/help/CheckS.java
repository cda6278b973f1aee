/*
 * Checks whether a service of this app is running; the list adapter uses the answer to choose
 * between starting the player and broadcasting a new track.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class CheckS {
    /** Returns true if any service belonging to this app's package is currently running. */
    public static boolean isServiceRunning(AppCompatActivity appCompatActivity) {
        // Integer.MAX_VALUE sets no practical cap, so no running service is left out.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) appCompatActivity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (appCompatActivity.getApplicationContext().getPackageName().equals(runningServiceInfo.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
