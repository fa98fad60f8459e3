/*
 * Checks checkGiftCode after a guest login, entering server 1 and setting role data. The first use
 * of the code reaches onGiftSuccess and logs dc_code_log with result 1. An unknown code shows the
 * server's code and message in a toast. Using the first code again after the repeat guard logs
 * result 2 and sends no onGiftSuccess.
 */
package app.core.util.for_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.module.NeoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.host.Screen;

/** checkGiftCode(code) after login, server and role. */
public class GiftCodeTest extends SdkTestBase {
    @Test
    public void giftCodeRedeemsOncePerAccountAndWrongCodeShowsServerMessage() {
        initSdk();
        guestLogin();
        NeoSDK.getInstance().enterServer("1", "server_name|socket_domain|socket_port", game.of(EnterServersCallBack.class));
        // enterServer answers asynchronously; waiting for the stored server id keeps the gift code
        // calls from running before the server is set.
        assertTrue(Screen.waitFor(() -> "1".equals(NeoManager.getInstance().getGameData().getServerId()), 20000));
        NeoSDK.getInstance().setRoleData("r-1001", "Hero", "5", "warrior", "");

        NeoSDK.getInstance().checkGiftCode("WELCOME2025");
        assertNotNull(game.await("onGiftSuccess", 20000));
        assertTrue(codeLogged("WELCOME2025", 1));

        game.clear();
        NeoSDK.getInstance().checkGiftCode("NOSUCHCODE");
        // The toast joins the server's error code 140 and its message in one string.
        assertTrue(Screen.waitFor(() -> "code:140 , msg:this gift code does not exist".equals(ShadowToast.getTextOfLatestToast()), 20000));

        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        NeoSDK.getInstance().checkGiftCode("WELCOME2025");
        assertTrue("second use logged as already used", codeLogged("WELCOME2025", 2));
        // game.clear() before the wrong code emptied the recorder, so any onGiftSuccess here could
        // only come from the repeated code.
        assertEquals(null, game.last("onGiftSuccess"));
    }

    /** The gift code's dc_code_log event handed to the AppsFlyer stand-in with the given result (1 ok, 2 used, 4 other). */
    private static boolean codeLogged(String code, int result) {
        // The event can arrive after checkGiftCode returns, so the scan repeats until a match is
        // found or 20 s pass.
        return Screen.waitFor(() -> {
            for (Map<String, Object> e : AppsFlyerLib.loggedEvents) {
                try {
                    // A match needs the event name, the code and the result number together, so
                    // the result 1 entry from the first use cannot satisfy the check for result 2.
                    JSONObject data = new JSONObject(String.valueOf(e.get("data")));
                    if ("dc_code_log".equals(e.get("eventName")) && code.equals(data.optString("gift_code")) && data.getInt("result") == result) {
                        return true;
                    }
                } catch (Exception ignored) {
                    // an event without JSON data
                }
            }
            return false;
        }, 20000);
    }
}
