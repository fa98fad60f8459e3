/*
 * Runnable that calls the success hook on the given manager's callback, so that callback must be
 * set before run.
 */
package app.core.util.for_;

public class GiftSuccessNotifier implements Runnable {

    public final GiftCodeManager manager;

    public GiftSuccessNotifier(GiftCodeManager giftCodeManager) {
        this.manager = giftCodeManager;
    }

    @Override
    public void run() {
        manager.callback.onGiftSuccess();
    }
}
