/*
 * Shared singleton cache of phone country codes. listData maps list names to codes, and displayMap
 * maps "name (+code)" labels to codes. defaultData stays null until a successful fetch stores it.
 */
package app.bind;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 数据缓存
 */
public class PageNavigator {

    public HashMap displayMap;
    public JSONObject listData;
    public JSONObject defaultData;

    public static PageNavigator instance = null;

    public PageNavigator() {
        new ArrayList<String>();
        listData = new JSONObject();
        displayMap = new HashMap();
    }

    public static PageNavigator getInstance() {
        if (instance == null) {
            instance = new PageNavigator();
        }
        return instance;
    }
}
