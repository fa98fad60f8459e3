/*
 * Relays the share SDK's success, cancel and error results to the NeoShareCallBack held by a
 * FacebookShareHandler. Each call is posted onto the UI thread of the Activity returned by
 * NeoManager. Nothing is posted when the handler has no callback set.
 */
package app.core.util.feature.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

class FacebookCallbackAdapter implements FacebookCallback {
    final FacebookShareHandler shareHandler;

    public FacebookCallbackAdapter(FacebookShareHandler share) {
        this.shareHandler = share;
    }

    @Override
    public void onSuccess(Object o) {
        // The result object is cast to Sharer.Result to log its post id; the success call itself
        // is delegated to FacebookSuccessTask.
        NeoLog.i("onError", "Success!", ((Sharer.Result) o).getPostId());
        if (shareHandler.callback != null) {
            NeoManager.getInstance().getContext().runOnUiThread(new FacebookSuccessTask(this));
        }
    }

    @Override
    public void onCancel() {
        NeoLog.i("onCancel", "FacebookCallback on Canceled", "");
        if (shareHandler.callback != null) {
            NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareHandler.callback.onCanel();
                }
            });
        }
    }

    @Override
    public void onError(FacebookException e) {
        NeoLog.i("onError", String.format("Error: %s", e.toString()), "");
        if (shareHandler.callback != null) {
            NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error text passed on is a fixed prefix followed by the exception's
                    // toString.
                    shareHandler.callback.onError("facebook share onError!" + e.toString());
                }
            });
        }
    }

}
