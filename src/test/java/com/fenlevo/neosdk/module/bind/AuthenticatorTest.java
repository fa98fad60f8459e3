/*
 * Runs the TOTP authenticator flow through NeoSDK.test. When no authenticator is bound, the SDK
 * starts OtpBindActivity, which shows a 32-character key and a QR image and, after Next, accepts
 * the current TOTP code for that key. Once one is bound, the same call opens a dialog with unbind
 * and change options. Binds.forget clears the account's bindings on the server before each flow,
 * Binds.totpNow computes the code an authenticator app would show for a key, and the base class's
 * startedActivity creates each enrolment screen from the intent the SDK sent.
 */
package com.fenlevo.neosdk.module.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.module.bind.otp.OtpBindActivity;
import com.neo.neosdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.host.Screen;
import standin.server.Binds;

/** The authenticator (TOTP) check, enrolment, change and unbinding through NeoSDK.test. */
public class AuthenticatorTest extends SdkTestBase {

    @After
    public void closeDialogs() {
        // Presses back while more than one window is open, at most five times, so that a window
        // which will not close cannot loop forever.
        for (int i = 0; i < 5 && Screen.windows().size() > 1; i++) {
            Screen.back();
        }
    }

    private void startPlaying() throws Exception {
        initSdk();
        // Signs in a guest and removes its server-side bindings, so the first check() always leads
        // to enrolment.
        Binds.forget(new JSONObject(guestLogin()).getString("account"));
    }

    /** NeoSDK.test as the game calls it; the check's answer opens the enrolment screen or the options dialog. */
    private void check() {
        Screen.idle(1100); // the SDK drops a repeated call within a second
        NeoSDK.getInstance().test(activity, new HashMap<String, String>());
    }

    /** The enrolment screen Android starts from the intent the SDK sent. */
    private OtpBindActivity enrolScreen() {
        return startedActivity(OtpBindActivity.class, 20000);
    }

    private static void enterCode(String code) {
        assertTrue(Screen.type("Verification code", code));
        assertTrue(Screen.click("OK"));
    }

    private static void awaitToast(String text) {
        assertTrue("toast " + text, Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    /** Next on the enrolment screen, then the code the authenticator app shows for its key. */
    private void confirm(OtpBindActivity screen) {
        // Next brings up the code prompt, and the short idle lets it appear before typing.
        screen.findViewById(R.id.next).performClick();
        Screen.idle(50);
        enterCode(Binds.totpNow(screen.secret));
        // The code for the screen's own secret must produce this toast and finish the enrolment
        // screen.
        awaitToast("\u7ed1\u5b9a\u6210\u529f");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void enrolsWithTheKeysCode() throws Exception {
        startPlaying();
        check();
        OtpBindActivity screen = enrolScreen();
        String key = ((TextView) screen.findViewById(R.id.tv_key)).getText().toString();
        assertEquals(32, key.length());
        assertNotNull(((TextView) screen.findViewById(R.id.tv_userName)).getText());
        ImageView qr = screen.findViewById(R.id.iv_img);
        assertTrue("QR image loaded", Screen.waitFor(() -> qr.getDrawable() != null, 20000));
        screen.findViewById(R.id.next).performClick();
        Screen.idle(50);
        // A wrong code from BindTest.wrong can never equal the real one. It is refused with a
        // toast, and the screen stays open for the right code.
        enterCode(BindTest.wrong(Binds.totpNow(key)));
        awaitToast("wrong authenticator code");
        confirm(screen);
        // Now that a key is bound, check() opens the options dialog instead of starting enrolment.
        check();
        assertTrue("options of a bound authenticator", Screen.waitFor(() -> Screen.find("\u89e3\u7ed1") != null, 20000));
        assertNotNull(Screen.find("\u6362\u7ed1"));
    }

    @Test
    public void changesThenUnbindsWithTheAuthenticatorsCode() throws Exception {
        startPlaying();
        check();
        OtpBindActivity first = enrolScreen();
        confirm(first);
        check();
        // Changing needs the current code of the first key and starts a new enrolment whose secret
        // differs from the first.
        assertTrue(Screen.waitFor(() -> Screen.click("\u6362\u7ed1"), 20000));
        enterCode(Binds.totpNow(first.secret));
        OtpBindActivity second = enrolScreen();
        assertNotEquals(first.secret, second.secret);
        confirm(second);
        check();
        // Unbinding needs the second key's code and closes the dialog, after which check() starts
        // enrolment again.
        assertTrue(Screen.waitFor(() -> Screen.click("\u89e3\u7ed1"), 20000));
        enterCode(Binds.totpNow(second.secret));
        assertTrue("options dialog closed", Screen.waitFor(() -> Screen.find("\u89e3\u7ed1") == null, 20000));
        check();
        enrolScreen();
    }
}
