package com.fenlevo.neosdk.contract.udp;

/**
 * The UDP log sender that UdpUtil.udpInterface holds; com.velrorex.neoudp.udp.NeoUdpInterface is
 * the real one, installed through NeoProvider.setNeoUdpInterface.
 */
public interface UdpInterface {
    void initTimer();

    void cancelTimer();

    void addItem(String item);

    void resetInitTime();

    void sendOnlineData();

    void sendOnlineData(String loginToken);

    void sendWarnMsg(String label, String msg);

    void sendMsgNow(String label, String msg, long currentMillis);

    void sendMsg(String label, String msg);

    String getRequestId();

    void resetUserRequestId();

    void deleteLogFile();

    void logFile(String tag, String msg);

    void uploadFile();
}
