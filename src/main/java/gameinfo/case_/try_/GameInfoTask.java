/*
 * Parses game status and maintenance time from a response map into the GameInfoManager, notifies
 * its callback with both, and copies the raw values into the SdkInitializer singleton's initResult
 * map. Any failure, such as a missing key or a non-numeric value, is only logged, and the
 * remaining steps in the try block are skipped.
 */
package gameinfo.case_.try_;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;

import java.util.Map;

/**
 * 游戏信息处理任务
 */
public class GameInfoTask implements Runnable {
    public final GameInfoManager owner;
    public final Map info;

    public GameInfoTask(GameInfoManager gameInfoManager, Map map) {
        this.owner = gameInfoManager;
        this.info = map;

    }

    @Override
    public void run() {

        try {
            owner.gameStatus = Integer.parseInt(info.get("status").toString());   //游戏状态
            owner.maintainTime = Long.parseLong(info.get("maintain_time").toString());
            InitCallBack callback = owner.callback;
            if (callback != null) {
                callback.onGameInfoSuccess(owner.gameStatus, owner.maintainTime);
            }

            // initResult receives the original map objects rather than the parsed numbers, and
            // only after the callback has run.
            SdkInitializer.getInstance().initResult.put("status", info.get("status"));   //游戏状态
            SdkInitializer.getInstance().initResult.put("maintain_time", info.get("maintain_time"));

        } catch (Exception e) {
            NeoLog.e("gameInfoSucess", "gameInfoSucess Exception:", e.getLocalizedMessage());
        }
    }
}
