/*
 * Holds the activity and init callback for one game-info request. refreshGameInfo stores both and
 * then starts GameInfoTask2 on a worker thread. That task reads them back from these fields and
 * reports its outcome through notifyFailure or runnables posted to the UI thread.
 */
package gameinfo.case_.try_;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.callback.InitCallBack;

public class  GameInfoManager {
    public InitCallBack callback;
    public Activity activity;
    public static GameInfoManager instance;
    public long maintainTime;
    public int gameStatus;
    /**
     * Needs activity to have been set by refreshGameInfo first, since the failure is posted
     * through it.
     */
    public static  void notifyFailure(GameInfoManager manager, int code, String message, String encryptedData, String encryptedKey) {
        NeoLog.i("reGameInfoHttp", "reproductHttp########", "");
        manager.activity.runOnUiThread(new GameInfoFailRunnable(manager, code, message));
    }

    public void refreshGameInfo(Activity activity, InitCallBack callback) {
        this.callback = callback;
        this.activity = activity;
        try {
            NeoLog.s("gameInfoHttp", "android gameInfoHttp########", "");
            ThreadUtil.runInSubThread(new GameInfoTask2(this));
        } catch (Exception e) {
            NeoLog.e("refreshGameInfo", "Exception:", e.getLocalizedMessage());
        }
    }
}
