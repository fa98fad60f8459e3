/*
 * Wires the Facebook, Firebase, Adjust and AppsFlyer SDKs into one singleton that turns each SDK
 * on when its string resource reads "true", then sends each game event to the SDKs that are on.
 * activateApplication must run first: it reads the four flags and sets up Facebook, Adjust and
 * AppsFlyer just once. activateActivity then binds Firebase Analytics to an activity and asks
 * Firebase Messaging for a push token meant for Adjust. adEvent sends one event to each enabled
 * SDK, renaming the cached activation event and holding it back from Adjust during a cool-down.
 * onStart and onStop pass the app's foreground state on to Adjust.
 */
package com.fenlevo.neosdk.openadsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.oaid.AdjustOaid;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;

import app.sdk.impl.tracking.callbacks.AdjustEventRunnable;
import app.sdk.impl.tracking.callbacks.AdjustImpl;
import app.sdk.impl.tracking.callbacks.AdjustImpl2;
import app.sdk.impl.tracking.callbacks.AppsFlyerListener;
import app.sdk.impl.tracking.callbacks.DeeplinkListener;
import app.sdk.impl.tracking.callbacks.EventTrackingListener;
import app.sdk.impl.tracking.callbacks.FirebaseTracker;
import app.sdk.impl.tracking.callbacks.PushTokenListener;
import app.sdk.impl.tracking.callbacks.TrackerImpl;
import app.core.util.for_.AppHelper;
import app.core.util.for_.const_.PushNotifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only per-process flags, so its methods rely on the order activateApplication, then
 * activateActivity, then adEvent and the lifecycle calls.
 */
public class OpenAdSdk {

    /**
     * Created on the first getInstance call, and then shared by every caller for the life of the
     * process.
     */
    private static OpenAdSdk mInstance; //静态的实例
    /**
     * Each SDK flag stays false until activateApplication reads its resource, so until then every
     * method skips that SDK.
     */
    private boolean isFirebase = false;
    private boolean isAppsflyer = false;
    private boolean isFacebook = false;
    private boolean isAdjust = false;
    /**
     * Set before any SDK work starts, so a second call returns at once even if the first call's
     * setup threw part way.
     */
    private boolean hasLoadData = false;

    private OpenAdSdk() {
    }

    public static OpenAdSdk getInstance() {
        if (null == mInstance) {
            mInstance = new OpenAdSdk();
        }
        return mInstance;
    }


    /**
     * Reads the four on/off resources and sets up each enabled SDK in turn; each SDK has its own
     * try block, so a failure in one does not stop the others.
     */
    public void activateApplication(Application application) {
        // 只执行一次
        if (hasLoadData == true) {
            return;
        }
        hasLoadData = true;

        // Only the exact text "true" turns an SDK on; "True", "1" or an empty value leaves it off.
        String facebooks = AppHelper.getResourceString(application, "ad_facebook", "string");
        isFacebook = facebooks.equals("true");
        isFirebase = AppHelper.getResourceString(application, "ad_firebase", "string").equals("true");
        isAdjust = AppHelper.getResourceString(application, "ad_adjust", "string").equals("true");
        isAppsflyer = AppHelper.getResourceString(application, "ad_appsflyer", "string").equals("true");

        if (isFacebook) {
            // The same lazy creation is repeated in adEvent, so the Facebook tracker object exists
            // whichever of the two runs first.
            if (TrackerImpl.instance == null) {
                TrackerImpl.instance = new TrackerImpl();
            }
            try {
                // Skipping setup when the SDK is already running means a host that started
                // Facebook itself does not get a second activateApp call.
                if (!FacebookSdk.isInitialized()) {
                    FacebookSdk.sdkInitialize(application);
                    AppEventsLogger.activateApp(application);
                }
                NeoLog.i("fbactivateApplication", " FacebookSdk init end!", "");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        if (isAdjust) {
            // This shared AdjustImpl2 object is handed to the deeplink, event, push-token and send
            // listeners.
            AdjustImpl2 adjustImpl = AdjustImpl2.getInstance();
            try {
                // The OAID choice is made before Adjust.onCreate below; each branch, the exception
                // path included, ends in readOaid or doNotReadOaid, so a choice is always
                // recorded.
                if (NeoUtils.checkPlatform(application)) {
                    NeoLog.i("adjuctactivateApplication", "#####checkPlatform activateApplication true", "");
                    String assetString = NeoUtils.getAssetString(application, "NeoPlatform/NeoPlatform");
                    NeoLog.i("adjuctactivateApplication", "#####checkPlatform  activateApplication:", assetString);
                    if (!TextUtils.isEmpty(assetString)) {
                        // opId "2" marks a Huawei build, which reads the OAID
                        if (new JSONObject(assetString).getString("opId").equals("2")) {
                            NeoLog.i("adjuctactivateApplication",
                                    "#####checkPlatform activateApplication is huawei,readOaid!", "");
                            AdjustOaid.readOaid(application);
                        } else {
                            NeoLog.i("adjuctactivateApplication",
                                    "#####checkPlatform activateApplication is not huawei", "");
                            AdjustOaid.doNotReadOaid();
                        }
                    } else {
                        NeoLog.i("adjuctactivateApplication",
                                "#####checkPlatform activateApplication str is null false", "");
                        AdjustOaid.doNotReadOaid();
                    }
                } else {
                    NeoLog.i("adjuctactivateApplication", "#####checkPlatform activateApplication not have  false", "");
                    AdjustOaid.doNotReadOaid();
                }
            } catch (Exception ex) {
                AdjustOaid.doNotReadOaid();
                NeoLog.e("adjuctactivateApplication", "adjust checkPlatform oaid Exception: ", ex.getLocalizedMessage());
            }
            try {
                NeoLog.i("adjuctactivateApplication", "adjust activateApplication ", "");
                // The token is kept on adjustImpl as well as passed to the config, so other code
                // holding adjustImpl can read it.
                String appToken = adjustImpl.appToken = AppHelper.getResourceString(application, "adjusttoken", "string");
                // The environment is fixed to "production" here; there is no resource for a
                // sandbox setting.
                AdjustConfig config = new AdjustConfig(application, appToken, "production");
                // The inner try means a missing or bad tracker-token resource only skips the
                // default tracker, while the rest of the Adjust setup still runs.
                try {
                    String trackerToken = AppHelper.getResourceString(application, "adtrackertoken", "string");
                    config.setDefaultTracker(trackerToken);
                    NeoLog.i("adjuctactivateApplication", "adjust trackertoken tracker: ", trackerToken);
                } catch (Exception ex) {
                    NeoLog.e("adjuctactivateApplication", "adjust trackertoken Exception: ", ex.getLocalizedMessage());
                }
                config.setOnDeeplinkResponseListener(new DeeplinkListener(adjustImpl));
                config.setOnEventTrackingSucceededListener(new EventTrackingListener(adjustImpl));
                // Each of the five resources is parsed with Long.valueOf; a non-numeric value
                // throws NumberFormatException, which the outer catch logs, so Adjust.onCreate
                // never runs.
                config.setAppSecret(Long.valueOf(AppHelper.getResourceString(application, "adjustsecretId", "string")),
                        Long.valueOf(AppHelper.getResourceString(application, "adjustinfo1", "string")),
                        Long.valueOf(AppHelper.getResourceString(application, "adjustinfo2", "string")),
                        Long.valueOf(AppHelper.getResourceString(application, "adjustinfo3", "string")),
                        Long.valueOf(AppHelper.getResourceString(application, "adjustinfo4", "string")));
                config.setSendInBackground(true);
                Adjust.onCreate(config);
                NeoLog.i("adjuctactivateApplication", "Adjust init end! ", "");
            } catch (Throwable ex) {
                NeoLog.e("adjuctactivateApplication", "adjust  Exception: ", ex.getLocalizedMessage());
            }
            // Registered outside both try blocks, so the callbacks are added even when Adjust
            // setup failed.
            application.registerActivityLifecycleCallbacks(new AdjustImpl2.LifecycleCallbacks());
        }

        if (isAppsflyer) {
            // Called only to make sure the AdjustImpl singleton exists; adEvent later passes it to
            // AppsFlyerListener.
            AdjustImpl.getInstance();
            try {
                String devKey = AppHelper.getResourceString(application, "af_dev_Key", "string");
                // Starts AppsFlyer with no conversion listener, then calls start, which has to
                // follow init.
                AppsFlyerLib.getInstance().init(devKey, null, application);
                AppsFlyerLib.getInstance().start(application);
                NeoLog.i("AppsFlyeractivateApplication", " AppsFlyer init end!", "");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called per activity. Firebase gets its Analytics object only here or on the first Firebase
     * event, and Adjust gets the push token through the Firebase Messaging callback.
     */
    public void activateActivity(Activity activity) {
        if (isAppsflyer) {
            AdjustImpl.getInstance();
            try {
                NeoLog.i("AppsFlyeractivateApplication", " AppsFlyer activateActivity end!", "");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        if (isFirebase) {
            if (FirebaseTracker.instance == null) {
                FirebaseTracker.instance = new FirebaseTracker();
            }
            FirebaseTracker firebaseTracker = FirebaseTracker.instance;
            // Replaced on each call with the current activity's instance, while adEvent only fills
            // it in when it is still null.
            firebaseTracker.analytics = FirebaseAnalytics.getInstance(activity);
            NeoLog.i("fireBase,activateActivity", " Firebase init end!", "");
        }
        if (isAdjust) {
            AdjustImpl2 adjustImpl = AdjustImpl2.getInstance();
            NeoLog.i("activateActivity", "Adjust FirebaseApp initializeApp!", "");
            try {
                // initializeApp returns null when the app has no Firebase options, and in that
                // case no token is requested.
                if (FirebaseApp.initializeApp(activity) != null) {
                    // The token arrives later on PushTokenListener, which holds adjustImpl and the
                    // activity.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new PushTokenListener(adjustImpl, activity));
                }
            } catch (Exception ex) {
                NeoLog.e("activateActivity", "Adjust FirebaseApp Exception:", ex.getLocalizedMessage());
            }
        }
    }


    /**
     * Only CACHE_EVENT_NAME can be cooling; value takes no part in the test. Example: stored
     * upload time 1000 and current time 100000 give 1000 + 172800 = 173800 > 100000, so the event
     * is held back.
     */
    private boolean isInCool(String eventName, String value) {
        // the cached activation event is held back for 172800 time units after the last upload
        if (CACHE_EVENT_NAME.equals(eventName) && (NeoPreferencesUtils.getBaUploadTime() + 172800L) > NeoUtils.getTimes(false)) {
            return true;
        }

        return false;
    }

    /**
     * Renames the cached activation event to the protected name and leaves other names as they
     * are, e.g. "dc_activation_cache_log" becomes "dc_activation_log".
     */
    private String getEventName(String eventName) {
        if (OpenAdSdk.CACHE_EVENT_NAME.equals(eventName)) {
            eventName = OpenAdSdk.PROTECT_EVENT_NAME;
        }
        return eventName;
    }

    /**
     * Facebook, Firebase and AppsFlyer get the renamed event before the cool-down check, so only
     * the Adjust send can be held back. userInfo carries per-call switches for Facebook, Firebase
     * and Adjust, and map2 carries the event parameters and the Adjust token.
     */
    public void adEvent(Activity activity, Map<String, String> userInfo, String event, Map<String, String> map2) {
        // t is read from the JSON in map2's "data" entry, e.g.
        // {"neo_reserved_trigger":"dc_enter_game"} gives "dc_enter_game". A missing key, bad JSON
        // or a null map2 leaves it empty.
        String t = "";
        try {
            String data = map2.get("data");
            JSONObject jsonObject = new JSONObject(data);
            t = jsonObject.getString("neo_reserved_trigger");
        } catch (Exception e) {
            t = "";
        }
        String e = getEventName(event);
        // A switch is on only when userInfo holds exactly "true"; a missing key gives false.
        Boolean tfirebase = "true".equals(userInfo.get("firebase"));
        Boolean tfacebook = "true".equals(userInfo.get("facebook"));
        Boolean tadjust = "true".equals(userInfo.get("adjust"));

        if (userInfo.get("firebase") == null) {
            tfirebase = false;
        }
        if (userInfo.get("facebook") == null) {
            tfacebook = false;
        }

        if (userInfo.get("adjust") == null) {
            tadjust = false;
        }

        if (isFacebook && tfacebook) {
            if (TrackerImpl.instance == null) {
                TrackerImpl.instance = new TrackerImpl();
            }
            NeoLog.i("fbadevent", "FacebookImpl adEvent in!", "");
            try {
                if (map2 != null) {
                    // Every map2 entry becomes a string parameter in the bundle, sent under the
                    // renamed event name e.
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : map2.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    AppEventsLogger.newLogger(activity).logEvent(e, bundle);
                    NeoLog.i("fbadevent", "adEvent:", e);
                } else {
                    AppEventsLogger.newLogger(activity).logEvent(e);
                    NeoLog.i("fbadevent", "adEvent: params is null, event:", e);
                }
            } catch (Exception ex) {
                NeoLog.e("fbadevent", "FacebookImpl adEvent Exception:", ex.getLocalizedMessage());
            }
        }
        if (isFirebase && tfirebase) {
            if (FirebaseTracker.instance == null) {
                FirebaseTracker.instance = new FirebaseTracker();
            }
            FirebaseTracker firebaseTracker = FirebaseTracker.instance;
            NeoLog.i("firebase,adEvent", "FirebaseImpl adEvent in!", "");
            if (firebaseTracker.analytics == null) {
                firebaseTracker.analytics = FirebaseAnalytics.getInstance(activity);
            }
            try {
                // Unlike Facebook, Firebase always gets a bundle, which is empty when map2 is
                // null.
                Bundle bundle = new Bundle();
                if (map2 != null) {
                    for (Map.Entry<String, String> entry : map2.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
                firebaseTracker.analytics.logEvent(e, bundle);
                NeoLog.i("firebase,adEvent", "adEvent:", e);
            } catch (Exception ex) {
                NeoLog.e("firebase,adEvent", "FirebaseImpl adEvent Exception:", ex.getLocalizedMessage());
            }
        }
        // AppsFlyer has no per-call switch in userInfo, so while it is on it gets every event that
        // has parameters; a null map2 only logs a warning.
        if (isAppsflyer) {
            AdjustImpl appsFlyerImpl = AdjustImpl.getInstance();
            NeoLog.i("AppsflyerImpladevent", "AppsflyerImpl adEvent in!", "");
            try {
                if (map2 != null) {
                    Map<String, Object> eventValues = new HashMap<>();
                    for (Map.Entry<String, String> entry : map2.entrySet()) {
                        eventValues.put(entry.getKey(), entry.getValue());
                    }
                    AppsFlyerLib.getInstance().logEvent(activity, e, eventValues, new AppsFlyerListener(appsFlyerImpl));
                    NeoLog.i("AppsflyerImpl", "adEvent over:", e);
                } else {
                    NeoLog.w("AppsflyerImpl", "adEvent error:", e);
                }
            } catch (Exception ex) {
                NeoLog.e("AppsflyerImpl", "AppsflyerImpl adEvent Exception:", ex.getLocalizedMessage());
            }
        }

        // 在冷却期
        if (isInCool(event, t)) {
            // The cool-down test uses the original event name, not the renamed e, so only events
            // that arrive as CACHE_EVENT_NAME can be held back.
            NeoLog.d("coolinge:" + event + " t:" + t);
            return;
        }

        if (isAdjust && tadjust) {
            NeoLog.d("not coolinge:" + event + " t:" + t);
            AdjustImpl2 adjustImpl = AdjustImpl2.getInstance();
            NeoLog.i("adjustAdevent", "AdJustImpl adEvent in !", "");
            try {
                // The Adjust token is looked up in map2 under the event name. Example: event
                // "dc_activation_cache_log" becomes "dc_activation_log"; if map2 has no token
                // under that name, the token stored under "dc_activation_cache_log" is used.
                String eventToken = map2.get(e);
                if (PROTECT_EVENT_NAME.equals(e) && TextUtils.isEmpty(eventToken)) {
                    eventToken = map2.get(CACHE_EVENT_NAME);
                }
                // With no token, nothing is sent to Adjust, but the push-token step below still
                // runs.
                if (!TextUtils.isEmpty(eventToken)) {
                    AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                    // All of map2, including the token entry and "data", goes to Adjust as
                    // callback parameters.
                    for (Map.Entry<String, String> entry : map2.entrySet()) {
                        adjustEvent.addCallbackParameter(entry.getKey(), entry.getValue());
                    }
                    // trigger is only logged here; the send itself goes through
                    // AdjustEventRunnable.
                    String trigger = null;
                    try {
                        String data = map2.get("data");
                        trigger = new JSONObject(data).getString("neo_reserved_trigger");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    NeoLog.d("send: e:" + e + "   t:" + trigger);
                    // The send runs on a worker thread, with adjustImpl, the event, the map and
                    // the event name passed to the runnable.
                    ThreadUtil.runInSubThread(new AdjustEventRunnable(adjustImpl, activity, adjustEvent, map2, e));
                }
                NeoLog.i("adjustAdevent", "adEvent end:" + e, "");
                try {
                    // The push token from PushNotifier is sent to Adjust each time an Adjust event
                    // goes through this path, but only when Firebase can be set up.
                    if (FirebaseApp.initializeApp(activity) != null) {
                        String pushToken = PushNotifier.getInstance().getChannelId();
                        if (!TextUtils.isEmpty(pushToken)) {
                            Adjust.setPushToken(pushToken, activity);
                        }
                    }
                } catch (Exception ex) {
                    // Each stack frame is logged as its own line before the summary message.
                    StackTraceElement[] stackTrace = ex.getStackTrace();
                    for (StackTraceElement element : stackTrace) {
                        NeoLog.e("adjustAdevent", "AdJustImpl adEvent Exception:", element.toString());
                    }
                    NeoLog.e("adjustAdevent", " Adjust. setPushToken :" + ex.getLocalizedMessage(), "");
                }
            } catch (Throwable ex) {
                NeoLog.e("adjustAdevent", "AdJustImpl adEvent Exception:", ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Maps the host's start to Adjust.onResume; the host must call it from its activity lifecycle.
     */
    public void onStart() {
        if (isAdjust) {
            AdjustImpl2.getInstance();
            try {
                NeoLog.i("adjuctonStart", "Adjust  onStart!", "");
                Adjust.onResume();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Maps the host's stop to Adjust.onPause, the partner of onStart.
     */
    public void onStop() {
        if (isAdjust) {
            AdjustImpl2.getInstance();
            try {
                NeoLog.i("adjuctonStop", "Adjust  onStop!", "");
                Adjust.onPause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Not gated on isAdjust, so it asks Adjust for the ID even when the Adjust flag is off.
     */
    public String getAdid() {
        AdjustImpl2.getInstance();
        return Adjust.getAdid();
    }

    /**
     * CACHE_EVENT_NAME is the incoming name that getEventName renames to PROTECT_EVENT_NAME and
     * that isInCool can hold back from Adjust.
     */
    public static final String CACHE_EVENT_NAME = "dc_activation_cache_log";
    public static final String PROTECT_EVENT_NAME = "dc_activation_log";
    public static final String CACHE_TRIGGER = "dc_enter_game";

}
