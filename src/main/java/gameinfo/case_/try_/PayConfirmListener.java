/*
 * Handles the confirm button of an init dialog. When the stored flag is true, it re-applies URLs,
 * ensures gameId and opId are present and checks for root in some cases, then starts
 * initialization. The dialog is dismissed only when the flag is false or init was started; both
 * early returns leave it showing.
 */
package gameinfo.case_.try_;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;

import app.core.util.for_.AppHelper;
import app.core.util.for_.CommonJsonLoader;

/**
 * 确认按钮，确认后继续SDK初始化
 */
public class PayConfirmListener implements View.OnClickListener {
    public final Button button;
    /**
     * Comes from the constructor's result2 argument; when false, a click only dismisses the
     * dialog.
     */
    public final boolean initSucceeded;
    public final Dialog dialog;
    public final SdkInitializer owner;

    public PayConfirmListener(SdkInitializer sdkInitializer, boolean result2, Button button, Dialog dialog) {
        this.owner = sdkInitializer;
        this.initSucceeded = result2;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (initSucceeded) {
            owner.setUrl(owner.activity);
            // If either id is empty, game data is reloaded once from the button's context and
            // checked again. If an id is still empty, init aborts with error 1901007, which names
            // the package.
            if (TextUtils.isEmpty(NeoData.getInstance().getGameId()) || TextUtils.isEmpty(NeoData.getInstance().getOpId())) {
                NeoLog.e("initSDK", "gameId or opId is null!", "");
                NeoManager.getInstance().gameData(button.getContext());
                if (TextUtils.isEmpty(NeoData.getInstance().getGameId()) || TextUtils.isEmpty(NeoData.getInstance().getOpId())) {

                    owner.showInitFailure(1901007, "gameId or opId is null!packagename:" + button.getContext().getPackageName(), "", "");
                    return;
                }
            }
            // The root check runs only when isGooglePC returns false and loginChannel is not "1".
            if (!NeoUtils.isGooglePC(button.getContext()) && !"1".equals(owner.loginChannel)) {
                NeoLog.i("initSDK to  isDeviceRooted!");
                if (AppHelper.isRooted()) {
                    NeoLog.e("initSDK", CommonJsonLoader.decodeBase64(""), "");
                    NeoUtils.logOnClick("dc_neo_sdk_init", 1901008);
                    // The button's context is cast to Activity here and again for startInit, so
                    // the button must sit in an activity window.
                    ToastHelper.toast((Activity) button.getContext(), "1901008" + NeoLanguageData.getInstance().getString("Neo_root_notice"));
                    Collections.getInstance().saveLog(owner.activity, 1, "2", "", NeoUtils.getErrorMsg(1901008, CommonJsonLoader.decodeBase64("")), "");
                    return;
                }
            }
            owner.startInit((Activity) button.getContext());
        }
        dialog.dismiss();


    }
}
