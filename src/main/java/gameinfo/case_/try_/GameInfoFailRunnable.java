/*
 * Runnable that reports a failure code and message to the manager's callback, reading the callback
 * when it runs and doing nothing if it is null.
 */
package gameinfo.case_.try_;

public class GameInfoFailRunnable implements Runnable {
    public final int code;
    public final String message;
    public final GameInfoManager manager;


    public GameInfoFailRunnable(GameInfoManager manager, int code, String message) {
        this.manager = manager;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (manager.callback != null) {
            manager.callback.onGameInfoFail(code, message);
        }
    }
}
