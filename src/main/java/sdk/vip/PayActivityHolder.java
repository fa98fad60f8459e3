package sdk.vip;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.SupportActivity;

/**
 * SupportActivity's WebViewClient. The Discord sign-in page's redirect to the configured
 * discord_url hands its code back through SupportActivity.finishWithDiscordCode; reaching the pay
 * success page runs PaySuccessRunnable. Every other URL loads in the WebView as usual.
 */
public class PayActivityHolder extends WebViewClient {
    public final SupportActivity activity;

    public PayActivityHolder(SupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        NeoLog.i("webview", "shouldOverrideUrlLoading:", url);
        if (url.startsWith(NeoData.getInstance().getDiscordUrl())) {
            SupportActivity.finishWithDiscordCode(activity, url);
            return true;
        }
        if (url.startsWith(NeoUrl.paySuccess())) {
            activity.runOnUiThread(new PaySuccessRunnable(this));
            return true;
        }
        return false;
    }
}
