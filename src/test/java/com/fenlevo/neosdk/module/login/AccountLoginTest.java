/*
 * Drives the login dialog's account page under Robolectric, checking sign-up, remembered accounts,
 * the captcha after a wrong password, and password reset by e-mail and by phone. Each test inits
 * the SDK against StandInServer, opens the chooser through NeoSDK.login(), types into fields and
 * taps views by their text, then checks the toasts and the game callbacks held by the game
 * recorder. SessionTest reuses the static helpers tap, awaitLogin, logout and endSessions, so
 * their waits and idles must suit both classes. The SDK drops a repeated tap, login or logout
 * within a second, so each helper that ends an action idles 1100 ms before returning.
 */
package com.fenlevo.neosdk.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.login.dialog.LoginDialog;
import app.login.dialog.LoginDialog2;
import standin.host.Recorder;
import standin.host.Screen;
import standin.server.Accounts;
import standin.server.StandInServer;

/** The account page of the login dialog (log in, sign up, forgot password). */
public class AccountLoginTest extends SdkTestBase {

    /** The login activity the SDK asked Android to start, started as Android does: it shows the chooser. */
    /** NeoSDK.login() with no saved session; the player opens the account page. */
    private void openAccountPage() {
        // This needs no saved session; with one, login() finishes by itself and opens no chooser,
        // as SessionTest's fast login shows.
        NeoSDK.getInstance().login();
        // Creates, within 10000 ms, the NeoLoginActivity that login() asked Android to start;
        // until then no chooser views exist for tap to find.
        startedActivity(NeoLoginActivity.class, 10000);
        tap("Log in with account");
    }

    /** Taps the view that shows text and answers taps itself (not a title of the same text). */
    static void tap(String text) {
        // Walks the top window's views in order and stops at the first match, so if two clickable
        // views read the same text, the earlier one wins.
        for (View v : Screen.views(Screen.top())) {
            // The click-listener check skips labels and titles with the same words; the view's
            // text is trimmed before it is compared exactly.
            if (v instanceof TextView && v.hasOnClickListeners() && text.contentEquals(((TextView) v).getText().toString().trim())) {
                v.performClick();
                // Lets the main looper run the click's work before the caller types or asserts.
                Screen.idle(50);
                return;
            }
        }
        // Screen.describe() lists what is on screen, so the failure shows which texts were there
        // instead.
        throw new AssertionError("no " + text + " on\n" + Screen.describe());
    }

    /**
     * Waits up to 20000 ms for the latest toast to match the text exactly; if the wording differs,
     * the failure message shows the last toast seen.
     */
    static void awaitToast(String text) {
        assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000));
        ShadowToast.reset(); // the next wait needs a new toast
        Screen.idle(1100); // the SDK drops a second tap on the same button within a second
    }

    /**
     * Takes the recorded onLoginSuccess within 20000 ms and parses its first argument as the login
     * JSON. Clearing the recorder makes later await and last calls see only newer callbacks.
     */
    static JSONObject awaitLogin(Recorder game) throws Exception {
        Recorder.Call call = game.await("onLoginSuccess", 20000);
        assertNotNull("onLoginSuccess", call);
        game.clear();
        Screen.idle(1100); // and a second login or logout call within a second
        return new JSONObject((String) call.arg(0));
    }

    /** Init with guest auto-login off, then a new account through the sign-up page; returns its login JSON. */
    private JSONObject signUp(String email, String password) throws Exception {
        // Setting guest to 0 keeps initSdk from signing in a guest, so login() shows the chooser;
        // endSessions sets it back to 1.
        StandInServer.init().addProperty("guest", "0");
        initSdk();
        openAccountPage();
        tap("Sign up");
        Screen.type("Email", email);
        Screen.type("Password", password);
        // The first tap opened the sign-up page and this one submits it; both match because only
        // clickable views count.
        tap("Sign up");
        return awaitLogin(game);
    }

    /**
     * Fails unless onLogoutSuccess arrives within 20000 ms, then clears the recorder and waits out
     * the one-second guard so a following login() is not dropped.
     */
    static void logout(Recorder game) {
        NeoSDK.getInstance().logout();
        assertNotNull(game.await("onLogoutSuccess", 20000));
        game.clear();
        Screen.idle(1100);
    }

    /** The SDK keeps its session and dialogs in singletons across a class's tests: each test ends logged out. */
    @After
    public void endSession() {
        endSessions();
    }

    /**
     * Steps run in order: turn guest sign-in back on for the next init, close any login dialog
     * still open, wait out the one-second guard, then log out. A logout sent too soon after the
     * test's last call would be dropped.
     */
    static void endSessions() {
        StandInServer.init().addProperty("guest", "1");
        LoginDialog.getInstance().dismiss();
        Screen.idle(1100);
        NeoSDK.getInstance().logout();
        Screen.idle(100);
    }

    @Test
    public void signUpCreatesAccountAndLogsIn() throws Exception {
        JSONObject login = signUp("ann@example.com", "first1234");
        assertEquals("ann@example.com", login.getString("username"));
        // An account sign-up reports type "0", and username is the e-mail.
        assertEquals("0", login.getString("type"));
        assertFalse(login.getString("accessToken").isEmpty());
        // No view reading Sign up is left, so the dialog closed after the successful sign-up.
        assertNull("dialog closed", Screen.find("Sign up"));

        logout(game);
        openAccountPage();
        tap("Sign up");
        Screen.type("Email", "ann@example.com");
        Screen.type("Password", "other1234");
        tap("Sign up");
        // The duplicate e-mail is refused with the server's message. The recorder was cleared at
        // the first login, so last() would show only a login from this attempt.
        awaitToast("this account already exists");
        assertNull(game.last("onLoginSuccess"));
    }

    @Test
    public void accountLoginListsRememberedAccountAndAsksCaptchaAfterWrongPassword() throws Exception {
        String account = signUp("bob@example.com", "first1234").getString("account");
        logout(game);
        openAccountPage();
        // Opens the remembered-account list directly. describe() must equal one line, so the list
        // holds just the account signed up above.
        LoginDialog2.getInstance().dropdownView.performClick();
        Screen.idle(50);
        assertEquals("button bob@example.com\n", Screen.describe());
        // Back closes the popup; only the password is typed below, so the login relies on the
        // remembered e-mail.
        Screen.back();

        Screen.type("Password", "wrong1234");
        tap("Log in");
        awaitToast("wrong password");
        assertNull(game.last("onLoginSuccess"));
        // Screen.type is false until a Verification code field exists, so this polls for the
        // captcha for up to 20 s. It then fills in the captcha the server issued for this device
        // id.
        assertTrue("captcha shown", Screen.waitFor(() -> Screen.type("Verification code",
                Accounts.lastCaptcha(NeoUtils.getDEVICE_ID(activity))), 20000));
        // The right password goes in with the captcha typed above.
        Screen.type("Password", "first1234");
        tap("Log in");
        JSONObject login = awaitLogin(game);
        assertEquals(account, login.getString("account"));
        assertFalse(login.getString("accessToken").isEmpty());
    }

    @Test
    public void backFromForgotPasswordReturnsToAccountPage() {
        StandInServer.init().addProperty("guest", "0");
        initSdk();
        openAccountPage();
        tap("Forgot password?");
        Screen.back();
        assertTrue(Screen.describe(), Screen.describe().contains("button Forgot password?"));
    }

    @Test
    public void forgotPasswordMailsNewPassword() throws Exception {
        signUp("cy@example.com", "first1234");
        logout(game);
        openAccountPage();
        tap("Forgot password?");
        // An unknown e-mail is refused first; the same page then takes the registered one.
        Screen.type("Email", "nobody@example.com");
        tap("Confirm");
        awaitToast("no account with this e-mail address");
        Screen.type("Email", "cy@example.com");
        tap("Confirm");
        awaitToast("A reset mail was sent to: cy@example.com");
        // The mailed new password is the last code Accounts recorded for this e-mail. Logging in
        // with it shows the reset replaced first1234.
        Screen.type("Password", Accounts.lastCode("cy@example.com"));
        tap("Log in");
        assertEquals("cy@example.com", awaitLogin(game).getString("username"));
    }

    @Test
    public void phoneResetBySmsCodeThenLoginWithNewPassword() throws Exception {
        String account = signUp("dee@example.com", "first1234").getString("account");
        // the game enters a server and binds a phone to the account (as BindTest does)
        NeoSDK.getInstance().enterServer("1", "server_name|socket_domain|socket_port", game.of(EnterServersCallBack.class));
        assertNotNull(game.await("onServersListSuccess", 20000));
        NeoSDK.getInstance().setRoleData("key", "r1", "Hero", "10", "S1 Dawn");
        NeoSDK.getInstance().getBindInfo("1", game.of(BindCallBack.class));
        assertNotNull(game.await("onSuccess", 20000));
        // Type 2 opens the phone bind dialog; DeleteAccountTest passes 1 for e-mail.
        NeoSDK.getInstance().bind(2);
        Screen.idle(100);
        Screen.type("Enter phone number", "5550202");
        tap("Get code");
        awaitToast("Code sent to +1 5550202");
        // The dialog prefixes +1, so 5550202 is stored under 15550202, the key Accounts.lastCode
        // reads.
        Screen.type("Verification code", Accounts.lastCode("15550202"));
        tap("OK");
        // The SDK reports the phone bind through onbindEmailSuccess as well.
        assertNotNull(game.await("onbindEmailSuccess", 20000));
        logout(game);

        openAccountPage();
        tap("Forgot password?");
        tap("📱Reset password by phone");
        Screen.type("Enter phone number", "5550202");
        tap("Get code");
        awaitToast("Code sent to +1 5550202");
        String code = Accounts.lastCode("15550202");
        Screen.type("New password", "second123");
        Screen.type("Repeat the new password", "second123");
        // This picks a wrong code that never equals the real one: 111111 if the sent code is
        // 000000, and 000000 otherwise.
        Screen.type("Verification code", "000000".equals(code) ? "111111" : "000000");
        tap("Confirm");
        // On this page the server's error reaches the toast with a code prefix, unlike the plain
        // message on the login pages.
        awaitToast("code:110 , msgwrong or expired code");
        Screen.type("Verification code", code);
        tap("Confirm");
        awaitToast("Password changed");
        Screen.type("Email", "dee@example.com");
        Screen.type("Password", "second123");
        tap("Log in");
        // The new password logs into the same account id created by the sign-up.
        assertEquals(account, awaitLogin(game).getString("account"));
    }
}
