/*
 * Checks the phone login page. phonePage inits with mobileLogin on and guest off, logs out any
 * earlier session and opens the login activity. The tests then choose a country code, request an
 * SMS code and log in, reading the code the server recorded. The server keys the number as the
 * country code plus the digits with spaces dropped: +81 with 90 1234 5678 gives 819012345678.
 */
package com.fenlevo.neosdk.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.host.Recorder;
import standin.host.Screen;
import standin.server.Accounts;
import standin.server.StandInServer;

/** The phone login page (init switch mobileLogin): country code, SMS code, login. */
public class PhoneLoginTest extends SdkTestBase {
    @Test
    public void phoneLoginWithTheSmsCode() throws Exception {
        phonePage();
        // Opens the country-code popup from its default, +1.
        Screen.click("+1");
        tapRow("Japan (+81)");
        Screen.type("Enter phone number", "90 1234 5678");
        Screen.click("Get code");
        // Polls for up to 10 s, because the code exists only once the SDK's request has reached
        // the server.
        assertTrue(Screen.waitFor(() -> Accounts.lastCode("819012345678") != null, 10000));
        Screen.type("Verification code", Accounts.lastCode("819012345678"));
        Screen.click("Log in");
        Recorder.Call call = game.await("onLoginSuccess", 20000);
        assertNotNull("onLoginSuccess", call);
        JSONObject user = new JSONObject((String) call.arg(0));
        // A phone login reports type "12", and its account id is the one Accounts derives from
        // that type and the number.
        assertEquals("12", user.getString("type"));
        assertEquals(Accounts.accountOf("12", "819012345678"), user.getString("account"));
    }

    @Test
    public void noNumberOrAWrongCodeLogsNobodyIn() {
        phonePage();
        Screen.click("Get code");
        // With no number the SDK refuses at once with a toast, so it is checked without waiting.
        assertEquals("Please enter a phone number.", ShadowToast.getTextOfLatestToast());
        Screen.type("Enter phone number", "7700 900123");
        Screen.click("Get code");
        // The default +1 applies here, so 7700 900123 is keyed as 17700900123.
        assertTrue(Screen.waitFor(() -> Accounts.lastCode("17700900123") != null, 10000));
        // An arbitrary code that the test expects to differ from the one sent.
        Screen.type("Verification code", "12345");
        Screen.click("Log in");
        assertTrue(Screen.waitFor(() -> "wrong or expired code".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(game.last("onLoginSuccess"));
        // The phone page stays open for another try.
        assertNotNull(Screen.find("Log in"));
    }

    /** Init with phone login on and no saved session, then NeoSDK.login(): the login activity shows the phone page. */
    private void phonePage() {
        StandInServer.init().addProperty("guest", "0");
        // mobileLogin is on only while initSdk reads the init reply. The finally turns it off
        // again even if init fails, so later tests see the server as before.
        StandInServer.init().addProperty("mobileLogin", "1");
        try {
            initSdk();
        } finally {
            StandInServer.init().addProperty("mobileLogin", "0");
        }
        Screen.idle(1100); // the SDK drops a logout within 1 s of the game's last call (an earlier test's login)
        NeoSDK.getInstance().logout();
        // The logout is awaited so that login() below finds no saved session and opens the
        // activity instead of a fast login.
        assertNotNull("onLogoutSuccess", game.await("onLogoutSuccess", 5000));
        NeoSDK.getInstance().login();
        startedActivity(NeoLoginActivity.class, 10000);
        // Get code shows only on the phone page, so this confirms the switch took effect.
        assertTrue(Screen.waitFor(() -> Screen.find("Get code") != null, 5000));
    }

    /** Taps the row of a shown list that reads text (the country-code popup). */
    private static void tapRow(String text) {
        View row = Screen.find(text);
        // This assumes the row is a direct child of the ListView. performItemClick calls the
        // list's item listener as a tap on that row would.
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Screen.idle(50);
    }
}
