/*
 * Mutable holder for the activity the Discord tasks read and the sign-in listener.
 */
package auth.discord;

import android.app.Activity;

import sdk.vip.login.LoginListener;

/**
 * Activity and listener shared by the Discord login tasks.
 */
public class DiscordLoginState {

  public static DiscordLoginState instance;
  public Activity activity;
  public LoginListener callback;

}
