/*
 * Walks one guest account through the invite flow with role A1 as inviter and role B1 as invitee.
 * Each SDK call reports through a Recorder proxy of its callback interface, and await() blocks for
 * the named callback. The steps depend on each other: the link's code feeds the join, the paid
 * order id feeds beInviterCharge, and the first reward claim makes the repeated claim fail. @After
 * clears BillingClient.testStore so the PaidStore set here does not reach other tests.
 */
package invite.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.module.pay.PaidStore;
import com.fenlevo.neosdk.module.pay.PayManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import standin.host.Recorder;
import standin.host.Screen;
import standin.server.StandInServer;

/** Invite link, invitee joins with the code, its top-up is reported, the inviter lists and claims. */
public class InviteTest extends SdkTestBase {

    @After
    public void unpaidStore() {
        BillingClient.testStore = null;
    }

    /**
     * Waits up to 20 s; the method name is the failure message when the callback never comes.
     */
    private static Recorder.Call await(Recorder r, String method) {
        Recorder.Call call = r.await(method, 20000);
        assertNotNull(method, call);
        return call;
    }

    @Test
    public void inviteeJoinsWithTheInvitersCodeAndTheInviterSeesAndClaimsIt() throws JSONException {
        initSdk();
        guestLogin();
        enterGame("A1");
        Recorder link = new Recorder();
        NeoSDK.getInstance().inviterDownloadUrl(link.of(InviteDownloadCallBack.class));
        String url = (String) await(link, "onSuccess").arg(0);
        assertTrue(url, url.startsWith(StandInServer.base() + "/invite?code="));
        // The code is everything after "code=", whose 5 characters are skipped.
        String code = url.substring(url.indexOf("code=") + 5);

        // the invitee: another role of the game
        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        // Switching to role B1 makes the following calls come from a different role than the
        // inviter's.
        NeoSDK.getInstance().setRoleData("B1", "Hero B1", "3", "1", "1");
        Recorder wrong = new Recorder();
        NeoSDK.getInstance().inviterAddData("NOCODE", wrong.of(InviteCallBack.class));
        // An unknown code is rejected through onError with the code pinned to 143.
        assertEquals(143, await(wrong, "onError").arg(0));
        // Without this pause the second inviterAddData would be dropped as a repeat within 1 s.
        Screen.idle(1100);
        Recorder joined = new Recorder();
        NeoSDK.getInstance().inviterAddData(code, joined.of(InviteCallBack.class));
        await(joined, "onSuccess");

        // its top-up counts for the inviter once paid (the order id the game got with onPaySuccess)
        BillingClient.testStore = new PaidStore();
        // Sets two switches in the server's init reply before pay() reads them.
        StandInServer.init().addProperty("paymentwall", "0");
        StandInServer.init().addProperty("default_pay", "1");
        Map<String, String> pay = new HashMap<>();
        pay.put("productId", "com.ixsazo.lod2.gem300");
        pay.put("quantity", "2");
        pay.put("customData", "");
        NeoSDK.getInstance().pay(pay);
        assertNotNull(game.await("onPaySuccess", 30000));
        Recorder charged = new Recorder();
        // The order id comes from PayManager after onPaySuccess, so this step has to follow the
        // await above.
        NeoSDK.getInstance().beInviterCharge(charged.of(InviteChargeCallBack.class), PayManager.getInstance().getmOrderid());
        await(charged, "onSuccess");

        // the inviter
        Screen.idle(1100);
        // Switches back to role A1 so the list and the claims are made as the inviter.
        NeoSDK.getInstance().setRoleData("A1", "Hero A1", "12", "2", "7");
        Recorder people = new Recorder();
        NeoSDK.getInstance().inviterList(people.of(InvitePeopleCallBack.class));
        JSONArray invited = new JSONArray((String) await(people, "onSuccess").arg(0));
        assertEquals(1, invited.length());
        JSONObject b1 = invited.getJSONObject(0);
        assertEquals("B1", b1.getString("roleId"));
        // B1's two-unit purchase shows as its charge, compared within 0.001 because it is a
        // double.
        assertEquals(9.98, b1.getDouble("charge"), 0.001);

        Recorder claim = new Recorder();
        NeoSDK.getInstance().inviterCharge(claim.of(InviteChargeCallBack.class), "reward-1");
        await(claim, "onSuccess");
        Screen.idle(1100);
        Recorder again = new Recorder();
        // Claiming the same reward id a second time, after the 1 s pause so it is not dropped,
        // fails with 139.
        NeoSDK.getInstance().inviterCharge(again.of(InviteChargeCallBack.class), "reward-1");
        assertEquals(139, await(again, "onError").arg(0));
    }
}
