package com.fenlevo.neosdk.module.bind;

/**
 * One bind channel's state in a BindResult: its type (1 email, 2 phone), the bound value, and
 * whether it still needs binding or has a reward to claim.
 */
public class BindChannelResult {
    private int bindType;
    private String value;
    private boolean needBind;
    private boolean needClaim;

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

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
}
