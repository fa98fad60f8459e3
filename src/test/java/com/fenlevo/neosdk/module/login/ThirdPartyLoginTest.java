/*
 * Drives the SDK's login chooser through each third-party sign-in path and checks which account
 * the game is told about. Most tests start from chooser(), which logs out with guest sign-in off
 * and waits for NeoLoginActivity. tap() then clicks a view by the type of its click listener, and
 * assertSignedIn waits for onLoginSuccess and compares the user JSON's type and account with
 * Accounts.accountOf. Sign-ins that open another activity are completed by reading the started
 * intent from Robolectric and feeding a result back with receiveResult. The game recorder keeps
 * every callback, so clear() and last() limit what an assertion sees.
 */
package com.fenlevo.neosdk.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.google.gson.JsonParser;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import app.login.dialog.DiscordLoginClickListener;
import app.login.dialog.LoginDialog;
import app.login.dialog.MsLoginClickListener;
import app.login.dialog.OwnerLoginClickListener;
import app.login.dialog.PanelClickListener;
import app.login.dialog.QuickLoginClickListener;
import auth.discord.DiscordLoginState;
import auth.discord.DiscordSignInTask;
import sdk.vip.login.LoginListener;
import standin.host.Recorder;
import standin.host.Screen;
import standin.server.Accounts;
import standin.server.StandInServer;

/** Third-party sign-in from the login chooser and its "more" page, through the sign-in stand-ins. */
public class ThirdPartyLoginTest extends SdkTestBase {
    @Test
    public void googleSignsInTheGoogleAccount() throws Exception {
        NeoLoginActivity login = chooser();
        tap(OwnerLoginClickListener.class);
        // Picks up the activity the Google tap launched for a result; its intent is reused by
        // receiveResult below so the reply goes to the same request.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9002, signIn.requestCode);
        // Answers RESULT_OK with the launching intent itself as the data, after which the sign-in
        // ends as type 2 with uid google-local-1.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        assertSignedIn("2", "google-local-1");
    }

    @Test
    public void facebookSignsInByTokenForBusiness() throws Exception {
        NeoLoginActivity login = chooser();
        tap(PanelClickListener.class);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(64206, signIn.requestCode);
        // The Facebook reply carries no data intent, yet the account still resolves, as type 1
        // with the business uid.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertSignedIn("1", "business-fb-local-user");
    }

    @Test
    public void discordSignsInThroughTheAuthorizePage() throws Exception {
        NeoLoginActivity login = chooser();
        tap(QuickLoginClickListener.class);
        // The Discord button sits on the page the quick-login tap opens, so the two taps must come
        // in this order.
        tap(DiscordLoginClickListener.class);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The page starts asynchronously, so the poll stores the started intent in the one-element
        // array, which the lambda can write, for use after the wait.
        Screen.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivityForResult()) != null, 10000);
        assertEquals(10001, started[0].requestCode);
        // Builds SupportActivity from the intent the login activity started, so its WebView loads
        // that same authorize URL.
        SupportActivity page = Robolectric.buildActivity(SupportActivity.class, started[0].intent).setup().get();
        WebView web = page.webView;
        Uri authorize = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("discord.com", authorize.getHost());
        // the browser's part: the authorize page answers with a redirect to the app's redirect_uri
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.base() + "/oauth2/authorize?" + authorize.getEncodedQuery()).openConnection();
        // Redirects are not followed, so the Location header can be handed to the WebView client
        // as a browser would hand it.
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        // The client must claim the redirect by returning true and must finish the page with a
        // result.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
        assertTrue(page.isFinishing());
        // Forwards the page's result code and intent to the login activity, as Android does once
        // the page finishes.
        shadowOf(login).receiveResult(started[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertSignedIn("10", "discord-player");
    }

    @Test
    public void microsoftSignsInWithTheGraphProfileId() throws Exception {
        chooser();
        tap(QuickLoginClickListener.class);
        tap(MsLoginClickListener.class);
        // No activity result is fed back here; the Microsoft sign-in completes from the tap alone.
        assertSignedIn("11", "ms-local-user");
    }

    @Test
    public void microsoftSessionThatCannotBeRenewedOpensTheLoginView() throws Exception {
        chooser();
        tap(QuickLoginClickListener.class);
        tap(MsLoginClickListener.class);
        assertSignedIn("11", "ms-local-user");
        // the player signs out of Microsoft outside the game: the saved session's token cannot be renewed silently
        new PublicClientApplication().signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            public void onSignOut() {
            }

            public void onError(MsalException exception) {
            }
        });
        // Waits past the 1 s window in which the SDK drops repeat calls, so the second login() is
        // not ignored.
        Screen.idle(1100);
        // Clearing the recorder makes the assertNull below see only callbacks from this second
        // login.
        game.clear();
        NeoSDK.getInstance().login();
        startedActivity(NeoLoginActivity.class, 10000);
        // The unrenewable session must lead to the login view and not to a silent success.
        assertNull(game.last("onLoginSuccess"));
    }

    @Test
    public void discordCodeTheServerRefusesEndsInFailure() {
        initSdk();
        DiscordLoginState state = new DiscordLoginState();
        state.activity = activity;
        state.callback = game.of(LoginListener.class);
        // Runs the code exchange directly, without the chooser or the authorize page; the server
        // refuses expired-code, so the listener gets onLoginFailed.
        new DiscordSignInTask(state, new Intent().putExtra("code", "expired-code")).run();
        assertNotNull(game.last("onLoginFailed"));
        assertNull(game.last("onLoginSuccess"));
    }

    @Test
    public void playGamesSignsInWithoutTheChooserWhenSwitchedOn() throws Exception {
        // Turns Play Games on; the finally block turns it off so that later tests see the chooser
        // again.
        StandInServer.init().add("switchList", JsonParser.parseString("{\"playGames\":\"1\"}"));
        try {
            loginWithoutSession();
            assertSignedIn("2127", "games-local-1");
            // Nothing was started from the game's activity, so the chooser was skipped.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            StandInServer.init().add("switchList", JsonParser.parseString("{\"playGames\":\"0\"}"));
        }
    }

    @Test
    public void cancelledGoogleSignInShowsTheErrorAndKeepsTheChooser() {
        NeoLoginActivity login = chooser();
        tap(OwnerLoginClickListener.class);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        // Lets the main looper run so the toast posted for the cancel is shown.
        Screen.idle(500);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Authorization failed"));
        assertNull(game.last("onLoginSuccess"));
        // The chooser dialog stays up so the player can pick another method.
        assertTrue(LoginDialog.getInstance().dialog.isShowing());
    }

    /** NeoSDK.login() with guest sign-in off and no saved session: the login activity with its chooser. */
    private NeoLoginActivity chooser() {
        loginWithoutSession();
        return startedActivity(NeoLoginActivity.class, 10000);
    }

    private void loginWithoutSession() {
        // With guest sign-in off, login() with no session opens the chooser instead of signing in
        // a guest.
        StandInServer.init().addProperty("guest", "0");
        initSdk();
        Screen.idle(1100); // the SDK drops a logout within 1 s of the game's last call (an earlier test's login)
        NeoSDK.getInstance().logout();
        // Waits for the logout to complete, so that no session is left when login() runs.
        assertNotNull("onLogoutSuccess", game.await("onLogoutSuccess", 5000));
        NeoSDK.getInstance().login();
    }

    /** Taps the shown view (icon buttons have no text) whose click handler is of this type. */
    private static void tap(Class<?> listener) {
        // Searches every window, so buttons in dialogs shown over the activity are found too.
        for (View w : Screen.windows()) {
            for (View v : Screen.views(w)) {
                if (listener.isInstance(shadowOf(v).getOnClickListener())) {
                    // Clicks only the first match, then idles 50 ms so the work the click posts
                    // gets to run.
                    v.performClick();
                    Screen.idle(50);
                    return;
                }
            }
        }
        // Describes the screen so a failed lookup shows which page was showing.
        throw new AssertionError("no " + listener.getSimpleName() + " on screen:\n" + Screen.describe());
    }

    private void assertSignedIn(String userType, String uid) throws Exception {
        Recorder.Call call = game.await("onLoginSuccess", 20000);
        assertNotNull("onLoginSuccess", call);
        JSONObject user = new JSONObject((String) call.arg(0));
        assertEquals(userType, user.getString("type"));
        // The expected account comes from Accounts for the same type and uid, e.g. type 10 with
        // discord-player.
        assertEquals(Accounts.accountOf(userType, uid), user.getString("account"));
    }
}
