/*
 * Checks delivery of logs to StandInServer's log service. UDP records of SDK calls are filtered by
 * the udp-methods blacklist, game log uploads go out only on Wi-Fi, and the SDK's own log is
 * uploaded after four taps on the login view's logo. loadUdpKeys() puts getSystemName on the
 * server's blacklist and advances the main looper until UdpKeyManager has loaded it. udpRecord()
 * and uploads() then search the records the server kept, and zipEntries() downloads an uploaded
 * zip to read its files by name.
 */
package com.velrorex.neoudp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.core.util.feature.logging.UdpKeyManager;
import standin.host.Android;
import standin.host.Screen;
import standin.server.Logs;
import standin.server.StandInServer;

/** uploadLog and the SDK log behind four logo taps; UDP telemetry with the udp-methods key list. */
public class LogsTest extends SdkTestBase {
    @Test
    public void loggedCallsReachLogServerExceptBlacklisted() {
        initSdk();
        loadUdpKeys();
        // Called first, but being blacklisted it must leave no record.
        NeoSDK.getInstance().getSystemName();
        NeoSDK.getInstance().getDeviceName();
        // the call and its result are two datagrams, which may arrive in either order
        String call = "call the method====>:getDeviceName";
        // Matches the call datagram by its content, since the result datagram has the same method
        // name.
        assertTrue(Screen.waitFor(() -> udpRecord("getDeviceName", call) != null, 10000));
        assertEquals("101", udpRecord("getDeviceName", call).get("gameId").getAsString());
        // Gives a stray getSystemName record time to arrive before asserting that there is none.
        Screen.idle(300);
        assertEquals("blacklisted by udp-methods", null, udpRecord("getSystemName", null));
    }

    @Test
    public void gameLogUploadsOnWifiAndSdkLogAfterFourLogoTaps() throws Exception {
        initSdk();
        String account = new org.json.JSONObject(guestLogin()).getString("account");
        loadUdpKeys();
        File log = new File(activity.getFilesDir(), "game.log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("boss fight lag at wave 3");
        }
        // This upload happens before the switch to Wi-Fi and is expected to be dropped.
        NeoSDK.getInstance().uploadLog(log.getPath());
        Android.network("wifi"); // the device moves to a validated Wi-Fi network
        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        NeoSDK.getInstance().uploadLog(log.getPath());
        // Waits for the first upload; the idle that follows leaves room for a late second one to
        // show up.
        assertTrue(Screen.waitFor(() -> uploads(account).size() == 1, 20000));
        Screen.idle(300);
        assertEquals("the upload off Wi-Fi was dropped", 1, uploads(account).size());
        // The zip holds the game log under its file name, with the text written above.
        assertEquals("boss fight lag at wave 3", zipEntries(uploads(account).get(0)).get("game.log"));

        // Spaced by 1.1 s so that neither logout nor login is dropped as a repeat.
        Screen.idle(1100);
        NeoSDK.getInstance().logout();
        Screen.idle(1100);
        NeoSDK.getInstance().login();
        startedActivity(NeoLoginActivity.class, 10000);
        // The logo is the first clickable ImageView in the top window.
        ImageView logo = (ImageView) Screen.views(Screen.top()).stream()
                .filter(v -> v instanceof ImageView && v.hasOnClickListeners()).findFirst().get();
        // Four taps in a row start the upload of the SDK's own log.
        for (int i = 0; i < 4; i++) {
            logo.performClick();
        }
        assertTrue(Screen.waitFor(() -> uploads(account).size() == 2, 20000));
        // The second upload holds at least one entry whose name starts with neolog.
        assertTrue(zipEntries(uploads(account).get(1)).keySet().stream().anyMatch(name -> name.startsWith("neolog")));
    }

    /** The udp-methods reply, with getSystemName blacklisted, loaded as the SDK does 20 s after the init reply. */
    private void loadUdpKeys() {
        JsonArray black = new JsonArray();
        black.add("getSystemName");
        // Adds the blacklist to the server's udp method_content, which the SDK loads.
        StandInServer.game().getAsJsonObject("udp").getAsJsonObject("method_content").add("blackList", black);
        assertTrue(Screen.waitFor(() -> {
            // Each poll advances the main looper's clock by 1 s, so a load due 20 s after the init
            // reply comes due after about 20 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the SDK's clock runs ahead
            return UdpKeyManager.getInstance().blackList != null && UdpKeyManager.getInstance().blackList.contains("getSystemName");
        }, 30000));
    }

    /** The first UDP record of the method (with that content, when one is given), or null. */
    private static JsonObject udpRecord(String method, String content) {
        for (JsonObject r : Logs.udpRecords()) {
            JsonObject data = r.getAsJsonObject("data");
            // A null content matches any content.
            if (method.equals(data.get("methodName").getAsString()) && (content == null || content.equals(data.get("content").getAsString()))) {
                return r;
            }
        }
        return null;
    }

    /** The file URLs the upload-log call reported for the account, oldest first. */
    private static List<String> uploads(String account) {
        // Only records with a fileUrl for this account count, so other log records and other
        // accounts are skipped.
        return Logs.records().stream().filter(r -> r.has("fileUrl") && account.equals(r.get("account").getAsString()))
                .map(r -> r.get("fileUrl").getAsString()).collect(Collectors.toList());
    }

    private static java.util.Map<String, String> zipEntries(String url) throws Exception {
        java.util.Map<String, String> entries = new java.util.HashMap<>();
        try (InputStream in = new URL(url).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                zip.transferTo(b);
                // Entries are keyed by file name without directories, so game.log matches wherever
                // it sits; a later entry with the same name replaces an earlier one.
                entries.put(new File(e.getName()).getName(), b.toString(StandardCharsets.UTF_8.name()));
            }
        }
        return entries;
    }
}
