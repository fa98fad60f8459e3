package standin.host;

// Runs one JUnit test class, or one method of it given as Class#method, and exits with its result.

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class RunOne {
    public static void main(String[] args) throws ClassNotFoundException {
        String[] parts = args[0].split("#");
        Class<?> type = Class.forName(parts[0]);
        Request request = parts.length > 1 ? Request.method(type, parts[1]) : Request.aClass(type);
        Result result = new JUnitCore().run(request);
        for (Failure f : result.getFailures()) {
            System.out.println("FAILURE " + f.getTestHeader() + "\n" + f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "OK (" + result.getRunCount() + " tests)" : "FAILURES " + result.getFailureCount() + " of " + result.getRunCount());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
