package sdk.impl.core.feature.login;

/**
 * What LoginManager.loadGooglePcData hands to GooglePcBindTask with the Play Games player. The bind
 * reports nothing back to its caller, so it asks nothing of the handler.
 */
public interface GooglePcBindHandler {
}
