package sdk.vip.login;

/**
 * Sign-in result handed to LoginListener.onLoginSuccess.
 */
public abstract class AccountInfo {

    /**
     * user id
     */
    public String uid;

    /**
     *email
     */
    public String email;

    /**
     * token JSON
     */
    public String token;

}
