/*
 * Handles the HTTP reply for one queued hot-fix file. It streams the body to the file's listed
 * relative path under the .neohot storage folder, replacing any earlier copy. The written file is
 * deleted again when its MD5 differs from the one the server listed. Non-2xx replies, paths that
 * resolve outside that folder, and failed calls leave nothing written.
 */
package app.hotfix;

import android.util.Log;

import com.fenlevo.neosdk.ContextUtil;

import app.core.util.for_.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadCallback implements Callback {

    public final HotFixManager manager;
    public final FileInfo fileInfo;

    public DownloadCallback(HotFixManager manager, FileInfo fileInfo) {
        this.manager = manager;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.close();
            return;
        }
        InputStream is = response.body().byteStream();
        File baseDir = new File(AppHelper.getStorageDir(ContextUtil.context), ".neohot");
        File file = new File(baseDir, fileInfo.filePath);
        // A listed path such as "../x" resolves outside .neohot and is dropped before anything is
        // written.
        if (!isInside(baseDir, file)) {
            is.close();
            response.close();
            return;
        }
        Log.d("wendjia", file.getParentFile().getAbsolutePath());
        // An existing file is removed and then recreated by FileOutputStream; a new path gets its
        // parent folders created first.
        if (file.exists()) {
            file.delete();
        } else {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        byte[] buffer = new byte[10240];
        try {
            while (true) {
                int len = is.read(buffer);
                if (len != -1) {
                    fileOutputStream.write(buffer, 0, len);
                } else {
                    // Both streams are closed before hashing so that every written byte is on disk
                    // when the MD5 is computed.
                    is.close();
                    fileOutputStream.close();
                    // a file that is not the listed one (cut short or altered) is not kept as a fix
                    if (!fileInfo.md5.equals(manager.computeMd5(ContextUtil.context, file.getAbsolutePath(), false))) {
                        file.delete();
                    }
                    return;
                }
            }
        } finally {
            // Also runs when reading or writing throws, so the response is released on every path
            // past the folder check.
            is.close();
            fileOutputStream.close();
            response.close();
        }
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
    }

    private static boolean isInside(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as ".neohot2/x" from passing as inside
        // ".neohot".
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
}
