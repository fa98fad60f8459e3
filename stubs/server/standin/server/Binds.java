/*
 * Server stand-in (not part of the app): binding a secure e-mail or phone to an account (codes sent by
 * Accounts.sendCode), bind rewards, the country-code list, and the authenticator (TOTP, RFC 6238: HMAC-SHA1,
 * 30 s steps, 6 digits, Base32 secrets).
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.server.Accounts.Account;

import static standin.server.StandInServer.enc;
import static standin.server.StandInServer.plain;

public final class Binds {

    /**
     * Each character's index is its 5-bit value; offer encodes with it and totp decodes with it.
     */
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    /** account id -> claimed bind rewards ("email:" + pathId, "mobile"). */
    static final Map<String, Set<String>> CLAIMED = new HashMap<>();
    /** account id -> bound authenticator secret, and the secret offered but not yet confirmed. */
    static final Map<String, String> OTP = new HashMap<>();
    /**
     * Each new offer replaces the account's pending secret, and a successful bind removes it.
     */
    static final Map<String, String> OTP_PENDING = new HashMap<>();

    private Binds() {
    }

    /** Drops the account's bound e-mail, phone, claimed rewards and authenticator, as for a player who never bound any. */
    public static void forget(String account) {
        synchronized (StandInServer.LOCK) {
            // The account must exist, since a is used without a null check.
            Account a = Accounts.ACCOUNTS.get(account);
            a.email = "";
            a.phoneCode = "";
            a.mobile = "";
            CLAIMED.remove(account);
            OTP.remove(account);
            OTP_PENDING.remove(account);
        }
    }

    /** The authenticator code for a secret now, as an authenticator app shows it. */
    public static String totpNow(String secret) {
        // Uses the same clock that checkTotp centres its window on, so a code from here passes
        // even if a 30 s step ends before the check.
        return totp(secret, Req.now());
    }

    static void routes() {
        enc("/v3/sdk/get-bind-info", r -> {
            Account a = Accounts.auth(r);
            Set<String> claimed = claimed(a);
            boolean emailReward = claimed.contains("email:" + r.s("pathId"));
            Map<String, Object> m = new HashMap<>();
            m.put("bindEmail", a.email);
            m.put("realMobile", a.mobile);
            m.put("phoneCode", a.phoneCode);
            // Shows only the last four digits, e.g. "5551234567" gives "****4567".
            m.put("bindMobile", Accounts.mask(a.mobile));
            // Counts as bound when either the e-mail or the phone is set.
            m.put("isBind", a.email.isEmpty() && a.mobile.isEmpty() ? 0 : 1);
            m.put("isFetch", emailReward ? 1 : 0);
            m.put("isOpen", StandInServer.str(StandInServer.game, "bindMobileOpen").equals("0") ? 0 : 1);
            m.put("isEmailReward", emailReward ? 1 : 0);
            m.put("isMobileReward", claimed.contains("mobile") ? 1 : 0);
            r.ok(m);
        });
        enc("/v3/sdk/get-mobile-list", r -> r.ok(StandInServer.game.get("countries")));
        enc("/v3/sdk/send-code", r -> {
            Account a = Accounts.auth(r);
            // Lower-cased so that it matches the key sendCode stores under; byName compares e-mail
            // addresses without case.
            String to = r.s("secureEmail").trim().toLowerCase(Locale.ROOT);
            if (!to.contains("@")) {
                throw new Req.Fail(105, "enter an e-mail address");
            }
            Account owner = Accounts.byName(to);
            // An address already used by another account is refused; the caller's own address may
            // be sent a code again.
            if (owner != null && owner != a) {
                throw new Req.Fail(108, "this e-mail address is already bound");
            }
            Accounts.sendCode(to, "mail");
            r.ok("Code sent to " + to, null);
        });
        enc("/v3/sdk/bind-email", r -> {
            Account a = Accounts.auth(r);
            String to = r.s("secureEmail").trim().toLowerCase(Locale.ROOT);
            // Throws 110 before the e-mail changes; on success the code is consumed, so it works
            // once.
            Accounts.checkCode(to, r.s("code"));
            a.email = to;
            Map<String, Object> m = new HashMap<>();
            m.put("bind_email", to);
            r.ok("E-mail bound", m);
        });
        enc("/v3/sdk/bind-mobile", r -> {
            Account a = Accounts.auth(r);
            // The key is the same concatenation send-message used, e.g. "1" + "5551234" gives
            // "15551234".
            Accounts.checkCode(r.s("phoneCode") + r.s("mobile"), r.s("code"));
            a.phoneCode = r.s("phoneCode");
            a.mobile = r.s("mobile");
            r.ok("Phone bound", null);
        });
        enc("/v3/sdk/update-mobile", r -> {
            Account a = Accounts.auth(r);
            String old = r.s("oldMobile");
            // The old number may be given bare or with its country code: for 44 and 7700, "7700"
            // and "447700" both pass.
            if (a.mobile.isEmpty() || !(old.equals(a.mobile) || old.equals(a.phoneCode + a.mobile))) {
                throw new Req.Fail(112, "the old phone number is not the bound one");
            }
            // Checked before checkCode, so a refused request leaves the code usable.
            Account owner = Accounts.byName(r.s("phoneCode") + r.s("mobile"));
            if (owner != null && owner != a) {
                throw new Req.Fail(108, "this phone number is already bound");
            }
            Accounts.checkCode(r.s("phoneCode") + r.s("mobile"), r.s("code"));
            a.phoneCode = r.s("phoneCode");
            a.mobile = r.s("mobile");
            r.ok("Phone number changed", null);
        });
        enc("/v3/sdk/bind-exchange", r -> claim(r, true));
        enc("/v3/sdk/bind-mobile-exchange", r -> claim(r, false));

        enc("/v3/sdk/check-user-google-authorize", r -> {
            Map<String, Object> m = new HashMap<>();
            // 2 means an authenticator is bound, 1 that none is.
            m.put("available", OTP.containsKey(Accounts.auth(r).id) ? 2 : 1);
            r.ok(m);
        });
        enc("/v3/sdk/get-user-google-authorize", r -> {
            Account a = Accounts.auth(r);
            // Replacing a bound key goes through change-google-authorize instead.
            if (OTP.containsKey(a.id)) {
                throw new Req.Fail(108, "an authenticator is already bound");
            }
            r.ok(offer(a));
        });
        enc("/v3/sdk/bind-google-authorize", r -> {
            Account a = Accounts.auth(r);
            String pending = OTP_PENDING.get(a.id);
            if (pending == null) {
                throw new Req.Fail(112, "ask for an authenticator key first");
            }
            // The code must come from the pending secret; only then does it replace any bound one,
            // and removing it from OTP_PENDING stops its reuse.
            checkTotp(pending, r.s("authCode"));
            OTP.put(a.id, OTP_PENDING.remove(a.id));
            r.ok("Bound successfully", new HashMap<>());
        });
        enc("/v3/sdk/verify-google-authorize", r -> {
            checkTotp(bound(r), r.s("authCode"));
            r.ok(new HashMap<>());
        });
        enc("/v3/sdk/unbind-google-authorize", r -> {
            checkTotp(bound(r), r.s("authCode"));
            // bound(r) has already authenticated this same account id through Accounts.auth.
            OTP.remove(r.s("account"));
            r.ok("Authenticator unbound", new HashMap<>());
        });
        enc("/v3/sdk/change-google-authorize", r -> {
            checkTotp(bound(r), r.s("authCode"));
            // The old secret stays in OTP until bind-google-authorize confirms the new pending
            // one.
            r.ok(offer(Accounts.auth(r)));
        });
        plain("/otp/qr", r -> {
            // With no pending secret the image carries an empty secret.
            String secret = OTP_PENDING.getOrDefault(r.s("account"), "");
            r.send("image/png", Req.png("otpauth://totp/" + r.s("account") + "?secret=" + secret));
        });
    }

    private static Set<String> claimed(Account a) {
        // computeIfAbsent stores the new empty set, so additions to it persist.
        return CLAIMED.computeIfAbsent(a.id, k -> new HashSet<>());
    }

    private static void claim(Req r, boolean email) {
        Account a = Accounts.auth(r);
        if ((email ? a.email : a.mobile).isEmpty()) {
            throw new Req.Fail(112, email ? "bind an e-mail address first" : "bind a phone number first");
        }
        // Set.add gives false when the key is present; e-mail rewards are kept per pathId
        // ("email:a" and "email:b" are separate), the phone reward once per account.
        if (!claimed(a).add(email ? "email:" + r.s("pathId") : "mobile")) {
            throw new Req.Fail(139, "the reward was already claimed");
        }
        r.ok("Reward sent to " + r.s("roleId"), null);
    }

    /** A new authenticator key for the account, waiting for its first code. */
    private static Map<String, Object> offer(Account a) {
        // 20 bytes are 160 bits, exactly 32 Base32 characters, so no bits are left over and no
        // padding is needed.
        byte[] key = new byte[20];
        Req.RANDOM.nextBytes(key);
        StringBuilder secret = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : key) {
            // Only the low 12 bits matter: at most 4 bits wait before a byte, so older bits
            // shifting out of the int do no harm. For a first byte 0xFF, (255 >> 3) & 31 = 31
            // gives '7' and 3 bits wait.
            buffer = buffer << 8 | b & 255;
            bits += 8;
            for (; bits >= 5; bits -= 5) {
                secret.append(BASE32.charAt(buffer >> bits - 5 & 31));
            }
        }
        OTP_PENDING.put(a.id, secret.toString());
        Map<String, Object> m = new HashMap<>();
        m.put("authUrl", StandInServer.base() + "/otp/qr?account=" + a.id);
        // Falls back to the account id when the user name is empty.
        m.put("name", a.username.isEmpty() ? a.id : a.username);
        m.put("secret", secret.toString());
        return m;
    }

    private static String bound(Req r) {
        String secret = OTP.get(Accounts.auth(r).id);
        if (secret == null) {
            throw new Req.Fail(112, "no authenticator is bound");
        }
        return secret;
    }

    private static void checkTotp(String secret, String code) {
        // Accepts the previous, current and next 30 s step, so a code stays valid across roughly
        // ±30 s of clock drift.
        for (int step = -1; step <= 1; step++) {
            if (totp(secret, Req.now() + step * 30L).equals(code.trim())) {
                return;
            }
        }
        throw new Req.Fail(110, "wrong authenticator code");
    }

    static String totp(String secret, long time) {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        // Upper-cases first and skips characters outside the alphabet, such as spaces or '='
        // padding; leftover bits under 8 are dropped, so 32 characters give 20 bytes.
        for (char c : secret.toUpperCase(Locale.ROOT).toCharArray()) {
            int v = BASE32.indexOf(c);
            if (v >= 0) {
                buffer = buffer << 5 | v;
                bits += 5;
                if (bits >= 8) {
                    key.write(buffer >> bits - 8 & 255);
                    bits -= 8;
                }
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
            // The counter is time / 30 as 8 big-endian bytes: time 59 gives step 1, time 60 step
            // 2.
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(time / 30).array());
            // The low 4 bits of the last byte pick an offset of 0 to 15; with a 20-byte SHA-1
            // result, o + 3 stays within it.
            int o = h[h.length - 1] & 15;
            // Masking the top bit keeps the 31-bit value non-negative.
            int bin = (h[o] & 0x7f) << 24 | (h[o + 1] & 255) << 16 | (h[o + 2] & 255) << 8 | h[o + 3] & 255;
            // Keeps the last six decimal digits, zero-padded: 1234 gives "001234".
            return String.format(Locale.ROOT, "%06d", bin % 1000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
