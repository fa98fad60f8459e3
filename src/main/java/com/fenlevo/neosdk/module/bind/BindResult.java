package com.fenlevo.neosdk.module.bind;

import java.util.HashMap;
import java.util.Map;

/**
 * The bind state handed to RefreshBindCallback.refreshBindInfo: whether a bind and a reward claim
 * are still open, and each channel's state by bind type (1 email, 2 phone).
 */
public class BindResult {
    private boolean needBind;
    private boolean needClaim;
    private HashMap<Integer, BindChannelResult> bindChannelMap;

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public boolean isNeedClaim() {
        return needClaim;
    }

    public void setNeedClaim(boolean needClaim) {
        this.needClaim = needClaim;
    }

    public Map<Integer, BindChannelResult> getBindChannelMap() {
        return bindChannelMap;
    }

    public void setBindChannelMap(HashMap<Integer, BindChannelResult> bindChannelMap) {
        this.bindChannelMap = bindChannelMap;
    }
}
