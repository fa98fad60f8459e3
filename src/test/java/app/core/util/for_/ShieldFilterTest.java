/*
 * Checks the two sources of the sensitive-word list and its masking. Loaded from the assets alone,
 * the list flags "idiot". After initSdk the downloaded list catches "badword" in any case and no
 * longer flags "idiot", so the download replaces the asset list rather than adding to it. Masking
 * swaps a listed word for the replacement and leaves the other words and their case as given.
 */
package app.core.util.for_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.SensitivecallBack;

import org.junit.Test;

import standin.host.Recorder;
import standin.host.Screen;

/** The word lists come from the assets first, then from the server's download; check and mask. */
public class ShieldFilterTest extends SdkTestBase {
    @Test
    public void wordListsLoadFromAssetsThenDownloadAndMask() {
        NeoSDK sdk = NeoSDK.getInstance();
        // the lists as loaded before any download (as a language switch reloads them): the assets
        ShieldFilter.getInstance().init(activity, false);
        assertTrue("asset list", sdk.sensitiveCheck("you idiot now"));
        initSdk();
        // The download finishes some time after init, so the check polls until the mixed-case word
        // is caught.
        assertTrue("downloaded list", Screen.waitFor(() -> sdk.sensitiveCheck("a Badword here"), 20000));
        assertFalse("downloaded list replaces the asset list", sdk.sensitiveCheck("you idiot now"));
        assertFalse(sdk.sensitiveCheck("hello friend"));

        assertEquals("you are a * now", sdk.sensitiveCheckSync("you are a badword now"));
        assertEquals("no word: as given", "Hello Friend", sdk.sensitiveCheckSync("Hello Friend"));
        // The callback form hands the masked text to the game as the first argument of onSuccess.
        sdk.sensitiveCheckCallBack("get freegems now", game.of(SensitivecallBack.class));
        Recorder.Call masked = game.await("onSuccess", 5000);
        assertNotNull(masked);
        assertEquals("get * now", masked.arg(0));
    }

    @Test
    public void maskKeepsTheCaseOfTheOtherWords() {
        ShieldFilter.getInstance().init(activity, false);
        assertEquals("You are so " + ShieldFilter.getInstance().replacement + " Today", NeoSDK.getInstance().sensitiveCheckSync("You are so stupid Today"));
    }
}
