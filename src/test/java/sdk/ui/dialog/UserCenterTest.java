/*
 * Checks userCenter() before and after a role exists. Before enterGame it only shows a toast
 * starting with Code:1902009 and no dialog. After enterGame it shows a guest's Upgrade account and
 * Bind email buttons. Customer service then starts SupportActivity with a webUrl under
 * NeoUrl.supportUrl(), and Upgrade account opens a dialog with inputs.
 */
package sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.module.login.SupportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.host.Screen;

/** userCenter() shows the account's buttons, which lead to upgrade, bind and support. */
public class UserCenterTest extends SdkTestBase {

    @Test
    public void userCenterOffersTheGuestsButtonsAndEachLeadsOn() {
        initSdk();
        guestLogin();
        NeoSDK.getInstance().userCenter();
        // Lets the main looper run so the toast is posted before it is read.
        Screen.idle(200);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Code:1902009"));
        assertNull("no role yet: no user center", Screen.find("User center"));

        enterGame("U1");
        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        NeoSDK.getInstance().userCenter();
        assertTrue(Screen.waitFor(() -> Screen.find("User center") != null, 5000));
        // a guest's account is neither upgraded nor bound
        assertNotNull(Screen.find("Upgrade account"));
        assertNotNull(Screen.find("Bind email"));

        assertTrue(Screen.click("Customer service"));
        Intent support = null;
        // Polls every 100 ms for up to 20 s, since the support page may start after the click
        // returns.
        for (long end = System.currentTimeMillis() + 20000; support == null && System.currentTimeMillis() < end; ) {
            Screen.idle(100);
            support = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("support page opened", support);
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        // The support URL carries a query string after "?".
        assertTrue(support.getStringExtra("webUrl").startsWith(NeoUrl.supportUrl() + "?"));

        assertTrue(Screen.click("Upgrade account"));
        // Only the upgrade dialog adds inputs together with its title, which tells it apart from
        // the user center behind it.
        assertTrue("upgrade dialog on top", Screen.waitFor(() -> !Screen.inputs().isEmpty()
                && Screen.describe().contains("Upgrade account"), 5000));
    }
}
