package auth.discord;

import sdk.vip.login.AccountInfo;

/**
 * discord login account info
 */
public class DiscordLoginInfo extends AccountInfo {

}
