/*
 * Fetches the UDP key configuration from the server, stores it in preferences and applies it to
 * the UdpKeyManager it was built with. run builds an encrypted request from signature values, ids,
 * a timestamp and the device id, posts it with an RSA-wrapped key, and decrypts the reply with the
 * same secret and iv. Exceptions, including timeouts and parse errors, are caught and logged. The
 * manager's loaded flag changes only once a response code has been read.
 */
package app.core.util.feature.logging;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.config.NeoData;

import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class UdpKeyLoadTask implements Runnable {
    public final UdpKeyManager manager;

    public UdpKeyLoadTask(UdpKeyManager man) {
        this.manager = man;
    }

    @Override
    public void run() {
        try {
            // keeps the SocketTimeoutException handler below valid for the compiler
            if (false) {
                throw (SocketTimeoutException) null;
            }
            // The request payload holds the app signature hash and md5, the operator and game ids,
            // this timestamp and the device id, serialised to JSON by NeoUtils.getJson.
            long pubTime = (NeoUtils.getTimes(true));
            HashMap<String, Object> map = new HashMap<>();
            map.put("hashValue", SignatureUtil.getHashValue(manager.activity));
            map.put("md5Value", SignatureUtil.getMd5Value(manager.activity));
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("timestamp", pubTime);
            map.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));
            String main = NeoUtils.getJson(map);
            // CR and LF are stripped from the secret, iv, ciphertext and RSA key, so the same
            // line-free strings serve both to encrypt the request and to decrypt the reply.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(main, secret, iv).replaceAll("\r\n|\r|\n", "");
            //RSA加密 secret&iv拼接字符串
            String key = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // The outer form carries only the ids and the ciphertext; the RSA key string is passed
            // to dataPost separately.
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put("opId", NeoData.getInstance().getOpId());
            map2.put("gameId", NeoData.getInstance().getGameId());
            map2.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.getUdpKey(), map2, data, key);
            NeoLog.i("loadUdpKey", "loadUdpKey result:", result);
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            // loaded is set as soon as a numeric code is parsed, whatever its value, so codes
            // other than 0 and 155 still count as loaded while changing nothing else.
            UdpKeyManager.setLoaded(manager, true);
            switch (code) {
                case 0:
                    NeoLog.i("loadUdpKey", "loadUdpKey result onSuccess!", "");
                    // The data field is decrypted with the same line-free secret and iv.
                    // online_time_int and send_time_int are saved as longs, and method_content is
                    // both saved for the next start and applied right away.
                    String data1 = jsonObject.getString("data");
                    String string = NeoUtils.decryptFromBase64(data1, secret, iv).replaceAll("\r\n|\r|\n", "");
                    NeoLog.i("loadUdpKey info==:" + string);
                    JsonObject jsonObject1 = new JsonParser().parse(string).getAsJsonObject();
                    NeoPreferencesUtils.setOnlineTimeInt(jsonObject1.get("online_time_int").getAsLong());
                    NeoPreferencesUtils.setSendTimeInt(jsonObject1.get("send_time_int").getAsLong());
                    NeoPreferencesUtils.saveUdpKeys(jsonObject1.get("method_content").getAsString());
                    manager.applyConfig(jsonObject1.get("method_content").getAsString());
                    break;
                case 155:
                    // Code 155 overwrites the stored keys with the text of an empty JSON array.
                    NeoPreferencesUtils.saveUdpKeys("[]");
                    break;
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("loadUdpKey", "loadUdpKey SocketTimeoutException:", e.getLocalizedMessage());
        } catch (Exception e) {
            NeoLog.e("loadUdpKey", "loadUdpKey Exception:", e.getMessage());
        }
    }
}
