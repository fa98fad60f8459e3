/*
 * Sends the request for a phone verification code and runs on a worker thread. It builds the full
 * request as JSON and encrypts it and its key material through NeoUtils and NeoData. It then posts
 * it with a plain copy of most fields and reacts to the code and type in the JSON reply. Every
 * path closes the progress dialog opened by SendCodeClickListener. Reply codes other than 0 and
 * 118, and any exception, call PhoneRebindDialog.countTick.
 */
package app.bind;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class SendPhoneCodeTask implements Runnable {
    public final PhoneRebindDialog panel;
    public final String mobile;
    public final String phoneCode;

    public SendPhoneCodeTask(PhoneRebindDialog panel, String mobile, String phoneCode) {
        this.panel = panel;
        this.mobile = mobile;
        this.phoneCode = phoneCode;
    }

    @Override
    public void run() {
        try {
            String res;
            String url;
            long timestamps = NeoUtils.getTimes(false);
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("opId", NeoData.getInstance().getOpId());
            requestMap.put("gameId", NeoData.getInstance().getGameId());
            requestMap.put("hashValue", SignatureUtil.getHashValue(panel.activity));
            requestMap.put("md5Value", SignatureUtil.getMd5Value(panel.activity));
            requestMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            requestMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            requestMap.put("mobile", mobile);
            requestMap.put("phoneCode", phoneCode);
            requestMap.put("deviceId", NeoUtils.getDEVICE_ID(panel.activity));
            requestMap.put("timestamp", timestamps);
            // Sent as the string 3 in both the encrypted JSON and the plain parameters.
            requestMap.put("type", "3");
            String data = NeoUtils.getJson(requestMap);
            // the payload is encrypted with secret and iv, which travel RSA-encrypted with the public key
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String postData = NeoUtils.getData(data, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The RSA input is iv followed by secret, in that order.
            String key = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // The plain parameters repeat the encrypted fields except hashValue, md5Value and
            // timestamp, and add the encrypted payload as data.
            HashMap paramMap = new HashMap<>();
            paramMap.put("opId", NeoData.getInstance().getOpId());
            paramMap.put("gameId", NeoData.getInstance().getGameId());
            paramMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            paramMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            paramMap.put("mobile", mobile);
            paramMap.put("phoneCode", phoneCode);
            paramMap.put("deviceId", NeoUtils.getDEVICE_ID(panel.activity));
            paramMap.put("type", "3");
            paramMap.put("data", postData);

            url = NeoUrl.phoneCodeApi();

            HttpResult httpUtils = new HttpResult();

            // The payload goes both inside paramMap and as its own argument, together with the RSA
            // key and a timeout of 1000 * 10.
            res = httpUtils.dataPost(url, paramMap, postData, key, 1000 * 10);

            NeoLog.i("reMobile Code result:" + res);
            int type = 0;
            int code;
            String msg;
            // getInt and getString throw if code, type or msg is missing or cannot be read as that
            // type, which lands in the generic catch below.
            JSONObject jsonObject = new JSONObject(res);
            code = jsonObject.getInt("code");

            type = jsonObject.getInt("type");

            msg = jsonObject.getString("msg");

            // Code 0 shows the server message. Code 118 shows the code and message and calls
            // LoginManager.checkLogout. Any other code calls countTick and shows a toast only when
            // type is 1.
            if (code == 0) {
                ToastHelper.toast(panel.activity,msg);
            } else if (code == 118) {
                ToastHelper.toast(panel.activity,"code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else {
                PhoneRebindDialog.countTick(panel);
                if (type == 1) {
                    ToastHelper.toast(panel.activity,"code:" + code + " , msg" + msg);
                }
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("reMobile  CodeHttpSocketTimeoutException:" + e.getLocalizedMessage());
            PhoneRebindDialog.countTick(panel);
            PhoneRebindDialog.showBindCodeError(panel,1900001,
                    "NeoReMobileFView CodeHttpSocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("reMobile  CodeHttpException:" + e.getLocalizedMessage());
            PhoneRebindDialog.countTick(panel);
            PhoneRebindDialog.showBindCodeError(panel,1902006,
                    "reMobile CodeHttpException:" + e.getMessage());
        }finally {
            // Runs on every path, including exceptions thrown before the request is sent, so the
            // progress dialog opened by the click is always closed.
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
