/*
 * Asks the sensitive-word server, off the main thread, whether the local word files are current,
 * and downloads those that are not. run builds a parameter set, encrypts it with the configured
 * secret and IV, RSA-encrypts iv+secret with the public key, and posts both. The decrypted reply
 * carries MD5 keys and CDN URLs for the language and common files. Each file whose local MD5
 * differs gets a FileDownloadTask2 with the expected MD5. Five seconds later ShieldManager.init
 * runs again without a request, rebuilding the lists from disk. Failures are only logged.
 */
package app.shield.request;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import app.shield.download.FileDownloadTask2;
import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class ShieldRequestTask implements Runnable {
    /**
     * Receives the server's replacement text and is re-initialised after downloads start.
     */
    public final ShieldManager manager;
    public final Activity activity;
    /**
     * MD5s taken by ShieldManager.init; a null value forces the matching download.
     */
    public final String localMd5;
    public final String localCommonMd5;

    public ShieldRequestTask(ShieldManager manager, Activity activity, String localMd5, String localCommonMd5) {
        this.manager = manager;
        this.activity = activity;
        this.localMd5 = localMd5;
        this.localCommonMd5 = localCommonMd5;
    }

    @Override
    public void run() {
        String result = null;
        // 服务器数据已解密，之后的异常归为数据处理异常
        boolean decrypted = false;
        try {
            long curTime = NeoUtils.getTimes(false);
            HashMap<String, Object> params = new HashMap<>();
            params.put("hashValue", SignatureUtil.getHashValue(activity));
            params.put("md5Value", SignatureUtil.getMd5Value(activity));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("timestamp", curTime);

            String json = NeoUtils.getJson(params);
            // Line breaks are stripped from the secret, the IV and each encrypted value so every
            // one is a single-line string in the request.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n","");
            // iv+secret, in that order, is encrypted with the configured public key and sent as
            // dataKey next to the encrypted data.
            String dataKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

            HashMap<String, Object> params_ = new HashMap<>();
            params_.put("opId", NeoData.getInstance().getOpId());
            params_.put("gameId", NeoData.getInstance().getGameId());
            params_.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params_.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params_.put("data", data);

            // params_ repeats opId, gameId and the versions in plain form next to the encrypted
            // data, and the call returns the reply text on this thread.
            result = new HttpResult().dataPost(NeoUrl.getSensitiveUrl(), params_, data, dataKey);
            NeoLog.i("shieldHttp", "shieldHttp result:" , result);

            JSONObject rootJo = new JSONObject(result);
            int code = rootJo.getInt("code");
            String msg = rootJo.getString("msg");
            // code, msg and type must all be present even on success; a missing key throws and is
            // logged as a general exception.
            int type = rootJo.getInt("type");
            // 获取服务器校验数据
            if (code != 0) {
                // A nonzero code ends the task, and msg is shown as a toast only when type is 1.
                if (type == 1) ToastHelper.toast(activity, msg);
                return;
            }

            NeoLog.i("shieldHttp", "shieldHttp result onSuccess!" , "");
            String decryptData = NeoUtils.decryptFromBase64(rootJo.getString("data"), secret, iv).replaceAll("\r\n|\r|\n","");
            NeoLog.i("shieldHttp", "shieldHttp data info:" , decryptData);
            // From here on, failures are logged as data errors instead of request errors.
            decrypted = true;

            JSONObject jsonMain = new JSONObject(decryptData);
            // A bad replaceWords value does not stop the MD5 and URL handling below.
            try {
                // 提供临时替代词，待词库更新后会覆盖本地的替代词
                if (jsonMain.has("replaceWords") && !TextUtils.isEmpty(jsonMain.getString("replaceWords"))) {
                    manager.replacement = jsonMain.getString("replaceWords");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String md5Key = jsonMain.getString("md5Key");
            String downloadUrl = jsonMain.getString("cdnUrl");
            String commonMd5Key = jsonMain.getString("commonMd5Key");
            String commonDownloadUrl = jsonMain.getString("commonCdnUrl");
            NeoLog.i("shieldHttp", "ShieldMangerMd5 md5Key:" + md5Key + "\n" + " commonMd5Key:" + commonMd5Key, "");
            NeoLog.i("shieldHttp", "ShieldMangerMd5 local md5Key:" + localMd5 + "\n" + " commonMd5Key:" + localCommonMd5, "");
            NeoLog.i("shieldHttp", "shieldHttp data commonCdnUrl:" , commonDownloadUrl);
            boolean needUpdate = true;
            // A download is skipped only when the local MD5 exists and equals the server key
            // exactly; equals is case-sensitive, so "AB12" and "ab12" count as different.
            if (localMd5 != null && localMd5.equals(md5Key)) {
                needUpdate = false;
            }

            boolean needUpdate2 = true;
            if (localCommonMd5 != null && localCommonMd5.equals(commonMd5Key)) {
                needUpdate2 = false;
            }

            if (needUpdate) {
                String outDir = NeoManager.SD_CARD_PATH + "slan/";
                NeoLog.i("downloadForFile", "download start:", downloadUrl);
                // The file lands in slan/ under its URL name, and onPostExecute then copies it to
                // slan/languageSensitive.txt, the path init reads.
                FileDownloadTask2 task = new FileDownloadTask2(downloadUrl, outDir, "languageSensitive.txt");
                task.expectedMd5 = md5Key;
                // With the default executor AsyncTask runs tasks one after another, so the common
                // file download starts after this one ends.
                task.execute(new String[0]);
            }

            if (needUpdate2) {
                String outDir = NeoManager.SD_CARD_PATH + "slan/";
                NeoLog.i("downloadForFile", "download start:", commonDownloadUrl);
                FileDownloadTask2 task = new FileDownloadTask2(commonDownloadUrl, outDir, "commonSensitive.txt");
                task.expectedMd5 = commonMd5Key;
                task.execute(new String[0]);
            }

            if (needUpdate || needUpdate2) {
                // The re-read runs after a fixed 5000 ms whether or not the downloads have
                // finished; passing false keeps init from starting another request.
                ThreadUtil.runPostDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NeoLog.i("shieldHttp", "shieldHttp reinit ShieldManger!!!" , "");
                        manager.init(activity, false);
                    }
                }, 5000);
            }

        } catch (SocketTimeoutException e) {
            //超时
            NeoLog.e("shieldHttp", "shieldHttp SocketTimeoutException:" , e.getLocalizedMessage());
        } catch (Exception e) {
            // The decrypted flag picks the log message, telling request failures apart from
            // failures while handling the decrypted data.
            if (decrypted) {
                NeoLog.e("shieldHttp", "shieldHttp dataSign Exception:" , e.getLocalizedMessage());
            } else {
                //其他异常
                NeoLog.e("shieldHttp", "shieldHttp Exception:" , e.getLocalizedMessage());
            }
        }
    }
}
