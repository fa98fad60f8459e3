/*
 * Server stand-in (not part of the app): accounts and sign-in. Accounts are made by sign-up and by guest (device
 * id), phone (SMS code) and third-party sign-ins; each sign-in issues a new token and ends the account's older
 * ones. Codes "sent" by SMS or mail are printed and kept (lastCode); a wrong password brings a captcha.
 */
package standin.server;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static standin.server.StandInServer.enc;
import static standin.server.StandInServer.plain;

public final class Accounts {

    public static final class Account {
        public String id;
        public String username = "";
        public String password = "";
        public String type;
        public String nickName;
        public String email = "";
        public String phoneCode = "";
        public String mobile = "";
        public String isUpgrade = "0";
        public String device = "";
        public long created = Req.now();
    }

    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    /** Third-party and guest sign-in keys ("userType:uid") to account ids. */
    static final Map<String, String> KEYS = new HashMap<>();
    /** token -> {account id, expiry}. */
    static final Map<String, String[]> TOKENS = new HashMap<>();
    /** target (e-mail or country code + number) -> {code, expiry}. */
    static final Map<String, String[]> CODES = new HashMap<>();
    static final Map<String, String> LAST_CODES = new HashMap<>();
    /** device id -> captcha text. */
    static final Map<String, String> CAPTCHAS = new HashMap<>();
    /** Discord one-time code or refresh token -> Discord user name. */
    static final Map<String, String> DISCORD = new HashMap<>();

    private Accounts() {
    }

    /** The last code (or mailed password) sent to an e-mail address or to country code + number. */
    public static String lastCode(String target) {
        synchronized (StandInServer.LOCK) {
            return LAST_CODES.get(target.toLowerCase(Locale.ROOT));
        }
    }

    /** The account that a sign-in of this userType with this id (third-party uid, device id) reaches, or null. */
    public static String accountOf(String userType, String uid) {
        synchronized (StandInServer.LOCK) {
            return KEYS.get(userType + ":" + uid);
        }
    }

    /** The user name the account signs in with (its e-mail after sign-up or upgrade), or null. */
    public static String username(String account) {
        synchronized (StandInServer.LOCK) {
            Account a = ACCOUNTS.get(account);
            return a == null ? null : a.username;
        }
    }

    /** The captcha the last failed sign-in from this device must answer. */
    public static String lastCaptcha(String deviceId) {
        synchronized (StandInServer.LOCK) {
            return CAPTCHAS.get(deviceId);
        }
    }

    /** Lets the account's tokens run out, as after a long absence. */
    public static void expireTokens(String account) {
        synchronized (StandInServer.LOCK) {
            for (String[] t : TOKENS.values()) {
                if (t[0].equals(account)) {
                    t[1] = "0";
                }
            }
        }
    }

    static void routes() {
        enc("/v3/sdk/sign-in", Accounts::signIn);
        enc("/v3/sdk/sign-up", r -> {
            if ("0".equals(StandInServer.str(StandInServer.init, "is_reg_open"))) {
                throw new Req.Fail(109, "registration is closed");
            }
            String name = r.s("username").trim();
            if (!name.contains("@") || r.s("password").isEmpty()) {
                throw new Req.Fail(105, "enter an e-mail address and a password");
            }
            if (byName(name) != null) {
                throw new Req.Fail(108, "this account already exists");
            }
            Account a = create("0", name);
            a.password = r.s("password");
            a.nickName = name.substring(0, name.indexOf('@'));
            a.device = r.s("deviceId");
            r.ok(login(a));
        });
        enc("/v3/sdk/fast-login", r -> {
            Account a = auth(r);
            a.device = r.s("deviceId");
            Map<String, Object> m = new HashMap<>();
            m.put("expectedDeletionTime", String.valueOf(Deletion.expectedTime(a.id)));
            r.ok(m);
        });
        plain("/v3/sdk/get-refreshcode", r -> r.okPlain(captcha(r.header("deviceid"))));
        enc("/v3/sdk/forgot-password", r -> {
            Account a = byName(r.s("username").trim());
            String to = a == null ? "" : !a.email.isEmpty() ? a.email : a.username.contains("@") ? a.username : "";
            if (to.isEmpty()) {
                throw new Req.Fail(106, "no account with this e-mail address");
            }
            a.password = Req.hex(4);
            LAST_CODES.put(to.toLowerCase(Locale.ROOT), a.password);
            System.out.println("[stand-in mail] to " + to + ": your new password is " + a.password);
            r.ok("A new password was sent by e-mail", to);
        });
        enc("/v3/sdk/send-message", r -> {
            String type = r.s("type");
            String to = r.s("phoneCode") + r.s("mobile");
            Account owner = byName(to);
            if (r.s("mobile").isEmpty()) {
                throw new Req.Fail(105, "enter a phone number");
            }
            Account me = type.isEmpty() ? auth(r) : null;
            if (owner != null && (type.isEmpty() ? owner != me : "3".equals(type))) {
                throw new Req.Fail(108, "this phone number is already bound");
            }
            if ("2".equals(type) && owner == null) {
                throw new Req.Fail(106, "no account with this phone number");
            }
            sendCode(to, "SMS");
            r.ok("Code sent to +" + r.s("phoneCode") + " " + r.s("mobile"), null);
        });
        enc("/v3/sdk/reset-password-by-mobile", r -> {
            Account a = byName(r.s("mobile"));
            if (a == null) {
                throw new Req.Fail(106, "no account with this phone number");
            }
            if (r.s("newpwd").isEmpty() || !r.s("newpwd").equals(r.s("newpwd1"))) {
                throw new Req.Fail(105, "the passwords do not match");
            }
            checkCode(r.s("mobile"), r.s("code"));
            a.password = r.s("newpwd");
            r.ok("Password changed", null);
        });
        enc("/v3/sdk/upgrade", r -> {
            Account a = auth(r);
            String name = r.s("username").trim();
            if (!"5".equals(a.type)) {
                throw new Req.Fail(105, "only a guest account can be upgraded");
            }
            if (!name.contains("@") || r.s("password").isEmpty()) {
                throw new Req.Fail(105, "enter an e-mail address and a password");
            }
            if (byName(name) != null) {
                throw new Req.Fail(108, "this account already exists");
            }
            a.username = name;
            a.password = r.s("password");
            a.type = "6";
            a.isUpgrade = "1";
            r.ok("Account upgraded", null);
        });
        // Discord: the authorize page gives a one-time code for the Discord user; the app trades it for a
        // refresh token, and trades that for a new one on fast login.
        plain("/oauth2/authorize", r -> {
            String code = Req.hex(8);
            DISCORD.put(code, System.getProperty("stub.discord.name", "discord-player"));
            r.status = 302;
            r.location = r.s("redirect_uri") + "?code=" + code;
        });
        enc("/v3/sdk/get-discord-user", r -> discordUser(r, r.s("code")));
        enc("/v3/sdk/get-discord-user-refresh-token", r -> discordUser(r, r.s("refreshToken")));
        // Play Games: the player is bound to the signed-in account, which that player's sign-in (type 2127) then finds.
        enc("/v3/sdk/bind-play-game", r -> {
            Account a = auth(r);
            if (r.s("playerId").isEmpty()) {
                throw new Req.Fail(105, "no Play Games player");
            }
            KEYS.put("2127:" + r.s("playerId"), a.id);
            r.ok("Play Games bound", null);
        });
    }

    private static void signIn(Req r) {
        String name = r.s("username").trim();
        String type = r.s("userType");
        String device = r.s("deviceId");
        Account a;
        if ("0".equals(type)) {
            a = byName(name);
            if (a == null || a.password.isEmpty() || Deletion.gone(a.id)) {
                throw new Req.Fail(106, "account not found");
            }
            if (CAPTCHAS.containsKey(device) && !CAPTCHAS.get(device).equalsIgnoreCase(r.s("code"))) {
                throw new Req.Fail(111, "wrong verification code", captcha(device));
            }
            if (!a.password.equals(r.s("password"))) {
                throw new Req.Fail(107, "wrong password", captcha(device));
            }
            CAPTCHAS.remove(device);
        } else {
            if (name.isEmpty() || !Arrays.asList("1", "2", "5", "10", "11", "12", "2127").contains(type)) {
                throw new Req.Fail(105, "unknown sign-in");
            }
            if ("12".equals(type)) {
                checkCode(name, r.s("code"));
            }
            if ("10".equals(type) && !name.equals(DISCORD.get(r.s("password")))) {
                throw new Req.Fail(118, "Discord sign-in expired");
            }
            // as the server checks a Microsoft access token with Microsoft: the one the MSAL stand-in hands out
            if ("11".equals(type) && !r.s("password").equals(System.getProperty("stub.microsoft.token", "ms-local-token"))) {
                throw new Req.Fail(118, "Microsoft sign-in expired");
            }
            a = ACCOUNTS.get(KEYS.get(type + ":" + name));
            if (a != null && Deletion.gone(a.id)) {
                KEYS.remove(type + ":" + name);
                a = null;
            }
            if (a == null && "12".equals(type)) {
                a = byName(name);
            }
            if (a == null) {
                a = create(type, "12".equals(type) ? name : "");
                KEYS.put(type + ":" + name, a.id);
            }
        }
        a.device = device;
        r.ok(login(a));
    }

    private static void discordUser(Req r, String key) {
        String user = DISCORD.remove(key);
        if (key.isEmpty() || user == null) {
            throw new Req.Fail(118, "Discord authorization expired");
        }
        String refresh = Req.hex(16);
        DISCORD.put(refresh, user);
        Map<String, Object> m = new HashMap<>();
        m.put("username", user);
        m.put("refreshToken", refresh);
        r.okPlain(m);
    }

    private static Account create(String type, String username) {
        Account a = new Account();
        a.id = String.valueOf(10000001 + ACCOUNTS.size());
        a.type = type;
        a.username = username;
        a.nickName = "5".equals(type) ? "Guest" + a.id : "Player" + a.id;
        ACCOUNTS.put(a.id, a);
        return a;
    }

    /** The account signed in by this name: its user name, its bound e-mail or its bound phone. */
    static Account byName(String name) {
        for (Account a : ACCOUNTS.values()) {
            if (!name.isEmpty() && (name.equalsIgnoreCase(a.username) || name.equalsIgnoreCase(a.email)
                    || name.equals(a.phoneCode + a.mobile))) {
                return a;
            }
        }
        return null;
    }

    /** A new token for the account (its older tokens end) and the sign-in reply. */
    private static Map<String, Object> login(Account a) {
        TOKENS.values().removeIf(t -> t[0].equals(a.id));
        String token = Req.hex(16);
        long ttl = StandInServer.game.has("tokenTtl") ? StandInServer.game.get("tokenTtl").getAsLong() : 2592000;
        TOKENS.put(token, new String[]{a.id, String.valueOf(Req.now() + ttl)});
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", a.id);
        m.put("accessToken", token);
        m.put("type", a.type);
        m.put("nickName", a.nickName);
        m.put("username", a.username);
        m.put("email", a.email);
        m.put("isUpgrade", a.isUpgrade);
        m.put("isBind", a.email.isEmpty() ? "0" : "1");
        m.put("expectedDeletionTime", String.valueOf(Deletion.expectedTime(a.id)));
        return m;
    }

    /** The signed-in account: by account + token where the request has a token, else by a live session (118). */
    static Account auth(Req r) {
        Account a = ACCOUNTS.get(r.s("account"));
        String[] t = TOKENS.get(r.s("token"));
        boolean live = a != null && (r.s("token").isEmpty()
                ? TOKENS.values().stream().anyMatch(x -> x[0].equals(a.id) && Long.parseLong(x[1]) >= Req.now())
                : t != null && t[0].equals(a.id) && Long.parseLong(t[1]) >= Req.now());
        if (!live || Deletion.gone(a.id)) {
            throw new Req.Fail(118, "please sign in again");
        }
        return a;
    }

    static void sendCode(String target, String how) {
        String to = target.toLowerCase(Locale.ROOT);
        String code = Req.digits(6);
        long ttl = StandInServer.game.has("codeTtl") ? StandInServer.game.get("codeTtl").getAsLong() : 300;
        CODES.put(to, new String[]{code, String.valueOf(Req.now() + ttl)});
        LAST_CODES.put(to, code);
        System.out.println("[stand-in " + how + "] to " + target + ": your code is " + code);
    }

    /** A code sent to the target, used once (110 when wrong or expired). */
    static void checkCode(String target, String code) {
        String[] c = CODES.get(target.toLowerCase(Locale.ROOT));
        if (c == null || Long.parseLong(c[1]) < Req.now() || !c[0].equals(code.trim())) {
            throw new Req.Fail(110, "wrong or expired code");
        }
        CODES.remove(target.toLowerCase(Locale.ROOT));
    }

    private static Map<String, String> captcha(String device) {
        String text = Req.digits(4);
        CAPTCHAS.put(device, text);
        return Collections.singletonMap("codeUrl", Base64.getEncoder().encodeToString(Req.png(text)));
    }

    static String mask(String s) {
        int at = s.indexOf('@');
        if (at > 0) {
            return s.charAt(0) + "***" + s.substring(at);
        }
        return s.length() > 4 ? "****" + s.substring(s.length() - 4) : s;
    }
}
