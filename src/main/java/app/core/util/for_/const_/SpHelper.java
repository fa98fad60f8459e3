/*
 * Static helpers over a private SharedPreferences file named SPHelper_sp_main, plus an in-memory
 * map held through a SoftReference. Reads tolerate a null Context by returning the supplied
 * default, or false, without touching preferences.
 */
package app.core.util.for_.const_;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SpHelper {

    public static SoftReference<Map<String, Object>> cache;

    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("SPHelper_sp_main", Context.MODE_PRIVATE);
    }

    /**
     * The garbage collector may clear the soft reference under memory pressure. The map is then
     * rebuilt empty, so earlier cached entries are lost and the cache cannot be relied on to keep
     * values.
     */
    public static void putCache(String key, Object obj) {
        if (cache == null) {
            cache = new SoftReference<>(new HashMap<>());
        }

        Map<String, Object> map = cache.get();
        if (map == null) {
            map = new HashMap<>();
            cache = new SoftReference<>(map);
        }
        map.put(key, obj);
    }


    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return defValue;
        }
        return prefs.getBoolean(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.contains(key);
    }
}
