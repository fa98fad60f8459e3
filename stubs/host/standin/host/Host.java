package standin.host;

// The host example: does the game engine's and the player's part on the app running under Robolectric. It starts
// the server stand-in, then the app as Android does (NeoApplication, then MainActivity through its lifecycle), and
// runs commands, one a line, from the file named by the first argument (or -Dhost.commands), else standard input:
//   call <method> [args]      NeoSDK.getInstance().<method>(args) on the UI thread; args are JSON values (strings,
//                             numbers, {map}); a callback interface parameter gets a Recorder that prints each call,
//                             an Activity/Context parameter the running MainActivity
//   activity <method> [args]  the same on MainActivity (e.g. activity SDKCall SDKGetDeviceInfos "{}")
//   back | show | click <text> | type <hint or index> <value> | wait <ms> [callback or text] | screenshot <file.png>
//   (show numbers each view a player can tap, images and list rows too; click on a list's row is its item click)
//   tap <n>                   taps view n of the last show (e.g. an image: a logo, a close X, a sign-in icon)
//   browse                    the browser: opens the top WebView's page (else the last VIEW URL) at the server
//                             stand-in and hands its redirect to the WebView's client, as Android's WebView does
//   download <json>           the engine's DownloadHelper.CreateDownloader(arg).StartDownLoad(), arg's getters read
//                             from the JSON by name: {"SourceUrls":[..], "DestPath", "Md5", "TargetSize",
//                             "SplitFile", "FromIndex", "ToIndex", "IsMultiThread", "ThreadLimit", "EnableSpeedLimit"}
//   start <activity class> [json extras]  starts an activity of the app as the launcher or `am start` does
//   js <method> [args]        the page's script: calls the JavaScript interface of the WebView on top
//   server <key> <json>       the operator: sets one switch of the server stand-in's init reply
//   network wifi|mobile | answer <resultCode> | grant <permission> | push <title> <body> | token <token>
//                             Android's part (see Android.java): the device changes network; the screen outside the
//                             app last started for a result ends (-1 OK, 0 canceled); the player allows a permission;
//                             Firebase Cloud Messaging delivers a push message (JSON strings) or a new token
// In any line, ${code:TARGET} is the last code or password the server stand-in sent to TARGET (e-mail address, or
// country code and number in digits) and ${files} the app's files folder.
// It prints every callback, UnitySendMessage, toast, started activity, service or intent, notification, clipboard text
// and URL a WebView loads; it starts an activity of the app when one is started, as Android would, and destroys it when
// it finishes; Android.java does the rest of Android's part. It decides nothing for the app: it only calls, taps and prints.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevo.neosdk.NeoSDK;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixsazo.lod2.support.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zeus.unitynativedownloader.DownloadHelper;
import com.zeus.unitynativedownloader.IDownloadArg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.Accounts;
import standin.server.StandInServer;

@RunWith(Android.Runner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    private final Recorder game = new Recorder(System.out::println);
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final Map<WebView, String> urls = new WeakHashMap<>();
    private MainActivity activity;
    private int toasts;
    private int mark;
    private String viewUrl;

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("host.commands", args[0]);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        RunOne.main(new String[]{Host.class.getName()});
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        UnityPlayer.listeners.add((object, method, message) -> System.out.println("unity " + object + "." + method + " " + message));
        Android.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String file = System.getProperty("host.commands");
        BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            line = expand(line);
            System.out.println("> " + line);
            try {
                command(line);
                Screen.waitFor(this::report, 200);
            } catch (Exception e) {
                Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("error " + t);
            }
        }
    }

    private void command(String line) throws Exception {
        String[] p = line.split(" ", 2);
        String rest = p.length > 1 ? p[1].trim() : "";
        if (!p[0].equals("wait")) {
            mark = game.calls().size();
        }
        switch (p[0]) {
            case "call":
            case "activity": {
                String[] m = rest.split(" ", 2);
                Object result = invoke(p[0].equals("call") ? NeoSDK.getInstance() : activity, m[0], m.length > 1 ? m[1] : "");
                if (result != null) {
                    System.out.println("-> " + result);
                }
                break;
            }
            case "network":
            case "answer":
            case "grant":
            case "push":
            case "token": Android.command(p[0], rest); break;
            case "back": Screen.back(); break;
            case "show": System.out.print(Screen.describe(true).isEmpty() ? "(no text)\n" : Screen.describe(true)); break;
            case "tap":
                if (!Screen.tap(Integer.parseInt(rest))) {
                    System.out.println("no view " + rest + " in the last show");
                }
                break;
            case "browse": browse(); break;
            case "download": download(rest); break;
            case "start": start(rest); break;
            case "js": js(rest); break;
            case "server": {
                String[] s = rest.split(" ", 2);
                StandInServer.init(s[0], JsonParser.parseString(s[1]));
                break;
            }
            case "click":
                if (!Screen.click(rest)) {
                    System.out.println("no view shows " + rest);
                }
                break;
            case "type": {
                int at = rest.lastIndexOf(' ');
                String where = rest.substring(0, at), value = rest.substring(at + 1);
                if (where.matches("\\d+")) {
                    Screen.type(Integer.parseInt(where), value);
                } else if (!Screen.type(where, value)) {
                    System.out.println("no input with hint " + where);
                }
                break;
            }
            case "wait": {
                String[] w = rest.split(" ", 2);
                Screen.waitFor(() -> report() || w.length > 1 && (called(w[1]) || Screen.find(w[1]) != null), Long.parseLong(w[0]));
                break;
            }
            case "screenshot":
                Screen.screenshot(new File(rest));
                System.out.println("saved " + new File(rest).getAbsolutePath());
                break;
            default: System.out.println("unknown command " + p[0]);
        }
    }

    /** ${files}: the app's files folder; ${code:TARGET}: the last code or password the server stand-in sent to TARGET. */
    private static String expand(String line) {
        line = line.replace("${files}", RuntimeEnvironment.getApplication().getFilesDir().getPath());
        return Pattern.compile("\\$\\{code:([^}]*)}").matcher(line)
                .replaceAll(m -> Matcher.quoteReplacement(Objects.toString(Accounts.lastCode(m.group(1)), "")));
    }

    /** The WebView of the topmost window that shows one, or null. */
    private static WebView webView() {
        List<View> windows = Screen.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (View v : Screen.views(windows.get(i))) {
                if (v instanceof WebView) {
                    return (WebView) v;
                }
            }
        }
        return null;
    }

    /** The browser's part: requests the page at the server stand-in; a WebView's client gets the redirect. */
    private void browse() throws Exception {
        WebView web = webView();
        String url = web != null ? shadowOf(web).getLastLoadedUrl() : viewUrl;
        if (url == null) {
            System.out.println("no page to browse");
            return;
        }
        URL page = new URL(url);
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.base() + page.getFile()).openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        System.out.println("browser " + c.getResponseCode() + " " + url + (location == null ? "" : " -> " + location));
        if (web != null && location != null && !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location)) {
            web.loadUrl(location);
        }
    }

    /** The engine's downloader: an IDownloadArg whose getters read the JSON; OnComplete goes to the game's recorder. */
    private void download(String json) {
        JsonObject values = JsonParser.parseString(json).getAsJsonObject();
        DownloadHelper[] helper = new DownloadHelper[1];
        IDownloadArg arg = (IDownloadArg) Proxy.newProxyInstance(IDownloadArg.class.getClassLoader(), new Class<?>[]{IDownloadArg.class}, (proxy, m, args) -> {
            if (m.getName().startsWith("Get")) {
                JsonElement value = values.get(m.getName().substring(3));
                // not given: the type's default (false, 0 or null)
                return value == null ? Array.get(Array.newInstance(m.getReturnType(), 1), 0) : new Gson().fromJson(value, m.getReturnType());
            }
            Object result = game.invoke(proxy, m, args);
            if (m.getName().equals("OnComplete") && !(Boolean) args[0]) {
                System.out.println("download TopPriorityError " + helper[0].TopPriorityError());
            }
            return result;
        });
        helper[0] = DownloadHelper.CreateDownloader(arg);
        helper[0].StartDownLoad();
    }

    /** Starts the activity of that class with the JSON object's values as extras (boolean, int, long or string). */
    private void start(String rest) {
        String[] s = rest.split(" ", 2);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), s[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, JsonElement> e : (s.length > 1 ? JsonParser.parseString(s[1]).getAsJsonObject() : new JsonObject()).entrySet()) {
            JsonPrimitive v = e.getValue().getAsJsonPrimitive();
            if (v.isBoolean()) {
                intent.putExtra(e.getKey(), v.getAsBoolean());
            } else if (v.isNumber() && v.getAsLong() == v.getAsInt()) {
                intent.putExtra(e.getKey(), v.getAsInt());
            } else if (v.isNumber()) {
                intent.putExtra(e.getKey(), v.getAsLong());
            } else {
                intent.putExtra(e.getKey(), v.getAsString());
            }
        }
        RuntimeEnvironment.getApplication().startActivity(intent);
    }

    /** The page's script calls a method of the top WebView's JavaScript interface, on a thread of its own as on Android. */
    private void js(String rest) throws Exception {
        String[] m = rest.split(" ", 2);
        WebView web = webView();
        Map<String, Object> bridges = web == null ? new HashMap<>() : ReflectionHelpers.getField(Shadow.extract(web), "javascriptInterfaces");
        for (Object bridge : bridges.values()) {
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(m[0]) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    Object[] result = new Object[1];
                    Thread script = new Thread(() -> {
                        try {
                            result[0] = invoke(bridge, m[0], m.length > 1 ? m[1] : "");
                        } catch (Exception e) {
                            result[0] = "error " + (e instanceof InvocationTargetException ? e.getCause() : e);
                        }
                    }, "JavaBridge");
                    script.start();
                    Screen.waitFor(() -> !script.isAlive(), 10000);
                    if (result[0] != null) {
                        System.out.println("-> " + result[0]);
                    }
                    return;
                }
            }
        }
        System.out.println("no JavaScript interface method " + m[0] + " on screen");
    }

    /** Calls the public method of that name whose given (non-callback, non-context) parameters match args in number. */
    private Object invoke(Object target, String name, String args) throws Exception {
        JsonReader reader = new JsonReader(new StringReader(args));
        reader.setLenient(true);
        List<JsonElement> given = new ArrayList<>();
        while (!args.isEmpty() && reader.peek() != JsonToken.END_DOCUMENT) {
            given.add(JsonParser.parseReader(reader));
        }
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            List<Integer> open = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                if (Context.class.isAssignableFrom(types[i])) {
                    values[i] = types[i].isInstance(activity) ? activity : RuntimeEnvironment.getApplication();
                } else if (types[i].isInterface() && !types[i].getName().startsWith("java.")) {
                    values[i] = game.of(types[i]);
                } else {
                    open.add(i);
                }
            }
            if (open.size() != given.size()) {
                continue;
            }
            for (int k = 0; k < given.size(); k++) {
                int i = open.get(k);
                JsonElement e = given.get(k);
                values[i] = types[i] == String.class && !e.isJsonPrimitive() ? e.toString() : new Gson().fromJson(e, m.getGenericParameterTypes()[i]);
            }
            return m.invoke(target, values);
        }
        throw new NoSuchMethodException(name + " with " + given.size() + " argument(s)");
    }

    private boolean called(String method) {
        List<Recorder.Call> calls = game.calls();
        return calls.subList(Math.min(mark, calls.size()), calls.size()).stream().anyMatch(c -> c.method.equals(method));
    }

    /** Prints new toasts, started intents and WebView URLs; starts the app's started activities, ends finished ones. */
    private boolean report() {
        Android.report(started.isEmpty() ? activity : started.get(started.size() - 1).get());
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            StringBuilder text = new StringBuilder();
            for (View v : t.getView() == null ? new ArrayList<View>() : Screen.views(t.getView())) {
                if (v instanceof TextView) {
                    text.append(((TextView) v).getText().toString().trim());
                }
            }
            System.out.println("toast " + (t.getView() == null ? ReflectionHelpers.getField(Shadow.extract(t), "text") : text));
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            StringBuilder line = new StringBuilder("started ").append(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
            line.append(i.getData() == null ? "" : " " + i.getData());
            viewUrl = Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null ? i.getDataString() : viewUrl;
            for (String key : i.getExtras() == null ? new HashSet<String>() : i.getExtras().keySet()) {
                line.append(' ').append(key).append('=').append(i.getExtras().get(key));
            }
            System.out.println(line);
            Class<?> type = null;
            try {
                type = i.getComponent() == null ? null : Class.forName(i.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                // not one of the app's activities
            }
            if (type != null && Activity.class.isAssignableFrom(type)) {
                started.add(Robolectric.buildActivity(type.asSubclass(Activity.class), i).setup());
            }
        }
        for (ActivityController<?> c : new ArrayList<>(started)) {
            if (c.get().isFinishing()) {
                started.remove(c);
                Android.finished(c.get());
                c.pause().stop().destroy();
                System.out.println("finished " + c.get().getClass().getSimpleName());
            }
        }
        for (View w : Screen.windows()) {
            for (View v : Screen.views(w)) {
                String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
                if (url != null && !url.equals(urls.put((WebView) v, url))) {
                    System.out.println("webview " + url);
                }
            }
        }
        return false;
    }
}
