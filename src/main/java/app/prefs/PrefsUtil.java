/*
 * Static helpers that read, write, remove and clear entries in named private SharedPreferences
 * files. The writers and getAll2 lock on the class; readLong and readString do not. The save
 * methods use apply, which writes to disk asynchronously. The remove paths use commit, which
 * writes synchronously. The read helpers log failures and return 0 or "" instead of throwing.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.Map;

public class PrefsUtil {

    /**
     * Unlike the save methods, this one catches nothing, and it discards commit's boolean result.
     */
    public static synchronized void removeFromPreferences(Context context, String prefs_name, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns 0 both for a missing key and after any exception, such as a key stored with another
     * type. A caller cannot tell a saved 0 from an absent one.
     */
    public static long readLong(Context context, String prefs_name, String key) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
            return sharedPreferences.getLong(key, 0);
        } catch (Exception e) {
            NeoLog.w("readFromPreferences", "readLongFromPreferences Exception:", e.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * A null context returns "" instead of throwing, as does a missing key.
     */
    public static String readString(Context context, String prefs_name, String key) {
        try {
            if (context== null){
                return "";
            } else {
                return context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE).getString(key, "");
            }
        } catch (Exception e) {
            NeoLog.w("readFromPreferences", "readFromPreferences Exception:", e.getLocalizedMessage());
            return "";
        }
    }

    //写入long类型数据
    public static synchronized void saveLong(Context context, String prefs_name, String key, long object) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();   //获取编辑器
            editor.putLong(key, object);
            // apply makes the value visible to readers in this process at once, but it may reach
            // disk later.
            editor.apply();
        } catch (Exception e) {
            NeoLog.w("savePreferences", "savePreferences Exception:", e.getLocalizedMessage());
        }
    }

    /**
     * Callers should treat the returned map as read-only, because the SharedPreferences contract
     * forbids modifying it.
     */
    public static synchronized Map<String, ?> getAll2(Context context, String prefs_name) {
        //定义map 值为任意类型
        Map<String, ?> allContent;

        //调用获取SharedPreferences中所有值的方法
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        allContent = sharedPreferences.getAll();
        return allContent;
    }

    //写入String类型数据
    public static synchronized void saveString(Context context, String prefs_name, String key, String object) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();   //获取编辑器
            editor.putString(key, object);

            editor.apply();
        } catch (Exception e) {
            // Failures here are only printed, not sent through NeoLog.
            e.printStackTrace();
        }
    }

    /**
     * Takes a snapshot of the keys under the class lock, then removes each key in its own locked
     * commit. Other synchronized writers can run between removals, and a key added after the
     * snapshot survives. For example, three keys cost three separate disk commits.
     */
    public static void clearAll(Context context, String prefs_name) {
        try {
            //定义map 值为任意类型
            Map<String, ?> allContent;

            //调用获取SharedPreferences中所有值的方法
            synchronized (PrefsUtil.class) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
                allContent = sharedPreferences.getAll();
            }
            NeoLog.d("deletAll", "allContent.size：", String.valueOf(allContent.size()));
            for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                //获取key对应的值
                NeoLog.d("deletAll", "entry.getKey()：" + entry.getKey() + "entry.getValue()：" + entry.getValue(), "");
                String obj = "" + entry.getKey();
                synchronized (PrefsUtil.class) {
                    SharedPreferences sharedpreferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.remove(obj);
                    editor.commit();
                }

            }
        } catch (Exception e) {
            // Any exception ends the loop, and keys already removed stay removed.
            NeoLog.e("deletAll", "checkAccountInfo Exception:", e.getMessage());
            e.printStackTrace();
        }

    }

}
