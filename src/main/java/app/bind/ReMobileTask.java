/*
 * Rebinds the account's phone number from an old mobile to a new one using a verification code.
 * run builds a payload with SDK versions, ids, phone code, code, both numbers, account, token,
 * signature hashes, device id and timestamp, then encrypts and signs it like the other request
 * tasks. On code 0 it toasts msg and dismisses the dialog on the UI thread. On any other code it
 * toasts only when type is 1. Exceptions close the progress dialog and report error 1902006
 * through PhoneRebindDialog.showBindCodeError.
 */
package app.bind;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

import org.json.JSONObject;

import app.shield.download.SignatureUtil;

public class ReMobileTask implements Runnable {
    public final String phoneCode;
    public final String verifyCode;
    public final String mobile;
    public final String oldMobile;
    public final PhoneRebindDialog owner;
    /**
     * Both numbers are plain strings; the new one goes in mobile and the current one in oldMobile.
     */
    public ReMobileTask(PhoneRebindDialog phoneRebindDialog, String phoneCode, String verifyCode, String mobile, String oldMobile) {
        this.owner = phoneRebindDialog;
        this.phoneCode=phoneCode;
        this.verifyCode=verifyCode;
        this.mobile=mobile;
        this.oldMobile=oldMobile;
    }

    @Override
    public void run() {
        try {
            long timeStamp = NeoUtils.getTimes(false);
            NeoLog.i("reMobile", "goto forgot password:", "");

            HashMap<String, Object> params = new HashMap<>();
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("phoneCode", this.phoneCode);
            params.put("code", this.verifyCode);
            params.put("mobile", this.mobile); // 新手机号
            params.put("oldMobile", this.oldMobile); // 旧手机号
            params.put("account", NeoSDK.getInstance().getUserInfo().get("account"));
            params.put("token", NeoSDK.getInstance().getUserInfo().get("accessToken"));
            params.put("hashValue", SignatureUtil.getHashValue(owner.activity));
            params.put("md5Value", SignatureUtil.getMd5Value(owner.activity));
            params.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            params.put("timestamp", timeStamp);
            String params_str = NeoUtils.getJson(params);

            String key = NeoData.getInstance().getSecret();
            // Line breaks are removed from key, iv, ciphertext and sign so each value is sent on
            // one line.
            key = key.replaceAll("\r\n|\r|\n","");
            String iv = NeoData.getInstance().getIv();
            iv = iv.replaceAll("\r\n|\r|\n","");
            String content = NeoUtils.getData(params_str, key, iv);
            content = content.replaceAll("\r\n|\r|\n","");

            // iv + key RSA加密
            String sign = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey());
            sign = sign.replaceAll("\r\n|\r|\n","");

            // The outer map repeats oldMobile, phoneCode, mobile, account and deviceId next to
            // data, while code, token and timestamp appear only inside the encrypted payload.
            HashMap<String, Object> params1 = new HashMap<>();
            params1.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params1.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params1.put("opId", NeoData.getInstance().getOpId());
            params1.put("gameId", NeoData.getInstance().getGameId());
            params1.put("oldMobile", this.oldMobile);
            params1.put("phoneCode", this.phoneCode);
            params1.put("mobile", this.mobile);
            // Concatenating with "" turns a null account into the text "null" rather than a null
            // value.
            params1.put("account", NeoSDK.getInstance().getUserInfo().get("account") + "");
            params1.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            params1.put("data", content);
            String url = NeoUrl.rePhoneApi();
            // Passes 10000 (1000 * 10) as a fifth argument that the other request tasks in this
            // package leave out.
            String result = new HttpResult().dataPost(url, params1, content, sign, 1000 * 10);
            NeoLog.i("Mobile reMobile result:" + result);
            JSONObject jsonObj = new JSONObject(result);
            // type and msg must also be present; a reply missing either one throws and goes to the
            // catch path.
            final int code = jsonObj.getInt("code"); // 0成功
            final int type = jsonObj.getInt("type");
            final String msg = jsonObj.getString("msg");
            if (code == 0) {
                ToastHelper.toast(owner.activity, msg);
                owner.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.dismiss();
                    }
                });
            } else {
                if (type == 1) {
                    // The toast is built by plain concatenation, so code 5 with msg "bad" shows
                    // "code:5 , msgbad".
                    ToastHelper.toast(owner.activity, "code:" + code + " , msg" + msg);
                }
                NeoLog.i("reMobileFail", "reFail to reMobile", "");
                ProgressUtil.getInstance().closeProgressDialog();
            }
        } catch (Exception e) {
            NeoLog.i("reMobileFail", "reFail to reMobile", "");
            ProgressUtil.getInstance().closeProgressDialog();
            NeoLog.e("reMobile", "HttpResult error：", e.getLocalizedMessage());
            // Reports under the fixed code 1902006, with the exception message after the "reMobile
            // Exception:" prefix.
            PhoneRebindDialog.showBindCodeError(owner, 1902006, "reMobile Exception:" + e.getMessage());
        }
        // Runs after every path, success included, so on failure and exception paths the progress
        // dialog is closed a second time.
        ProgressUtil.getInstance().closeProgressDialog();
    }
}
