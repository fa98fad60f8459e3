/*
 * Receives a login outcome: the account on success, otherwise a message.
 */
package sdk.vip.login;

public interface LoginListener {


    void onLoginSuccess(AccountInfo account);

    void onLoginFailed(String message);

}
