/*
 * Runs the unpacking off the UI thread in doInBackground and turns its true or false result into a
 * hot-update report in onPostExecute, which AsyncTask calls on the UI thread. The three fields are
 * fixed at construction, and the context argument is not kept.
 */
package app.shield.download;

import android.content.Context;
import android.os.AsyncTask;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import gameinfo.case_.try_.SdkInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a .neo package, a zip archive whose entries are paths under the SDK folder (such as
 * fenlevo/NeoMd), into outDir. After a hot update it reports the end of the update like the other
 * download tasks do.
 */
public class ExtractNeoTask extends AsyncTask {
    public final String zipPath;
    public final String outDir;
    public final boolean hotUpdate;

    public ExtractNeoTask(String zipPath, String outDir, Context context, boolean hotUpdate) {
        this.zipPath = zipPath;
        this.outDir = outDir;
        this.hotUpdate = hotUpdate;
    }

    @Override
    public Object doInBackground(Object[] params) {
        File dir = new File(outDir);
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator makes the prefix check below match only paths inside outDir.
            // For outDir /a/res, an entry that resolves to /a/res2/x fails the check, and /a/res/x
            // passes.
            String base = dir.getCanonicalPath() + File.separator;
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(dir, entry.getName());
                // An entry whose name climbs out of outDir, such as ../x, resolves outside it
                // after canonicalization and is skipped without being written.
                if (!file.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry may come before any entry for its folder, so the whole parent chain
                // is created here.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            NeoLog.e("ExtractNeoTask", "unpack error:", e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        NeoLog.i("ExtractNeoTask", "unpacked " + zipPath + ":", String.valueOf(result));
        if (hotUpdate) {
            // A failed unpack adds 3, which on its own reaches the limit at which handleHotUpdate
            // stops hot updating. A success adds 1.
            SdkInitializer.getInstance().addHotUpdateRetry(Boolean.TRUE.equals(result) ? 1 : 3);
        }
    }
}
