/*
 * Keeps the shared path-to-MD5 table that CheckTask fills and compares against, and hashes both
 * bundled assets and files on disk. getInstance lazily creates one shared instance without
 * locking. md5Map stays null until CheckTask creates it, so fillMd5Map and collectLocalMd5 can
 * only run after that.
 */
package app.hotfix;

import android.content.Context;

import com.fenlevo.neosdk.ContextUtil;

import app.core.util.for_.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.HashMap;

public class HotFixManager {

    public HashMap<String, String> md5Map;

    public static HotFixManager instance;

    public static final HotFixManager getInstance() {
        if (instance == null) {
            instance = new HotFixManager();
        }
        return instance;
    }

    public static void fillMd5Map(HotFixManager manager, Context context, String folderPath) {
        // Keys are the asset paths exactly as listAssetFiles returns them, and the same paths are
        // used to open each asset.
        List<String> list = AppHelper.listAssetFiles(context, folderPath);
        for (String items : list) {
            String md5 = manager.computeMd5(context, items, true);
            manager.md5Map.put(items, md5);
        }
    }

    public String computeMd5(Context context, String path, boolean inAssets) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            InputStream inputStream = null;
            if (inAssets) {
                try {
                    // If the asset cannot be opened, the stream stays null, the read below throws,
                    // and the outer catch returns null.
                    inputStream = context.getAssets().open(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                inputStream = new FileInputStream(path);
            }
            byte[] buf = new byte[8192];
            int length = 0;
            while ((length = inputStream.read(buf)) != -1) {
                messageDigest.update(buf, 0, length);
            }
            inputStream.close();
            byte[] bytes = messageDigest.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // OR-ing in 0x100 forces three hex digits, and keeping only the last two pads each
                // byte; for example 0x0a becomes "10a", which is cut to "0a".
                sb.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
            }
            String hashValue = sb.toString();
            if (hashValue.length() < 16) {
                hashValue = "0" + hashValue;
            }
            return hashValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void collectLocalMd5(File directoryPath) {
        File folder = directoryPath;
        if (!folder.exists() || !folder.isDirectory()) {
            System.err.println("Invalid directory path.");
            return;
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collectLocalMd5(file);
                } else {
                    // The key is the path after the first ".neohot/" (8 characters), so
                    // ".../.neohot/ui/a.png" is stored as "ui/a.png", the same form as the
                    // server's paths.
                    String str = file.getAbsolutePath().substring(file.getAbsolutePath().indexOf(".neohot/") + 8);
                    md5Map.put(str, computeMd5(ContextUtil.context, file.getAbsolutePath(), false));
                }
            }
        }
    }

    /**
     * Resolves a relative path to the same location DownloadCallback writes to.
     */
    public File getLocalFile(String filePath) {
        return new File(AppHelper.getStorageDir(ContextUtil.context), ".neohot/" + filePath);
    }
}
