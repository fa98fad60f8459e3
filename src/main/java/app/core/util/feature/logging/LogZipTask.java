/*
 * Packs a log file or directory into a zip in the app's gameLog cache folder and uploads it,
 * switching UdpKeyManager.udpEnabled off when the source is missing or no zip is produced. run
 * picks the external cache when storage is mounted or not removable and the internal cache
 * otherwise. When clearOld is set, it first deletes entries of gameLog. It then hands path to
 * AppHelper.zipFile and passes the resulting file to HttpUploader.postFileToS3.
 */
package app.core.util.feature.logging;

import android.content.Context;
import android.os.Environment;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.HttpUploader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public class LogZipTask implements Runnable {
    public final String path;
    public final boolean clearOld;

    public LogZipTask(UdpKeyManager manager, String path, boolean clearOld) {
        this.path = path;
        this.clearOld = clearOld;
    }


    @Override
    public void run() {
        String targetPath = this.path;
        File file = new File(targetPath);
        // A missing source ends the run here: nothing is zipped or uploaded, and the shared static
        // udpEnabled flag is switched off.
        if(!file.exists()) {
            NeoLog.e("file not exists! plz check");
            UdpKeyManager.udpEnabled = false;
        } else {
            File accessFilePath;
            String appCacheDir;
            Context ctx = ContextUtil.context;
            File toUploadFile = null;
            String state = Environment.getExternalStorageState();
            if(Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
                appCacheDir = ctx.getExternalCacheDir().getPath();
            } else {
                appCacheDir = ctx.getCacheDir().getPath();
            }
            accessFilePath = new File(appCacheDir, "gameLog");
            File[] results;
            // Clearing runs before the mkdirs below, so on a first run gameLog may not exist yet;
            // listFiles then returns null, which the null check skips.
            if(this.clearOld) {
                try {
                    results = accessFilePath.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return !dir.getPath().toLowerCase(Locale.ROOT).endsWith("zip");
                        }
                    });
                    if(results != null) {
                        for(int i = 0; i < results.length; ++i) {
                            results[i].delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(!accessFilePath.exists()) {
                accessFilePath.mkdirs();
            }
            // Files and directories both go through the same zipFile call, with the gameLog folder
            // as destination. A path that exists but is neither leaves toUploadFile null and falls
            // into the error branch.
            if(file.isFile()) {
                String d = path;
                String dp = accessFilePath.getAbsolutePath();
                File f = AppHelper.zipFile(d, dp, "zip");
                if (f!=null) {
                    toUploadFile = f;
                }

            } else if(file.isDirectory()) {
                String d = path;
                String dp = accessFilePath.getAbsolutePath();
                File f = AppHelper.zipFile(d, dp, "zip");
                if (f!=null) {
                    toUploadFile = f;
                }
            }

            // Only a non-null zip result is uploaded; a null result turns udpEnabled off the same
            // way as a missing source.
            if(toUploadFile != null) {
                HttpUploader.postFileToS3(toUploadFile, false);
            } else {
                UdpKeyManager.udpEnabled = false;
                NeoLog.e("create zip  file error! plz check");
            }
        }


    }
}
