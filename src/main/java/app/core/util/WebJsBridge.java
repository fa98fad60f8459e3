/*
 * Methods exposed to JavaScript in a WebView, where invokeFun dispatches on its first argument.
 */
package app.core.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenlevo.neosdk.NeoSDK;

public class WebJsBridge {

    public Context context;

    public WebJsBridge(WebView webView){
        this.context = webView.getContext();
    }

    //webview 加载后的一些方法
    @JavascriptInterface
    public void unlock(final String data){

    }

    @JavascriptInterface
    public void invokeFun(String data ,String data2){
        // Only "login" does anything, other names and data2 are ignored, and a null data throws
        // NullPointerException in a string switch.
        switch(data){
            case "login":
                NeoSDK.getInstance().login();
                break;
        }
    }
}
