/*
 * Holds the UDP key configuration as a lazily created singleton, plus static switches for SDK and
 * game logging. Creating the instance loads the keys saved in preferences through applyConfig, and
 * UdpKeyLoadTask calls applyConfig again with content fresh from the server.
 */
package app.core.util.feature.logging;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.config.NeoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UdpKeyManager {
    public boolean loaded;
    public static boolean udpEnabled;
    public Activity activity;
    public static UdpKeyManager instance;
    public ArrayList<String> blackList;
    public static boolean sdkLogEnabled;
    public static boolean gameLogEnabled;
    public static long lastCheckTime;
    public static long lastLoadTime;

    public UdpKeyManager() {
        loadSavedKeys();
    }

    /**
     * Static setter that also returns the value it stored.
     */
    public static boolean setLoaded(UdpKeyManager manager, boolean loaded) {
        manager.loaded = loaded;
        return loaded;
    }

    public void loadSavedKeys() {
        String keys = NeoPreferencesUtils.getSaveUdpKeys();
        applyConfig(keys);
    }

    public static UdpKeyManager getInstance() {
        return instance == null ? (instance = new UdpKeyManager()) : instance;
    }


    /**
     * Parses a JSON object; if parsing fails, every field keeps its previous value. blackList is
     * replaced by a new list before the array is read, so a missing or malformed blackList array
     * leaves it empty rather than stale.
     */
    public final void applyConfig(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            NeoLog.i("getLoadUdpCache info==:" + jsonObject);
            try {
                blackList = new ArrayList<>();
                JSONArray array = jsonObject.getJSONArray("blackList");
                for (int i = 0; i < array.length(); i++) {
                    blackList.add(array.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            NeoLog.i("getLoadUdpCache info==:" + blackList.size());
            // Keys are prefixed with the game id: for game id 42, key1 is 42_enable_sdk_log, and a
            // value of 1 enables while any other value disables. Without the key, SDK logging
            // defaults to on, whereas gameLogEnabled below keeps its current value.
            String key1 = NeoData.getInstance().getGameId() + "_enable_sdk_log";
            if (jsonObject.has(key1)) {
                sdkLogEnabled = "1".equals(jsonObject.getString(key1));
            } else {
                sdkLogEnabled = true;
            }
            String key2 = NeoData.getInstance().getGameId() + "_enable_game_log";
            if (jsonObject.has(key2)) {
                gameLogEnabled = "1".equals(jsonObject.getString(key2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
