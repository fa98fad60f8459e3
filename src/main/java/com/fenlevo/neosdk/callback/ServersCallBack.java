package com.fenlevo.neosdk.callback;

/** Handed in by the game: server lists, entering and role reports. */
public interface ServersCallBack {
    void onServersListSuccess(String data);

    void onServersListFail(int code, String msg);

    void onConnectServerSucess();

    void onConnectServerFail(int code, String msg);

    void onMyServersListSucess(String data);

    void onMyServersListFail(int code, String msg);
}
