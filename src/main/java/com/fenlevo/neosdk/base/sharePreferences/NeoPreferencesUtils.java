/*
 * Persists small pieces of SDK state through PrefsUtil, using the context held in
 * ContextUtil.context: a login flag, two UDP intervals, a version hash, UDP keys, the UDP switch,
 * the last login account, two timestamps and two stored file paths. Each getter and setter pair
 * shares a store name (first string) and a key (second string), and several pairs share one store,
 * such as "neo_udp_time" and "neo_s3_file_path". A value is only found again through the matching
 * names, so both strings of a pair must change together. Some getters substitute defaults for
 * empty or non-positive readings.
 */
package com.fenlevo.neosdk.base.sharePreferences;

import android.text.TextUtils;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUtils;

import app.prefs.PrefsUtil;

/**
 * sharePreferences
 */
public class NeoPreferencesUtils {


    /**
     * 用户是否进入游戏
     */
    public static void setHasLogin(){
        // The flag is saved as the text "true", not as a boolean, because hasLogin compares
        // against that exact string.
        PrefsUtil.saveString(ContextUtil.context,"has_login", "has_login", "true");
    }
    public static boolean hasLogin(){
        String hasLogin=  PrefsUtil.readString(ContextUtil.context,"has_login", "has_login");
        // Comparing from the literal side turns a null reading into false instead of throwing.
        return "true".equals(hasLogin);
    }


    public static void setOnlineTimeInt(long time){
        PrefsUtil.saveLong(ContextUtil.context,"neo_udp_time", "online_time",time);
    }

    public static long getOnlineTimeInt(){
        long timeInt = PrefsUtil.readLong(ContextUtil.context,"neo_udp_time", "online_time");
        // A stored value of 0 or below falls back to 300, so saving 0 cannot switch the interval
        // off.
        if (timeInt  > 0){
            return timeInt ;
        }

        return 300;
    }



    public static void setSendTimeInt(long time){
        PrefsUtil.saveLong(ContextUtil.context,"neo_udp_time", "send_time",time);
    }

    public static long getSendTimeInt(){
        long timeInt = PrefsUtil.readLong(ContextUtil.context,"neo_udp_time", "send_time");
        // Same rule as getOnlineTimeInt, with a fallback of 60 for any value that is not positive.
        if (timeInt  > 0){
            return timeInt;
        }

        return 60;
    }




    public static void setVersionMd5(String key){
        PrefsUtil.saveString(ContextUtil.context,"VersionMd5", "VersionMd5",key);
    }

    public static String getVersionMd5(){
        return PrefsUtil.readString(ContextUtil.context,"VersionMd5", "VersionMd5");
    }





    public static String getSaveUdpKeys(){
        return PrefsUtil.readString(ContextUtil.context,"neo_udp_keys", "neo_udp_keys");
    }
    public static void saveUdpKeys(String udpKeys){
        PrefsUtil.saveString(ContextUtil.context,"neo_udp_keys", "neo_udp_keys",udpKeys);
    }


    public static boolean getUdpSwitch(){
        String switchs = PrefsUtil.readString(ContextUtil.context,"neo_switch", "neo_udp_switch");
        // A missing or empty value counts as switched on, so the switch defaults to enabled.
        if(TextUtils.isEmpty(switchs)){
            return true;
        }
        // Once a value is set, only the exact text "1" enables the switch; "0", "true" or any
        // other text disables it.
        return "1".equals(switchs);
    }
    public static void saveUdpSwitch(String value){
        PrefsUtil.saveString(ContextUtil.context,"neo_switch", "neo_udp_switch",value);
    }


    public static void setLastLoginAccount(String account){
        PrefsUtil.saveString(ContextUtil.context,"last_login_account", "last_login_account",account);
    }
    public static String getLastLoginAccount(){
        return PrefsUtil.readString(ContextUtil.context,"last_login_account", "last_login_account");
    }


    public static void setBaUploadTime(){
        PrefsUtil.saveLong(ContextUtil.context,"neo_time_content", "baUploadTime", NeoUtils.getTimes(false));
    }
    public static long getBaUploadTime(){
        return  PrefsUtil.readLong(ContextUtil.context,"neo_time_content", "baUploadTime");
    }


    public static void setShowNoticeTime(){
        // Stored in seconds (milliseconds divided by 1000), so anything compared with
        // getShowNoticeTime must also be in seconds.
        PrefsUtil.saveLong(ContextUtil.context,"neo_time_content", "showNoticeTime", System.currentTimeMillis()/1000);
    }
    public static long getShowNoticeTime(){
        return  PrefsUtil.readLong(ContextUtil.context,"neo_time_content", "showNoticeTime");
    }


    public static String getS3FilePath(){
        return  PrefsUtil.readString(ContextUtil.context,"neo_s3_file_path", "neo_s3_file_path");
    }

    /**
     * Shares the "neo_s3_file_path" store with getS3FilePath but reads a separate key, so the two
     * paths are kept independently.
     */
    public static String getGameFileUrl(){
        return  PrefsUtil.readString(ContextUtil.context,"neo_s3_file_path", "neo_s3_file_path_game");
    }
    public static void saveS3FilePath(String filePath){
        PrefsUtil.saveString(ContextUtil.context,"neo_s3_file_path", "neo_s3_file_path",filePath);
    }
    public static void saveGameFileUrl(String filePath){
        PrefsUtil.saveString(ContextUtil.context,"neo_s3_file_path", "neo_s3_file_path_game",filePath);
    }




}
