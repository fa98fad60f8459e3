/*
 * Runnable that delivers a stored failure code and message to onMyServersListFail; ServersManager
 * posts it to the activity's UI thread.
 */
package app.server.http;

import com.fenlevo.neosdk.callback.ServersCallBack;

public class MyServersFailTask implements Runnable {

    public final ServersCallBack callback;
    public final int code;
    public final String msg;

    public MyServersFailTask(ServersManager serverManager, ServersCallBack callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        callback.onMyServersListFail(code, msg);
    }
}
