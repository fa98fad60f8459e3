/*
 * Queries the review-status endpoint with op, game, version and test-channel parameters. It
 * records on the SdkInitializer whether the game is under review, then launches InitTask on a sub
 * thread. A response code of 113 shows a toast and stops the chain; a timeout or other failure
 * reports an init error instead.
 */
package gameinfo.case_.try_;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 审核检测任务
 */
public class ReviewCheckTask implements Runnable {
    public final SdkInitializer owner;

    public ReviewCheckTask(SdkInitializer sdkInitializer) {
        this.owner = sdkInitializer;
    }

    @Override
    public void run() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("op_id", NeoData.getInstance().getOpId());
            params.put("game_id", NeoData.getInstance().getGameId());
            params.put("version", owner.version);
            params.put("is_test", owner.loginChannel);
            String statusString = new HttpResult().doGet(NeoUrl.checkReview(), params);
            NeoLog.d("checkStatus", "check gamVversion", statusString);

            JSONObject json1 = new JSONObject(statusString);
            int resultCode = json1.getInt("code");
            String msg = json1.getString("msg");
            try {

                // A data value whose string form has at most three characters, such as "{}" or
                // "[]", is treated as empty. Parse errors in this block are logged and do not stop
                // the flow.
                if (json1.getString("data").length() > 3) {

                    JSONObject data = json1.getJSONObject("data");
                    int status = data.getInt("status");
                    // A status of 0 sets isReview to true; any other number sets it to false.
                    owner.isReview = status == 0;
                    NeoLog.i("checkStatus:", "check isReview", String.valueOf(owner.isReview));

                } else {
                    NeoLog.i("checkStatus:", "check isReview no data!", "");
                }

            } catch (Exception e) {
                NeoLog.e("checkStatus", "checkStatus Exception:", e.getLocalizedMessage());

            }
            // 返回码113时只提示，不继续初始化
            if (resultCode == 113) {
                ToastHelper.toast(owner.activity, "code:" + resultCode + " , msg:" + msg);
                return;
            }
            NeoLog.s("init", "", "");
            ThreadUtil.runInSubThread(new InitTask(owner));
        } catch (SocketTimeoutException e) {

            NeoLog.e("checkStatus:", "checkStatus SocketTimeoutException:", e.getLocalizedMessage());
            owner.showInitFailure(1900001, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
        } catch (Exception e) {
            NeoLog.e("checkStatus:", "checkStatus Exception", e.getLocalizedMessage());
            owner.showInitFailure(1901006, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
        }
    }
}
