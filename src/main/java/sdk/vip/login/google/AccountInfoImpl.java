/*
 * Concrete AccountInfo that adds nothing, so sign-in code can instantiate the abstract base.
 */
package sdk.vip.login.google;

import sdk.vip.login.AccountInfo;

public class AccountInfoImpl extends AccountInfo {
}
