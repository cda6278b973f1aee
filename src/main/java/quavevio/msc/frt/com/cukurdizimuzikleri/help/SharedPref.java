/*
 * Wraps one private SharedPreferences file behind static getters and setters, so every caller that
 * passes any Context reads and writes the same store.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, under the keys of ApplicationConstant. An int never set reads -1 (for INDEX:
 * no track chosen), a boolean never set reads false.
 */
public class SharedPref {
    /**
     * Changing this name points every call at a new, empty file, so every key would read its
     * default again.
     */
    private static final String NAME = "quavevio.msc.frt.com.cukurdizimuzikleri.help.PREF";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleans(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setBooleans(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // get right after a set sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInts(Context context, String key) {
        return preferences(context).getInt(key, -1);
    }

    public static void setInts(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
