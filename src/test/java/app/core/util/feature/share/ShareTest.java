/*
 * Runs shareForThirdParty through three share types in one test and through an error path in
 * another. Type 4 shares a link with a hashtag and type 1 shares a PNG photo, each checked in the
 * newest entry ShareDialog recorded. Type 2 starts a chooser wrapping an ACTION_SEND aimed at the
 * Twitter package, carrying a content URI for the file. Before each follow-up call the test clears
 * the recorder and waits out the one-second repeat guard, so an earlier onSuccess cannot satisfy
 * the next await.
 */
package app.core.util.feature.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.NeoShareCallBack;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.host.Screen;

/** shareForThirdParty through the Facebook stand-in (1 photo, 4 link) and the Twitter / Instagram chooser (2, 3). */
public class ShareTest extends SdkTestBase {
    @Test
    public void facebookSharesAndTwitterOpensChooser() throws Exception {
        initSdk();
        // A real 40x30 PNG in the cache dir, so the photo share has a bitmap to decode and the
        // chooser share has a path the file provider can turn into a content URI.
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        NeoSDK.getInstance().shareForThirdParty(4, "https://example.com/event", "#lod2", game.of(NeoShareCallBack.class));
        assertNotNull(game.await("onSuccess", 10000));
        // ShareDialog.shared may still hold earlier shares, so the newest entry is the one this
        // call made.
        ShareLinkContent link = (ShareLinkContent) ShareDialog.shared.get(ShareDialog.shared.size() - 1);
        assertEquals(Uri.parse("https://example.com/event"), link.contentUrl);
        assertEquals("#lod2", link.shareHashtag.hashtag);

        game.clear();
        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        NeoSDK.getInstance().shareForThirdParty(1, shot.getPath(), "", game.of(NeoShareCallBack.class));
        assertNotNull(game.await("onSuccess", 10000));
        SharePhotoContent photo = (SharePhotoContent) ShareDialog.shared.get(ShareDialog.shared.size() - 1);
        // Width 40 shows that the shared bitmap was decoded from the file written above.
        assertEquals(40, photo.photos.get(0).bitmap.getWidth());

        game.clear();
        Screen.idle(1100);
        NeoSDK.getInstance().shareForThirdParty(2, shot.getPath(), "", game.of(NeoShareCallBack.class));
        assertNotNull(game.await("onSuccess", 10000));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        // The cache file is exposed under the provider authority as cache/shot.png, not as its
        // file path.
        assertEquals(Uri.parse("content://com.ixsazo.lod2.fileProvider/cache/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void instagramShareOfFileOutsideSharedFoldersShowsError() {
        initSdk();
        // A /proc path lies outside the folders the provider shares, so no content URI can be
        // built and the SDK toasts the path instead.
        NeoSDK.getInstance().shareForThirdParty(3, "/proc/shot.png", "", game.of(NeoShareCallBack.class));
        Screen.idle(200);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("/proc/shot.png"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
