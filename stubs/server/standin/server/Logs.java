/*
 * Server stand-in (not part of the app): the log side. File uploads (uploadObjForSDK, served back under
 * /uploads/), the upload-log report and the /v3/sdk/index log records, and the UDP log listener: each datagram
 * is a JSON array of {timestamp, gameId, opId, sdkVersion, reportSource, appId, data}, data being the record
 * AES-encrypted with key = IV = characters 8-24 of md5(app public key) in hex. Prints each upload-log report and
 * each UDP record it decrypts.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import static standin.server.StandInServer.enc;
import static standin.server.StandInServer.plain;

public final class Logs {

    static final Map<String, byte[]> UPLOADS = new HashMap<>();
    static final List<JsonObject> RECORDS = new ArrayList<>();
    static final List<JsonObject> UDP_RECORDS = new ArrayList<>();
    private static DatagramSocket udp;

    private Logs() {
    }

    /** Log records reported over HTTP (upload-log, /v3/sdk/index), oldest first. */
    public static List<JsonObject> records() {
        synchronized (StandInServer.LOCK) {
            return new ArrayList<>(RECORDS);
        }
    }

    /** Decrypted UDP log records, oldest first. */
    public static List<JsonObject> udpRecords() {
        synchronized (StandInServer.LOCK) {
            return new ArrayList<>(UDP_RECORDS);
        }
    }

    static void routes() {
        enc("/uploadObjForSDK", r -> {
            byte[] file = r.files.get("files[]");
            if (file == null) {
                throw new Req.Fail(105, "no file");
            }
            String url = StandInServer.base() + "/uploads/" + (UPLOADS.size() + 1) + "/" + r.form.get("files[]").replaceAll("[^\\w.-]", "_");
            UPLOADS.put(url, file);
            Map<String, Object> m = new HashMap<>();
            m.put("pic_url", Collections.singletonList(url));
            r.okPlain(m);
        });
        plain("/uploads/", r -> {
            byte[] file = UPLOADS.get(StandInServer.base() + r.path);
            if (file == null) {
                r.status = 404;
                return;
            }
            r.send("application/octet-stream", file);
        });
        enc("/v3/sdk/upload-log", r -> {
            if (!UPLOADS.containsKey(r.s("fileUrl"))) {
                throw new Req.Fail(105, "unknown file");
            }
            RECORDS.add(r.enc);
            System.out.println("[stand-in log] upload-log " + r.enc);
            r.ok(null);
        });
        enc("/v3/sdk/index", r -> {
            RECORDS.add(r.enc);
            r.ok(null);
        });
    }

    static void startUdp(int port) throws IOException {
        udp = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        final DatagramSocket socket = udp;
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[65536];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                    socket.receive(p);
                    keep(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // closed, or a datagram that is not a log batch
                }
            }
        }, "stand-in-udp");
        t.setDaemon(true);
        t.start();
    }

    static void stopUdp() {
        if (udp != null) {
            udp.close();
        }
        udp = null;
    }

    private static void keep(String datagram) {
        String key = Req.md5(StandInServer.publicKey.getBytes(StandardCharsets.UTF_8)).substring(8, 24);
        for (JsonElement e : JsonParser.parseString(datagram).getAsJsonArray()) {
            JsonObject record = e.getAsJsonObject();
            byte[] plain = Req.aes(Cipher.DECRYPT_MODE, key, key, Base64.getMimeDecoder().decode(record.get("data").getAsString()));
            record.add("data", JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)));
            synchronized (StandInServer.LOCK) {
                UDP_RECORDS.add(record);
            }
            JsonObject data = record.getAsJsonObject("data");
            System.out.println("[stand-in udp] " + data.get("methodName").getAsString() + " " + data.get("content").getAsString());
        }
    }
}
