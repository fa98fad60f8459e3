/*
 * Wraps an InviteCallBack with an error code and message, so the add-invite failure path can
 * deliver onError through Activity.runOnUiThread.
 */
package invite.task;

import com.fenlevo.neosdk.callback.InviteCallBack;

public class InviteErrorTask implements Runnable {
    public final InviteCallBack callback;
    public final int errorCode;
    public final String errorMsg;

    public InviteErrorTask(final InviteManager manager, final InviteCallBack callback, final int errorCode, final String errorMsg) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        this.callback.onError(this.errorCode, this.errorMsg);
    }
}
