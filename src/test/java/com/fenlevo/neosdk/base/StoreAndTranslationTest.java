package com.fenlevo.neosdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.callback.TranslationCallBack;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.prefs.PrefsUtil;
import standin.host.Recorder;
import standin.host.Screen;

/** userRating, openMarket, openFBUrl, copyString; getTranslation. */
public class StoreAndTranslationTest extends SdkTestBase {
    @Test
    public void ratingStoreLinksAndClipboard() {
        initSdk();
        // No activity resolves the market intent yet, so openMarket only shows a toast and starts
        // nothing.
        NeoSDK.getInstance().openMarket();
        Screen.idle(100);
        assertEquals("No app store found.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a store activity for the app's market URI so that later calls find a store to
        // open.
        Uri market = Uri.parse("market://details?id=com.ixsazo.lod2");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);

        // The first userRating runs the in-app review, which stores a non-empty "userRating"
        // preference and starts no activity.
        NeoSDK.getInstance().userRating();
        assertTrue("in-app review ran", Screen.waitFor(() -> !PrefsUtil.readString(activity, "userRating", "userRating").isEmpty(), 10000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With that preference set, the second call opens the app's market page, bound to the
        // registered store's package.
        NeoSDK.getInstance().userRating();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(market, page.getData());
        assertEquals("com.android.vending", page.getPackage());

        // openFBUrl returns true and starts ACTION_VIEW on exactly the given URL.
        assertTrue(NeoSDK.getInstance().openFBUrl("https://www.facebook.com/lod2"));
        Intent fb = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/lod2"), fb.getData());

        // copyString places the text as the first item of the primary clip.
        NeoSDK.getInstance().copyString("GIFT-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void translatesThroughServerAndReportsUnknownLanguage() {
        initSdk();
        // The "fr" request goes through StandInServer and returns the expected sentence. A target
        // language of "xx" fails with code 105 and a message that names it.
        NeoSDK.getInstance().getTranslation("Hello world, friend", "fr", game.of(TranslationCallBack.class));
        Recorder.Call ok = game.await("onSuccess", 20000);
        assertNotNull(ok);
        assertEquals("bonjour monde, ami", ok.arg(0));

        NeoSDK.getInstance().getTranslation("Hello", "xx", game.of(TranslationCallBack.class));
        Recorder.Call error = game.await("onError", 20000);
        assertNotNull(error);
        assertEquals(105, error.arg(0));
        assertEquals("no translation into xx", error.arg(1));
    }

    /** A second translation asked before the first is answered leaves the first answer with its own caller. */
    @Test
    public void eachTranslationAnswersItsOwnCaller() {
        initSdk();
        Recorder first = new Recorder();
        // The French request is still unanswered when the "xx" request is made. The error must
        // reach game, and the French result must reach first and never game.
        NeoSDK.getInstance().getTranslation("Hello world, friend", "fr", first.of(TranslationCallBack.class));
        NeoSDK.getInstance().getTranslation("Hello", "xx", game.of(TranslationCallBack.class));
        assertNotNull(game.await("onError", 20000));
        Recorder.Call ok = first.await("onSuccess", 20000);
        assertNotNull(ok);
        assertEquals("bonjour monde, ami", ok.arg(0));
        assertNull(game.last("onSuccess"));
    }
}
