/*
 * Runnable posted by FacebookCallbackAdapter that reports success to the handler's callback; the
 * adapter posts it only when that callback is set.
 */
package app.core.util.feature.share;

public class FacebookSuccessTask implements Runnable {
    public final FacebookCallbackAdapter callbackAdapter;

    public FacebookSuccessTask(FacebookCallbackAdapter ad) {
        this.callbackAdapter = ad;
    }

    @Override
    public void run() {
        this.callbackAdapter.shareHandler.callback.onSuccess();
    }
}
