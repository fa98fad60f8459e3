/*
 * Keeps a single shared DownloadManager that starts hot-update downloads and turns a manifest
 * comparison into a batch of file downloads. downloadMd5File saves the URL segments and version in
 * fields, and compareMd5 reads them back later, so downloadMd5File must run first. compareMd5 is
 * called by FileDownloadTask.onPostExecute once the manifest has arrived. Both the comparison and
 * the zip path hand their actual transfers to AsyncTask subclasses.
 */
package app.shield.download;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.module.NeoManager;

import gameinfo.case_.try_.SdkInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    // 单例实例
    public static DownloadManager instance = null;
    /**
     * Set by downloadMd5File from the ';'-separated URL spec; only element 0, the base, is read
     * when per-file URLs are built.
     */
    public String[] urlParts;
    public int version;
    /**
     * Rebuilt on each compareMd5 call and handed to MultiFileDownloadTask, which removes entries
     * from this same list as it downloads them.
     */
    public List<String> urlList;
    public Map<String, String> checkMap;



    // 静态方法，用于获取单例实例
    public static synchronized DownloadManager getInstance() {
        // The method is synchronized, so two threads calling at once cannot create two instances.
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void  downloadZipPackage(String url,int nextVersion){
        // The base is the text before the first ';', then the version, then a fixed suffix; for
        // example "base/;x" with version 7 gives "base/7/fenlevo.neo".
        final String urlString=url.split(";")[0]+nextVersion+"/fenlevo.neo";
        NeoLog.i("downloadForZip","download start:",urlString);
        // The task opens a progress dialog, which needs the UI thread; init replies arrive on a worker.
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                FileDownloadTask fileTask_zip = new FileDownloadTask(urlString, NeoManager.SD_CARD_PATH,NeoManager.getInstance().getContext());
                fileTask_zip.execute(new Void[0]);
            }
        });
    }

    public void downloadMd5File(String url, int nextVersion){
        // compareMd5 reads these two fields back, so they must be set before the manifest download
        // finishes.
        urlParts = url.split(";");
        version = nextVersion;
        String urlString=urlParts[0] + nextVersion+"/fenlevo/NeoMd";
        NeoLog.i("downloadForFile", "download start:", urlString);
        FileDownloadTask fileTask_md5 = new FileDownloadTask(urlString, NeoManager.SD_CARD_PATH,null);
        fileTask_md5.execute(new Void[0]);
    }

    public void compareMd5(Map<String,String> localMd5Map,Map<String,String> onlineMd5Map) {
        try {
            urlList = new ArrayList<>();
            checkMap = new HashMap<>();
            // If either map is empty, nothing is queued and no task starts.
            if(!localMd5Map.isEmpty() && !onlineMd5Map.isEmpty()) {
                for (String key : onlineMd5Map.keySet()) {
                    // A key with no local entry gives null here, and null never equals the online
                    // hash, so new files are always downloaded.
                    String localmd5 = localMd5Map.get(key);
                    String onlineMd5 = onlineMd5Map.get(key);
                    if (!onlineMd5.equals(localmd5)) {
                        String filePath = key.replace("|", "/");
                        // Key "res|a.png" at version 7 becomes base + "7/res/a.png". If
                        // downloadMd5File never ran, urlParts is null and the catch below handles
                        // it.
                        String urlString = urlParts[0] +version + "/" + filePath;
                        urlList.add(urlString);
                        checkMap.put(key, onlineMd5Map.get(key));
                        NeoLog.i("fielMd5Over", "url:" + urlString + " urlList size:" + urlList.size() + " checkMap get Key =" + checkMap.get(key) + "   checkMap size= " + checkMap.size(), "");
                    }
                }
                // The task starts even when the list is empty, so its onPostExecute still replaces
                // the local manifest.
                MultiFileDownloadTask task = new MultiFileDownloadTask(urlList, checkMap, NeoManager.SD_CARD_PATH,NeoManager.getInstance().getContext());
                task.execute(new String[0]);
            }
        } catch (Exception e) {
            NeoLog.e("fielMd5Over", "fielMd5Over Exception:", e.getLocalizedMessage());
            SdkInitializer.getInstance().addHotUpdateRetry(3);
        }
    }

}
