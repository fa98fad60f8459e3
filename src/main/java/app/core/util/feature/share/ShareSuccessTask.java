/*
 * Calls onSuccess on the ImageShareHelper's stored share callback; it does not check for null, so
 * one must be set.
 */
package app.core.util.feature.share;

public class ShareSuccessTask implements Runnable {
    public final ImageShareHelper helper;

    public ShareSuccessTask(ImageShareHelper shareHelper) {
        this.helper = shareHelper;
    }

    @Override
    public void run() {
        helper.shareCallBack.onSuccess();
    }
}
