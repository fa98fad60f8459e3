/*
 * Exercises the server calls after a guest login. The full list gives ids 2,1 with isRecommend 0,
 * and the recommended list gives only server 2 with isRecommend 1. Entering server 2 returns its
 * requested fields and stores its id. Entering server 3, which is in maintenance, returns empty
 * data and a toast and keeps the stored id at 2. Other tests cover maintenance switched on after
 * init, a level report the server refuses, and the role's entry in my servers, which level reports
 * and operateServerData change. Idle waits keep each call outside the SDK's 5 s, 1.5 s or 1 s drop
 * windows.
 */
package app.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.module.NeoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.host.Recorder;
import standin.host.Screen;
import standin.server.StandInServer;

/** Server lists, enter server; role data, level up, operate server data. */
public class ServersTest extends SdkTestBase {

    /**
     * Waits up to 20 s for the callback and parses its first argument as a JSON object; if the
     * call never comes, the assertion fails with the method name as its message.
     */
    private static JSONObject listed(Recorder r, String method) throws JSONException {
        Recorder.Call call = r.await(method, 20000);
        assertNotNull(method, call);
        return new JSONObject((String) call.arg(0));
    }

    private static String ids(JSONArray servers) throws JSONException {
        // Joins each element's server_id with commas, e.g. [{server_id:"2"},{server_id:"1"}] gives
        // "2,1"; an empty array gives "".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < servers.length(); i++) {
            ids.append(i == 0 ? "" : ",").append(servers.getJSONObject(i).getString("server_id"));
        }
        return ids.toString();
    }

    /** The SDK drops a server call within 5 s of the last one. */
    private static void awaitServerCallWindow() {
        // Idles only for the rest of the 5.1 s window since the last server call: 2000 ms after
        // that call it idles 3100 ms, and once more than 5.1 s have passed Math.max keeps the wait
        // at 0.
        Screen.idle(Math.max(0, 5100 - (System.currentTimeMillis() - ServersManager.lastServerCallTime)));
    }

    @Test
    public void serverListsRecommendedServerAndEnteringAServer() throws JSONException {
        initSdk();
        guestLogin();
        Recorder all = new Recorder();
        NeoSDK.getInstance().getServersList("", "1", "server_id|server_name|status", "1", "10", "", all.of(ServersCallBack.class));
        JSONObject list = listed(all, "onServersListSuccess");
        assertEquals("2,1", ids(list.getJSONArray("data")));
        assertEquals("0", list.getString("isRecommend"));

        Recorder recommended = new Recorder();
        NeoSDK.getInstance().getRecommendServers(recommended.of(ServersCallBack.class));
        JSONObject recommend = listed(recommended, "onServersListSuccess");
        assertEquals("2", ids(recommend.getJSONArray("data")));
        assertEquals("1", recommend.getString("isRecommend"));

        // Without this wait, enterServer could fall within 5 s of the list calls above and be
        // dropped.
        awaitServerCallWindow();
        Recorder enter = new Recorder();
        NeoSDK.getInstance().enterServer("2", "server_name|socket_domain|socket_port", enter.of(EnterServersCallBack.class));
        JSONObject entered = listed(enter, "onServersListSuccess");
        assertEquals("S2 Tide", entered.getJSONArray("data").getJSONObject(0).getString("server_name"));
        assertTrue(Screen.waitFor(() -> "2".equals(NeoManager.getInstance().getGameData().getServerId()), 5000));

        awaitServerCallWindow();
        Recorder maintained = new Recorder();
        NeoSDK.getInstance().enterServer("3", "server_name|socket_domain|socket_port", maintained.of(EnterServersCallBack.class));
        // For a server in maintenance, data comes back as an empty string, not as an array.
        assertEquals("", listed(maintained, "onServersListSuccess").getString("data"));
        assertEquals("The server is under maintenance and the server is not opened!", ShadowToast.getTextOfLatestToast());
        assertEquals("2", NeoManager.getInstance().getGameData().getServerId());
    }

    @Test
    public void enteringAServerWhileTheGameIsInMaintenanceGetsEmptyData() throws JSONException {
        initSdk();
        guestLogin();
        // Status 0 in the served init data takes effect only for calls made after this line,
        // because the SDK has already initialized.
        StandInServer.init().addProperty("status", "0"); // maintenance begins after init
        awaitServerCallWindow();
        Recorder enter = new Recorder();
        NeoSDK.getInstance().enterServer("1", "server_name|socket_domain|socket_port", enter.of(EnterServersCallBack.class));
        assertEquals("", listed(enter, "onServersListSuccess").getString("data"));
    }

    @Test
    public void levelUpTheServerRefusesReachesTheGameAsFailure() {
        initSdk();
        guestLogin();
        enterGame("R8");
        NeoManager.getInstance().getGameData().setServerId("99"); // a server the server does not know
        Screen.idle(1600); // levelUp calls closer than 1.5 s are dropped
        Recorder refused = new Recorder();
        NeoSDK.getInstance().levelUp("R8", "30", "3", "9", refused.of(ServersCallBack.class));
        Recorder.Call fail = refused.await("onConnectServerFail", 20000);
        assertNotNull(fail);
        // 105 is the failure code the SDK passes as the first argument.
        assertEquals(105, fail.arg(0));
    }

    /** The role's entry in "my servers" as the server keeps it. */
    private JSONObject myRole(String roleId) throws JSONException {
        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        Recorder mine = new Recorder();
        // The answer is a JSON array string with one object per role, holding the fields named
        // here.
        NeoSDK.getInstance().getMyServerList("server_name|role_id|level|job|status", mine.of(ServersCallBack.class));
        Recorder.Call call = mine.await("onMyServersListSucess", 20000);
        assertNotNull(call);
        JSONArray roles = new JSONArray((String) call.arg(0));
        for (int i = 0; i < roles.length(); i++) {
            if (roleId.equals(roles.getJSONObject(i).getString("role_id"))) {
                return roles.getJSONObject(i);
            }
        }
        // null when the role is not listed yet, which lets the caller retry.
        return null;
    }

    @Test
    public void roleDataAndLevelsReachMyServersAndOperateChangesThem() throws JSONException {
        initSdk();
        guestLogin();
        enterGame("R7");
        JSONObject role = myRole("R7");
        // Up to five more tries, each spaced 1.1 s by myRole itself.
        for (int i = 0; i < 5 && role == null; i++) {
            role = myRole("R7"); // setRoleData's add-my-server call still on its way
        }
        assertEquals("S1 Dawn", role.getString("server_name"));
        assertEquals("12", role.getString("level"));

        Screen.idle(1600); // levelUp calls closer than 1.5 s are dropped
        Recorder skipped = new Recorder();
        // The level 31 report is made first, and its recorder is checked only after the level 30
        // report has succeeded, so its missing success cannot just be a slow answer.
        NeoSDK.getInstance().levelUp("R7", "31", "3", "9", skipped.of(ServersCallBack.class));
        Screen.idle(1600);
        Recorder reported = new Recorder();
        NeoSDK.getInstance().levelUp("R7", "30", "3", "9", reported.of(ServersCallBack.class));
        assertNotNull(reported.await("onConnectServerSucess", 20000));
        assertNull("level 31 is no add_my_server_rule level", skipped.last("onConnectServerSucess"));
        role = myRole("R7");
        assertEquals("30", role.getString("level"));
        // The job sent with the level report is stored on the role as well.
        assertEquals("3", role.getString("job"));

        Recorder operate = new Recorder();
        NeoSDK.getInstance().operateServerData("1", "R7", "0", operate.of(OperateCallBack.class));
        assertNotNull(operate.await("onSuccess", 20000));
        // Operating with status 0 sets the role's status in my servers to "0".
        assertEquals("0", myRole("R7").getString("status"));

        Recorder unknown = new Recorder();
        NeoSDK.getInstance().operateServerData("1", "R404", "0", unknown.of(OperateCallBack.class));
        Recorder.Call error = unknown.await("onError", 20000);
        assertNotNull(error);
        // An unknown role ends in onError with code 112 and the server's message as the second
        // argument.
        assertEquals(112, error.arg(0));
        assertEquals("no such role on this server", error.arg(1));
    }
}
