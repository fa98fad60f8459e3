/*
 * Calls onSuccess on the helper's stored share callback, which must be set before the task runs.
 */
package app.core.util.feature.share;

public class ShareCompleteTask implements Runnable {
    public final ImageShareHelper helper;

    public ShareCompleteTask(ImageShareHelper shareHelper) {
        this.helper = shareHelper;
    }

    @Override
    public void run() {
        helper.shareCallBack.onSuccess();
    }
}
