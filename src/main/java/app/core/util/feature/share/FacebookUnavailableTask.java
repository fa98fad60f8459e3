/*
 * Reports a fixed error message to the handler's share callback; it reads callback directly, so
 * the callback must be set before it runs.
 */
package app.core.util.feature.share;

public class FacebookUnavailableTask implements Runnable {
    public final FacebookShareHandler handler;

    public FacebookUnavailableTask(FacebookShareHandler fb) {
        this.handler = fb;

    }

    @Override
    public void run() {
        this.handler.callback.onError("facebook share not can show!");
    }
}
