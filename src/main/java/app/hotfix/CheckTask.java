/*
 * Runs one hot-fix check. It first builds a table in the manager that maps each relative path to
 * its MD5, covering bundled files under two asset folders and files already downloaded into the
 * .neohot storage folder. It then sends an encrypted request for the server's file list and
 * compares each entry's MD5 against that table. Entries that are missing or differ are queued as
 * asynchronous OkHttp downloads handled by DownloadCallback. All of this happens only while
 * manager.md5Map is still null, so later runs on the same manager do nothing.
 */
package app.hotfix;

import android.content.Context;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.config.NeoData;

import app.core.util.for_.AppHelper;
import app.shield.download.SignatureUtil;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckTask implements Runnable {
    public final HotFixManager manager;
    public final Context context;

    public CheckTask(HotFixManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        // The map doubles as a run-once flag: it is set to non-null straight away, so even a
        // failed request leaves later runs as no-ops.
        if (manager.md5Map == null) {
            manager.md5Map = new HashMap<>();
            HotFixManager.fillMd5Map(manager, context, "fenlevo");
            HotFixManager.fillMd5Map(manager, context, "NeoPlatform");
            // Downloaded files are hashed after the asset folders, so a local entry under the same
            // key overwrites the bundled file's MD5.
            File localDir = new File(AppHelper.getStorageDir(ContextUtil.context), ".neohot");
            if (localDir.exists()) {
                manager.collectLocalMd5(localDir);
            }

            // Stays null unless the server answers with code 0; null means nothing is downloaded.
            List<FileInfo> allNeedUpdateList = null;
            try {
                long times = NeoUtils.getTimes(false);
                HashMap<String, Object> hashMap = new HashMap<>();
                // Plain request fields, serialised to JSON and then encrypted with secret and iv
                // into the single data value.
                hashMap.put("hashValue", SignatureUtil.getHashValue(context));
                hashMap.put("md5Value", SignatureUtil.getMd5Value(context));
                hashMap.put("opId", NeoData.getInstance().getOpId());
                hashMap.put("gameId", NeoData.getInstance().getGameId());
                hashMap.put("timestamp", times);
                hashMap.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));
                String jsonStr = NeoUtils.getJson(hashMap);
                String secret = NeoData.getInstance().getSecret();
                // Line breaks are stripped from secret and iv so that the same exact values serve
                // both for encrypting this request and for decrypting the reply.
                secret = secret.replaceAll("\r\n|\r|\n", "");
                String iv = NeoData.getInstance().getIv();
                iv = iv.replaceAll("\r\n|\r|\n", "");
                String data = NeoUtils.getData(jsonStr, secret, iv);
                data = data.replaceAll("\r\n|\r|\n", "");
                // The iv followed by the secret is encrypted with the configured public key and
                // sent with the request alongside the encrypted data.
                String rsaKey = iv + secret;
                rsaKey = NeoUtils.getRSA(rsaKey, NeoData.getInstance().getPublicKey());
                rsaKey = rsaKey.replaceAll("\r\n|\r|\n", "");

                Map<String, Object> params = new HashMap<>();
                params.put("opId", NeoData.getInstance().getOpId());
                params.put("gameId", NeoData.getInstance().getGameId());
                params.put("data", data);
                // The POST is performed in this thread and its reply body is returned as a string;
                // a timeout lands in the SocketTimeoutException branch.
                String jsonContent = new HttpResult().dataPost(NeoUrl.checkHotFix(), params, data, rsaKey);

                JSONObject obj = new JSONObject(jsonContent);
                int code = obj.getInt("code");
                // Any code other than 0 leaves the list null and ends the task without downloads.
                if (code == 0) {
                    NeoLog.i("loadMD5FileList", "loadMD5FileList result onSuccess!", "");
                    String dataStr = obj.getString("data");
                    // The reply's data field is decrypted with the same secret and iv used to
                    // encrypt the request.
                    String decryptstr = NeoUtils.decryptFromBase64(dataStr, secret, iv);
                    decryptstr = decryptstr.replaceAll("\r\n|\r|\n", "");
                    NeoLog.i("loadMD5FileList", "loadMD5FileList result onSuccess!", decryptstr);
                    JSONObject data_obj = new JSONObject(decryptstr);
                    String versionMd5 = data_obj.getString("versionMd5");

                    // Created empty here, so a matching versionMd5 yields an empty list and no
                    // downloads.
                    allNeedUpdateList = new ArrayList<>();

					   /*
					    *  通过 服务器上的versionMd5 跟 之前本地保存的versionMd5 对比。
					    *  如果一致，则不用获取每个文件的md5值对比。
						*  不一致，则 继续获取每个文件的md5值对比。
					    */
                    String SpversionMd5 = NeoPreferencesUtils.getVersionMd5();
                    if (!versionMd5.equals(SpversionMd5)) {
                        JSONArray arrData = data_obj.getJSONArray("file");
                        for (int i = 0; i < arrData.length(); i++) {
                            JSONObject pro = arrData.getJSONObject(i);
                            String url = pro.getString("cdnUrl");
                            String filePath = pro.getString("filePath");
                            String md5 = pro.getString("md5");
                            // Server paths may carry an "assets/" prefix that the map keys lack;
                            // for example "assets/ui/a.png" becomes "ui/a.png" after dropping its
                            // 7 characters.
                            if (filePath.startsWith("assets/")) {
                                filePath = filePath.substring(7);
                            }
                            // A path whose stored MD5 differs, or that has no entry at all, is
                            // queued; an equal MD5 skips the file.
                            if (manager.md5Map.containsKey(filePath)) {
                                if (!manager.md5Map.get(filePath).equals(md5)) {
                                    allNeedUpdateList.add(new FileInfo(url, filePath, md5));
                                }
                            } else {
                                allNeedUpdateList.add(new FileInfo(url, filePath, md5));
                            }
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                // On timeout or any other error, including JSON parsing, nothing is downloaded.
                allNeedUpdateList = null;
                NeoLog.e("loadMD5FileList", "getDeleteAccountRuleList SocketTimeoutException:",
                        e.getLocalizedMessage());
            } catch (Exception e) {
                allNeedUpdateList = null;
                NeoLog.e("getDeleteAccountRuleList", "getDeleteAccountRuleList Exception:", e.getMessage());
            }
            if (null != allNeedUpdateList && allNeedUpdateList.size() > 0) {
                for (int i = 0; i < allNeedUpdateList.size(); i++) {
                    FileInfo fileInfo = allNeedUpdateList.get(i);
                    String url = fileInfo.url;
                    // Each file gets its own client and an enqueued call, so downloads run on
                    // OkHttp threads and may finish in any order after run returns.
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    okHttpClient.newCall(request).enqueue(new DownloadCallback(manager, fileInfo));
                }
            }
        }
    }
}
