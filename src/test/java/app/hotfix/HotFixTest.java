package app.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.base.NeoUtils;

import org.junit.Test;

import java.io.File;

import standin.host.Screen;

/** Hot fix: after init the files the check-hot-update list names with another MD5 than the app's land in .neohot and win over the assets. */
public class HotFixTest extends SdkTestBase {
    @Test
    public void changedFilesDownloadedUnchangedSkipped() {
        initSdk();
        File fixed = HotFixManager.getInstance().getLocalFile("fenlevo/hotfix.txt");
        assertTrue(Screen.waitFor(() -> fixed.length() == "hot fix 1\n".length(), 20000));
        assertTrue(NeoUtils.getAssetString(activity, "fenlevo/hotfix.txt").startsWith("hot fix 1"));
        Screen.idle(500); // both downloads start together
        assertFalse("same MD5 as the asset", HotFixManager.getInstance().getLocalFile("fenlevo/NeoLanguage").exists());
        assertEquals("en,id", NeoUtils.getAssetString(activity, "fenlevo/NeoLanguage"));
    }
}
