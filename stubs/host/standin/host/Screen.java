package standin.host;

// The player's side of the host example (and of the tests): reads what the app's windows show, taps views by
// their text, types into inputs, presses back, lets the main looper and the worker threads run, and saves a
// screenshot. It decides nothing for the app: it only looks, taps and waits.

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

public final class Screen {
    /** The views that the last numbered describe gave numbers, from 1: what tap(n) taps. */
    private static final List<View> numbered = new ArrayList<>();

    private Screen() {
    }

    /** Runs the main looper for ms milliseconds of real time, so that worker threads' posts arrive too. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            // SystemClock.sleep only moves the looper's clock: sleep as long in real time, so the two stay in step
            LockSupport.parkNanos(20_000_000L);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or ms pass; says whether it held. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            SystemClock.sleep(20);
            LockSupport.parkNanos(20_000_000L);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The windows on screen, the top one last. */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
                shown.add(v);
            }
        }
        // as on a device, an activity's own window stays below the dialogs shown over it (even those shown in onCreate)
        shown.sort(Comparator.comparing(v -> !(v.getLayoutParams() instanceof WindowManager.LayoutParams)
                || ((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
        return shown;
    }

    public static View top() {
        List<View> w = windows();
        return w.isEmpty() ? null : w.get(w.size() - 1);
    }

    /** The shown views of a window, depth first. */
    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** What the top window shows: texts, buttons and inputs (with their hints), one a line. */
    public static String describe() {
        return describe(false);
    }

    /**
     * As describe(); numbers: each view a player can tap (a list's rows too) gets a number for tap(n), on its first
     * line, and one that shows no text is listed as "image".
     */
    public static String describe(boolean numbers) {
        StringBuilder sb = new StringBuilder();
        View top = top();
        if (top == null) {
            return "(no window)";
        }
        if (numbers) {
            numbered.clear();
        }
        for (View v : views(top)) {
            View target = clickable(v);
            String line = line(v);
            if (numbers && target == v && views(v).stream().allMatch(inner -> line(inner) == null)) {
                line = "image";
            }
            if (line == null) {
                continue;
            }
            if (numbers && target != null && !numbered.contains(target)) {
                numbered.add(target);
                line = numbered.size() + " " + line;
            }
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /** An input, a text or a button as describe shows it, or null. */
    private static String line(View v) {
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            return "input [" + e.getText() + "] hint=" + e.getHint();
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return (clickable(v) != null ? "button " : "text ") + ((TextView) v).getText();
        } else if (v.hasOnClickListeners() && v.getContentDescription() != null) {
            return "button " + v.getContentDescription();
        }
        return null;
    }

    /** The view (or list row) that a tap on v reaches, or null. */
    private static View clickable(View v) {
        while (v != null) {
            if (v.hasOnClickListeners() || row(v)) {
                return v;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return null;
    }

    /** The first shown view whose text (or description) equals text, searching the top window first. */
    public static View find(String text) {
        return find(text, false);
    }

    private static View find(String text, boolean clickable) {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            for (View v : views(w.get(i))) {
                CharSequence t = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
                if (t != null && text.contentEquals(t.toString().trim()) && (!clickable || clickable(v) != null)) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Taps the first view showing text that is clickable (or has a clickable parent); false when none shows it. A
     * disabled one takes no tap: that is printed.
     */
    public static boolean click(String text) {
        View v = find(text, true);
        View target = v == null ? null : clickable(v);
        if (target == null) {
            return false;
        }
        tap(target, text);
        return true;
    }

    /** Taps view n (from 1) of the last numbered describe; false when there is none or it is no longer shown. */
    public static boolean tap(int n) {
        if (n < 1 || n > numbered.size() || !numbered.get(n - 1).isShown()) {
            return false;
        }
        tap(numbered.get(n - 1), String.valueOf(n));
        return true;
    }

    /** A row of a list that answers taps on its rows. */
    private static boolean row(View v) {
        return v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null;
    }

    /** A tap on a list's row is the list's item click; on any other view, its click. A disabled view takes none: that is printed. */
    private static void tap(View target, String name) {
        if (!target.isEnabled()) {
            System.out.println(name + " is disabled");
        } else if (row(target)) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
        idle(50);
    }

    /** The shown inputs of the top window, in order. */
    public static List<EditText> inputs() {
        List<EditText> out = new ArrayList<>();
        View top = top();
        if (top != null) {
            for (View v : views(top)) {
                if (v instanceof EditText) {
                    out.add((EditText) v);
                }
            }
        }
        return out;
    }

    /** Types into the input of the top window whose hint equals hint; false when none has it. */
    public static boolean type(String hint, String value) {
        for (EditText e : inputs()) {
            if (e.getHint() != null && hint.contentEquals(e.getHint().toString().trim())) {
                e.setText(value);
                return true;
            }
        }
        return false;
    }

    /** Types into the index-th input of the top window (from 0). */
    public static void type(int index, String value) {
        inputs().get(index).setText(value);
    }

    /** Presses the back key on the top window. */
    public static void back() {
        View top = top();
        if (top != null) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        idle(50);
    }

    /** Saves the top window as PNG (needs Robolectric's native graphics). */
    public static void screenshot(File file) throws IOException {
        View top = top();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
