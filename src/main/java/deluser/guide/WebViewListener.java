/*
 * Click listener that opens an item's specification URL in the SDK web view via
 * LoginManager.loadWebView, but only for items with no location and a non-empty specification URL;
 * otherwise it returns without effect.
 */
package deluser.guide;

import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.module.login.LoginManager;

public class WebViewListener implements View.OnClickListener {
    public final GuideAdapter adapter;
    public final DialogItem item;

    public WebViewListener(GuideAdapter adapter, DialogItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.item.getLocation())) {
            return;
        }
        if (TextUtils.isEmpty(this.item.getSpecificationUrl())) {
            return;
        }

        LoginManager.getInstance().loadWebView(this.adapter.activity, this.item.getSpecificationUrl(), false);
    }
}
