/*
 * Reads a whole private app file, named by a key, into one string, using an application context
 * that a lazily created singleton captures. Call getInstance before readLog, because readLog reads
 * the static appContext that getInstance sets. A missing file gives null. Other read or close
 * failures reach the caller as unchecked exceptions.
 */
package app.logs;

import android.content.Context;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogFileReader {
    public static LogFileReader instance;
    public static Context appContext;

    /**
     * Only the first call's application context is kept. Later contexts are ignored.
     */
    public static synchronized LogFileReader getInstance(Context context) {
        if (null == instance) {
            instance = new LogFileReader();
            appContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Lines are appended with no separator, so a file holding "a\nb" comes back as "ab". An empty
     * file gives "" and a missing one gives null.
     */
    public String readLog(String key) {
        FileInputStream fis = null;
        BufferedReader br = null;
        String data = null;
        try {
            try {
                NeoLog.i("loadLogs", "key:", key);
                // If getInstance has not run yet, appContext is null here and this call throws
                // outside both catch blocks.
                fis = appContext.openFileInput(key);
                br = new BufferedReader(new InputStreamReader(fis));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                data = sb.toString();
                NeoLog.i("loadLogs", "data:", data);
            } catch (FileNotFoundException e) {
                NeoLog.w("loadLogs", "FileNotFoundException:", e.getLocalizedMessage());
            } finally {
                // Closing the reader also closes the wrapped stream. If openFileInput threw, br is
                // still null and nothing needs closing.
                if (br != null) {
                    br.close();
                }
            }
        } catch (IOException e) {
            // read and close errors reach the caller unchecked
            throw sneakyThrow(e);
        }
        return data;
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception is thrown without
     * a throws clause. The RuntimeException return type lets callers write "throw sneakyThrow(e)"
     * so the compiler sees that the path ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
