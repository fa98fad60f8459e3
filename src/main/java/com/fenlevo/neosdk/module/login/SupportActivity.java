/*
 * Hosts a full-screen WebView screen that loads the page passed in the "webUrl" intent extra. It
 * also offers an optional close button and a JavaScript bridge that pages reach as "webview".
 * onCreate builds the layout in code and configures the WebView. It hands page navigation and
 * browser events to PayActivityHolder and SupportWebChromeClient, then keeps the system bars
 * hidden. A file picked for the page comes back through onActivityResult and is passed to
 * filePathCallback. Pressing back steps through the page history before the screen closes.
 * onDestroy clears every WebView cookie and tears down the WebView.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import sdk.vip.PayActivityHolder;
import sdk.vip.SupportWebChromeClient;
import sdk.vip.VipLevelChecker;

public class SupportActivity extends Activity {
    public String url;
    public WebView webView;
    public TextView closeButton;
    /**
     * Pending file-chooser callback. A result with request code 2005 answers it once and then
     * clears it, so a later 2005 result with nothing pending is ignored.
     */
    public ValueCallback filePathCallback;

    // 从 Discord 回调地址中取出 code 返回给调用方
    public static void finishWithDiscordCode(SupportActivity activity, String redirectUrl) {
        // Strips the "<discordUrl>?code=" text to leave the code. For example,
        // "<discordUrl>?code=abc" yields "abc". Any text after the code, such as further query
        // parameters, stays in the returned string.
        String code = redirectUrl.replace(NeoData.getInstance().getDiscordUrl() + "?code=", "");
        Intent intent = new Intent();
        intent.putExtra("code", code);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    /**
     * The constructor ignores its context. The methods reach the enclosing activity's url and
     * finish() through the inner-class link.
     */
    public class JavascriptBridge{
        public JavascriptBridge(Context ctx) {
        }

        //供web调用
        @JavascriptInterface
        public void closewin(){
            NeoLog.d("closewin","closewin","");
            // @JavascriptInterface calls arrive on a WebView background thread, not the UI thread.
            // finish() only schedules the close, so the url check below still runs.
            finish();
            // Only pages whose url contains the questionnaire address trigger a VIP level check
            // when they close, using the manager's context and game data.
            if (url.contains(NeoUrl.getQuestionnaire())){
                VipLevelChecker checker = VipLevelChecker.getInstance();
                checker.checkVipLevel(NeoManager.getInstance().getContext(),
                        NeoManager.getInstance().getGameData(), checker.callback);
            }
        }
    }

    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "webUrl" extra is required, because url is dereferenced by startsWith below and by
        // closewin.
        url = intent.getStringExtra("webUrl");
        NeoLog.d("webview","webUrl:",url);
        boolean showCloseView = intent.getBooleanExtra("showCloseView",false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which is why this comes ahead
        // of building the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

        RelativeLayout contentView = new RelativeLayout(this);
        contentView.setFitsSystemWindows(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);

        webView = new WebView(this);
        // 创建 ProgressBar 并添加到布局中
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // Converts a 0 dp margin to pixels, which is 0 on every density, so the close button sits
        // flush with the top-right corner.
        int topMarginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        buttonParams.topMargin = topMarginInPx;
        closeButton = new TextView(this);
        closeButton.setText("X");
        closeButton.setTextSize(30); // 设置文字大小

        // Order of addView sets stacking. The progress bar is at the bottom, the WebView covers it
        // with the same full-size params, and the close button is added last so it stays on top.
        contentView.addView(progressBar, params);

        contentView.addView(webView, params);
        contentView.addView(closeButton, buttonParams);
        setContentView(contentView);
        setFinishOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 关闭 Activity
            }
        });
        // Drops three interfaces that some older system WebViews register on their own, before the
        // page-facing bridge is added.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        //设置webview
        webView.getSettings().setJavaScriptEnabled(true);
        JavascriptBridge jsBridge= new JavascriptBridge(this);
        webView.addJavascriptInterface(jsBridge, "webview");
        // Loaded pages see the platform default user agent followed by the " EMA_AGENT_SUPPORT"
        // marker.
        webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(SupportActivity.this) + " EMA_AGENT_SUPPORT");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, so older devices keep their default
            // mixed-content behaviour.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);// 设置支持缩放
        webView.getSettings().setDisplayZoomControls(false);// 不显示自带缩放按钮
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setLoadsImagesAutomatically(true);//加载图像资源
        // These two file-URL settings were added in API 16, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        // Only Discord authorization pages use normal caching. Every other page is fetched with
        // the cache bypassed.
        if (url.startsWith(NeoData.getInstance().getDiscordUrl())){
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PayActivityHolder(this));
        webView.setWebChromeClient(new SupportWebChromeClient(this));
        // The extra defaults to false, so the close button is hidden unless the caller asks for
        // it.
        if (showCloseView){
            closeButton.setVisibility(View.VISIBLE);
        }else{
            closeButton.setVisibility(View.GONE);
        }
        //加载url网址
        webView.loadUrl(url);
        // 隐藏虚拟按键
        Window window = getWindow();

        int systemUiVisibility;
        // IMMERSIVE_STICKY needs API 19. Older versions fall back to LOW_PROFILE with the same
        // layout and hide flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            systemUiVisibility =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        // Whenever the system bars change visibility, for example after a swipe brings them back,
        // the same flags are reapplied. The flag sets here and above must stay identical.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int temp;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    temp =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    temp =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                window.getDecorView().setSystemUiVisibility(temp);
            }
        });

        // On API 28 and later the flags are replaced with just the two fullscreen flags, and
        // content is laid out into the display cutout on short edges. The listener above restores
        // the full set on the next visibility change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request 2001 need no handling here.
        if(requestCode == 2001){
            return;
        }else if(requestCode == 2005){
            // A cancelled pick or missing data gives null. An empty array is then still delivered,
            // because the WebView chooser stays pending until onReceiveValue is called.
            Uri result = data!=null&&resultCode == RESULT_OK ? data.getData() : null;
            if (filePathCallback == null) {
                return;
            }

            if (result != null) {
                filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallback.onReceiveValue(new Uri[]{});
            }
            filePathCallback = null;

        }
    }


    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and only closes the screen when there is no earlier
        // page.
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CookieSyncManager.createInstance must exist before CookieManager is used on older
        // platforms. removeAllCookie then wipes every WebView cookie the app holds, not only this
        // page's.
        CookieSyncManager.createInstance(this);
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookie();

        if (null!= webView)
        {
            // Loads a blank page and clears history before detaching and destroying, so the page
            // stops running first. The parent is the layout built in onCreate.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            viewGroup.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Closes any progress dialog still showing when this screen returns to the foreground.
        ProgressUtil.getInstance().closeProgressDialog();
    }
    public Boolean pendingFlag = false;
}
