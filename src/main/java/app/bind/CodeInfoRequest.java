/*
 * Background task that fetches phone country codes and stores them in the shared PageNavigator
 * cache. run builds a parameter map, encrypts it as JSON with the configured secret and iv,
 * encrypts iv+key with the public key, and posts both. On code 0 the encrypted reply is decrypted
 * with the same key and iv and parsed into default entries and a list. The defaults also go to the
 * login package's BindView on the UI thread. Any thrown exception, whether from the network or
 * from JSON parsing, is caught and only logged.
 */
package app.bind;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.shield.download.SignatureUtil;

/**
 * Fetches phone country code info from server.
 */
public class CodeInfoRequest implements Runnable {
    public final PageNavigator dataCache;
    public final Activity activity;

    public CodeInfoRequest(PageNavigator dataCache, Activity activity) {
        this.dataCache = dataCache;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            long timeStamp = NeoUtils.getTimes(false);
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("opId", NeoData.getInstance().getOpId());
            paramsMap.put("gameId", NeoData.getInstance().getGameId());
            paramsMap.put("hashValue",
                    SignatureUtil.getHashValue(NeoManager.getInstance().getContext()));
            paramsMap.put("md5Value",
                    SignatureUtil.getMd5Value(NeoManager.getInstance().getContext()));
            paramsMap.put("deviceId",
                    NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            paramsMap.put("timestamp", timeStamp);

            String jparamString = NeoUtils.getJson(paramsMap);
            // Line breaks are removed from the key, the iv, the ciphertext and the encrypted key,
            // so each value is sent as a single line.
            String key = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(jparamString, key, iv).replaceAll("\r\n|\r|\n", "");
            // The server receives iv followed by secret, encrypted with the public key; the same
            // key and iv later decrypt the reply in the code 0 branch.
            String secureKey = NeoUtils.getRSA(iv + key,
                    NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            // The form map carries only opId, gameId and the ciphertext; every other parameter
            // travels solely inside data.
            HashMap<String, Object> map = new HashMap<>();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("data", data);

            HttpResult httpResult = new HttpResult();
            String result = httpResult.dataPost(NeoUrl.getBindCode(), map, data, secureKey);

            NeoLog.i("getCodeInfo", "getCodeInfo  result\uff1a", result);
            JSONObject resultObject = new JSONObject(result);
            int code = resultObject.getInt("code");
            String msg = resultObject.getString("msg");
            // A reply without code, msg or type throws here, and the catch only logs it, so no
            // toast is shown.
            int type = resultObject.getInt("type");
            switch (code) {
                case 104: {
                    // Calls getTimes with true, unlike the false used to build the request, before
                    // the optional toast.
                    NeoUtils.getTimes(true);
                    if (type == 1) {
                        ToastHelper.toast(NeoManager.getInstance().getContext(),
                                "msg:" + msg);
                    }
                    break;
                }
                case 0: {
                    String json = resultObject.getString("data");
                    String resultString = NeoUtils.decryptFromBase64(json, key, iv)
                            .replaceAll("\r\n|\r|\n", "");
                    NeoLog.i("getCodeInfo", "getCodeInfo  info\uff1a", resultString);
                    JSONObject countryObject = new JSONObject(resultString);
                    // defaultData is replaced on each success and passed to the phone login view on
                    // the UI thread. A missing "default" throws and leaves the list untouched.
                    final JSONObject defaultData = countryObject.getJSONObject("default");
                    dataCache.defaultData = defaultData;
                    NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app.login.dialog.BindView.getInstance().setPhoneCodeText(defaultData);
                        }
                    });
                    // The popups list the default entries too, so they go into displayMap as well.
                    for (Iterator iterator = defaultData.keys(); iterator.hasNext(); ) {
                        String next = (String) iterator.next();
                        // Label example: key "A" with value 44 becomes the label "A (+44)", mapped
                        // to 44. Default values are not cast, so any JSON type is accepted here.
                        dataCache.displayMap.put(next + " (+" + defaultData.get(next) + ")", defaultData.get(next));
                    }
                    JSONArray list = countryObject.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject = list.getJSONObject(i);
                        for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                            String next = (String) iterator.next();
                            // List values are cast to String, so a numeric value throws
                            // ClassCastException and filling stops midway; entries added before it
                            // stay in both maps.
                            String value = (String) jsonObject.get(next);
                            // listData and displayMap are never cleared here, so repeated fetches
                            // add to them and only overwrite equal keys or labels.
                            dataCache.listData.put(next, value);
                            dataCache.displayMap.put(next + " (+" + value + ")", value);
                        }
                    }
                    NeoLog.i("getCodeInfo", "defaultData:", dataCache.defaultData.toString());
                    NeoLog.i("getCodeInfo", "list:", dataCache.listData.toString());
                    break;
                }
                case 118: {
                    // Code 118 shows its toast on the given activity rather than on the manager
                    // context, then calls checkLogout.
                    ToastHelper.toast(activity, "code:" + code
                            + " ,msg:" + msg);
                    LoginManager.getInstance().checkLogout();
                    break;
                }
                default: {
                    // Unknown codes show a toast only when the server sets type to 1; otherwise
                    // nothing is shown.
                    if (type == 1) {
                        ToastHelper.toast(NeoManager.getInstance().getContext(),
                                "msg:" + msg);
                    }
                }
            }
        } catch (Exception e) {
            NeoLog.e("getCodeInfo", "Exception:", e.getLocalizedMessage());
        }
    }
}
