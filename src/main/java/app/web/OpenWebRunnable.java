/*
 * Starts SupportActivity from the given activity. It passes the URL and the close-view flag as the
 * "webUrl" and "showCloseView" intent extras. Because the work is wrapped in a Runnable, the start
 * can be handed to whatever runs it, such as a UI-thread post.
 */
package app.web;

import android.app.Activity;
import android.content.Intent;

import com.fenlevo.neosdk.module.login.SupportActivity;

public class OpenWebRunnable implements Runnable {

    public final Activity activity;
    public final String url;
    public final boolean showCloseView;

    public OpenWebRunnable(Activity activity, String url,boolean showCloseView) {
        this.activity = activity;
        this.url = url;
        this.showCloseView = showCloseView;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, SupportActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("showCloseView", showCloseView);
        activity.startActivity(intent);
    }
}
