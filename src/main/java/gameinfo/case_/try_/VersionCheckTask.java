/*
 * Asks the status endpoint whether this game version needs an update, then either continues to
 * owner.checkStatus or first shows an update dialog. A top-level code of 0 with a data status of 1
 * or 2 opens the dialog with the returned URL. The dialog's callback continues to checkStatus when
 * its first argument is 1 and reports error 1901005 otherwise. Every other code or status,
 * including status 0, goes straight to checkStatus. JSON errors in the data block, timeouts and
 * other failures each map to their own init error.
 */
package gameinfo.case_.try_;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测任务
 */
public class VersionCheckTask implements Runnable {
    public final SdkInitializer owner;

    public VersionCheckTask(SdkInitializer sdkInitializer) {
        this.owner = sdkInitializer;
    }

    @Override
    public void run() {
        try {
            // Besides the ids and game version, the query carries the SDK version, version time,
            // resource version and the source of the game data.
            HashMap<String, Object> params = new HashMap<>();
            params.put("op_id", NeoData.getInstance().getOpId());
            params.put("game_id", NeoData.getInstance().getGameId());
            params.put("version", owner.version);
            params.put("sdk_version", NeoData.getInstance().getSdkVersion());
            params.put("sdk_version_time", NeoData.getInstance().getSdkVersionTime());
            params.put("newSDKResourceVersion", NeoData.getInstance().getNewSDKResourceVersion());
            params.put("gameDataFrom", NeoManager.getInstance().getGameDataFrom());

            String statusString = new HttpResult().doGet(NeoUrl.getStatusUrl(), params);
            NeoLog.d("checkUpadta", "check version", statusString);

            JSONObject json1 = new JSONObject(statusString);
            int resultCode = json1.getInt("code");
            // This inner try catches only JSONException from reading data, status or url. A
            // missing data object therefore yields error 1901002 instead of falling through to
            // checkStatus.
            try {
                JSONObject data = json1.getJSONObject("data");
                int updataStatus = data.getInt("status");
                // For example, code 0 with status 2 shows the dialog, while code 0 with status 0,
                // or code 5 with any status, calls checkStatus directly.
                if (resultCode == 0 && updataStatus != 0) {
                    if (resultCode == 0) {
                        switch (updataStatus) {
                            case 1:
                            case 2:
                                String url = data.getString("url");
                                owner.showUpdateDialog(url, updataStatus, new LVCallback() {
                                    @Override
                                    public boolean call(Object... arg) {
                                        // arg[0] is compared through its string form, so any
                                        // object whose text parses to 1 continues the chain.
                                        if (Integer.valueOf(arg[0].toString()) == 1) {
                                            owner.checkStatus();
                                        } else {
                                            owner.showInitFailure(1901005, "onUpdataOver error!", "", "");
                                        }
                                        return false;
                                    }
                                });
                                break;
                            // Statuses other than 1 and 2, for example 3, reach here and continue
                            // without a dialog.
                            default:
                                owner.checkStatus();
                        }
                    }

                } else {
                    owner.checkStatus();
                }
            } catch (JSONException e) {
                NeoLog.e("checkUpadta", "check version JSONException:", e.getLocalizedMessage());
                owner.showInitFailure(1901002, "checkUpdata JSONException:" + e.getLocalizedMessage(), "", "");
            }

        } catch (SocketTimeoutException e) {
            // A read timeout maps to error 1900001, the same code ReviewCheckTask uses for its
            // timeout.
            NeoLog.e("checkUpadta", "checkUpdata SocketTimeoutException:", e.getLocalizedMessage());
            owner.showInitFailure(1900001, "checkUpdata SocketTimeoutException:" + e.getLocalizedMessage(), "", "");
        } catch (Exception e) {
            NeoLog.e("checkUpadta", "checkUpdata Exception:", e.getLocalizedMessage());
            owner.showInitFailure(1901005, "checkUpdata SocketTimeoutException:" + e.getLocalizedMessage(), "", "");

        }
    }
}
