/*
 * Checks the state left after Android creates NeoApplication and the main activity that
 * SdkTestBase provides. That state covers the SDK context and ids, the UDP interface, a
 * full-screen window holding the engine's view, a connectivity receiver, and the storage
 * permission request.
 */
package com.ixsazo.lod2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.module.NeoApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import static org.robolectric.Shadows.shadowOf;

/** Android launches NeoApplication and MainActivity. */
public class AppStartTest extends SdkTestBase {
    @Test
    public void startsFullScreenWithEngineViewAndSdkReady() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NeoApplication);
        assertNotNull(ContextUtil.context);
        assertEquals("2001", NeoData.getInstance().getOpId());
        assertEquals("101", NeoData.getInstance().getGameId());
        assertNotNull(UdpUtil.udpInterface);
        // Tests the FLAG_FULLSCREEN bit in the window's flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.findViewById(android.R.id.content) != null && hasUnityView(activity.getWindow().getDecorView()));
        // At least one registered receiver must listen for CONNECTIVITY_ACTION so that network
        // changes reach the app.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void asksForStoragePermissionsAtStart() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // WRITE_EXTERNAL_STORAGE is checked at index 1, the second entry of the request.
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[1]);
    }

    /**
     * Depth-first search of the view tree; returns true at the first UnityPlayer found and false
     * for a leaf that is not one.
     */
    private static boolean hasUnityView(android.view.View v) {
        if (v instanceof UnityPlayer) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasUnityView(g.getChildAt(i))) return true;
        }
        return false;
    }
}
