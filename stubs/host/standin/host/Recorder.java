package standin.host;

// The game's side of the callbacks: one object per callback interface the game hands to NeoSDK, recording
// every call with its arguments (and printing it when a printer is set). It answers nothing of its own:
// methods that must return something return false, 0 or null.

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public final class Recorder implements InvocationHandler {
    /** One callback call: the interface's simple name, the method and the arguments. */
    public static final class Call {
        public final String type;
        public final String method;
        public final Object[] args;

        Call(String type, String method, Object[] args) {
            this.type = type;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        public Object arg(int i) {
            return args[i];
        }

        @Override
        public String toString() {
            return type + "." + method + Arrays.deepToString(args);
        }
    }

    private final List<Call> calls = new ArrayList<>();
    private final Consumer<String> printer;

    public Recorder() {
        this(null);
    }

    public Recorder(Consumer<String> printer) {
        this.printer = printer;
    }

    /** An object of the callback interface type whose every call is recorded here. */
    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: return "Recorder@" + method.getDeclaringClass().getSimpleName();
            }
        }
        Call call = new Call(method.getDeclaringClass().getSimpleName(), method.getName(), args);
        synchronized (calls) {
            calls.add(call);
        }
        if (printer != null) {
            printer.accept("callback " + call);
        }
        Class<?> r = method.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class || r == long.class || r == short.class || r == byte.class) return 0;
        if (r == float.class || r == double.class) return 0.0;
        return null;
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last call of the named method, or null. */
    public Call last(String method) {
        List<Call> all = calls();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).method.equals(method)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Runs the app until the named method was called (or ms pass) and returns its last call, or null. */
    public Call await(String method, long ms) {
        Screen.waitFor(() -> last(method) != null, ms);
        return last(method);
    }

    public void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
