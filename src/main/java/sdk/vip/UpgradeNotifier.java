package sdk.vip;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import app.login.dialog.UpgradeDialog;

/**
 * Finishes a successful guest upgrade: the saved login info and the user map are marked upgraded,
 * the upgrade dialog closes and the game hears onUpgradeSuccess. NeoManager.upgrade() stores the
 * game's callback here; the user center's upgrade button leaves it unset, so NeoManager's is used.
 */
public class UpgradeNotifier {
    public InitCallBack initCallBack;
    public static UpgradeNotifier instance;

    public void show() {
        LoginManager.getInstance().setUpgradeData();
        SaveUserInfo.getInstance().setUserInfoValue(NeoManager.getInstance().getContext(), "isUpgrade", "1");
        final InitCallBack callBack = initCallBack != null ? initCallBack : NeoManager.getInstance().getCallBack();
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                UpgradeDialog.getInstance().dismiss();
                callBack.onUpgradeSuccess();
            }
        });
    }
}
