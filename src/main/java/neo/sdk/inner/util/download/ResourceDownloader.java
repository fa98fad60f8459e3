package neo.sdk.inner.util.download;

import android.content.Context;

import app.shield.download.ExtractNeoTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a .neo package that ships in the app's assets into the SDK folder and unpacks it there;
 * NeoManager calls it at application start while the folder lacks the package's files.
 */
public class ResourceDownloader {

    public static void download(Context context, String name, String outDir) throws IOException {
        File file = new File(outDir, name);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
                out.write(buffer, 0, len);
            }
        }
        new ExtractNeoTask(file.getPath(), outDir, context, false).execute();
    }
}
