/*
 * Checks what an initialized SDK reports to the game. Game info and isInMaintain follow the status
 * and maintain_time the server hands out at the time of each call, and the version 9.9.9 comes
 * back as reviewed. Notice and common JSON end in onError once the server stops. Time, IP, init
 * data and user info match what the server and the login gave. Language texts, battery, device and
 * dark mode values follow the device, and the test web page registers a neosdk bridge whose login
 * call reaches onLoginSuccess.
 */
package com.fenlevo.neosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.webkit.WebView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.callback.InMaintainCallBack;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import app.core.util.WebJsBridge;
import standin.host.Recorder;
import standin.host.Screen;
import standin.server.Accounts;
import standin.server.StandInServer;

/** What the game asks of an initialized SDK, and the test web page. */
public class GameInfoTest extends SdkTestBase {
    @Before
    public void leaveASecond() {
        Screen.idle(1100); // NeoUtils.onCheck turns away an init within a second of the previous test's
    }

    @Test
    public void gameInfoAndMaintenanceFollowTheServer() {
        initSdk();
        // One hour ahead, in epoch seconds like maintain_time.
        long until = System.currentTimeMillis() / 1000 + 3600;
        StandInServer.init().addProperty("status", "0");
        StandInServer.init().addProperty("maintain_time", String.valueOf(until));
        // refreshGameInfo passes the status and the end time as the two arguments of
        // onGameInfoSuccess, so status 0 arrives with the hour-ahead time.
        NeoSDK.getInstance().refreshGameInfo();
        Recorder.Call info = game.await("onGameInfoSuccess", 10000);
        assertNotNull(info);
        assertEquals(0, info.arg(0));
        assertEquals(until, info.arg(1));

        // isInMaintain turns status 0 into true, together with the same end time.
        NeoSDK.getInstance().isInMaintain(game.of(InMaintainCallBack.class));
        Recorder.Call maintain = game.await("onSuccess", 10000);
        assertEquals(true, maintain.arg(0));
        assertEquals(until, maintain.arg(1));

        // Cleared so that the await below sees only the new onSuccess, not the earlier one.
        game.clear();
        StandInServer.init().addProperty("status", "1");
        StandInServer.init().addProperty("maintain_time", "0");
        NeoSDK.getInstance().isInMaintain(game.of(InMaintainCallBack.class));
        maintain = game.await("onSuccess", 10000);
        assertEquals(false, maintain.arg(0));
        // A maintain_time of "0" arrives as the long 0.
        assertEquals(0L, maintain.arg(1));
    }

    @Test
    public void noticeTextAndReviewFlagOfAReviewedVersion() throws Exception {
        StandInServer.init().remove("ext");
        // Initialized directly with version 9.9.9 instead of through initSdk; the server answers
        // isreview "1" for it, and isReview follows that flag.
        NeoSDK.getInstance().initSDK(activity, "1", "9.9.9", initCallBack());
        assertEquals("1", new JSONObject((String) game.await("onInitSuccess", 20000).arg(0)).getString("isreview"));
        assertTrue(NeoSDK.getInstance().isReview());

        NeoSDK.getInstance().getNoticeData(game.of(NoticeCallBack.class));
        Recorder.Call notice = game.await("onSuccess", 10000);
        assertNotNull(notice);
        // The notice text is the notice field of the game data, passed through unchanged.
        assertEquals(StandInServer.game().get("notice").getAsString(), notice.arg(0));
    }

    @Test
    public void noticeFetchThatKeepsFailingEndsInError() {
        initSdk();
        // Stopped after init, so only the later fetch meets a dead server; the 20 s await leaves
        // time for the failing attempts before onError arrives.
        StandInServer.stop();
        NeoSDK.getInstance().getNoticeData(game.of(NoticeCallBack.class));
        assertNotNull(game.await("onError", 20000));
    }

    @Test
    public void timeIpCommonJsonInitAndUserData() throws Exception {
        long serverTimeBeforeInit = System.currentTimeMillis() / 1000;
        initSdk();
        JSONObject login = new JSONObject(guestLogin());
        NeoSDK.getInstance().getTime(game.of(InfoCallBack.class));
        // getTime answers with a string of epoch seconds.
        long time = Long.parseLong((String) game.await("onTimeSucces", 10000).arg(0));
        // the server's time taken at init, run on by the device clock (Robolectric's, which runs ahead of real time)
        assertTrue(time + " " + serverTimeBeforeInit, time >= serverTimeBeforeInit && time < 10000000000L);
        NeoSDK.getInstance().getClientIp(game.of(InfoCallBack.class));
        assertEquals("127.0.0.1", new JSONObject((String) game.await("onIPSucces", 10000).arg(0)).getString("client_ip"));
        NeoSDK.getInstance().getCommonJson(game.of(CommonJsonCallBack.class));
        String common = (String) game.await("onSuccess", 10000).arg(0);
        // Compared as parsed JSON, so whitespace and key order in the served file do not matter.
        byte[] served = Files.readAllBytes(new File("stubs/server/data/www/static/accounts/games/101/101.json").toPath());
        assertEquals(JsonParser.parseString(new String(served, StandardCharsets.UTF_8)), JsonParser.parseString(common));

        // paymentwall_buff shows that getInitData keeps the fields of the init answer.
        assertEquals(StandInServer.init().get("paymentwall_buff").getAsString(), NeoSDK.getInstance().getInitData().getString("paymentwall_buff"));
        JSONObject user = NeoSDK.getInstance().getUserInfo();
        assertEquals(login.getString("account"), user.getString("account"));
        assertEquals(login.getString("accessToken"), user.getString("accessToken"));
        // The login account is the one the server keeps for this login type and this device id.
        assertEquals(login.getString("account"), Accounts.accountOf(login.getString("type"), NeoSDK.getInstance().getDeviceId(activity)));
    }

    @Test
    public void commonJsonReportsAnErrorWhenTheServerIsDown() {
        initSdk();
        StandInServer.stop();
        NeoSDK.getInstance().getCommonJson(game.of(CommonJsonCallBack.class));
        assertNotNull(game.await("onError", 20000));
    }

    @Test
    public void languageSwitchesTextsAndDeviceValuesAreTheDevices() throws Exception {
        initSdk();
        NeoSDK.getInstance().setLanguage("id");
        assertEquals("id", NeoSDK.getInstance().getLanguage());
        // The \A delimiter makes next() return the whole asset at once.
        String indonesian = new Scanner(activity.getAssets().open("fenlevo/language/neo_id"), "UTF-8").useDelimiter("\\A").next();
        assertEquals(new JSONObject(indonesian).getString("Neo_confirm"), NeoLanguageData.getInstance().getString("Neo_confirm"));

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100);
        // getBatteryPct reads the sticky battery intent; level 37 over scale 100 gives 37.
        activity.sendStickyBroadcast(battery);
        assertEquals(37, NeoSDK.getInstance().getBatteryPct());
        assertEquals(Build.MODEL, NeoSDK.getInstance().getDeviceName());
        assertEquals("Android " + Build.VERSION.RELEASE, NeoSDK.getInstance().getSystemName());
        assertEquals(StandInServer.game().get("gameId").getAsString(), NeoSDK.getInstance().getGameId());
        assertFalse(NeoSDK.getInstance().isDarkMode(activity));
        // Adds the night qualifier to the current configuration, so the application context now
        // reports dark mode.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(NeoSDK.getInstance().isDarkMode(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void testPageLoadsWithItsBridgeWhichStartsLogin() throws Exception {
        initSdk();
        // setup runs the activity through create, start and resume, so the page is loaded before
        // the checks.
        TestWebviewActivity page = Robolectric.buildActivity(TestWebviewActivity.class, new Intent(activity, TestWebviewActivity.class)).setup().get();
        WebView web = page.webView;
        assertEquals("file:///android_asset/test.html", shadowOf(web).getLastLoadedUrl());
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("neosdk");
        // invokeFun with "login" starts the SDK login, which the game receives as onLoginSuccess.
        bridge.invokeFun("login", "");
        assertNotNull(game.await("onLoginSuccess", 20000));
    }
}
