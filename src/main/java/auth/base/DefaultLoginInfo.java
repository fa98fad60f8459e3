package auth.base;

import sdk.vip.login.AccountInfo;

/**
 * def login account info.
 */
public class DefaultLoginInfo extends AccountInfo {
}
