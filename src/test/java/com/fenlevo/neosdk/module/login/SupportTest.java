/*
 * Checks the game-facing support calls. openSupport and callQuestionnaire start SupportActivity,
 * and the test reads back the URL its WebView loads. contactUs starts a view intent for the VIP
 * contact link once getVIPLevel has fetched it. The first test works as a new guest in server 1
 * with role r plus the account. The second shows openSupport refusing before role data, and
 * contactUs and the questionnaire refusing without VIP info.
 */
package com.fenlevo.neosdk.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.host.Recorder;
import standin.host.Screen;
import standin.server.StandInServer;

/** The game opens support, the VIP contact and the questionnaire. */
public class SupportTest extends SdkTestBase {

    @Test
    public void supportAndQuestionnaireOpenSignedInTheWebViewAndContactIsFetched() throws Exception {
        String account = playerInGame();
        NeoSDK.getInstance().openSupport();
        String support = webPage();
        // The support URL opens the server's /home page; fetching it shows the server saw the
        // account, role and server.
        assertTrue(support, support.startsWith(StandInServer.base() + "/home?"));
        assertTrue(get(support).contains("Account " + account + ", role Hero r" + account + " on server 1"));

        JsonObject vip = StandInServer.game().getAsJsonObject("vip");
        JsonArray levels = vip.getAsJsonArray("levels");
        // The game's VIP levels become [0] for this lookup, and the wait below checks that
        // contactUrl gets filled. The finally puts the original array back even if the wait fails,
        // because later tests share the game config.
        vip.add("levels", JsonParser.parseString("[0]"));
        try {
            NeoSDK.getInstance().getVIPLevel(new Recorder().of(VIPLevelCallBack.class));
            // Polls the checker singleton's contactUrl, which stays empty until the fetch
            // completes.
            assertTrue("contact fetched", Screen.waitFor(() -> sdk.vip.VipLevelChecker.getInstance().contactUrl.length() > 0, 20000));
        } finally {
            vip.add("levels", levels);
        }
        assertTrue(NeoSDK.getInstance().contactUs());
        // contactUs returned true after starting an ACTION_VIEW intent for the fetched contact
        // link.
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://m.me/example.vip", contact.getDataString());

        Screen.idle(1100); // the SDK drops a call within 1 s of the last one
        NeoSDK.getInstance().callQuestionnaire();
        String questionnaire = webPage();
        HttpURLConnection c = (HttpURLConnection) new URL(questionnaire).openConnection();
        // With redirects off, the Location header can be read: the questionnaire URL answers with
        // a redirect to the survey.
        c.setInstanceFollowRedirects(false);
        assertEquals("https://forms.example.com/survey/101", c.getHeaderField("Location"));
    }

    @Test
    public void nothingOpensWithoutRoleDataOrVipInfo() throws Exception {
        initSdk();
        freshGuest();
        NeoSDK.getInstance().openSupport();
        Screen.idle(500);
        // openSupport refuses before role data exists; the toast puts the SDK's error code before
        // the message.
        assertEquals("Code:1902009\nNo role data yet. Please enter the game first.", ShadowToast.getTextOfLatestToast());
        enterGame("r" + NeoSDK.getInstance().getUserInfo().getString("account"));
        // Role data is set now, but no VIP info was fetched, so contactUs returns false.
        assertFalse(NeoSDK.getInstance().contactUs());
        NeoSDK.getInstance().callQuestionnaire();
        Screen.idle(500);
        assertEquals("The questionnaire is not available.", ShadowToast.getTextOfLatestToast());
        // None of the calls started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A fresh guest who has entered server 1 with role "r" + account; returns the account. */
    private String playerInGame() throws Exception {
        initSdk();
        String account = freshGuest();
        enterGame("r" + account);
        return account;
    }

    /**
     * Logs out any session an earlier test left and waits for that, then logs in a new guest and
     * returns its account id.
     */
    private String freshGuest() throws Exception {
        Screen.idle(1100); // the SDK drops a logout within 1 s of the game's last call (an earlier test's login)
        NeoSDK.getInstance().logout();
        assertNotNull("onLogoutSuccess", game.await("onLogoutSuccess", 5000));
        game.clear();
        return new JSONObject(guestLogin()).getString("account");
    }

    /** The SupportActivity the SDK started, built as Android would: the URL its WebView loads. */
    private String webPage() {
        SupportActivity page = startedActivity(SupportActivity.class, 20000);
        // Reads the last URL the WebView was told to load from its Robolectric shadow.
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** The page the WebView would show, fetched from the server stand-in. */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // With the \A delimiter, next() returns the whole body as one token; an empty body
            // makes it throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
