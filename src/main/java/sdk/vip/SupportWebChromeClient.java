package sdk.vip;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenlevo.neosdk.module.login.SupportActivity;

/**
 * SupportActivity's WebChromeClient: shows the progress bar while a page loads, and lets a page's
 * file input pick a file; the choice comes back in SupportActivity.onActivityResult (request 2005).
 */
public class SupportWebChromeClient extends WebChromeClient {
    public final SupportActivity activity;

    public SupportWebChromeClient(SupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        activity.filePathCallback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), 2005);
        return true;
    }
}
