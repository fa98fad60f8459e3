package app.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.base.NeoUtils;

import org.junit.Test;

import java.io.File;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.host.Screen;
import standin.server.StandInServer;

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

    @Test
    public void downloadThatIsNotTheListedFileIsNotKept() throws Exception {
        String url = StandInServer.base() + "/cdn/hotfix/fenlevo/hotfix.txt";
        // the list names another MD5 than the file the CDN sends (cut short or altered on the way)
        FileInfo listed = new FileInfo(url, "fenlevo/altered.txt", "0123456789abcdef0123456789abcdef");
        Call call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        new DownloadCallback(HotFixManager.getInstance(), listed).onResponse(call, call.execute());
        assertFalse(HotFixManager.getInstance().getLocalFile("fenlevo/altered.txt").exists());
    }
}
