/*
 * Click handler for one DialogItem in a GuideAdapter. On each click it resolves the item's URL. An
 * exact match of the neosdk customer link opens support through LoginManager. Any other URL,
 * including an empty one, is opened by posting an OpenWebRunnable to the UI thread.
 */
package deluser.guide;

import android.app.Activity;
import android.view.View;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.web.OpenWebRunnable;

public class RuleClickListener implements View.OnClickListener {
    public final GuideAdapter owner;
    public final DialogItem item;

    public RuleClickListener(GuideAdapter owner, DialogItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Activity context = owner.activity;
        String url = item.getUrl();

        // The instanceof test is false only when owner.activity is null, so a null activity makes
        // the click do nothing.
        if (context instanceof Activity) {

            // Exact string match; any other neosdk link falls through to the web view.
            if ("neosdk://customer/customer".equals(url)) {
                LoginManager.getInstance().openSupport(context, NeoManager.getInstance().getGameData());
            } else {
                NeoLog.i("loadWebView", "loadWebView: ", url);
                ThreadUtil.runInUiThread(new OpenWebRunnable(context, url, false));
            }
        }
    }
}
