package com.fenlevo.neosdk.module.deluser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.deluser.check.DelAccountCheckActivity;
import com.fenlevo.neosdk.module.deluser.check.DelAccountSuccessActivity;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.bind.BindManager;
import standin.host.Screen;
import standin.server.Accounts;
import standin.server.Deletion;
import standin.server.StandInServer;

/** Deleting the account (NeoSDK.delAccount) and cancelling a pending deletion at the next login. */
public class DeleteAccountTest extends SdkTestBase {

    /**
     * Reason, checks, password, code sent to the bound e-mail (also when this run has not read the bind info),
     * commit with that code (a wrong one: the server's message); the success page shows the server's number; logged out.
     */
    @Test
    public void deletesAccountAfterPasswordAndCode() throws Exception {
        String account = signUp("del1@example.com", "secret123");
        bind(1, "del1@example.com", "del1@example.com");
        startDeletion("secret123");
        String code = askCode("del1@example.com");
        Screen.type("Verification code", code.equals("000000") ? "111111" : "000000");
        assertTrue(Screen.click("OK"));
        assertTrue(Screen.waitFor(() -> "wrong or expired code".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Deletion.applicationNo(account));
        Screen.idle(1100); // the SDK drops a second tap within a second
        Screen.type("Verification code", code);
        assertTrue(Screen.click("OK"));
        open(DelAccountSuccessActivity.class);
        String number = Deletion.applicationNo(account);
        assertNotNull(number);
        assertNotNull(Screen.find("Deletion request sent. Application number: " + number));
        assertNotNull(game.await("onLogoutSuccess", 10000));
        assertFalse(LoginManager.getInstance().isLogin());
    }

    /** With a phone alone bound, the code dialog asks for the code sent to it by SMS. */
    @Test
    public void phoneOnlyAccountDeletesWithSmsCode() throws Exception {
        String account = signUp("del4@example.com", "secret123");
        bind(2, "5550404", "15550404");
        startDeletion("secret123");
        Screen.type("Verification code", askCode("15550404"));
        assertTrue(Screen.click("OK"));
        open(DelAccountSuccessActivity.class);
        assertNotNull(Deletion.applicationNo(account));
    }

    /** A wrong password in the deletion check: the message, no code step and no deletion. */
    @Test
    public void wrongPasswordStopsDeletion() throws Exception {
        String account = signUp("del2@example.com", "secret123");
        startDeletion("wrong-pass1");
        assertTrue(Screen.waitFor(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Screen.find("Get code"));
        assertNull(Deletion.applicationNo(account));
        // the player closes the password dialog with its back arrow
        Screen.views(Screen.top()).stream().filter(v -> v instanceof ImageView && v.hasOnClickListeners()).findFirst().get().performClick();
        assertTrue(Screen.waitFor(() -> Screen.inputs().isEmpty(), 5000));
    }

    /** A login whose reply carries expectedDeletionTime shows the notice; "Cancel deletion" cancels it and closes it. */
    @Test
    public void loginWithPendingDeletionOffersCancel() throws Exception {
        String account = signUp("del3@example.com", "secret123");
        startDeletion("secret123");
        open(DelAccountSuccessActivity.class);
        assertNotNull(game.await("onLogoutSuccess", 10000));
        game.clear();
        NeoSDK.getInstance().login();
        open(NeoLoginActivity.class);
        assertTrue(Screen.click("Log in with account"));
        Screen.type("Email", "del3@example.com");
        Screen.type("Password", "secret123");
        assertTrue(Screen.click("Log in"));
        assertNotNull(game.await("onLoginSuccess", 20000));
        assertTrue(Screen.waitFor(() -> Screen.find("Cancel deletion") != null, 5000));
        assertNotNull(Screen.find("This account is waiting to be deleted. Continue the deletion or cancel it?"));
        assertTrue(Screen.click("Cancel deletion"));
        assertTrue(Screen.waitFor(() -> Screen.find("Cancel deletion") == null, 10000));
        assertNull(Deletion.applicationNo(account));
    }

    /** Sign-up through the account page (guest sign-in off); returns the new account's id. */
    private String signUp(String email, String password) throws Exception {
        StandInServer.init().addProperty("guest", "0");
        initSdk();
        NeoSDK.getInstance().logout(); // a session another test of this JVM left would log in by itself
        Screen.idle(100);
        game.clear();
        NeoSDK.getInstance().login();
        open(NeoLoginActivity.class);
        assertTrue(Screen.click("Log in with account"));
        assertTrue(Screen.click("Sign up"));
        Screen.type("Email", email);
        Screen.type("Password", password);
        assertTrue(Screen.click("Sign up"));
        return new JSONObject((String) game.await("onLoginSuccess", 20000).arg(0)).getString("account");
    }

    /** Binds the e-mail (1) or phone (2) as the game and player do (role, server, bind info, bind dialog with the sent code), then forgets the bind info as a new start does. */
    private void bind(int type, String value, String sentTo) {
        NeoSDK.getInstance().setRoleData("key", "r1", "Hero", "10", "S1 Dawn");
        NeoSDK.getInstance().enterServer("1", "server_name|socket_domain|socket_port", game.of(EnterServersCallBack.class));
        assertTrue(Screen.waitFor(() -> NeoManager.getInstance().getGameData().getServerId() != null, 10000));
        NeoSDK.getInstance().getBindInfo("1", game.of(BindCallBack.class));
        assertNotNull(game.await("onSuccess", 10000));
        NeoSDK.getInstance().bind(type);
        assertTrue(Screen.waitFor(() -> !Screen.inputs().isEmpty(), 5000));
        Screen.type(0, value);
        assertTrue(Screen.click("Get code"));
        assertTrue(Screen.waitFor(() -> Accounts.lastCode(sentTo) != null, 10000));
        Screen.type("Verification code", Accounts.lastCode(sentTo));
        assertTrue(Screen.click("OK"));
        assertNotNull(game.await("onbindEmailSuccess", 10000));
        BindManager.instance = null;
    }

    /** In the deletion's code dialog: OK waits for the code; asks for it and returns the code the server sent. */
    private String askCode(String sentTo) {
        assertTrue(Screen.waitFor(() -> Screen.find("Get code") != null, 10000));
        View ok = Screen.find("OK");
        assertFalse("OK before the code was sent", ok.isEnabled());
        String before = Accounts.lastCode(sentTo);
        assertTrue(Screen.click("Get code"));
        assertTrue(Screen.waitFor(ok::isEnabled, 10000));
        assertTrue(Screen.waitFor(() -> !Accounts.lastCode(sentTo).equals(before), 10000));
        return Accounts.lastCode(sentTo);
    }

    /** NeoSDK.delAccount(): picks a reason, passes the checks and enters the password. */
    private void startDeletion(String password) {
        NeoSDK.getInstance().delAccount();
        open(DelAccountActivity.class);
        assertTrue(Screen.waitFor(() -> Screen.find("B.I want a new account") != null, 10000));
        assertTrue(Screen.click("B.I want a new account"));
        assertTrue(Screen.click("Next"));
        open(DelAccountCheckActivity.class);
        assertTrue(Screen.waitFor(() -> Screen.find("Next").isEnabled(), 10000));
        assertNotNull("word on the checks' button", Screen.find("Passed"));
        assertTrue(Screen.click("Next"));
        assertTrue(Screen.waitFor(() -> !Screen.inputs().isEmpty(), 5000));
        Screen.type(0, password);
        assertTrue(Screen.click("OK"));
    }

    /** Creates the activity the app started, as Android would. */
    private Activity open(Class<? extends Activity> cls) {
        Activity a = startedActivity(cls, 10000);
        Screen.idle(300);
        return a;
    }
}
