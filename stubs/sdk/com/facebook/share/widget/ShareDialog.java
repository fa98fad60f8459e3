// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget.ShareDialog): keeps each shown
// content where a test can read it and completes the share at once, on the main thread, through the
// registered FacebookCallback<Sharer.Result> with onSuccess and a local post id; posts nothing.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareDialog {
    public static final List<ShareContent> shared = new CopyOnWriteArrayList<>();
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** Photo and link content can both be shown. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        shared.add(content);
        final String postId = "local_post_" + shared.size();
        final FacebookCallback<Sharer.Result> registered = callback;
        if (registered != null) {
            new Handler(Looper.getMainLooper()).post(() -> registered.onSuccess(new Sharer.Result(postId)));
        }
    }
}
