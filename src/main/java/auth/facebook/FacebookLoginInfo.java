package auth.facebook;

import sdk.vip.login.AccountInfo;

/**
 * fb login account info
 */
public class FacebookLoginInfo extends AccountInfo {
}
