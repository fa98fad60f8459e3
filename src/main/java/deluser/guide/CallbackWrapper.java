/*
 * Carries a GuideListCallback in the ResultMarker slot that GuideAdapter holds as its callback.
 */
package deluser.guide;

public class CallbackWrapper implements ResultMarker {

    public final GuideListCallback callback;

    public CallbackWrapper(GuideListCallback callback) {
        this.callback = callback;
    }
}
