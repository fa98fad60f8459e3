/*
 * Drives the bind flows as a player would. The game's NeoSDK calls open dialogs, Screen types and
 * taps in them, and StandInServer supplies the codes, the bind state and the errors that the
 * recorded callbacks and toasts are checked against. Each test begins with startPlaying, which
 * inits, signs in a guest whose bindings Binds.forget clears, enters server 1, sets bindMobileOpen
 * to decide whether a phone channel exists, and makes the game's first getBindInfo call. Before
 * each call, pause() waits past the SDK's repeat guard and game.clear() drops earlier calls, so
 * each await sees only the new one.
 */
package com.fenlevo.neosdk.module.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.RefreshBindCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.host.Recorder;
import standin.host.Screen;
import standin.server.Accounts;
import standin.server.Binds;
import standin.server.StandInServer;

/** Binding an e-mail or phone, the bind info, the bind reward and the phone rebind. */
public class BindTest extends SdkTestBase {
    /**
     * The guest account of the current test. It is the key of its saved user_info entry and the
     * account whose bindings Binds.forget clears on the server.
     */
    private String account;

    /** Init, guest login (nothing bound yet), server and role as the game sets them, and the game's first bind-info call. */
    private void startPlaying(boolean phoneBindOpen) throws Exception {
        initSdk();
        account = new JSONObject(guestLogin()).getString("account");
        Binds.forget(account);
        enterGame("r1");
        // With "0", refreshBindInfo later reports no phone channel at all, as
        // bindInfoGivesTheServersState checks.
        StandInServer.game().addProperty("bindMobileOpen", phoneBindOpen ? "1" : "0");
        bindInfo("1");
    }

    /** A failed test leaves no SDK dialog open for the next (the SDK opens none while its last one shows). */
    @After
    public void closeDialogs() {
        // At most five backs, so that a window which will not close cannot loop forever.
        for (int i = 0; i < 5 && Screen.windows().size() > 1; i++) {
            Screen.back();
        }
    }

    /** A player's pause: the SDK drops a repeated call or tap of the same kind within a second. */
    private static void pause() {
        // 1600 ms leaves 600 ms of margin beyond the one-second guard.
        Screen.idle(1600);
    }

    private Recorder.Call bindInfo(String pathId) {
        pause();
        // Clearing first makes await return this call's onSuccess rather than an earlier one, such
        // as the call made in startPlaying.
        game.clear();
        NeoSDK.getInstance().getBindInfo(pathId, game.of(BindCallBack.class));
        Recorder.Call call = game.await("onSuccess", 20000);
        assertNotNull("BindCallBack.onSuccess", call);
        return call;
    }

    private BindResult refreshBindInfo() {
        pause();
        game.clear();
        NeoSDK.getInstance().refreshBindInfo("1", game.of(RefreshBindCallback.class));
        Recorder.Call call = game.await("refreshBindInfo", 20000);
        assertNotNull("RefreshBindCallback.refreshBindInfo", call);
        // The BindResult is the first argument the callback received.
        return (BindResult) call.arg(0);
    }

    /** Taps a row of the list in the top window (a popup's list of choices). */
    private static void pick(String row) {
        // Only rows currently laid out as children are searched. The position passed adds
        // getFirstVisiblePosition, so a scrolled list reports the adapter position; for example,
        // child 2 with 5 rows scrolled off gives position 7.
        for (View v : Screen.views(Screen.top())) {
            if (v instanceof ListView) {
                ListView list = (ListView) v;
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (row.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                        Screen.idle(50);
                        return;
                    }
                }
            }
        }
        // Reached only when no ListView in the top window shows the row, and the message includes
        // the screen's description.
        fail("no row " + row + " in\n" + Screen.describe());
    }

    private static void awaitToast(String text) {
        assertTrue("toast " + text, Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    /** A code other than the one sent. */
    static String wrong(String code) {
        // Returns "000000" unless the code is "000000", in which case it returns "111111", so the
        // result always differs from the code.
        return code.equals("000000") ? "111111" : "000000";
    }

    private String savedIsBind() throws Exception {
        // A missing entry yields "{}", and getString("isBind") then throws a JSONException,
        // failing the test.
        return new JSONObject(activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(account, "{}")).getString("isBind");
    }

    /** The player asks for a code in the open bind dialog and enters the one the server sent to target. */
    private void enterSentCode(String sentTo, String target) {
        // The toast names the destination as it is displayed, for a phone "+1 5550101", while
        // Accounts.lastCode is looked up by the raw target, such as "15550101".
        assertTrue(Screen.click("Get code"));
        awaitToast("Code sent to " + sentTo);
        assertTrue(Screen.type("Verification code", Accounts.lastCode(target)));
    }

    private void bindEmail(String email) {
        NeoSDK.getInstance().bindEmail();
        Screen.idle(100);
        assertTrue(Screen.type("Email", email));
        enterSentCode(email, email);
        assertTrue(Screen.click("OK"));
        assertNotNull("onbindEmailSuccess", game.await("onbindEmailSuccess", 20000));
    }

    private void bindPhone(String number) {
        NeoSDK.getInstance().bind(2);
        Screen.idle(100);
        // The phone dialog starts on +1, so bindPhone only handles numbers under that country
        // code.
        assertNotNull("country code of the server's default entry", Screen.find("+1"));
        assertTrue(Screen.type("Enter phone number", number));
        enterSentCode("+1 " + number, "1" + number);
        assertTrue(Screen.click("OK"));
        assertNotNull("onbindEmailSuccess", game.await("onbindEmailSuccess", 20000));
    }

    @Test
    public void bindsEmailWithMailedCode() throws Exception {
        startPlaying(false);
        NeoSDK.getInstance().bindEmail();
        Screen.idle(100);
        assertNotNull(Screen.find("Bind account"));
        assertTrue(Screen.type("Email", "ann@example.com"));
        enterSentCode("ann@example.com", "ann@example.com");
        // The code typed by enterSentCode is read back from the second input, then replaced with a
        // wrong one. The server answers with code 110, and onbindEmailSuccess stays silent until
        // the real code is typed after a pause.
        String code = Screen.inputs().get(1).getText().toString();
        Screen.type("Verification code", wrong(code));
        assertTrue(Screen.click("OK"));
        awaitToast("code:110 , msgwrong or expired code");
        assertNull(game.last("onbindEmailSuccess"));
        pause();
        Screen.type("Verification code", code);
        assertTrue(Screen.click("OK"));
        assertNotNull(game.await("onbindEmailSuccess", 20000));
        assertNull("bind dialog closed", Screen.find("Bind account"));
        // Success closes the dialog, saves isBind "1" for the account, and makes bind info report
        // the e-mail as its first argument.
        assertEquals("1", savedIsBind());
        assertEquals("ann@example.com", bindInfo("1").arg(0));
    }

    @Test
    public void closingTheBindDialogEndsItsCodeCountdown() throws Exception {
        startPlaying(false);
        NeoSDK.getInstance().bindEmail();
        Screen.idle(100);
        assertTrue(Screen.type("Email", "dee@example.com"));
        assertTrue(Screen.click("Get code"));
        awaitToast("Code sent to dee@example.com");
        // Back closes the dialog while the code countdown runs.
        Screen.back();
        assertNull("bind dialog closed", Screen.find("Bind account"));
        pause();
        NeoSDK.getInstance().bindEmail();
        Screen.idle(1500);
        View getCode = Screen.find("Get code");
        // A dialog opened later must show an enabled Get code button instead of carrying on the
        // old countdown.
        assertNotNull("get-code button of the new dialog shows no old countdown", getCode);
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void bindsPhoneWithSmsCode() throws Exception {
        startPlaying(true);
        NeoSDK.getInstance().bind(2);
        Screen.idle(100);
        View ok = Screen.find("OK");
        // No ScrollView, the tips panel, may reach below the top of the OK button, where it would
        // cover it.
        for (View v : Screen.views(Screen.top())) {
            assertFalse("OK under the tips panel", v instanceof ScrollView && v.getBottom() > ok.getTop());
        }
        // Picking Japan from the country popup switches the prefix to +81, so the code is sent to
        // "81" followed by the number.
        assertTrue(Screen.click("+1"));
        pick("Japan (+81)");
        assertNotNull(Screen.find("+81"));
        assertTrue(Screen.type("Enter phone number", "5550303"));
        enterSentCode("+81 5550303", "815550303");
        assertTrue(Screen.click("OK"));
        assertNotNull(game.await("onbindEmailSuccess", 20000));
        assertEquals("1", savedIsBind());
        // The phone channel's value comes back with all but the last four digits masked.
        assertEquals("****0303", refreshBindInfo().getBindChannelMap().get(2).getValue());
    }

    @Test
    public void bindInfoGivesTheServersState() throws Exception {
        startPlaying(false);
        bindEmail("bea@example.com");
        Recorder.Call info = bindInfo("1");
        // The second argument is false here, because claimsBindRewardOnce sees it turn true only
        // after the reward is claimed.
        assertEquals("bea@example.com", info.arg(0));
        assertEquals(false, info.arg(1));
        assertEquals(true, info.arg(2));
        BindResult result = refreshBindInfo();
        assertFalse(result.isNeedBind());
        assertEquals("bea@example.com", result.getBindChannelMap().get(1).getValue());
        assertTrue(result.getBindChannelMap().get(1).isNeedClaim());
        // bindMobileOpen is "0" in this test, so the bind channel map has no entry 2.
        assertNull("no phone channel while phone binding is off", result.getBindChannelMap().get(2));
        assertTrue(NeoSDK.getInstance().hasBindEmail());
    }

    @Test
    public void bindInfoWithExpiredSessionLogsOut() throws Exception {
        startPlaying(true);
        // With the account's tokens expired, the bind-info call ends in onLogoutSuccess and a code
        // 118 toast, and neither onSuccess nor onFail is called.
        Accounts.expireTokens(account);
        pause();
        game.clear();
        NeoSDK.getInstance().getBindInfo("1", game.of(BindCallBack.class));
        assertNotNull(game.await("onLogoutSuccess", 20000));
        assertEquals("code:118 ,msg:please sign in again", ShadowToast.getTextOfLatestToast());
        assertNull(game.last("onSuccess"));
        assertNull(game.last("onFail"));
    }

    @Test
    public void claimsBindRewardOnce() throws Exception {
        startPlaying(false);
        bindEmail("cid@example.com");
        // Bind info for path "7" comes first. claimReward("7") then shows the bound e-mail and a
        // confirmation, and a single Claim gives onclaimRewardSuccess.
        bindInfo("7");
        pause();
        NeoSDK.getInstance().claimReward("7");
        Screen.idle(100);
        assertNotNull(Screen.find("Bind your account to get a reward:"));
        assertNotNull(Screen.find("cid@example.com"));
        assertTrue(Screen.click("OK"));
        assertNotNull(Screen.find("Claim your bind reward?"));
        assertTrue(Screen.click("Claim"));
        assertNotNull(game.await("onclaimRewardSuccess", 20000));
        assertNull("claim dialog closed", Screen.find("Bind your account to get a reward:"));
        // a second claim before the bind info shows the first: the server refuses it
        game.clear();
        pause();
        NeoSDK.getInstance().claimReward("7");
        Screen.idle(100);
        assertTrue(Screen.click("OK"));
        assertTrue(Screen.click("Claim"));
        awaitToast("the reward was already claimed");
        assertNull(game.last("onclaimRewardSuccess"));
        // After the claim, the second argument of the bind info for path "7" is true.
        assertEquals(true, bindInfo("7").arg(1));
    }

    @Test
    public void rebindsPhoneWithNewCode() throws Exception {
        startPlaying(true);
        bindPhone("5550101");
        pause();
        // The old number has to be typed into Current phone number, and the dialog also lists the
        // bound number with its country code. Typing is retried until the dialog appears.
        NeoSDK.getInstance().exchangePhone();
        assertTrue(Screen.waitFor(() -> Screen.type("Current phone number", "5550101"), 20000));
        assertNotNull("the bound number", Screen.find("\u65e7\u53f7\u7801:1-5550101"));
        assertTrue(Screen.type("New phone number", "5550202"));
        enterSentCode("+1 5550202", "15550202");
        // The new number's code sits in the third input. A wrong code is refused with code 110,
        // and the real one is entered after a pause.
        String code = Screen.inputs().get(2).getText().toString();
        Screen.type("Verification code", wrong(code));
        assertTrue(Screen.click("Confirm"));
        awaitToast("code:110 , msgwrong or expired code");
        pause();
        Screen.type("Verification code", code);
        assertTrue(Screen.click("Confirm"));
        awaitToast("Phone number changed");
        // A successful change closes the dialog, so no inputs remain, and the phone channel then
        // shows the new number masked.
        assertTrue(Screen.waitFor(() -> Screen.inputs().isEmpty(), 20000));
        assertEquals("****0202", refreshBindInfo().getBindChannelMap().get(2).getValue());
    }
}
