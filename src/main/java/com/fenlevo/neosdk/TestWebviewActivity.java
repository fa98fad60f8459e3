/*
 * Test screen that shows the test_web layout and enables JavaScript, DOM storage and the database
 * in its WebView. It exposes a WebJsBridge to page scripts as neosdk and loads test.html from the
 * app assets, all once in onCreate.
 */
package com.fenlevo.neosdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neo.neosdk.R;

import app.core.util.WebJsBridge;

public class TestWebviewActivity extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_web);

        webView = (WebView) findViewById(R.id.test_web);

        WebSettings webSettings = webView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true); // 缓存数据库方式

        webSettings.setDomStorageEnabled(true); // 本地存储
        webSettings.setJavaScriptEnabled(true); // js

        webView.setWebViewClient(new WebViewClient());
        // Added before loadUrl so scripts in test.html can reach the bridge as neosdk from the
        // first load.
        webView.addJavascriptInterface(new WebJsBridge(webView), "neosdk");
        webView.loadUrl("file:///android_asset/test.html");
    }
}
