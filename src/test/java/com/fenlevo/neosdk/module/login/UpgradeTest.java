package com.fenlevo.neosdk.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.host.Screen;
import standin.server.Accounts;

/** The game upgrades the player's guest account to an e-mail account (NeoSDK.upgrade()). */
public class UpgradeTest extends SdkTestBase {

    /** The player closes a dialog left open (back key), so that the next test starts without it. */
    @After
    public void closeDialog() {
        if (Screen.find("OK") != null) {
            Screen.back();
        }
    }

    @Test
    public void guestBecomesTheEmailAccount() throws Exception {
        String account = guestInGame();
        NeoSDK.getInstance().upgrade();
        assertTrue(Screen.waitFor(() -> Screen.find("OK") != null, 5000));
        Screen.type("Email", "hero@example.com");
        Screen.type("Password", "secret123");
        Screen.click("OK");
        assertNotNull("onUpgradeSuccess", game.await("onUpgradeSuccess", 20000));
        assertEquals("hero@example.com", Accounts.username(account));
        assertEquals("1", NeoSDK.getInstance().getUserInfo().getString("isUpgrade"));
        assertNull(Screen.find("OK"));
    }

    @Test
    public void badEmailIsRefusedAndAnExpiredSessionLogsOut() throws Exception {
        String account = guestInGame();
        NeoSDK.getInstance().upgrade();
        assertTrue(Screen.waitFor(() -> Screen.find("OK") != null, 5000));
        Screen.type("Email", "hero.example.com");
        Screen.type("Password", "secret123");
        Screen.click("OK");
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());
        Accounts.expireTokens(account);
        Screen.idle(1100); // the dialog drops a second tap within 1 s
        Screen.type("Email", "hero2@example.com");
        Screen.click("OK");
        assertNotNull("onLogoutSuccess", game.await("onLogoutSuccess", 20000));
        assertEquals("code:118 ,msg:please sign in again", ShadowToast.getTextOfLatestToast());
        assertNull(game.last("onUpgradeSuccess"));
        assertEquals("", Accounts.username(account));
    }

    /** A fresh guest account (first start, guest sign-in on) that has entered the game; returns its account id. */
    private String guestInGame() throws Exception {
        initSdk();
        Screen.idle(1100); // the SDK drops a logout within 1 s of the game's last call (an earlier test's login)
        NeoSDK.getInstance().logout();
        assertNotNull("onLogoutSuccess", game.await("onLogoutSuccess", 5000));
        game.clear();
        String account = new JSONObject(guestLogin()).getString("account");
        enterGame("r" + account);
        return account;
    }
}
