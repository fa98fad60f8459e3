/*
 * Each method forwards to UdpUtil.udpInterface, which must be installed before any call. The
 * failure reports send the code and message as "code:message" under a fixed label; for example,
 * loginFail(5, "bad") sends "5:bad".
 */
package com.fenlevo.neosdk.base.baseutils;

import com.fenlevo.neosdk.contract.udp.UdpUtil;

/**
 * Short forms of the UDP reports that several classes send, over UdpUtil.udpInterface.
 */
public class UdpMsgUtil {

    public static void sendOnlineData() {
        UdpUtil.udpInterface.sendOnlineData();
    }

    /**
     * The account goes straight to the interface's login-token overload.
     */
    public static void sendOnlineData(String account) {
        UdpUtil.udpInterface.sendOnlineData(account);
    }

    public static void bindError(int code, String msg) {
        UdpUtil.udpInterface.sendMsg("bindError", code + ":" + msg);
    }

    public static void loginFail(int code, String msg) {
        UdpUtil.udpInterface.sendMsg("loginFail", code + ":" + msg);
    }

    public static void regFail(int code, String msg) {
        UdpUtil.udpInterface.sendMsg("regFail", code + ":" + msg);
    }

    public static void fastLoginFail(int code, String msg) {
        UdpUtil.udpInterface.sendMsg("fastLoginFail", code + ":" + msg);
    }

    /**
     * The pay way taken: "gg", "web" or "channel".
     */
    public static void paway(String way) {
        // The label sent is "payWay", which differs from the method name.
        UdpUtil.udpInterface.sendMsg("payWay", way);
    }
}
