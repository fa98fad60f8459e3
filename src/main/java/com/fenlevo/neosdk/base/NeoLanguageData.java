/*
 * Holds localized strings for the whole process. setMap installs the current language table and
 * setEnMap an English fallback table. getString looks a key up with the game id appended when that
 * form exists, and falls back to English when the value is empty or the text "null".
 */
package com.fenlevo.neosdk.base;

import android.text.TextUtils;

import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;
import java.util.Map;

public class NeoLanguageData {



    private Map<String, String> lanMap = new HashMap<>();
    private Map<String, String> enMap;

    private NeoLanguageData() {
    }


    private static NeoLanguageData data;

    /**
     * Creates the single instance on first call, with no locking.
     */
    public static final NeoLanguageData getInstance() {
        if (data == null) {
            data = new NeoLanguageData();
        }
        return data;

    }

    private Map getMap() {
        return lanMap;
    }

    public boolean containsKey(String key) {
        return getMap().containsKey(key);
    }

    public Map<String, String> getEnMap() {
        return enMap;
    }

    public String getString(String key) {
        String str = "";
        // Example: key "title" with game id "7" checks "title7"; if present, both tables are read
        // with that suffixed key, otherwise with plain "title". A key missing from lanMap gives
        // null, which TextUtils.isEmpty treats as empty, so English is tried, and the result can
        // still be null.
        if (containsKey(key + NeoData.getInstance().getGameId())) {
            try {
                str = (String) getInstance().getMap().get(key + NeoData.getInstance().getGameId());
                if (TextUtils.isEmpty(str) || "null".equals(str)) {
                    str = getInstance().getEnMap().get(key + NeoData.getInstance().getGameId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                str = (String) getInstance().getMap().get(key);
                if (TextUtils.isEmpty(str) || "null".equals(str)) {
                    str = getInstance().getEnMap().get(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Clears whichever map setMap last installed, not a copy of it.
     */
    public void removeAll() {
        lanMap.clear();
    }

    public void setEnMap(Map<String, String> enMap) {
        this.enMap = enMap;
    }

    public void setMap(Map map) {
        this.lanMap = map;
    }
}
