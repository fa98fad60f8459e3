/*
 * Carries decoded my-servers JSON to callback.onMyServersListSucess when run; MyServersTask posts
 * it through runOnUiThread, so the callback runs on the UI thread.
 */
package app.server.http;

import com.fenlevo.neosdk.callback.ServersCallBack;

public class ServersListSuccessTask implements Runnable {
    public final ServersCallBack callback;
    public final String json;

    public ServersListSuccessTask(final ServersManager owner, final ServersCallBack callback, final String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        callback.onMyServersListSucess(json);
    }
}
