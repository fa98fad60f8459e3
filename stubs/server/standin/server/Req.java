/*
 * Server stand-in (not part of the app): one HTTP request to the game's account and payment server stand-in and
 * its reply, in the protocol the app speaks: form fields (query, url-encoded or multipart body); header SIGN (or
 * form field "sign") = Base64(RSA/ECB/PKCS1(iv + secret)) under the app's public key; field "data" =
 * Base64(AES/CBC/PKCS7(JSON)) with key = secret, IV = iv; replies {code, msg, type, data, repeat}.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Holds one parsed HTTP request and the reply a handler fills in. The constructor splits off the
 * query and reads url-encoded or multipart fields, and decrypt() unwraps the signed payload into
 * enc, so that s() prefers those fields. reply(), send() or html() then set type and out for the
 * server to write. Encrypted replies reuse the secret and iv that decrypt() set, so ok() needs a
 * decrypted request first.
 */
public final class Req {

    /** An error reply: the code the app's caller handles, the message it may show, optional plain data. */
    public static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    final String method;
    final String path;
    final Map<String, String> headers;
    final byte[] body;
    final String remote;
    /** Query and body fields; for a multipart file part, its file name. */
    final Map<String, String> form = new HashMap<>();
    /** Multipart file parts by field name. */
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject enc;
    String secret;
    String iv;

    int status = 200;
    String type = "application/json; charset=utf-8";
    byte[] out = new byte[0];
    String location;

    Req(String method, String target, Map<String, String> headers, byte[] body, String remote) {
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.remote = remote;
        int q = target.indexOf('?');
        path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
        if (q >= 0) {
            parseForm(target.substring(q + 1));
        }
        String contentType = header("content-type");
        if (contentType.startsWith("multipart/")) {
            multipart(contentType);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    String header(String name) {
        String v = headers.get(name);
        return v == null ? "" : v;
    }

    /** A request field: from the decrypted data first, else from the form; "" when absent. */
    String s(String key) {
        JsonElement e = enc == null ? null : enc.get(key);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String v = form.get(key);
        return v == null ? "" : v;
    }

    /** Reads SIGN and data, then checks the game and the timestamp (101 unreadable, 102 other game, 104 stale). */
    void decrypt() {
        String sign = header("sign").isEmpty() ? s("sign") : header("sign");
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, StandInServer.privateKey);
            String ivSecret = new String(rsa.doFinal(Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
            iv = ivSecret.substring(0, 16);
            secret = ivSecret.substring(16);
            byte[] plain = aes(Cipher.DECRYPT_MODE, secret, iv, Base64.getMimeDecoder().decode(s("data")));
            enc = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new Fail(101, "sign or data cannot be read");
        }
        if (!s("opId").equals(StandInServer.str(StandInServer.game, "opId"))
                || !s("gameId").equals(StandInServer.str(StandInServer.game, "gameId"))) {
            throw new Fail(102, "unknown game");
        }
        if (!s("timestamp").isEmpty()) {
            long t;
            try {
                t = Long.parseLong(s("timestamp"));
            } catch (NumberFormatException e) {
                throw new Fail(105, "bad timestamp");
            }
            // A value above 10^11 is taken as milliseconds and divided by 1000, so 1234567890123
            // becomes 1234567890. The accepted drift is 86400 seconds either way, and an empty
            // timestamp skips this check.
            if (Math.abs((t > 100000000000L ? t / 1000 : t) - now()) > 86400) {
                throw new Fail(104, "timestamp expired");
            }
        }
    }

    /** Success; data encrypted under the request's secret and IV (the caller decrypts it). */
    void ok(Object data) {
        reply(0, "", data, true);
    }

    /** Success with a message the app shows (type 1). */
    void ok(String msg, Object data) {
        reply(0, msg, data, true);
    }

    /** Success; data sent plain (the caller reads it as JSON). */
    void okPlain(Object data) {
        reply(0, "", data, false);
    }

    void reply(int code, String msg, Object data, boolean encrypt) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("type", msg.isEmpty() ? 0 : 1);
        o.addProperty("repeat", 0);
        if (data == null) {
            o.addProperty("data", "");
        } else if (encrypt) {
            String text = data instanceof String ? (String) data : GSON.toJson(data);
            byte[] cipher = aes(Cipher.ENCRYPT_MODE, secret, iv, text.getBytes(StandardCharsets.UTF_8));
            o.addProperty("data", Base64.getEncoder().encodeToString(cipher));
        } else {
            o.add("data", GSON.toJsonTree(data));
        }
        send("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    void send(String contentType, byte[] bytes) {
        type = contentType;
        out = bytes;
    }

    void html(String body) {
        send("text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers shared by the areas ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 255));
        }
        return s.toString();
    }

    static String md5(byte[] b) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] aes(int mode, String key, String iv, byte[] in) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return c.doFinal(in);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small PNG showing the text (captcha, authenticator key). */
    static byte[] png(String text) {
        BufferedImage img = new BufferedImage(Math.max(120, text.length() * 9 + 20), 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)));
            g.drawLine(RANDOM.nextInt(img.getWidth()), 0, RANDOM.nextInt(img.getWidth()), 40);
        }
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, text.length() > 8 ? 14 : 24));
        g.drawString(text, 10, 28);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }

    // ---- form parsing ----

    /** Fields "a=b&c=d"; %XX is decoded, "+" is kept (the app's Base64 values are sent unencoded). */
    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                b.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                b.write(in[i]);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private void multipart(String contentType) {
        byte[] delim = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        // Stops at the closing delimiter, because the byte after it is '-', or when no more than
        // one byte follows a delimiter.
        while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-') {
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = head < 0 ? -1 : indexOf(body, delim, head);
            if (next < 0) {
                return;
            }
            String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
            // The content runs from after the blank line to just before the CRLF that precedes the
            // next delimiter, hence next - 2.
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attribute(headers, "name");
            String file = attribute(headers, "filename");
            if (file != null) {
                files.put(name, content);
                form.put(name, decode(file));
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        for (int i = from; i <= a.length - b.length; i++) {
            int j = 0;
            while (j < b.length && a[i + j] == b[j]) {
                j++;
            }
            if (j == b.length) {
                return i;
            }
        }
        return -1;
    }
}
