/*
 * Shares its request pipeline with the other account tasks: a JSON map of signature values, ids,
 * timestamp, device id and account, encrypted with the configured secret and iv, with iv plus
 * secret RSA-encrypted under the configured public key, posted to NeoUrl.delAccount. It adds a
 * login type derived from the stored user info. On a non-zero code or an exception it clears the
 * requesting flag when the activity is a DelAccountCheckActivity; on success the flag is left
 * alone and only the callback runs.
 */
package deluser.guide;

import android.app.Activity;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.deluser.check.DelAccountCheckActivity;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.Callback2;
import app.core.util.for_.class_.ResultCallback;
import app.shield.download.SignatureUtil;

/**
 * Submits the deletion request with the chosen questionnaire id, remarks and the code sent to the
 * secure email or phone, and forwards the decrypted reply to the callback.
 */
public class DelAccountTask implements Runnable {

    public final String questionnaireId;
    public final String remarks;
    /**
     * The verification code entered by the user; run hides this name behind a local holding the
     * server's reply code.
     */
    public final String code;
    public final Callback2 callback;
    public final Activity activity;

    public DelAccountTask(InstanceHolder manager,
                          Activity activity,
                          String questionnaireId,
                          String remarks,
                          String code,
                          Callback2 callback) {
        this.activity = activity;
        this.questionnaireId = questionnaireId;
        this.remarks = remarks;
        this.code = code;
        this.callback = callback;

    }

    @Override
    public void run() {
        try {
            // Timestamp read once per run and sent only inside the encrypted payload.
            final long times = NeoUtils.getTimes(false);
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("hashValue", SignatureUtil.getHashValue(this.activity));
            paramMap.put("md5Value", SignatureUtil.getMd5Value(this.activity));
            paramMap.put("opId", NeoData.getInstance().getOpId());
            paramMap.put("gameId", NeoData.getInstance().getGameId());
            paramMap.put("timestamp", times);
            paramMap.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(this.activity);
            paramMap.put("account", userLoginInfo.getAccount());
            // questionnaireId, remarks and code travel only inside the encrypted payload.
            paramMap.put("questionnaireId", this.questionnaireId);
            paramMap.put("remarks", this.remarks);
            paramMap.put("code", this.code);
            // Only a type exactly equal to "0" sends loginType "0"; any other value, for example
            // "2", sends "1", and a null type throws into the catch.
            if (userLoginInfo.getType().equals("0")) {
                paramMap.put("loginType", "0");
            } else {
                paramMap.put("loginType", "1");
            }
            String paramJson = NeoUtils.getJson(paramMap);
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String cipherData = NeoUtils.getData(paramJson, secret, iv).replaceAll("\r\n|\r|\n", "");
            // RSA-encrypted iv followed by secret, sent as the key argument; the same pair
            // decrypts the reply's data field.
            String cipherKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> formData = new HashMap<>();
            formData.put("opId", NeoData.getInstance().getOpId());
            formData.put("gameId", NeoData.getInstance().getGameId());
            // Only opId, gameId and the ciphertext are posted as form fields.
            formData.put("data", cipherData);

            HttpResult httpResult = new HttpResult();
            String httpResultString = httpResult.dataPost(NeoUrl.delAccount(), formData, cipherData, cipherKey);

            final JSONObject userJson = new JSONObject(httpResultString);

            // This local code is the server result and hides the field; this.code still holds the
            // user's code.
            int code = userJson.getInt("code");
            if (code == 0) {
                NeoLog.i("delAccount", "getDelectUserList result onSuccess!", "");
                String result = userJson.getString("data");
                String decryptResult = NeoUtils.decryptFromBase64(result, secret, iv).replaceAll("\r\n|\r|\n", "");
                if (this.callback != null) {
                    // On success requesting is not reset here; the callback is the only signal the
                    // caller gets.
                    this.callback.accept(decryptResult);

                }
                NeoLog.i("delAccount", "getDelectUserList result onSuccess!", decryptResult);
            } else {
                // Any non-zero code is handed to AppHelper.handleResponse, and the callback is
                // skipped; the check screen takes a new try, such as a corrected code.
                if (this.activity instanceof DelAccountCheckActivity) {
                    ((DelAccountCheckActivity) this.activity).requesting = false;
                }
                AppHelper.handleResponse(userJson, this.activity, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                    }
                });
            }
        } catch (Exception e) {
            // The exception path clears the same flag, so a failed post, crypto error or
            // unreadable reply also lets the check screen submit again.
            if (this.activity instanceof DelAccountCheckActivity) {
                ((DelAccountCheckActivity) this.activity).requesting = false;
            }
            NeoLog.e("delAccount", "delAccount Exception:", e.getMessage());
        }
    }
}
