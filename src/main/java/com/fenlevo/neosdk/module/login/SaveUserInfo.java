/*
 * Keeps login data in two SharedPreferences files behind one lazily created shared instance.
 * "user_info" holds a single JSON record of the current user's fields under the account name. That
 * record is mirrored by the in-memory userInfo map, which is loaded from the file on first read
 * and rewritten whole on each set. "account_info" holds saved accounts, each a JSON record of
 * account and password keyed by its login time as a number. It is kept to five entries when saving
 * and read back into a list plus the accountMap cache. Direct getSharedPreferences reads and edits
 * here lock on PrefsUtil.class.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.module.NeoManager;

import app.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SaveUserInfo {
    /**
     * Maps account name to password and is filled only by the list-building getAccountInfo, which
     * creates it on first use. It is null before that, and getAccountMap then returns null.
     */
    private Map<String, Object> accountMap;
    private final static String USER_SAVE_NAME = "user_info";

    /**
     * Starts empty. getUserInfo fills it from the file only while it is empty, and setUserInfo
     * swaps in the caller's own map.
     */
    private Map<String, Object> userInfo = new HashMap<>();

    private static SaveUserInfo mInstance;

    private SaveUserInfo() {
    }

    public static SaveUserInfo getInstance() {
        if (mInstance == null) {
            mInstance = new SaveUserInfo();
        }
        return mInstance;
    }

    public String getAccount(){
        return getAccount(true);
    }
    /**
     * Gives "" when NeoManager has no context or anything throws; otherwise the stored "account"
     * field, which is null when the record lacks it.
     */
    public String getAccount(boolean isLog) {
        try {
            if (NeoManager.getInstance().getContext() != null) {
                Map<String, Object> userInfo = getUserInfo(NeoManager.getInstance().getContext(), isLog);
                return (String) userInfo.get("account");
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The caller's map object itself becomes the current record, so later setUserInfoValue calls
     * write into that same map before it is saved.
     */
    public void setUserInfo(Activity activity, Map userInfo) {
        this.userInfo = userInfo;
        SaveInfo(activity,userInfo);
    }
    /**
     * Saving rewrites the whole record under its "account" value, so changing the account field
     * moves the record to a new key.
     */
    public void setUserInfoValue(Activity activity, String key, Object values) {
        userInfo.put(key, values);
        SaveInfo(activity,userInfo);
    }

    public Map<String, Object> getUserInfo(Activity activity){
        return getUserInfo(activity,true);
    }
    /**
     * A null activity skips the file and returns the map as it stands. Once the map holds
     * anything, later calls return it without reading the file again. Values are read with
     * getString, so a stored number comes back as text, e.g. 12 as "12". If parsing fails partway,
     * fields put before the error stay in the map.
     */
    public Map<String, Object> getUserInfo(Activity activity,boolean isLog) {
        if(activity == null){
            return userInfo;
        }
        String keys;
        try {
            if (userInfo.isEmpty()) {
                Map<String, ?> allContent;
                synchronized (PrefsUtil.class) {
                    allContent = activity.getSharedPreferences(USER_SAVE_NAME, Context.MODE_PRIVATE).getAll();
                }
                if(isLog)  NeoLog.d("getUserInfo", "allContent.size：", String.valueOf(allContent.size()));
                // only the first stored entry is read
                for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                    JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        keys = it.next();
                        String value = jsonObject.getString(keys);
                        userInfo.put(keys, value);
                    }
                    if(isLog)  NeoLog.d("getUserInfo", "allContent.size userInfo：", userInfo.toString());
                    return userInfo;
                }
            }
        } catch (Exception e) {
            if(isLog)  NeoLog.e("getUserInfo", "checkAccountInfo Exception:", e.getMessage());
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Changes memory only; the saved record still holds the key until the next save.
     */
    public void remove(String keys) {
        userInfo.remove(keys);
    }

    /**
     * Clears both the file and the in-memory record, so the next getUserInfo reads the now empty
     * file and returns an empty map.
     */
    public void removeAllUser(Activity activity) {
        PrefsUtil.clearAll(activity, USER_SAVE_NAME);
        userInfo.clear();
    }

    /**
     * The file is emptied before the write, so it holds only the latest record; a missing account
     * makes the key the text null. Failures are logged and swallowed.
     */
    private void SaveInfo(Activity activity, Map userInfo) {
        try {
            PrefsUtil.clearAll(activity, USER_SAVE_NAME);
            PrefsUtil.saveString(activity,USER_SAVE_NAME, "" + userInfo.get("account"), getMsg(userInfo));
            NeoLog.i("SaveInfo", "SaveInfo end:" +  userInfo.get("account"),"");
        } catch (Exception e) {
            NeoLog.e("SaveInfo", "SaveInfo Exception:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 存储当前账号和密码
     */
    public void setAccountInfo(Activity activity, String account, String password) {
        // Replaces everything in "account_info" with one entry keyed by the account and holding
        // the raw password. The four-argument form instead keys by login time and stores a JSON
        // record.
        try {
            PrefsUtil.clearAll(activity, "account_info");
            PrefsUtil.saveString(activity,"account_info", account, password);
            NeoLog.i("setAccountInfo","setAccountInfo end:",account);
        } catch (Exception e) {
            NeoLog.w("setAccountInfo", "setAccountInfo Exception:", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void setAccountInfo(Activity activity, String account, String password, Long logTime) {
        checkAccountInfo(activity,account,password,logTime);
    }

    /**
     * Calls back once with two empty strings when nothing is stored; otherwise once per entry with
     * its key and raw stored value, in the map's iteration order. Exceptions are only logged, so
     * the callback may never run.
     */
    public void getAccountInfo( Activity activity, LVCallback callback) {
        try{
            Map<String, ?> allContent;
            synchronized (PrefsUtil.class) {
                allContent = activity.getSharedPreferences("account_info", Context.MODE_PRIVATE).getAll();
            }
            NeoLog.d("getAccountInfo","allContent.size：", String.valueOf(allContent.size()));
            if(allContent.size() == 0){
                callback.call("","");
                return;
            }
            for (Map.Entry<String, ?> entry : allContent.entrySet()){
                NeoLog.d("getAccountInfo","logTime：" + entry.getKey(),"");
                callback.call(entry.getKey(),entry.getValue());
            }
        }catch (Exception e) {
            NeoLog.e("getAccountInfo","getAccountInfo Exception:",e.getMessage());
        }

    }

    /**
     * Removes every entry whose JSON account equals the given name. A key that is not a number, or
     * a value that is not JSON with an account field, throws and ends the loop, leaving the
     * remaining entries in place.
     */
    public void deletAccountInfo(Activity activity,String account){
        try {
            Map<String, ?> allContent;
            synchronized (PrefsUtil.class) {
                allContent = activity.getSharedPreferences("account_info", Context.MODE_PRIVATE).getAll();
            }
            NeoLog.i("deletAccountInfo", "allContent.account：", account);
            for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                long logTime = Long.valueOf(entry.getKey());
                NeoLog.i("deletAccountInfo", "deletsPreferences logTime:" + logTime,"");
                JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                String userName = jsonObject.getString("account");
                NeoLog.i("deletAccountInfo", "deletsPreferences userName:" + userName,"");
               if(userName.equals(account)){
                   NeoLog.i("deletAccountInfo", "deletsPreferences account!","");
                   String  keys = logTime + "";
                   synchronized (PrefsUtil.class) {
                       SharedPreferences.Editor editor = activity.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
                       editor.remove(keys);
                       editor.commit();
                   }
               }

            }
        } catch (Exception e) {
            NeoLog.e("deletAccountInfo", "checkAccountInfo Exception:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds every saved account name to the caller's list without clearing it first, and records
     * each name's password in accountMap. An entry newer than all seen so far goes to the front,
     * others to the end. With entries iterated as a at 5, b at 9, c at 3, the list grows [a], then
     * [b, a], then [b, a, c]. The newest account ends up first, and the rest follow iteration
     * order. Returns null if any entry fails to parse.
     */
    public ArrayList<String>  getAccountInfo( Activity activity,ArrayList<String> userAccountList) {
        try {
            long bigTime =0;
            long logTime;
            if (accountMap == null) {
                accountMap = new HashMap<>();
            }
            Map<String, ?> allContent;
            synchronized (PrefsUtil.class) {
                allContent = activity.getSharedPreferences("account_info", Context.MODE_PRIVATE).getAll();
            }
            NeoLog.d("getAccountInfo", "allContent.size："+ allContent.size(), "");
            for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                NeoLog.d("getAccountInfo", "logTime：" + entry.getKey(),"");
                logTime = Long.valueOf(entry.getKey());
                JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                String userName = jsonObject.getString("account");
                String password = jsonObject.getString("password");
                if (logTime > bigTime) {
                    if (userAccountList.size() != 0) {
                        userAccountList.add(0, userName);
                    } else {
                        userAccountList.add(userName);
                    }
                    bigTime = logTime;
                } else {
                    userAccountList.add(userName);
                    NeoLog.d("getAccountInfo", userAccountList.toString(), "");
                }
                accountMap.put(userName, password);
                NeoLog.d("getAccountInfo", "logTime：" + logTime+" , bigTime:" + bigTime,"");
            }
            NeoLog.d("getAccountInfo", "bigTime:" + bigTime,"");
            PrefsUtil.readString(activity,"account_info",""+ bigTime);
            NeoLog.d("getAccountInfo", "getAccountInfo msg:", "");
            return userAccountList;
        } catch (Exception e) {
            NeoLog.e("getAccountInfo", "getAccountInfo Exception:", e.getMessage());
            return null;
        }
    }

    /**
     * The first pass deletes any earlier entry for the same account and finds the oldest stored
     * time, starting from the current time. The new record is then saved under logTime, and if
     * more than five entries remain, the oldest one is removed. Example: with accounts saved at
     * times 1 to 5, a new account f saved at 6 gives six entries, so key "1" goes and five remain.
     * Saving existing account c again instead just moves it from its old key to 6.
     */
    private void checkAccountInfo( Activity activity,String account, String password, Long logTime) {
        try {
            String  keys;
            String userName;
            long logsTime;
            Map<String, ?> allContent;
            synchronized (PrefsUtil.class) {
                allContent = activity.getSharedPreferences("account_info", Context.MODE_PRIVATE).getAll();
            }
            NeoLog.d("checkAccountInfo", "allContent.size：",String.valueOf(allContent.size()));
            // oldest stored login time, dropped when more than five accounts are kept
            long tempTime = System.currentTimeMillis();
            for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                logsTime = Long.valueOf(entry.getKey());
                if(logsTime < tempTime){
                    tempTime =logsTime;
                }
                JSONObject jsonObject = new JSONObject(entry.getValue().toString());
                userName = jsonObject.getString("account");
                if(userName.equals(account)){
                    NeoLog.d("checkAccountInfo","userName:", userName);
                    keys = logsTime + "";
                    synchronized (PrefsUtil.class) {
                        SharedPreferences.Editor editor = activity.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
                        editor.remove(keys);
                        editor.commit();
                    }
                }
                NeoLog.d("checkAccountInfo","logTime：" + logsTime+" , smallTime:" + tempTime,"");
            }
            PrefsUtil.saveString(activity,"account_info", logTime + "", getMsg(account, password));
            synchronized (PrefsUtil.class) {
                allContent = activity.getSharedPreferences("account_info", Context.MODE_PRIVATE).getAll();
            }
            if (allContent.size() > 5) {
                NeoLog.d("checkAccountInfo", "allContent.size()6:", String.valueOf(tempTime));
                keys = tempTime+ "";
                synchronized (PrefsUtil.class) {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit();
                    editor.remove(keys);
                    editor.commit();
                }
            }

        } catch (Exception e) {
            NeoLog.e("checkAccountInfo", "checkAccountInfo Exception:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 删除存储的账号密码
     */
    public void deletAccountInfo(Activity activity) {
        try {
            PrefsUtil.clearAll(activity, "account_info");
            NeoLog.i("deletAccountInfo","deletAccountInfo end:","");
        }  catch (Exception e) {
            NeoLog.e("deletAccountInfo", "deletAccountInfo Exception:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same as returning the field: null until the list-building getAccountInfo has run.
     */
    public Map<String, Object> getAccountMap() {
        if (accountMap != null) {
            return accountMap;
        }
        return null;
    }
    /**
     * Touches only the cache; the saved entry in "account_info" stays.
     */
    public void deletMap(String acc) {
        if (accountMap != null) {
            accountMap.remove(acc);
        }

    }

    /**
     * JSONObject.put drops the key when given a null value, so a null password leaves no password
     * field. Readers here that call getString("password") then throw for that entry.
     */
    private String getMsg(String account, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
            jsonObject.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
    /**
     * Each key and value is turned to text with "" +, so a null value is stored as the text null
     * and numbers become strings; key order follows the map's iterator.
     */
    private String getMsg(Map map) {
        JSONObject jsonObject = new JSONObject();
        try {
            Iterator<?> it = map.keySet().iterator();
            while (it.hasNext()) {
                Object next = it.next();
                jsonObject.put(next + "", map.get(next) + "");
            }
            NeoLog.i("getMsg","map to Json end:",jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
