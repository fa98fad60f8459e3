/*
 * Turns the result of a gift code request into user feedback: retryGiftCode writes a marker log
 * line and then hands off to showGiftCodeResult, which either shows a toast or writes an error log
 * entry.
 */
package app.core.util.for_;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;

public class GiftCodeManager {

    public Activity activity;
    public InitCallBack callback;
    public static GiftCodeManager instance;

    public GiftCodeManager() {
    }

    public static void retryGiftCode(GiftCodeManager giftCodeManager, String giftCode2, GameData gameData, int gameError, int code, String message) {
        NeoLog.i("reGiftCodeHttp", "reGiftCodeHttp" + "########", "");
        giftCodeManager.showGiftCodeResult(gameError, code, message);
    }

    public void showGiftCodeResult(int gameError, int code, String message) {
        // Only gameError 1 leads to a toast, and that needs the activity field set first. Every
        // other value, including 0, goes only to the error log.
        if (gameError == 1) {
            ToastHelper.toast(activity, "code:" + code + " , msg:" + message);
        } else {
            NeoLog.e("giftCodeFail", "giftCodeFail" + " code:" + code + " , msg:" + message, "");
        }
    }
}
