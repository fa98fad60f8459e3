/*
 * Holds the SDK's process-wide runtime configuration as a lazily created singleton: game and
 * operator ids, language, server JSON, public key, the config JSON, Discord details, version
 * strings and network state. It also keeps a DNS-over-HTTPS cache. Hosts registered with addDnsUrl
 * are resolved on background threads by refreshDns and lookUpDns, whose callbacks store the
 * results in routerMap by host name. findDns reads routerMap under the same lock. Hosts reported
 * through addError stay in errorUrls until the next refreshDns clears them. getIv and getSecret
 * produce a new value on each call instead of returning a stored one.
 */
package com.fenlevo.neosdk.config;

import android.text.TextUtils;

import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import app.core.util.for_.class_.else_.DnsOverHttpsQuery;
import app.core.util.for_.class_.else_.DnsRecord;
import app.core.util.for_.class_.else_.DnsResolverMarker;
import app.core.util.for_.class_.else_.DnsResolverTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class NeoData {
    private static NeoData mNeoData ;
    private String gameId ;
    private String opId ;
    private String languageType = "";
    private String serverJson ;
    private String publicKey ;
    private long time ;
    private JSONObject neoData ;
    private String iv ;
    private String secret ;
    private boolean isPix = false;
    private boolean isJP = false;
    private String discordUrl ;
    private String discordId ;


    private String sdkVersion ;
    private String sdkVersionTime ;
    private String sdkResourceVersion ;
    private String newSDKResourceVersion ;

    /**
     * Declared as the marker type but created as a DnsResolverTag, which lookUpDns relies on when
     * it casts the field back.
     */
    private DnsResolverMarker dnsStrategy = new DnsResolverTag();

    /**
     * Hosts to resolve again on each refreshDns; being a set, the same host added twice is looked
     * up once.
     */
    public HashSet<String> urls = new HashSet<>();
    public HashSet<String> errorUrls = new HashSet<>();

    /**
     * Maps a host name to its resolved records; written from background callbacks, so every access
     * goes through synchronized(routerMap).
     */
    public HashMap<String , ArrayList<DnsRecord>> routerMap = new HashMap<>();

    //2是wifi
    private int networkType = 0;
    private String networkData = "";

    /**
     * Created on the first call and returned unchanged afterwards; the private constructor leaves
     * this method as the only way to obtain an instance.
     */
    public static final NeoData getInstance() {
        if (mNeoData == null){
            mNeoData = new NeoData();
        }
        return mNeoData;
    }

    private NeoData() {
    }

    public void addDnsUrl(String url){
        urls.add(url);
    }

    public void addError(String url){
        errorUrls.add(url);

    }
    public void refreshDns(){
        // The error set is cleared before the lookups are queued, so hosts marked failed count as
        // usable again right away, before any new result arrives.
        errorUrls.clear();
        try {
            for (String url : urls) {
                // An exception while queuing one host ends the loop, so the hosts after it are not
                // looked up this round.
                lookUpDns(url);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void lookUpDns(String host) {
        if (dnsStrategy != null) {
            // The callback replaces any earlier record list stored for that host name, so the
            // newest result wins.
            DnsOverHttpsQuery dnsOverHttpsQuery = new DnsOverHttpsQuery((DnsResolverTag) dnsStrategy, host, (hostName, ipList) -> {
                synchronized (routerMap) {
                    routerMap.put(hostName, ipList);
                }
            });
            // The lookup runs off the calling thread, so findDns returns nothing for this host
            // until the callback has run.
            ThreadUtil.runInSubThread(dnsOverHttpsQuery);
        }
    }

    public ArrayList<DnsRecord> findDns(String url){
        synchronized (routerMap) {
            // Returns null for a host that has never been resolved, and otherwise the list object
            // stored in the map.
            return  routerMap.get(url);
        }
    }

    public boolean isErrorUrl(String url){
        return errorUrls.contains(url);
    }



    public boolean isServerJsonMode(){
        // Any non-empty serverJson turns this mode on; isTestServerMode performs the same check.
        return !TextUtils.isEmpty(serverJson);
    }

    public boolean isTestServerMode(){
        return isServerJsonMode();
    }


    public boolean isIAJP(){
        // An exact string match on gameId; a null or unset id returns false.
        return  "192".equals(gameId);
    }

    public boolean isVnCoi(){
        return  "186".equals(gameId);
    }

    public boolean isVNCoi(){
        return  "186".equals(gameId);
    }

    public boolean isFa(){
        // True for either of two game ids.
        return  "183".equals(gameId) ||  "187".equals(gameId) ;
    }


    public String getIv() {
        // Each call creates a new value, from the native tool when it can be loaded, otherwise 16
        // random characters. Repeated calls therefore return different values, and a caller that
        // needs the same value twice must keep the result.
        if (FoolToolInstances.canLoadSo()){
            iv = FoolToolInstances.fooTool.method04("");
        }else {
            iv = NeoUtils.createRandomCharData(16);
        }
        // The constructor is private, so this writes to the same singleton instance as this.iv.
        getInstance().setIv(iv);
        return iv;
    }


    public String getNewSDKResourceVersion() {
        return newSDKResourceVersion;
    }
    public void   setNewSDKResourceVersion(String newSDKResourceVersion) {
        this.newSDKResourceVersion = newSDKResourceVersion;
    }

    public String getSdkResourceVersion() {
        return sdkResourceVersion;
    }

    public void setSdkResourceVersion(String sdkResourceVersion) {
        this.sdkResourceVersion = sdkResourceVersion;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getSecret() {
        // Same generation rule as getIv: a new value on every call, from the native tool when
        // available, otherwise 16 random characters.
        if (FoolToolInstances.canLoadSo()){
            secret = FoolToolInstances.fooTool.method04("");
        }else {
            secret = NeoUtils.createRandomCharData(16);
        }
        getInstance().setSecret(secret);
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getServerJson() {
        return serverJson;
    }

    public boolean isPix(){
        return isPix;
    }

    public boolean isJP(){
        return isJP;
    }

    public void setPix(boolean pix) {
        isPix = pix;
    }

    public void setJP(boolean JP) {
        isJP = JP;
    }

    public void setServerJson(String serverJson) {
        this.serverJson = serverJson;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public long getTime() {
        return time;
    }



    public void setTime(long time) {
        this.time = time;
    }

    public JSONObject getNeoData() {
        return neoData;
    }

    /**
     * A setting of the app's config (neoConfig), or def when the config is not loaded or lacks it.
     */
    public String getSetting(String key, String def) {
        return neoData == null ? def : neoData.optString(key, def);
    }

    public void setNeoData(JSONObject neoData) {
        this.neoData = neoData;
    }

    public String getDiscordUrl() {
        // When no URL is configured, this logs an error and returns the text "null" rather than a
        // null reference, so callers must check for that string.
        if (TextUtils.isEmpty(discordUrl)){
            NeoLog.e("getDiscordUrl", "discord url miss config", "");
            return  "null";
        }
        return discordUrl;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }

    public String getDiscordId() {
        return discordId;
    }

    public void setDiscordId(String discordId) {
        this.discordId = discordId;
    }

    public String getSdkVersionTime() {
        return sdkVersionTime;
    }

    public void setSdkVersionTime(String sdkVersionTime) {
        this.sdkVersionTime = sdkVersionTime;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getNetworkData() {
        return networkData;
    }

    public void setNetworkData(String networkData) {
        this.networkData = networkData;
    }

    public boolean isWifi(){
        // networkType starts at 0, so this reports false until setNetworkType stores 2.
        return networkType == 2;
    }




}
