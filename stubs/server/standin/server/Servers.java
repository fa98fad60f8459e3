/*
 * Server stand-in (not part of the app): the game's server list (game.json "servers"; status 4 = maintenance,
 * first_opentime in the future = not open yet, review = shown in review mode) and each account's "my servers"
 * (roles added by level-up / role data, with level, job and image).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.Accounts.Account;

import static standin.server.StandInServer.enc;
import static standin.server.StandInServer.plain;
import static standin.server.StandInServer.str;

/**
 * Registers one plain route and three encrypted routes. The server list is checked against the
 * configured opId and gameId, filtered either by serverId or by UTC identifier and review flag,
 * then sorted, paged by limit and pageNum, and trimmed to the requested columns, with "review"
 * never sent. Roles live in memory in ROLES, keyed by account id, and are matched by server id
 * plus role id. Adding a role creates it, or updates it if it exists, taking level, job and img
 * from Base64 JSON in ext. Deleting a role only changes its status.
 */
public final class Servers {

    /** account id -> roles: server_id, server_name, role_id, role_name, level, job, img, status, time. */
    static final Map<String, List<JsonObject>> ROLES = new HashMap<>();

    private Servers() {
    }

    static void routes() {
        plain("/v3/servers/list", r -> {
            JsonObject o = new JsonObject();
            if (!r.s("opId").equals(str(StandInServer.game, "opId")) || !r.s("gameId").equals(str(StandInServer.game, "gameId"))) {
                throw new Req.Fail(102, "unknown game");
            }
            String serverId = r.s("serverId");
            String utc = r.s("utcIdentifier");
            boolean review = "2".equals(r.s("type"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : StandInServer.game.getAsJsonArray("servers")) {
                JsonObject s = e.getAsJsonObject();
                if (serverId.isEmpty() ? (utc.isEmpty() || "0".equals(utc) || "all".equals(utc) || utc.equals(str(s, "utc_identifier")))
                        && (!review || s.has("review") && s.get("review").getAsBoolean()) : serverId.equals(str(s, "server_id"))) {
                    list.add(s);
                }
            }
            // open servers first, newest first: the first one is the recommended server
            list.sort((a, b) -> open(a) != open(b) ? open(a) ? -1 : 1
                    : Long.compare(b.get("first_opentime").getAsLong(), a.get("first_opentime").getAsLong()));
            int limit = number(r.s("limit"));
            int page = Math.max(1, number(r.s("pageNum")));
            if (limit > 0) {
                list = list.subList(Math.min(list.size(), (page - 1) * limit), Math.min(list.size(), page * limit));
            }
            JsonArray data = new JsonArray();
            List<String> columns = Arrays.asList(r.s("columns").split("[|,]"));
            for (JsonObject s : list) {
                JsonObject row = new JsonObject();
                for (Map.Entry<String, JsonElement> f : s.entrySet()) {
                    if (!"review".equals(f.getKey()) && (r.s("columns").isEmpty() || "all".equals(r.s("columns")) || columns.contains(f.getKey()))) {
                        row.add(f.getKey(), f.getValue());
                    }
                }
                data.add(row);
            }
            o.addProperty("code", 0);
            o.addProperty("msg", "");
            o.addProperty("game_status", "0".equals(str(StandInServer.init, "status")) ? 0 : 1);
            o.addProperty("is_update", GameInfo.compareVersion(r.s("version"), str(StandInServer.game, "minVersion")) < 0 ? 1 : 0);
            o.addProperty("url", str(StandInServer.game, "updateUrl"));
            o.add("data", data);
            r.send("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        });
        enc("/v3/servers/my-servers", r -> r.ok(ROLES.getOrDefault(Accounts.auth(r).id, new ArrayList<>())));
        enc("/v3/servers/add-my-servers", r -> {
            Account a = Accounts.auth(r);
            JsonObject server = server(r.s("serverId"));
            if (server == null || r.s("roleId").isEmpty()) {
                throw new Req.Fail(105, "unknown server or role");
            }
            JsonObject role = role(a, r.s("serverId"), r.s("roleId"));
            if (role == null) {
                role = new JsonObject();
                role.addProperty("server_id", r.s("serverId"));
                role.addProperty("server_name", str(server, "server_name"));
                role.addProperty("role_id", r.s("roleId"));
                role.addProperty("status", "1");
                ROLES.computeIfAbsent(a.id, k -> new ArrayList<>()).add(role);
            }
            role.addProperty("role_name", r.s("roleName"));
            role.addProperty("time", Req.now());
            try {
                JsonObject ext = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.s("ext")), StandardCharsets.UTF_8)).getAsJsonObject();
                for (String key : new String[]{"level", "job", "img"}) {
                    role.addProperty(key, str(ext, key));
                }
            } catch (RuntimeException e) {
                throw new Req.Fail(105, "unreadable ext");
            }
            r.ok(null);
        });
        enc("/v3/servers/del-my-server", r -> {
            JsonObject role = role(Accounts.auth(r), r.s("serverId"), r.s("roleId"));
            if (role == null) {
                throw new Req.Fail(112, "no such role on this server");
            }
            role.addProperty("status", r.s("status"));
            r.ok(null);
        });
    }

    static JsonObject server(String id) {
        for (JsonElement e : StandInServer.game.getAsJsonArray("servers")) {
            if (str(e.getAsJsonObject(), "server_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject role(Account a, String serverId, String roleId) {
        for (JsonObject role : ROLES.getOrDefault(a.id, new ArrayList<>())) {
            if (str(role, "server_id").equals(serverId) && str(role, "role_id").equals(roleId)) {
                return role;
            }
        }
        return null;
    }

    private static boolean open(JsonObject s) {
        return s.get("status").getAsInt() != 4 && s.get("first_opentime").getAsLong() <= Req.now();
    }

    private static int number(String s) {
        return s.matches("\\d{1,6}") ? Integer.parseInt(s) : 0;
    }
}
