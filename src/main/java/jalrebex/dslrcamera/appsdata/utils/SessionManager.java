package jalrebex.dslrcamera.appsdata.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's int and boolean preferences by key, and the rate prompt's flag for this run.
 */
public class SessionManager {
    // True until "remind later" clears it; while false the rate dialog is not shown.
    public static boolean dialog = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    // An unset count reads 1, so the first visit offers the rate prompt.
    public static int getPref(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void setPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolPref(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
