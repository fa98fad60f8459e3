// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): a plain view the launcher
// activity hosts, and UnitySendMessage, which hands each message to the listeners registered here
// (the host example prints them, tests read them) in place of the engine's game objects.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** Receives what the app sends to the engine. */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    public static final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        for (MessageListener listener : listeners) {
            listener.onMessage(gameObject, method, message);
        }
    }
}
