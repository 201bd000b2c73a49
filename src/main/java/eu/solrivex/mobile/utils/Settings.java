package eu.solrivex.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's own key/value settings, in a preferences file of their own. Keys "host" and
 * "securehost" ("host:port", for http and https) point the app at another server than the
 * country's (see Authentication.Host).
 */
public class Settings {

    private static SharedPreferences preferences(Context context) {
        // All keys of this class share this one private file, kept apart from the default
        // preferences.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // null when the key was never set.
    public static String getSetting(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void setSetting(Context context, String key, String value) {
        // commit writes to disk before returning. Its success flag is dropped.
        preferences(context).edit().putString(key, value).commit();
    }

    // A random id made on first use and kept, so the device is known by the same id later on.
    public static String getUniqueIdentifier(Context context) {
        String id = getSetting(context, "uniqueid");
        // The id is made once and stored under "uniqueid". Clearing the app's data makes a new
        // one.
        if (id == null) {
            id = UUID.randomUUID().toString();
            setSetting(context, "uniqueid", id);
        }
        return id;
    }
}
