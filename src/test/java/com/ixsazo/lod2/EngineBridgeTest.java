/*
 * Calls MainActivity.SDKCall as the engine would and reads the reply from unityMessages, which
 * SdkTestBase fills with each message sent to the engine. lastMessage() splits the newest entry
 * into object, method and JSON payload. It checks that the first two are SDKManager and
 * OnListenMessage, so each test inspects only the payload's callback_caty and fields.
 */
package com.ixsazo.lod2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.config.NeoData;

import org.json.JSONObject;
import org.junit.Test;

import standin.host.Screen;

/** The engine's calls into MainActivity and the messages sent back to the engine's SDKManager object. */
public class EngineBridgeTest extends SdkTestBase {

    private JSONObject lastMessage() throws Exception {
        // The limit of 3 keeps any | inside the JSON in the third part, e.g.
        // SDKManager|OnListenMessage|{...} splits into exactly three.
        String[] parts = unityMessages.get(unityMessages.size() - 1).split("\\|", 3);
        assertEquals("SDKManager", parts[0]);
        assertEquals("OnListenMessage", parts[1]);
        return new JSONObject(parts[2]);
    }

    @Test
    public void deviceInfosAreSentBackToTheEngine() throws Exception {
        activity.SDKCall("SDKGetDeviceInfos", "{}");
        JSONObject info = lastMessage();
        assertEquals("OnSDKGetDeviceInfosSuccess", info.getString("callback_caty"));
        assertEquals(Build.MODEL, info.getString("device_model"));
        assertEquals(Build.BRAND, info.getString("device_brand"));
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, info.getString("client_version"));
        assertEquals(NeoData.getInstance().getNetworkData(), info.getString("network_details"));
    }

    @Test
    public void requestedPermissionIsReportedOnlyWhenGranted() throws Exception {
        String ask = "{\"first_tips\":\"a\",\"reject_tips\":\"b\",\"longreject_tips\":\"c\",\"permission\":\"" + Manifest.permission.CAMERA
                + "\",\"permission_tips\":\"camera for avatars\"}";
        activity.SDKCall("RequestPermission", ask);
        // Without a grant a reply still comes, with an empty permissions array.
        JSONObject denied = lastMessage();
        assertEquals("OnRequestGrantedPermission", denied.getString("callback_caty"));
        assertEquals("[]", denied.getString("permissions"));

        // Grants the camera on the shadow application so the same request now reports it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.SDKCall("RequestPermission", ask);
        JSONObject granted = lastMessage();
        assertEquals("[" + Manifest.permission.CAMERA + "]", granted.getString("permissions"));
    }

    @Test
    public void backKeyGoesToTheEngineAndKeepsTheGameOpen() throws Exception {
        Screen.back();
        assertEquals("onKeyDown_Back", lastMessage().getString("callback_caty"));
        assertFalse(activity.isFinishing());
        // The back press must be the only message sent to the engine since the activity started.
        assertTrue(unityMessages.size() == 1);
    }
}
