/*
 * Drives NeoSDK.initSDK against StandInServer and checks what the game and the screen see: the
 * init JSON and SdkInitializer flags, the failure dialog whose OK retries, a notice that holds
 * back onInitSuccess, hot-update downloads, the root check and the encrypted request format. Each
 * test gets the launched MainActivity and the recorded callbacks from SdkTestBase, which puts the
 * server's init switches back afterwards, so a test may edit StandInServer.init() freely. The
 * private init() only starts init and does not clear the SDK's repeat guard, which is why every
 * test first waits past it.
 */
package com.fenlevo.neosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameinfo.case_.try_.SdkInitializer;
import standin.host.Screen;
import standin.server.StandInServer;

/** SDK init against the server stand-in, its failure dialog, notices, hot update, root check, protocol. */
public class InitTest extends SdkTestBase {
    @Before
    public void leaveASecond() {
        Screen.idle(1100); // NeoUtils.onCheck turns away an init within a second of the previous test's
    }

    /**
     * Starts init without waiting for its callback, passing the channel flag straight to initSDK.
     * Removing "ext" drops the neo_notice object from the reply, so no notice dialog holds back
     * onInitSuccess.
     */
    private void init(String isTest) {
        StandInServer.init().remove("ext");
        NeoSDK.getInstance().initSDK(activity, isTest, "1.6.6", initCallBack());
    }

    /**
     * Properties added to the server's init object come back unchanged in the JSON passed to
     * onInitSuccess.
     */
    @Test
    public void initReturnsTheServersSwitches() throws Exception {
        StandInServer.init().addProperty("paymentwall_buff", "35");
        StandInServer.init().addProperty("mobileLogin", "1");
        JSONObject init = new JSONObject(initSdk());
        assertEquals("35", init.getString("paymentwall_buff"));
        // notice_url is the server's base address followed by "/notice".
        assertEquals(StandInServer.base() + "/notice", init.getString("notice_url"));
        assertEquals("0", init.getString("isreview"));
        assertTrue(Screen.waitFor(() -> SdkInitializer.getInstance().mobileLogin, 5000));
        assertTrue(SdkInitializer.getInstance().initDone);
    }

    /**
     * With the server stopped, init fails and shows a dialog that carries the error code and the
     * version "1.6.6" given to initSDK, and onInitSuccess is not called.
     */
    @Test
    public void failingServerShowsCodeDialogWhoseOkRetries() {
        StandInServer.stop();
        init("1");
        assertTrue(Screen.waitFor(() -> Screen.find("Initialization failed.") != null, 20000));
        assertTrue(Screen.describe(), Screen.describe().contains("CODE:1901005(1.6.6)"));
        assertNull(game.last("onInitSuccess"));
        // Once the server is back and "ext" is removed, the OK button's retry succeeds without a
        // notice, and the dialog goes away.
        StandInServer.start();
        StandInServer.init().remove("ext");
        assertTrue(Screen.click("OK"));
        assertNotNull(game.await("onInitSuccess", 20000));
        assertNull(Screen.find("Initialization failed."));
    }

    @Test
    public void noticeWithLinkAndCloseThenWhitelistDialog() {
        // "ext" is left in place here, so the reply carries neo_notice; initSDK is therefore
        // called directly, because initSdk() would remove it.
        StandInServer.init().addProperty("client_log", "1,1,1");
        JsonObject notice = StandInServer.init().getAsJsonObject("ext").getAsJsonObject("neo_notice");
        NeoSDK.getInstance().initSDK(activity, "1", "1.6.6", initCallBack());
        String content = notice.get("content").getAsString();
        assertTrue(Screen.waitFor(() -> Screen.find(content) != null, 20000));
        assertNull("init waits for the notice", game.last("onInitSuccess"));
        // The notice's Android button starts an ACTION_VIEW intent on buttonUrl.android, and the
        // notice stays on screen until its close icon is tapped.
        assertTrue(Screen.click(notice.getAsJsonObject("buttonName").get("android").getAsString()));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(notice.getAsJsonObject("buttonUrl").get("android").getAsString(), link.getDataString());
        // The close control is taken to be the last clickable ImageView in the top window; if
        // there is none, close stays null and performClick throws, failing the test.
        List<View> shown = Screen.views(Screen.top());
        View close = null;
        for (View v : shown) {
            close = v instanceof ImageView && v.hasOnClickListeners() ? v : close;
        }
        close.performClick();
        // onInitSuccess arrives only after the notice has closed. The "In Test" whitelist dialog
        // of the test channel then follows and closes on OK.
        assertNotNull(game.await("onInitSuccess", 20000));
        assertNull(Screen.find(content));
        assertTrue(Screen.waitFor(() -> Screen.find("In Test") != null, 5000));
        assertNotNull(Screen.find("You are using whitelist mode!"));
        assertTrue(Screen.click("OK"));
        assertNull(Screen.find("In Test"));
    }

    /** One version behind, the files whose MD5 differs from the shipped base package's; two behind, the package, once. */
    @Test
    public void hotUpdateDownloadsIntoSdkFolderThenInitFinishes() throws Exception {
        // With open_hotupdate on, the file served under cdn/hot/6 must land under
        // NeoManager.SD_CARD_PATH byte for byte.
        StandInServer.init().addProperty("open_hotupdate", "1");
        File hot = new File(NeoManager.SD_CARD_PATH, "fenlevo/hot.txt");
        String served = new String(Files.readAllBytes(new File("stubs/server/data/www/cdn/hot/6/fenlevo/hot.txt").toPath()), StandardCharsets.UTF_8);
        initSdk();
        assertEquals(served, new String(Files.readAllBytes(hot.toPath()), StandardCharsets.UTF_8));
        // base.txt must not appear after a one-version update.
        assertFalse("unchanged file not fetched", new File(NeoManager.SD_CARD_PATH, "base.txt").exists());

        // A stored resource version of "4" is two behind the server's 6. Deleting hot.txt first
        // proves the file is written again, and the retry counter must rise by exactly one package
        // download.
        NeoData.getInstance().setSdkResourceVersion("4");
        hot.delete();
        int reports = SdkInitializer.getInstance().hotUpdateRetries;
        game.clear();
        initSdk();
        assertEquals(served, new String(Files.readAllBytes(hot.toPath()), StandardCharsets.UTF_8));
        assertEquals("one package download", reports + 1, SdkInitializer.getInstance().hotUpdateRetries);
    }

    /**
     * Channel "0" does not skip the root check, and the test expects this device to be reported as
     * rooted.
     */
    @Test
    public void rootedDeviceOutsideTheTestChannelGetsToastAndNoInit() {
        // After 3 s the latest toast must carry code 1901008, and onInitSuccess must not have been
        // called.
        init("0");
        Screen.idle(3000);
        assertEquals("1901008" + " This device is rooted and is not supported.", ShadowToast.getTextOfLatestToast());
        assertNull(game.last("onInitSuccess"));
    }

    /**
     * Rebuilds a gameInfo request the way the app builds one. The fields JSON is encrypted with
     * the session secret and iv into "data", and the RSA encryption of iv+secret with the public
     * key is sent as the signature.
     */
    @Test
    public void requestEncryptedTheAppsWayIsReadByTheServerAndItsReplyDecrypted() throws Exception {
        initSdk();
        StandInServer.init().addProperty("status", "3");
        StandInServer.init().addProperty("maintain_time", "1234");
        String secret = NeoData.getInstance().getSecret();
        String iv = NeoData.getInstance().getIv();
        Map<String, Object> fields = new HashMap<>();
        fields.put("opId", NeoData.getInstance().getOpId());
        fields.put("gameId", NeoData.getInstance().getGameId());
        fields.put("timestamp", NeoUtils.getTimes(false));
        Map<String, Object> form = new HashMap<>();
        form.put("data", NeoUtils.getData(NeoUtils.getJson(fields), secret, iv));
        // Line breaks are stripped from the encrypted value so the signature is sent as a single
        // line.
        String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
        JSONObject reply = new JSONObject(new HttpResult().dataPost(NeoUrl.gameInfo(), form, "", sign, 8000));
        // The server accepts the request with code 0. Its "data" decrypts with the same secret and
        // iv into the status and maintain_time set on init() just before.
        assertEquals(0, reply.getInt("code"));
        JSONObject data = new JSONObject(NeoUtils.decryptFromBase64(reply.getString("data"), secret, iv));
        assertEquals("3", data.getString("status"));
        assertEquals("1234", data.getString("maintain_time"));

        // The reversed secret changes only the key inside the signature, while "data" stays
        // encrypted with the real one, and the server answers with code 101.
        String otherSecret = new StringBuilder(secret).reverse().toString();
        String wrongSign = NeoUtils.getRSA(iv + otherSecret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
        assertEquals(101, new JSONObject(new HttpResult().dataPost(NeoUrl.gameInfo(), form, "", wrongSign, 8000)).getInt("code"));
    }
}
