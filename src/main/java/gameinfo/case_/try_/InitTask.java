/*
 * Runs the SDK init request. It starts a bind-code request on a sub thread, then builds a
 * parameter map and serializes it to JSON. The JSON is encrypted with the configured secret and
 * iv, and iv plus secret are encrypted with the public key. The ciphertext is posted with version
 * fields to the init URL. PostCallbackBinding handles the response and receives this task with the
 * secret, iv, ciphertext and encrypted key. Failures before the post are reported through
 * owner.showInitFailure.
 */
package gameinfo.case_.try_;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

import app.bind.PageNavigator;
import app.bind.CodeInfoRequest;
import app.core.util.for_.class_.HttpUploader;
import app.core.util.for_.class_.PostCallbackBinding;
import app.shield.download.SignatureUtil;

/**
 * SDK初始化任务
 */
public class InitTask implements Runnable {
    public final SdkInitializer owner;

    public InitTask(SdkInitializer sdkInitializer) {
        this.owner = sdkInitializer;
    }

    @Override
    public void run() {
        try {
            // The bind-code request has its own try, so its failure is logged but does not stop
            // initialization.
            try {
                NeoLog.e("call BindCodeManager：");
                PageNavigator bindCache = PageNavigator.getInstance();
                ThreadUtil.runInSubThread(new CodeInfoRequest(bindCache, owner.activity));
            } catch (Exception e) {
                e.printStackTrace();
                NeoLog.e("BindCodeManager Exception：" + e.getLocalizedMessage());
            }
            long timeStamp = NeoUtils.getTimes(true);
            // A zero timestamp from NeoUtils.getTimes aborts with error 1901001 before any request
            // is built.
            if (timeStamp == 0L) {
                owner.showInitFailure(1901001, "init timeStamp error:getTimestamp is null", "", "");
                return;
            }
            // This map is the plaintext payload and is sent only inside the encrypted data field,
            // never as plain form fields.
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            params.put("hashValue", SignatureUtil.getHashValue(owner.activity));
            params.put("md5Value", SignatureUtil.getMd5Value(owner.activity));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            params.put("gameVersion", owner.version);
            params.put("isTest", owner.loginChannel);
            params.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            params.put("timestamp", timeStamp);
            //明文
            String json = NeoUtils.getJson(params);
            // Line breaks are stripped from the key material, the ciphertext and the encrypted key
            // alike, so none of these values carries embedded line breaks into the request.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            //json 数据用密钥对 加密
            String data = NeoUtils.getData(json, secret, iv);
            data = data.replaceAll("\r\n|\r|\n", "");
            //公钥对密钥进行非对加密
            String keyIv = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey());
            keyIv = keyIv.replaceAll("\r\n|\r|\n", "");
            // These are the outer form fields. deviceId, the signature hashes and the timestamp
            // appear only inside the encrypted payload.
            HashMap<String, Object> params6 = new HashMap<>();
            params6.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            params6.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            params6.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params6.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            params6.put("sdk_version_time", NeoData.getInstance().getSdkVersionTime());  // 版本时间戳
            params6.put("newSDKResourceVersion", NeoData.getInstance().getNewSDKResourceVersion());
            params6.put("gameVersion", owner.version);
            params6.put("isTest", owner.loginChannel);
            params6.put("data", data);  //加密
            // keyIv is passed to doPost separately from params6 rather than as one of its fields.
            HttpUploader.doPost(NeoUrl.initUrl(), params6, keyIv, new PostCallbackBinding(this, secret, iv, data, keyIv));
        }  catch (Exception e) {
            NeoLog.e("init", "init Exception:", e.getLocalizedMessage());
            // Any exception from hashing, encryption or the post call maps to error 1901002.
            owner.showInitFailure(1901002, "init Exception:" + e.getMessage(), "", "");

        }
    }
}
