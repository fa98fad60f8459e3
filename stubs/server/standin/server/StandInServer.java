/*
 * Server stand-in (not part of the app): the game's account and payment server, its log server (UDP) and its CDN,
 * on 127.0.0.1 only. Small and in memory, one process. Endpoints by area: Accounts (sign-in, codes), Binds,
 * Pay (products, orders), Servers (server lists, roles), GameInfo (init, notice, gift, invite, VIP, misc),
 * Deletion, Logs (uploads, log records, UDP). What a real server would configure is read at start from the data
 * folder: init.json (the init reply's switches and notice), game.json (versions, servers, products, gift codes,
 * word lists, ...), www/ (CDN and static files) and server.key (the private key matching the app's
 * inner_neoconfig pubkey). Prints each CDN file it serves.
 *
 * Start in-process with StandInServer.start() (idempotent), or alone with main(). System properties:
 * stub.server.port (HTTP, default 18661), stub.server.udpPort (UDP, default 18662),
 * stub.server.data (data folder, default stubs/server/data).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    interface Handler {
        void handle(Req r) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** One lock for all state: every request is answered under it. */
    static final Object LOCK = new Object();
    static PrivateKey privateKey;
    /** The app's public key as in inner_neoconfig (Base64 X.509); the UDP log key derives from it. */
    static String publicKey;
    static JsonObject init;
    static JsonObject game;
    static File data;
    static int port;
    private static ServerSocket socket;
    private static ExecutorService pool;
    /** Open client connections: stop() closes them too, so that kept-alive connections get no more answers. */
    private static final Set<Socket> CLIENTS = ConcurrentHashMap.newKeySet();

    private StandInServer() {
    }

    public static synchronized void start() {
        if (socket != null) {
            return;
        }
        try {
            System.setProperty("java.awt.headless", "true");
            data = new File(System.getProperty("stub.server.data", "stubs/server/data"));
            port = Integer.getInteger("stub.server.port", 18661);
            init = json("init.json");
            game = json("game.json");
            byte[] pkcs8 = Base64.getMimeDecoder().decode(Files.readAllBytes(new File(data, "server.key").toPath()));
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            privateKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) privateKey;
            publicKey = Base64.getEncoder().encodeToString(
                    rsa.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent())).getEncoded());
            if (ROUTES.isEmpty()) {
                routes();
                Accounts.routes();
                Binds.routes();
                Pay.routes();
                Servers.routes();
                GameInfo.routes();
                Deletion.routes();
                Logs.routes();
            }
            socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            final ServerSocket listening = socket;
            pool.execute(() -> {
                while (!listening.isClosed()) {
                    try {
                        Socket client = listening.accept();
                        pool.execute(() -> serve(client));
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            });
            Logs.startUdp(Integer.getInteger("stub.server.udpPort", 18662));
            System.out.println("[stand-in server] " + base() + " (UDP 127.0.0.1:" + Integer.getInteger("stub.server.udpPort", 18662) + ")");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static synchronized void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        Logs.stopUdp();
        for (Socket client : CLIENTS) {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
        socket = null;
        pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    public static String base() {
        return "http://127.0.0.1:" + port;
    }

    /** The init reply's switches as read from init.json; a test may change them (e.g. remove "ext"). */
    public static JsonObject init() {
        return init;
    }

    /** The operator's switch: one key of the init reply, for the calls that follow. */
    public static void init(String key, JsonElement value) {
        synchronized (LOCK) {
            init.add(key, value);
        }
        System.out.println("[stand-in server] init " + key + " = " + value);
    }

    /** The server configuration read from game.json. */
    public static JsonObject game() {
        return game;
    }

    static void plain(String path, Handler h) {
        ROUTES.put(path, h);
    }

    /** An endpoint whose request carries SIGN and encrypted data. */
    static void enc(String path, Handler h) {
        ROUTES.put(path, r -> {
            r.decrypt();
            h.handle(r);
        });
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A file of the CDN (www/ in the data folder). */
    public static File www(String path) {
        return new File(new File(data, "www"), path);
    }

    private static JsonObject json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Outside services and plain files: DNS over HTTPS, Microsoft Graph, CDN. */
    private static void routes() {
        plain("/dns-query", r -> {
            boolean six = "AAAA".equalsIgnoreCase(r.s("type"));
            JsonObject answer = new JsonObject();
            answer.addProperty("name", r.s("name"));
            answer.addProperty("type", six ? 28 : 1);
            answer.addProperty("TTL", 300);
            answer.addProperty("data", six ? "::ffff:127.0.0.1" : "127.0.0.1");
            JsonArray answers = new JsonArray();
            answers.add(answer);
            JsonObject o = new JsonObject();
            o.addProperty("Status", r.s("name").isEmpty() ? 1 : 0);
            o.add("Answer", answers);
            r.send("application/dns-json", o.toString().getBytes(StandardCharsets.UTF_8));
        });
        plain("/v1.0/me", r -> {
            if (r.header("authorization").length() <= "Bearer ".length()) {
                r.status = 401;
                r.send("application/json", "{\"error\":{\"code\":\"InvalidAuthenticationToken\"}}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject me = new JsonObject();
            me.addProperty("id", System.getProperty("stub.microsoft.id", "ms-local-user"));
            me.addProperty("mail", System.getProperty("stub.microsoft.email", "ms.player@example.com"));
            me.addProperty("userPrincipalName", System.getProperty("stub.microsoft.email", "ms.player@example.com"));
            me.addProperty("displayName", System.getProperty("stub.microsoft.name", "MS Player"));
            r.send("application/json", me.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void file(Req r) throws IOException {
        File f = www(r.path);
        if (r.path.contains("..") || !f.isFile()) {
            r.status = 404;
            r.send("text/plain", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName();
        byte[] bytes = Files.readAllBytes(f.toPath());
        // "Range: bytes=from-to" (inclusive, to optional): that part alone, 206, as a CDN resumes and splits downloads
        String range = r.header("range");
        if (range.startsWith("bytes=") && bytes.length > 0) {
            String[] fromTo = range.substring("bytes=".length()).split("-", -1);
            int from = Integer.parseInt(fromTo[0].trim());
            int to = fromTo[1].trim().isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(fromTo[1].trim()));
            bytes = Arrays.copyOfRange(bytes, Math.min(from, to + 1), to + 1);
            r.status = 206;
        }
        System.out.println("[stand-in cdn] " + r.path + " (" + bytes.length + " bytes" + (r.status == 206 ? ", " + range : "") + ")");
        r.send(name.endsWith(".json") ? "application/json" : name.endsWith(".html") ? "text/html"
                : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream", bytes);
    }

    static void dispatch(Req r) {
        synchronized (LOCK) {
            try {
                Handler h = ROUTES.get(r.path);
                for (String prefix : ROUTES.keySet()) {
                    if (h == null && prefix.endsWith("/") && r.path.startsWith(prefix)) {
                        h = ROUTES.get(prefix);
                    }
                }
                if (h == null) {
                    file(r);
                } else {
                    h.handle(r);
                }
            } catch (Req.Fail f) {
                r.reply(f.code, f.getMessage(), f.data, false);
            } catch (Exception e) {
                e.printStackTrace();
                r.status = 500;
                r.send("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** HTTP/1.1 on one connection (keep-alive); the JDK's HttpServer refuses the app's unencoded "|" in queries. */
    private static void serve(Socket client) {
        CLIENTS.add(client);
        try (Socket c = client; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
            c.setSoTimeout(30000);
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                String[] request = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                    int i = h.indexOf(':');
                    headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
                byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? chunked(in)
                        : in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                Req r = new Req(request[0], request[1], headers, body, c.getInetAddress().getHostAddress());
                dispatch(r);
                String head = "HTTP/1.1 " + r.status + (r.status < 300 ? " OK" : r.status < 400 ? " Found" : " Error")
                        + "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.out.length
                        + (r.location == null ? "" : "\r\nLocation: " + r.location) + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(request[0])) {
                    out.write(r.out);
                }
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something that is not HTTP
        } finally {
            CLIENTS.remove(client);
        }
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
             n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
            b.write(in.readNBytes(n));
            readLine(in);
        }
        readLine(in);
        return b.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return b.size() == 0 ? null : b.toString("ISO-8859-1");
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString("ISO-8859-1");
    }
}
