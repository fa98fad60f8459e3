package com.fenlevo.neosdk;

import static org.junit.Assert.assertNotNull;

import com.fenlevo.neosdk.callback.InitCallBack;
import com.ixsazo.lod2.support.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.host.Recorder;
import standin.server.StandInServer;

/** The app started as Android starts it, the server stand-in in-process, and the game's callbacks recorded. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final Recorder game = new Recorder();
    protected final List<String> unityMessages = new CopyOnWriteArrayList<>();
    protected MainActivity activity;

    @Before
    public void launch() {
        StandInServer.start();
        UnityPlayer.listeners.clear();
        UnityPlayer.listeners.add((gameObject, method, message) -> unityMessages.add(gameObject + "|" + method + "|" + message));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected InitCallBack initCallBack() {
        return game.of(InitCallBack.class);
    }

    /** NeoSDK.initSDK as the game calls it (test channel "1": the root check is the code's, see README); returns the init JSON. */
    protected String initSdk() {
        StandInServer.init().remove("ext");
        NeoSDK.getInstance().initSDK(activity, "1", "1.6.6", initCallBack());
        Recorder.Call call = game.await("onInitSuccess", 20000);
        assertNotNull("onInitSuccess", call);
        return (String) call.arg(0);
    }
}
