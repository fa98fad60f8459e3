/*
 * Server stand-in (not part of the app): account deletion. A committed request (of an account with a bound e-mail
 * or phone: with the code sent there) gets an application number and a pending time (game.json deletion.dayNum
 * days); until then sign-in reports it as expectedDeletionTime and the player may cancel it; after it the account
 * is gone.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.server.Accounts.Account;

import static standin.server.StandInServer.enc;
import static standin.server.StandInServer.str;

public final class Deletion {

    /** account id -> {application number, expected deletion time}. */
    static final Map<String, String[]> PENDING = new HashMap<>();

    private Deletion() {
    }

    /** The application number of the account's pending deletion, or null. */
    public static String applicationNo(String account) {
        synchronized (StandInServer.LOCK) {
            String[] d = PENDING.get(account);
            return d == null ? null : d[0];
        }
    }

    static long expectedTime(String account) {
        String[] d = PENDING.get(account);
        return d == null ? 0 : Long.parseLong(d[1]);
    }

    static boolean gone(String account) {
        return PENDING.containsKey(account) && expectedTime(account) <= Req.now();
    }

    private static JsonObject config() {
        return StandInServer.game.getAsJsonObject("deletion");
    }

    static void routes() {
        enc("/v3/sdk/check-del-user-history", r -> {
            Map<String, Object> m = new HashMap<>();
            m.put("alreadyExist", PENDING.containsKey(Accounts.auth(r).id) ? 1 : 0);
            r.ok(m);
        });
        enc("/v3/sdk/del-user-questionnaire", r -> r.ok(config().getAsJsonArray("reasons")));
        enc("/v3/sdk/del-user-check", r -> {
            Account a = Accounts.auth(r);
            boolean password = !a.password.isEmpty() || "1".equals(r.s("loginType"));
            boolean device = a.device.equals(r.s("deviceId"));
            boolean old = Req.now() - a.created >= config().get("minAgeDays").getAsLong() * 86400;
            Map<String, Object> m = new HashMap<>();
            m.put("passwordStatus", password ? 1 : 0);
            m.put("loginStatus", 1);
            m.put("deviceStatus", device ? 1 : 0);
            m.put("newAccount", old ? 1 : 0);
            m.put("status", password && device && old ? 1 : 0);
            m.put("needPassword", a.password.isEmpty() ? 0 : 1);
            r.ok(m);
        });
        enc("/v3/sdk/del-user-check-password", r -> {
            Account a = Accounts.auth(r);
            Map<String, Object> m = new HashMap<>();
            m.put("checkPassword", !a.password.isEmpty() && a.password.equals(r.s("password")) ? 1 : 0);
            m.put("secureEmail", Accounts.mask(a.email));
            m.put("securePhone", Accounts.mask(a.mobile));
            r.ok(m);
        });
        enc("/v3/sdk/del-user-send-message", r -> {
            Account a = Accounts.auth(r);
            if (a.email.isEmpty() && a.mobile.isEmpty()) {
                throw new Req.Fail(112, "no e-mail address or phone is bound");
            }
            Accounts.sendCode(a.email.isEmpty() ? a.phoneCode + a.mobile : a.email, a.email.isEmpty() ? "SMS" : "mail");
            r.ok("Code sent", null);
        });
        enc("/v3/sdk/del-user-commit", r -> {
            Account a = Accounts.auth(r);
            if (PENDING.containsKey(a.id)) {
                throw new Req.Fail(108, "a deletion request is already pending");
            }
            if (!a.email.isEmpty() || !a.mobile.isEmpty()) {
                Accounts.checkCode(a.email.isEmpty() ? a.phoneCode + a.mobile : a.email, r.s("code"));
            }
            int days = config().get("dayNum").getAsInt();
            String number = "DEL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + a.id;
            PENDING.put(a.id, new String[]{number, String.valueOf(Req.now() + days * 86400L)});
            System.out.println("[stand-in] deletion " + number + " of account " + a.id + " (" + r.s("questionnaireId") + ": " + r.s("remarks") + ")");
            Map<String, Object> m = new HashMap<>();
            m.put("applicationNo", number);
            m.put("dayNum", days);
            m.put("csEmail", str(config(), "csEmail"));
            r.ok(m);
        });
        enc("/v3/sdk/del-user-cancel", r -> {
            if (PENDING.remove(Accounts.auth(r).id) == null) {
                throw new Req.Fail(112, "no deletion request is pending");
            }
            r.ok("Deletion cancelled", null);
        });
    }
}
