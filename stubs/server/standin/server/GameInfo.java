/*
 * Server stand-in (not part of the app): start-up and game information (version check, review flag, init with
 * the switches of init.json, notice text, game status), server time and client IP, gift codes, invites, VIP
 * level, contact and questionnaire, sensitive-word lists, hot update / hot fix file lists, UDP log settings,
 * translation, and the support page.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.Accounts.Account;

import static standin.server.StandInServer.enc;
import static standin.server.StandInServer.game;
import static standin.server.StandInServer.plain;
import static standin.server.StandInServer.str;

public final class GameInfo {

    /** account id -> gift codes it used. */
    static final Map<String, Set<String>> GIFTS_USED = new HashMap<>();
    /** role id -> its invite code; inviter role id -> the roles it invited; inviter role + claim id. */
    static final Map<String, String> INVITE_CODES = new HashMap<>();
    static final Map<String, List<Map<String, Object>>> INVITEES = new HashMap<>();
    static final Set<String> INVITE_CLAIMS = new HashSet<>();
    /** accounts that fetched their VIP contact, accounts that opened the questionnaire. */
    static final Set<String> CONTACTED = new HashSet<>();
    static final Set<String> QUESTIONNAIRE_DONE = new HashSet<>();

    private GameInfo() {
    }

    static void routes() {
        plain("/client/check-update", r -> {
            knownGame(r);
            Map<String, Object> m = new HashMap<>();
            m.put("status", compareVersion(r.s("version"), str(game, "minVersion")) < 0 ? 1
                    : compareVersion(r.s("version"), str(game, "latestVersion")) < 0 ? 2 : 0);
            m.put("url", str(game, "updateUrl"));
            r.okPlain(m);
        });
        plain("/client/check-status", r -> {
            knownGame(r);
            Map<String, Object> m = new HashMap<>();
            m.put("status", review(r.s("version")) ? 0 : 1);
            r.okPlain(m);
        });
        enc("/v3/sdk/init", r -> {
            JsonObject o = StandInServer.init.deepCopy();
            o.addProperty("notice_url", StandInServer.base() + "/notice");
            o.addProperty("isreview", review(r.s("gameVersion")) ? "1" : "0");
            o.addProperty("sdkHotUpdateCdn", StandInServer.base() + "/cdn/hot/");
            r.ok(o);
        });
        plain("/notice", r -> r.send("text/plain; charset=utf-8", str(game, "notice").getBytes(StandardCharsets.UTF_8)));
        enc("/v3/sdk/get-game-info", r -> {
            Map<String, Object> m = new HashMap<>();
            m.put("status", str(StandInServer.init, "status"));
            m.put("maintain_time", str(StandInServer.init, "maintain_time"));
            r.ok(m);
        });
        plain("/v3/sdk/get-timestamp", r -> r.send("text/plain", String.valueOf(Req.now()).getBytes(StandardCharsets.UTF_8)));
        plain("/v3/sdk/get-client-ip", r -> {
            Map<String, Object> m = new HashMap<>();
            m.put("client_ip", r.remote);
            m.put("type", r.remote.contains(":") ? 6 : 4);
            r.okPlain(m);
        });

        enc("/v3/gift", r -> {
            Account a = Accounts.auth(r);
            String code = r.s("code").trim();
            JsonObject gift = game.getAsJsonObject("gifts").getAsJsonObject(code);
            if (code.isEmpty() || gift == null) {
                throw new Req.Fail(140, "this gift code does not exist");
            }
            if (gift.get("end_time").getAsLong() < Req.now()) {
                throw new Req.Fail(128, "this gift code has expired");
            }
            if (!GIFTS_USED.computeIfAbsent(a.id, k -> new HashSet<>()).add(code)) {
                throw new Req.Fail(141, "this gift code was already used");
            }
            r.ok("Gift sent to " + r.s("roleId"), null);
        });

        enc("/v3/inviter/download", r -> {
            if (r.s("roleId").isEmpty()) {
                throw new Req.Fail(105, "no role");
            }
            String code = INVITE_CODES.computeIfAbsent(r.s("roleId"), k -> Req.hex(3).toUpperCase());
            r.ok(StandInServer.base() + "/invite?code=" + code);
        });
        plain("/invite", r -> r.html("<h3>Join the game</h3><p>Invite code: " + r.s("code").replaceAll("\\W", "") + "</p>"));
        enc("/v3/inviter/add-data", r -> {
            Accounts.auth(r);
            String inviter = null;
            for (Map.Entry<String, String> e : INVITE_CODES.entrySet()) {
                inviter = e.getValue().equalsIgnoreCase(r.s("inviteCode").trim()) ? e.getKey() : inviter;
            }
            if (inviter == null || inviter.equals(r.s("roleId"))) {
                throw new Req.Fail(143, inviter == null ? "this invite code does not exist" : "this is your own invite code");
            }
            if (invitee(r.s("roleId")) != null) {
                throw new Req.Fail(144, "this role was already invited");
            }
            Map<String, Object> m = new HashMap<>();
            m.put("account", r.s("account"));
            m.put("serverId", r.s("serverId"));
            m.put("roleId", r.s("roleId"));
            m.put("time", Req.now());
            m.put("charge", 0.0);
            INVITEES.computeIfAbsent(inviter, k -> new ArrayList<>()).add(m);
            r.ok(null);
        });
        enc("/v3/inviter/list", r -> {
            Accounts.auth(r);
            r.ok(INVITEES.getOrDefault(r.s("roleId"), new ArrayList<>()));
        });
        enc("/v3/inviter/charge", r -> {
            Account a = Accounts.auth(r);
            if ("2".equals(r.s("type"))) {
                Map<String, Object> me = invitee(r.s("roleId"));
                Pay.Order o = Pay.ORDERS.get(r.s("claimId"));
                if (me == null) {
                    throw new Req.Fail(112, "this role was not invited");
                }
                if (o == null || !o.account.equals(a.id) || !"delivered".equals(o.status)) {
                    throw new Req.Fail(128, "unknown or unpaid order");
                }
                me.put("charge", (Double) me.get("charge") + o.price * o.quantity);
            } else if (INVITEES.getOrDefault(r.s("roleId"), new ArrayList<>()).isEmpty()) {
                throw new Req.Fail(112, "no invited players yet");
            } else if (!INVITE_CLAIMS.add(r.s("roleId") + ":" + r.s("claimId"))) {
                throw new Req.Fail(139, "the reward was already claimed");
            }
            r.ok(null);
        });

        enc("/v3/sdk/user-level", r -> {
            Account a = Accounts.auth(r);
            double spent = Pay.spent(a.id);
            int level = 0;
            for (JsonElement threshold : game.getAsJsonObject("vip").getAsJsonArray("levels")) {
                level += spent >= threshold.getAsDouble() ? 1 : 0;
            }
            Map<String, Object> m = new HashMap<>();
            m.put("level", level);
            m.put("spent", spent);
            m.put("isVip", level > 0 ? 1 : 0);
            m.put("isContactWay", CONTACTED.contains(a.id) ? 1 : 0);
            m.put("isQuestionnaire", !str(game, "questionnaireUrl").isEmpty() && !QUESTIONNAIRE_DONE.contains(a.id) ? 1 : 0);
            r.ok(m);
        });
        enc("/v3/sdk/get-contact", r -> {
            CONTACTED.add(Accounts.auth(r).id);
            Map<String, Object> m = new HashMap<>();
            m.put("contactUrl", str(game.getAsJsonObject("vip"), "contactUrl"));
            r.ok(m);
        });
        plain("/questionnaire", r -> {
            QUESTIONNAIRE_DONE.add(r.s("account"));
            r.status = 302;
            r.location = str(game, "questionnaireUrl");
        });
        plain("/home", r -> {
            r.decrypt();
            r.html("<h3>Support</h3><p>Account " + r.s("account").replaceAll("\\W", "") + ", role " + r.s("roleName").replaceAll("[<>&]", "")
                    + " on server " + r.s("serverId").replaceAll("\\W", "") + "</p><button onclick=\"webview.closewin()\">Close</button>");
        });

        enc("/v3/sdk/get-sensitive-info", r -> {
            Map<String, Object> m = new HashMap<>();
            m.put("replaceWords", str(game, "replaceWords"));
            m.put("md5Key", Req.md5(Files.readAllBytes(StandInServer.www("cdn/slan/languageSensitive.txt").toPath())));
            m.put("cdnUrl", StandInServer.base() + "/cdn/slan/languageSensitive.txt");
            m.put("commonMd5Key", Req.md5(Files.readAllBytes(StandInServer.www("cdn/slan/commonSensitive.txt").toPath())));
            m.put("commonCdnUrl", StandInServer.base() + "/cdn/slan/commonSensitive.txt");
            r.ok(m);
        });
        enc("/v3/sdk/check-hot-update", r -> {
            List<Map<String, Object>> files = new ArrayList<>();
            StringBuilder all = new StringBuilder();
            hotFixFiles(StandInServer.www("cdn/hotfix"), "", files, all);
            Map<String, Object> m = new HashMap<>();
            m.put("versionMd5", Req.md5(all.toString().getBytes(StandardCharsets.UTF_8)));
            m.put("file", files);
            r.ok(m);
        });
        enc("/v3/sdk/udp-methods", r -> {
            JsonObject udp = game.getAsJsonObject("udp");
            if (udp == null) {
                throw new Req.Fail(155, "no UDP log settings");
            }
            Map<String, Object> m = new HashMap<>();
            m.put("online_time_int", udp.get("online_time_int").getAsLong());
            m.put("send_time_int", udp.get("send_time_int").getAsLong());
            m.put("method_content", udp.get("method_content").toString());
            r.ok(m);
        });
        enc("/translator/v3", r -> {
            JsonObject words = game.getAsJsonObject("translations").getAsJsonObject(r.s("to"));
            if (!"1".equals(str(StandInServer.init, "is_translator_open")) || words == null) {
                throw new Req.Fail(105, "no translation into " + r.s("to"));
            }
            String text = new String(Base64.getMimeDecoder().decode(r.s("text").replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
            StringBuilder out = new StringBuilder();
            for (String word : text.split("(?<=\\W)|(?=\\W)")) {
                String t = str(words, word.toLowerCase());
                out.append(t.isEmpty() ? word : t);
            }
            r.ok(out.toString());
        });
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        String digits = i < p.length ? p[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() || digits.length() > 9 ? 0 : Integer.parseInt(digits);
    }

    private static boolean review(String version) {
        for (JsonElement v : game.getAsJsonArray("reviewVersions")) {
            if (v.getAsString().equals(version)) {
                return true;
            }
        }
        return false;
    }

    private static void knownGame(Req r) {
        if (!r.s("op_id").equals(str(game, "opId")) || !r.s("game_id").equals(str(game, "gameId"))) {
            throw new Req.Fail(113, "unknown game");
        }
    }

    private static Map<String, Object> invitee(String roleId) {
        for (List<Map<String, Object>> list : INVITEES.values()) {
            for (Map<String, Object> m : list) {
                if (roleId.equals(m.get("roleId"))) {
                    return m;
                }
            }
        }
        return null;
    }

    private static void hotFixFiles(File dir, String prefix, List<Map<String, Object>> out, StringBuilder all) throws IOException {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                hotFixFiles(f, prefix + f.getName() + "/", out, all);
            } else {
                Map<String, Object> m = new HashMap<>();
                m.put("filePath", prefix + f.getName());
                m.put("md5", Req.md5(Files.readAllBytes(f.toPath())));
                m.put("cdnUrl", StandInServer.base() + "/cdn/hotfix/" + prefix + f.getName());
                out.add(m);
                all.append(m.get("filePath")).append(':').append(m.get("md5")).append(';');
            }
        }
    }
}
