/*
 * Empty abstract base class that the tracking classes extend.
 */
package app.sdk.impl.tracking;

public abstract class TrackingBase {

}
