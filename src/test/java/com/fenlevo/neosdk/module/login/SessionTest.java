/*
 * Checks the session lifecycle. firstStartAsGuest inits the SDK and takes the guest login reply.
 * The tests check that the guest account is tied to the device id, that login() reuses a saved
 * token without starting an activity, and that an expired token falls back to the chooser. They
 * also check that logout and switch account clear the stored session. The one-second idles and the
 * logged-out end state come from AccountLoginTest's shared helpers.
 */
package com.fenlevo.neosdk.module.login;

import static com.fenlevo.neosdk.module.login.AccountLoginTest.awaitLogin;
import static com.fenlevo.neosdk.module.login.AccountLoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.host.Screen;
import standin.server.Accounts;

/** Guest login, fast login with the saved session, logout and switch account. */
public class SessionTest extends SdkTestBase {

    @After
    public void endSession() {
        AccountLoginTest.endSessions();
    }

    private JSONObject firstStartAsGuest() throws Exception {
        initSdk();
        JSONObject login = new JSONObject(guestLogin());
        game.clear();
        Screen.idle(1100); // the SDK drops a second login or logout call within a second
        return login;
    }

    @Test
    public void guestLoginTiedToDevice() throws Exception {
        JSONObject first = firstStartAsGuest();
        assertEquals("5", first.getString("type"));
        // The guest account id is the one Accounts derives from type 5 and this device's id, so
        // the same device always gets the same account.
        assertEquals(Accounts.accountOf("5", NeoUtils.getDEVICE_ID(activity)), first.getString("account"));
        // getNextStartedActivity is null, so the first start signed in without opening any
        // activity.
        assertNull("no login dialog on first start", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AccountLoginTest.logout(game);

        NeoSDK.getInstance().login();
        startedActivity(NeoLoginActivity.class, 10000);
        tap("Play as guest");
        JSONObject again = awaitLogin(game);
        assertEquals(first.getString("account"), again.getString("account"));
        // It is the same account with a new token, so the chooser's guest button made a fresh
        // login rather than reusing the old session.
        assertNotEquals(first.getString("accessToken"), again.getString("accessToken"));
    }

    @Test
    public void fastLoginWithSavedSession() throws Exception {
        JSONObject login = firstStartAsGuest();
        NeoSDK.getInstance().login();
        // With a saved session, login() reports success on its own. The token is unchanged, so no
        // new login was made.
        JSONObject fast = awaitLogin(game);
        assertEquals(login.getString("account"), fast.getString("account"));
        assertEquals(login.getString("accessToken"), fast.getString("accessToken"));
        assertNull("no login dialog", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fastLoginWithExpiredTokenOpensChooser() throws Exception {
        JSONObject login = firstStartAsGuest();
        // Expiring the token on the server makes the saved session fail. The SDK then starts the
        // chooser and reports no login until the player picks guest.
        Accounts.expireTokens(login.getString("account"));
        NeoSDK.getInstance().login();
        startedActivity(NeoLoginActivity.class, 10000);
        assertNull(game.last("onLoginSuccess"));
        tap("Play as guest");
        JSONObject again = awaitLogin(game);
        assertEquals(login.getString("account"), again.getString("account"));
        assertNotEquals(login.getString("accessToken"), again.getString("accessToken"));
    }

    @Test
    public void logoutClearsSessionAndSwitchAccountAsksThenOpensChooser() throws Exception {
        firstStartAsGuest();
        AccountLoginTest.logout(game);
        // Logout removes the in-memory login info and leaves the user_info preferences file empty.
        assertNull(LoginManager.getInstance().getUserLoginInfo(activity));
        assertTrue(activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().isEmpty());
        NeoSDK.getInstance().login();
        startedActivity(NeoLoginActivity.class, 10000);
        assertNull("no fast login after logout", game.last("onLoginSuccess"));
        tap("Play as guest");
        awaitLogin(game);

        // switchAccout first asks in a dialog; only after Switch does it log out and start the
        // chooser.
        NeoSDK.getInstance().switchAccout();
        Screen.idle(100);
        assertNotNull(Screen.find("Log out and switch to another account?"));
        tap("Switch");
        assertNotNull(game.await("onLogoutSuccess", 20000));
        assertNull(LoginManager.getInstance().getUserLoginInfo(activity));
        startedActivity(NeoLoginActivity.class, 10000);
        assertNotNull(Screen.find("Log in with account"));
    }
}
