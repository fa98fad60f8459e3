/*
 * Empty marker type for GuideAdapter's callback field; the listeners cast it to CallbackWrapper.
 */
package deluser.guide;

public interface ResultMarker {
}
