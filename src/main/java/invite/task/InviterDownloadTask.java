/*
 * Fetches a download URL for the current role and hands it to an InviteDownloadCallBack on the UI
 * thread. It uses the Activity it was given rather than the manager's. It builds the same kind of
 * payload and data/rsa pair as the other invite tasks and posts it to the download URL. Only a
 * zero reply code reaches the callback; other codes at most show a toast, and exceptions are only
 * logged.
 */
package invite.task;

import android.app.Activity;

import app.shield.download.SignatureUtil;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviterDownloadTask implements Runnable {
    public final Activity activity;
    public final InviteDownloadCallBack callback;

    /**
     * activity alone supplies the context for the signature values, the UI post and the toast.
     */
    public InviterDownloadTask(final InviteManager manager, final Activity activity, final InviteDownloadCallBack callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // No zero check follows, so a zero timestamp is sent as is, unlike in the add and
            // charge paths.
            final long times = NeoUtils.getTimes(true);
            final Map<String, Object> map = new HashMap<>();
            map.put("hashValue", SignatureUtil.getHashValue(this.activity));
            map.put("md5Value", SignatureUtil.getMd5Value(this.activity));
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            // If NeoManager holds no game data, the resulting exception is only logged and the
            // callback is not called.
            map.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            map.put("timestamp", times);
            final String json = NeoUtils.getJson(map);
            final String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            final String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            final String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            final String rsa = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // The map is cleared and reused; the plain request carries only opId, gameId and data.
            map.clear();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("data", data);
            final HttpResult httpResult = new HttpResult();
            final String result = httpResult.dataPost(NeoUrl.getInvDownloadUrl(), map, data, rsa);
            NeoLog.i("inviterDownloadUrl", "inviterDownloadUrl result:", result);
            final JSONObject jsonObject = new JSONObject(result);
            final int code = jsonObject.getInt("code");
            // type is read before code is checked, so a reply without an int type throws even when
            // code is 0, and the callback never fires.
            final int type = jsonObject.getInt("type");
            final String msg = jsonObject.getString("msg");
            if (code == 0) {
                NeoLog.i("inviterDownloadUrl", "inviterDownloadUrl result onSuccess!", "");
                final String encryptedData = jsonObject.getString("data");
                String downloadUrl = "";
                // A data value of three characters or fewer counts as empty, and the callback gets
                // "". Longer values go through NeoUtils.decryptFromBase64 with the same secret and
                // iv used for the request.
                if (encryptedData.length() > 3) {
                    downloadUrl = NeoUtils.decryptFromBase64(encryptedData, secret, iv).replaceAll("\r\n|\r|\n", "");
                } else {
                    NeoLog.i("inviterDownloadUrl", "inviterDownloadUrl result onSuccess   data is null !", "");
                }
                final String url = downloadUrl;
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InviterDownloadTask.this.callback.onSuccess(url);
                    }
                });
            } else if (type == 1) {
                ToastHelper.toast(this.activity, "code:" + code + " , msg:" + msg);
            }
        } catch (SocketTimeoutException e) {
            // Timeouts and other exceptions are only logged; the callback is not called on either
            // path.
            NeoLog.e("inviterDownloadUrl", "inviterDownloadUrl SocketTimeoutException:", e.getLocalizedMessage());
        } catch (Exception e) {
            NeoLog.e("inviterDownloadUrl", "inviterDownloadUrl Exception:", e.getLocalizedMessage());
        }
    }
}
