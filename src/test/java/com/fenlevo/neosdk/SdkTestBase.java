package com.fenlevo.neosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fenlevo.neosdk.base.NeoUtils;
import com.google.gson.JsonObject;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.ixsazo.lod2.support.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.server.http.ServersManager;
import standin.host.Android;
import standin.host.Recorder;
import standin.host.Screen;
import standin.server.StandInServer;

/** The app started as Android starts it, the server stand-in in-process, and the game's callbacks recorded. */
@RunWith(Android.Runner.class)
public abstract class SdkTestBase {
    protected final Recorder game = new Recorder();
    protected final List<String> unityMessages = new CopyOnWriteArrayList<>();
    protected MainActivity activity;

    private JsonObject initSwitches;
    private final List<ActivityController<?>> startedPages = new ArrayList<>();

    @Before
    public void launch() {
        StandInServer.start();
        initSwitches = StandInServer.init().deepCopy();
        UnityPlayer.listeners.clear();
        UnityPlayer.listeners.add((gameObject, method, message) -> unityMessages.add(gameObject + "|" + method + "|" + message));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the storage permissions asked at start: Android's own dialog, not a screen of the app
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(activity).peekNextStartedActivity().getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The next activity the app starts, which must be of this class, created as Android creates it from the intent. */
    protected <T extends Activity> T startedActivity(Class<T> type, long timeoutMs) {
        Intent[] started = new Intent[1];
        assertTrue(type.getSimpleName() + " started", Screen.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs));
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<T> page = Robolectric.buildActivity(type, started[0]).setup();
        startedPages.add(page);
        return page.get();
    }

    /**
     * The activities the app started end with the test (their dialogs close), as when the app's process ends; the init
     * reply's switches are as they were before the test (a test may have stopped the server).
     */
    @After
    public void endTest() {
        for (ActivityController<?> page : startedPages) {
            page.destroy();
        }
        StandInServer.start();
        for (String key : initSwitches.keySet().toArray(new String[0])) {
            StandInServer.init().add(key, initSwitches.get(key));
        }
    }

    protected InitCallBack initCallBack() {
        return game.of(InitCallBack.class);
    }

    /** NeoSDK.initSDK as the game calls it (test channel "1": the root check is the code's, see README); returns the init JSON. */
    protected String initSdk() {
        StandInServer.init().remove("ext");
        // the SDK drops a call made within 1 s of the last one: a new process starts without the earlier test's calls
        NeoUtils.clear("init");
        NeoSDK.getInstance().initSDK(activity, "1", "1.6.6", initCallBack());
        Recorder.Call call = game.await("onInitSuccess", 20000);
        assertNotNull("onInitSuccess", call);
        return (String) call.arg(0);
    }

    /** NeoSDK.login() on a first start with guest sign-in on: the guest account of this device; returns its login JSON. */
    protected String guestLogin() {
        NeoSDK.getInstance().login();
        Recorder.Call call = game.await("onLoginSuccess", 20000);
        assertNotNull("onLoginSuccess", call);
        return (String) call.arg(0);
    }

    /** The game enters server 1 (enterServer) and sets its role (setRoleData: roleId, roleName, level, job, img). */
    protected void enterGame(String roleId) {
        // the SDK drops a server call within 5 s of the last one
        Screen.idle(Math.max(0, 5100 - (System.currentTimeMillis() - ServersManager.lastServerCallTime)));
        NeoSDK.getInstance().enterServer("1", "server_name|socket_domain|socket_port", new Recorder().of(EnterServersCallBack.class));
        assertTrue("entered server 1", Screen.waitFor(() -> "1".equals(NeoManager.getInstance().getGameData().getServerId()), 20000));
        NeoSDK.getInstance().setRoleData(roleId, "Hero " + roleId, "12", "2", "7");
    }
}
