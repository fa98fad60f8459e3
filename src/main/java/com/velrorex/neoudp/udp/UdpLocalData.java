/*
 * Holds one UDP report: tag, content, error level, timestamp, account, and optional extra data and
 * argument text. Each constructor copies the last login account from NeoPreferencesUtils when the
 * object is created. A later login therefore leaves existing instances unchanged unless setAccount
 * is called.
 */
package com.velrorex.neoudp.udp;

import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.intercept.NeoProvider;

import java.util.Map;

public class UdpLocalData{

    private String tag;
    private String content;
    /**
     * Defaults to "1"; only the four- and five-argument constructors take another level.
     */
    private String errorLevel = "1";
    private long sec;
    private String extData;
    private String account;
    private String arg;

    public String getArg() {
        return arg;
    }
    /**
     * Takes the timestamp from NeoProvider at construction; the other constructors receive it as a
     * parameter.
     */
    public UdpLocalData(String errorCode, String errorInfo){
        this.tag = errorCode;
        this.content = errorInfo;
        this.sec = NeoProvider.getInstance().getTimestap();
        this.errorLevel = "1";
        this.account = NeoPreferencesUtils.getLastLoginAccount();
    }
    public UdpLocalData(String errorCode, String errorInfo, long sec){
        this.tag = errorCode;
        this.content = errorInfo;
        this.sec = sec;
        this.errorLevel = "1";
        this.account = NeoPreferencesUtils.getLastLoginAccount();
    }

    public UdpLocalData(String errorCode, String errorInfo, String errorLevel, long sec) {
        this.tag = errorCode;
        this.content = errorInfo;
        this.sec = sec;
        this.errorLevel = errorLevel;
        this.account = NeoPreferencesUtils.getLastLoginAccount();
    }

    /**
     * arg becomes the map's toString() text and stays null when map is null, so getArg can return
     * null.
     */
    public UdpLocalData(String errorCode, String errorInfo, String errorLevel, long sec,Map map) {
        this.tag = errorCode;
        this.content = errorInfo;
        this.sec = sec;
        this.errorLevel = errorLevel;
        if(map!=null){
            this.arg = map.toString();
        }
        this.account = NeoPreferencesUtils.getLastLoginAccount();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSec() {
        return sec;
    }

    public void setSec(long sec) {
        this.sec = sec;
    }

    /**
     * An unset value reads as an empty string rather than null.
     */
    public String getExtData() {
        return extData == null ? "" : extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }

    public String getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }
}
