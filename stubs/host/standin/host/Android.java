package standin.host;

// Android's part of the host example (and of the tests' start): what Android does for an installed app where
// Robolectric leaves it undone, one step each. Runner creates the manifest's content providers before
// Application.onCreate. start() gives the device its state: a battery level and a validated Wi-Fi network (sticky
// ACTION_BATTERY_CHANGED and CONNECTIVITY_ACTION), a store app for market:// links, and a clipboard that prints what
// the app copies. report(), run while the app runs: tells each registered NetworkCallback the current network,
// creates and starts each service the app starts (and destroys the stopped ones), prints each notification the app
// posts (and why Android would not show it), and hands the result of an activity started for a result to the
// activity that started it when it finishes. command(): network wifi|mobile, answer <resultCode> (the screen outside
// the app last started for a result ends with it: -1 OK, 0 canceled), grant <permission> (the player allows it),
// push <title> <body> and token <token> (Firebase Cloud Messaging hands a message or a new token to the app's
// messaging service). It decides nothing for the app.

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Android {
    /** Robolectric, with the manifest's content providers created before Application.onCreate as Android does. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    private static final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
    private static final Set<Notification> posted = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Activities started for a result that has not come back yet, each with the activity that started it. */
    private static final List<Object[]> waiting = new ArrayList<>();
    private static NetworkCapabilities capabilities;
    private static int startId;

    private Android() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device as the app finds it at start: battery at 80 %, on Wi-Fi, a store app, the clipboard. */
    public static void start() throws Exception {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        network("wifi");
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(store, market);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(() -> System.out.println("clipboard " + clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    /** The device's network is now a validated Wi-Fi ("wifi") or mobile network: as Android, the sticky broadcast and the callbacks say so. */
    public static void network(String type) {
        boolean wifi = type.equals("wifi");
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        told.clear();
        tell();
    }

    /** Each registered callback that has not heard of the current network hears of it, as on registering. */
    private static void tell() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (told.add(callback)) {
                callback.onAvailable(cm.getActiveNetwork());
                callback.onCapabilitiesChanged(cm.getActiveNetwork(), capabilities);
            }
        }
    }

    /** Android's part while the app runs; top is the app's activity in front, which starts what it starts for a result. */
    public static void report(Activity top) {
        tell();
        List<Object[]> asked = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                permissions(top, r);
            } else if (r.requestCode >= 0) {
                asked.add(0, new Object[]{r, top});
            }
        }
        waiting.addAll(asked);
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(service(name), i).create());
                System.out.println("started service " + name);
            }
            services.get(name).withIntent(i).startCommand(0, ++startId);
        }
        for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) {
            ServiceController<?> s = services.remove(i.getComponent().getClassName());
            if (s != null) {
                s.destroy();
                System.out.println("stopped service " + i.getComponent().getClassName());
            }
        }
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (posted.add(n)) {
                String hidden = app().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                        ? "POST_NOTIFICATIONS not granted" : nm.getNotificationChannel(n.getChannelId()) == null ? "no channel " + n.getChannelId() : null;
                System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT) + (hidden == null ? "" : " (Android shows none: " + hidden + ")"));
            }
        }
    }

    /** Android's permission dialog: the app hears at once what the player granted beforehand with `grant`. */
    private static void permissions(Activity top, ShadowActivity.IntentForResult r) {
        String[] names = r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] granted = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            granted[i] = app().checkSelfPermission(names[i]);
        }
        System.out.println("permissions asked " + String.join(", ", names) + ": " + (Arrays.stream(granted).allMatch(g -> g == PackageManager.PERMISSION_GRANTED) ? "granted" : "not all granted"));
        top.onRequestPermissionsResult(r.requestCode, names, granted);
    }

    /** An activity of the app finished: if it was started for a result, its result goes to the activity that started it. */
    public static void finished(Activity activity) {
        for (Object[] w : waiting) {
            if (((ShadowActivity.IntentForResult) w[0]).intent.filterEquals(activity.getIntent())) {
                waiting.remove(w);
                result(w, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                return;
            }
        }
    }

    private static Class<? extends Service> service(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void result(Object[] w, int code, Intent data) {
        ShadowActivity.IntentForResult r = (ShadowActivity.IntentForResult) w[0];
        System.out.println("result " + code + " of request " + r.requestCode + " to " + w[1].getClass().getSimpleName());
        shadowOf((Activity) w[1]).receiveResult(r.intent, code, data);
    }

    /** Runs one of Android's commands (network, grant, answer, push, token). */
    public static void command(String name, String rest) throws Exception {
        switch (name) {
            case "network": network(rest); return;
            case "grant": shadowOf(app()).grantPermissions(rest); return;
            case "answer":
                for (int k = waiting.size() - 1; k >= 0; k--) {
                    Intent asked = ((ShadowActivity.IntentForResult) waiting.get(k)[0]).intent;
                    // a screen outside the app (a sign-in stand-in's): on OK it hands back what it holds, its intent
                    if (asked.getComponent() == null) {
                        int code = Integer.parseInt(rest);
                        result(waiting.remove(k), code, code == Activity.RESULT_OK ? asked : null);
                        return;
                    }
                }
                System.out.println("no screen outside the app waits for an answer");
                return;
            default: {
                // push, token: Firebase Cloud Messaging creates the app's messaging service, hands it the one, and it ends
                Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
                String type = app().getPackageManager().resolveService(event, 0).serviceInfo.name;
                ServiceController<?> s = Robolectric.buildService(service(type), event).create();
                if (name.equals("token")) {
                    ((FirebaseMessagingService) s.get()).onNewToken(rest);
                } else {
                    JsonReader reader = new JsonReader(new StringReader(rest));
                    reader.setLenient(true);
                    String title = JsonParser.parseReader(reader).getAsString();
                    String body = reader.peek() == JsonToken.END_DOCUMENT ? "" : JsonParser.parseReader(reader).getAsString();
                    ((FirebaseMessagingService) s.get()).onMessageReceived(new RemoteMessage("fcm", new RemoteMessage.Notification(title, body)));
                }
                s.destroy();
            }
        }
    }
}
